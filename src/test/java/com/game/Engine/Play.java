// Play: the game as a player runs it, for the launcher and the tests. The Midlet activity is built as
// Android builds it, the game thread runs in real time, keys and touches go through the Activity (so
// the engine's own translation runs), and the back buffer is what the screen shows.
package com.game.Engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Play {
	public Midlet act;
	public Manager m;
	ActivityController<Midlet> c;

	/** starts the app as the launcher does; ui "MainUI" opens the touch test screen */
	public static Play start(String ui) {
		Play p = new Play();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Midlet.class);
		if (ui != null)
			it.putExtra("ui", ui);
		p.c = Robolectric.buildActivity(Midlet.class, it).setup();
		p.act = p.c.get();
		p.m = Midlet.m_Manager;
		return p;
	}

	/** closes the app: the game thread ends, what it saved stays */
	public void stop() {
		c.pause().stop().destroy();
	}

	/** real time passes: the game thread runs, the main looper is idled */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** waits until n more frames have run (10 s at most) */
	public void frames(int n) {
		int f = m.m_frames + n;
		long end = System.currentTimeMillis() + 10000;
		while (m.m_frames < f && System.currentTimeMillis() < end)
			idle(10);
	}

	/** waits until cond holds (ms at most); its last answer */
	public boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			idle(20);
		}
		return true;
	}

	/** an Android key pressed and held for two frames, as a player's finger would */
	public void key(int code) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(2);
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(1);
	}

	/** a tap at the game's (x, y), held for two frames */
	public void touch(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** one touch event at the game's (x, y): the middle of its view pixels */
	public void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (x + 0.5f) * m.scaleX(), (y + 0.5f) * m.scaleY(), 0));
	}

	/** the screen after two more frames */
	public Bitmap screen() {
		frames(2);
		synchronized (m) {
			return m.m_screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** the UI the engine runs now */
	public Framework active() {
		return m.m_active;
	}
}
