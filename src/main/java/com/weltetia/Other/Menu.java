/*
 * Holds the current level and selection in menu and select, and copies them into the one shared
 * CList through cur() before every list call, so the list always shows levels[menu]. update reads
 * the list's result, turns a confirm on an entry with a valid sub-level into a level change, and
 * turns cancel below level 1 into back(1). from and sel record the path taken, so back can restore
 * the entry each level was opened from. Index 0 of levels is never shown, since menu starts at 1,
 * only levels above 0 are opened, and back stops at 1.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;

import java.util.Vector;

/**
 * 多级菜单: levels[i] is the entry list of level i (starting at 1), shown and driven through one
 * CList. Confirming an Item whose menu names a non-null level opens that level; cancel goes back
 * up, and only at level 1 reaches the caller.
 */
public class Menu {
	private Vector[] levels;
	private int[] from, sel; // per level: the level it was opened from, its selection there
	private CList list = new CList();
	/**
	 * -1 never equals a vector size, so the first cur() call always hands the level to the list;
	 * reset sets it back to force the same reload.
	 */
	private int size = -1;

	public int menu = 1;
	public int select;

	public Menu(Vector[] levels) {
		this.levels = levels;
		from = new int[levels.length];
		sel = new int[levels.length];
	}

	// hands the current level to the list (again when it changed) and keeps select within it
	private CList cur() {
		Vector v = levels[menu];
		// The list is reloaded when the level changed and also when the same vector grew or shrank
		// in place.
		if (list.getObject() != v || size != v.size()) {
			list.setObject(v);
			size = v.size();
		}
		// Clamping keeps select inside the level; with an empty level size - 1 is -1, and the
		// second test then sets 0.
		if (select >= size)
			select = size - 1;
		if (select < 0)
			select = 0;
		if (list.select != select) {
			list.select = select;
			list.calcRoll();
		}
		return list;
	}

	/** 0 nothing, 1 moved (or changed level), 2 confirm, 3 cancel at level 1 */
	public int update() {
		int r = cur().update();
		select = list.select;
		if (r == 2) {
			Object o = levels[menu].elementAt(select);
			// Entries that are not Items open nothing, so confirming them returns 2 to the caller.
			int m = o instanceof Item ? ((Item) o).menu : 0;
			// The target level must lie inside the array, differ from the current one and exist;
			// otherwise the confirm is passed on as 2.
			if (m > 0 && m < levels.length && m != menu && levels[m] != null) {
				// The selection is kept so back returns to it, and from[m] names the opener so
				// back climbs along the path taken rather than to m - 1.
				sel[menu] = select;
				from[m] = menu;
				menu = m;
				select = 0;
				return 1;
			}
		} else if (r == 3 && menu > 1) {
			back(1);
			return 1;
		}
		return r;
	}

	/** goes up n levels, back to the entry each was opened from */
	public void back(int n) {
		while (n-- > 0 && menu > 1) {
			// A level never opened through update has from 0 and falls back to level 1.
			menu = from[menu] > 0 ? from[menu] : 1;
			select = sel[menu];
		}
	}

	public void move(int d) {
		cur().move(d);
		select = list.select;
	}

	public void reset() {
		menu = 1;
		select = 0;
		size = -1;
	}

	public void setAnimate(boolean on) {
		list.setAnimate(on);
	}

	/** the selected entry of a level (the current one, or the one it was left at) */
	public Object getObject(int level) {
		Vector v = level < levels.length ? levels[level] : null;
		// For a level other than the current one, the selection stored in sel when that level was
		// left is used.
		int i = level == menu ? select : sel[level];
		return v == null || i < 0 || i >= v.size() ? null : v.elementAt(i);
	}

	public int getSlideWidth() {
		return cur().getSlideWidth();
	}

	/** the current level as a list of rows rows (0: all), width wide (-1: fit), centred */
	public void paint(IStageDraw stage, Graphics g, int rows, int width) {
		cur().paint(stage, g, rows, -1, -1, width, -1);
	}
}
