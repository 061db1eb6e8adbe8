// RestartTest: a saved game survives closing and starting the app again; the payment flow end to end
// with the billing stand-in, which answers unpaid, before and after a restart. (The sound setting
// across a restart: TitleTest; the fight shop, kill-all and the free revive: FightTest.)
package com.weltetia.Other;

import static com.weltetia.Other.Game.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import com.game.Engine.Play;
import java.util.Arrays;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric with native graphics, so p.screen() gives real pixels for the dialog check in
 * refuse; every test runs on one landscape screen size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class RestartTest {
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER, LEFT_SOFT = KeyEvent.KEYCODE_SOFT_LEFT,
			RIGHT_SOFT = KeyEvent.KEYCODE_SOFT_RIGHT;
	Play p;

	@After
	public void close() {
		p.stop();
	}

	/** starts the app as a new process would: what earlier runs left in memory is dropped */
	void start() {
		// Volume and MessageBoolean are reset here too, so each start begins with volume 5 and all
		// purchase flags clear, which assertNothingBought relies on.
		Resource.reset(false);
		Tool.m_nVolume = Tool.m_nSaveVolume = 5;
		Arrays.fill(Tool.MessageBoolean, (byte) 0);
		p = Play.start(null);
	}

	/** the app closed and started again: its files stay */
	void restart() {
		p.stop();
		start();
	}

	/** waits for an info box with this text until it closes by itself */
	void info(String text) {
		// First the box must show the text within 15 s, then the text box must give control back
		// within 10 s, meaning it has closed.
		assertTrue(text, p.until(() -> sm().text.saying != null && sm().text.saying.contains(text), 15000));
		assertTrue(p.until(() -> sm().text.canControl(), 10000));
	}

	/** a new game; sound: the key for the first run's sound prompt, 0 after a restart */
	void newGame(int sound) {
		Game.newGame(p, sound);
		// A new game counts as started once the main stage runs with the starting 200 money.
		assertTrue(p.until(() -> sm().m_stage == SManager.MAIN && sm().money == 200, 20000));
		info("冒险开始");
	}

	/** scene, place, party, items, money and event flags as a string */
	static String snapshot(SManager sm) {
		// Built from the active and back party with all 12 x 4 stat values, skills, equipment and
		// dead flag, items 0 to 39, memory cells and event flags 0, 301 and 300; comparing two
		// such strings shows every difference at once.
		Sprite s = Instance.m_instance.mainstage.getSprite(0);
		StringBuilder b = new StringBuilder().append(Instance.m_instance.mainstage.index).append(' ').append(s.cx)
				.append(',').append(s.cy).append(',').append(s.cturn).append(" $").append(sm.money);
		for (Vector v : new Vector[] { sm.playerarray, sm.backplayerarray })
			for (Object o : v) {
				Character c = (Character) o;
				b.append(" p").append(c.pindex);
				for (int i = 0; i < 12; i++)
					for (int j = 0; j < 4; j++)
						b.append(',').append(c.get(i, j));
				b.append(Arrays.toString(c.skill)).append(Arrays.toString(c.equip)).append(c.dead);
			}
		for (int i = 0; i < 40; i++) {
			Item it = Resource.getItem(i);
			if (it != null)
				b.append(" i").append(i).append('x').append(it.count).append('/').append(it.equip);
		}
		return b.append(Arrays.toString(sm.mem_stack)).append(Resource.getEventTriggerd(0))
				.append(Resource.getEventTriggerd(301)).append(Resource.getEventTriggerd(300)).toString();
	}

	@Test
	public void aGameSavedInSlot2LoadsAfterARestart() {
		start();
		newGame(RIGHT_SOFT);
		synchronized (p.m) { // between two frames: a played game's state
			Character a = (Character) sm().playerarray.elementAt(0);
			// Each kind of state the snapshot reads is changed here: stats, equipment, goods,
			// event 301, money and a memory cell.
			a.set(0, 0, 3, true);
			a.set(1, 0, 57, true);
			a.set(3, 0, 33, true);
			a.set(5, 0, 7, true);
			a.equipItem(Resource.getItem(10), true);
			((Character) sm().playerarray.elementAt(1)).set(5, 0, 11, true);
			Resource.setGoods(5, 2);
			Resource.setGoods(1, -1);
			Resource.triggerEvent(301);
			sm().money = 1234;
			sm().mem_stack[1] = 1;
			// Moves to scene 2 at 10, 11; the step left below then leaves the hero at 9, a
			// position only the save can carry over.
			sm().appendCommand(new String[] { "scene", "2", "10", "11", "0" }, false);
		}
		assertTrue(p.until(() -> Instance.m_instance.mainstage.index == 2 && sm().text.canControl(), 15000));
		p.frames(20);
		p.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(p.until(() -> Instance.m_instance.mainstage.getSprite(0).cx == 9, 5000));
		p.frames(10);
		synchronized (p.m) {
			sm().appendCommand(new String[] { "save", "2" }, false);
		}
		// m_RmsDateInfo[1] is the label of slot 2 and reads 无 until the save writes it.
		assertTrue(p.until(() -> !"无".equals(sm().m_RmsDateInfo[1]), 5000));
		String saved = snapshot(sm()), label = sm().m_RmsDateInfo[1];

		restart();
		// The key is 0 because after a restart no sound prompt comes.
		titleMenu(p, 0);
		Menu m = menu(Instance.m_instance.m_title);
		press(p, KeyEvent.KEYCODE_DPAD_RIGHT, () -> m.select == 1); // load
		press(p, OK, () -> m.menu == 2);
		Vector slots = (Vector) get(Instance.m_instance.m_title, "vsave");
		assertEquals("无", ((Item) slots.elementAt(0)).name);
		assertEquals(label, ((Item) slots.elementAt(1)).name);
		// Index 1 is the second slot, the one saved above.
		press(p, KeyEvent.KEYCODE_DPAD_DOWN, () -> m.select == 1);
		press(p, OK, () -> sm().m_stage == SManager.MAIN);
		assertTrue(p.until(() -> Instance.m_instance.mainstage.index == 2, 20000));
		p.frames(20);
		// The loaded game must match the state captured right after the save, field for field.
		assertEquals(saved, snapshot(sm()));
	}

	static Menu menu(Object stage) {
		return (Menu) get(stage, "menu");
	}


	/** the open payment dialog offers only "返回": the left key does nothing, the right key leaves it unpaid */
	void refuse() {
		assertTrue(p.until(() -> sm().waitPayresult, 5000));
		Object d = sm().bw_paysms;
		// its text is built (item text "" with hidden strings, then the answer)
		assertTrue(p.until(() -> get(d, "m_text") != null, 5000));
		assertEquals(true, get(d, "m_NotSendChargeSMS"));
		assertEquals("支付服务不可用。", get(d, "sms_text"));
		assertEquals(Color.BLACK, p.screen().getPixel(240, 160)); // the dialog covers the game
		p.key(LEFT_SOFT);
		p.frames(5);
		assertTrue(sm().waitPayresult);
		p.touch(475, 315); // the bottom-right corner: "返回"
		assertTrue(p.until(() -> !sm().waitPayresult, 5000));
		// result stays 0: the purchase was not paid.
		assertEquals(0, sm().result);
	}

	static void assertNothingBought() {
		// Compared with all-zero arrays of the same length: neither Tool has a purchase flag set.
		assertArrayEquals(new byte[Tool.MessageBoolean.length], Tool.MessageBoolean);
		assertArrayEquals(new byte[com.game.smsones.Tool.MsgBoolean.length], com.game.smsones.Tool.MsgBoolean);
	}

	@Test
	public void shortOfMoneyTheDialogIsLeftUnpaidTwiceAndAfterARestart() {
		start();
		newGame(RIGHT_SOFT);
		for (int i = 0; i < 3; i++) { // twice on the same dialog object, then in a new process
			if (i == 2) {
				restart();
				newGame(0);
				assertNothingBought();
			}
			synchronized (p.m) {
				sm().money = 10;
				// 10 money is below the 80 price, so the purchase goes on to the payment dialog.
				sm().appendCommand(new String[] { "shop", "0", "10" }, false); // a sword costs 80
			}
			assertTrue(p.until(() -> sm().m_stage == SManager.SHOP, 5000));
			Menu shop = menu(Instance.m_instance.shopstage);
			press(p, OK, () -> shop.menu == 2); // the yes/no confirm, opening
			press(p, OK, () -> sm().text.saying.contains("金钱不足"));
			info("金钱不足");
			refuse();
			info("短信发送失败");
			// The refused payment leaves money at 10 and the item count at the 1 held before.
			assertEquals(10, sm().money);
			assertEquals(1, Resource.getItem(10).count);
			assertNothingBought();
			press(p, RIGHT_SOFT, () -> sm().m_stage == SManager.MAIN);
		}
	}
}
