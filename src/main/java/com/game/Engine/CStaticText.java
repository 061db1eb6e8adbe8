// CStaticText: a box of wrapped text that scrolls by line or page (keys 19/20/23, taps).
package com.game.Engine;

import java.util.Vector;

public class CStaticText {
	private Vector m_lines;
	/**
	 * m_top is the index of the first line shown. m_rows is how many lines fit in the box at once.
	 */
	private int m_x, m_y, m_w, m_h, m_gap, m_color, m_anchor, m_top, m_rows;
	private boolean m_bar;

	/**
	 * text wraps at the box width ('\n' breaks); gap: pixels between lines; anchor: HCENTER/RIGHT
	 * align each line, VCENTER/BOTTOM place a text that fits; bar: a scroll bar when it does not fit
	 */
	public void setScrollableText(String text, int x, int y, int w, int h, int gap, int color, int anchor,
			boolean bar) {
		m_x = x;
		m_y = y;
		m_w = w;
		m_h = h;
		m_gap = gap;
		m_color = color;
		m_anchor = anchor;
		m_bar = bar;
		m_top = 0;
		// A gap is needed only between lines, so h gets one extra gap before dividing. For
		// example, h 252, gap 2 and line height 21 give 254/23 = 11 rows, and at least one row is
		// always kept.
		m_rows = Math.max(1, (h + gap) / (Manager.deffonth + gap));
		m_lines = new Vector();
		StringBuffer line = new StringBuffer();
		// When there is a scroll bar, 4 px are kept free for it, so text never runs under it.
		int lw = 0, max = w - (bar ? 4 : 0);
		for (int i = 0; text != null && i < text.length(); i++) {
			char c = text.charAt(i);
			int cw = Manager.def_font.charWidth(c);
			// A line is broken before the character that would overflow, and only if the line
			// already holds something. A glyph wider than the box therefore gets a line of its own
			// instead of producing endless empty lines.
			if (c == '\n' || lw + cw > max && line.length() > 0) {
				m_lines.addElement(line.toString());
				line.setLength(0);
				lw = 0;
			}
			// '\n' only ends a line and '\r' is dropped, so CRLF text gives the same lines as LF
			// text.
			if (c != '\n' && c != '\r') {
				line.append(c);
				lw += cw;
			}
		}
		// The last line is always added. Empty or null text gives one empty line, and a trailing
		// '\n' gives an empty last line.
		m_lines.addElement(line.toString());
	}

	public void draw(Graphics g) {
		if (m_lines == null)
			return;
		// The caller's clip and font are saved here and restored at the end, so drawing the box
		// leaves the Graphics as it was.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		Font f = g.getFont();
		g.setClip(m_x, m_y, m_w, m_h);
		g.setFont(Manager.def_font);
		g.setColor(m_color);
		int lh = Manager.deffonth + m_gap, n = Math.min(m_rows, m_lines.size() - m_top), y = m_y;
		// Vertical anchoring applies only when every line is shown. The +m_gap drops the gap after
		// the last line. For example, VCENTER with 3 lines of 23 px in h 100 starts at
		// (100-69+2)/2 = 16.
		if (n == m_lines.size())
			y += (m_anchor & Graphics.VCENTER) != 0 ? (m_h - n * lh + m_gap) / 2
					: (m_anchor & Graphics.BOTTOM) != 0 ? m_h - n * lh + m_gap : 0;
		// Only the horizontal anchor bits are passed on, so y is always the top of each line.
		int x = (m_anchor & Graphics.HCENTER) != 0 ? m_x + m_w / 2 : (m_anchor & Graphics.RIGHT) != 0 ? m_x + m_w : m_x;
		for (int i = 0; i < n; i++)
			g.drawString((String) m_lines.elementAt(m_top + i), x, y + i * lh, m_anchor & (Graphics.HCENTER | Graphics.RIGHT));
		if (m_bar && m_lines.size() > m_rows)
			g.fillRect(m_x + m_w - 2, m_y + m_h * m_top / m_lines.size(), 2, m_h * m_rows / m_lines.size());
		g.setClip(cx, cy, cw, ch);
		g.setFont(f);
	}

	/** 19 a line up, 20 a line down, 23 the next page */
	public void keyPressed(int key) {
		if (key == 19 || key == 20)
			scrollText(key == 19);
		else if (key == 23)
			nextPage();
	}

	/** one line */
	public void scrollText(boolean up) {
		scrollTo(m_top + (up ? -1 : 1));
	}

	public void nextPage() {
		scrollTo(m_top + m_rows);
	}

	/** the last line is in view */
	public boolean isBottom() {
		return m_lines == null || m_top + m_rows >= m_lines.size();
	}

	/** a tap in the box's upper half pages back, in the lower half on */
	public void pointerPressed(int x, int y) {
		// Taps outside the box are ignored.
		if (x >= m_x && x < m_x + m_w && y >= m_y && y < m_y + m_h)
			scrollTo(m_top + (y < m_y + m_h / 2 ? -m_rows : m_rows));
	}

	private void scrollTo(int top) {
		// m_top is clamped to 0..size-rows, so the last page is always full. When the text has
		// fewer lines than rows, the upper bound is negative and Math.max keeps it at 0.
		if (m_lines != null)
			m_top = Math.max(0, Math.min(top, m_lines.size() - m_rows));
	}
}
