// Font: a text size in the default typeface, with the J2ME measuring calls.
package com.game.Engine;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int m_ascent;
	final int m_height;

	public Font(int size) {
		m_paint.setTypeface(Typeface.DEFAULT);
		m_paint.setTextSize(size);
		Paint.FontMetricsInt fm = m_paint.getFontMetricsInt();
		// Android gives ascent as a negative offset above the baseline. Negating it lets
		// Graphics.drawString turn a top y into a baseline by adding m_ascent.
		m_ascent = -fm.ascent;
		m_height = fm.descent - fm.ascent;
	}

	/** line height */
	public int getHeight() {
		return m_height;
	}

	public synchronized int stringWidth(String s) {
		// The width is rounded up, so a measured width is never narrower than the drawn text.
		return (int) Math.ceil(m_paint.measureText(s));
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}
}
