/*
 * A Framework screen that walks a numbered image sequence. CreateResource restarts the count, next
 * loads the following index, and Process hands control back to the map manager as soon as no image
 * is loaded. The timer in Process, a key press and a tap all move on. ReleaseResource clears the
 * path, so the next start finishes at once.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;

/**
 * The screen of script command "movie path": shows path/1.png, path/2.png ... in turn, each for two
 * seconds or until a key or tap (-7 skips the rest), then goes back to SManager. With no path set
 * (at launch) it goes on at once.
 */
public class CFlashUI extends Framework {
	private String path;
	private Image image;
	private int n, time;

	public void setResPath(String path) {
		this.path = path;
	}

	public void CreateResource() {
		n = 0;
		next();
	}

	private void next() {
		// n is incremented before use, so the first file is 1.png. A missing file ends the
		// sequence on the next Process.
		image = path == null ? null : Image.createImage(path + "/" + ++n + ".png");
		time = 0;
	}

	public void ReleaseResource() {
		image = null;
		path = null;
	}

	public void Process() {
		if (image == null)
			m_Manager.changeActiveUI(Instance.m_instance.smanager);
		else if (++time >= Tool.fps * 2)
			next();
	}

	public void keyPressed(int key) {
		if (key == -7)
			path = null;
		next();
	}

	public void pointerPressed(int x, int y) {
		next();
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.drawImage(image, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, 9);
	}
}
