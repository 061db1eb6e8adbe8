/*
 * A standing control that overrides turns, so busy keeps its facing when it is triggered.
 */
package com.weltetia.Other;

/**
 * 控制 "still2": stands like "still" but keeps its facing when triggered (signs, chests, objects).
 */
public class C_Still_2 extends Control {
	public C_Still_2(SManager manager) {
		super(manager);
	}

	boolean turns() {
		return false;
	}
}
