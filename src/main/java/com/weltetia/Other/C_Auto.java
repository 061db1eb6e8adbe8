/*
 * After the shared busy handling, this control counts down the sprite's pause, then chooses a new
 * pause and a random direction, turns, and steps only if the target stays within the square around
 * its base tile.
 */
package com.weltetia.Other;

/**
 * 控制 "auto": wanders, pausing 1-3 seconds between tiles, never further than range tiles from
 * where it was placed (range 0: only turns about). count is its pause counter.
 */
public class C_Auto extends Control {
	public C_Auto(SManager manager) {
		super(manager);
	}

	public void update(Sprite s) {
		if (busy(s))
			return;
		stand(s);
		if (--s.count > 0)
			return;
		s.count = (short) (Tool.getRandom(Tool.fps * 2) + Tool.fps);
		int d = Tool.getRandom(4);
		face(s, d);
		// With range 2 and base (5, 5), a step right from (7, 5) to x 8 is refused, but the sprite
		// has already turned.
		if (Math.abs(s.cx + DX[d] - s.bx) <= s.range && Math.abs(s.cy + DY[d] - s.by) <= s.range)
			step(s, d);
	}
}
