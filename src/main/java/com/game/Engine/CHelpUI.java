// CHelpUI: the help (/help.txt) or about (/about.txt) text screen opened by Manager.changeActiveHelpUI;
// 19/20 scroll, -7 or a tap on "返回" goes back to the UI it covers.
package com.game.Engine;

/**
 * Manager.changeActiveHelpUI sets m_help and m_back and then activates this one instance, so
 * CreateResource below always sees the flags for the screen being opened.
 */
public class CHelpUI extends Framework {
	boolean m_help = true;
	/**
	 * The UI this screen covers. Manager.switchUI only calls hideNotify on that UI when the help
	 * opens, so its resources are still loaded when -7 switches back to it.
	 */
	Framework m_back;
	private CStaticText m_text;

	public void CreateResource() {
		String s = "";
		try {
			// Manager.getResourceAsStream returns an in-memory copy, so available() is the whole
			// length and one read fills b. A missing file makes in null, and the swallowed
			// exception leaves s empty.
			java.io.InputStream in = Manager.getResourceAsStream(m_help ? "/help.txt" : "/about.txt");
			byte[] b = new byte[in.available()];
			in.read(b);
			s = new String(b, "UTF-8");
		} catch (Exception e) {
		}
		int h = Manager.deffonth;
		m_text = new CStaticText();
		// The box lies 6 px inside the frame drawn by paint, from below the title line to above
		// the 返回 line. Anchor 18 is TOP|LEFT, so lines are left-aligned. With deffonth 21 the box
		// is 456x252.
		m_text.setScrollableText(s, 12, h + 14, SCREEN_WIDTH - 24, SCREEN_HEIGHT - 2 * h - 26, 2, 0xffffff, 18, true);
	}

	public void ReleaseResource() {
		m_text = null;
	}

	public void paint(Graphics g) {
		int h = Manager.deffonth;
		g.setColor(0x102040);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0x6080c0);
		g.drawRect(6, h + 8, SCREEN_WIDTH - 13, SCREEN_HEIGHT - 2 * h - 15);
		g.setColor(0xffff80);
		g.drawString(m_help ? "帮助" : "关于", SCREEN_WIDTH / 2, 4, Graphics.HCENTER);
		m_text.draw(g);
		g.setColor(0xffffff);
		g.drawString("返回", SCREEN_WIDTH - 6, SCREEN_HEIGHT - 3, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public void keyPressed(int key) {
		if (key == -7)
			m_Manager.changeActiveUI(m_back);
		else
			m_text.keyPressed(key);
	}

	public void pointerPressed(int x, int y) {
		// The 返回 tap area is the bottom-right corner, three CJK glyphs wide and one line plus 8 px
		// tall. Every other tap goes to the text box.
		if (x > SCREEN_WIDTH - 3 * Manager.deffontw && y > SCREEN_HEIGHT - Manager.deffonth - 8)
			keyPressed(-7);
		else
			m_text.pointerPressed(x, y);
	}
}
