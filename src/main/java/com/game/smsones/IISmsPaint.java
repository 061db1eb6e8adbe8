/*
 * A single callback that receives the engine's Graphics to draw one frame.
 */
package com.game.smsones;

import com.game.Engine.Graphics;

/** Lets a game draw the payment dialog itself (bwPaySMS's 11-argument constructor). */
public interface IISmsPaint {
	void ISmsPaint(Graphics g);
}
