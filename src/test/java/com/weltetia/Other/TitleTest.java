// TitleTest: the title screen's jobs as a player reaches them from the start (S_Title as Midlet,
// SManager and the engine join them): the sound prompt, "touch to continue", new game, load, help
// and about, sound settings, exit, the game-centre logo and the WAP entry.
package com.weltetia.Other;

import static android.view.KeyEvent.*;
import static com.weltetia.Other.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.game.Engine.CHelpUI;
import com.game.Engine.Play;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class TitleTest {
	Play p;

	/**
	 * m_GoWap is static and one test sets it, so it is cleared here before the next test builds
	 * its title menu.
	 */
	@After
	public void close() {
		Tool.m_GoWap = false;
		p.stop();
	}

	void keys(int... codes) {
		for (int c : codes) {
			p.key(c);
			// After each key, waits for the script's command queue to empty and the text box to
			// allow control, so the next key is not taken mid-step.
			assertTrue(p.until(() -> sm().commandqueue.size() == 0 && sm().text.canControl(), 10000));
		}
	}

	boolean onMap() {
		// On the map: the main stage is current, no commands are queued and there is a hero sprite
		// at index 0.
		return p.until(() -> sm().curUI == Instance.m_instance.mainstage && sm().commandqueue.size() == 0
				&& Instance.m_instance.mainstage.getSprite(0) != null, 20000);
	}

	/** the load menu's slot labels */
	static String names(S_Title t) {
		String s = "";
		for (Object o : (Vector) get(t, "vsave"))
			s += " " + ((Item) o).name;
		// Labels are joined by spaces and the leading one is trimmed; empty slots read 无, so three
		// empty slots give 无 无 无.
		return s.trim();
	}

	String opened() {
		// Robolectric hands out each started activity once, so two calls see two separate starts;
		// null means none was started.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return it == null ? null : it.getAction() + " " + it.getDataString();
	}

	/** from the start: the sound prompt answered with key, then "touch to continue" */
	void toMenu(int key) {
		p = Play.start(null);
		titleMenu(p, key);
	}

	@Test
	public void soundOnThenNewGameReachesTheMap() {
		toMenu(KEYCODE_SOFT_LEFT);
		assertFalse(p.m.m_sound.getMute());
		assertEquals(0, p.m.m_sound.getSoundId());
		assertTrue(Tool.m_nVolume > 0);
		keys(KEYCODE_DPAD_CENTER);
		assertTrue(onMap());
		Sprite hero = Instance.m_instance.mainstage.getSprite(0);
		assertEquals(13, hero.cx);
		assertEquals(9, hero.cy);
		// back to the title from the in-game menu, again a new game: the on-screen keys show
		keys(KEYCODE_SOFT_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER, KEYCODE_SOFT_LEFT);
		assertTrue(title(p, 1));
		keys(KEYCODE_DPAD_CENTER);
		assertTrue(onMap());
		assertFalse(Tool.isHideVkey);
	}

	@Test
	public void soundOffIsKeptTheNextStartSkipsThePromptAndLoadsTheSavedSlot() {
		toMenu(KEYCODE_SOFT_RIGHT);
		assertTrue(p.m.m_sound.getMute());
		assertEquals(0, Tool.m_nVolume);
		S_Title t = Instance.m_instance.m_title;
		Menu menu = (Menu) get(t, "menu");
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		// Menu level 2 is the load list; after the empty-slot message, two right soft keys bring
		// it back to level 1.
		assertEquals(2, menu.menu);
		assertEquals("无 无 无", names(t));
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(p.until(() -> Tool.m_TextInfo[25].equals(sm().text.saying), 5000));
		keys(KEYCODE_SOFT_RIGHT, KEYCODE_SOFT_RIGHT);
		assertEquals(1, menu.menu);
		// a new game, one step, saved in slot 1 from the in-game menu
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
		assertTrue(onMap());
		keys(KEYCODE_DPAD_LEFT);
		Sprite hero = Instance.m_instance.mainstage.getSprite(0);
		// A tile is 24 pixels: offsetx 288 for cx 12 means the step left has finished, not just
		// begun.
		assertTrue(p.until(() -> hero.cx == 12 && hero.offsetx == 12 * 24, 5000));
		keys(KEYCODE_SOFT_LEFT);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.menustage, 5000));
		// Five steps down reach the save row; the two centers then save into slot 1, whose label
		// m_RmsDateInfo[0] holds.
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN,
				KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER);
		String date = sm().m_RmsDateInfo[0];
		assertNotEquals("无", date);
		p.stop();
		p = Play.start(null);
		assertTrue(p.until(() -> status() > 0, 30000));
		// With sound answered before, the next start goes straight to status 1 with mute and
		// volume 0 kept.
		assertEquals(1, status()); // no prompt
		assertTrue(p.m.m_sound.getMute());
		assertEquals(0, Tool.m_nVolume);
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		assertEquals(date + " 无 无", names(Instance.m_instance.m_title));
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(onMap());
		Sprite h = Instance.m_instance.mainstage.getSprite(0);
		// The loaded hero stands at 12, 9, where the save was made, not at the new-game 13, 9.
		assertEquals(12, h.cx);
		assertEquals(9, h.cy);
	}

	@Test
	public void helpAboutScrollAndBackAndTheVolumeKeptOrRestored() throws Exception {
		p = Play.start(null); // keys alone, no touch
		assertTrue(title(p, 251));
		p.key(KEYCODE_SOFT_RIGHT);
		assertTrue(title(p, 256));
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(title(p, 1));
		// Rows are counted by the downs: one to load, then help, then about, then the settings;
		// the selection stays put across each help screen.
		keys(KEYCODE_DPAD_DOWN);
		for (int i = 0; i < 2; i++) {
			keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
			assertTrue(p.until(() -> p.active() instanceof CHelpUI, 5000));
			assertEquals(i == 0, get(p.active(), "m_help"));
			Object text = get(p.active(), "m_text");
			assertTrue(((Vector) get(text, "m_lines")).size() > 4);
			if (i == 0) {
				keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
				assertTrue((Integer) get(text, "m_top") > 0);
			}
			p.key(KEYCODE_BACK);
			assertTrue(p.until(() -> p.active() == sm(), 5000));
			assertEquals(1, status());
		}
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		assertEquals(255, status());
		keys(KEYCODE_DPAD_RIGHT);
		assertEquals(1, Tool.m_nVolume);
		assertFalse(p.m.m_sound.getMute());
		assertEquals(0, p.m.m_sound.getSoundId());
		for (int i = 0; i < 9; i++)
			keys(KEYCODE_DPAD_RIGHT);
		// Ten steps right from 0 stop at 9: the volume caps there.
		assertEquals(9, Tool.m_nVolume);
		keys(KEYCODE_DPAD_CENTER);
		// Center keeps the new volume; a second center reopens the settings on the same row.
		assertEquals(1, status());
		assertEquals(9, Tool.m_nVolume);
		keys(KEYCODE_DPAD_CENTER);
		for (int i = 0; i < 10; i++)
			keys(KEYCODE_DPAD_LEFT);
		assertEquals(0, Tool.m_nVolume);
		assertTrue(p.m.m_sound.getMute());
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(1, status());
		// Right soft cancels: volume 9 and sound come back, though the left steps had reached 0
		// and mute.
		assertEquals(9, Tool.m_nVolume);
		assertFalse(p.m.m_sound.getMute());
		assertEquals(0, p.m.m_sound.getSoundId());
	}

	@Test
	public void gameCentreExitPromptWapEntryAndANewsPageWithItsLink() {
		toMenu(KEYCODE_SOFT_RIGHT);
		PrintStream out = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			p.touch(50, 300);
		} finally {
			System.setOut(out);
		}
		assertTrue(b.toString().contains("WebNetInterface stand-in"));
		p.frames(3);
		assertEquals(1, status());
		assertEquals(0xff3c60aa, p.screen().getPixel(290, 300)); // the sixth row's strip, whole
		p.touch(360, 305); // the sixth row
		// Touching the sixth row gives its prompt, status 100; right soft returns to 1.
		assertEquals(100, status());
		keys(KEYCODE_SOFT_RIGHT);
		assertEquals(1, status());
		// GoWap: a seventh entry "7" before exit, reached by keys only
		SManager old = sm();
		synchronized (p.m) {
			Tool.m_GoWap = true;
			// Reset under the engine lock rebuilds SManager and the title, which then reads
			// m_GoWap.
			Instance.m_instance.reset();
		}
		assertTrue(p.until(() -> sm() != old && status() == 1, 20000));
		assertEquals(7, ((String[]) get(Instance.m_instance.m_title, "Menu")).length);
		// From the first row, up wraps to exit and up again reaches the seventh entry; it opens
		// the address and the title stays at 1.
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
		assertTrue(p.until(() -> "android.intent.action.VIEW http://127.0.0.1/".equals(opened()), 5000));
		assertEquals(1, status());
		keys(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
		// One down lands on exit, which here shows page 252 with a 下载 key and the page's address.
		assertTrue(p.until(() -> status() == 252, 5000));
		S_Title t = Instance.m_instance.m_title;
		assertEquals("下载", get(t, "m_LeftText"));
		assertEquals("http://127.0.0.1/", get(t, "m_WapUrl"));
		String line = ((Vector) get(get(t, "m_textinfo"), "m_lines")).elementAt(0).toString();
		assertTrue(line, line.startsWith("感谢游玩") || line.startsWith("青石村的故事"));
		p.key(KEYCODE_DPAD_CENTER);
		assertTrue(p.until(() -> p.act.isFinishing(), 5000));
		assertEquals("android.intent.action.VIEW http://127.0.0.1/", opened());
	}

	@Test
	public void withoutNewsOrOnTheExitPromptsOkTheGameEnds() {
		toMenu(KEYCODE_SOFT_RIGHT);
		// m_urllist is static, so it outlives restarting Play; here it holds a message with empty
		// further fields, which gives a page without a link.
		SManager.m_urllist = new Vector(java.util.Arrays.asList("没有链接的消息", "", ""));
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
		assertTrue(p.until(() -> status() == 252, 5000));
		p.touch(20, 310); // where 下载 would be: the page stays
		p.frames(3);
		assertEquals(252, status());
		p.key(KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> p.act.isFinishing(), 5000));
		p.stop();
		p = Play.start(null);
		assertTrue(title(p, 1));
		SManager.m_urllist = null;
		// With no news, the exit row ends the game without showing a page.
		keys(KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
		assertTrue(p.until(() -> p.act.isFinishing(), 5000));
		p.stop();
		p = Play.start(null);
		assertTrue(title(p, 1));
		p.touch(360, 305);
		assertEquals(100, status());
		p.key(KEYCODE_SOFT_LEFT);
		assertTrue(p.until(() -> p.act.isFinishing(), 5000));
		// Nothing was started: none of the three ways out opened an address.
		assertNull(opened());
	}
}
