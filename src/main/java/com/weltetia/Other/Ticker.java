/*
 * Scrolls one line of text right to left across a black bar. Each paint() moves it left by
 * tickSpeed pixels and draws it in white. Once the text has fully left the left edge, it restarts
 * at maxwidth. Newlines in the label become spaces before the text is measured.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;

public class Ticker  {

    private String displayedMessage;
    private String label;
    private int maxwidth;
    public int PREFERRED_HEIGHT;
    private int tickSpeed;
    private int speedStep = 0;
    private int messageLoc;
    private int messageWidth;
    private static int ticker_img_width = 0;
    static final int DECORATION_HEIGHT = 2;    
    private static final int BG_COLOR = 0xFFFFFF;
    private static final int FG_COLOR = 0x000000;
    static final long TICK_RATE = 250L;
    

    public Ticker() {
        this("");
    }

    public Ticker(String s) {
    	
        maxwidth = Manager.SCREEN_WIDTH;
        label = s;

        PREFERRED_HEIGHT = Manager.deffonth;
        setupText();
    }

    /**
     * A new width also restarts the text at the right edge.
     */
    public void setWidth(int w) {
        maxwidth = w;
        reset();
    }

    public int getWidth() {
        return maxwidth;
    }

    public int getHeight() {
        return PREFERRED_HEIGHT + DECORATION_HEIGHT;
    }
    
    public void paint(Graphics g)
    {
         int offy = 1;    	
         
     	int i = offy - 1;	
		g.setColor(0x0);
		g.fillRect(0, 0 +DECORATION_HEIGHT, maxwidth, getHeight()+1);
    	 
         messageLoc -= tickSpeed;
         g.setColor(255, 255, 255);
         
         Framework.drawString(g, displayedMessage, messageLoc, offy +DECORATION_HEIGHT, 18);
         
         // The text restarts only after its whole width has passed x 0.
         if (messageLoc <= -messageWidth){
 				messageLoc = maxwidth;
 		 }
    }

    void reset() {
        messageLoc = maxwidth;
    }

    public void setSpeed(int sp) {
        // Recomputes only when the speed changes. The step is capped at the message width, so a
        // 3-pixel message at speed 5 moves 3 per frame.
        if (speedStep != sp) {
            speedStep = sp;
            messageWidth = Framework.stringWidth(displayedMessage);
            if (messageWidth < speedStep) {
                tickSpeed = messageWidth;
            } else {
                tickSpeed = speedStep;
            }
            reset();
        }
    }

    protected void setupText()
    {
        // A null label throws. The first setSpeed(5) always applies, because speedStep starts at
        // 0.
        if (label == null) { 
            throw new NullPointerException();
        }
        StringBuffer s = new StringBuffer(label);
        int i = 0;
        boolean hasNewline = false;
        for (; (i = label.indexOf('\n', i)) != -1; i += 1) {
            s.setCharAt(i, ' ');
            hasNewline = true;
        }
        displayedMessage = hasNewline?s.toString():label;
        setSpeed(5);
    }
}
