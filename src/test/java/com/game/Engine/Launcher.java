// Launcher: runs the game under Robolectric in real time, plays an input script and saves what the
// screen shows as PNG files. Not part of the normal test run; start it with
//   mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.input=<file>
// Properties: launch.input (script; without it: wait 1000, shot start), launch.ui=MainUI (the touch
// test screen instead of the game), launch.out (folder for the PNGs, default target/shots).
// Script, one step a line: wait <ms> | key <up|down|left|right|ok|soft1|soft2|back|menu|a character|
// an Android key code> | touch <x> <y> (press and release) | press|release|drag <x> <y> | shot <name> |
// # comment. Coordinates are the game's 480x320; key and touch hold for 120 ms.
package com.game.Engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class Launcher {
	Midlet act;
	Manager m;
	File out;
	int logged;
	/** how long a key or a touch is held, as a player's would be: a few frames */
	static final int HOLD = 120;

	@Test
	public void run() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Midlet.class);
		if (System.getProperty("launch.ui") != null)
			it.putExtra("ui", System.getProperty("launch.ui"));
		ActivityController<Midlet> c = Robolectric.buildActivity(Midlet.class, it).setup();
		act = c.get();
		m = Midlet.m_Manager;
		out = new File(System.getProperty("launch.out", "target/shots"));
		out.mkdirs();
		String in = System.getProperty("launch.input");
		List<String> steps = in == null ? Arrays.asList("wait 1000", "shot start")
				: Files.readAllLines(Paths.get(in), StandardCharsets.UTF_8);
		for (String s : steps) {
			s = s.trim();
			if (s.length() > 0 && !s.startsWith("#"))
				step(s.split("\\s+"));
			printLog();
		}
		c.pause().stop().destroy();
		printLog();
	}

	void step(String[] a) throws Exception {
		switch (a[0]) {
		case "wait": idle(Long.parseLong(a[1])); break;
		case "key": key(keyCode(a[1])); break;
		case "touch": touch(MotionEvent.ACTION_DOWN, a); idle(HOLD); touch(MotionEvent.ACTION_UP, a); break;
		case "press": touch(MotionEvent.ACTION_DOWN, a); break;
		case "release": touch(MotionEvent.ACTION_UP, a); break;
		case "drag": touch(MotionEvent.ACTION_MOVE, a); break;
		case "shot": shot(a[1]); break;
		default: throw new IllegalArgumentException("unknown step " + a[0]);
		}
		idle(0);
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

	void key(int code) throws InterruptedException {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(HOLD);
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** game pixel (x, y) -> the middle of its view pixels */
	void touch(int action, String[] a) {
		float x = (Integer.parseInt(a[1]) + 0.5f) * m.scaleX(), y = (Integer.parseInt(a[2]) + 0.5f) * m.scaleY();
		long t = SystemClock.uptimeMillis();
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** real time passes: the game thread runs, the main looper is idled */
	void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	/** after two more frames, the back buffer as out/<name>.png */
	void shot(String name) throws Exception {
		int f = m.m_frames;
		long end = System.currentTimeMillis() + 5000;
		while (m.m_frames < f + 2 && System.currentTimeMillis() < end)
			idle(10);
		Bitmap b;
		synchronized (m) {
			b = m.m_screen.copy(Bitmap.Config.ARGB_8888, false);
		}
		File f2 = new File(out, name + ".png");
		FileOutputStream o = new FileOutputStream(f2);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		System.out.println("shot " + f2.getPath());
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
