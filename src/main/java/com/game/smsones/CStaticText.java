/*
 * Puts the engine's scrollable text box under this package name. Both constructors build the same
 * empty box, and the mode argument is ignored.
 */
package com.game.smsones;

/** The engine's scrollable text under the package the payment dialog and SManager use. */
public class CStaticText extends com.game.Engine.CStaticText {

	public CStaticText() {
		super();
	}

	public CStaticText(int mode) {
		super();
	}
}
