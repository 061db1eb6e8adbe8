/*
 * Runs the game shell: it owns the five stages and switches between them, runs a script command
 * queue each frame, and saves and loads game state in a record store. CreateResource builds the
 * stages in UIList and queues "init". Process then pops commands in doCommand, matches each name's
 * hash in operaHashCode and runs it in call_opera until one returns false. Input and painting go
 * to the current stage unless a payment wait, a scroll-text screen, a level-up picture or a
 * scene-load skip takes them first. The shared counters waitcount and stopcount pause the queue
 * and the player's control. Commands raise them and the matching completion paths lower them, so
 * every raise needs a lower. ReadIni loads tables on its own thread and clears m_readIni when it
 * finishes.
 */
package com.weltetia.Other;

import android.util.Log;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;
import com.game.smsones.CStaticText;
import com.game.smsones.bwPaySMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class SManager extends Framework {
	/**
	 * Set by triggerSprite so a second trigger is ignored. Process clears it just before it runs
	 * queued commands again.
	 */
	public boolean waittrigger;

	/**
	 * Level caps. LevelUp only raises a character while its level is below
	 * m_MaxLevel[m_curMaxLevel]. cmdInitialize starts with the single cap Tool.MAX_LEVEL, command
	 * 83 replaces the whole list, and cmdSave and cmdLoad store it with its length.
	 */
	public int[] m_MaxLevel = null;
	public int m_curMaxLevel = 0;
	/**
	 * Set only by command 82; it is carried through save and load unchanged.
	 */
	int m_trigger = -1;

	/**
	 * Holds 40 slots used in pairs by command 73: slot idx*2 is a short[4] rectangle and idx*2+1
	 * is a short[] of monster ids, so idx runs from 0 to 19.
	 */
	public Object[] m_monsterList;

	public final Framework m_safe = this;

	/**
	 * Decoded from the "bw_cpid" application property in CreateResource and passed to the bwPaySMS
	 * constructor.
	 */
	public String bwCPID;
	public boolean dothing;
	public Effect effect;
	public Extends extend;
	public String imagekey;

	/** ===================ObjectDefine=================== */
	private Evaluation eval;

	public bwPaySMS bw_paysms;

	/** =================StageParamete=================== */
	public int select, waitcount, money, m_stage = -1;
	/**
	 * Written as one byte by cmdSave and reset by command 99 together with a sprite's cspeed.
	 */
	public byte speed = 3;

	/**
	 * While positive, Process disables control of the main stage. The stoped flag makes
	 * enableControl run only on the change between zero and non-zero, not on every frame.
	 */
	public int stopcount;
	public boolean waitaction;
	public Text text;

	private VirtualKeyBoard vKeyBoard;

	private Image m_saybox;
	private Image m_saybox_short;
	public String otherSmsInfo = null;
	public String optherSmsTips = null;
	/**
	 * While true, Process polls bw_paysms.update(), keyPressed sends keys only to bw_paysms, and
	 * paint draws the payment overlay last.
	 */
	public boolean waitPayresult = false;
	public boolean m_saveSMS = false;
	/**
	 * Index into Tool.MessageBoolean that Process sets to 1 when the payment result is 2 and
	 * m_saveSMS is true.
	 */
	public int m_SMSIndex = -1;
	/**
	 * Non-zero means paint is skipping frames after a scene load, and input is ignored. Example
	 * with max_skipscene 4: paint moves the value 1→2, 2→3, then 3→4 and resets it to 0. Three
	 * paint calls draw nothing and the fourth draws normally.
	 */
	private int is_loadscene = 0;
	private int max_skipscene = 4;
	public static Image m_tce;
	public static Image m_tok;

	/**
	 * Frame counter for the loading animation; loading() wraps it to 0 after 127.
	 */
	public int m_nFrame = 0;
	boolean m_doubleGold = false;
	boolean m_doubleExp = false;
	boolean m_doubleAct = false;
	/**
	 * One bonus cap per flag (gold, experience, act). cmdSave writes each entry with writeByte, so
	 * values must fit in a byte.
	 */
	int[] m_doubleMax = { 2, 2, 2 };
	/**
	 * Six key-action slots saved as shorts. Command 80 sets a slot only when its index is below
	 * the array length.
	 */
	public int[] m_keyAtionList = { -1, -1, -1, -1, -1, -1 };
	Image m_LevelInfo = null;
	/**
	 * Level-up picture state. When it is set to 1, Process loads /system/30.png and moves it to 2,
	 * then moves it to 3 on the next frame. Paint shows the picture from 2 on. At 3 any key clears
	 * the picture and lowers waitcount.
	 */
	int m_UpLevelInfo = 0;

	Image[] m_Button;
	CStaticText m_smsText;

	CStaticText m_textinfo = null;
	/**
	 * Set by command 77 from the number inside "mem[...]" and stored in each save.
	 */
	public int m_qqpointIndex = 99;
	/**
	 * These values are also indexes into UIList. CreateResource adds the stages in the order
	 * title, menu, shop, fight, main, so OTHER selects the title stage.
	 */
	public static final int OTHER = 0;

	public static final int MENU = 1;

	public static final int SHOP = 2;

	public static final int FIGHT = 3;

	public static final int MAIN = 4;

	private static final int HELPHSPACE = 2;
	private static final int HELPVSPACE = 2;

	/**
	 * Filled by ReadIni from /news as flat triples of strings, so its size is three times the
	 * count byte read there; null when the file is absent or unreadable.
	 */
	public static Vector m_urllist = null;
	/**
	 * True from the moment ReadIni is called until its thread has read every file.
	 */
	public static boolean m_readIni = false;

	public int canrun;
	public int needreset;
	private boolean stoped;
	private String[] netURL = new String[3];
	/**
	 * True for the whole of cmdSetStage. Process, paint and the key and pointer handlers skip
	 * curUI while it is set, so a stage half torn down is never driven.
	 */
	private boolean m_lock = false;
	int m_nextstage = -1;
	/**
	 * Loading-screen tips filled by command 92. loading() draws the entry at Tool.INDEX_TIPS,
	 * which cmdSetStage picks with Tool.getRandom(19).
	 */
	public String[] m_LoadingTips = new String[100];
	public int m_curTips = 0;

	/** =================MemberFunction=================== */

	public SManager() {
		// A new manager takes the full build path in CreateResource rather than the short resume
		// path.
		isReset = false;
	}

	@Override
	public void ReleaseResource() {
		// When isReset was set by command 90 before switching to the flash UI, everything is kept
		// so the later CreateResource can simply resume.
		if (!isReset) {
			eval = null;
			effect = null;
			extend = null;
			text = null;
			UIList = null;
			m_monsterList = null;
			Instance.m_instance.menustage = null;
			Instance.m_instance.fightstage = null;
			Instance.m_instance.shopstage = null;
			Instance.m_instance.mainstage = null;
			Instance.m_instance.m_title = null;
		}
	}

	@Override
	public void CreateResource() {
		try {
			// The virtual keyboard and its key states are rebuilt on every activation, including a
			// resume.
			vKeyBoard = new VirtualKeyBoard();
			Tool.initVkeyState();
			// Resume path: the decrements pair with the waitcount and stopcount increments made by
			// command 90, which lets the paused script continue.
			if (isReset) {
				// 从其他界面返回时只恢复等待计数
				isReset = false;
				waitcount--;
				stopcount--;
			} else {
				// A collection is requested before the large allocations that follow.
				System.gc();
				Thread.yield();
				m_Manager.showLoading(true);
				eval = new Evaluation(m_Manager);
				effect = new Effect(m_Manager);
				extend = new Extends(m_Manager);
				text = new Text(this);
				// The insertion order below must match OTHER, MENU, SHOP, FIGHT and MAIN, because
				// cmdSetStage uses those values as indexes into this Vector.
				UIList = new Vector();
				m_monsterList = new Object[40];
				Instance.m_instance.menustage = new S_Menu();
				Instance.m_instance.fightstage = new S_Fight();
				Instance.m_instance.shopstage = new S_Shop();
				Instance.m_instance.mainstage = new S_Main();
				Instance.m_instance.m_title = new S_Title();
				Instance.m_instance.menustage.m_Manager = m_Manager;
				Instance.m_instance.fightstage.m_Manager = m_Manager;
				Instance.m_instance.shopstage.m_Manager = m_Manager;
				Instance.m_instance.mainstage.m_Manager = m_Manager;
				Instance.m_instance.m_title.m_Manager = m_Manager;
				UIList.addElement(Instance.m_instance.m_title);
				UIList.addElement(Instance.m_instance.menustage);
				UIList.addElement(Instance.m_instance.shopstage);
				UIList.addElement(Instance.m_instance.fightstage);
				UIList.addElement(Instance.m_instance.mainstage);
				// With curUI null, the first cmdSetStage has no old stage to release.
				curUI = null;
				Tool.SaveSmsCount(false);
				// Soft-key labels for the pay dialog come from application properties, with the
				// built-in text used when a property is missing or empty.
				PayLeft = Midlet.getJadInfo("PayLeft");
				if (PayLeft == null || PayLeft.length() == 0)
					PayLeft = "点播";
				PayRight = Midlet.getJadInfo("PayRight");
				if (PayRight == null || PayRight.length() == 0)
					PayRight = "返回";
				String cpid = Midlet.getJadInfo("bw_cpid");
				if (cpid != null) {
					// Tool.Decode leaves its result in Tool.smsNumber, which is read on the next
					// line.
					Tool.Decode(cpid, 1);
					bwCPID = Tool.smsNumber;
				} else
					bwCPID = "YOUR_CPID";
				// The payment helper is sized by the number of Tool.MessageBoolean flags and is
				// given -6 and -7 as its two soft-key codes.
				bw_paysms = new bwPaySMS(bwCPID, Tool.MessageBoolean.length,
						SCREEN_WIDTH, SCREEN_HEIGHT, Midlet.instance,
						Midlet.m_Manager, -6, -7, Manager.def_font, false);
				// Any queued commands from an earlier run are dropped. The single "init" command
				// makes the first Process frame call cmdInitialize through call_opera.
				commandqueue.clear();
				checkqueue.clear();
				commandqueue.push(new String[] { "init" });
				Tool.SaveSetting(false, m_Manager, -1);
				m_Manager.m_sound.SetVolume(Tool.m_nVolume * 10);
				// The two button images are optional; if tok.png loads, Tool.SystemMenuHeight
				// becomes its height minus one, and failures are ignored.
				try {
					m_tok = Image.createImage("/tok.png");
					if (m_tok != null)
						Tool.SystemMenuHeight = m_tok.getHeight() - 1;
					m_tce = Image.createImage("/tce.png");
				} catch (Exception e) {
				}
				m_Manager.showLoading(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sound is stopped and reset before the application exits.
	 */
	public void exit() {
		m_Manager.m_sound.stopSoundAndReset();
		Midlet.exit();
	}

	/** 把精灵加入主舞台 */
	public void appendSprite(Sprite sprite) {
		Instance.m_instance.mainstage.appendSprite(sprite);
	}

	/** 载入ini */
	public static void ReadIni() {
		// The flag is set before the thread starts, so a caller that polls m_readIni right after
		// this call already sees true.
		m_readIni = true;
		Thread m_thread = new Thread() {
			@Override
			public void run() {
				try {
					// Fields are read strictly in file order, so any change to set.prm needs the
					// same change here. One field added or removed shifts every later value.
					Tool.openStream("/set.prm");
					// The outer loop is the column, so the file holds rows 1 to 3 for column 0,
					// then rows 1 to 3 for column 1. LevelUp uses column 0 as the max-HP gain and
					// column 1 as the max-MP gain per vocation.
					for (int i = 0; i < 2; i++)
						for (int j = 1; j < 4; j++) {
							Tool.LEVEL_UP[j][i] = Tool.filestream
									.readUnsignedByte();
						}
					Tool.ATTACK_STATE = Tool.filestream.readUnsignedByte();
					Tool.RUNAWAY = Tool.filestream.readUnsignedByte();
					Tool.HERORUNWAY = Tool.filestream.readUnsignedByte();
					// Five strings are always consumed. Those beyond Tool.EQUIMENU's length are
					// read and thrown away to keep the stream aligned.
					for (int i = 0; i < 5; i++)
						if (i < Tool.EQUIMENU.length)
							Tool.EQUIMENU[i] = Tool.filestream.readUTF();
						else
							Tool.filestream.readUTF();
					Tool.CONTROL = null;
					Tool.CONTROL = Tool.filestream.readUTF();
					Tool.RectRGB1[0] = Tool.filestream.readInt();
					Tool.RectRGB1[1] = Tool.filestream.readInt();
					Tool.RectRGB1[2] = Tool.filestream.readInt();
					Tool.COLOR_C = Tool.filestream.readInt();
					Tool.COLOR_B = Tool.filestream.readInt();
					Tool.CurCOLOR = Tool.filestream.readInt();
					Tool.MAGIC_NAME = Tool.filestream.readUTF();
					Tool.MAGIC_ACT = Tool.filestream.readUTF();
					Tool.MAGIC_DEF = Tool.filestream.readUTF();
					Tool.MAX_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIN_BELLSTEP = Tool.filestream.readUnsignedByte();
					Tool.MIDDLE_OFFSET = Tool.filestream.readUnsignedByte();
					Tool.m_TitleMenuX = Tool.filestream.readShort();
					Tool.m_TitleMenuY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurX = Tool.filestream.readShort();
					Tool.m_TitleMenuCurY = Tool.filestream.readShort();
					Tool.m_TitleMenuCurH = Tool.filestream.readShort();
					Tool.m_InfoDelay = Tool.filestream.readUnsignedByte();
					Tool.m_HeroHeight = (byte) Tool.filestream.readUnsignedByte();
					Tool.m_useHeadPic = Tool.filestream.readUnsignedByte() == 1;
					Tool.m_LoadAniFrame = (byte) Tool.filestream.readUnsignedByte();
					Tool.m_UseFaceNum = (byte) Tool.filestream.readUnsignedByte();
					Tool.m_DoubleHurt = (byte) Tool.filestream.readUnsignedByte();

					for (int i = 0; i < Tool.m_GameMenuColor.length; i++) {
						Tool.m_GameMenuColor[i] = Tool.filestream.readInt();
					}
					Tool.m_GameMenuTextColor = Tool.filestream.readInt();
					for (int i = 0; i < Tool.m_LevelProperty.length; i++) {
						Tool.m_LevelProperty[i] = Tool.filestream
								.readUnsignedByte();
					}
					Tool.m_SlideArrowColor = Tool.filestream.readInt();
					Tool.m_SlideBackColor = Tool.filestream.readInt();
					Tool.m_SlideRectColor = Tool.filestream.readInt();
					Tool.m_LevelCtrl = Tool.filestream.readUnsignedByte();
					// Each record of the learning table is level, type, item id and sprite id,
					// stored as {item_id, type, level, spr_id}. LevelUp matches prodata[2] against
					// the new level and prodata[3] against the character's pindex.
					int size = Tool.filestream.readUnsignedByte();

					Tool.study_vector.removeAllElements();
					for (int j = 0; j < size; j++) {
						int level = Tool.filestream.readUnsignedByte();
						int type = Tool.filestream.readByte();
						int item_id = Tool.filestream.readUnsignedByte();

						int spr_id = Tool.filestream.readUnsignedByte();
						int prodata[] = { item_id, type, level, spr_id };
						Tool.study_vector.addElement(prodata);
					}
					size = Tool.filestream.readUnsignedByte();
					Tool.m_TextInfo = new String[size];
					for (int i = 0; i < Tool.m_TextInfo.length; i++) {
						Tool.m_TextInfo[i] = Tool.filestream.readUTF();
					}
					Tool.EQUIP_COUNT = Tool.filestream.readUnsignedByte();
					Tool.EnableMsg = Tool.filestream.readBoolean();
					// A stored value of zero or less keeps the existing default. A positive value
					// such as 200 replaces it.
					int tmp = Tool.filestream.readShort();
					Tool.m_fTextMaxWidth = tmp > 0 ? tmp
							: Tool.m_fTextMaxWidth;
					tmp = Tool.filestream.readShort();
					Tool.m_fTextMaxLine = tmp > 0 ? tmp : Tool.m_fTextMaxLine;
					tmp = Tool.filestream.readShort();
					Tool.m_fTextPosX = tmp > 0 ? tmp : Tool.m_fTextPosX;
					tmp = Tool.filestream.readShort();
					Tool.m_fTextPosY = tmp > 0 ? tmp : Tool.m_fTextPosY;

					Tool.m_FightMenuX = Tool.filestream.readShort();
					Tool.m_FightMenuY = Tool.filestream.readShort();

					Tool.m_NokiaAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_CloseAlpha = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShowFightMenu = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_GoWap = Tool.filestream.readUnsignedByte() > 0;
					Tool.m_ShadowColor = Tool.filestream.readInt();
					Tool.m_bJalousie = Tool.filestream.readUnsignedByte() > 0;
					for (int i = 0; i < 4; i++) {
						Tool.m_text_rect[i] = (int) Tool.filestream.readShort();
					}

					for (int i = 0; i < 2; i++) {
						Tool.m_head_pos[i] = (int) Tool.filestream.readShort();
					}
					for (int i = 0; i < 10; i++) {
						Tool.DefaultColor[i] = Tool.filestream.readInt();
					}
					// An expression string replaces the default only when it is longer than one
					// character, so empty or one-character entries keep the default.
					for (int i = 0; i < 3; i++) {
						String str = Tool.filestream.readUTF();
						if (str != null && str.length() > 1) {
							Tool.Expressions[i] = str;
						}
					}

					Tool.m_FightCurOffX = Tool.filestream.readShort();
					Tool.MAX_LEVEL = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODE = Tool.filestream.readUnsignedByte();
					CExtern.TITLE_MODEPARM = Tool.filestream.readByte();
					CExtern.TITLE_MODEPARM1 = Tool.filestream.readByte();

					for (int i = 0; i < Tool.PANELBORDERINFO.length; i++) {
						Tool.PANELBORDERINFO[i] = Tool.filestream.readByte();
					}
					Tool.m_FightPlayerOff = Tool.filestream.readShort();
					Tool.m_FightEnemyOff = Tool.filestream.readShort();
					Tool.m_FightSpriteOffY = Tool.filestream.readShort();

				} catch (Exception err) {
					Tool.Error("SManager err:" + err);
				}

				// The stream reference is dropped and a collection requested after each table, so
				// only one file stream is held at a time.
				Tool.openStream("/property.bin");
				Resource.loadProperty(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				Tool.openStream("/item.bin");
				Resource.loadItem(Tool.filestream);
				Tool.filestream = null;
				System.gc();
				
				try{
					// /news is optional: a count byte is followed by that many triples of UTF
					// strings, and any failure leaves m_urllist null.
					Tool.openStream("/news");
					if(Tool.filestream != null){
						int size = Tool.filestream.readByte();
						m_urllist = new Vector<Object>();
						for(int i = 0;i < size;i++){
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
							m_urllist.addElement(Tool.filestream.readUTF());
						}
					}else{
						m_urllist = null;
					}
				}catch (Exception e) {
					m_urllist = null;	
				}
				
				
				Tool.filestream = null;
				// The saved message flags are loaded last, after the tables are read, and then the
				// busy flag is cleared.
				Tool.SaveMessageBoolean(false);
				m_readIni = false;
			}
		};
		m_thread.start();
	}

	/** 在此初始化如主界面的内容 */
	public void cmdInitialize()
	{
		m_Manager.showLoading(true);
		try {
			// Until a script issues command 83, there is a single level cap equal to the global
			// maximum from set.prm.
			m_MaxLevel = null;
			m_MaxLevel = new int[1];
			m_MaxLevel[0] = Tool.MAX_LEVEL;

			// Controls are registered by name. cmdCreateSprite (data[11]), command 21 and command
			// 53 look them up with these exact strings.
			Resource.appendControl("still", new Control(this));
			Resource.appendControl("still2", new C_Still_2(this));
			Resource.appendControl("manual", new C_Manual(this));
			Resource.appendControl("auto", new C_Auto(this));
			Resource.appendControl("serial", new C_Serial(this));
			Resource.appendControl("fight", new C_Fight(this));
			// The sign of m_LoadAniFrame only selects the loading style in loading(); the frame
			// count used here is its absolute value.
			if (Tool.m_LoadAniFrame != 0) {
				int frame = Tool.m_LoadAniFrame < 0 ? -Tool.m_LoadAniFrame
						: Tool.m_LoadAniFrame;
				Resource.appendImage("system_18", frame);
				Tool.m_imgLoadAni = Resource.getImage("system_18");
			}
			if (Tool.m_UseFaceNum > 0) {
				Resource.appendImage("system_19", Tool.m_UseFaceNum);
				Tool.m_imgUseFace = Resource.getImage("system_19");
			}

			// When present, the decoded property sets Tool.maxsms, the limit that checkSMSFull and
			// cmdSendMsg compare Tool.cursms against.
			String max = Midlet.getJadInfo("SMS-MaxCount");
			if (max != null) {
				Tool.Decode(max, 1);
				Tool.maxsms = Tool.parseInt(Tool.smsNumber);
			}
			// The event table is loaded before any script runs, because command 4 triggers events
			// from it.
			Tool.openStream("/event.bin");
			Resource.loadEventTable(Tool.filestream);
			Tool.filestream = null;
			System.gc();

			Resource.appendImage("system_10", 14, 14);
			Resource.appendImage("system_11", 7, 11);
			Resource.appendImage("system_9");
			Tool.m_SystemIcon = Resource.getImage("system_10");

			Resource.appendImage("system_25");
			Resource.appendImage("system_26");
			Resource.appendImage("system_30");
			Tool.m_Panel = Resource.getImage("system_26");
			// The text box height comes from the say-box image, and both say-box images are cached
			// once and reused by paint.
			Tool.m_text_height = Resource.getImage("system_25").getHeight();
			if (m_saybox == null)
				m_saybox = Resource.getImage("system_25").getImage();
			if (m_saybox_short == null)
				m_saybox_short = Resource.getImage("system_30").getImage();

			m_Manager.showLoading(false);
			// After setup the title stage (index OTHER) becomes current.
			cmdSetStage(SManager.OTHER, 0);
		} catch (Exception err) {
			err.printStackTrace();
			Tool.Error("cmdInitialize " + err);
		}

	}

	/** 把运行命令压入队列 */
	public boolean appendCommand(Object[] command, boolean insert) {
		// Returns false only for a null or empty command. Otherwise it returns true, even when an
		// exception is caught while queueing.
		boolean done = true;
		int i;
		String[] cmd;
		if (command == null || command.length < 1)
			return false;
		else if (command instanceof String[]) {
			transform[0] = command;
			command = transform;
		}
		Object[] tmp = null;
        // With insert set, the pending commands are drained into tmp and re-added through
        // pushArray only after the new ones have been pushed.
        if(insert && commandqueue.size()>0){
        	tmp = new Object[commandqueue.size()];
        	for(i=0;i<tmp.length;i++){
        		tmp[i] = commandqueue.pop();
        	}
        }
		try {
			for (i = 0; i < command.length; i++) {
				cmd = (String[]) command[i];
				// Each "scene" command gets a transition effect queued just before it: 6 when
				// Tool.m_bJalousie is set, else 0. No effect is queued when m_firstIn is set, as
				// it is right after a load. A "fight" command always gets effect 10 first.
				if (cmd[0].equals("scene")) {
					if (!m_firstIn) {
						if (Tool.m_bJalousie)
							commandqueue.push(new String[] { "effect",
									String.valueOf(6) });
						else
							commandqueue.push(new String[] { "effect",
									String.valueOf(0) });
					}
				} else if (cmd[0].equals("fight"))
					commandqueue
							.push(new String[] { "effect", String.valueOf(10) });
				commandqueue.push(cmd);
			}
			if (tmp != null)
				commandqueue.pushArray(tmp);
		} catch (Exception err) {
			err.printStackTrace();
		}
		return done;
	}

	// 判断条件跳过流程
	public boolean skipIf(String[] cmd, boolean skip) {
		if (cmd[0].equals("if")) {
			int indexlevel = 1;
			if (skip)
				indexlevel = 0;
			if (!eval.result(cmd[1])) {
				while (true) {
					cmd = (String[]) commandqueue.pop();
					if (cmd == null)
						return true;
					if (cmd[0].equals("if"))
						indexlevel++;
					if (cmd[0].equals("end"))
						indexlevel--;
					if (indexlevel == 0)
						return true;
				}
			}
		}
		// A passing "if" returns false here and falls through to the hash lookup. A bare "end"
		// returns true and is skipped.
		return cmd[0].equals("end");
	}

	/** 执行命令队列 */
	public void doCommand() {
		String[] cmd, ccmd;
		int i;
		try {
			// Command 48 sets m_WaitText. The queue then stays frozen until full-page text is off
			// or the text box accepts control.
			if (m_WaitText) {
				if (!text.m_FullTextNotWait || text.canControl())
					m_WaitText = false;
				return;
			}
			// Commands run back to back in one frame until the queue empties or a call_opera
			// returns false. The rest then waits for the next frame.
			while (commandqueue.size() >= 1) {
				cmd = (String[]) commandqueue.pop();
				if (skipIf(cmd, false))
					continue;
				// The dialogue board stays up only while the next queued command is another "say"
				// or "info".
				if (text.showBoard) {
					ccmd = (String[]) commandqueue.getCurrent();
					if (ccmd != null && !ccmd[0].equals("say")
							&& !ccmd[0].equals("info"))
						text.showBoard = false;
				}
				dothing = true;
				// 按命令名的哈希值查找操作编号
				int operaIndex = -1;
				int curHashCode = cmd[0].hashCode();
				for (i = 0; i < operaHashCode.length; i++) {
					if (curHashCode == operaHashCode[i][0]) {
						operaIndex = operaHashCode[i][1];
						break;
					}
				}
				if (operaIndex != -1 && !call_opera(operaIndex, cmd))
					return;
			}
			text.showBoard = false;
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	// 添加魔法或属性
	public void cmdLearnMagic(int pindex, int magic) {
		int i;
		for (i = 0; i < playerarray.size(); i++)
			if (((Character) playerarray.elementAt(i)).pindex == pindex) {
				for (int j = 0; j < ((Character) playerarray.elementAt(i)).skill.length; j++) {
					if (((Character) playerarray.elementAt(i)).skill[j] == (short) magic) {
						break;
					}
					if (((Character) playerarray.elementAt(i)).skill[j] == 0) {
						((Character) playerarray.elementAt(i)).skill[j] = (short) magic;
						break;
					}
				}
				break;
			}
		for (i = 0; i < backplayerarray.size(); i++) {
			if (((Character) backplayerarray.elementAt(i)).pindex == pindex) {
				for (int j = 0; j < ((Character) backplayerarray.elementAt(i)).skill.length; j++) {
					if (((Character) backplayerarray.elementAt(i)).skill[j] == (short) magic) {
						break;
					}
					if (((Character) backplayerarray.elementAt(i)).skill[j] == 0) {
						((Character) backplayerarray.elementAt(i)).skill[j] = (short) magic;
						break;
					}
				}
				break;
			}
		}
	}

	// 去除技能魔法
	public void cmdRemoveMagic(int pindex, int magic) {
		for (int i = 0; i < playerarray.size(); i++) {
			if (((Character) playerarray.elementAt(i)).pindex == pindex) {
				for (int j = 0; j < ((Character) playerarray.elementAt(i)).skill.length; j++) {
					if (((Character) playerarray.elementAt(i)).skill[j] == magic) {
						((Character) playerarray.elementAt(i)).skill[j] = 0;
						break;
					}
				}
				break;
			}
		}
	}

	/** 进入战斗 */
	public void cmdEnterFight(String[] order) {
		// The queue stays paused from here until waitcount is lowered again, which holds the
		// script while the fight runs. The fight is built from the current map image.
		waitcount++;
		cmdSetStage(FIGHT, 0);
		Instance.m_instance.fightstage.InitFight(order, Instance.m_instance.mainstage.mapimage);
	}

	/** 进入商店 */
	public void cmdEnterShop(String[] order) {
		// When order[1] is 0 the shop sells the item ids in order[2] onward, and each item is
		// tagged with menu 2. Any other value opens the shop in its non-buy mode with the previous
		// list kept.
		if (Tool.parseInt(order[1]) == 0) {
			Instance.m_instance.shopstage.buy = true;
			Instance.m_instance.shopstage.vitem.removeAllElements();
			for (int i = 2; i < order.length; i++) {
				Item item = Resource.getItem(Tool.parseInt(order[i]));
				item.menu = 2;
				Instance.m_instance.shopstage.vitem.addElement(item);
			}
		} else
			Instance.m_instance.shopstage.buy = false;
		cmdSetStage(SHOP, 0);
	}

	/** 设置角色的,HP,MP 值 */
	public void cmdSetState(int hp, int mp) {
		for (int i = 0; i < playerarray.size(); i++) {
			Character ch = (Character) playerarray.elementAt(i);
			if (hp >= 0) {
				ch.set(3, 0, hp, true);
				if (hp > 0)
					ch.dead = false;
				else
					ch.dead = true;
			}
			if (hp == -1) {
				ch.set(3, 0, ch.get(2, 3), true);
				ch.dead = false;
			}
			if (mp >= 0)
				ch.set(5, 0, mp, true);
			if (mp == -1)
				ch.set(5, 0, ch.get(4, 3), true);
		}
	}

	/** 设置游戏效果 */
	public void cmdEffect(int type) {
		// Types 0 and 1 are centred on the tile of sprite 0. Example: tile size 16 and cx 3 give x
		// = screenx + 48 + 8. Without a main stage or sprite 0 nothing starts.
		if (type == 0 || type == 1) {
			Sprite s = null;
			if (Instance.m_instance.mainstage != null)
				s = Instance.m_instance.mainstage.getSprite(0);
			if (s != null) {
				int t = Info.TILED_SIZE;
				effect.start(type, Instance.m_instance.mainstage.screenx + s.cx * t + t / 2,
                        Instance.m_instance.mainstage.screeny + s.cy * t + t / 2, null);
			}
		}
		if (type == 2 || type == 3) {
			effect.start(type, 0, 0, null);
		}
		if (type == 4) {
			// Type 4 runs for two seconds' worth of frames.
			effect.start(type, Info.FRAMES_PER_SECOND * 2, 0, null);
		}
		if (type == 10)
			effect.start(type, 0, 0, null);
		if (type == 6)
			effect.start(type, 1, 0, null);
		if (type == 8)
			effect.start(type, 0, 0, null);

	}

	/** 载入场景地图 */
	public void cmdSetScene(int index, int intox, int intoy, int intolx,
			int intoly, int turn) {
		try {
			m_Manager.showLoading(true);
			// waitcount is raised for the length of the load, so no command runs mid-load.
			waitcount++;
			Instance.m_instance.mainstage.m_isAlphaDraw = false;
			Tool.m_alphaSaveLevel = 0;
			Tool.m_alphaLevel = 0;
			Tool.openStream("scene", index);
			Instance.m_instance.mainstage.loadScene(Tool.filestream, index, intox, intoy,
					intolx, intoly, turn);
			// Commands the new scene wants first are inserted ahead of whatever was already
			// queued.
			if (Instance.m_instance.mainstage.beforecommand != null)
				appendCommand(Instance.m_instance.mainstage.beforecommand, true);
			// From here on, scene commands get their transition effect in appendCommand.
			m_firstIn = false;
			waitcount--;
			m_Manager.showLoading(false);
			stoped = false;
			Tool.filestream = null;
			// If no skip was requested (cmdLoad requests one first), the default of four paint
			// calls is used to hide the newly built scene.
			if (is_loadscene == 0)
				setSkipSceneFrame(-1);
			Input.clear();// 不要把虚拟键盘的状态带给别人
			System.gc();
			Thread.yield();
		} catch (Exception err) {
			Tool.Error("cmdSetScene:" + err);
		}
	}

	/** 设置舞台 */
	public void cmdSetStage(int stage, int id) {
		// m_lock blocks every per-frame call into curUI until the finally block, which always
		// clears it and the loading screen, even when the switch fails.
		m_lock = true;
		Input.clear();

		try {
				// 为字幕提供随机策略
				Tool.INDEX_TIPS = Tool.getRandom(19);

				m_nextstage = stage;
				// Switches into or out of the shop skip the loading screen and its 30 ms pause.
				if (m_nextstage != SHOP && m_stage != SHOP) {
					m_Manager.showLoading(true);
					Thread.sleep(30);
				}
				// The old stage is released only if one was ever set; m_stage stays -1 until the
				// first switch.
				if ((m_stage != -1) && (curUI != null)) {
					curUI.ReleaseResource();
					curUI.onActive(false);
				}
				int laststage = m_stage;
				m_stage = stage;
				curUI = (Framework) UIList.elementAt(stage);
				if (curUI != null) {
					curUI.CreateResource();
					curUI.onActive(true);
				}
				// Going from the main map into a fight also starts effect 10.
				if (laststage == MAIN && stage == FIGHT) {
					cmdEffect(10);
				}
		} catch (Exception err) {
			return;
		} finally {
			m_lock = false;
			Input.clear();
			m_Manager.showLoading(false);
		}

	}

	/** 创建一个精灵 */
	public boolean cmdCreateSprite(String[] data) {
		try {
			int index = Tool.parseInt(data[1]);
			String name = data[2];
			int x = Tool.parseInt(data[3]), y = Tool.parseInt(data[4]);
			byte turn = (byte) Tool.parseInt(data[5]);
			byte state = (byte) Tool.parseInt(data[6]), cspeed = (byte) Tool
					.parseInt(data[7]), aspeed = (byte) Tool
					.parseInt(data[8]);

			String animation = data[9], image = ("sprite_" + Tool
					.parseInt(data[10]));

			Control control = Resource.getControl(data[11]);
			// A slot number of -1 or an empty systemvar slot gives null. Otherwise the stored
			// Queue or Object[] is used as is.
			Queue serial = (Tool.parseInt(data[12]) == -1 || (systemvar[Tool
					.parseInt(data[12])] == null)) ? null : (Queue) systemvar[Tool
					.parseInt(data[12])];
			byte range = (byte) Tool.parseInt(data[13]);
			Object[] action = (Tool.parseInt(data[14]) == -1 || (systemvar[Tool
					.parseInt(data[14])] == null)) ? null
					: (Object[]) systemvar[Tool.parseInt(data[14])];
			int height = Info.SPRITE_HEIGHT;
			int width = Info.SPRITE_WIDTH;
			if (data.length == 16 && data[15] != null)
				height = Tool.parseInt(data[15]);
			if (data.length == 17 && data[16] != null) {
				width = Tool.parseInt(data[15]);
				height = Tool.parseInt(data[16]);
			}
			Sprite sprite = new Sprite(index, name, x, y, turn, state, cspeed,
					aspeed, animation, image,
					control, serial, range, action, width, height);
			sprite.setMap(Instance.m_instance.mainstage.mapwidth, Instance.m_instance.mainstage.mapheight,
					Instance.m_instance.mainstage.mapblock);
			Instance.m_instance.mainstage.appendSprite(sprite);
			// Returning false for a sprite with a serial queue makes call_opera end this frame's
			// command run.
			if (serial != null)
				return false;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return true;
	}

	/**
	 * Uses the delay from Tool.m_InfoDelay, which set.prm supplies.
	 */
	public void cmdText(int index, String saying, String choice, boolean center) {
		cmdText(index, saying, choice, center, Tool.m_InfoDelay);
	}

	public void cmdText(int index, String saying, String choice,
			boolean center, int delay) {
		Sprite s = Instance.m_instance.mainstage.getSprite(index);
		// A speaker name is shown only for a non-negative index whose sprite exists. Index -2
		// passes false as the sixth argument to text.start; -1 and sprite indexes pass true.
		text.start(s == null ? null : index >= 0 ? s.name : null, index,
				saying, choice, center, index != -2, delay);
		// Marks that a text box is now waiting. Process resets this flag from waitcount on the
		// next frame.
		waitaction = true;
	}

	/** 存储游戏 */
	public boolean cmdSave(int record, boolean isForce) {
		Sprite s = Instance.m_instance.mainstage.getSprite(0);
		// Refuses unless the map allows saving or isForce is set. Commands 34 use isForce true.
		if (!Instance.m_instance.mainstage.cansave && !isForce)
			return false;
		int sx = s.cx, sy = s.cy;

		// If the player stands on a no-save tile, the saved position moves to the first free
		// neighbour (mapblock 0), tried up, right, down, left. Example at (5,5): a blocked (5,4)
		// and a free (6,5) store (6,5).
		if (Instance.m_instance.mainstage.noplace != null)
			for (int i = 0; i < Instance.m_instance.mainstage.noplace.length / 2; i++) {
				if (s.cx == Instance.m_instance.mainstage.noplace[i * 2]
						&& s.cy == Instance.m_instance.mainstage.noplace[i * 2 + 1]) {
					if (s.cy - 1 >= 0
                            && Instance.m_instance.mainstage.mapblock[s.cx
                            + (s.cy - 1) * Instance.m_instance.mainstage.mapwidth] == 0) {
						sy--;
						break;
					}
					if (s.cx + 1 <= Instance.m_instance.mainstage.mapwidth - 1
                            && Instance.m_instance.mainstage.mapblock[s.cx + 1 + s.cy
                            * Instance.m_instance.mainstage.mapwidth] == 0) {
						sx++;
						break;
					}
					if (s.cy + 1 <= Instance.m_instance.mainstage.mapheight - 1
                            && Instance.m_instance.mainstage.mapblock[s.cx
                            + (s.cy + 1) * Instance.m_instance.mainstage.mapwidth] == 0) {
						sy++;
						break;
					}
					if (s.cx - 1 >= 0
                            && Instance.m_instance.mainstage.mapblock[s.cx - 1 + s.cy
                            * Instance.m_instance.mainstage.mapwidth] == 0) {
						sx--;
						break;
					}
				}
			}
		// The slot's timestamp is written first, even if the record write that follows fails.
		SaveRmsDateInfo(record);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			// The write order below defines the save format, and cmdLoad reads the same fields in
			// the same order. A field added to one must be added to the other.
			RecordStore rs = RecordStore.openRecordStore("record", true);
			// 存储色彩变量
			for (int i = 0; i < Tool.RectRGB1.length; i++)
				dout.writeInt(Tool.RectRGB1[i]);
			Resource.saveEvent(dout);// 存储事件变量
			// -----------------------------------------
			Resource.saveGoods(dout); // 存储物品变量
			// -----------------------------------------
			dout.writeInt(money);// 存储金钱
			// -----------------------------------------
			dout.writeInt(playerarray.size()); // 存储上阵队员
			for (int i = 0; i < playerarray.size(); i++) {
				Character c = ((Character) playerarray.elementAt(i));
				dout.writeInt(c.pindex);
				c.save(dout);
			}
			// -----------------------------------------
			dout.writeInt(backplayerarray.size()); // 存储后备队员
			for (int i = 0; i < backplayerarray.size(); i++) {
				Character c = ((Character) backplayerarray.elementAt(i));
				dout.writeInt(c.pindex);
				c.save(dout);
			}
			// -----------------------------------------
			dout.writeByte(speed); // 存储队员速度
			// -----------------------------------------
			dout.writeInt(Instance.m_instance.mainstage.index); // 存关键性地图
			dout.writeInt(sx);
			dout.writeInt(sy);
			dout.writeInt(s.llx);
			dout.writeInt(s.lly);
			dout.writeInt(s.cturn);
			dout.writeByte(s.ani_off);
			dout.writeUTF(aniName);
			// -----------------------------------------
			dout.writeInt(Instance.m_instance.mainstage.fightcount);
			dout.writeInt(Tool.NotFightStep);
			dout.writeByte(Tool.MAX_BELLSTEP);
			dout.writeByte(Tool.MIN_BELLSTEP);
			// -----------------------------------------
			dout.writeInt(mem_stack.length);
			for (int i = 0; i < mem_stack.length; i++) {
				dout.writeInt(mem_stack[i]);
			}
			// -----------------------------------------
			Instance.m_instance.smanager.extend.save(dout);
			dout.writeBoolean(Instance.m_instance.mainstage.m_isMask);
			dout.writeByte(Instance.m_instance.mainstage.mask_block);
			dout.writeInt(m_qqpointIndex);
			dout.writeBoolean(m_doubleGold);
			dout.writeBoolean(m_doubleExp);
			dout.writeBoolean(m_doubleAct);
			// -------------------------------------------
			dout.writeInt(m_MaxLevel.length);
			for (int i = 0; i < m_MaxLevel.length; i++) {
				dout.writeInt(m_MaxLevel[i]);
			}
			dout.writeInt(m_curMaxLevel);
			// -------------------------------------------
			dout.writeInt(m_trigger);
			// -------------------------------------------
			dout.writeBoolean(canfight);
			for (int j = 0; j < m_doubleMax.length; j++) {
				dout.writeByte(m_doubleMax[j]);
			}
			// -------------------------------------------
			for (int i = 0; i < m_keyAtionList.length; i++) {
				dout.writeShort(m_keyAtionList[i]);
			}

			// A store holding more than two records is treated as set up and the slot is
			// overwritten. Otherwise records 1 to 5 are created, with the data at the chosen slot
			// and a 4-byte placeholder elsewhere.
			byte[] array = bout.toByteArray();
			if (rs.getNumRecords() > 2)
				rs.setRecord(record, array, 0, array.length);
			else {
				for (int i = 1; i < 6; i++) {
					if (i == record) {
						rs.addRecord(bout.toByteArray(), 0, bout.toByteArray().length);
					} else
						rs.addRecord(new byte[4], 0, 4);
				}
			}

			bout.close();
			rs.closeRecordStore();

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/** 读取游戏 */
	public boolean cmdLoad(int record) {
		Tool.SaveMessageBoolean(false);
		try {
			LoadRmsDateInfo();// 加载存档信息
			RecordStore rs = RecordStore.openRecordStore("record", false);
			ByteArrayInputStream bin = new ByteArrayInputStream(rs
					.getRecord(record));
			// Four bytes or fewer is the placeholder cmdSave writes for unused slots, so the load
			// reports failure.
			if (bin.available() <= 4) {
				rs.closeRecordStore();
				return false;
			}
			DataInputStream din = new DataInputStream(bin);
			for (int i = 0; i < Tool.RectRGB1.length; i++)
				Tool.RectRGB1[i] = din.readInt();
			Resource.loadEvent(din);
			Resource.loadGoods(din);
			money = din.readInt();
			int size = din.readInt();
			// A stored party size of 0 keeps the current members instead of clearing them.
			if (size > 0) {
				playerarray.removeAllElements();
				for (int i = 0; i < size; i++) {
					int pindex = din.readInt();
					Character c = new Character(pindex, (false));
					c.load(din);
					playerarray.addElement(c);
				}
			}
			size = din.readInt();
			if (size > 0) {
				backplayerarray.removeAllElements();
				for (int i = 0; i < size; i++) {
					int pindex = din.readInt();
					Character c = new Character(pindex, (false));
					c.load(din);
					backplayerarray.addElement(c);
				}
			}
			speed = din.readByte();
			int index = din.readInt(), intox = din.readInt(), intoy = din
					.readInt(), intollx = din.readInt(), intolly = din.readInt(), turn = din
					.readInt();
			byte stand_off = din.readByte();
			aniName = din.readUTF();
			// ---------------------------------
			int fc = din.readInt();

			Tool.NotFightStep = din.readInt();
			Tool.MAX_BELLSTEP = din.readByte();
			Tool.MIN_BELLSTEP = din.readByte();
			// -----------------------------------------
			int len = din.readInt();
			// The script memory is reallocated only when the stored length differs. Every slot is
			// overwritten in any case.
			if (mem_stack.length != len) {
				mem_stack = null;
				mem_stack = new int[len];
			}
			for (int i = 0; i < len; i++) {
				mem_stack[i] = din.readInt();
			}
			// -----------------------------------------
			int tmp[] = extend.load(din);

			// Java evaluates arguments left to right, so the boolean is read before the byte,
			// matching the write order.
			CreateMaskRes(din.readBoolean(), din.readByte());
			m_qqpointIndex = din.readInt();
			m_doubleGold = din.readBoolean();
			m_doubleExp = din.readBoolean();
			m_doubleAct = din.readBoolean();

			len = din.readInt();
			m_MaxLevel = null;
			m_MaxLevel = new int[len];
			for (int i = 0; i < len; i++) {
				m_MaxLevel[i] = din.readInt();
			}
			m_curMaxLevel = din.readInt();
			m_trigger = din.readInt();
			canfight = din.readBoolean();
			for (int j = 0; j < m_doubleMax.length; j++) {
				m_doubleMax[j] = din.readByte();
			}
			for (int i = 0; i < m_keyAtionList.length; i++) {
				m_keyAtionList[i] = din.readShort();
			}

			bin.close();
			rs.closeRecordStore();

			// m_firstIn suppresses the transition effect, and a skip of Tool.fps paint calls hides
			// the rebuilt scene.
			m_firstIn = true;
			setSkipSceneFrame(Tool.fps);
			cmdSetScene(index, intox, intoy, intollx, intolly, turn);
			Sprite s = Instance.m_instance.mainstage.getSprite(0);
			s.ani_off = stand_off;
			cmdSetStage(MAIN, 0);

			// The saved fight counter is applied after the scene and stage are set up.
			Instance.m_instance.mainstage.fightcount = fc;
			if (tmp != null)
				extend.start(3, Integer.MAX_VALUE - 1, tmp[2], tmp[4], null);

		} catch (Exception e) {
			// Any read or setup failure zeroes the fight counter and reports false; command 35
			// turns that into result 0.
			Instance.m_instance.mainstage.fightcount = 0;
			Tool.Error("load game=" + e);
			return false;
		}
		return true;
	}

	/** 触发精灵的动作 */
	public void triggerSprite(int index, int turn) {
		// Only a sprite with a non-empty action list keeps waittrigger set; otherwise it is
		// cleared at once.
		if (!waittrigger) {
			waittrigger = true;
			Sprite sprite = Instance.m_instance.mainstage.getSprite(index);
			if (sprite != null && sprite.action != null
					&& sprite.action.length > 0)
				sprite.trigger((byte) turn);
			else
				waittrigger = false;
		}
	}

	/** 设置所有敌人的出现量 */
	public void setBefall() {
		Instance.m_instance.mainstage.setBefall();
	}

	/** 判断指定场景块是否有精灵 */
	public boolean checkPlaceEvent(int x, int y) {
		// When the tile has an event, its commands are queued behind the current ones. If the head
		// of the queue is an "if", this returns true only when the condition failed and its block
		// was skipped. Otherwise it returns true whenever commands are pending.
		Object o[] = Instance.m_instance.mainstage.checkPlaceEvent(x, y);
		if (o != null) {
			appendCommand(o, false);
			String ccmd[] = (String[]) commandqueue.getCurrent();
			if (ccmd != null) {
				if (ccmd[0].equals("if")) {
					if (!skipIf(ccmd, true))
						return false;
				}
				// 去除虚拟键盘的状态
				Input.clear();
				return true;
			}

		}
		return false;
	}

	// 随机触发怪物
	public void checkEnterFight() {
		Instance.m_instance.mainstage.checkEnterFight();

	}

	/** 系统自动运行部份 */
	@Override
	public void Process() {
		try {
			if (waitPayresult) {
				String sms_result[] = bw_paysms.update();
				if (sms_result != null && sms_result[0] != null) {
					int rt = Tool.parseInt(sms_result[0]);
					// Result 2 or 3 ends the wait and lowers the counters raised by cmdSendMsg.
					// Result 2 sets result to 1 and, if m_saveSMS is set, records the message flag
					// and saves it. Result 3 sets result to 0. Results 0 and 1 keep waiting.
					switch (rt) {
					case 2:
					case 3:
						waitPayresult = false;
						waitcount--;
						stopcount--;
						if (rt == 2) {
							result = 1;
							if (m_saveSMS) {
								Tool.MessageBoolean[m_SMSIndex] = 1;
								Tool.SaveMessageBoolean(true);
							}

						} else
							result = 0;
						break;
					case 0:
					case 1:
						break;

					}

				}
			}
			else
		if (Tool.showSendAllSMS) {
			Tool.showSendAllSMS = false;
			m_Button = new Image[2];
			m_Button[0] = null;
			m_Button[1] = Tool.createImage("/nce.png");
			m_smsText = new CStaticText();
			String str;
			if (Tool.smsInfo != null) {
				str = Tool.smsInfo;

			} else {
				str = Midlet.getJadInfo("smsMax");
				if (str == null)
					str = "缺少提示信息";
			}
			m_smsText.setScrollableText(str, 2, 4, SCREEN_WIDTH - 1
					- 4, SCREEN_HEIGHT - m_Button[1].getHeight() - 4 - 4, 1,
					Tool.m_GameMenuTextColor, 18,
					true);
		} else {
			// Money is clamped to the range 0 to 9999999 each frame.
			if (money > 9999999)
				money = 9999999;
			if (money < 0)
				money = 0;
			if (m_UpLevelInfo < 3) {
				// The 2→3 check runs before the 1→2 step, so loading the picture and arming it for
				// a key press fall on separate frames.
				if (m_UpLevelInfo == 2)
					m_UpLevelInfo = 3;
				if (m_UpLevelInfo == 1) {
					m_LevelInfo = Tool.createImage("/system/30.png");
					m_UpLevelInfo = 2;
				}
				if (m_WaitSpriteAni) {
					Sprite ss = Instance.m_instance.mainstage
							.getSprite(m_WaitSpriteAniIndex);
					// Command 63 raised waitcount. It is lowered once the watched sprite reaches
					// the end of its frames.
					if (ss.frameend) {
						waitcount--;
						m_WaitSpriteAni = false;
					}
				}
				waitaction = waitcount > 0;
				// Command 57 sets delaycount. Example: with 3, the counter reads 2, 1 and then 0,
				// and commands run on the third frame.
				if(delaycount>0) delaycount--; 

				if (!waitaction&&delaycount==0) {
					if (commandqueue.size() > 0) {
						waittrigger = false;
						doCommand();
						// After an empty queue delaycommond is 1. The first frame with commands
						// only drops it to 0, so Tool.isDoCommand turns true on the second such
						// frame in a row.
						if (delaycommond != 0) {
							delaycommond--;
						} else {
							Tool.isDoCommand = true;
						}
					}else{
						delaycommond = 1;
						Tool.isDoCommand = false;
					}
					if (dothing && text.showBoard && commandqueue.size() <= 0
							&& text.canControl()) {
						text.showBoard = false;
					}
					if (Tool.isShowText) {
						Tool.isDoCommand = true;
					}
				}
				// //////////////
				if (stopcount > 0 && !stoped) {
					Instance.m_instance.mainstage.enableControl(false);
					stoped = true;
				}
				if (stopcount == 0 && stoped) {
					Instance.m_instance.mainstage.enableControl(true);
					stoped = false;
				}
				// /////////////
				if (Vibra) {
					// While shaking is on, fresh random offsets are drawn each frame, and paint
					// applies them as a translation.
					transx = Tool.getSignRandom(4);
					transy = Tool.getSignRandom(4);
				}
				// The current stage updates after the script, then extensions, effects and text.
				if (m_stage != -1 && !m_lock && curUI != null)
					{
						curUI.Process();
					}
				extend.update();
				effect.update();
				text.update();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当键盘按下时执行此处
	@Override
	public void keyPressed(int keycode) {
			// Key priority: payment dialog, scene-load skip, scroll-text screen, then extension,
			// text-info dialog, level-up picture, and finally the stage. Each earlier handler
			// consumes the key.
			if (waitPayresult) {
				bw_paysms.keyPressed(this.getGameAction(keycode));
				Input.clear();
			} else {

			if (is_loadscene < 1) {
				if (m_smsText != null) {
					int tmp = this.getGameAction(keycode);
					// Game actions 19 and 20 scroll the text, and key code -7 closes the screen.
					if (tmp == 19) {
						m_smsText.scrollText(true);
					} else if (tmp == 20) {
						m_smsText.scrollText(false);
					} else if (keycode == -7) {
						m_smsText = null;
						m_Button = null;
					}
					Input.clear();
				} else {
					// An extension of type 1 is ended by -6 or action 23.
					if (extend.m_parm != null && extend.m_parm.type == 1) {
						int tmp = this.getGameAction(keycode);
						if (tmp == -6 || tmp == 23) {
							extend.end(-1);
						}
					}
					if (m_textinfo != null) {
						int tmp = this.getGameAction(keycode);
						switch (tmp) {
						// -7 sets result to 0 and -6 sets result to 1. Both close the dialog and
						// lower the counters so the waiting script resumes, while 19 and 20 scroll
						// it.
						case -7:
							m_textinfo = null;
							result = 0;
							Instance.m_instance.mainstage.redraw = true;
							waitcount--;
							stopcount--;
							break;
						case -6:
							m_textinfo = null;
							result = 1;
							Instance.m_instance.mainstage.redraw = true;
							waitcount--;
							stopcount--;
							break;
						case 19:
						case 20:
							m_textinfo.keyPressed(tmp);
							break;
						}
						Input.clear();
					} else
						if (m_UpLevelInfo >= 3){
						m_UpLevelInfo = 0;
						m_LevelInfo = null;
						waitcount--;
					}
					else
						if (m_UpLevelInfo < 2 && m_stage != -1 && !m_lock && curUI != null) {
						Input.clear();
						Input.setCode(true, this.getGameAction(keycode),
								keycode);
						curUI.keyPressed(keycode);
					}
				}
			}
		}
	}

	@Override
	public void keyReleased(int keycode) {
			// Releases reach the stage only when no scroll-text screen or level-up picture is
			// shown, and only outside a scene-load skip.
			if (is_loadscene < 1) {
				if (m_smsText == null)
					if (m_UpLevelInfo < 2)
						if (m_stage != -1 && !m_lock && curUI != null) {
							Input.clear();
							Input.setCode(false, this.getGameAction(keycode),
									keycode);
							curUI.keyReleased(keycode);
						}
			}
	}

	@Override
	public void pointerPressed(int x, int y) {
			if (is_loadscene < 1) {

			// During a payment wait, a tap in the bottom-right corner, two characters wide and one
			// font high, acts as -7. The matching bottom-left area acts as -6.
			if (waitPayresult
					&& x > SCREEN_WIDTH - Manager.deffontw * 2
                    && y > SCREEN_HEIGHT - Manager.deffonth) {
				keyPressed(-7);
				System.out.println(waitPayresult);
			} else if (waitPayresult && x > 0 && x < Manager.deffontw * 2
					&& y > SCREEN_HEIGHT - Manager.deffonth) {
				keyPressed(-6);
				System.out.println(waitPayresult);
			} else {
				if (!waitPayresult) {
					int tmpx = x;
					int tmpy = y;
					// On the map, in a fight, in the shop, or in the menu outside state 9, taps on
					// the virtual keyboard become key codes. These are 23 for ok, -7 for cancel
					// and 19 to 22 for the directions. The tests are separate ifs, so overlapping
					// areas can send more than one key.
					if ((Instance.m_instance.smanager.m_stage == SManager.MAIN)
							|| (Instance.m_instance.smanager.m_stage == SManager.FIGHT)
							|| (Instance.m_instance.smanager.m_stage == SManager.MENU
									&& Instance.m_instance.menustage.m_State != 9)
							|| Instance.m_instance.smanager.m_stage == SManager.SHOP) {
						if (!Tool.isMagicUp) {
							if (tmpx > Tool.X_OFFSET_VK
									&& tmpx < Tool.X_OFFSET_VK
											+ Tool.W_VKEY_OK
									&& tmpy > Tool.Y_KEYBOARD
											+ Tool.Y_OFFSET_VK_OK
									&& tmpy < Tool.Y_KEYBOARD
											+ Tool.Y_OFFSET_VK_OK
											+ Tool.H_VKEY_OK) {
								// pointer ok
								Instance.m_instance.smanager.keyPressed(23);
								Tool.okClicked = true;
							}
							if (tmpx > Tool.X_OFFSET_VK
									&& tmpx < Tool.X_OFFSET_VK
											+ Tool.W_VKEY_OK
									&& tmpy > Tool.Y_KEYBOARD
											- Tool.Y_OFFSET_VK_CANCEL
									&& tmpy < Tool.Y_KEYBOARD
											- Tool.Y_OFFSET_VK_CANCEL
											+ Tool.H_VKEY_OK) {
								// pointer cancel
								if (!Tool.isDoCommand
										&& Instance.m_instance.smanager.m_stage == SManager.MAIN) {
									if(Tool.isList){
										Instance.m_instance.smanager.keyPressed(-7);
									}
									System.out.println("pointer cancel");
									Tool.cancelClicked = true;
									return;
								}
								Instance.m_instance.smanager.keyPressed(-7);
								System.out.println("pointer cancel");
								Tool.cancelClicked = true;
							}
							if (tmpx > (Tool.W_VKEY_BTN)	&& tmpx < Tool.W_VKEYBOARD - Tool.W_VKEY_BTN
									&& tmpy > Tool.Y_KEYBOARD - 15
									&& tmpy < Tool.Y_KEYBOARD + Tool.H_VKEY_BTN) {
								// pointer up
								this.keyPressed(19);
								Tool.upClicked = true;
							}
							if (tmpx > (Tool.W_VKEY_BTN)
									&& tmpx < Tool.W_VKEYBOARD - Tool.W_VKEY_BTN
									&& tmpy > Tool.Y_KEYBOARD + Tool.H_VKEY_BTN * 2
									&& tmpy < Tool.Y_KEYBOARD
											+ Tool.H_VKEYBOARD + 15) {
								// pointer down
								this.keyPressed(20);
								Tool.downClicked = true;
							}
							if (tmpx > 0 && tmpx < (Tool.W_VKEY_BTN + 10)
									&& tmpy > Tool.Y_KEYBOARD + Tool.H_VKEY_BTN + 10
									&& tmpy < Tool.Y_KEYBOARD + Tool.H_VKEY_BTN* 2 + 10) {
								// pointer left
								this.keyPressed(21);
								Tool.leftClicked = true;
							}
							if (tmpx > (Tool.W_VKEY_BTN)	* 2
									&& tmpx < Tool.W_VKEYBOARD + 15
									&& tmpy > Tool.Y_KEYBOARD + Tool.H_VKEY_BTN	&& tmpy < Tool.Y_KEYBOARD + Tool.H_VKEY_BTN* 2) {
								// pointer right
								this.keyPressed(22);
								Tool.rightClicked = true;
							}
						}
					}
				}
				// After any virtual-key handling the stage also receives the raw tap, unless the
				// cancel branch above returned early.
				if (m_stage != -1 && !m_lock && curUI != null)
					curUI.pointerPressed(x, y);
			}
		}
	}

	@Override
	public void pointerReleased(int x, int y) {
			if (is_loadscene < 1) {
			// A release clears all held input and virtual-key states before the stage is told.
			Input.clear();
			Tool.isClicked = false;
			Tool.initVkeyState();
			if (m_stage != -1 && !m_lock && curUI != null)
				curUI.pointerReleased(x, y);
			}			
	}

	/** 程序处于后台 */
	@Override
	public void hideNotify() {
			// Held keys are dropped so nothing stays pressed while the game is in the background.
			Input.clear();
	}

	/** 程序回到前台 */
	@Override
	public void showNotify() {
		// Returning to the foreground forces a full map redraw and drops held input.
		if (Instance.m_instance.mainstage != null) {
			Instance.m_instance.mainstage.redraw = true;
		}
		Input.clear();
	}

	/** 绘制接口 */
	@Override
	public void paint(Graphics graphics) {// 所有的资源装载完成再显示内容
		// During a scene-load skip, paint only advances the counter and draws nothing.
		if (is_loadscene >= 1) {
			is_loadscene++;
			if (is_loadscene >= max_skipscene)
				is_loadscene = 0;
		} else {

				// The scroll-text screen covers the whole display with a "返回" label and button at
				// the bottom right.
				if (m_smsText != null) {
					graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					Tool.drawRect(graphics, 0, 0, SCREEN_WIDTH - 2,
							SCREEN_HEIGHT - 2, Tool.RectRGB1[1]| 0xff000000);

					m_smsText.draw(graphics);

					int y = SCREEN_HEIGHT - Manager.deffonth - 4;
					Tool.drawRect(graphics,
							SCREEN_WIDTH - (Manager.deffontw) * 2 - 4,
							y, Manager.deffontw * 2 + 4, Manager.deffonth + 4,
							Tool.RectRGB1);
					graphics.setColor(Tool.m_GameMenuTextColor);
					drawString(graphics, "返回", SCREEN_WIDTH
                            - (Manager.deffontw) * 2 - 2, y + 2,
							18);
					graphics
							.drawImage(m_Button[1],
                                    SCREEN_WIDTH
                                            - m_Button[1].getWidth() - 1,
                                    SCREEN_HEIGHT
                                            - m_Button[1].getHeight() - 1,
									18);

				} // /////////////////
				else if (m_textinfo != null) {
					graphics.setClip(0, 0, Info.SCREEN_WIDTH,
							Info.SCREEN_HEIGHT);
					Tool.drawRect(graphics, 2, 2, Info.SCREEN_WIDTH - 4,
							(Info.SCREEN_HEIGHT), Tool.RectRGB1);
					m_textinfo.draw(graphics);
					graphics.drawLine(2, SCREEN_HEIGHT
                            - Manager.deffonth - 3, SCREEN_WIDTH - 4,
                            SCREEN_HEIGHT - Manager.deffonth - 3);
					graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					graphics.setColor(0xffffff);
					Tool.drawString(graphics, PayRight,
                            SCREEN_WIDTH - (Manager.deffontw) * 2 - 4,
                            SCREEN_HEIGHT - Manager.deffonth - 2);
					graphics.setColor(0xff0000);
					Tool.drawString(graphics, PayLeft, 4,
                            SCREEN_HEIGHT - Manager.deffonth - 2);

				} else {
					graphics.setClip(0, 0, Info.SCREEN_WIDTH,
							Info.SCREEN_HEIGHT);
					// The shake offset is not applied in the menu or in a fight.
					if (Vibra && m_stage != SManager.MENU
							&& m_stage != SManager.FIGHT) {
						graphics.translate(transx, transy);
					}
					if ((m_stage != -1) && !m_lock && (curUI != null)) {
						curUI.paint(graphics);
					}
					///////////////
						if (vKeyBoard != null && !Tool.isHideVkey) {
							// While a command runs, text is shown or the title stage is active,
							// the virtual keyboard is drawn only for a choice, the menu, shop or
							// fight stage, or an open effect list. Otherwise it is always drawn.
							if (Tool.isDoCommand || Tool.isShowText || Instance.m_instance.smanager.m_stage == 0) {
								if (Tool.isChoose || Instance.m_instance.smanager.m_stage == 1 || Instance.m_instance.smanager.m_stage == 3 ||
										Instance.m_instance.smanager.m_stage == 2 || Instance.m_instance.smanager.effect.getListObject() != null) {
									vKeyBoard.setPos(0, Tool.Y_KEYBOARD, 0);
									vKeyBoard.paint(graphics);
								}
							} else {
								vKeyBoard.setPos(0, Tool.Y_KEYBOARD, 0);
								vKeyBoard.paint(graphics);
							}
						}
						///////////////////
					if (Vibra) {
						// The translation is undone by its current amount, so the overlays below
						// are drawn without the shake.
						graphics.translate(-graphics.getTranslateX(),
								-graphics.getTranslateY());
					}


					if (curUI == Instance.m_instance.mainstage) {
						graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
						extend.paint(graphics);
					}
					effect.paint(graphics);
					if (text.showBoard) {

						// During a choice or message send, the short box is drawn at x 120, but
						// only without choices or with non-empty saying text. Otherwise the full
						// box follows the text position.
						if (Tool.isChoose || Tool.isSendMsging) {
							if ((text.choice == null || text.saying.length() >= 1)) {
								graphics.drawImage(m_saybox_short, 120,
										text.screeny, 18);
							}
						} else
							graphics.drawImage(m_saybox, text.screenx,
									text.screeny, 18);
					}
					text.paint(graphics);
					// /////////////
					if (m_UpLevelInfo >= 2)
						graphics.drawImage(m_LevelInfo,
								(SCREEN_WIDTH - m_LevelInfo.getWidth()) / 2,
								(SCREEN_HEIGHT - m_LevelInfo.getHeight()) / 2,
								18);
					// The ticker is drawn only on the main map when neither dialog screen is open.
					if (m_ticker != null && m_stage == MAIN
							&& m_smsText == null && m_textinfo == null) {
						graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
						m_ticker.paint(graphics);
					}
					// /////////////
				}
				// The payment overlay is painted last, above everything else.
				if (waitPayresult) {
					bw_paysms.paint(graphics);
				}
		}

	}

	@Override
	public boolean loading(Graphics g) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			// Returns false when no loading animation is configured, drawing only the clip.
			if (Tool.m_LoadAniFrame == 0 || Tool.m_imgLoadAni == null)
				return false;
			int frame = Tool.m_LoadAniFrame;
			int w = Tool.getStringWidth("读取中");
			int x = (Info.SCREEN_WIDTH - w) / 2;
			int y = (Info.SCREEN_HEIGHT - Info.CHAR_HEIGHT) / 2;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(255, 255, 255);
			// A positive frame count also draws the "读取中" label; a negative one only flips the
			// sign for the frame modulo below.
			if (frame > 0)
				g.drawString("读取中", x + 4, y + 4, 18);
			else {
				int i = Info.SCREEN_WIDTH / 2 + Tool.m_imgLoadAni.getWidth() / 2;
				frame = -frame;
			}
			if (m_LoadingTips[Tool.INDEX_TIPS] != null) {
				g.setColor(0xffffff);
				int _x = 20;
                int _y = Info.SCREEN_HEIGHT / 2;
				final int deffontw = Manager.deffontw;
				final int deffonth = Manager.deffonth;
				// Tip characters advance by the default font width and wrap to x 0 once x passes
				// the screen width minus one character. Example: with a width of 240 and
				// characters 12 wide, the wrap comes when x exceeds 228.
				for (int i = 0; i < m_LoadingTips[Tool.INDEX_TIPS].length(); i++) {
					char c = m_LoadingTips[Tool.INDEX_TIPS].charAt(i);
					g.drawChar(c, _x + 2, _y + 2, 0);
					_x += deffontw;
					if (_x > Info.SCREEN_WIDTH - deffontw) {
						_x = 0;
						_y += deffonth;
					}
				}
			}
			// The frame shown is m_nFrame modulo the frame count, drawn at the bottom-right
			// corner.
			Tool.m_imgLoadAni.paint(g, m_nFrame % frame,
                    Info.SCREEN_WIDTH - Tool.m_imgLoadAni.getWidth(),
                    Info.SCREEN_HEIGHT - Tool.m_imgLoadAni.getHeight());
			m_nFrame++;
			if (m_nFrame > 127)
				m_nFrame = 0;
			return true;
	}

	// 满 hp mp
	public void fillHPMP(Character c) {
		// Current HP (3) and MP (5) are set to the maximum values read from column 3 of attributes
		// 2 and 4.
		c.set(3, 0, c.get(2, 3), true);
		c.set(5, 0, c.get(4, 3), true);
	}

	public void setLevel(Character c, int level) {
		// A level of -1 means one level above the current one. A target at or below the current
		// level only revives and refills when it equals it, and does nothing when it is lower.
		if (level == -1) {
			// 升1级
			level = c.get(0, 0) + 1;
		}
		if (level >= c.get(0, 0)) {
			int exp = c.get(1, 0);
			int count = level - c.get(0, 0);
			if (c.dead)
				c.dead = false;
			// LevelUp raises one level per call, so the loop runs the difference. Example: level 5
			// to 8 makes three calls, each passing the experience read before the loop.
			for (int i = 0; i < count; i++)
				LevelUp(c, exp);
			fillHPMP(c);
		}
	}

	public boolean isLock() {
		return m_lock;
	}

	public boolean LevelUp(Character c, int exp) {

		// At the global maximum, experience is zeroed and no level is gained.
		if (c.get(0, 0) >= Tool.MAX_LEVEL) {
			c.set(1, 0, 0, true);
			return false;
		}
		// Below the current cap, the call adds one level and sets experience to the absolute value
		// of exp. It adds the vocation's HP and MP gains from Tool.LEVEL_UP and four stat gains
		// from Tool.m_LevelProperty.
		if (c.get(0, 0) < m_MaxLevel[m_curMaxLevel]) {
			c.set(0, 0, 1, false);
			c.set(1, 0, Math.abs(exp), true);
			c.set(2, 3, Tool.LEVEL_UP[c.vocation][0], false);
			c.set(4, 3, Tool.LEVEL_UP[c.vocation][1], false);
			// 其他属性增加
			// 2 4维 3 5当前
			c.set(6, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 0], false);
			c.set(7, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 1], false);
			c.set(8, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 2], false);
			c.set(9, 0, Tool.m_LevelProperty[(c.vocation - 1) * 4 + 3], false);
			// Learning-table entries for this new level and this character fire here. Type 0
			// queues an info line ahead of the script and teaches the skill. Type 1 queues an info
			// line and gives the item.
			for (int study = 0; study < Tool.study_vector.size(); study++) {
				int[] prodata = (int[]) (Tool.study_vector.elementAt(study));
				if (prodata != null)
					if (c.get(0, 0) == prodata[2] && c.pindex == prodata[3]) {
						String name = Resource.getItem(prodata[0]).name;
						switch (prodata[1]) {
						case 0:
							appendCommand(new String[] {
									"info",
									(c.name + Tool.m_TextInfo[4] + "\\n" + name) },
									true);
							cmdLearnMagic(c.pindex, prodata[0]);
							break;
						case 1:
							appendCommand(new String[] {
									"info",
									(c.name + Tool.m_TextInfo[5] + "\\n" + name) },
									true);
							Resource.setGoods(prodata[0], 1);
							break;
						}
					}
			}
			return true;
		}
		// At the current cap, experience is zeroed and false is returned. Command 97 then asks for
		// a higher cap when one exists.
		c.set(1, 0, 0, true);
		return false;

	}

	/**
	 * -1 selects the default of four paint calls. Setting is_loadscene to 1 starts the skip in
	 * paint.
	 */
	public void setSkipSceneFrame(int skip) {
		if (skip == -1)
			max_skipscene = 4;
		else
			max_skipscene = skip;
		is_loadscene = 1;
	}

	// 设置遮罩
	public void CreateMaskRes(boolean isShow, int rang) {
		// Showing the mask loads the system_28 image into the main stage; hiding it frees that
		// image.
		Instance.m_instance.mainstage.m_isMask = isShow;
		if (isShow) {
			Instance.m_instance.mainstage.mask_block = rang;
			Resource.appendImage("system_28");
			Instance.m_instance.mainstage.imgMask = Resource.getImage("system_28");
		} else {
			Resource.removeImage("system_28");
		}
	}

	public String PayLeft;
	public String PayRight;
	/**
	 * Date labels for save slots 1 to 3, held at indexes slot minus one and shown as "无" until a
	 * save writes one.
	 */
	public String[] m_RmsDateInfo = { "无", "无", "无" };
	Framework curUI = null;
	public int transx = 0;
	public int transy = 0;
	public boolean Vibra = false;
	public boolean canfight = true;
	/**
	 * Script variables. Command 5 stores parsed command lists, command 15 stores Queues, and
	 * command 4 runs slot |n| for a negative event number.
	 */
	public Object[] systemvar = new Object[32];
	public Queue commandqueue = new Queue(5);
	private Queue checkqueue = new Queue(5);
	/**
	 * Ids of portrait images loaded by command 24, so removeHead(-1) can free all of them.
	 */
	private IntStack headlist = new IntStack(50);
	Vector UIList;
	/**
	 * Script memory, resized by command 79 to at least one slot and saved with its length.
	 */
	public int[] mem_stack = new int[100];
	public String[] char_stack = new String[100];
	public int delaycount;
	public int delaycommond = 1;
	/**
	 * The player's animation file, updated by command 10 for sprite 0 and restored by cmdLoad.
	 */
	public String aniName = "1";
	public Vector playerarray = new Vector(), backplayerarray = new Vector();
	/**
	 * One-slot wrapper reused by appendCommand to treat a single command as a list.
	 */
	private Object[] transform = new Object[1];
	Ticker m_ticker;
	String m_saveTicker;
	/**
	 * True until the first scene loads, and set again by cmdLoad, so scene changes then skip the
	 * transition effect.
	 */
	private boolean m_firstIn = true;
	// 命令名哈希值与操作编号对照表
	private static final int operaHashCode[][] = {
			{ 113643, 0 }, { -1361218025, 1 }, { 3237038, 2 },
			{ 97429520, 3 }, { -1059891784, 4 }, { -1363789801, 5 },
			{ 3194945, 6 }, { 1004631328, 7 }, { -5706639, 10 },
			{ 3242771, 11 }, { 104079552, 12 }, { 2121976803, 13 },
			{ 107868, 14 }, { 1057679383, 15 }, { -1922130905, 16 },
			{ 1914661512, 17 }, { -747849531, 18 }, { 1067838696, 19 },
			{ 1955342377, 20 }, { 951543133, 21 }, { 1352940914, 22 },
			{ -797241726, 23 }, { 1985579330, 24 }, { -1800520736, 25 },
			{ 1865269317, 26 }, { 861990307, 27 }, { -2002044652, 28 },
			{ 109757585, 29 }, { 3237136, 30 }, { 109757182, 31 },
			{ 109254796, 32 }, { -1306084975, 33 }, { 3522941, 34 },
			{ 3327206, 35 }, { 108404047, 36 }, { 3529462, 37 },
			{ 103655853, 38 }, { 96757808, 39 }, { -1859183013, 40 },
			{ 1648456269, 41 }, { 1986030133, 42 }, { -909705013, 43 },
			{ 585718215, 44 }, { 1419108417, 45 }, { 111187026, 46 },
			{ 112201342, 47 }, { -679366008, 48 }, { -679560777, 49 },
			{ -679560776, 50 }, { -1378228891, 51 }, { -1313396661, 52 },
			{ 97755795, 53 }, { 1428457786, 54 }, { 1344365487, 55 },
			{ 1979927289, 56 }, { 95467907, 57 }, { -840570887, 58 },
			{ 3322014, 59 }, { 336650525, 60 }, { 2067300262, 61 },
			{ -603792937, 62 }, { -323968908, 63 }, { -934610812, 64 },
			{ -899749135, 65 }, { -1411191482, 66 }, { 109356383, 67 },
			{ 116519, 68 }, { 1972590532, 69 }, { -120288704, 70 },
			{ 550689101, 71 }, { 3344108, 72 }, { 1236617178, 73 },
			{ 1910066442, 74 }, { 1985702912, 75 }, { 1985623669, 76 },
			{ 1431111278, 77 }, { 949392214, 79 }, { -905777475, 80 },
			{ 1952717316, 81 }, { 1318976733, 82 }, { -1279159789, 83 },
			{ -1357815551, 84 }, { 106991005, 85 }, { 1872836746, 86 },
			{ -1081119371, 87 }, { 3560248, 88 }, { 3139271, 89 },
			{ 104087344, 90 },
			{ "setfightshop".hashCode(), 91 }, { "sloadtips".hashCode(), 92 },
			{ "hidemap".hashCode(), 93 }, { "setani".hashCode(), 95 },
			{ "openload".hashCode(), 96 }, { "setproperty".hashCode(), 97 },
			{ "getproperty".hashCode(), 98 }, { "cspeed".hashCode(), 99 },
			{ "netactive".hashCode(), 100 }, };

	/**
	 * 执行单条命令，返回 false 时命令队列暂停执行
	 */
	private boolean call_opera(int operaIndex, String[] cmd) {
		// Returning true lets doCommand go straight on to the next command. Returning false, the
		// result of every case that breaks, ends this frame's run, and the rest of the queue waits
		// for the next Process call.
		String file;
		switch (operaIndex) {
		// cmd[1] is the speaker's sprite index and cmd[2] the line.
		case 0: // say
			cmdText(Tool.parseInt(cmd[1]), cmd[2], null, false);
			break;
		case 1: {// choose
			Tool.isChoose = true;
			// With a fifth field, the text is replaced by the "GameInfo-Text<n>" application
			// property when it exists.
			if(cmd.length>=5){
				String tmp = Midlet.getJadInfo("GameInfo-Text" + Tool.parseInt(cmd[4]));
				if (tmp != null)
					cmd[2] = tmp;
			}
			cmdText(Tool.parseInt(cmd[1]), cmd[2], cmd[3], false);
			break;
		}
		case 2: { // info
			// Two fields use box -1. Three fields use box -2 with cmd[2] as the delay. Four fields
			// pick -1 when cmd[3] is 1, else -2. A longer command shows nothing.
			if (cmd.length <= 2)
				cmdText(-1, cmd[1], null, true);
			else if (cmd.length <= 3)
				cmdText(-2, cmd[1], null, true, Tool.parseInt(cmd[2]));
			else if (cmd.length <= 4) {
				cmdText(Tool.parseInt(cmd[3]) == 1 ? -1 : -2, cmd[1], null,
						true, Tool.parseInt(cmd[2]));
			}
			break;
		}
		case 3: { // fight
			cmdEnterFight(cmd);
			break;
		}
		case 4: {
			// A negative number runs the commands stored in systemvar at its absolute value. Event
			// 0 also empties both party lists before it triggers. The event's commands run ahead
			// of what was queued.
			int eventindex = Tool.parseInt(cmd[1]);
			if (eventindex < 0)
				appendCommand((Object[]) systemvar[Math.abs(eventindex)], true);
			else {
				if (eventindex == 0) {
					playerarray.removeAllElements();
					backplayerarray.removeAllElements();
				}
				appendCommand(Resource.triggerEvent(eventindex), true);
			}
			return true;
		}
		case 5: {
			systemvar[Tool.parseInt(cmd[1])] = Tool.splitCommandString(cmd[2],
                    '/', ',');
			return true;
		}

		// Drops every pending command and ends this frame's run.
		case 6: {
			commandqueue.clear();
			break;
		}

		case 7: {
			// New encounter step limits are applied to the map at once through setBefall.
			Tool.MAX_BELLSTEP=Tool.parseInt(cmd[1]);
			Tool.MIN_BELLSTEP=Tool.parseInt(cmd[2]);
			Instance.m_instance.mainstage.setBefall();
			return true;
		}

		case 10: {
			int spriteindex = Tool.parseInt(cmd[1]);
			String ani = cmd[2];
			// An animation change for sprite 0 is also kept in aniName so saves restore it.
			if (spriteindex == 0) {
				aniName = ani;
			}
			Instance.m_instance.mainstage.getSprite(spriteindex).setAnimationFile(ani);
			return true;

		}
		case 11: {
			Resource.setGoods(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		}
		case 12: {
			money += Tool.parseInt(cmd[1]);
			return true;
		}
		case 13: {
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).backward();
			Instance.m_instance.mainstage.setBefall();
			// After the sprite steps back, the run stops for this frame.
			return false;
		}
		case 14: {
			Instance.m_instance.mainstage.setMap(Tool.parseInt(cmd[1]),
                    Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]),
                    Tool.parseInt(cmd[4]));
			return true;
		}
		case 15: {
			systemvar[Tool.parseInt(cmd[1])] = new Queue(Tool
					.splitCommandString(cmd[2], '/', ','));
			return true;
		}
		case 16: {
			Sprite s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
			s.setSerial(((Queue) systemvar[Tool.parseInt(cmd[2])]));
			break;
		}
		case 17: {
			Instance.m_instance.mainstage.lockSprite(Instance.m_instance.mainstage.getSprite(Tool
					.parseInt(cmd[1])));
			return true;
		}
		// Four fields give an explicit tile; otherwise cmd[1] is a sprite whose tile is used. The
		// view is locked 12 pixels left of the tile and half the hero height up. Example: tile
		// size 16 and x 10 give 148.
		case 18: {
			int index = 0;
            int x;
            int y;
            int step;
			if (cmd.length == 4) {
				x = Tool.parseInt(cmd[1]);
				y = Tool.parseInt(cmd[2]);
				step = Tool.parseInt(cmd[3]);
			} else {
				index = Tool.parseInt(cmd[1]);
				x = -1;
				y = -1;
				step = Tool.parseInt(cmd[2]);

			}
			if (x == -1)
				x = Instance.m_instance.mainstage.getSprite(index).bx;
			if (y == -1)
				y = Instance.m_instance.mainstage.getSprite(index).by;
			Instance.m_instance.mainstage.lockPosition(x * Info.TILED_SIZE - 12,
                    y * Info.TILED_SIZE - Tool.m_HeroHeight / 2, step);
			break;
		}
		case 19: {
			// A sprite with a serial queue makes cmdCreateSprite return false, which ends this
			// frame's run.
			if (cmdCreateSprite(cmd))
				return true;
			break;
		}
		case 20: {
			int id = Tool.parseInt(cmd[1]);
			Instance.m_instance.mainstage.removeSprite(id);
			return true;
		}
		case 21: {

			Sprite s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));

			if (s != null)
				s.setControl(Resource
						.getControl(cmd[2]));

			return true;
		}

		case 22: {
			int index = Tool.parseInt(cmd[1]), x = Tool.parseInt(cmd[2]), y = Tool
					.parseInt(cmd[3]);
			byte turn = (byte) Tool.parseInt(cmd[4]);
			Instance.m_instance.mainstage.getSprite(index).setPlace(x, y, turn);
			return true;
		}
		case 23: {
			boolean isAdd = false;
			int index = Tool.parseInt(cmd[1]);
			// A member already in the reserve moves to the active party; any other index creates a
			// new Character.
			for (int i = 0; i < backplayerarray.size(); i++) {
				// 如果角色已在后备部队则加入到活动部队
				if (((Character) backplayerarray.elementAt(i)).pindex == index) {
					playerarray.addElement(backplayerarray.elementAt(i));
					backplayerarray.removeElementAt(i);
					isAdd = true;
					break;
				}
			}
			if (!isAdd)
				playerarray.addElement(new Character(index, false));
			return true;
		}

		case 24: {
			int id = Tool.parseInt(cmd[1]);
			// Any earlier portrait for this id is freed first. The image file name uses cmd[2]
			// when given, else the id, and the image is stored under "say_head<id>".
			removeHead(id);
			if (cmd.length > 2)
				file = "/system/4_" + cmd[2] + ".png";
			else
				file = "/system/4_" + cmd[1] + ".png";
			final Image im = Tool.createImage(file);
			Resource.appendImage(im, "say_head" + id);
			headlist.push(id);
			return true;
		}
		case 58:
		{
			int id = Tool.parseInt(cmd[1]);
			removeHead(id);
			return true;
		}
		case 59:{
			// Sets the list flag that pointerPressed checks, then opens the list effect with the
			// whole command.
			Tool.isList = true;
			effect.start(20, 0, 0, cmd);
			break;
		}
		case 25: {
			// Copies the member into the reserve list without removing it from the active party.
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					backplayerarray.addElement(playerarray.elementAt(i));
					break;
				}
			}
			return true;
		}
		case 26: {
			// Every equipped item is removed first. The Character is released only when no reserve
			// entry shares its index, then it leaves the active party.
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					for (int j = 0; j < ((Character) playerarray.elementAt(i)).equip.length; j++) {
						if (((Character) playerarray.elementAt(i)).equip[j] != 0)
							((Character) playerarray.elementAt(i))
									.equipItem(Resource
											.getItem(((Character) playerarray
													.elementAt(i)).equip[j]),
											false);
					}
					boolean isadd = false;
					for (int j = 0; j < backplayerarray.size(); j++) {
						if (((Character) backplayerarray.elementAt(j)).pindex == index) {
							isadd = true;
							break;
						}
					}
					if (!isadd)
						((Character) playerarray.elementAt(i)).Release();
					playerarray.removeElementAt(i);
					break;

				}
			}

			return true;
		}
		case 27: {
			int index = Tool.parseInt(cmd[1]);
			for (int i = 0; i < backplayerarray.size(); i++) {
				if (((Character) backplayerarray.elementAt(i)).pindex == index) {
					backplayerarray.removeElementAt(i);
					break;
				}
			}
			return true;
		}
		case 28: {
			// The player's image key follows the sprite_<n> naming used by cmdCreateSprite.
			imagekey = "sprite_" + cmd[1];
			Instance.m_instance.mainstage.setPlayerImage(imagekey);
			return true;
		}
		case 29: {

			cmdSetState(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		}
		case 30: // init
			cmdInitialize();
			break;
		case 31: {// stage
			cmdSetStage(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;

		}
		case 32: // scene
			m_Manager.m_sound.stopSoundAndReset();
			// cmd[2] and cmd[3] are passed as the entry tile and again as the second coordinate
			// pair. Sound is stopped before the load.
			cmdSetScene(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]),
					Tool.parseInt(cmd[3]), Tool.parseInt(cmd[2]),
					Tool.parseInt(cmd[3]), Tool.parseInt(cmd[4]));
			return true;
		case 33: { // effect
			cmdEffect(Tool.parseInt(cmd[1]));
			break;
		}

		case 34: {
			// Slot 4 is used when no slot is given, and the outcome lands in result as 1 or 0.
			int id = 4;
			if (cmd.length >= 2)
				id = Tool.parseInt(cmd[1]);
			result = cmdSave(id, true) ? 1 : 0;
			return true;
		}

		case 35: {
			int id = 4;
			if (cmd.length >= 2)
				id = Tool.parseInt(cmd[1]);
			result = cmdLoad(id) ? 1 : 0;
			return true;
		}

		case 36: {// reset
			m_Manager.m_sound.stopSoundAndReset();
			// The application-level reset runs after the sound stops, and the run then ends for
			// this frame.
			Instance.m_instance.reset();
			break;
		}
		case 37: {
			cmdEnterShop(cmd);
			break;
		}
		case 38: {
			cmdLearnMagic(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		}
		case 39: { // equip
			// cmd[2] is the member and cmd[1] the item. The item is added to the goods first and
			// then equipped, but only if the member is in the active party.
			int index = Tool.parseInt(cmd[2]);
			Character c = null;
			for (int i = 0; i < playerarray.size(); i++) {
				if (((Character) playerarray.elementAt(i)).pindex == index) {
					c = (Character) playerarray.elementAt(i);
					break;
				}
			}
			if (c != null) {
				Resource.setGoods(Tool.parseInt(cmd[1]), 1);
				Item item = Resource.getItem(Tool.parseInt(cmd[1]));
				c.equipItem(item, true);
			}
			return true;
		}

		case 40:{
			m_Manager.m_sound.play(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			return true;
		}
		case 41:{
			m_Manager.m_sound.stopSoundAndReset();
			return true;
		}
		
		case 42: {
			if (cmd[1] != null)
				effect.start(5, Tool.parseInt(cmd[1]), 0, null);
			break;
		}

		case 43: {
			// With colour fields, Tool.m_alphaRGB is set. Alpha 255 applies the overlay at once,
			// while other values start fade effect 7 with the optional step (default 1). With only
			// the alpha field, 0 turns the overlay off.
			int alpha = Tool.parseInt(cmd[1]);
			int step = 1;
			if (cmd.length >= 3) {

				Tool.m_alphaRGB[0] = Tool.parseInt(cmd[2]);
				Tool.m_alphaRGB[1] = Tool.parseInt(cmd[3]);
				Tool.m_alphaRGB[2] = Tool.parseInt(cmd[4]);
				if (cmd.length >= 6)
					step = Tool.parseInt(cmd[5]);
				if (alpha == 255) {
					Tool.m_alphaLevel = 255;
					Instance.m_instance.mainstage.m_isAlphaDraw = true;
				} else
					effect.start(7, alpha, step, null);
			} else {
				if (alpha == 0)
					Instance.m_instance.mainstage.m_isAlphaDraw = false;
			}
			break;
		}

		case 44: {
			Instance.m_instance.mainstage.setSpriteVisible(Tool.parseInt(cmd[1]),
                    Tool.parseInt(cmd[2]) != 0);
			return true;
		}
		case 45: {
			// Packs three 0–255 fields into one RGB value; for example 255, 128, 0 becomes
			// 0xFF8000.
			Tool.RectRGB1[Tool.parseInt(cmd[1])] = (Tool.parseInt(cmd[2]) << 16)
					| (Tool.parseInt(cmd[3]) << 8) | (Tool.parseInt(cmd[4]));

			return true;

		}
		case 46: {
			// An index of -1 sets uface to -1 on every sprite. Otherwise one sprite gets the face
			// and, with a fourth field, its frame.
			if (Tool.parseInt(cmd[1]) == -1) {

				for (int i = 0; i < Instance.m_instance.mainstage.spritelist.size(); i++) {
					Sprite s1 = ((Sprite) Instance.m_instance.mainstage.spritelist
							.elementAt(i));
					s1.uface = -1;

				}

				return true;
			} else {
				Sprite s1 = Instance.m_instance.mainstage.getSprite(Tool
						.parseInt(cmd[1]));
				if (s1 != null) {
					s1.uface = (byte) Tool.parseInt(cmd[2]);
					if (cmd.length >= 4)
						s1.uface_frame = (byte) Tool.parseInt(cmd[3]);
				}

				return true;
			}
		}
		case 47: {
			Vibra = Tool.parseInt(cmd[1]) != 0;
			return true;
		}
		case 48: {
			// doCommand returns early from now on until the text box allows control or full-page
			// text is off.
			m_WaitText = true;
			break;
		}
		case 49:
			text.m_fTextPosX = Tool.parseInt(cmd[1]);
			return true;
		case 50:
			text.m_fTextPosY = Tool.parseInt(cmd[1]);
			return true;
		case 51:
			text.m_fTextMaxLine = Tool.parseInt(cmd[1]);
			return true;
		case 52:
			text.m_fTextMaxWidth = Tool.parseInt(cmd[1]);
			return true;
		case 53:
			// cmd[2] sets the shadow and cmd[3] sets full-page text without waiting; the latter
			// also switches sprite 0 to the "still" control. A two-field command turns both off.
			text.m_FullText = Tool.parseInt(cmd[1]) != 0;
			if (cmd.length >= 3 && cmd[2] != null)
				Tool.m_drawShadow = Tool.parseInt(cmd[2]) != 0;
			if (cmd.length >= 4 && cmd[3] != null) {
				text.m_FullTextNotWait = Tool.parseInt(cmd[3]) != 0;
				if (text.m_FullTextNotWait)
					Instance.m_instance.mainstage.getSprite(0).setControl(
							Resource.getControl("still"));
			}
			if (cmd.length < 3) {
				Tool.m_drawShadow = false;
				text.m_FullTextNotWait = false;

			}
			break;
		case 54:
			Tool.MessageID = (byte) Tool.parseInt(cmd[1]);
			return true;
		case 55: {
			// Nothing is shown when messages are disabled. When cmd[2] is 1, nothing is shown for
			// a message already flagged in Tool.MessageBoolean. Otherwise the "SMS-Intro<id>" text
			// is inserted as a say line.
			if (!Tool.EnableMsg)return true;
			int id = Tool.parseInt(cmd[1]);
			if (cmd.length > 2)
				if (Tool.parseInt(cmd[2]) == 1
						&& Tool.MessageBoolean[id] == 1)
					return true;
			String intro = Midlet.getJadInfo("SMS-Intro" + id);
			if (intro != null)
				appendCommand(new String[] { "say", "-1", intro }, true);
			return true;
		}
		case 56: {
			// cmdSendMsg returns false while a payment is pending, which stops the run here.
			boolean result = cmdSendMsg(cmd);
			return result;
		}
		case 57://等待
			delaycount=Tool.parseInt(cmd[1]);
			break;
		case 60://加载自定义生成图片
			// The image is stored under its own path, so command 62 frees it with the same
			// "/s<n>.png" key.
			Resource.appendImage(
					Manager.createImage("/s"+Tool.parseInt(cmd[1])+".png")
					,"/s"+Tool.parseInt(cmd[1])+".png"
					);
			return true;
		case 61:
			// Two fields end extension cmd[1]. Three to five fields start type 1, and more fields
			// start type 2, with the full command passed along.
			if(cmd.length<=2){
				extend.end(Tool.parseInt(cmd[1]));
			}else if(cmd.length<=5){
				extend.start(1, Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]), Tool.parseInt(cmd[1]), cmd);
			}else{
				extend.start(2, Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]), Tool.parseInt(cmd[1]), cmd);
			}
			
			break;
			
		case 62:
			Resource.removeImage("/s"+Tool.parseInt(cmd[1])+".png"
					);
			return true;
			
		case 63:{
			// Process lowers waitcount again once the sprite's frameend is set.
			m_WaitSpriteAni = true;
			m_WaitSpriteAniIndex = Tool.parseInt(cmd[1]);
			waitcount++;
		}
			break;
		case 64:{// remove
			// Two fields remove the item from the goods. Three fields remove a skill through
			// cmdRemoveMagic.
			if(cmd.length == 2)
				Resource.setGoods(Tool.parseInt(cmd[1]),0 );
			else if(cmd.length == 3){
				cmdRemoveMagic(Tool.parseInt(cmd[1]), Tool.parseInt(cmd[2]));
			}
		}
			return true;
		case 65:
		{
			Character c = Instance.m_instance.mainstage.getCharacter(Tool.parseInt(cmd[1]));
			if(cmd.length>=3){
				// Without a level field the character rises one level.
				setLevel(c,Tool.parseInt(cmd[2]));
			}else setLevel(c, -1);
		}
		return true;
		case 66:
		{
			// cmd[1] coordinate pairs follow, then the script. Example: for 2 pairs, cmd[2] to
			// cmd[5] are the positions and cmd[6] is the script.
			int count = Tool.parseInt(cmd[1])*2;
			Object pos[] = new Object[count/2];
			int j=0;
			for(int i=0;i<count;i+=2,j++){
				short parm[] = new short[2];
				parm[0]=(short)Tool.parseInt(cmd[i+2]);
				parm[1]=(short)Tool.parseInt(cmd[i+3]);
				pos[j] = parm;
			}
			Object object[] = Tool.splitCommandString(cmd[count+2], '/', ',');
			Instance.m_instance.mainstage.eventplace.addElement(new PlaceEvent(pos, object));
			pos =null;
			object =null;
		}
		return true;
		case 67:
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).setBlockFree(Tool.parseInt(cmd[2])!=0);
			return true;
		case 68:
		{
			eval.calc(cmd[1]);
			return true;
		}
		case 69:{
			switch (Tool.parseInt(cmd[1])) {
			case -1:
				extend.end(-1);
				break;
			case 0:
				switch (Tool.parseInt(cmd[2])) {
				default:
					break;
				}
				break;
			// Case 1 starts extension 3 with a near-endless length and a time of 70 unless cmd[3]
			// is given. cmdLoad restarts the same type from saved data.
			case 1:
				int time = 70;
				if(cmd.length >= 4)
					time = Tool.parseInt(cmd[3]);
				extend.start(3, Integer.MAX_VALUE-1, Tool.parseInt(cmd[2]),time, null);
				break;
			case 2:
				extend.start(4, Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]), 0, null);
				break;
			default:
				break;
			}
			
			break;
		}
		case 70:{
			// Enabling or disabling fights also recalculates encounters on the map.
			canfight = Tool.parseInt(cmd[1])==1;
			Instance.m_instance.mainstage.setBefall();
			break;
		}
		case 71:{//是否可以保存
			Instance.m_instance.mainstage.cansave = Tool.parseInt(cmd[1])!=0;
			return true;
		}
		case 72:{// mask
			int rang=0;
			if(cmd.length>2) rang = Tool.parseInt(cmd[2]);
			CreateMaskRes(Tool.parseInt(cmd[1])==1,rang);
			break;
		}
		
		case 73:
		{
			final int idx = Tool.parseInt(cmd[1]);
			// Both slots of the pair are cleared first. A short command leaves the area empty.
			// Example: idx 3 uses slots 6 and 7, with the rectangle from cmd[2] to cmd[5] and
			// monster ids from cmd[6] on.
			m_monsterList[idx*2] = null;
			m_monsterList[idx*2+1] = null;
			if(cmd.length>=4){
				short []rect = new short[4];
				rect[0]=(short)Tool.parseInt(cmd[2]);
				rect[1]=(short)Tool.parseInt(cmd[3]);
				rect[2]=(short)Tool.parseInt(cmd[4]);
				rect[3]=(short)Tool.parseInt(cmd[5]);
				final short monsterlist[] = new short[cmd.length-6];
				for(int i=0;i<cmd.length-6;i++){
					monsterlist[i] = (short)Tool.parseInt(cmd[i+6]);
				}
				m_monsterList[idx*2] = rect;
				m_monsterList[idx*2+1] = monsterlist;
			}
			
		}
		break;
		case 89:
		case 74:
			break;
		case 75:
		{
			// "reset" restores the default list box: custom flag 0, 7 lines and -1 for the rest.
			// Otherwise cmd[1] onward fill slots 2 onward, and the line count is slot 5 divided by
			// Info.MENU_LINE_HEIGHT. Example: 80 / 20 gives 4.
			if(cmd[1].equals("reset")){
				Effect.LIST_RECT[0] = 0;
				Effect.LIST_RECT[1] = 7;
				for(int i=2;i<Effect.LIST_RECT.length;i++){
					Effect.LIST_RECT[i] = -1;
				}
			}else{
				Effect.LIST_RECT[0] = 1;
				for(int i=2;i<Effect.LIST_RECT.length;i++){
					Effect.LIST_RECT[i] = Tool.parseInt(cmd[i-1]);
				}
				Effect.LIST_RECT[1] = Effect.LIST_RECT[5]/Info.MENU_LINE_HEIGHT;
			}
		}
		break;
		case 76:
		{
			Item i = Resource.getItem(Tool.parseInt(cmd[1]));
			// Field 0 changes the kind and field 1 the price. Fields 2 and 3 replace the effect or
			// apply arrays with every value after cmd[2].
			switch(Tool.parseInt(cmd[2])){
			case 0:
				i.kind = (byte) Tool.parseInt(cmd[3]);
				break;
			case 1:
				i.price = Tool.parseInt(cmd[3]);
				break;
			case 2:
				i.effect = null;
				i.effect = new short[cmd.length - 3];
				for (int j = 0; j < cmd.length - 3; j++) {
					i.effect[j] = (short) Tool
							.parseInt(cmd[j + 3]);
				}
				break;
			case 3:
				i.apply = null;
				i.apply = new short[cmd.length - 3];
				for (int j = 0; j < cmd.length - 3; j++) {
					i.apply[j] = (short) Tool
							.parseInt(cmd[j + 3]);
				}
				break;
			}
		}
		break;
		case 77:
		{
			int end=0;
			// Only the digits between "mem[" and the next "]" are kept, so "mem[12]" stores 12.
			int off = cmd[1].indexOf("mem[");
			if(off!=-1){
				off+=4;
				for(int i=off;i<cmd[1].length();i++){
					if(cmd[1].charAt(i)==']'){
						end = i;
						break;
					}
				}
				m_qqpointIndex = Integer.parseInt(cmd[1].substring(off, end));
			}
			
			
		}
			break;
		case 78:
		{
			return true;	
		}
		case 79:
		{
			int len = Tool.parseInt(cmd[1]);
			// A length of zero or less becomes one slot. Old memory contents are discarded.
			if(len <=0)
				len =1;
			mem_stack = null;
			mem_stack = new int[len];
		}
		break;
		case 80:{
			int idx = Tool.parseInt(cmd[1]);
			
			if(idx<m_keyAtionList.length)
				m_keyAtionList[idx]= Tool.parseInt(cmd[2]);
			}
		break;
		case 81:{
			// Index 0, 1 or 2 turns on the gold, experience or act bonus; a third field sets that
			// bonus's cap in m_doubleMax.
			int idx = Tool.parseInt(cmd[1]);
			if(idx == 0)
				m_doubleGold = true;
			if(idx == 1)
				m_doubleExp = true;
			if(idx == 2)
				m_doubleAct = true;
			if(cmd.length>2){
				m_doubleMax[idx] = Tool.parseInt(cmd[2]);
			}
			
			return true;
		}
			
		case 82:{
			m_trigger = Tool.parseInt(cmd[1]);
			return true;	
		}
		case 83:{
			// Every field after the name becomes a cap, and the first cap becomes active.
			int len = cmd.length -1;
			m_MaxLevel=null;
			m_MaxLevel = new int[len];
			for(int i=0;i<len;i++){
				m_MaxLevel[i] = Tool.parseInt(cmd[i+1]);
			}
			m_curMaxLevel = 0;
			
			return true;	
		}
		case 84:{
			m_curMaxLevel = Tool.parseInt(cmd[1]);
			return true;	
		}
		case 85:
			cmdPtext(cmd);
			break;
		case 86:
			Tool.SaveVar(Tool.parseInt(cmd[1]) == 1, Tool.parseInt(cmd[2]), Tool.parseInt(cmd[3]));
			return true;
		case 87:
			// The new limit is saved at once, with cmd[2] as the optional text for the limit
			// screen.
			Tool.maxsms = Tool.parseInt(cmd[1]);
			if(cmd.length>2)
				Tool.smsInfo = cmd[2];
			Tool.SaveSmsCount(true);
			break;
		//建立滚动提示
		case 88:
			// Modes: 0 clears the saved text, 1 shows cmd[2], and 2 repeats the saved text. Mode 3
			// shows an intro property. Modes 4 and 5 first check the message limit and, if it has
			// been reached, show the limit text instead.
			m_ticker = null;
			switch (Tool.parseInt(cmd[1])) {
			case 0:
				m_saveTicker = null;
				break;
			case 1: {// 普通字符串
				String str = Tool.transText(cmd[2]).toString();
				m_saveTicker = cmd[2];
				m_ticker = new Ticker(str);
				break;
			}
			case 2:
				//使用常用字符串
				if (m_saveTicker != null) {
					String str = Tool.transText(m_saveTicker).toString();
					m_ticker = new Ticker(str);
				}
				break;
			case 3: {
				//使用文字短信
				int id = Tool.parseInt(cmd[2]);
				m_saveTicker = Midlet.getJadInfo("SMS-Intro" + id);
				String str = Tool.transText(m_saveTicker).toString();
				m_ticker = new Ticker(str);
				break;
			}
			case 4: {
				String str = checkSMSFull();
				if(str == null){
					m_saveTicker = cmd[2];
					str = Tool.transText(m_saveTicker).toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				m_ticker = new Ticker(str);
				break;
			}
			case 5: {
				String str = checkSMSFull();
				if(str == null){
					int id = Tool.parseInt(cmd[2]);
					m_saveTicker = Midlet.getJadInfo("SMS-Intro" + id);
					str = Tool.transText(m_saveTicker).toString();
					Tool.tMaxSmsID = Tool.parseInt(cmd[3]);
				}
				m_ticker = new Ticker(str);
				break;
			}
			}
			break;
		case 90:
			// isReset keeps this manager's resources through ReleaseResource. CreateResource later
			// lowers the counters raised here, which resumes the script after the flash UI.
			isReset = true;
			waitcount++;
			stopcount++;
			Instance.m_instance.flashui.setResPath(cmd[1]);
			m_Manager.changeActiveUI(Instance.m_instance.flashui);
			//初始化flash文件
			break;
		case 91:
		{
			Instance.m_instance.mainstage.m_FightShop = null;
			Instance.m_instance.mainstage.m_FightShop = new int[cmd.length - 1];
			for(int i=0;i<Instance.m_instance.mainstage.m_FightShop.length;i++)
			{
				// Every field after the name becomes one entry of the fight-shop list.
				Instance.m_instance.mainstage.m_FightShop[i] = Integer.parseInt(cmd[i + 1]);
			}
			break;
		}
		case 92:
		{
			int index = Integer.parseInt(cmd[1]);
			m_LoadingTips[index] = cmd[2];
			break;
		}
		case 93:{
			m_HideMap = Integer.parseInt(cmd[1]) == 1;
			
			m_BackColor[0] = Integer.parseInt(cmd[2]);
			m_BackColor[1] = Integer.parseInt(cmd[3]);
			m_BackColor[2] = Integer.parseInt(cmd[4]);
			break;
		}
		case 95:// setani
		{
			Sprite s = Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1]));
            int idx = Tool.parseInt(cmd[2]);
			s.ani_off = (byte) Tool.parseInt(cmd[3]);
			if(idx!=-1){
				int turn = idx%4;
				int state = (idx/4)*4;
				s.setTurn((byte)turn);
				s.setState((byte)state);
			}
			else
				s.setState(s.ani_off);
			
		}
		break;
		case 96:
			if(Tool.parseInt(cmd[1]) == 0)
				m_Manager.showLoading(false);
			else
				m_Manager.showLoading(false);
			break;
		
		case 97:// setproperty
		{
			int index = Tool.parseInt(cmd[1]);
			int kind = Tool.parseInt(cmd[2]);
			int val = Tool.parseInt(cmd[3]);
			// Kind 0 raises the level val times with refills, and stops with a notice when the cap
			// is hit and a higher cap exists. Kind 1 adds experience and then levels up while it
			// meets Info._Exp for the current level, passing on the leftover. Kinds 2 and 4 set
			// maximum values (column 3), and the other kinds set column 0.
			for(int i = 0; i < playerarray.size(); i++){
				Character c = (Character) playerarray.elementAt(i); 
				if(c.pindex == index){
					switch(kind){
					case 0:
						for(int m=0;m<val;m++){
							if(!LevelUp(c, 0) && Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel){
								appendCommand(new String[]{"info",(c.name + "\\n到达等级上限，请开启！"),"30","1"}, false);
								break;
							}
							c.set(3, 0, c.get(2, 3), true);
							c.set(5, 0, c.get(4, 3), true);
						}
						break;
					case 1:
						c.set(kind, 0, val, false);
						while(true){
							int curlevel = c.get(0, 0);
							int needexp = Info._Exp[curlevel];
							if(c.get(1, 0) < needexp){
								break;
							}else{
								if(!Instance.m_instance.smanager.LevelUp(c, c.get(1, 0) - needexp) && Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel){
									appendCommand(new String[]{"info",(c.name + "\\n到达等级上限，请开启！"),"30","1"}, false);
									continue;
								}else{
									c.set(3, 0, c.get(2, 3), true);
									c.set(5, 0, c.get(4, 3), true);
								}
							}
						}
						break;
					case 2:
						c.set(kind, 3, val, false);
						break;
					case 3:
						c.set(kind, 0, val, false);
						break;
					case 4:
						c.set(4, 3, val, false);
						break;
					case 5:
						c.set(kind, 0, val, false);
						break;
					case 6:
						c.set(kind, 0, val, false);
						break;
					case 7:
						c.set(kind, 0, val, false);
						break;
					case 8:
						c.set(kind, 0, val, false);
						break;
					case 9:
						c.set(kind, 0, val, false);
						break;
					}
					break;
				}
			}
		}
		break;
		case 98:// getproperty
		{
			int index = Tool.parseInt(cmd[1]);
			int kind = Tool.parseInt(cmd[2]);
			for(int i = 0; i < playerarray.size(); i++){
				Character c = (Character) playerarray.elementAt(i); 
				if(c.pindex == index){
					// The requested attribute goes into result; kinds 2 and 4 read the maximum
					// column.
					switch(kind){
					case 0:
					case 1:
					case 3:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						this.result = c.get(kind, 0);
						break;
					case 2:
					case 4:
						this.result = c.get(kind, 3);
						break;
					}
					break;
				}
			}
			
			
		}
			break;
		case 99:
		{
			// The sprite's move speed comes from Info.SPEED_MOVE, and the raw index is also stored
			// in speed for saving.
			Instance.m_instance.mainstage.getSprite(Tool.parseInt(cmd[1])).cspeed = Info.SPEED_MOVE[Tool.parseInt(cmd[2])];
			speed = (byte) Tool.parseInt(cmd[2]);
		}
			break;
		case 100:{
			this.result = 1;
			break;
		}
		default:
			return true;
		}
		// Every case that breaks ends here, ending the run for this frame.
		return false;
	}

	boolean isReset = false;

	/**
	 * Returns null below the limit. At the limit it returns the intro text for Tool.tMaxSmsID, or
	 * the "SMS-Tips" property, or null when the chosen property is missing.
	 */
	private String checkSMSFull() {
        String s;
		if (Tool.cursms >= Tool.maxsms) {// 当欲执行短信次数达到上限时
			if (Tool.tMaxSmsID != -1) {
				m_saveTicker = Midlet.getJadInfo("SMS-Intro" + Tool.tMaxSmsID);
			} else {
				m_saveTicker = Midlet.getJadInfo("SMS-Tips");
			}
			if (m_saveTicker == null)
				s = null;
			else
				s = Tool.transText(m_saveTicker).toString();
		} else
			s = null;
		return s;
	}

	private void removeHead(int id) {

		// A single id frees that portrait and its list entry. -1 frees every portrait in headlist
		// and empties it.
		if (id != -1) {
			Resource.removeImage("say_head" + id);
			for (int i = 0; i < headlist.size(); i++) {
				if (headlist.at(i) == id) {
					headlist.remove(i);
					return;
				}
			}
		} else {
			for (int i = 0; i < headlist.size(); i++) {
				Resource.removeImage("say_head" + headlist.at(i));
			}
			headlist.clear();
		}

	}

	// 购买短信，成功则对result赋值1
	public int result;// 购买的结果
	private boolean m_WaitText = false;
	private boolean m_WaitSpriteAni = false;
	private int m_WaitSpriteAniIndex = 0;
	public boolean m_HideMap = false;
	public int[] m_BackColor = new int[3];

	/**
	 * Always reports success through result, whatever the arguments.
	 */
	public void cmdPtext(String[] cmd) {
		result = 1;
	}

	// 发送计费短信，已发送过的短信不再重复发送
	public boolean cmdSendMsg(String[] cmd) {
		// With messages disabled, result is 0 and the queue goes on. Otherwise result stays 3
		// until the payment result arrives.
		result = 0;
		if (!Tool.EnableMsg)
			return true;
		result = 3;
		int id = Tool.parseInt(cmd[1]);
		Tool.lifefree = Tool.MessageBoolean[1] != 1;
		Log.i("debugs", "Tool.lifefree = " + Tool.lifefree);
		if (Tool.lifefree && id == 20) {
			result = 1;
			return false;
		}
		// For an unpaid message, the decoded billing code provides Tool.smsNumber and
		// Tool.smsContent. waitcount and stopcount are raised until Process sees result 2 or 3.
		// cmd[3] decides whether success is remembered and cmd[4] sets the pay-once flag.
		if (Tool.MessageBoolean[id] == 0) {
			String intro = Midlet.getJadInfo("SMS-Billing-Code" + id);
			if (intro == null) {
				result = 0;
				appendCommand(new String[] { "say", "-1",
						"缺少短信字段：" + id + "号。" }, true);
				return true;
			}
			Tool.Decode(intro);
			waitcount++;
			stopcount++;
			waitPayresult = true;
			m_SMSIndex = id;
			if (cmd.length >= 4) {
				if (Tool.parseInt(cmd[3]) == 1)
					m_saveSMS = true;
				else
					m_saveSMS = false;
			}
			boolean payonce = false;
			if (cmd.length >= 5) {
				if (Integer.parseInt(cmd[4]) == 1)
					payonce = true;
				else
					payonce = false;
			}
			bw_paysms.doBwPay(Tool.parseInt(Tool.smsNumber), id, Tool.smsContent,
					payonce, Tool.maxsms != -1 && Tool.cursms >= Tool.maxsms);
			return false;
		}
		if (result == 0 && Tool.parseInt(cmd[2]) == 0) {
			appendCommand(new String[] { "reset" }, true);
			String faile = Midlet.getJadInfo("SMS-Faile");
			if (faile == null)
				appendCommand(new String[] { "say", "-1",
						"发送短信失败,无法继续游戏，游戏将退出。" }, true);
			else
				appendCommand(new String[] { "say", "-1", faile }, true);
		}
		return true;
	}

	public void SaveRmsDateInfo(int index) {
		try {
			// The label uses GMT+8 time, with the minute padded to two digits, so 7 becomes "07".
			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("GMT+8"));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1; /* Calendar 月份是从0开始的，所以要在月份上加 1 */
			int date = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String min = (minute >= 10) ? minute + "" : "0" + minute;
			String tmp = year + "/" + month + "/" + date + "  " + hour + ":"
					+ min;
			// Slot n writes entry n-1, and all three labels are rewritten together into record 1
			// of "RmsDateInfo".
			m_RmsDateInfo[index - 1] = tmp;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				dout.writeUTF(m_RmsDateInfo[i]);
			}
			byte[] array = bout.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
			// Record 1 is created on first use and then overwritten with the same data.
			if (rs.getNumRecords() < 1) {
				rs.addRecord(array, 0, array.length);
			}
			rs.setRecord(1, array, 0, array.length);
			rs.closeRecordStore();
			dout.close();
			bout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void LoadRmsDateInfo() {
		RecordStore rs;
		try {
			// An empty store leaves the default labels. Otherwise the three labels are read back
			// in the order they were written.
			rs = RecordStore.openRecordStore("RmsDateInfo", true);
			if (rs.getNumRecords() == 0) {
				rs.closeRecordStore();
				return;
			}
			ByteArrayInputStream bin = new ByteArrayInputStream(rs
					.getRecord(1));
			DataInputStream din = new DataInputStream(bin);
			for (int i = 0; i < m_RmsDateInfo.length; i++) {
				m_RmsDateInfo[i] = din.readUTF();
			}
			din.close();
			bin.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
