// MapTest: the map's jobs as a player meets them from a new game (S_Main, Sprite, the controls, Text,
// CList, Ticker and the on-screen keys as Midlet, SManager and the engine join them).
package com.weltetia.Other;

import static android.view.KeyEvent.*;
import static com.weltetia.Other.Game.*;
import static org.junit.Assert.*;

import com.game.Engine.Play;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class MapTest {
	Play p;

	@After
	public void close() {
		p.stop();
	}

	static S_Main map() {
		return Instance.m_instance.mainstage;
	}

	static Sprite hero() {
		// Sprite 0 is the hero.
		return map().getSprite(0);
	}

	/** on the map, no script running or waiting, the hero standing on his tile */
	static boolean standing() {
		Sprite h = hero();
		// Tiles are 24 pixels, so an offset equal to the tile times 24 means he is not between
		// tiles: at tile 14 the offset is 336.
		return sm().curUI == map() && sm().commandqueue.size() == 0 && sm().waitcount == 0 && !Tool.isDoCommand
				&& h != null && h.offsetx == h.cx * 24 && h.offsety == h.cy * 24;
	}

	/** the effect of type t runs within ms */
	boolean effect(int t, long ms) {
		return p.until(() -> sm().effect.running && sm().effect.getEffectType() == t, ms);
	}

	/** a new game, then the script's "canfight 0": no random fight */
	void peacefulGame() {
		newGame();
		sm().appendCommand(new String[] { "canfight", "0" }, false);
		// Waits for the command to run, so canfight is false before any step is taken.
		assertTrue(p.until(() -> standing() && !sm().canfight, 5000));
	}

	/** a new game from the title: sound off, "touch to continue", new game */
	void newGame() {
		p = Game.newGame(Play.start(null), KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(MapTest::standing, 30000));
	}

	/**
	 * Each key waits until the hero stands again with no script running, so a key that starts a
	 * script finishes before the next.
	 */
	void keys(int... codes) {
		for (int c : codes) {
			p.key(c);
			assertTrue(p.until(MapTest::standing, 10000));
		}
	}

	void touches(int x, int y, int n) {
		for (int i = 0; i < n; i++) {
			p.touch(x, y);
			assertTrue(p.until(MapTest::standing, 10000));
		}
	}

	/**
	 * turn is the facing as the tests see it: 0 after a step up, 1 after a step right, 2 after a
	 * step down.
	 */
	static void at(int x, int y, int turn) {
		assertEquals(x, hero().cx);
		assertEquals(y, hero().cy);
		assertEquals(turn, hero().getTurn());
	}

	/** the dialog shows text containing s */
	boolean shows(String s) {
		// Only while the dialog holds the keys, so a text from an earlier dialog does not match.
		return p.until(() -> !sm().text.canControl() && sm().text.saying.contains(s), 5000);
	}

	@Test
	public void keysWalkAndScrollTalkChooseBranchesAndTheDoorChangesTheScene() {
		peacefulGame();
		at(13, 9, 2);
		// Each tile scrolls 24 pixels: one step right takes -84 to -108.
		assertEquals(-84, map().screenx);
		keys(KEYCODE_DPAD_RIGHT);
		at(14, 9, 1);
		assertEquals(-108, map().screenx); // the map scrolls with him
		keys(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
		assertEquals(-24, map().screeny);
		for (int i = 0; i < 5; i++)
			keys(KEYCODE_DPAD_LEFT);
		keys(KEYCODE_DPAD_UP); // the elder at (8,6) stops him
		at(8, 7, 0);
		// The map is read row by row, index y * mapwidth + x, here the elder's tile (8,6).
		assertEquals(1 + 7, map().mapblock[6 * map().mapwidth + 8]);
		// OK facing the elder: say with his name and portrait key, then his choice
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(shows("欢迎来到青石村"));
		assertEquals("村长", get(sm().text, "name"));
		assertEquals("say_head1", get(sm().text, "sp_id"));
		// OK until the choice opens, with three frames after each press so the dialog can advance.
		for (int i = 0; i < 6 && !Tool.isChoose; i++) {
			p.key(KEYCODE_DPAD_CENTER);
			p.frames(3);
		}
		assertTrue(shows("需要帮忙吗")); // the prompt from the JAD's GameInfo-Text1
		assertEquals("买东西|切磋武艺|记录进度|没什么", sm().text.choice);
		p.key(KEYCODE_DPAD_DOWN);
		p.key(KEYCODE_DPAD_DOWN);
		// Two DOWNs move the choice from 0 to 2, the third entry.
		assertEquals(2, get(sm().text, "select"));
		for (int i = 0; i < 6 && Tool.isChoose; i++) {
			p.key(KEYCODE_DPAD_CENTER);
			p.frames(3);
		}
		// result=2 runs only the save branch: its info closes by itself
		assertTrue(shows("进度已记录在存档一"));
		assertTrue(p.until(MapTest::standing, 10000));
		assertEquals(1, sm().result); // "save" answers in result too
		assertEquals(200, sm().money); // neither the shop nor the fight branch ran
		// Slot one no longer shows the empty marker, so the save was written.
		assertNotEquals("无", sm().m_RmsDateInfo[0]);
		assertSame(map(), sm().curUI);
		// to the cave door at (13,1); the rock at (12,1) stops him
		for (int i = 0; i < 5; i++)
			keys(KEYCODE_DPAD_RIGHT);
		for (int i = 0; i < 5; i++)
			keys(KEYCODE_DPAD_UP);
		// From (13,2): left, then up is blocked by the rock, leaving him at (12,2) facing up.
		keys(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP);
		at(12, 2, 0);
		keys(KEYCODE_DPAD_RIGHT);
		// A plain key, since standing does not hold while the scene changes.
		p.key(KEYCODE_DPAD_UP);
		assertTrue(effect(0, 5000)); // the square transition
		assertTrue(p.until(() -> map().index == 2 && standing(), 10000));
		// In scene 2 he arrives at (10,11) facing up.
		at(10, 11, 0);
		assertEquals(Boolean.FALSE, get(p.m, "m_loading")); // the map shows, not the loading screen
		assertNull(sm().m_ticker); // the cave's "tips 0"
		assertNull(map().aniblock); // nor the square's animated tiles
		// and back through the cave's door at (10,12)
		keys(KEYCODE_DPAD_DOWN);
		assertTrue(p.until(() -> map().index == 1 && standing(), 10000));
		at(13, 2, 2);
		assertEquals(Boolean.FALSE, get(p.m, "m_loading"));
	}

	@Test
	public void onScreenKeysWalkAndTalkTheListAnswersTheTickerScrollsTheMenuButtonOpensTheMenu() {
		peacefulGame();
		Ticker t = sm().m_ticker;
		// The ticker's scroll position, compared three frames later.
		int loc = (Integer) get(t, "messageLoc");
		p.frames(3);
		assertNotEquals(loc, get(t, "messageLoc")); // it scrolls (or starts over)
		// the pad: right, up (pressed keys are drawn pressed), then the merchant at (17,7) stops him
		p.touch(android.view.MotionEvent.ACTION_DOWN, 110, 260);
		assertTrue(p.until(() -> hero().cx == 14, 5000));
		assertTrue(Tool.rightClicked);
		p.touch(android.view.MotionEvent.ACTION_UP, 110, 260);
		assertTrue(p.until(MapTest::standing, 5000));
		assertFalse(Tool.rightClicked);
		// Taps on the right or left arrow bring him to column 16 whatever column the hold left him
		// on; two taps up bring him to row 7, then right turns him to face the merchant, who
		// blocks the step.
		for (int i = hero().cx; i < 16; i++)
			touches(110, 260, 1);
		for (int i = hero().cx; i > 16; i--)
			touches(20, 270, 1);
		touches(60, 210, 2);
		touches(110, 260, 1);
		at(16, 7, 1);
		// the pad's OK talks to him; a tap anywhere goes on
		p.touch(440, 280);
		assertTrue(shows("走过路过"));
		for (int i = 0; i < 6 && !Tool.isList; i++) {
			p.touch(240, 100);
			p.frames(3);
		}
		assertTrue(p.until(() -> sm().effect.getListObject() instanceof CList && sm().effect.running, 5000));
		CList list = (CList) sm().effect.getListObject();
		// Waits for the list's opening animation to end before the taps that move its selection.
		assertTrue(p.until(() -> Boolean.FALSE.equals(get(list, "animate")), 5000));
		assertEquals(3, ((Vector) list.getObject()).size());
		// Two taps at (60, 300) move the selection from 0 to 2.
		p.touch(60, 300);
		p.touch(60, 300);
		assertEquals(2, list.select);
		p.touch(440, 280);
		assertTrue(shows("隐士"));
		// The third entry, select 2, answers result 3.
		assertEquals(3, sm().result);
		assertTrue(p.until(MapTest::standing, 10000)); // the info closes by itself
		// the script's "cansave 0", then the menu button: saving is refused
		sm().appendCommand(new String[] { "cansave", "0" }, false);
		assertTrue(p.until(MapTest::standing, 5000));
		assertFalse(map().cansave);
		// The menu button; five DOWNs and two OKs then reach the save.
		p.touch(20, 10);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.menustage, 5000));
		for (int i = 0; i < 5; i++)
			p.key(KEYCODE_DPAD_DOWN);
		p.key(KEYCODE_DPAD_CENTER);
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(shows("无法存档"));
		// The slot still shows the empty marker: nothing was written.
		assertEquals("无", sm().m_RmsDateInfo[0]);
	}

	@Test
	public void yufengTakesThePartyToTheSquareAndShenjieAsksForAPaymentThatLeavesItUnrestored() {
		newGame();
		// Commands from the test thread are appended while holding p.m.
		synchronized (p.m) {
			// Scene 2, placing him at (10,11) facing up.
			sm().appendCommand(new String[] { "scene", "2", "10", "11", "0" }, false);
		}
		assertTrue(p.until(() -> map().index == 2 && standing(), 10000));
		p.touch(300, 310); // 御风 (event 0's setkey 3)
		assertTrue(p.until(() -> map().index == 1 && standing(), 15000));
		at(13, 9, 2);
		member(0).set(3, 0, 1, true);
		p.touch(180, 310); // 神界 (setkey 2): the stand-in answers unpaid
		assertTrue(p.until(() -> sm().waitPayresult, 5000));
		p.touch(475, 315); // "返回"
		assertTrue(shows("短信未发送"));
		// The unpaid answer leaves HP at 1.
		assertEquals(1, member(0).get(3, 0));
		// the script's "state 0 -1": HP 0 leaves the party dead
		synchronized (p.m) {
			sm().appendCommand(new String[] { "state", "0", "-1" }, false);
		}
		assertTrue(p.until(() -> member(0).dead && member(1).dead, 10000));
	}

	/** the fight waits for the player in state s */
	boolean fight(int s) {
		S_Fight fs = Instance.m_instance.fightstage;
		// Same idea as FightTest.idle, but it only checks the state, waitcount and m_Attacking.
		return p.until(() -> ((Number) get(fs, "m_State")).intValue() == s && sm().waitcount <= 1
				&& Boolean.FALSE.equals(get(fs, "m_Attacking")), 10000);
	}

	@Test
	public void stepsBringARandomFightThatReturnsToTheMap() {
		newGame();
		// fightcount is read before walking; the fight must start on exactly fightcount + 2 key
		// presses.
		int steps = map().fightcount + 2, n = 0;
		Sprite child = map().getSprite(4);
		int cx = child.cx, cy = child.cy;
		while (sm().commandqueue.size() == 0 && !sm().effect.running && sm().curUI == map() && n < 40) {
			// Three steps right, three left, and so on, so he paces back and forth near his start.
			p.key(n / 3 % 2 == 0 ? KEYCODE_DPAD_RIGHT : KEYCODE_DPAD_LEFT);
			n++;
			// A step that starts the fight leaves a command queued or waitcount raised instead of
			// the hero standing.
			assertTrue(p.until(() -> standing() || sm().commandqueue.size() > 0 || sm().waitcount > 0, 5000));
			// the child wanders, never further than 2 tiles from (5,12)
			assertTrue(Math.abs(child.cx - 5) <= 2 && Math.abs(child.cy - 12) <= 2);
		}
		assertEquals(steps, n);
		assertTrue(effect(10, 5000)); // the flash first, and again as the fight opens
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.fightstage && sm().effect.running
				&& sm().effect.getEffectType() == 10, 10000));
		int x = hero().cx;
		// win at once: every enemy but the first dead, the first with 1 HP and no evasion
		S_Fight fs = Instance.m_instance.fightstage;
		// Waits until the enemies are added: two party members plus m_EnemyCount.
		assertTrue(p.until(() -> (Integer) get(fs, "m_EnemyCount") > 0
				&& ((Vector) get(fs, "m_Fighter")).size() == 2 + (Integer) get(fs, "m_EnemyCount"), 10000));
		assertTrue(fight(0));
		Vector f = (Vector) get(fs, "m_Fighter");
		// Enemies start at index 2: the first gets 1 HP and no evasion, the others 0 HP and are
		// marked dead.
		for (int i = 2; i < f.size(); i++) {
			Character c = (Character) f.elementAt(i);
			c.set(10, 0, 0, true);
			c.set(3, 0, i == 2 ? 1 : 0, true);
			c.dead = i > 2;
		}
		for (int i = 1; i < 3; i++) { // the actor, attack, then the target
			p.key(KEYCODE_DPAD_CENTER);
			assertTrue(fight(i));
		}
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(p.until(MapTest::standing, 30000));
		assertEquals(1, sm().result);
		// The fight returns him to the tile he stood on when it began.
		assertEquals(x, hero().cx);
		// The step counter is drawn again after the fight, within [MIN_BELLSTEP, MIN_BELLSTEP +
		// MAX_BELLSTEP).
		assertTrue(map().fightcount >= Tool.MIN_BELLSTEP && map().fightcount < Tool.MIN_BELLSTEP + Tool.MAX_BELLSTEP);
		assertTrue(p.until(() -> child.cx != cx || child.cy != cy, 20000)); // and he goes on wandering
	}
}
