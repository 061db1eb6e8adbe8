// Midlet: the Android Activity. It makes the Manager (the screen), starts the game's Instance
// (or only the MainUI test screen when the Intent has "ui" = "MainUI"), turns Android keys into the
// game's codes, and passes pause/resume on. Settings come from the class-path file /game.jad.
package com.game.Engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import java.util.Hashtable;

public class Midlet extends Activity {
	public static Midlet instance;
	public static Manager m_Manager;
	/**
	 * The table is filled on the first getJadInfo call and kept for the life of the process.
	 */
	private static Hashtable m_jad;

	protected void onCreate(Bundle state) {
		super.onCreate(state);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		// The Manager exists before the game's Init, so Init can add UIs and set the font and
		// buffer on it.
		m_Manager = new Manager(this);
		Manager.m_midp = this;
		setContentView(m_Manager);
		// The test path activates MainUI directly and creates no IInstance, so pause and onDestroy
		// skip the instance calls.
		if ("MainUI".equals(getIntent().getStringExtra("ui"))) {
			Framework ui = new com.weltetia.Other.MainUI();
			m_Manager.addUI(ui);
			m_Manager.changeActiveUI(ui);
		} else {
			IInstance game = new com.weltetia.Other.Instance();
			m_Manager.m_instance = game;
			// Init runs on the UI thread before any game thread exists; the first frame comes
			// after onResume.
			game.Init(m_Manager);
		}
	}

	protected void onResume() {
		super.onResume();
		// Each resume starts a fresh game thread and resumes any paused sound.
		m_Manager.pause(false);
	}

	protected void onPause() {
		// The game thread is stopped and joined before the Activity finishes pausing.
		m_Manager.pause(true);
		super.onPause();
	}

	protected void onDestroy() {
		// By this point onPause has already stopped the game thread, so Release does not run
		// alongside a frame.
		m_Manager.m_sound.stopSound();
		if (m_Manager.m_instance != null)
			m_Manager.m_instance.Release(m_Manager);
		super.onDestroy();
	}

	public boolean onKeyDown(int code, KeyEvent e) {
		// Keys that map to 0 go to the Activity's default handling. BACK maps to -7 and is
		// consumed, so it never closes the Activity by itself.
		int k = gameKey(e);
		if (k == 0)
			return super.onKeyDown(code, e);
		// The key is only queued; the active UI gets it on the next frame, on the game thread.
		m_Manager.post(0, k, 0);
		return true;
	}

	public boolean onKeyUp(int code, KeyEvent e) {
		int k = gameKey(e);
		if (k == 0)
			return super.onKeyUp(code, e);
		m_Manager.post(1, k, 0);
		return true;
	}

	/** DPAD 19..23, ENTER 23, MENU/left soft -6, BACK/right soft -7, printable keys their character; 0 none */
	static int gameKey(KeyEvent e) {
		int c = e.getKeyCode();
		switch (c) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The DPAD key codes are Android's 19 to 23: up, down, left, right and centre.
			return c;
		case KeyEvent.KEYCODE_ENTER:
			return KeyEvent.KEYCODE_DPAD_CENTER;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		}
		// The character takes modifiers into account, so shift+a gives 'A'. A key with no
		// character gives 0 and is not handled.
		return e.getUnicodeChar();
	}

	/** the value of "key: value" in /game.jad, or null */
	public static String getJadInfo(String key) {
		// If the file is missing, the NullPointerException is swallowed and the empty table makes
		// every key null.
		if (m_jad == null) {
			Hashtable t = new Hashtable();
			try {
				java.io.InputStream in = Manager.getResourceAsStream("/game.jad");
				byte[] b = new byte[in.available()];
				in.read(b);
				// Lines split on '\n' only; the trimming drops any '\r'. The key ends at the first
				// ':', so a value may contain colons, and a later duplicate key wins.
				String[] lines = new String(b, "UTF-8").split("\n");
				for (int i = 0; i < lines.length; i++) {
					int p = lines[i].indexOf(':');
					if (p > 0)
						t.put(lines[i].substring(0, p).trim(), lines[i].substring(p + 1).trim());
				}
			} catch (Exception e) {
			}
			m_jad = t;
		}
		return (String) m_jad.get(key);
	}

	/** opens url in another app; a failure is only logged */
	public static void platformRequest(final String url) {
		// The Intent is started on the UI thread, so this can be called from the game thread and
		// returns before anything opens.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Throwable e) {
					Manager.err("platformRequest " + url + ": " + e);
				}
			}
		});
	}

	public static void exit() {
		// finish runs on the UI thread; onPause and onDestroy then stop the game thread and the
		// sound.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				instance.finish();
			}
		});
	}
}
