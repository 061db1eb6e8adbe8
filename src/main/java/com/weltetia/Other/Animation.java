/*
 * Reads a binary sprite description into flat short tables, then plays one sequence at a time and
 * draws its current frame by copying modules out of a single image. The constructor parses the
 * stream through load, which selects sequence 0 once the data is in place. Update moves the step
 * (cur) and the tick counter, getSequenceFrame turns the step into a frame index, and the drawing,
 * height, collision and reference getters all read the tables by that index. SetState and
 * SetDiraction both go through pick, which restarts playback only when the chosen index changes.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 动画: an .sp2 file (modules cut from one png, frames built of modules with collision boxes and
 * reference points, animations as steps of frames) and the animation playing now. A missing file
 * gives an empty animation that draws nothing and answers 0.
 */
public class Animation {
	/**
	 * Stays null when the resource is missing, and DrawAnimation draws nothing in that case.
	 */
	private Image image;
	private short[] module = new short[0]; // x, y, w, h per module
	/**
	 * Each row of part holds triples (module, x offset, y offset). Each row of collide holds
	 * quadruples (x, y, w, h), and each row of refer holds pairs (x, y).
	 */
	private short[][] part = new short[0][], collide = new short[0][], refer = new short[0][];
	private short[][] step = new short[0][]; // frame, ticks per step
	private boolean[] loop = new boolean[0];

	/**
	 * ani is the sequence index, cur the step within it, and tick the updates already spent on
	 * that step.
	 */
	private int ani, cur, tick;
	boolean ended = true; // the sequence reached its end (a loop: on the tick it wraps)

	public int m_CurState, m_Curturn;

	public Animation(String sp2, String pngBase, boolean unused) {
		InputStream in = Manager.getResourceAsStream(sp2);
		if (in != null) {
			try {
				load(new DataInputStream(in));
				in.close();
			} catch (Exception e) {
				Tool.Error("sp2 " + sp2 + ":" + e);
			}
			// The image is loaded even when parsing threw. The tables then stay empty and nothing
			// is drawn.
			image = Image.createImage(pngBase + ".png");
		}
	}

	/** the .sp2 layout (README.md) */
	void load(DataInputStream in) throws Exception {
		// The module count is a signed short and each module takes four shorts, so 3 modules read
		// 12 values.
		short[] m = new short[in.readShort() * 4];
		for (int i = 0; i < m.length; i++)
			m[i] = in.readShort();
		int n = in.readShort();
		short[][] p = new short[n][], c = new short[n][], r = new short[n][];
		for (int i = 0; i < n; i++) {
			p[i] = read(in, 3);
			c[i] = read(in, 4);
			r[i] = read(in, 2);
		}
		n = in.readShort();
		short[][] s = new short[n][];
		boolean[] l = new boolean[n];
		for (int i = 0; i < n; i++) {
			// The step count and each step's duration are unsigned bytes, so a sequence has at
			// most 255 steps of 0 to 255 ticks each.
			s[i] = new short[in.readUnsignedByte() * 2];
			for (int j = 0; j < s[i].length; j += 2) {
				s[i][j] = in.readShort();
				s[i][j + 1] = (short) in.readUnsignedByte();
			}
			l[i] = in.readUnsignedByte() == 1;
		}
		// The fields are assigned only after the whole stream has parsed, so an exception part-way
		// leaves the empty defaults in place.
		module = m;
		part = p;
		collide = c;
		refer = r;
		step = s;
		loop = l;
		SetAnimation(0);
	}

	// u8 count, then count groups of k shorts
	private static short[] read(DataInputStream in, int k) throws Exception {
		short[] a = new short[in.readUnsignedByte() * k];
		for (int i = 0; i < a.length; i++)
			a[i] = in.readShort();
		return a;
	}

	public void SetAnimation(int n) {
		// Clamps the index: with 4 sequences, -3 gives 0 and 10 gives 3. With none, step.length -
		// 1 is -1 and the max lifts it to 0.
		ani = Math.max(0, Math.min(n, step.length - 1));
		cur = 0;
		tick = 0;
		// An empty table or an empty sequence counts as already ended, so paintOnce reports done
		// at once.
		ended = step.length == 0 || step[ani].length == 0;
	}

	public int getCurrentAni() {
		return ani;
	}

	/** one tick: a looping animation wraps, a once-animation stops on its last step */
	public void Update() {
		// A once-animation that has ended stays frozen here. A looping one keeps running even
		// though ended was set when it wrapped.
		if (step.length == 0 || step[ani].length == 0 || ended && !loop[ani])
			return;
		ended = false;
		short[] s = step[ani];
		// With a duration of 3, tick reaches 1 and 2 and returns, then at 3 resets and advances.
		// Each step therefore lasts 3 updates, and a duration of 0 or 1 advances every update.
		if (++tick < s[cur * 2 + 1])
			return;
		tick = 0;
		// With 2 steps (s.length 4), cur goes from 1 to 2 and 4 >= 4 ends the sequence. A loop
		// goes back to step 0, while a once-animation stays on step 1.
		if (++cur * 2 >= s.length) {
			ended = true;
			cur = loop[ani] ? 0 : cur - 1;
		}
	}

