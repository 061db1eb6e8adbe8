/*
 * Three painting hooks: one per entry with its index and position, one for the whole entry vector,
 * one for the info text.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

/**
 * A stage that may draw parts of a CList/Menu itself; each method returns true when it drew the
 * part, false to leave it to the list.
 */
public interface IStageDraw {
	boolean drawMenuItem(Graphics g, int index, Object item, int x, int y);

	boolean drawMenu(Graphics g, Vector menu);

	boolean drawInfo(Graphics g, String info);
}
