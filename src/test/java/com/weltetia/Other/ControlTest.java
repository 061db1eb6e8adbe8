package com.weltetia.Other;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hero (C_Manual) stops at blocked tiles and triggers the sprite he faces. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	private static void frames(Sprite s, int n) {
		for (int i = 0; i < n; i++)
			s.update();
	}

	@Test
	public void heroStopsAtBlocksAndTriggersTheSpriteHeFaces() {
		new Instance();
		SManager sm = new SManager();
		Instance.m_instance.smanager = sm;
		Instance.m_instance.mainstage = new S_Main();
		sm.canfight = false;
		byte[] map = { 1, 0, 0, 0, 0 }; // a wall at 0
		Object[] talk = { new String[] { "say", "5", "hi" } };
		Sprite npc = new Sprite(5, "npc", 3, 0, (byte) 2, (byte) 0, (byte) 3, (byte) 0, "x", "x",
				new Control(sm), null, (byte) 0, talk, 24, 24);
		Sprite hero = new Sprite(0, "hero", 1, 0, (byte) 2, (byte) 0, (byte) 3, (byte) 2, "x", "x",
				new C_Manual(sm), null, (byte) 0, null, 24, 24);
		npc.setMap(5, 1, map);
		hero.setMap(5, 1, map);
		Instance.m_instance.mainstage.spritelist.addElement(npc);
		Instance.m_instance.mainstage.spritelist.addElement(hero);
		assertEquals(12, map[3]);

		Input.clear();
		Input.setCode(true, 21, 21); // left into the wall
		frames(hero, 10);
		assertEquals(1, hero.cx);
		assertEquals(24, hero.offsetx);
		assertEquals(3, hero.getTurn());

		Input.clear();
		Input.setCode(true, 22, 22); // right: one tile, then the npc blocks
		frames(hero, 20);
		assertEquals(2, hero.cx);
		assertEquals(48, hero.offsetx);
		assertEquals(7, map[2]);
		assertEquals(0, map[1]);

		Input.clear();
		Input.setCode(true, 23, 23); // OK facing the npc
		frames(hero, 1);
		assertTrue(npc.trigger);
		assertEquals(1, npc.tt);
		npc.update(); // the npc turns to the hero and runs its action
		assertFalse(npc.trigger);
		assertEquals(3, npc.getTurn());
		assertEquals(1, sm.commandqueue.size());
	}
}
