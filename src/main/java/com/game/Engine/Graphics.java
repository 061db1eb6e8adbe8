// Graphics: J2ME-style drawing over an Android Canvas. Anchors: HCENTER 1, LEFT 2, RIGHT 4,
// VCENTER 8, TOP 16, BOTTOM 32; 0 is top-left. Coordinates are translated, the clip is one rectangle.
package com.game.Engine;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 4;
	public static final int VCENTER = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	final Canvas m_canvas;
	/**
	 * This is the canvas save count taken at construction. setClip restores to it, so each clip
	 * replaces the previous one instead of narrowing it.
	 */
	final int m_base;
	final Paint m_paint = new Paint();
	final Paint m_text = new Paint(Paint.ANTI_ALIAS_FLAG);
	int m_color;
	Font m_font;
	int m_tx, m_ty;
	int m_cx, m_cy, m_cw, m_ch; // clip, untranslated

	/**
	 * Manager.frame builds a new Graphics every frame, and Image.getGraphics builds one per call.
	 * Each starts with the full canvas as clip, black, def_font and no translation.
	 */
	Graphics(Canvas c) {
		m_canvas = c;
		m_base = c.save();
		setClip(0, 0, c.getWidth(), c.getHeight());
		setColor(0);
		setFont(Manager.def_font);
	}

	/** 0xRRGGBB (opaque) or 0xAARRGGBB with a non-zero alpha */
	public void setColor(int c) {
		m_color = c;
		// An alpha byte of 0 is read as opaque, so 0x000000 draws black, and a fully transparent
		// colour cannot be set.
		if ((c >>> 24) == 0)
			c |= 0xff000000;
		m_paint.setColor(c);
		m_text.setColor(c);
	}

	public void setColor(int r, int g, int b) {
		// Each component is masked to 8 bits. For example, (300, 0, 0) becomes red 44.
		setColor((r & 255) << 16 | (g & 255) << 8 | (b & 255));
	}

	public int getColor() {
		return m_color;
	}

	public void setFont(Font f) {
		if (f == null)
			return;
		m_font = f;
		// Typeface and size are copied into m_text, so drawString measures exactly as
		// Font.stringWidth does.
		m_text.setTypeface(f.m_paint.getTypeface());
		m_text.setTextSize(f.m_paint.getTextSize());
	}

	public Font getFont() {
		return m_font;
	}

	/**
	 * The translation accumulates and is applied at each draw call. A clip set earlier keeps its
	 * screen position.
	 */
	public void translate(int x, int y) {
		m_tx += x;
		m_ty += y;
	}

	public int getTranslateX() {
		return m_tx;
	}

	public int getTranslateY() {
		return m_ty;
	}

	public void setClip(int x, int y, int w, int h) {
		m_cx = x + m_tx;
		m_cy = y + m_ty;
		m_cw = w;
		m_ch = h;
		// Restoring to the base count drops the old clip, and a fresh save holds the new one. This
		// lets a later setClip also enlarge the area.
		m_canvas.restoreToCount(m_base);
		m_canvas.save();
		m_canvas.clipRect(m_cx, m_cy, m_cx + w, m_cy + h);
	}

	public int getClipX() {
		// The clip is returned in the current translated coordinates, so a translate made after
		// setClip shifts the reported values.
		return m_cx - m_tx;
	}

	public int getClipY() {
		return m_cy - m_ty;
	}

	public int getClipWidth() {
		return m_cw;
	}

	public int getClipHeight() {
		return m_ch;
	}

	public void fillRect(int x, int y, int w, int h) {
		// Zero or negative sizes draw nothing. Otherwise pixels x..x+w-1 and y..y+h-1 are filled.
		if (w <= 0 || h <= 0)
			return;
		x += m_tx;
		y += m_ty;
		m_canvas.drawRect(x, y, x + w, y + h, m_paint);
	}

	/** the outline covers w+1 by h+1 pixels, as in J2ME */
	public void drawRect(int x, int y, int w, int h) {
		// The outline is drawn as four one-pixel fills. For example, drawRect(6, 29, 466, 10)
		// covers x 6..472 and y 29..39.
		if (w < 0 || h < 0)
			return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	/** both end points included */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Axis-aligned lines become exact fills. For example, drawLine(5, 3, 2, 3) is fillRect(2,
		// 3, 4, 1).
		if (x1 == x2 || y1 == y2) {
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			return;
		}
		// Diagonals are offset half a pixel so they hit pixel centres. drawPoint adds the end
		// pixel that Android's drawLine may leave out.
		float ox = m_tx + 0.5f, oy = m_ty + 0.5f;
		m_canvas.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy, m_paint);
		m_canvas.drawPoint(x2 + ox, y2 + oy, m_paint);
	}

	public void drawImage(Image img, int x, int y) {
		drawImage(img, x, y, 0);
	}

	/** null draws nothing */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null)
			return;
		int w = img.getWidth(), h = img.getHeight();
		// HCENTER is tested before RIGHT, and VCENTER before BOTTOM. LEFT, TOP and 0 leave the
		// point as given.
		x -= (anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0;
		y -= (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
		// The null paint draws the bitmap unfiltered, ignoring the current colour.
		m_canvas.drawBitmap(img.m_bitmap, x + m_tx, y + m_ty, null);
	}

	public void drawString(String s, int x, int y) {
		drawString(s, x, y, 0);
	}

	public void drawString(String s, int x, int y, int anchor) {
		if (s == null || s.length() == 0)
			return;
		int h = m_font.getHeight();
		if ((anchor & (HCENTER | RIGHT)) != 0) {
			// The width is measured only when horizontal alignment needs it, and rounded up as in
			// Font.stringWidth.
			int w = (int) Math.ceil(m_text.measureText(s));
			x -= (anchor & HCENTER) != 0 ? w / 2 : w;
		}
		// Vertical anchors use the font's line height. m_ascent then moves the top y down to the
		// baseline that drawText expects.
		y -= (anchor & VCENTER) != 0 ? h / 2 : (anchor & BOTTOM) != 0 ? h : 0;
		m_canvas.drawText(s, x + m_tx, y + m_ty + m_font.m_ascent, m_text);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}
}
