/*
 * Runs the title stage: a first-run sound prompt, a splash screen with a blinking prompt, the main
 * menu with its save-slot list, a volume panel, and an exit flow that can show a random
 * promotional text and link before quitting. One status value, m_status, picks what keyPressed,
 * Process, paint and pointerPressed do, and most touch areas are turned into keyPressed calls with
 * the same key codes. The constructor fills the main entry list, CreateResource loads images and
 * builds the CExtern helper (with this class as its IStageDraw), and ReleaseResource drops them
 * again. CreateResource must therefore run before Process or paint.
 */
package com.weltetia.Other;

import com.game.Engine.CStaticText;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetInterface;

import java.util.Vector;

public class S_Title extends Framework implements IStageDraw 
{
	
	private static final int GS_MENU 		= 1;		//主菜单
	
	private static final int GS_SHOWEXITINFO = 252;//展开exitinfo信息
	
	private static final int GS_EXITONLINE	= 101;	//联机游戏退出    
	private static final int GS_ONLINEASK= 250;	//联机游戏退出    
	
	private static final int GS_EXIT 		= 100;//退出提示    
	/**
	 * Short-lived status: the next Process call builds the promotional text box and moves on to
	 * GS_SHOWEXITINFO.
	 */
	private static final int GS_INEXITINFO= 253;
	
	private static final int GS_SOUND 		= 255;//声音设置
	
	private static final int GS_SOUND1 		= 251;//声音开启确认
	
	private static final int GS_ENTERGAME	= 256;	

	private static final int GS_CONFORMEXIT = 102;//退出确认
	private static final int GS_QQPOINT = 254;


	private static final int ST_NOMENU = 0;	//0空菜单
	
	private static final int MENU_MAIN = 1;	
	
	private static final int MENU_SET  = 2;
	
	private static final String  SoundStr  = "是否开启声音？";
	
	
	/**
	 * Blink flag for the splash prompt, flipped by Process once count_flash has counted down from
	 * 5.
	 */
	private 				boolean 		isFlash			= true;
	
	private 				int     		count_flash		= 5;
	
	/**
	 * Entries of the main menu, filled in the constructor; menu reaches it as list index 1
	 * (MENU_MAIN).
	 */
	private 				Vector 			vmain			= new Vector();
	
	/**
	 * Save-slot entries, filled from the stored slot info in CreateResource; menu reaches it as
	 * list index 2 (MENU_SET).
	 */
	private 				Vector 			vsave			= new Vector();
	
	private CExtern m_ext;
	
	private CStaticText m_textinfo;
	
	/**
	 * Link opened by the confirm key on the promotional screen; read from the second item of the
	 * chosen record.
	 */
	private String m_WapUrl=null;
	
	/**
	 * Picture from the third item of the chosen record; when set, paint draws it instead of the
	 * menu backdrop.
	 */
	private Image m_WapPic=null;
	
	private Image m_imgLast=null;
	
	/**
	 * Width, height and position of the promotional text box, set in Process and reused by paint
	 * to place the frame and the picture.
	 */
	private int m_textinfo_w=0;
	
	private int m_textinfo_h=0;
	
	private int m_textinfo_x=0;
	
	private int m_textinfo_y=0;
	
	
	/**
	 * Left soft-key label; non-null only when the chosen record has a non-empty link, and the
	 * confirm key only acts then.
	 */
	private String m_LeftText=null;

	private static final String[] 	StrMenu 		= { "1", "2", "3", "4", "5", "6"};
	
	/**
	 * Label set used when Tool.m_GoWap is set; it adds "7", the entry that opens the WAPURL link.
	 */
	private static final String[] 	StrMenu1 		= { "1", "2", "3", "4", "5", "7", "6"};
	
	/**
	 * Passed to Tool.fillMenu with each label set; the static block sets element 1 to 2 and the
	 * others stay 0.
	 */
	private static final int[]		IntMenu			= new int[10];
	
	/**
	 * The sound prompt is the starting screen; CreateResource skips it once saveSoundStatus is 1.
	 */
	private int m_status=GS_SOUND1;
	
	private int m_defx=0;
	
	private int m_defy=0;
	
	private Image m_Back;
	
	private Image m_Menu;
	
	private Image m_OkExit;//退出
	
	private Image m_CancelExit;//退出

	
	private Image m_Gamelogo;
	
	private Image m_PointContinue;
	
	private Image m_QQGameCenter;
	
	private Image m_SoundOn;
	
	private Image m_SoundOff;
	
	private Image m_Copr;
	
	/**
	 * Height of one menu row: the menu image height split by the entry count, plus 4.
	 */
	private int menu_h;
	
	/**
	 * True when both Tool.m_TitleMenuCurX and Tool.m_TitleMenuCurY are non-zero; drawMenu then
	 * draws only the "system_9" cursor.
	 */
	private boolean m_isOldMenuType=false;


	static{
		
		IntMenu[1] = 2;
		
	}
	
