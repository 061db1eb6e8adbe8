// Framework: base of every screen (UI) the Manager runs; all hooks do nothing here.
package com.game.Engine;

public class Framework {
	/**
	 * Manager.setSingleBufferOn overwrites both sizes, and the Manager constructor calls it with
	 * 480x320.
	 */
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;

	/** set by Manager.addUI */
	public Manager m_Manager;

	/**
	 * Manager.switchUI calls this when the UI becomes active and ReleaseResource when it is
	 * replaced. The help screen instead gets hideNotify and showNotify on the UI it covers.
	 */
	public void CreateResource() {
	}

	public void ReleaseResource() {
	}

	/** one frame of logic */
	public void Process() {
	}

	public void paint(Graphics g) {
	}

	/** drawn instead of paint while Manager.showLoading(true); false lets the engine draw its own */
	public boolean loading(Graphics g) {
		return false;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}

	public void onActive(boolean active) {
	}

	/** the codes reaching keyPressed are already game codes (19..23, -6, -7, characters) */
	public int getGameAction(int keyCode) {
		return keyCode;
	}

	/**
	 * These static shortcuts always measure with Manager.def_font, whatever font a Graphics
	 * currently has set.
	 */
	public static void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}

	public static int stringWidth(String s) {
		return Manager.def_font.stringWidth(s);
	}
}
