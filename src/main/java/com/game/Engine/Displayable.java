// Displayable: what the game hands around as "the screen"; on Android it is a View (Manager extends it).
package com.game.Engine;

import android.content.Context;
import android.view.View;

/**
 * Adds nothing to View but the Context constructor, which Manager reaches through super(c).
 */
public class Displayable extends View {
	public Displayable(Context c) {
		super(c);
	}
}
