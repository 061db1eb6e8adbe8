/*
 * Wraps a Vector as a first-in first-out queue: push and pushArray append, pop removes and returns
 * element 0, and getCurrent looks at it without removing it. Each pop shifts the remaining
 * elements down one place. at and size read by index without consuming anything.
 */
package com.weltetia.Other;

import java.util.Vector;

// 先进先出队列: the script's command queue and sprite paths (push at the back, pop at the front).
public class Queue {
	private Vector data;

	public Queue() {
		this(8);
	}

	public Queue(int size) {
		data = new Vector(size);
	}

	public Queue(Object[] array) {
		this(array == null ? 8 : array.length + 4);
		pushArray(array);
	}

	public void push(Object o) {
		data.addElement(o);
	}

	// 按顺序压入
	public void pushArray(Object[] array) {
		if (array != null)
			for (int i = 0; i < array.length; i++)
				data.addElement(array[i]);
	}

	// 取出队首, 空时为 null
	public Object pop() {
		if (data.size() == 0)
			return null;
		Object o = data.elementAt(0);
		data.removeElementAt(0);
		return o;
	}

	// 查看队首, 空时为 null
	public Object getCurrent() {
		return data.size() == 0 ? null : data.elementAt(0);
	}

	public Object at(int i) {
		return data.elementAt(i);
	}

	public int size() {
		return data.size();
	}

	public void clear() {
		data.removeAllElements();
	}
}
