/*
 * Abstract base for an on-screen joystick. It stores visibility, whether dragging is allowed and a
 * bitmask of which keys to show, and leaves layout, size, pointer handling and painting to
 * subclasses. Those subclasses must be in this package, since the constructor and the abstract
 * methods are package-private.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;

/**
 *
 * 虚拟轮盘接口基类
 * 提供虚拟轮盘如OK、取消、方向键等键位信息获取接口
 *
 */

public abstract class JoystickInterface {
	//虚拟轮盘显示键值,用于区分显示键位标志位
    //DIR 方向键   OK  确定键    CANCEL  取消键
    public static final int SHOW_KEY_DIR    = 1;
    public static final int SHOW_KEY_OK     = 2;
    public static final int SHOW_KEY_CANCEL = 4;
	// 0 表示是按键PRESSED事件
	public final static int POINTTYPE_PRESSED = 0 ;
	// 1 表示是按键RELEASE事件
	public final static int POINTTYPE_RELEASE = 1 ;
	//2 表示是按键MOVE事件
	public final static int POINTTYPE_MOVE    = 2 ;
	
	private int m_ShowKey = 0;
	private boolean m_canmove;
	private boolean m_isVisible = false;

	JoystickInterface(){
		setCanMove( false );
		setVisible(false);
		setView(0);
	}
	
	public boolean isVisible(){
		return m_isVisible ;
	}
	/**
	 * 只设置虚拟轮盘是否可见
	 */
	public void setVisible(boolean tag){
		m_isVisible = tag ;
	}
	
	/**
	 *是否允许页面拖动
	 */
	public void setCanMove( boolean canmove){
		m_canmove = canmove ;
	}
	
	
	public boolean getCanMove(){
		return m_canmove ;
	}
	
	/**
	 * 设置显示虚拟轮盘标志
	 */
	public void setView(int ftag){
		// ftag replaces the whole mask. Flags are separate bits combined with |:
		// setView(SHOW_KEY_DIR | SHOW_KEY_OK) stores 3, so getDirView and getOKView return true
		// and getCancelView returns false.
		m_ShowKey = ftag ;
	}
	
	public int getView(){
		return m_ShowKey ;
	}
	
	/**
	 * 返回方向键是否显示
	 */
	public boolean getDirView(){
		return ( (m_ShowKey&SHOW_KEY_DIR) != 0 ) ;
	}
	
	/**
	 * 返回OK键是否显示
	 */
	public boolean getOKView( ){
		return ( (m_ShowKey&SHOW_KEY_OK) !=0 ) ;
	}
	
	
	/**
	 * 返回取消键是否显示
	 */
	public boolean getCancelView(  ){
		return ( (m_ShowKey&SHOW_KEY_CANCEL) != 0 )     ;
	}
	

	abstract void reset();
	abstract void setPos(int x, int y, int layout);
	abstract int getWidth() ;
	abstract int getHeight() ;
	/**
	 * Takes one of the POINTTYPE values with the pointer position; what the returned int means is
	 * left to subclasses.
	 */
	abstract int pointerEvent(int type, int x, int y) ;
	abstract void paint(Graphics g) ;
}