	/**
	 * The array index is the menu id, so menu.menu equal to MENU_MAIN (1) or MENU_SET (2) selects
	 * vmain or vsave.
	 */
	private Menu menu = new Menu(new Vector[]{null, vmain, vsave, null, null});
	
	/**
	 * Active label set; menu_control looks up the chosen label here to decide the action.
	 */
	private String[] Menu ;
	
	private int m_MenuSize;
	
	/**
	 * Both lists are emptied first, so building a new title stage never adds to entries left from
	 * an earlier build.
	 */
	public S_Title()
	{
		m_MenuSize = 0;
		vmain.removeAllElements();
		vsave.removeAllElements();
		
		if(! Tool.m_GoWap)
		{
			Tool.fillMenu(vmain, StrMenu, null, IntMenu);
			
			Menu = StrMenu;
			
			m_MenuSize = StrMenu.length;
		}
		else
		{
			Tool.fillMenu(vmain, StrMenu1, null, IntMenu);
			
			Menu = StrMenu1;
			
			m_MenuSize = StrMenu1.length;
		}
	}

	/**
	 * Slot labels come from smanager.m_RmsDateInfo[0..2], so LoadRmsDateInfo has to run before
	 * that array is read.
	 */
	public void CreateResource()
	{
		try
		{
			Instance.m_instance.smanager.LoadRmsDateInfo();
			Tool.fillMenu(vsave, new String[] { Instance.m_instance.smanager.m_RmsDateInfo[0],
					Instance.m_instance.smanager.m_RmsDateInfo[1],
					Instance.m_instance.smanager.m_RmsDateInfo[2] }, null, null);
			
			// A saved value of 1 means the prompt was already answered, so the stage opens on the
			// menu.
			if (Instance.m_instance.saveSoundStatus == 1)
			{
				m_status=GS_MENU;
			}


			m_Back=Tool.createImage("/logoback.png");
			
			m_Menu=Tool.createImage("/menu.png");
			m_OkExit=Tool.createImage("/button/sure.png");
			m_CancelExit=Tool.createImage("/button/cancel.png");


			m_Gamelogo=Tool.createImage("/gamelogo.png");
			m_PointContinue=Tool.createImage("/pointcontinue.png");
			m_QQGameCenter=Image.createImage("/button/QQGameCenter.png");

			m_SoundOn=Image.createImage("/button/sound_on.png");

			m_SoundOff=Image.createImage("/button/sound_off.png");

			m_Copr=Image.createImage("/button/copr.png");
			
			//声音有两级开关：底层的mute和Tool.m_nVolume的值

			if ((! m_Manager.m_sound.isPlay())&&(m_status!=GS_SOUND1))
			{
				// Music starts here only if nothing is playing and the prompt is not pending;
				// otherwise the prompt's answer starts or mutes it.
				m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
			}
			
			// Marks the prompt as answered, so later title stages start on GS_MENU.
			Instance.m_instance.saveSoundStatus = 1;


			// Example: a 240-pixel menu image with 6 labels gives 240/6+4 = 44; with the 7-label
			// set it gives 240/7+4 = 38.
			menu_h=m_Menu.getHeight()/m_MenuSize+4;

			// Default menu position: centred across the screen, one row height plus 10 pixels
			// above the bottom edge.
			m_defx=(Info.SCREEN_WIDTH-m_Menu.getWidth())/2;
			m_defy=Info.SCREEN_HEIGHT-menu_h-10;

			
			//设置了旧式菜单坐标时使用旧式菜单
				if(Tool.m_TitleMenuCurX!=0 && Tool.m_TitleMenuCurY!=0)
				{
					
					// The cursor image is added to Resource here because drawMenu fetches it by
					// name.
					m_isOldMenuType=true;
					
					Resource.appendImage("system_9");
				}
		
		m_ext = new CExtern(m_Manager, this);
		
		// CExtern gets the backdrop, the menu image, the menu model and the layout flag; its
		// Process, paint and canControl drive the stage.
		m_ext.create(m_Back, m_Menu, menu, m_isOldMenuType);
		
		m_ext.setOldStylePos(m_defx,m_defy);
		
		Tool.chooseStateSound=true;
		}
		catch (Exception e)
		{
			// Any failure is only logged, so fields assigned after the failing step stay null.
			e.printStackTrace();
			
			Tool.Error("setEnable:" + e);
		}

	}
	
