// Image: a J2ME-style image over an Android Bitmap (read from the class path, or mutable).
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Image {
	public final Bitmap m_bitmap;

	/**
	 * Instances come only from the createImage methods, which guarantee a non-null bitmap.
	 */
	Image(Bitmap b) {
		m_bitmap = b;
	}

	/** the class-path image at path ('/' in front optional); null when missing or unreadable */
	public static Image createImage(String path) {
		java.io.InputStream in = Manager.getResourceAsStream(path);
		// decodeStream returns null for data it cannot decode, so a missing file and a bad file
		// both give null.
		Bitmap b = in == null ? null : BitmapFactory.decodeStream(in);
		return b == null ? null : new Image(b);
	}

	/** a mutable image, white like J2ME's */
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A new ARGB_8888 bitmap is transparent, so it is filled with opaque white.
		b.eraseColor(0xffffffff);
		return new Image(b);
	}

	/** a fresh Graphics drawing into this image */
	public Graphics getGraphics() {
		// Every call gives an independent Graphics with a full-image clip, so state set on one
		// never leaks into another.
		return new Graphics(new android.graphics.Canvas(m_bitmap));
	}

	public int getWidth() {
		return m_bitmap.getWidth();
	}

	public int getHeight() {
		return m_bitmap.getHeight();
	}
}
