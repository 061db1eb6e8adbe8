/*
 * An empty marker type with only a no-argument constructor and no state.
 */
package com.weltetia.Other;

// 每个精灵持有的散列标记; the game only creates it (Sprite.hashcode), nothing reads it.
public class HashCode {
	public HashCode() {
	}
}
