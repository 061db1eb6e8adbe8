package com.weltetia.Other;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

// Fighting, reviving and levelling of a Character built from a /property.bin template.
public class CharacterTest {
	Character hero, monster;

	@Before
	public void setUp() throws Exception {
		Resource.reset(true);
		ResourceTest.loadItems();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		int[][] rows = { { 1, 0, 100, 100, 20, 20, 5, 20, 4, 10, 0, 0 }, { 1, 7, 50, 50, 0, 0, 3, 12, 4, 8, 0, 9 } };
		d.writeShort(2);
		for (int p = 1; p <= 2; p++) {
			d.writeShort(p);
			d.writeUTF("c" + p);
			d.writeUTF("" + p);
			d.writeUTF("none"); // no fighter animation: poses draw nothing and end at once
			d.writeByte(1);
			d.writeByte(0);
			for (int v : rows[p - 1])
				d.writeInt(v);
			ResourceTest.shorts(d, p == 1 ? new short[] { 4 } : null);
			ResourceTest.shorts(d, null);
			ResourceTest.shorts(d, p == 2 ? new short[] { 1, 50 } : null);
		}
		Resource.loadProperty(ResourceTest.in(b));
		Tool.ATTACK_STATE = 0;
		Tool.m_DoubleHurt = 0;
		hero = new Character(1, false);
		monster = new Character(2, true);
	}

	@Test
	public void attackAndSpellLowerHpUntilDead() {
		assertEquals(20 - 8 / 2, monster.AttackAction(hero));
		assertEquals(34, monster.get(3, 0));
		Item fire = Resource.getItem(4);
		assertEquals(25 + 20 / 4 - 4 / 2, monster.useMagic(hero, fire));
		assertEquals(6, monster.get(3, 0));
		assertFalse(monster.dead);
		assertEquals(S_Fight.FS_ACTORHURT, monster.m_CurrentAction);
		monster.useMagic(hero, fire);
		assertEquals(0, monster.get(3, 0));
		assertTrue(monster.dead);
		assertEquals(S_Fight.FS_ACTORDEAD, monster.m_CurrentAction);
		assertEquals(0, monster.useMagic(hero, fire));
	}

	@Test
	public void healAndRevive() {
		hero.set(3, 0, 0, true); // a heal on a living member: MenuTest's bag
		hero.dead = true;
		hero.useItem(Resource.getItem(1)); // a plain potion does not revive
		assertTrue(hero.dead);
		hero.useItem(Resource.getItem(3));
		assertFalse(hero.dead);
		assertEquals(40, hero.get(3, 0));
	}

	@Test
	public void levelUpAddsTheVocationsGainsUpToTheCap() {
		Tool.LEVEL_UP[1] = new int[] { 10, 5 };
		Tool.m_LevelProperty = new int[] { 1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 0, 0 };
		Tool.study_vector.removeAllElements();
		Tool.MAX_LEVEL = 10;
		SManager sm = new SManager();
		sm.m_MaxLevel = new int[] { 2 };
		assertTrue(sm.LevelUp(hero, 7));
		assertEquals(2, hero.get(0, 0));
		assertEquals(7, hero.get(1, 0));
		assertEquals(110, hero.get(2, 3));
		assertEquals(25, hero.get(4, 3));
		assertArrayEquals(new int[] { 6, 22, 7, 14 }, new int[] { hero.get(6, 0), hero.get(7, 0), hero.get(8, 0), hero.get(9, 0) });
		assertFalse(sm.LevelUp(hero, 7)); // the stage's cap: no level
		assertEquals(2, hero.get(0, 0));
		hero.set(0, 0, 10, true);
		assertFalse(sm.LevelUp(hero, 7)); // MAX_LEVEL: experience is dropped
		assertEquals(0, hero.get(1, 0));
	}
}
