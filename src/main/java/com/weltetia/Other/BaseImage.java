/*
 * Treats one image as a grid of equal cells and draws a single cell by its index, working out its
 * column and row from the image width.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

// 切块图片: an image cut into equal cells (tile sheets, digit and icon strips), numbered row by row from 0.
public class BaseImage {
	private Image image;
	private int cellw, cellh;

	public BaseImage(String path, int w, int h) {
		this(Image.createImage(path), w, h);
	}

	// w 或 h 为 0 时取整幅图
	public BaseImage(Image img, int w, int h) {
		image = img;
		// With a null image a zero size is kept, and paint then draws nothing.
		cellw = w > 0 || img == null ? w : img.getWidth();
		cellh = h > 0 || img == null ? h : img.getHeight();
	}

	public Image getImage() {
		return image;
	}

	public int getWidth() {
		return cellw;
	}

	public int getHeight() {
		return cellh;
	}

	public void paint(Graphics g, int x, int y) {
		paint(g, 0, x, y);
	}

	// 画第 cell 块, 左上角在 (x, y)
	public void paint(Graphics g, int cell, int x, int y) {
		if (image == null || cellw <= 0 || cellh <= 0)
			return;
		// An image 100 wide with cells 30 wide has 3 columns, so cell 7 sits at column 1, row 2,
		// source (30, 60). A cell wider than the image still counts as one column.
		int cols = Math.max(1, image.getWidth() / cellw);
		Tool.drawImage(g, image, x, y, (cell % cols) * cellw, (cell / cols) * cellh, cellw, cellh);
	}
}
