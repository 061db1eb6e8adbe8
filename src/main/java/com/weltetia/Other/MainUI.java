/*
 * A test screen that loads two images and, on each paint, fills black, draws the background and
 * prints the last pointer position and a mode over a red strip at y 140. The mode is -1 before any
 * touch, then 1 after a press, 2 after a release and 3 after a drag. Key presses are only logged.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

public class MainUI extends Framework {

    Image _scratch;
    Image background;
    Image buffer;
    Graphics bg;
    int xx=0,yy=0,down=-1;

   	public void CreateResource() {
        try {

   			// Load failures are swallowed, leaving the image null.
   			_scratch = Image.createImage("n10.png");
   			background = Image.createImage("g10.png");

        } catch (Exception e) {
        }
   	}
   	public void ReleaseResource() {

   		 // Only _scratch is released; background stays loaded.
   		 _scratch = null;

   	}
   	public void paint(Graphics g) {

   		g.setColor(0x000000);
   		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
   		g.drawImage(background,0,0);
   		g.setColor(255,0,0);
   		g.fillRect(0,140, 320, m_Manager.getFontH());
   		g.setColor(0xffffff);
   		g.drawString("x="+xx+" y="+yy+" mode="+down,0,140);

   	}

   	public void keyPressed(int keyCode) {
        Manager.err("key=" + keyCode );
   	}
   	public void pointerPressed(int x, int y) {

   		down = 1;
   		xx = x;
   		yy = y;

    }

   	public void pointerReleased(int x, int y) {

   		down = 2;
   		xx = x;
   		yy = y;

    }

   	public void pointerDragged(int x, int y) {

   		down = 3;
   		xx = x;
   		yy = y;

    }
}
