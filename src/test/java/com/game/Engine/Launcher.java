// Launcher: runs the game under Robolectric in real time, plays an input script and saves what the
// screen shows as PNG files. Not part of the normal test run; start it with
//   mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.input=<file>
// Properties: launch.input (script; without it: a logo, then the title's first screen), launch.ui=MainUI (the touch
// test screen instead of the game), launch.out (folder for the PNGs, default target/shots).
// Script, one step a line: wait <ms> | key <up|down|left|right|ok|soft1|soft2|back|menu|a character|
// an Android key code> | touch <x> <y> (press and release) | press|release|drag <x> <y> | shot <name> |
// # comment. Coordinates are the game's 480x320; a key or a touch is held for two frames.
package com.game.Engine;


import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class Launcher {
	Play p;
	File out;
	int logged;

	@Test
	public void run() throws Exception {
		p = Play.start(System.getProperty("launch.ui"));
		out = new File(System.getProperty("launch.out", "target/shots"));
		out.mkdirs();
		String in = System.getProperty("launch.input");
		List<String> steps = in == null ? Arrays.asList("wait 1000", "shot logo", "wait 8000", "shot title")
				: Files.readAllLines(Paths.get(in), StandardCharsets.UTF_8);
		for (String s : steps) {
			s = s.trim();
			if (s.length() > 0 && !s.startsWith("#"))
				step(s.split("\\s+"));
			printLog();
		}
		p.stop();
		printLog();
	}

	void step(String[] a) throws Exception {
		switch (a[0]) {
		case "wait": p.idle(Long.parseLong(a[1])); break;
		case "key": p.key(keyCode(a[1])); break;
		case "touch": p.touch(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
		case "press": p.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
		case "release": p.touch(MotionEvent.ACTION_UP, Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
		case "drag": p.touch(MotionEvent.ACTION_MOVE, Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
		case "shot": shot(a[1]); break;
		default: throw new IllegalArgumentException("unknown step " + a[0]);
		}
		p.idle(0);
	}

	static int keyCode(String k) {
		switch (k) {
		case "up": return KeyEvent.KEYCODE_DPAD_UP;
		case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "ok": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "soft1": return KeyEvent.KEYCODE_SOFT_LEFT;
		case "soft2": return KeyEvent.KEYCODE_SOFT_RIGHT;
		case "back": return KeyEvent.KEYCODE_BACK;
		case "menu": return KeyEvent.KEYCODE_MENU;
		}
		if (k.length() > 1)
			return Integer.parseInt(k);
		int c = KeyEvent.keyCodeFromString("KEYCODE_" + k.toUpperCase());
		if (c == KeyEvent.KEYCODE_UNKNOWN)
			throw new IllegalArgumentException("no key " + k);
		return c;
	}

	/** the screen as out/<name>.png */
	void shot(String name) throws Exception {
		Bitmap b = p.screen();
		File f = new File(out, name + ".png");
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		System.out.println("shot " + f.getPath());
	}

	/** the game's log lines (tag "game") since the last call */
	void printLog() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("game");
		for (; logged < l.size(); logged++) {
			ShadowLog.LogItem i = l.get(logged);
			System.out.println("game: " + i.msg);
			if (i.throwable != null)
				i.throwable.printStackTrace(System.out);
		}
	}
}
