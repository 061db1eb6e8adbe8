/*
 * Follows a path one entry at a time, spending each entry's tile count in single steps. The while
 * loop turns and moves on past entries with zero tiles, so such entries only turn. When the list
 * runs out, the sprite is marked over and its hold on waitcount is released.
 */
package com.weltetia.Other;

/**
 * 控制 "serial": walks the path in sprite.serial, entries {turn, tiles} (turn 0 up, 1 right,
 * 2 down, 3 left; tiles 1 when absent, 0 only turns), e.g. "cserial 1 1,3/2,1" then stands.
 * While it walks and commands wait behind it, it holds SManager.waitcount (move marks the hold),
 * so a script goes on once the walk is done. count is the next entry, cstep the tiles left in it;
 * a blocked tile is skipped.
 */
public class C_Serial extends Control {
	public C_Serial(SManager manager) {
		super(manager);
	}

	public void update(Sprite s) {
		if (busy(s))
			return;
		if (s.serial == null || s.over) {
			stand(s);
			return;
		}
		// The hold is taken once, only if commands are queued at that moment, and the end branch
		// releases it once.
		if (!s.move && manager.commandqueue.size() > 0) {
			s.move = true;
			manager.waitcount++;
		}
		while (s.cstep <= 0) {
			if (s.count >= s.serial.size()) {
				s.over = true;
				stand(s);
				if (s.move) {
					s.move = false;
					manager.waitcount--;
				}
				return;
			}
			String[] e = (String[]) s.serial.at(s.count++);
			// The & 3 keeps the turn in 0..3, so an entry of 5 faces right.
			face(s, Tool.parseInt(e[0]) & 3);
			s.cstep = (byte) (e.length > 1 ? Tool.parseInt(e[1]) : 1);
		}
		s.cstep--;
		// A failed step still uses up one tile of the entry, and the walk goes on with what is
		// left.
		if (!step(s, s.getTurn()))
			stand(s);
	}
}
