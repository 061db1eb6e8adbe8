// ShopTest: the shop as the script's own "shop" command opens it after a new game (the village
// elder and the pedlar queue the same commands): buy, sell, and back to the map.
package com.weltetia.Other;

import static android.view.KeyEvent.*;
import static com.weltetia.Other.Game.*;
import static com.weltetia.Other.MenuTest.*;
import static org.junit.Assert.*;

import com.game.Engine.Play;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class ShopTest {
	Play p;

	@After
	public void close() {
		p.stop();
	}

	/**
	 * Starts a new game, queues the given command under the engine lock and waits until the shop
	 * is the current UI and keys are free.
	 */
	void shop(String... cmd) {
		p = newGame();
		synchronized (p.m) {
			sm().appendCommand(cmd, false);
		}
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.shopstage && keysFree(), 10000));
	}

	/** a list grows open (again after each level change) before it takes keys: a player waits */
	boolean open() {
		synchronized (p.m) {
			// The shop menu's list keeps animate set while it grows open; keys sent before it
			// clears are not taken.
			return !(Boolean) get(get(get(Instance.m_instance.shopstage, "menu"), "list"), "animate");
		}
	}

	void keys(int... codes) {
		for (int c : codes) {
			assertTrue(p.until(this::open, 5000));
			MenuTest.keys(p, c);
		}
	}

	@Test
	public void buyPaysAddsRunsItsEffectAndRefusesAFullStack() {
		shop("shop", "0", "1", "31");
		Item herb = Resource.getItem(1), pack = Resource.getItem(31);
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		// One herb at 10: money goes from 200 to 190 and herbs from 3 to 4.
		assertEquals(190, sm().money);
		assertEquals(4, herb.count);
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER); // effect 65: event 300
		// The pack costs 40 (190 to 150); it is not kept, yet herbs rise from 4 to 6.
		assertEquals(150, sm().money);
		assertEquals(6, herb.count);
		assertEquals(0, pack.count);
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
		// 99 fills the stack, so the next buy is refused with text 16 and no money is taken.
		herb.count = 99;
		assertTrue(p.until(this::open, 5000));
		says(p, Tool.m_TextInfo[16], KEYCODE_DPAD_CENTER);
		assertEquals(150, sm().money); // short of money: RestartTest
		keys(KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.mainstage, 5000));
	}

	@Test
	public void sellGivesHalfThePriceAndHidesTheWornLastCopy() {
		shop("shop", "1");
		java.util.Vector v = Instance.m_instance.shopstage.vitem;
		assertEquals(9, v.size());
		assertFalse(v.contains(Resource.getItem(12))); // the shirt is worn
		keys(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		// Selling one herb gives half its price of 10: money goes from 200 to 205 and herbs from 3
		// to 2.
		assertEquals(205, sm().money);
		assertEquals(2, Resource.getItem(1).count);
		keys(KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.mainstage, 5000));
	}
}