	public void DrawAnimation(Graphics g, int x, int y) {
		int f = getSequenceFrame();
		if (image == null || f < 0 || f >= part.length)
			return;
		short[] p = part[f];
		// The i + 2 bound ignores a trailing partial triple.
		for (int i = 0; i + 2 < p.length; i += 3) {
			int m = p[i] * 4;
			// A module index outside the table is skipped rather than read past the array.
			if (m >= 0 && m < module.length)
				Tool.drawImage(g, image, x + p[i + 1], y + p[i + 2], module[m], module[m + 1], module[m + 2], module[m + 3]);
		}
	}

	/** draws the current frame at each (x, y) pair; true once the sequence has ended (Update advances it) */
	public boolean paintOnce(Graphics g, int[] xy) {
		for (int i = 0; i + 1 < xy.length; i += 2)
			DrawAnimation(g, xy[i], xy[i + 1]);
		return ended;
	}

	/** the frame-table id shown now */
	public int getSequenceFrame() {
		// Answers 0 when nothing can play, so DrawAnimation then shows frame 0 if it exists.
		return step.length == 0 || step[ani].length == 0 ? 0 : step[ani][cur * 2];
	}

	/** the step within the sequence */
	public int getCurrentFrame() {
		return cur;
	}

	private static int get(short[][] t, int frame, int k, int n, int j) {
		// Any frame or entry out of range reads as 0. For example, the height of box n = 1 uses k
		// = 4 and j = 3, which is index 7 of the frame's row.
		return frame < 0 || frame >= t.length || n < 0 || n * k + j >= t[frame].length ? 0 : t[frame][n * k + j];
	}

	public int getFrameRefrencePointX(int frame, int n) {
		return get(refer, frame, 2, n, 0);
	}

	public int getFrameRefrencePointY(int frame, int n) {
		return get(refer, frame, 2, n, 1);
	}

	public int getCollidesX(int frame, int n) {
		return get(collide, frame, 4, n, 0);
	}

	public int getCollidesY(int frame, int n) {
		return get(collide, frame, 4, n, 1);
	}

	public int getCollidesWidth(int frame, int n) {
		return get(collide, frame, 4, n, 2);
	}

	public int getCollidesHeight(int frame, int n) {
		return get(collide, frame, 4, n, 3);
	}

	public int getFrameCollisionCount(byte frame) {
		return frame < 0 || frame >= collide.length ? 0 : collide[frame].length / 4;
	}

	public int getFrameRefrenceCount(byte frame) {
		return frame < 0 || frame >= refer.length ? 0 : refer[frame].length / 2;
	}

	/** height of the frame's modules, from the highest top to the lowest bottom */
	public int getFrameheight(int frame) {
		if (frame < 0 || frame >= part.length)
			return 0;
		// Both bounds start at the extremes so the first valid module sets them. If no module is
		// valid, bottom stays below top and 0 is returned.
		int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
		short[] p = part[frame];
		for (int i = 0; i + 2 < p.length; i += 3) {
			int m = p[i] * 4;
			if (m >= 0 && m < module.length) {
				// Modules at y -40 with height 40 and at y -10 with height 20 give top -40, bottom
				// 10 and a height of 50.
				top = Math.min(top, p[i + 2]);
				bottom = Math.max(bottom, p[i + 2] + module[m + 3]);
			}
		}
		return bottom > top ? bottom - top : 0;
	}

	/** map sprites: the animation shown is state + turn (states step by 4, as setani packs them) */
	public void SetState(int state) {
		m_CurState = state;
		pick();
	}

	public void SetDiraction(int turn) {
		m_Curturn = turn;
		pick();
	}

	// an index past the table falls back to the same turn in state 0, then to the last animation
	private void pick() {
		// State 4 with turn 2 selects animation 6. With only 4 animations it falls back to 2, and
		// with only 2 it falls back to the last one, 1.
		int n = m_CurState + m_Curturn;
		if (n >= step.length)
			n = m_Curturn < step.length ? m_Curturn : step.length - 1;
		// Skipping an unchanged index keeps repeated calls with the same values from resetting
		// playback to step 0.
		if (n != ani)
			SetAnimation(n);
	}

	public void Release() {
		// Only the image is dropped. The tables remain, so the getters still answer but nothing is
		// drawn.
		image = null;
	}
}
