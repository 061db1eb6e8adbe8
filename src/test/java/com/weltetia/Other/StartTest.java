// StartTest: the app starts as the launcher starts it, through the logos and the settings, to the
// title's first-run sound prompt.
package com.weltetia.Other;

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
public class StartTest {
	Play p;

	@After
	public void close() {
		p.stop();
	}

	@Test
	public void logosThenTheTitleAsksForSound() {
		p = Play.start(null);
		// The logo screen, CWelcome, is the first active UI within 5 s.
		assertTrue(p.until(() -> p.active() instanceof CWelcome, 5000));
		// The mapping table is loaded by a later startup step, so its lookup is checked only once
		// it exists.
		assertTrue(p.until(() -> Tool.m_MappingTable != null, 20000));
		assertEquals("50", Tool.GetMappingSp2ToPng("52")); // /aaa.bin's last field, before CR LF
		// The title counts only when SManager is active and shows m_title as its current UI.
		assertTrue(p.until(() -> p.active() == Instance.m_instance.smanager
				&& Instance.m_instance.m_title != null
				&& Instance.m_instance.smanager.curUI == Instance.m_instance.m_title, 20000));
		// 251 is the title's status while the sound prompt waits; TitleTest answers the prompt
		// from there.
		assertEquals(251, Game.get(Instance.m_instance.m_title, "m_status"));
	}
}
