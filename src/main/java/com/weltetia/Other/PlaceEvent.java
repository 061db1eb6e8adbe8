/*
 * Holds one event's cells and its command list; checkPlace scans the cells in order and returns
 * the same command array for any cell that matches.
 */
package com.weltetia.Other;

// 地点事件: map cells (short[]{x, y} each) that run a command list when the hero steps on one.
public class PlaceEvent {
	private Object[] pos;
	private Object[] cmds;

	public PlaceEvent(Object[] pos, Object[] cmds) {
		this.pos = pos;
		this.cmds = cmds;
	}

	// 返回该格的命令, 不在事件格上时为 null
	public Object[] checkPlace(int x, int y) {
		for (int i = 0; pos != null && i < pos.length; i++) {
			short[] p = (short[]) pos[i];
			if (p[0] == x && p[1] == y)
				return cmds;
		}
		return null;
	}
}