	/**
	 * Keys are first mapped by getGameAction. In the touch handlers' own notes -6 is confirm, -7
	 * is cancel, and 21 and 22 are left and right.
	 */
	public void keyPressed(int key) {
		int keyAction = getGameAction(key);

		// This check stands apart from the chains below, so they test the status it may have just
		// changed; a cancel that returns to GS_MENU then only reaches that branch's switch, which
		// ignores -7.
		if (m_status == GS_EXIT) {
			switch (keyAction)
			{
			case -7:
				m_status = GS_MENU;
				Input.clear();
				break;
				
			case -6:

				Instance.m_instance.smanager.exit();
				Input.clear();
				break;
				
			}

		}
		
		
		// Confirm unmutes and forces the volume to at least 1 so the music is heard; cancel mutes
		// and sets it to 0. Both store the choice through Tool.SaveSetting.
		if(m_status == GS_SOUND1)
		{
			switch (keyAction) {
			case -6:
				m_Manager.m_sound.setMute(false) ;
				
				if(Tool.m_nVolume==0)
				{
					Tool.m_nVolume = 1 ;
				}
				
				m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
				m_status=GS_ENTERGAME;
				Input.clear();
				
				Tool.SaveSetting(true, m_Manager,1);
				
				break;
					
			case -7:
				m_Manager.m_sound.setMute(true) ;
				Tool.m_nVolume = 0 ;
				Tool.SaveSetting(true, m_Manager,0) ;

				m_status=GS_ENTERGAME;
				Input.clear();

				break;
				
				
			}
		}
		else if (m_status == GS_CONFORMEXIT)
		{
			switch (keyAction) {
				
			case -7:
				
				m_status = GS_MENU;
				
				break;
				
			case -6:
			case 23:
		
				// Confirming moves on to the second exit screen rather than quitting straight
				// away.
				m_status = GS_EXITONLINE;
				
				break;
			}
			
		}
		else if(m_status == GS_EXITONLINE)
		{
			switch (keyAction)
			{
			case -7:
				
				Instance.m_instance.smanager.exit();
					
				break;
				
			case -6:
			case 23:
			{
				String link =Midlet.getJadInfo("WAPURL");
				
				try
				{
					Midlet.platformRequest(link);
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				finally
				{
					// Exit runs in finally, so the game quits even when opening the link fails.
					Instance.m_instance.smanager.exit();
				}
				
			}				

				break;
				
			}
			
		}
		
		else if(m_status == GS_ONLINEASK)
		{
			switch (keyAction)
			{
			case -7:
				
				m_status = GS_MENU;
				
					
				break;
				
			case -6:
			case 23:
			{
				String link =Midlet.getJadInfo("WAPURL");
				
				try
				{
					Midlet.platformRequest(link);
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				finally
				{
					Instance.m_instance.smanager.exit();
				}
				
			}	
				

				break;
				
			}
			
		}
		else if(m_status == GS_ENTERGAME)
		{
			// Any key leaves the splash screen for the menu, as a tap does.
			m_status=GS_MENU;
			Input.clear();
		}
	
		
		// Second chain, tested after the one above. A key that has just moved the splash to
		// GS_MENU also reaches the GS_MENU branch, so left or right both leave the splash and move
		// the cursor.
		if(m_status == GS_SHOWEXITINFO)
		{
				switch (keyAction) {
				 case -7:

					Instance.m_instance.smanager.exit();
					
					break;
				case -6:
				case 23:
					// With no link there is no left label, and confirm does nothing.
					if(m_LeftText != null)
					{
						try
						{
							Midlet.platformRequest(m_WapUrl);

						}
						catch (Exception e)
						{
						}
						Instance.m_instance.smanager.exit();
					}
					break;
					
				// Up and down keys scroll the promotional text.
				case 20:
				case 19:
						m_textinfo.keyPressed(keyAction);

					break;
					
					default:
						break;
				}
			
		}
		else if(m_status == GS_MENU)
		{
			switch (keyAction) {
			case 21:
				menu.move(-1);
				break;

			case 22:
				menu.move(1);
				break;
			}
			
		}
	
		
		else if(m_status == GS_SOUND)
		{
			switch (keyAction)
		    {
			 case -7:
				 // Cancel restores the volume saved when the panel was opened and undoes any mute
				 // change made while adjusting.
				 Tool.m_nVolume = Tool.m_nSaveVolume;
					m_Manager.m_sound.SetVolume(Tool.m_nSaveVolume * 10);
					if (m_Manager.m_sound.getMute() && Tool.m_nSaveVolume > 0)
					{
						m_Manager.m_sound.setMute(false);
						m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
					} 
					else
					{
						if (Tool.m_nVolume <= 0)
						{
							m_Manager.m_sound.setMute(true);
							m_Manager.m_sound.stopSound();
						}
					}

					Input.clear();
					
					m_status=GS_MENU;
					
				break;
				
			 case 21://向左
				
				if (Tool.m_nVolume > 0)
				{
					Tool.m_nVolume--;
					// Volume steps run 0 to 9 and are scaled by 10, so step 3 sets 30.
					m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				}
				// Reaching step 0 mutes and resets playback rather than just setting a zero
				// volume.
				if (Tool.m_nVolume <= 0 && !m_Manager.m_sound.getMute())
				{
					m_Manager.m_sound.setMute(true);
					m_Manager.m_sound.stopSoundAndReset();
				}
		
				break;
				
				
			case 22:
				
				// Right raises the step up to 9 and unmutes if needed, restarting the title music.
				if (Tool.m_nVolume < 9)
				{
					Tool.m_nVolume++;
					m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				}
				// 关掉状态下,声音有值,则值声音开启
				if (m_Manager.m_sound.getMute())
				{
					m_Manager.m_sound.setMute(false);
					m_Manager.m_sound.play(Info.SOUND_TITLE, -1);
				}
		
				break;
				
			case -6:
			case 23:
				// The saved flag is 0 only for volume step 0; any other step saves 1.
				if (Tool.m_nVolume == 0)
				{
					Tool.SaveSetting(true, m_Manager,0);
				}
				else
				{
					Tool.SaveSetting(true, m_Manager,1);
				}
				Input.clear();
				m_status = GS_MENU;
				break;
				
			}
			
		}
	}

	
	@Override
	public void ReleaseResource()
	{

			// Drops the image references and the CExtern helper, asks for a collection, then stops
			// and resets the sound and clears pending input.
			m_Back=null;
			m_Menu=null;
		m_ext = null;
		m_imgLast=null;
		m_OkExit=null;
		m_CancelExit=null;
        m_Gamelogo=null;
        m_PointContinue=null;
        
        m_QQGameCenter=null;
        m_SoundOn=null;
        m_SoundOff=null;
        m_Copr=null;
        
		System.gc();
		m_Manager.m_sound.stopSoundAndReset();
		Input.clear();
	}

	
	public void Process()
	{  
		// The helper is advanced every frame; the status work below only runs while it reports
		// canControl.
		m_ext.Process();

		if(m_ext.canControl())
		{
		
		// Counts 5 down to 0 and then flips, so isFlash changes every sixth controllable frame.
		if (count_flash > 0)
		{
			count_flash -- ;
		}
		else
		{
			isFlash = !isFlash;
			count_flash = 5;
		}

		switch (m_status) {
		case GS_MENU:
		{
			
			menu_control();
			
			// Tells other code whether the highlighted entry is the second one, which menu_control
			// does not act on itself.
			Tool.isLoadRecord = menu.select == 1;
		}
			
			break;
	case GS_INEXITINFO:
	
		int color=Tool.m_GameMenuTextColor;
		m_textinfo=new CStaticText();
		
		// Example: with a 320-pixel screen and a 16-pixel font line, the box is 4*16+4 = 68 tall
		// and starts at 320-68-2-16-10 = 224, which leaves room for the soft-key labels below.
		m_textinfo_w=SCREEN_WIDTH-2;
		
		m_textinfo_h=4*Manager.deffonth+4;
		
		m_textinfo_x=2;
		
		m_textinfo_y=SCREEN_HEIGHT-m_textinfo_h-2-Manager.deffonth-10;

		// m_urllist holds records of three items each: text, link, picture. num counts whole
		// records and idx picks one.
		int num = Instance.m_instance.smanager.m_urllist.size() / 3; // 每条记录占3项
		int idx = Tool.getRandom(num);
		
		try
		{
			
			// A failure loading the picture is swallowed, so m_WapPic and the text colour keep the
			// values they had before the failing call.
			String tmp=(String)Instance.m_instance.smanager.m_urllist.elementAt(idx*3+2);

			if(tmp.length()>0)
			{
				m_WapPic=Image.createImage("/"+tmp);
				
				color=0xffffff;
				
			}
			else
			{
				
				m_WapPic=null;

				color=Tool.m_GameMenuTextColor;
			}
		}catch(Exception e){}
	
		
		// A null or empty link leaves m_LeftText null, which hides the left label and disables
		// confirm.
		m_WapUrl=(String)Instance.m_instance.smanager.m_urllist.elementAt(idx * 3 + 1);
		if(m_WapUrl!=null)
		{
			m_LeftText="下载";
		}else
		{
			m_LeftText=null;
		}
	if(m_WapUrl!=null && m_WapUrl.length()<=0)
	{
		m_LeftText=null;
	}
		
		String   tmp=(String)Instance.m_instance.smanager.m_urllist.elementAt(idx*3);
		
		// The first item of the record becomes the scrolling text, drawn in white over a picture
		// and in the menu text colour otherwise.
		m_textinfo.setScrollableText(tmp, m_textinfo_x, m_textinfo_y, m_textinfo_w, m_textinfo_h, 1, color, 18, true);
		
		m_status=GS_SHOWEXITINFO;
		

		break;
		default:
			break;
		}
		
		}

	}

	public void paint(Graphics g)
	{
		

		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
     switch (m_status)
     {
      
     case GS_MENU:
    	 
    	 // The menu itself comes from the helper, with the two extra images drawn in the bottom
    	 // corners.
    	 m_ext.paint(g);
    	 
         g.drawImage(m_QQGameCenter,20, SCREEN_HEIGHT-5-m_QQGameCenter.getHeight(),18);    	 
    	 
    	 g.drawImage(m_Copr,SCREEN_WIDTH-m_Copr.getWidth()-20,SCREEN_HEIGHT-m_Copr.getHeight()-3);


    	 break;

        //确认退出
      case GS_EXIT:
    	  
    	  g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    		g.setColor(0x000000);		
    		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

    		
    		g.setColor(0xffffff);		
    		g.drawString("确认退出？",Info.SCREEN_WIDTH / 2, Info.SCREEN_HEIGHT / 2 -Manager.deffonth /2, 17);

    		if((m_OkExit!=null)||(m_CancelExit!=null))
    		{
    			g.drawImage(m_OkExit, 0, SCREEN_HEIGHT - m_OkExit.getHeight());
    			g.drawImage(m_CancelExit, SCREEN_WIDTH - m_CancelExit.getWidth(), SCREEN_HEIGHT-m_CancelExit.getHeight());
    		}
    		
    	  break;    
    	 
    	  
      case GS_EXITONLINE:
    	  
    	  g.setColor(0x000000);		
  		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

  		
  		g.setColor(0xffffff);		
  		g.drawString("更多精彩游戏",SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - Manager.deffonth, 17);
  		
  		g.drawString("尽在游戏频道",SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 , 17);
    	  
    	  break;
    	  
      case GS_CONFORMEXIT:
    	  
    	  g.setColor(0x000000);		
  		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

  		
  		g.setColor(0xffffff);		
  		g.drawString("确认退出？",SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 -Manager.deffonth /2, 17);
  		
    	  
    	  break;
    	  
      case GS_ONLINEASK:
			case GS_SHOWEXITINFO:
				
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				
				if(m_WapPic!=null)
				{
					g.setColor(0x000000);		
					g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					// The picture is centred in the area above the text box. Example: with a text
					// box at y 224 and a 100-pixel picture, it is drawn at (224-100)/2 = 62.
					g.drawImage(m_WapPic,(SCREEN_WIDTH-m_WapPic.getWidth())/2,(SCREEN_HEIGHT-(SCREEN_HEIGHT-m_textinfo_y)-m_WapPic.getHeight())/2,18);
				}
				else
				{

					 // Without a picture, the menu backdrop shows behind a filled and outlined
					 // text frame.
					 m_ext. paint(g);

					g.setColor(Tool.m_GameMenuColor[2]);
					
				g.fillRect(0, m_textinfo_y-2, SCREEN_WIDTH-1, m_textinfo_h+2);
					
					g.setColor(0xffffff);
					
					g.drawRect(0, m_textinfo_y-2, SCREEN_WIDTH-1, m_textinfo_h+2);
					
							
				}
				

				try
				{					
					m_textinfo.draw(g);

					g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					
					// Exceptions in this block are printed and the frame carries on.
					if(m_LeftText !=null)
					{
						Tool.drawRect(g, 0, SCREEN_HEIGHT-Manager.deffonth- 5,Manager.deffontw *2+4, Manager.deffonth +  5, 0xff000000|Tool.RectRGB1[1]);
					}

				
					Tool.drawRect(g, SCREEN_WIDTH-Manager.deffontw *2-4, SCREEN_HEIGHT-Manager.deffonth- 5,Manager.deffontw *2+4, Manager.deffonth +  5, 0xff000000|Tool.RectRGB1[1]);					
					
					g.setColor(Tool.m_GameMenuTextColor);

									

					if(m_LeftText !=null)
					{
						  Tool.drawString(g, m_LeftText, 2, SCREEN_HEIGHT-Manager.deffonth-3);
					}

					 Tool.drawString(g, "退出", SCREEN_WIDTH-Manager.deffontw *2-2, SCREEN_HEIGHT-Manager.deffonth-3);
					
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				break;

         //声音设置
      case GS_SOUND:
    	
    	 Tool.drawSoundSetting(g, 0, 0);
    	  
      break;
        	  
        //声音开启确认
      case GS_SOUND1:
        	  
    		g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(255, 255, 255);

			// The prompt text is centred; the two images in the bottom corners show the on and off
			// choices that the touch handler tests.
			drawString(g, SoundStr, (SCREEN_WIDTH - stringWidth(SoundStr))
					/ 2, (SCREEN_HEIGHT - Manager.deffonth) / 2, 18);

				int y = SCREEN_HEIGHT - Manager.deffonth - 4;

				Tool.drawRect(g, 0, y, Manager.deffontw * 2 + 4,
						Manager.deffonth + 4, Tool.RectRGB1);
				
				Tool.drawRect(g, SCREEN_WIDTH - Manager.deffontw * 2 - 4, y,
						Manager.deffontw * 2 + 4, Manager.deffonth + 4,
						Tool.RectRGB1);
				
				g.setColor(Tool.m_GameMenuTextColor);
				
				g.drawImage(m_SoundOn,0, SCREEN_HEIGHT-m_SoundOn.getHeight(),18);
				
				g.drawImage(m_SoundOff,SCREEN_WIDTH-m_SoundOff.getWidth(), SCREEN_HEIGHT-m_SoundOff.getHeight(),18);
				
				
				break;

           //进入游戏消失幕布确认
      case GS_ENTERGAME:
        	  
    	    g.setColor(0x000000);		
    		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    		g.drawImage(m_Back,0,0);
    		
    		// The logo is drawn at a fixed position, and the prompt shows only on frames where
    		// isFlash is set.
    		g.drawImage(m_Gamelogo,290,50);
    		
    		if(isFlash)
    		{
    			g.drawImage(m_PointContinue,SCREEN_WIDTH-m_PointContinue.getWidth()-40,SCREEN_HEIGHT-m_PointContinue.getHeight()-15);
    		}
    		
    		g.drawImage(m_Copr,5,SCREEN_HEIGHT-m_Copr.getHeight()-3);
      
      	break;
        	  
      default:
      break;
      }

	}

	/**
	 * Drawing callback for the helper. It reads the highlighted entry from menu.select and returns
	 * false for the save-slot list and true for any other menu id.
	 */
	public boolean drawMenu(Graphics g, Vector menulist)
	{

		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		int Menu_Pos_Cur		= menu.select;

		int i;
		
		int tempx,tempy;
		if(m_isOldMenuType)
		{
			
		
			// Each coordinate falls back to the default from CreateResource when its Tool setting
			// is 0.
			if(Tool.m_TitleMenuCurX!=0)
			{
				tempx=Tool.m_TitleMenuCurX;
				
			}else
			{
				tempx=m_defx;
			}
			if(Tool.m_TitleMenuCurY!=0)
			{
				tempy=Tool.m_TitleMenuCurY;
				
			}else
			{
				tempy=m_defy;
			}
			
			
		}
		else
		{
			if(Tool.m_TitleMenuX!=0)
			{
				tempx=Tool.m_TitleMenuX;
			}else
			{
				tempx=m_defx;
			}
			if(Tool.m_TitleMenuY!=0)
			{
				tempy= Tool.m_TitleMenuY;
			}else
			{
				tempy=m_defy;
			}
			
		}
		
		
		
		switch (menu.menu) {
		
		case MENU_MAIN:

			if(!m_isOldMenuType)
			{
				// Row i is drawn from strip i of the menu image, menu_h-4 pixels tall, at y = 40 +
				// i*(menu_h+15). Example: with menu_h 44 the rows start at 40, 99 and 158. The touch
				// areas in pointerPressed use the same layout.
				for(i=0;i<6;i++)
				{
					Tool.drawImage(g, m_Menu, Info.SCREEN_WIDTH-m_Menu.getWidth()-45,
							40+ i*(menu_h+15), 0, i*(menu_h-4), m_Menu.getWidth(), menu_h-4);
				}

			}
			else
			{
				// Old layout: only the cursor image is drawn, 120 pixels right of the menu origin
				// and one Tool.m_TitleMenuCurH step down for each entry.
				Resource.getImage("system_9").paint(g, tempx+120,tempy + Tool.m_TitleMenuCurH*(Menu_Pos_Cur));
			}
			break;
		case MENU_SET:
			return false;
		default:
			break;

		}
		return true;
	}

	public boolean drawInfo(Graphics g, String info) {
		// Returns false for every call.
		return false;

	}

	public boolean drawMenuItem(Graphics g, int index, Object object, int x, int y)
	{
		return false;
	}

	

	
	
	/**
	 * Does nothing while the text layer has not given back control; otherwise it advances the menu
	 * and acts only when update returns 2.
	 */
	public void menu_control() {
		if (!Instance.m_instance.smanager.text.canControl()) {
			return;
		}
		
		int result;
		int select;
		
		
		result 		= menu.update();
		
		select 		= menu.select;
		
		if(result==2)
		{
			
			if (menu.menu == MENU_MAIN) {

				switch (select) {

				// The first entry shows the loading screen and queues trigger command "0".
				case 0: //新游戏
		
					m_Manager.showLoading(true);
					
					Instance.m_instance.smanager.appendCommand(new String[] {
							"trigger", "0" }, false);

					break;

				// Nothing happens here for the second entry; Process publishes it through
				// Tool.isLoadRecord.
				case 1: //读取进度
					
					
					break;

				default:
					
					// Other entries are chosen by label: "3" and "4" open the help view with true
					// or false, "5" opens the volume panel, and "7" opens the WAPURL link.
					if(Menu[select] =="3")
					{
						m_Manager.changeActiveHelpUI(true);
					}
					
					if (Menu[select] == "4") 
					{
						m_Manager.changeActiveHelpUI(false);
					}
					
					
					if(Menu[select] =="5")
					{
						m_status=GS_SOUND;
						// Saves the current step so cancel in the volume panel can restore it.
						Tool.m_nSaveVolume = Tool.m_nVolume ;
					}
					
						if (Tool.m_GoWap && Menu[select] == "7")
						{
							try
							{
							String link =Midlet.getJadInfo("WAPURL");
							
							Midlet.platformRequest(link);
								
							}catch (Exception e)
							{
							
							}
							

						}
				
				if(Menu[select] =="6")
				{
					// With promotional records the exit goes through the text screen; without them
					// the game quits at once.
					if( Instance.m_instance.smanager.m_urllist!=null)
					{
						m_status=GS_INEXITINFO;
					}
					else
					{
						   Instance.m_instance.smanager.exit();
					}
				}

				}
			}

			if (menu.menu == MENU_SET) {
				Instance.m_instance.smanager.appendCommand(new String[] {
						"trigger", "100" }, false);
				// Slots are 1-based for cmdLoad, so select 0 loads slot 1. On failure message 25
				// from Tool.m_TextInfo is shown; on success the menu steps back.
				if (!Instance.m_instance.smanager.cmdLoad(select + 1))
				{
					Instance.m_instance.smanager.cmdText(
							-1, Tool.m_TextInfo[25],
							null, true);
				}
				else
				{
					menu.back(1);
				}
			}
		}
		
	}
	
	/**
	 * Touches are turned into selection changes and key presses, tested against the layouts paint
	 * and drawMenu use.
	 */
	@Override
	public void pointerPressed(int x,int y) {
		
		if (menu.menu == MENU_SET)
		{
			// Save-slot rows lie between x 146 and 334 (both excluded) in 30-pixel bands starting
			// at y 125: slot 0 is 126 to 154, slot 1 is 156 to 184, and slot 2 is 186 to 214.
			if (x > 14 + 132 && x < 14 + 132 + 188 && y > 6 + 119
					&& y < 6 + 119 + 30)
			{
				menu.select = 0;
				System.out.println("----------------------------------0");
			}

			if (x > 14 + 132 && x < 14 + 132 + 188 && y > 6 + 119
					+ 30 && y < 6 + 119 + 30 * 2)
			{

				menu.select = 1;
				System.out.println("----------------------------------1");
			}

			if (x > 14 + 132 && x < 14 + 132 + 188 && y > 6 + 119
					+ 30 * 2 && y < 6 + 119 + 30 * 3)
			{
				menu.select = 2;
				System.out.println("----------------------------------2");

			}

			// The two load-panel buttons send confirm or cancel through the manager, 142 pixels
			// apart.
			if (x > 145 && x < 145 + Tool.W_BTN_LOAD_PANNEL && y > 215
					&& y < 215 + Tool.H_BTN_LOAD_PANNEL)
			{
				m_Manager.keyPressed(-6);
			}
			if (x > 145 + 142 && x < 145 + 142 + Tool.W_BTN_LOAD_PANNEL
					&& y > 215 && y < 215 + Tool.H_BTN_LOAD_PANNEL)
			{
				m_Manager.keyPressed(-7);
			}

		}

		if (menu.menu == MENU_MAIN)
		{
			
			switch(m_status)
			{
			case GS_SOUND1:
				
				if (x > 0
						&& x < m_SoundOn
								.getWidth()
						&& y > SCREEN_HEIGHT
								- m_SoundOn
										.getHeight())
				{
					// Confirm already sets GS_ENTERGAME, so the assignment after it repeats that
					// status.
					keyPressed(-6);
					m_status=GS_ENTERGAME;
				}
				if (x > SCREEN_WIDTH
						- m_SoundOff
								.getWidth()
						&& y > SCREEN_HEIGHT
								- m_SoundOff
										.getHeight())
				{
					keyPressed(-7);
					m_status=GS_ENTERGAME;
				}
				
				break;
				
		    case GS_MENU:
      	 
	    	 int bx=45;
	    	 int by=20;
	    	 
	    	 // Row i spans y from 40+15*i+i*menu_h, matching the drawn rows. Example: with menu_h
	    	 // 44, row 1 is 99 to 143. Rows 0 to 4 select and confirm through the manager.
	    	 if(((x>(SCREEN_WIDTH-m_Menu.getWidth()-bx))&&(x<(SCREEN_WIDTH-bx))&&y>by+20&&y<40+menu_h*1))
				{
					menu.select=0;
					
					m_Manager.keyPressed(-6);
				}
				if(((x>(SCREEN_WIDTH-m_Menu.getWidth()-bx))&&(x<(SCREEN_WIDTH-bx))&&y>(40+15+menu_h*1)&&y<(40+15+menu_h*1+menu_h*1)))
				{
					menu.select=1;
					
					m_Manager.keyPressed(-6);
				}
				if(((x>(SCREEN_WIDTH-m_Menu.getWidth()-bx))&&(x<(SCREEN_WIDTH-bx))&&y>(40+30+menu_h*2)&&y<(40+30+menu_h*2+menu_h*1)))
				{
					menu.select=2;
					
					m_Manager.keyPressed(-6);
				}
				if(((x>(SCREEN_WIDTH-m_Menu.getWidth()-bx))&&(x<(SCREEN_WIDTH-bx))&&y>(40+45+menu_h*3)&&y<(40+45+menu_h*3+menu_h*1)))
				{
					menu.select=3;
					
					m_Manager.keyPressed(-6);
					
				}
				if(((x>(SCREEN_WIDTH-m_Menu.getWidth()-bx))&&(x<(SCREEN_WIDTH-bx))&&y>(40+60+menu_h*4)&&y<(40+60+menu_h*4+menu_h*1)))
				{
					menu.select=4;
					
					m_Manager.keyPressed(-6);


				}
				// The sixth row skips menu_control and opens the exit confirmation directly.
				if(((x>(SCREEN_WIDTH-m_Menu.getWidth()-bx))&&(x<(SCREEN_WIDTH-bx))&&y>(40+75+menu_h*5)&&y<(40+75+menu_h*5+menu_h*1)))
				{
					m_status=GS_EXIT;
					
				}
				
				// A tap on the lower-left image starts the web view through
				// WebNetInterface.StartWeb.
				if (m_QQGameCenter != null && (x > 20 && x < m_QQGameCenter.getWidth()+20)
						&& y > SCREEN_HEIGHT - 5- m_QQGameCenter.getHeight()
						&& y < SCREEN_HEIGHT - 5)
				{
					System.out
							.println("S_Title---QQGameCenter logo");

					// 游戏大厅
					WebNetInterface.StartWeb(
							Midlet.instance , 1);

					System.out.println("start game center");
					
				}
				
				break;
				
			case 	 GS_EXIT:
				
				// Left and right bottom corners, sized by the OK and cancel images, confirm or
				// cancel the exit.
				if (x > 0
						&& x < m_OkExit.getWidth()
						&& y > SCREEN_HEIGHT
								- m_OkExit
										.getHeight())
				{
					keyPressed(-6);
				}
				if (x > SCREEN_WIDTH
						- m_CancelExit
								.getWidth()
						&& y > SCREEN_HEIGHT
								- m_CancelExit
										.getHeight())
				{
					keyPressed(-7);
				}
				
			
				break;
				
				case 	 GS_SHOWEXITINFO:
					
					// The sound-prompt images set the size of the corner hit areas here; the right
					// corner runs cancel, which quits, and then sets GS_ENTERGAME.
					if (x > 0
							&& x < m_SoundOn
									.getWidth()
							&& y > SCREEN_HEIGHT
									- m_SoundOn
											.getHeight())
					{
						keyPressed(-6);
					}
					if (x > SCREEN_WIDTH
							- m_SoundOff
									.getWidth()
							&& y > SCREEN_HEIGHT
									- m_SoundOff
											.getHeight())
					{
						keyPressed(-7);
						m_status=GS_ENTERGAME;
					}
					
				
					break;
					
					case GS_SOUND:	
						
						// Hit areas around the volume panel send left and right; the two 38 by 22
						// boxes send confirm and cancel.
						if (x > Tool.X_SOUNDPANNEL +5 && x < Tool.X_SOUNDPANNEL + 5+Manager.deffontw+15
								&& y > Tool.Y_SOUNDPANNEL + Manager.deffonth-40 && y < Tool.Y_SOUNDPANNEL + (Manager.deffonth << 1))
						{
							keyPressed(21);		//方向键左
						}
						
						if (x > Tool.X_SOUNDPANNEL +Tool.W_SOUNDPANNEL-5-Manager.deffontw-15 && x < Tool.X_SOUNDPANNEL + Tool.W_SOUNDPANNEL
								&& y > Tool.Y_SOUNDPANNEL + Manager.deffonth -40 && y < Tool.Y_SOUNDPANNEL + (Manager.deffonth << 1))
						{
							keyPressed(22);		//方向键右
						}
											
						if (x > Tool.X_SOUND_OK && x < Tool.X_SOUND_OK+38
								&& y > Tool.Y_SOUND_OK && y < Tool.Y_SOUND_OK+22)
						{
							keyPressed(-6);		// 确定,返回menu
						}

						if (x > Tool.X_SOUND_CANCEL && x < Tool.X_SOUND_CANCEL+38
								&& y > Tool.Y_SOUND_CANCEL && y < Tool.Y_SOUND_CANCEL+22)
						{
							keyPressed(-7);		// 取消
						}
						
						break;
					
					
					
						case  GS_ENTERGAME://触屏进入游戏
							
							if (x > 0
									&& x < SCREEN_WIDTH
									&& y > 0
									&& y < SCREEN_HEIGHT )
							{
								// Any tap inside the screen leaves the splash for the menu.
								m_status=GS_MENU;
							}
							
						break;
					
					
				default:
					break;
			}
		
			
		}
		
		

	}
	
	
}
