// Manager: the engine. An Android View that owns the 480x320 back buffer, the UIs and the one game
// thread: every 1000/fps ms it hands queued input to the active UI, runs its Process, paints it (or a
// loading screen) into the back buffer, and shows the back buffer scaled to the view.
package com.game.Engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * frame and setSingleBufferOn share the Manager lock, so the back buffer cannot be replaced
 * mid-frame. Input arrives from the UI thread through post, and all UI hooks run on the game
 * thread inside frame.
 */
public class Manager extends Displayable implements Runnable {
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;
	/** width of one CJK glyph and the line height of def_font */
	public static int deffontw, deffonth;
	public static Font def_font;
	public static Midlet m_midp;

	public Sound m_sound = new Sound();

	IInstance m_instance;
	/**
	 * The help screen is never passed to addUI, so the constructor sets its m_Manager directly.
	 */
	final CHelpUI m_help = new CHelpUI();
	Framework m_active;
	/**
	 * This field is volatile because changeActiveUI may run on the UI thread, as in
	 * Midlet.onCreate, while switchUI reads it on the game thread.
	 */
	private volatile Framework m_next;
	private final Vector m_uis = new Vector();
	/**
	 * Vector's methods are synchronized, so post can add from the UI thread while frame removes
	 * without taking the Manager lock.
	 */
	private final Vector m_input = new Vector(); // int[] {type, a, b}: 0 key down, 1 key up, 2 press, 3 release, 4 drag
	private volatile boolean m_loading;
	/**
	 * run keeps looping only while this field names its own thread. Setting it to null or to a new
	 * thread ends the old loop after its current frame.
	 */
	private volatile Thread m_thread;
	private int m_fps = 20;
	volatile int m_frames;
	Bitmap m_screen;
	private Canvas m_canvas;
	float m_sx, m_sy; // view pixels per game pixel; 0 fits the view
	private int m_vx, m_vy, m_vw, m_vh;
	private final Paint m_blit = new Paint(Paint.FILTER_BITMAP_FLAG);

	public Manager(Context c) {
		super(c);
		// The font is created first, because the Graphics constructor and CHelpUI read def_font
		// and deffonth.
		setDefaultFontSize(18);
		setSingleBufferOn(480, 320);
		m_help.m_Manager = this;
	}

	public static void err(String s) {
		Log.w("game", s);
	}

	/** the whole class-path file ('/' in front optional), or null when missing */
	public static java.io.InputStream getResourceAsStream(String path) {
		// Class.getResourceAsStream treats a leading '/' as absolute, so one is added when
		// missing.
		java.io.InputStream in = Manager.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		if (in == null)
			return null;
		// The file is copied into memory so that available() reports its full length; callers read
		// whole files with one read of that size.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				out.write(b, 0, n);
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public static Image createImage(String path) {
		return Image.createImage(path);
	}

	/** the billing and shortcut parameters have no use here */
	public void InitEngine(EngineParams ep) {
	}

	/** the back buffer's size is the game's screen size */
	public synchronized void setSingleBufferOn(int w, int h) {
		// Each call makes a new back buffer and also resets the viewport to the whole buffer,
		// undoing setViewPortSize.
		m_screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_screen);
		SCREEN_WIDTH = Framework.SCREEN_WIDTH = m_vw = w;
		SCREEN_HEIGHT = Framework.SCREEN_HEIGHT = m_vh = h;
	}

	public void setFPS(int fps) {
		m_fps = fps;
	}

	public int getFPS() {
		return m_fps;
	}

	public void setDefaultFontSize(int size) {
		def_font = new Font(size);
		deffontw = def_font.charWidth('中');
		deffonth = def_font.getHeight();
	}

	public int getFontH() {
		return deffonth;
	}

	public int getPhysicalResolutionWidth() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	public int getPhysicalResolutionHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/** the part of the back buffer shown (the flag is not used) */
	public void setViewPortSize(int w, int h, boolean unused) {
		m_vw = w;
		m_vh = h;
	}

	/** where the shown part sits, in game pixels */
	public void setViewPortPos(int x, int y) {
		m_vx = x;
		m_vy = y;
	}

	/** view pixels per game pixel; touches are divided back */
	public void setScaleSize(float sx, float sy) {
		m_sx = sx;
		m_sy = sy;
	}

	/** bitmaps are kept as decoded either way */
	public void OptimizerBitmap(boolean on) {
	}

	public IInstance getInstance() {
		return m_instance;
	}

	public void addUI(Framework ui) {
		ui.m_Manager = this;
		m_uis.addElement(ui);
	}

	/** drops every UI added; the active one stays until the next change */
	public void resetAll() {
		m_uis.removeAllElements();
	}

	/** from the next step of the game thread on: old ReleaseResource, then new CreateResource */
	public void changeActiveUI(Framework ui) {
		// This only records the UI; it takes effect at the next switchUI inside frame. A second
		// call before then replaces the first.
		m_next = ui;
	}

	/** the help (true) or about (false) screen over the active UI; its -7 comes back */
	public void changeActiveHelpUI(boolean help) {
		m_help.m_help = help;
		// The back UI is whatever is active at the call, so a UI pending in m_next is skipped.
		m_help.m_back = m_active;
		m_next = m_help;
	}

	/** while on, the active UI's loading() is drawn instead of paint() */
	public void showLoading(boolean on) {
		m_loading = on;
	}

	/** a game key code straight to the active UI */
	public void keyPressed(int key) {
		// Unlike queued input, this runs on the caller's thread, outside frame's lock.
		if (m_active != null)
			m_active.keyPressed(key);
	}

