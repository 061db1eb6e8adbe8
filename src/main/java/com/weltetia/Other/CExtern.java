/*
 * Holds the title screen's images and menu, counts frames and drives an optional particle effect.
 * create must run before paint, because paint reads the background, the menu and the particles
 * that create builds. Process advances the frame counter and every particle. paint clears the
 * screen, then draws the background, the particles, the optional old-style menu image and finally
 * the menu.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

/**
 * The title screen's frame: its background, the TITLE_MODE effect and the title menu. TITLE_MODE 1
 * lets 30 CSnowPoint particles drift over it (TITLE_MODEPARM 0 from the top leftwards, 1 from
 * the left rightwards), cut from /system/20.png in TITLE_MODEPARM1 cells.
 */
public class CExtern {
	public static int TITLE_MODE, TITLE_MODEPARM, TITLE_MODEPARM1;

	private S_Title stage;
	private Image back, menuImage;
	private Menu menu;
	private boolean old;
	private int oldx, oldy, frame;
	private CSnowPoint[] points = new CSnowPoint[0];

	public CExtern(Manager m, S_Title stage) {
		this.stage = stage;
	}

	public void create(Image back, Image menuImage, Menu menu, boolean old) {
		this.back = back;
		this.menuImage = menuImage;
		this.menu = menu;
		this.old = old;
		if (TITLE_MODE == 1) {
			// At least one cell is used, so a TITLE_MODEPARM1 of 0 or less still registers the
			// image.
			int n = Math.max(TITLE_MODEPARM1, 1);
			Resource.appendImage("system_20", n);
			BaseImage im = Resource.getImage("system_20");
			// If the image cannot be obtained, points stays empty and Process and paint skip the
			// effect.
			if (im != null) {
				points = new CSnowPoint[30];
				for (int i = 0; i < points.length; i++) {
					points[i] = new CSnowPoint(im);
					points[i].Init(n);
				}
			}
		}
	}

	/** where the old-style menu (one menu image with a moving cursor) is drawn */
	public void setOldStylePos(int x, int y) {
		oldx = x;
		oldy = y;
	}

	public void Process() {
		// canControl reads this counter, so the menu waits for the first few Process calls after
		// the screen opens.
		frame++;
		for (int i = 0; i < points.length; i++)
			points[i].Process();
	}

	/** the menu takes keys a few frames after the screen opened */
	public boolean canControl() {
		return frame > 5;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.drawImage(back, 0, 0, 18);
		for (int i = 0; i < points.length; i++)
			points[i].paint(g);
		// The clip is set again after the particles so the menu draws over the full screen,
		// whatever clip the particles left.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// A nonzero Tool title menu position overrides the setOldStylePos value, separately for
		// each axis.
		if (old && menu.menu == 1)
			g.drawImage(menuImage, Tool.m_TitleMenuX != 0 ? Tool.m_TitleMenuX : oldx,
					Tool.m_TitleMenuY != 0 ? Tool.m_TitleMenuY : oldy, 18);
		menu.paint(stage, g, 0, -1);
	}
}
