/*
 * Shows a sequence of logo images at startup, then loads a mapping table from a resource and
 * switches to the next UI. CreateResource loads up to four logos and sets each logo's frame count.
 * Process advances the logo index as counts expire. Once every loaded logo has been shown, or game
 * action 23 is pressed after the first, it waits for SManager.m_readIni to clear, then reads the
 * table and changes UI. keyPressed also tracks a six-key sequence in m_password. paint draws the
 * current logo, or an exit message when m_UseEMU is set.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

public class CWelcome extends Framework {
	private int status = 0;
	private final static int ST_LOGO0 = 0;
	private final static int ST_LOGO1 = 1;
	private final static int ST_LOGO2 = 2;
	private final static int ST_LOGO3 = 3;
	private final static int ST_LOGO4 = 4;
	private final static int ST_LOGO5 = 5;
	private final static int ST_SOUND = 6;

	private final static int GS_STARLEVEL = 0;
	private final static int GS_OPENSOUND = 1;
	private final static int GS_LOGOANIMATE = 2;
	private final static int LOGOMAXCOUNT = 10;
	private final static int FRAMEDELAY = Tool.fps * 2;
	public static boolean m_OpenSound = false;
	/**
	 * Per-logo display times, divided by 10 in CreateResource to give frames: 200 gives 20 frames
	 * and 15 gives 1.
	 */
	public static final int[] TIMELASTPERLOGO = {200, 200, 15, 15};

	private byte m_State = GS_STARLEVEL;
	boolean m_nextUI = false;
	private Image m_StarLv = null;
	private Image m_SoundAsk = null;
	private Image m_LogoBg = null;
	private byte m_CurrendLogoIndex;

	private Image[] m_iLogo = null;
	int logo_count = 0;

	private boolean m_UseEMU = false;

	private boolean isSound = false;
	
	/**
	 * Progress through a six-key sequence; m_passwordPos is the index of the step expected next.
	 */
	private boolean m_password[] = new boolean[6];
	private byte m_passwordPos = 0;
	
	public int m_nCurrentFrame = 0;
	public int[] totalFrameLast = new int[4];

	public CWelcome() {
	}

	public void CreateResource() {
		try {
			m_iLogo = new Image[LOGOMAXCOUNT];
			for( int i = 0; i < 4; i++ ){
				totalFrameLast[i] = TIMELASTPERLOGO[i] / 10;
			}
			m_CurrendLogoIndex = 0;
			m_iLogo = new Image[4];
			// Loads logo1.png to logo4.png; a failed load is skipped and logo_count counts only
			// successes, so the loaded images stay packed at the front of the array.
			for( int i = 0; i < m_iLogo.length; i++ )
			{
				m_iLogo[i] = null;
				try
				{
					m_iLogo[logo_count] = Image.createImage("/logo"+(i+1)+".png");
					if(m_iLogo[logo_count] != null)
						logo_count++;
				}
				catch(Exception e)
				{
	
				}
			}
			
			m_nextUI = false;
			m_OpenSound = false;
			m_nCurrentFrame = 0;
		} catch (Exception ex) {
		}
		isSound = false;
	}

	public void Process() {
		// After the logos finish, loading is shown for as long as SManager.m_readIni is set; only
		// after that is the table read and the UI changed.
		if(m_nextUI && !m_UseEMU){
			if(System.getProperty("os.name")!=null&&  (System.getProperty("os.name").equals("Windows XP") || System.getProperty("os.name").equals("Windows Vista")|| System.getProperty("os.name").equals("Windows 7")) && !m_UseEMU){
				boolean passwordDone = m_password[5];
			}
			if(!m_UseEMU){
				if(SManager.m_readIni){
					m_Manager.showLoading(true);
					return;
				}
				// Tool.m_MappingTable is filled from this resource before the flash UI becomes
				// active.
				ReadTXT("/aaa.bin");
				m_Manager.showLoading(false);
				m_nextUI = false;
				m_Manager.changeActiveUI(Instance.m_instance.flashui);
			}
			
		}
		// Counts frames for the current logo, for example 20 for the first. When the index reaches
		// logo_count, m_nextUI is set, and counting stops once the index passes the last entry of
		// totalFrameLast.
		if(m_CurrendLogoIndex < totalFrameLast.length && ++m_nCurrentFrame >= totalFrameLast[m_CurrendLogoIndex]){
						m_CurrendLogoIndex++;
						m_nCurrentFrame = 0;
						if(m_CurrendLogoIndex >= logo_count){
							m_nextUI = true;
						}
		}
	}

	public void ReleaseResource() {
		m_iLogo = null;
		m_StarLv = null;
		m_SoundAsk = null;
		m_LogoBg = null;
	}

	/**
	 * Each of the six sequence actions advances m_passwordPos only when it is the step expected
	 * next; any wrong one clears every flag and restarts at 0.
	 */
	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if(m_UseEMU){
			Midlet.exit();
		}
		else{
			// 密码按键顺序：1 4 2 5 3 6
			switch(action){
			
			// Skips the remaining logos, but only from the second logo on.
			case 23:
				if(  m_CurrendLogoIndex >=1  ){
						m_nextUI = true;
				}
				break;
			case 49:
				if(m_passwordPos ==0){
					m_password[m_passwordPos] = true;
					m_passwordPos++;
				}
				else
				{
					for(int i = 0; i < m_password.length; i++ )
					{
						m_password[i] = false;
					}
					m_passwordPos = 0;
				}
				break;
			case 50:
				if(m_passwordPos ==2){
					m_password[m_passwordPos] = true;
					m_passwordPos++;
				}
				else
				{
					for(int i = 0; i < m_password.length; i++ )
					{
						m_password[i] = false;
					}
					m_passwordPos = 0;
				}
				break;
			case 51:
				if(m_passwordPos ==4){
					m_password[m_passwordPos] = true;
					m_passwordPos++;
				}
				else
				{
					for(int i = 0; i < m_password.length; i++ )
					{
						m_password[i] = false;
					}
					m_passwordPos = 0;
				}
				break;
			case 52:
				if(m_passwordPos ==1){
					m_password[m_passwordPos] = true;
					m_passwordPos++;
				}
				else
				{
					for(int i = 0; i < m_password.length; i++ )
					{
						m_password[i] = false;
					}
					m_passwordPos = 0;
				}
				break;
			case 53:
				if(m_passwordPos ==3){
					m_password[m_passwordPos] = true;
					m_passwordPos++;
				}
				else
				{
					for(int i = 0; i < m_password.length; i++ )
					{
						m_password[i] = false;
					}
					m_passwordPos = 0;
				}
				break;
			// The last step sets m_password[5] and moves the position to 6, after which any
			// sequence action resets the sequence.
			case 54:
				if(m_passwordPos ==5){
					m_password[m_passwordPos] = true;
					m_passwordPos++;
				}
				else
				{
					for(int i = 0; i < m_password.length; i++ )
					{
						m_password[i] = false;
					}
					m_passwordPos = 0;
				}
				break;
			default:
				break;
			}
		}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if(m_UseEMU){
			g.setColor(0x0000);
			g.drawString("请勿使用模拟器运行游戏！", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2,
					17);
			g.drawString("按任意键退出！", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 20 ,
					17);
		}
		else
		{
			// Only indices below logo_count hold images, because failed loads were packed out.
			if( m_CurrendLogoIndex < logo_count){
				g.drawImage(m_iLogo[m_CurrendLogoIndex], SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2,
						9);
			}
		}
	}


	/**
	 * Reads up to 2048 bytes of the resource into a String table with 30 fields per row: one row
	 * per CRLF-ended line, fields split at each space, and parsing stops at the first zero byte.
	 * The first pass counts CRLFs to size the rows, and the second pass fills them. Each byte is
	 * cast to a char on its own, so only single-byte text maps correctly.
	 */
	public void ReadTXT(String name) {
		try{
			java.io.InputStream bin =Manager.getResourceAsStream(name);
			byte[] word_utf = new byte[2048];
			try{
				bin.read(word_utf);
				bin.close();
				StringBuffer m_tmp = new StringBuffer();
				int line = 0;
				int count = 0;
				for(int i = 0;i <word_utf.length && word_utf[i]!= 0;i++){
					if(word_utf[i] == '\r' && i + 1 < word_utf.length && word_utf[i+1] == '\n'){
						line ++;
						i++;
					}
				}
				Tool.m_MappingTable = new String[line+1][30];
				line = 0;
				// Example: the bytes "a b\r\nc\r\n" give row 0 with "a" and "b" and row 1 with
				// "c". Two spaces in a row store an empty field.
				for(int i = 0;i <word_utf.length && word_utf[i]!= 0;i++){
					if(word_utf[i] == '\r' && i + 1 < word_utf.length && word_utf[i+1] == '\n'){
						// A last field with no space after it ends with the line.
						if(m_tmp.length() > 0)
						{
							Tool.m_MappingTable[line][count] = m_tmp.toString();
							m_tmp.delete(0, m_tmp.length());
						}
						line ++;
						count = 0;
						i++;
					}
					else
					{
                        if(word_utf[i] == ' ')
                        {
                        	Tool.m_MappingTable[line][count] = m_tmp.toString();
                        	count ++;
                            m_tmp.delete(0, m_tmp.length());
                        }
                        else
                        {
						    m_tmp.append((char)word_utf[i]);
                        }
					}
				}
			}
			catch(Exception e){
				System.err.println("readUTF Error:"+ e.toString());
			}
			finally{
				bin.close();
				
			}
		}
		catch(Exception e){
			System.err.println("help:"+ e.toString());
		}
	}

}