	private void switchUI() {
		Framework ui = m_next, old = m_active;
		if (ui == null)
			return;
		m_next = null;
		if (old != null) {
			// Example: with A active, opening help gives A.hideNotify and help.CreateResource.
			// Then -7 gives help.ReleaseResource and A.showNotify, and A never reloads.
			if (ui == m_help)
				old.hideNotify(); // the help screen lies over it
			else
				old.ReleaseResource();
		}
		m_active = ui;
		// Only the return from help to the UI it covered skips CreateResource. Every other change
		// gets a full CreateResource.
		if (old == m_help && ui == m_help.m_back)
			ui.showNotify();
		else
			ui.CreateResource();
	}

	/**
	 * The event array is {type, a, b}. Key events leave b at 0.
	 */
	void post(int type, int a, int b) {
		m_input.addElement(new int[] { type, a, b });
	}

	/** one step of the game */
	synchronized void frame() {
		try {
			// Changes requested outside the game thread take effect before any queued input is
			// delivered.
			switchUI();
			while (m_input.size() > 0) {
				// Events are handled in arrival order. With no active UI they are dropped.
				int[] e = (int[]) m_input.remove(0);
				Framework ui = m_active;
				if (ui == null)
					continue;
				switch (e[0]) {
				case 0: ui.keyPressed(e[1]); break;
				case 1: ui.keyReleased(e[1]); break;
				case 2: ui.pointerPressed(e[1], e[2]); break;
				case 3: ui.pointerReleased(e[1], e[2]); break;
				default: ui.pointerDragged(e[1], e[2]);
				}
				// Switching after each event sends later events in the same batch to the new UI,
				// not to the one that asked to leave.
				switchUI();
			}
			if (m_active != null)
				m_active.Process();
			// This switch lets a change made in Process paint this frame, with its CreateResource
			// already run.
			switchUI();
			Graphics g = new Graphics(m_canvas);
			// While showLoading is on, or when there is no active UI, the UI's loading() gets the
			// first chance to draw.
			if (m_active != null && !m_loading)
				m_active.paint(g);
			else if (m_active == null || !m_active.loading(g)) {
				// This is the engine's own loading screen. It is drawn when loading() returns
				// false or there is no active UI.
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0xffffff);
				g.drawString("读取中...", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		} catch (Throwable t) {
			// Any Throwable is only logged, so one failing frame neither stops the thread nor
			// skips the invalidate below.
			Log.e("game", "frame", t);
		}
		m_frames++;
		// postInvalidate can be called from the game thread; onDraw then runs on the UI thread and
		// shows the buffer.
		postInvalidate();
	}

	public void run() {
		while (m_thread == Thread.currentThread()) {
			long t = System.currentTimeMillis();
			frame();
			// The remaining frame budget is slept, and at least 1 ms. For example, at 20 fps the
			// budget is 50 ms, so a 30 ms frame sleeps 20 ms.
			long d = 1000 / m_fps - (System.currentTimeMillis() - t);
			try {
				Thread.sleep(d > 1 ? d : 1);
			} catch (InterruptedException e) {
				// An interrupt ends the loop for good; only pause(false) starts a new thread.
				return;
			}
		}
	}

	/** pause (true) or resume (false): the game thread stops or starts */
	void pause(boolean pause) {
		Thread t = m_thread;
		// Clearing the field before the join makes run leave its loop. Waiting up to 2 s lets the
		// last frame finish before hideNotify and the sound pause.
		m_thread = null;
		if (pause && t != null) {
			try {
				t.join(2000);
			} catch (InterruptedException e) {
			}
		}
		// Event 3 means pause and 2 means resume, as IInstance lists. The MainUI test path has no
		// instance.
		if (m_instance != null)
			m_instance.SysEvent(pause ? 3 : 2, 0);
		if (m_active != null) {
			if (pause)
				m_active.hideNotify();
			else
				m_active.showNotify();
		}
		m_sound.pause(pause);
		if (!pause) {
			// onResume also follows onCreate, so this is where the first game thread starts. As a
			// daemon, it does not keep the process alive.
			m_thread = new Thread(this, "game");
			m_thread.setDaemon(true);
			m_thread.start();
		}
	}

	float scaleX() {
		// A scale of 0 stretches the viewport over the view. For example, a 1280x720 view and a
		// 480x320 viewport give 2.667 by 2.25.
		return m_sx > 0 ? m_sx : getWidth() / (float) m_vw;
	}

	float scaleY() {
		return m_sy > 0 ? m_sy : getHeight() / (float) m_vh;
	}

	public boolean onTouchEvent(MotionEvent e) {
		// View pixels are divided by the scale and then shifted by the viewport position,
		// reversing onDraw. For example, scale 2 and m_vx 0 map x 200 to 100.
		int x = (int) (e.getX() / scaleX()) - m_vx, y = (int) (e.getY() / scaleY()) - m_vy;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: post(2, x, y); break;
		case MotionEvent.ACTION_MOVE: post(4, x, y); break;
		case MotionEvent.ACTION_UP:
		// A cancel is sent as a release, so a UI never waits for an up that will not come.
		case MotionEvent.ACTION_CANCEL: post(3, x, y); break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	protected void onDraw(Canvas c) {
		c.scale(scaleX(), scaleY());
		// The top-left m_vw x m_vh of the buffer is drawn at the viewport position, with bitmap
		// filtering applied by the scale.
		c.drawBitmap(m_screen, new Rect(0, 0, m_vw, m_vh), new Rect(m_vx, m_vy, m_vx + m_vw, m_vy + m_vh), m_blit);
	}
}
