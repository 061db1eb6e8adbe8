// Game: the helpers the game tests share (static only): the manager, a private field, a party member,
// the title's state, a key pressed until it takes, and a new game from the title as a player starts it.
package com.weltetia.Other;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static org.junit.Assert.assertTrue;

import com.game.Engine.Midlet;
import com.game.Engine.Play;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

public class Game {
	/**
	 * The manager of the single Instance; it can be null before the game has created it, which
	 * status and MenuTest.keysFree check.
	 */
	static SManager sm() {
		return Instance.m_instance.smanager;
	}

	/** a private field of the game's, null if there is none */
	static Object get(Object o, String name) {
		try {
			// getDeclaredField sees only fields declared on the object's own class, not inherited
			// ones; every failure becomes null.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			return null;
		}
	}

	static Character member(int i) {
		return (Character) sm().playerarray.elementAt(i);
	}

	/** the title's state once it takes keys (-1 before, or off the title) */
	static int status() {
		// Reads curUI, m_ext and m_status while holding Midlet.m_Manager, so code that
		// synchronizes on the same object cannot change them between the reads.
		synchronized (Midlet.m_Manager) {
			S_Title t = Instance.m_instance.m_title;
			CExtern e = sm() != null && sm().curUI == t ? (CExtern) get(t, "m_ext") : null;
			// Off the title, before m_ext exists, or while it cannot take keys, the answer is -1.
			return e != null && e.canControl() ? (Integer) get(t, "m_status") : -1;
		}
	}

	/** the title takes keys in state s (30 s at most) */
	static boolean title(Play p, int s) {
		return p.until(() -> status() == s, 30000);
	}

	/** presses key (again while a list or menu opens and swallows it) until cond holds */
	static void press(Play p, int key, BooleanSupplier cond) {
		// At most five presses, each followed by a wait of up to a second; the assert then fails
		// the test if cond still does not hold.
		for (int i = 0; i < 5 && !cond.getAsBoolean(); i++) {
			p.key(key);
			p.until(cond, 1000);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** to the title's menu: a first run's sound prompt answered with key sound (0: this run has none), then
	 *  "touch to continue" */
	static void titleMenu(Play p, int sound) {
		// A run without the sound prompt goes straight to the menu wait; otherwise the prompt in
		// state 251 is answered, then the tap at (240, 200) leaves state 256.
		if (sound != 0) {
			assertTrue(title(p, 251));
			p.key(sound);
			assertTrue(title(p, 256));
			p.touch(240, 200);
		}
		assertTrue(title(p, 1));
	}

	/** the title's menu, then OK until event 0 (the new game's) has started; the caller waits for the map */
	static Play newGame(Play p, int sound) {
		titleMenu(p, sound);
		try { // a new process has no event flags; earlier tests in this JVM left theirs
			Resource.loadEvent(new DataInputStream(new ByteArrayInputStream(new byte[4])));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// OK again until event 0 is marked triggered, since a menu that opens can swallow a press.
		press(p, KEYCODE_DPAD_CENTER, () -> Resource.getEventTriggerd(0));
		return p;
	}
}
