/*
 * Draws an on-screen control pad whose top edge is at Tool.Y_KEYBOARD. It has a background image,
 * four arrow keys placed from the background and up-arrow sizes, and OK and Cancel buttons at
 * Tool's offsets. Pressed states come from Tool's clicked flags: paint() draws the matching _off
 * image over the normal one. The constructor loads every image and records the sizes, which
 * paint() and the size getters depend on.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class VirtualKeyBoard extends JoystickInterface {

	private Image vkeyImagebg;
	private Image vkeyOk_on;
	private Image vkeyCancel_on;
	private Image vkeyOk_off;
	private Image vkeyCancel_off;
	
	private Image vkeyUp;
	private Image vkeyDown;
	private Image vkeyLeft;
	private Image vkeyRight;
	
	private Image vkeyUp_off;
	private Image vkeyDown_off;
	private Image vkeyLeft_off;
	private Image vkeyRight_off;
	
	private int m_WidthVkeyBg ;
	private int m_HeightVkeyBg ;
	private int m_WidthVkey;
	private int m_HeightVkey;
	
	/**
	 * These are instance fields, so the null test holds on each construction and every image is
	 * loaded.
	 */
	public VirtualKeyBoard() {
		if (vkeyImagebg == null || vkeyOk_on == null
				|| vkeyCancel_on == null){
			vkeyImagebg = Image.createImage("/vkeyboard/vkeypadback.png");
			vkeyOk_on = Image.createImage("/vkeyboard/ok_on.png");
			vkeyCancel_on = Image.createImage("/vkeyboard/cancel_on.png");
			vkeyOk_off = Image.createImage("/vkeyboard/ok_off.png");
			vkeyCancel_off = Image.createImage("/vkeyboard/cancel_off.png");
			vkeyUp = Image.createImage("/vkeyboard/vkeyup.png");
			vkeyDown = Image.createImage("/vkeyboard/vkeydown.png");
			vkeyLeft = Image.createImage("/vkeyboard/vkeyleft.png");
			vkeyRight = Image.createImage("/vkeyboard/vkeyright.png");
			vkeyUp_off = Image.createImage("/vkeyboard/vkeyup_off.png");
			vkeyDown_off = Image.createImage("/vkeyboard/vkeydown_off.png");
			vkeyLeft_off = Image.createImage("/vkeyboard/vkeyleft_off.png");
			vkeyRight_off = Image.createImage("/vkeyboard/vkeyright_off.png");

		m_WidthVkeyBg = vkeyImagebg.getWidth();
		m_HeightVkeyBg = vkeyImagebg.getHeight();
		m_WidthVkey = vkeyUp.getWidth();
		m_HeightVkey = vkeyUp.getHeight();
		}
	}

	public int _x = 0;
	public int _y = 0;

	void setPos(int x, int y, int r) {
		_x = x;
		_y = y;
	}

	void reset() {
		_x = 0;
		_y = 0;
	}

	int pointerEvent(int type, int x, int y) {

		return 0;

	}

	void paint(Graphics g) {
		g.setClip(0,0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		g.drawImage(vkeyImagebg, 0, Tool.Y_KEYBOARD, 18);		

		//direction keys
		g.drawImage(vkeyUp, (m_WidthVkeyBg >> 1) - (m_WidthVkey >> 1), Tool.Y_KEYBOARD + 5, 18);
		// Up is centered horizontally 5 pixels below the background top, and down mirrors it 5
		// pixels above the bottom. Left and right sit 5 pixels in from the sides, vertically
		// centered and raised 3.
		g.drawImage(vkeyDown,(m_WidthVkeyBg >> 1) - (m_WidthVkey >> 1), Tool.Y_KEYBOARD + m_HeightVkeyBg - m_HeightVkey -5, 
				18);
		g.drawImage(vkeyLeft,5, Tool.Y_KEYBOARD + ((m_HeightVkeyBg >> 1) - (m_HeightVkey >> 1)) - 3, 18);
		g.drawImage(vkeyRight,m_WidthVkeyBg + 0 + 5 - m_WidthVkey,  Tool.Y_KEYBOARD + ((m_HeightVkeyBg >> 1) - (m_HeightVkey >> 1)) - 3,
				18);
		
	
		//draw ok and cancel button
		g.drawImage(vkeyCancel_on, Tool.X_OFFSET_VK + 0, Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL, 18);
		g.drawImage(vkeyOk_on, Tool.X_OFFSET_VK + 0, Tool.Y_KEYBOARD + Tool.Y_OFFSET_VK_OK, 18);
		
		// Overlays draw after the normal keys so they cover them. OK and Cancel reuse the same
		// spots, while arrows shift 2 pixels outward; for example, left moves from x 5 to x 3.
		if(Tool.okClicked)
			g.drawImage(vkeyOk_off, Tool.X_OFFSET_VK + 0, Tool.Y_KEYBOARD + Tool.Y_OFFSET_VK_OK, 18);
		
		if(Tool.cancelClicked)
			g.drawImage(vkeyCancel_off, Tool.X_OFFSET_VK + 0, Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL, 
					18);
		
		if(Tool.upClicked)
			g.drawImage(vkeyUp_off, (m_WidthVkeyBg >> 1) - (m_WidthVkey >> 1), Tool.Y_KEYBOARD + 5 - 2, 18);
		
		if(Tool.downClicked)
			g.drawImage(vkeyDown_off,(m_WidthVkeyBg >> 1) - (m_WidthVkey >> 1), Tool.Y_KEYBOARD + m_HeightVkeyBg - m_HeightVkey -5 
					+ 2, 18);
		
		if(Tool.leftClicked)
			g.drawImage(vkeyLeft_off,3, Tool.Y_KEYBOARD + ((m_HeightVkeyBg >> 1) - (m_HeightVkey >> 1))- 3, 
					18);
		
		if(Tool.rightClicked)
			g.drawImage(vkeyRight_off,m_WidthVkeyBg + 0 + 5 - m_WidthVkey + 2,  Tool.Y_KEYBOARD + ((m_HeightVkeyBg >> 1) - (m_HeightVkey >> 1)) - 3,
					18);
	}

	/**
	 * Size is the background image's, so the constructor must have loaded it.
	 */
	int getHeight() {
		return vkeyImagebg.getHeight();
	}

	int getWidth() {
		return vkeyImagebg.getWidth();
	}
}
