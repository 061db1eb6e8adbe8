// TEMPORARY exploration harness of helper "sav" (deleted before the report): Launcher steps plus restart/state.
package com.game.Engine;

import com.weltetia.Other.*;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class SavPlay {
	@Test
	public void run() throws Exception {
		String in = System.getProperty("sav.input");
		Assume.assumeTrue(in != null);
		Launcher l = new Launcher();
		l.p = Play.start(null);
		l.out = new File("/tmp/sav/shots");
		l.out.mkdirs();
		for (String s : Files.readAllLines(Paths.get(in), StandardCharsets.UTF_8)) {
			s = s.trim();
			if (s.length() == 0 || s.startsWith("#"))
				continue;
			String[] a = s.split("\\s+");
			if (a[0].equals("restart")) {
				l.p.stop();
				l.printLog();
				l.p = Play.start(null);
			} else if (a[0].equals("state")) {
				SManager sm = Instance.m_instance.smanager;
				StringBuilder b = new StringBuilder("STATE stage=" + sm.m_stage + " money=" + sm.money + " vol=" + Tool.m_nVolume
						+ " mute=" + l.p.m.m_sound.getMute() + " wait=" + sm.waitPayresult + " result=" + sm.result);
				if (Instance.m_instance.mainstage != null && Instance.m_instance.mainstage.getSprite(0) != null)
					b.append(" scene=" + Instance.m_instance.mainstage.index + " pos=" + Instance.m_instance.mainstage.getSprite(0).cx + ","
							+ Instance.m_instance.mainstage.getSprite(0).cy);
				for (Object o : sm.playerarray) {
					com.weltetia.Other.Character c = (com.weltetia.Other.Character) o;
					b.append(" [" + c.name + " lv" + c.get(0, 0) + " hp" + c.get(3, 0) + " mp" + c.get(5, 0) + " eq" + java.util.Arrays.toString(c.equip) + "]");
				}
				b.append(" items:");
				for (int i = 0; i < 40; i++) {
					Item it = Resource.getItem(i);
					if (it != null && (it.count > 0 || it.equip > 0))
						b.append(" " + i + "x" + it.count + "/" + it.equip);
				}
				b.append(" ev0=" + Resource.getEventTriggerd(0) + " mem1=" + sm.mem_stack[1] + " mb=" + java.util.Arrays.toString(Tool.MessageBoolean)
						+ " dates=" + java.util.Arrays.toString(sm.m_RmsDateInfo) + " ui=" + l.p.active());
				System.out.println(b);
			} else
				l.step(a);
			l.printLog();
		}
		l.p.stop();
		l.printLog();
	}
}
