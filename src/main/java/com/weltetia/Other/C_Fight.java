/*
 * Adds an adjacency test before the wandering: when neither sprite moves and nothing is pending,
 * it checks the hero's (sprite 0) four neighbours and triggers itself on the first one it
 * occupies.
 */
package com.weltetia.Other;

/**
 * 控制 "fight": a monster on the map. It wanders like "auto" and fires its action (usually a
 * fight) when it stands next to the hero while no script runs.
 */
public class C_Fight extends C_Auto {
	public C_Fight(SManager manager) {
		super(manager);
	}

	public void update(Sprite s) {
		Sprite h = Instance.m_instance.mainstage.getSprite(0);
		if (h != null && h != s && !s.trigger && !s.follow && !moving(s) && !moving(h) && !scripted())
			for (int d = 0; d < 4; d++)
				if (h.cx + DX[d] == s.cx && h.cy + DY[d] == s.cy) {
					// d is the direction from the hero to this sprite, and it is what
					// triggerSprite receives.
					manager.triggerSprite(s.index, d);
					break;
				}
		super.update(s);
	}
}
