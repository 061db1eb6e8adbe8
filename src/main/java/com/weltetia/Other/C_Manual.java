/*
 * Reads player input after the shared busy handling and yields while a script is pending. The
 * direction keys are checked in the order up, right, down, left, and only the first one held
 * counts. Confirm and menu are looked at only when no step started, so they are ignored during a
 * walk. busy calls arrived each time a step lands.
 */
package com.weltetia.Other;

/**
 * 控制 "manual": the hero. A held direction key (or on-screen key) walks one tile per step; a
 * blocked tile stops him, facing it. OK facing a sprite (block value >= 7 is sprite value-7)
 * triggers it; the menu key (-6) opens the menu unless locked. After each step the place events
 * of the tile run, or else the random encounter counts.
 */
public class C_Manual extends Control {
	public C_Manual(SManager manager) {
		super(manager);
	}

	public void update(Sprite s) {
		if (busy(s))
			return;
		if (scripted()) {
			stand(s);
			return;
		}
		for (int d = 0; d < 4; d++)
			if (Input.pressed(d, true)) {
				face(s, d);
				if (step(s, d))
					return;
				// A blocked direction still turns the hero and stops the scan of the other keys.
				break;
			}
		stand(s);
		if (Input.pressed(Input.confirm, true)) {
			int x = s.cx + DX[s.getTurn()], y = s.cy + DY[s.getTurn()];
			if (x >= 0 && y >= 0 && x < s.mapwidth && y < s.mapheight) {
				// initializeMap adds index + 7, so the value 7 marks sprite 0, 8 marks sprite 1,
				// and so on.
				int v = s.mapblock[y * s.mapwidth + x];
				if (v >= 7) {
					Input.clear();
					manager.triggerSprite(v - 7, s.getTurn());
				}
			}
		} else if (Input.pressed(Input.confirm1, true) && !Instance.m_instance.mainstage.lock_systemmenu) {
			Input.clear();
			manager.cmdSetStage(1, 0);
		}
	}

	void arrived(Sprite s) {
		// The encounter check runs only when the tile had no place event.
		if (!manager.checkPlaceEvent(s.cx, s.cy))
			manager.checkEnterFight();
	}
}
