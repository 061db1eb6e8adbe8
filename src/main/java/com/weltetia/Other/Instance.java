/*
 * Acts as the game's engine instance. Init sets up a 480x320 buffer scaled to the device, starts
 * the WebNetInterface SDK on a background thread, reads settings and installs the welcome,
 * scene-manager and flash UIs. reset tears the running game down and rebuilds the scene manager
 * and flash UI. SysEvent passes resume and pause on to the SDK, and getChargeStatus polls the SDK
 * callback result; neither reaches the SDK until that background thread sets initQQNetOver.
 */
package com.weltetia.Other;

import com.game.Engine.CHelpUI;
import com.game.Engine.EngineParams;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

public class Instance extends IInstance {
	/**
	 * Set by the constructor, so it refers to the most recently created instance.
	 */
	public static Instance m_instance = null;

	public SManager smanager;
    public S_Title m_title;
    private static boolean initQQNetOver = false;

	// 显示制作
    public CWelcome m_welcome;
    public CHelpUI  m_help;
    public CFlashUI flashui;

    // 游戏场景
    public S_Fight fightstage;
	public S_Main mainstage;
	public S_Menu menustage;
	public S_Shop shopstage;

	// 其它配置
    public int saveSoundStatus = 0;

    //-------------------------------
    //以下为腾讯云游戏对接使用---------
    // -------------------------------
    private int m_cpid;
    private int m_gameid;
    private String m_key;
    private QQGameCenterEvent m_sms_event = null;

	public Instance() {
        super();
        m_instance = this;
	}

    public void Init(Manager m) {
   		m_manager = m;

   		EngineParams ep = new EngineParams();

       	//设置竞赛平台cpid（暂由民间）和游戏id和密钥key
   		ep.cpid = 11;
   		ep.gameid = 196;
   		ep.gamekey = "YOUR_GAME_KEY";
   	    
   		ep.createShortCut = true;
   		m.InitEngine(ep);

   		m.setSingleBufferOn(480, 320);
   		m.setFPS(20);
   		m.setDefaultFontSize(18);
   		// Scale factors from the device size: a 960x640 screen gives 2.0 on each axis, and 800x480
   		// gives about 1.67 and 1.5.
   		float sw = m.getPhysicalResolutionWidth() / 480.0f;
   		float sh = m.getPhysicalResolutionHeight() / 320.0f;

   		m.setViewPortSize(480, 320, false);
   		m.setViewPortPos(0,0);
   		// 放大、缩小游戏界面以匹配不同分辩率
   		m.setScaleSize(sw, sh);
   		m.OptimizerBitmap(true);
   		
   		//初始化业务sdk
   		initQQNet(ep.cpid, ep.gameid, ep.gamekey);

   		m_manager = m;
   		SManager.ReadIni();
		// Read after setFPS(20), so Tool.fps holds the rate the engine reports.
		Tool.fps = m_manager.getFPS();
   		m_welcome = new CWelcome();
   		smanager = new SManager();
   		flashui  = new CFlashUI();
   		m.addUI(m_welcome);
   		m.addUI(smanager);
   		m.addUI(flashui);
   		// The welcome UI is shown first; reset later activates smanager directly instead.
   		m.changeActiveUI(m_welcome);
    }

    /**
     * Stops sound and resets the engine and Resource behind a loading screen. Then it sets both
     * volumes to 5, restores CONTROL from SAVE_CONTROL and registers fresh SManager and CFlashUI
     * objects. Any exception stops the remaining steps and is only printed.
     */
    public void reset() {
        try {
			m_manager.m_sound.stopSoundAndReset();
			m_manager.showLoading(true);
			Thread.sleep(30);
			m_manager.resetAll();
			Resource.reset(false);
			System.gc();
			Thread.sleep(10);
			m_manager.showLoading(false);
			Tool.m_nVolume = 5;
			Tool.m_nSaveVolume = 5;
            smanager = null;
            smanager = new SManager();
            flashui  = null; //清理垃圾内存
            flashui  = new CFlashUI();
            Tool.CONTROL = Tool.SAVE_CONTROL;
            Tool.isHideVkey = false; // S_Menu's exit dialog set it
   		    m_manager.addUI(smanager);
   		    m_manager.addUI(flashui);
   		    m_manager.changeActiveUI(smanager);
		}catch(Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * arg0 values 2 and 3 are handled as resume and pause, per the comments; other codes are
     * ignored, and neither case reaches the SDK before its initialization has finished.
     */
    public void SysEvent(int arg0, int arg1){
        switch(arg0){
        case 2:// 恢复
        	try {
                if (initQQNetOver) {
                	WebNetInterface.SetCurActivity(Midlet.instance);
                }
			} catch (Exception e) {

			}
            break;
        case 3:// 暂停
            if (initQQNetOver) {
            	WebNetInterface.Destroy();
            }
            break;
        }
    }

	public void Release(Manager m) {

	}

    /**
     * Returns 0 when there is no callback object or the SDK is not ready, and -1 while waiting for
     * SendSMSCB. Otherwise it reports the result once: after a callback the first call returns 1
     * and clears isCallBackOver, so the next call returns -1 again.
     */
    public int getChargeStatus() {
        int result = 0;
        if (m_sms_event == null) {
            result =  0;
        } else if(initQQNetOver == false) {
        	result = 0;
        } else if(m_sms_event.isCallBackOver) {
        	m_sms_event.isCallBackOver = false;
            result = m_sms_event.SendSmsOK ? 1 : 0;
        } else {
            result = -1;
        }
        return result;
    }
    
    // QQ SDK -------------------------------------------------------
    public void initQQNet(int cpid, int gameid, String key) {

    	m_cpid = cpid;
    	m_gameid = gameid;
    	m_key = key;

    	// Created before the thread starts, so WebNetInterface.Init receives a non-null event
    	// handler.
    	m_sms_event = new QQGameCenterEvent();

    	try{

    		Thread startQQNet = new Thread(){
    			public void run(){
    				WebNetInterface.Init(Manager.m_midp,m_sms_event);
    				// Set only after Init returns; SysEvent and getChargeStatus test this flag.
    				initQQNetOver=true;
    			}
    		};
    		startQQNet.start();

    	}catch(Exception e){

    	}

    }

    /**
     * Receives SDK callbacks. SendSMSCB marks a finished, successful send that getChargeStatus
     * then consumes, and SyncMicBlogCB declines by returning false.
     */
    public class QQGameCenterEvent implements WebNetEvent {
        public boolean SendSmsOK = false;
        public boolean isCallBackOver = false;
        public boolean SyncMicBlogCB(int arg0, String arg1){ return false; }

        public boolean SendSMSCB(int arg0, String arg1) {
        	SendSmsOK  = true;
        	isCallBackOver = true;
        	return true;
        }
	}
    // -------------------
}
