/*
 * The movement and trigger engine shared by all map sprites. busy first advances an ongoing step
 * through walk, then handles a fresh trigger, then waits out the script the sprite started, then
 * continues a backward step. Subclasses call busy first and act only when it returns false. step
 * moves the tile coordinates and the mapblock mark at once, and walk then slides the pixel offset
 * there. Marks are added and removed in pairs, so a tile's value changes by index + 7 as a sprite
 * enters or leaves.
 */
package com.weltetia.Other;

/**
 * 控制 "still": a map sprite that stands. The base of the other controls, with what they share:
 * the sprite's mark in mapblock (index+7 on its tile unless free), being triggered (face the one
 * who triggered, run the action, turn back once the script is idle), the backward step, one-tile
 * steps at cspeed pixels a frame and frameend. One instance serves every sprite of its kind, so a
 * sprite's state stays in the sprite.
 * States: ani_off stands, ani_off+WALK walks (the animation is state+turn).
 */
public class Control {
	static final int WALK = 4;
	/**
	 * Directions run 0 up, 1 right, 2 down, 3 left, matching turn values, with y growing downward.
	 */
	static final int[] DX = { 0, 1, 0, -1 }, DY = { -1, 0, 1, 0 };

	protected SManager manager;

	public Control(SManager manager) {
		this.manager = manager;
	}

	public void initializeMap(Sprite s) {
		// The pixel offset divided by the tile size gives the tile; offset 70 with 32-pixel tiles
		// is tile 2.
		s.cx = (short) (s.offsetx / Info.TILED_SIZE);
		s.cy = (short) (s.offsety / Info.TILED_SIZE);
		if (!s.free && s.mapblock != null && s.cy * s.mapwidth + s.cx < s.mapblock.length)
			s.mapblock[s.cy * s.mapwidth + s.cx] += s.index + 7;
	}

	public void update(Sprite s) {
		busy(s);
	}

	/** the shared part of every update; true while the sprite has nothing else to do this frame */
	boolean busy(Sprite s) {
		s.frameend = s.animation != null && s.animation.ended;
		if (moving(s)) {
			if (!walk(s))
				return true;
			// A finished backward step restores the standing pose without calling arrived, so no
			// place events fire.
			if (s.backward) {
				s.backward = false;
				s.setState(s.ani_off);
			} else
				arrived(s);
		}
		if (s.trigger) {
			s.trigger = false;
			s.follow = true;
			// The facing before the trigger is kept in lt and restored once the script is over.
			s.lt = s.getTurn();
			if (turns())
				face(s, (s.tt + 2) & 3);
			manager.appendCommand(s.action, false);
			return true;
		}
		if (s.follow) {
			if (scripted())
				return true;
			s.follow = false;
			face(s, s.lt);
		}
		// Keeps backing up while backward is set. When the step fails, the assignment clears
		// backward and yields false, so the sprite is free again.
		return s.backward && (step(s, (s.getTurn() + 2) & 3) || (s.backward = false));
	}

	/** a step has just ended (not a backward one) */
	void arrived(Sprite s) {
	}

	/** whether a triggered sprite turns to face the one who triggered it */
	boolean turns() {
		return true;
	}

	/** the script is running or waiting */
	boolean scripted() {
		return manager.commandqueue.size() > 0 || manager.waitcount > 0 || Tool.isDoCommand;
	}

	void face(Sprite s, int d) {
		s.setTurn((byte) d);
		s.cturn = (byte) d;
	}

	boolean moving(Sprite s) {
		return s.offsetx != s.cx * Info.TILED_SIZE || s.offsety != s.cy * Info.TILED_SIZE;
	}

	/** starts a one-tile step in direction d (facing unchanged); false when off the map or blocked */
	boolean step(Sprite s, int d) {
		int w = s.mapwidth, x = s.cx + DX[d], y = s.cy + DY[d];
		// Free sprites ignore the block map both when checking and when marking.
		if (s.mapblock == null || x < 0 || y < 0 || x >= w || y >= s.mapheight
				|| !s.free && s.mapblock[y * w + x] != 0)
			return false;
		if (!s.free) {
			// The mark moves before the pixels do, so other sprites treat the target tile as taken
			// for the whole walk.
			s.mapblock[s.cy * w + s.cx] -= s.index + 7;
			s.mapblock[y * w + x] += s.index + 7;
		}
		s.cx = (short) x;
		s.cy = (short) y;
		s.setState((byte) (s.ani_off + WALK));
		return true;
	}

	/** moves cspeed pixels toward the sprite's tile; true on the frame it arrives */
	boolean walk(Sprite s) {
		s.offsetx += toward(s.cx * Info.TILED_SIZE - s.offsetx, s.cspeed);
		s.offsety += toward(s.cy * Info.TILED_SIZE - s.offsety, s.cspeed);
		return !moving(s);
	}

	private static int toward(int d, int v) {
		// Clamps the remaining distance to ±v: with 20 pixels left at speed 8 the sprite moves 8,
		// and with 3 left it moves 3. A step therefore always lands exactly on the tile.
		return d > v ? v : d < -v ? -v : d;
	}

	/** an idle sprite (trigger, backward and steps done) that is not stepping on: stand */
	void stand(Sprite s) {
		s.setState(s.ani_off);
	}
}
