// MenuTest: the in-game menu's jobs as a player reaches them: a new game from the title, the -6 key
// on the map, then the menu's own keys (S_Menu as Midlet, SManager and the engine join them).
package com.weltetia.Other;

import static android.view.KeyEvent.*;
import static com.weltetia.Other.Game.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.game.Engine.Play;
import java.util.HashSet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class MenuTest {
	/**
	 * Set by open, or directly in tests that call newGame; close stops it.
	 */
	Play p;

	@After
	public void close() {
		p.stop();
	}

	static S_Menu menu() {
		return Instance.m_instance.menustage;
	}

	/** no script, dialog or payment holds the keys */
	static boolean keysFree() {
		SManager s = sm();
		// A null manager, before the game has made one, counts as busy.
		return s != null && s.commandqueue.size() == 0 && !s.waitaction && !s.waitPayresult && s.text.canControl();
	}

	/** from the start: sound off, "touch to continue", new game; the map takes keys */
	static Play newGame() {
		Play p = Game.newGame(Play.start(null), KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.mainstage && keysFree(), 20000));
		return p;
	}

	/** keys, then waits until what they queued has run and its dialogs have closed */
	static void keys(Play p, int... codes) {
		for (int c : codes) {
			p.key(c);
			// Each key waits until its queued commands and dialogs are done, so the next key
			// reaches the menu.
			assertTrue(p.until(MenuTest::keysFree, 10000));
		}
	}

	void keys(int... codes) {
		keys(p, codes);
	}

	/** a key whose info text must come up */
	static void says(Play p, String text, int code) {
		// Clears the last text under p.m, so an earlier message cannot satisfy the wait below.
		synchronized (p.m) {
			sm().text.saying = "";
		}
		p.key(code);
		assertTrue(text, p.until(() -> sm().text.saying != null && sm().text.saying.contains(text), 5000));
		assertTrue(p.until(MenuTest::keysFree, 10000));
	}

	void says(String text, int code) {
		says(p, text, code);
	}

	/** the payment dialog opens; the billing stand-in answers unpaid; back closes it */
	static void unpaid(Play p) {
		assertTrue(p.until(() -> sm().waitPayresult, 15000));
		// Ten frames let the loading text give way to the answer before back is pressed.
		p.frames(10); // "加载中..." then the answer
		p.key(KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> !sm().waitPayresult, 5000));
		assertTrue(p.until(MenuTest::keysFree, 10000));
	}

	/** -6 on the map; the hero takes it only when standing, so a player presses again */
	void menuKey() {
		// At most five presses, ten frames apart, since a press that comes while the hero is still
		// moving is ignored.
		for (int i = 0; i < 5 && sm().curUI != menu(); i++) {
			p.key(KEYCODE_SOFT_LEFT);
			p.frames(10);
		}
		assertTrue(p.until(() -> sm().curUI == menu() && keysFree(), 5000));
	}

	/** new game, -6 on the map, then the entry n steps down from the top */
	void open(int downs) {
		p = newGame();
		menuKey();
		for (int i = 0; i < downs; i++)
			keys(KEYCODE_DPAD_DOWN);
		// downs of -1 stays on the main page; 0 opens the top entry.
		if (downs >= 0)
			keys(KEYCODE_DPAD_CENTER);
	}

	int state() {
		return menu().m_State;
	}

	java.util.Vector list() {
		return (java.util.Vector) get(menu(), "m_ObjectVec");
	}

	/** distinct colours in a w x h box at reference point n of the menu layout */
	static int colours(Bitmap b, int n, int w, int h) {
		Animation a = menu().m_UserFaceAni;
		// The box starts at the reference point of the face animation's current frame, offset by
		// (240, 160); more than one colour means something was drawn there.
		int x = 240 + a.getFrameRefrencePointX(a.getSequenceFrame(), n), y = 160 + a.getFrameRefrencePointY(a.getSequenceFrame(), n);
		HashSet<Integer> s = new HashSet<>();
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				s.add(b.getPixel(i, j));
		return s.size();
	}

	static int pixel(Bitmap b, int n) {
		Animation a = menu().m_UserFaceAni;
		// One pixel at the reference point, offset by (270, 163), to compare two places on the
		// page.
		return b.getPixel(270 + a.getFrameRefrencePointX(a.getSequenceFrame(), n), 163 + a.getFrameRefrencePointY(a.getSequenceFrame(), n));
	}

	@Test
	public void mainPageShowsEveryMemberItsCursorWrapsAndBackGoesToTheMap() {
		open(-1);
		Bitmap b = p.screen();
		// the second member's block (points 21..28): head and HP numbers drawn, after the first
		// member's bars left narrow clips behind
		assertTrue(colours(b, 21, 30, 30) > 2);
		assertTrue(colours(b, 25, 40, 10) > 1);
		assertEquals(pixel(b, 19), pixel(b, 27)); // both EXP boards (EXP 0)
		keys(KEYCODE_DPAD_UP);
		// UP from the top wraps to the last entry, 8; two DOWNs then go 8 to 0 to 1.
		assertEquals(8, get(menu(), "m_SelectMenu"));
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
		assertEquals(1, get(menu(), "m_SelectMenu"));
		keys(KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.mainstage, 5000));
	}

	@Test
	public void statusShowsEachMembersSpellsLeftAndRight() {
		open(1);
		assertEquals(2, state());
		// Each member's spell list: the first member's begins with 20, the second's with 22.
		assertEquals(20, ((Item) list().elementAt(0)).index);
		assertEquals(10, member(0).get(9, 0) + member(0).get(9, 3)); // defence 6 + the shirt's 4
		keys(KEYCODE_DPAD_RIGHT);
		assertEquals(1, get(menu(), "m_SelectPlayer"));
		assertEquals(22, ((Item) list().elementAt(0)).index);
		keys(KEYCODE_DPAD_LEFT, KEYCODE_SOFT_RIGHT);
		assertEquals(0, get(menu(), "m_SelectPlayer"));
		assertEquals(0, state());
	}

	@Test
	public void bagUsesAPotionOnOneAndAGroupItemOnAllAndRefusesFullOrDead() {
		open(2);
		assertEquals(4, list().size()); // 止血草 回神丹 还魂丹 清心散
		Item herb = Resource.getItem(1), group = Resource.getItem(4);
		synchronized (p.m) {
			member(0).set(3, 0, 10, true);
		}
		// The herb heals 30: 10 becomes 40 HP and the count drops from 3 to 2.
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER); // herb on member 0
		assertEquals(40, member(0).get(3, 0));
		assertEquals(2, herb.count);
		// The second member is at full HP, so the herb is refused; then he is made dead and it is
		// refused again, leaving the count at 2.
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN); // herb on member 1: full
		says("无法使用！", KEYCODE_DPAD_CENTER);
		synchronized (p.m) {
			member(1).set(3, 0, 0, true);
			member(1).dead = true;
		}
		says("无法使用！", KEYCODE_DPAD_CENTER); // dead
		assertEquals(2, herb.count);
		keys(KEYCODE_SOFT_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER,
				KEYCODE_DPAD_CENTER); // the group item
		// The group item heals the first member from 40 to 80; its count drops from 1 to 0, so it
		// leaves the list, which shrinks from 4 to 3.
		assertEquals(80, member(0).get(3, 0));
		assertEquals(0, group.count);
		assertEquals(3, list().size());
		keys(KEYCODE_DPAD_RIGHT);
		assertEquals(6, list().size()); // equipment, the worn shirt too
		keys(KEYCODE_DPAD_RIGHT);
		assertEquals(0, list().size()); // key items
		synchronized (p.m) {
			Resource.setGoods(5, 1); // 霹雳弹, aimed at an enemy
		}
		// RIGHT from the key items comes back to the list where the new item sits fourth; it is
		// aimed at an enemy, so the bag refuses it.
		keys(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
		says("无法使用！", KEYCODE_DPAD_CENTER);
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(0, state());
	}

	@Test
	public void equipmentEquipsUnequipsAndRefusesVocationAndLevel() {
		open(3);
		Character c = member(0);
		assertEquals(3, list().size()); // 卸下装备 铁剑 桃木杖
		// Slot 0, DOWN to the sword, OK equips it: equip[0] becomes 10 and attack (stat 7, slot 3)
		// rises by 6.
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		assertEquals(10, c.equip[0]);
		assertEquals(6, c.get(7, 3));
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(2, list().size()); // the sword is worn: 卸下装备 桃木杖
		// The first entry unequips, and both values return to 0.
		keys(KEYCODE_DPAD_CENTER);
		assertEquals(0, c.equip[0]);
		assertEquals(0, c.get(7, 3));
		// DOWN twice to the staff, which this member's vocation cannot wear.
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
		says("职业错误，无法装备", KEYCODE_DPAD_CENTER);
		keys(KEYCODE_SOFT_RIGHT, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN); // slot 4: the charm
		says("等级不足，无法装备", KEYCODE_DPAD_CENTER);
		assertEquals(0, c.equip[4]);
	}

	@Test
	public void spellUpgradeChecksLevelMoneyAndTopLevel() {
		open(4);
		Character c = member(0);
		// The first spell's upgrade is refused below level 3.
		keys(KEYCODE_DPAD_CENTER);
		says("需要3级", KEYCODE_DPAD_CENTER);
		synchronized (p.m) {
			c.set(0, 0, 3, true);
			sm().money = 50;
		}
		// At level 3 with 50 money, the upgrade asks for payment; unpaid, the skill stays 20 and
		// the money 50.
		p.key(KEYCODE_DPAD_CENTER);
		unpaid(p);
		assertEquals(20, c.skill[0]);
		assertEquals(50, sm().money);
		sm().money = 150;
		// With 150 the upgrade costs 100: 150 becomes 50 and the skill goes from 20 to 21.
		says("法术升级成功!", KEYCODE_DPAD_CENTER);
		assertEquals(21, c.skill[0]);
		assertEquals(50, sm().money);
		keys(KEYCODE_DPAD_CENTER);
		says("已达到最高等级！", KEYCODE_DPAD_CENTER);
	}

	@Test
	public void saveRefusedWhereForbiddenAndLoadReturnsToThePlace() {
		open(5);
		// Resets slot one to the empty marker, so the assert after the save proves that this save
		// wrote it.
		sm().m_RmsDateInfo[0] = "无";
		Instance.m_instance.mainstage.cansave = false;
		says("无法存档", KEYCODE_DPAD_CENTER);
		Instance.m_instance.mainstage.cansave = true;
		says("存档成功", KEYCODE_DPAD_CENTER);
		assertNotEquals("无", sm().m_RmsDateInfo[0]);
		// Two backs to the map, then one step right to (14,9), away from the saved place.
		keys(KEYCODE_SOFT_RIGHT, KEYCODE_SOFT_RIGHT, KEYCODE_DPAD_RIGHT);
		Sprite hero = Instance.m_instance.mainstage.getSprite(0);
		assertTrue(p.until(() -> hero.cx == 14 && hero.offsetx == 14 * 24 && keysFree(), 5000));
		menuKey();
		// UP three times from the top goes 0 to 8, 7 and 6, the load entry; the two OKs load slot
		// one.
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.mainstage && keysFree(), 10000));
		Sprite h = Instance.m_instance.mainstage.getSprite(0);
		assertEquals(13, h.cx);
		assertEquals(9, h.cy);
	}

	@Test
	public void soundVolumeIsKeptOnOkAndRestoredOnBack() {
		open(7);
		// Volume goes up to 9 at most, so two RIGHTs from 8 end at 9.
		int v = Math.min(Tool.m_nVolume + 2, 9);
		keys(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
		assertEquals(v, Tool.m_nVolume);
		assertEquals(0, state());
		// LEFT changes the volume right away; back then restores the value from before the page
		// opened.
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT);
		assertEquals(v - 1, Tool.m_nVolume);
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(v, Tool.m_nVolume);
	}

	@Test
	public void returnToTitleAsksFirst() {
		open(8);
		assertEquals(S_Menu.GS_EXIT, state());
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(0, state());
		SManager old = sm();
		// The cursor is still on exit, so OK reopens the question and the soft left key confirms
		// it; a new SManager marks the return to the title.
		keys(KEYCODE_DPAD_CENTER);
		p.key(KEYCODE_SOFT_LEFT);
		assertTrue(p.until(() -> sm() != old && sm().curUI == Instance.m_instance.m_title, 20000));
	}

	@Test
	public void smsMallListsTheJadLinesAndFiresTheirTrigger() {
		open(0);
		assertEquals(S_Menu.GS_SMSSHOP, state());
		assertEquals(2, menu().m_commodity.size());
		// Each line is a String array whose third element is the name shown.
		assertEquals("药品礼包", ((String[]) menu().m_commodity.elementAt(1))[2]);
		keys(KEYCODE_DPAD_DOWN);
		p.key(KEYCODE_DPAD_CENTER); // trigger 201
		unpaid(p);
		// Unpaid, the herb count stays at its starting 3.
		assertEquals(3, Resource.getItem(1).count);
		keys(KEYCODE_SOFT_RIGHT);
		// Leaving the mall empties the list.
		assertEquals(0, menu().m_commodity.size());
		assertEquals(0, state());
	}
}
