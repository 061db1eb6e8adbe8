/*
 * A growable stack of ints backed by an array. push grows the capacity by half plus one, or to the
 * needed size if that is larger, so a 4-slot stack pushing a fifth value grows to 7. pop and peek
 * return 0 when empty, which cannot be told apart from a stored 0. remove(i) shifts later values
 * down by one, and clear allocates a new array at the constructor's size.
 */
package com.weltetia.Other;

public class IntStack {

	private int[] stack;
	private int length, index;

	public IntStack(int size) {
		this.length = size;
		init();
	}

	public void init() {
		stack = new int[length];
	}

	public void setCapacity(int n) {
		int oldcap = stack.length;
		if (n > oldcap) {
			int[] stack_data = stack;
			int newcap = (oldcap * 3) / 2 + 1;
			if (newcap < n)
				newcap = n;
			stack = new int[newcap];
			System.arraycopy(stack_data, 0, stack, 0, stack_data.length);
		}
	}

	public void push(int node) {
		setCapacity(index + 1);
		stack[index++] = node;
	}

	public void remove(int index) {
		if (index > this.index - 1 || index < 0)
			return;
		for (int i = index; i < this.index - 1; i++) {
			stack[i] = stack[i + 1];
		}
		stack[this.index - 1] = 0;
		this.index--;
	}

	public int pop() {
		return index > 0 ? stack[--index] : 0;
	}

	public int peek() {
		return index > 0 ? stack[index - 1] : 0;
	}

	public int at(int i) {
		return stack[i];
	}

	public int size() {
		return index;
	}

	public void clear() {
		index = 0;
		stack = null;
		init();
	}

}
