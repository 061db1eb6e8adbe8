// Tool: the game's static helpers (settings, flags, key geometry, parsing, stores, drawing).
package com.weltetia.Other;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * The game's static helpers: the settings read from /set.prm, the UI flags, the on-screen key
 * geometry (480x320), data streams and parsing, random numbers, the small stores (settings,
 * saved variables, bought flags, SMS count) and the drawing helpers. Decode, smsNumber,
 * smsContent and splitCommandString come from the payment Tool it extends.
 */
public class Tool extends com.game.smsones.Tool {

	// ---- settings (SManager.ReadIni fills them from /set.prm in this order) ----
	public static int[][] LEVEL_UP = new int[4][2];
	public static int ATTACK_STATE, RUNAWAY, HERORUNWAY;
	public static String[] EQUIMENU = { "", "", "", "", "" };
	public static String CONTROL = "manual", SAVE_CONTROL = "manual";
	/**
	 * drawRect uses these in order as outer border, fill and inner border; the argb drawRect
	 * borders with entry 0.
	 */
	public static int[] RectRGB1 = { 0xffffff, 0x203060, 0x8090c0 };
	public static int COLOR_C = 0xffffff, COLOR_B = 0xffff00, CurCOLOR = 0x4060a0;
	public static String MAGIC_NAME = "", MAGIC_ACT = "", MAGIC_DEF = "";
	public static int MAX_BELLSTEP = 20, MIN_BELLSTEP = 10, MIDDLE_OFFSET;
	public static int m_TitleMenuX, m_TitleMenuY, m_TitleMenuCurX, m_TitleMenuCurY, m_TitleMenuCurH;
	public static int m_InfoDelay = 40;
	public static byte m_HeroHeight = 32;
	public static boolean m_useHeadPic;
	public static byte m_LoadAniFrame, m_UseFaceNum, m_DoubleHurt;
	public static int[] m_GameMenuColor = { 0x102040, 0x203060, 0x000000 };
	public static int m_GameMenuTextColor = 0xffffff;
	public static int[] m_LevelProperty = new int[12];
	public static int m_SlideArrowColor = 0xffffff, m_SlideBackColor = 0x404040, m_SlideRectColor = 0xc0c0c0;
	public static int m_LevelCtrl;
	/** {item id, type (0 skill, 1 item), level, pindex} per entry. */
	public static Vector study_vector = new Vector();
	public static String[] m_TextInfo = new String[26];
	public static int EQUIP_COUNT = 5;
	public static boolean EnableMsg = true;
	public static int m_fTextMaxWidth = -1, m_fTextMaxLine = 8, m_fTextPosX = 8, m_fTextPosY = 8;
	public static short m_FightMenuX, m_FightMenuY;
	public static boolean m_NokiaAlpha, m_CloseAlpha, m_ShowFightMenu, m_GoWap;
	public static int m_ShadowColor = 0x000000;
	public static boolean m_bJalousie;
	/** Say-box insets: left, right, top, bottom. */
	public static int[] m_text_rect = { 8, 8, 8, 8 };
	public static int[] m_head_pos = { -1, -1 };
	public static int[] DefaultColor = { 0xffffff, 0xff4040, 0x40ff40, 0x4080ff, 0xffff00, 0xff80ff,
			0x40ffff, 0xff8000, 0x808080, 0x000000 };
	public static String[] Expressions = { "", "", "" };
	public static short m_FightCurOffX;
	public static int MAX_LEVEL = 99;
	public static byte[] PANELBORDERINFO = new byte[4];
	public static short m_FightPlayerOff, m_FightEnemyOff, m_FightSpriteOffY;

	static {
		// Starting every text entry as an empty string lets callers draw or join them without null
		// checks.
		for (int i = 0; i < m_TextInfo.length; i++)
			m_TextInfo[i] = "";
	}

	// ---- runtime state ----
	public static int fps = 20;
	/**
	 * Shared by every openStream call: each open replaces it, so a reader must finish with one
	 * file before the next is opened, and null means the last open found nothing.
	 */
	public static DataInputStream filestream;
	public static String[][] m_MappingTable;
	public static BaseImage m_imgLoadAni, m_imgUseFace, m_SystemIcon, m_Panel;
	public static int m_text_height = 80;
	public static int m_nVolume = 5, m_nSaveVolume = 5;
	public static int[] m_alphaRGB = new int[3];
	public static int m_alphaLevel, m_alphaSaveLevel;
	public static boolean m_drawShadow;
	public static int NotFightStep, INDEX_TIPS, SystemMenuHeight;
	public static boolean isChoose, isShowText, isDoCommand, isList, isShowEffect, isHideVkey,
			isSendMsging, isMagicUp, isLoadRecord, isClicked, chooseStateSound;
	/**
	 * initVkeyState clears all six together.
	 */
	public static boolean okClicked, cancelClicked, upClicked, downClicked, leftClicked, rightClicked;

	// ---- SMS state of the game (not the payment dialog's MsgBoolean) ----
	/** Bought flags by sendmsg id, kept in the store "msgboolean". */
	public static byte[] MessageBoolean = new byte[32];
	/** Free revive until id 1 is bought: MessageBoolean[1] != 1. */
	public static boolean lifefree = true;
	/**
	 * transText writes this id into text in place of the msgid tag.
	 */
	public static byte MessageID;
	public static int maxsms = -1, cursms, tMaxSmsID = -1;
	public static String smsInfo;
	public static boolean showSendAllSMS;

	// ---- on-screen keys (480x320): a 3x3 pad of 40x40 cells at the bottom left, cancel and
	// OK stacked at the right ----
	public static final int W_VKEY_BTN = 40, H_VKEY_BTN = 40;
	/**
	 * The pad is three 40-pixel cells each way, and 200 + 120 reaches the 320-pixel bottom edge.
	 */
	public static final int W_VKEYBOARD = 120, H_VKEYBOARD = 120, Y_KEYBOARD = 200;
	public static final int X_OFFSET_VK = 410, W_VKEY_OK = 60, H_VKEY_OK = 50;
	public static final int Y_OFFSET_VK_CANCEL = 10, Y_OFFSET_VK_OK = 55;
	/** The two buttons under the title's load list (at x 145 and 287, y 215). */
	public static final int W_BTN_LOAD_PANNEL = 48, H_BTN_LOAD_PANNEL = 30;
	/** Sound panel and its 38x22 OK / cancel buttons. */
	public static final int X_SOUNDPANNEL = 120, Y_SOUNDPANNEL = 100, W_SOUNDPANNEL = 240;
	/**
	 * The panel spans y 100 to 212, so the buttons at y 180, 22 pixels tall, end at 202 inside it.
	 */
	private static final int H_SOUNDPANNEL = 112;
	public static final int X_SOUND_OK = 150, Y_SOUND_OK = 180, X_SOUND_CANCEL = 292, Y_SOUND_CANCEL = 180;

	/**
	 * The flip values are bit flags, FLIP_HV being both bits, and also index the flipped cache.
	 */
	public static final int NORMAL = 0, FLIP_HORIZONTAL = 1, FLIP_VERTICAL = 2, FLIP_HV = 3;

	/**
	 * One generator serves every random helper below.
	 */
	private static final Random random = new Random();

	/**
	 * Only static members are used; no instance is ever made.
	 */
	private Tool() {
	}

	// ---- streams and parsing ----

	/** Sets filestream to the resource at path, or null when it is missing. */
	public static void openStream(String path) {
		// A missing resource and a failing lookup both end with filestream set to null.
		InputStream in = null;
		try {
			in = Manager.getResourceAsStream(path);
		} catch (Exception e) {
		}
		filestream = in == null ? null : new DataInputStream(in);
	}

	/** ("/mapdata", n) opens /mapdata/n.map, ("scene", n) /scene/n.scn. */
	public static void openStream(String dir, int n) {
		// A leading '/' is added when absent and the extension depends on the folder: ("scene", 3)
		// opens "/scene/3.scn" and ("/mapdata", 7) opens "/mapdata/7.map".
		if (!dir.startsWith("/"))
			dir = "/" + dir;
		openStream(dir + "/" + n + (dir.endsWith("scene") ? ".scn" : ".map"));
	}

	/** A UTF string; a read error is thrown unchecked (S_Main reads place events outside a try). */
	public static String readString(DataInputStream dis) {
		try {
			return dis.readUTF();
		} catch (java.io.IOException e) {
			// The checked IOException is rethrown unchecked with its text, so callers need no
			// throws clause.
			throw new RuntimeException(e.toString());
		}
	}

	/** short n, then n shorts; null when n is 0. */
	public static short[] readShortArray(DataInputStream dis) throws Exception {
		int n = dis.readShort();
		// A negative count is also read as empty and gives null.
		if (n <= 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = dis.readShort();
		return a;
	}

	/** short n (0: null), then n commands of u8 argc and argc UTF strings; names interned. */
	public static Object[] readCommandArray(DataInputStream dis) throws Exception {
		int n = dis.readShort();
		if (n <= 0)
			return null;
		Object[] cmds = new Object[n];
		for (int i = 0; i < n; i++) {
			// The argument count is an unsigned byte, so a command has 0 to 255 strings; a zero
			// count leaves an empty array and skips the interning below.
			String[] c = new String[dis.readUnsignedByte()];
			for (int j = 0; j < c.length; j++)
				c[j] = dis.readUTF();
			// Interning makes equal command names share one String instance.
			if (c.length > 0)
				c[0] = c[0].intern();
			cmds[i] = c;
		}
		return cmds;
	}

	public static Queue readCommandQueue(DataInputStream dis) throws Exception {
		Object[] cmds = readCommandArray(dis);
		// An empty or missing list gives null, not an empty queue.
		return cmds == null ? null : new Queue(cmds);
	}

	/**
	 * Place events of a scene. Records are separated by '#'; each is
	 * "n,x1,y1,...,xn,yn,commands" like the script's aplace: n tile positions, then the commands
	 * ('/' between commands, ',' between arguments) that run when the hero steps on one.
	 * Example: "2,5,3,5,4,info,Hi/money,10#1,9,9,trigger,7".
	 */
	public static void addPlaceEvent(String s, Vector v) {
		if (s == null)
			return;
		int start = 0;
		// The example splits into two records: "2,5,3,5,4,info,Hi/money,10" has cells (5,3) and
		// (5,4) with the commands "info,Hi" and "money,10", and "1,9,9,trigger,7" has cell (9,9)
		// with "trigger,7".
		while (start < s.length()) {
			int end = s.indexOf('#', start);
			if (end < 0)
				end = s.length();
			String r = s.substring(start, end);
			start = end + 1;
			int c = r.indexOf(',');
			// A record without a comma, such as the empty one between "##" or after a trailing
			// '#', is skipped.
			if (c < 0)
				continue;
			int n = parseInt(r.substring(0, c));
			Object[] pos = new Object[n];
			for (int i = 0; i < n; i++) {
				short[] p = new short[2];
				for (int k = 0; k < 2; k++) {
					// Each coordinate runs from the comma after c to the next comma; c then moves
					// to that comma, so after the n pairs it sits on the comma before the
					// commands.
					int e = r.indexOf(',', c + 1);
					p[k] = (short) parseInt(r.substring(c + 1, e < 0 ? r.length() : e));
					// When a coordinate is the record's last field there is no next comma, c
					// becomes the record length, and the event gets no commands.
					c = e < 0 ? r.length() : e;
				}
				pos[i] = p;
			}
			Object[] cmds = c < r.length() ? splitCommandString(r.substring(c + 1), '/', ',') : null;
			v.addElement(new PlaceEvent(pos, cmds));
		}
	}

	/** Integer value of s, 0 when s is null or not a number. */
	public static int parseInt(String s) {
		try {
			// A null string throws inside the try and yields 0, the same as text that is not a
			// number.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The digit run of s at from, with an optional leading '-'. */
	public static String CoverTo(String s, int from) {
		int i = from;
		if (i < s.length() && s.charAt(i) == '-')
			i++;
		while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9')
			i++;
		// A run ending on the '-' gives "": from 1 in "x-12y" gives "-12", from 1 in "a-" gives
		// "", and a start at or past the end gives "".
		return i > from && s.charAt(i - 1) != '-' ? s.substring(from, i) : "";
	}

	/** Replaces mem[n], chr[n] and %msgid% in s; text escapes are left alone. */
	public static StringBuffer transText(String s) {
		StringBuffer sb = new StringBuffer(s == null ? "" : s);
		SManager m = Instance.m_instance == null ? null : Instance.m_instance.smanager;
		for (int k = 0; k < 2; k++) {
			// Two passes, one for the variable key and one for the character key; both tags close
			// with m_varkeyclose.
			String key = k == 0 ? Info.m_varkey : Info.m_chrkey;
			int i = 0;
			while ((i = sb.indexOf(key, i)) >= 0) {
				int e = sb.indexOf(Info.m_varkeyclose, i);
				// A key with no closing mark after it ends that pass and leaves the rest of the
				// text as it is.
				if (e < 0)
					break;
				// The number between the key and the closing mark picks the slot, so with n = 3
				// and mem_stack[3] = 120 the whole tag becomes "120".
				int n = parseInt(sb.substring(i + key.length(), e));
				String v = "";
				// Without a script manager, or with a slot out of range or a null character entry,
				// the tag is replaced by an empty string.
				if (m != null && n >= 0) {
					if (k == 0 && n < m.mem_stack.length)
						v = String.valueOf(m.mem_stack[n]);
					else if (k == 1 && n < m.char_stack.length && m.char_stack[n] != null)
						v = m.char_stack[n];
				}
				sb.replace(i, e + 1, v);
				// Searching resumes after the inserted value, so text put in from a slot is not
				// expanded again.
				i += v.length();
			}
		}
		int i;
		// Every msgid tag is replaced by the decimal MessageID; each search starts again from the
		// beginning, which ends because the digits put in never contain the tag.
		while ((i = sb.indexOf(Info.m_varmsgid)) >= 0)
			sb.replace(i, i + Info.m_varmsgid.length(), String.valueOf(MessageID));
		return sb;
	}

	public static void Error(String s) {
		System.err.println("Tool.Error: " + s);
	}

	/** The image at path, or null. */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** The png base of an .sp2 name: column 0 of the /aaa.bin row listing it, else the name. */
	public static String GetMappingSp2ToPng(String name) {
		// The first row listing the name in any column from 1 on decides; a row whose column 0 is
		// null is passed over.
		if (m_MappingTable != null)
			for (int i = 0; i < m_MappingTable.length; i++)
				for (int j = 1; j < m_MappingTable[i].length; j++)
					if (name.equals(m_MappingTable[i][j]) && m_MappingTable[i][0] != null)
						return m_MappingTable[i][0];
		return name;
	}

	// ---- random ----

	/** [0, n); 0 when n <= 0. */
	public static int getRandom(int n) {
		// A bound of 0 or less gives 0 instead of the exception nextInt would throw.
		return n <= 0 ? 0 : random.nextInt(n);
	}

	public static int Rand(int n) {
		return getRandom(n);
	}

	/** [a, b). */
	public static int Rand(int a, int b) {
		// For b <= a the result is always a.
		return a + getRandom(b - a);
	}

	/** (-n, n). */
	public static int getSignRandom(int n) {
		// getRandom(2n - 1) gives 0 to 2n - 2, and subtracting n - 1 centres it: n = 3 gives -2 to
		// 2.
		return n <= 0 ? 0 : getRandom(2 * n - 1) - (n - 1);
	}

	public static int getSign(int v) {
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	// ---- small stores ----

	/** Writes data as record 1 of store name, or with data null reads it (null when none). */
	private static byte[] store(String name, byte[] data) {
		try {
			// The store is created when absent; a read returns record 1 or null when the store is
			// empty, and a write always returns null.
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				if (data == null)
					return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
				// Once record 1 exists it is overwritten, so each store holds a single record.
				if (rs.getNumRecords() > 0)
					rs.setRecord(1, data, 0, data.length);
				else
					rs.addRecord(data, 0, data.length);
			} finally {
				// Closing in finally also runs on the early return of a read.
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			// Any failure is logged and comes back as null, the same as an empty store.
			Error("store " + name + ": " + e);
		}
		return null;
	}

	/** Saves the volume and the sound flag (1 on, 0 off), or loads them (mute; no sound prompt). */
	public static void SaveSetting(boolean save, Manager m, int soundFlag) {
		if (save) {
			// Two bytes: the volume, then the sound flag.
			store("setting", new byte[] { (byte) m_nVolume, (byte) soundFlag });
			return;
		}
		byte[] b = store("setting", null);
		// A missing or short record leaves volume and sound as they were.
		if (b == null || b.length < 2)
			return;
		// Both the current and the saved volume take the stored value.
		m_nVolume = m_nSaveVolume = b[0];
		Instance.m_instance.saveSoundStatus = 1;
		if (m != null && m.m_sound != null)
			m.m_sound.setMute(b[1] == 0);
	}

	/** Saves (or loads) the script variables mem[a..b] outside the save slots. */
	public static void SaveVar(boolean save, int a, int b) {
		try {
			int[] mem = Instance.m_instance.smanager.mem_stack;
			int[] kept = new int[mem.length];
			// The earlier record is read first so a save merges: only slots a..b change and the
			// rest keep what earlier saves stored.
			byte[] d = store("savevar", null);
			if (d != null) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(d));
				// The record is an int count followed by that many ints; entries beyond the
				// current mem length are dropped, and with no record every kept value is 0.
				for (int i = 0, n = in.readInt(); i < n && i < kept.length; i++)
					kept[i] = in.readInt();
			}
			// The range is clamped to mem: SaveVar(true, 10, 12) stores mem[10..12], and a
			// negative a starts at 0.
			for (int i = Math.max(a, 0); i <= b && i < mem.length; i++) {
				if (save)
					kept[i] = mem[i];
				else
					mem[i] = kept[i];
			}
			if (save) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bout);
				out.writeInt(kept.length);
				for (int i = 0; i < kept.length; i++)
					out.writeInt(kept[i]);
				store("savevar", bout.toByteArray());
			}
		} catch (Exception e) {
			Error("SaveVar " + e);
		}
	}

	/** Saves (or loads) the game's bought flags; lifefree follows flag 1. */
	public static void SaveMessageBoolean(boolean save) {
		if (save)
			store("msgboolean", MessageBoolean);
		else {
			byte[] b = store("msgboolean", null);
			// A record shorter than the array leaves the remaining flags as they were in memory.
			if (b != null)
				System.arraycopy(b, 0, MessageBoolean, 0, Math.min(b.length, MessageBoolean.length));
		}
		// lifefree is recomputed after both a save and a load.
		lifefree = MessageBoolean[1] != 1;
	}

	/** Saves (or loads) cursms, maxsms and smsInfo. */
	public static void SaveSmsCount(boolean save) {
		try {
			if (save) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bout);
				out.writeInt(cursms);
				out.writeInt(maxsms);
				// A null smsInfo is stored as "" and an empty string loads back as null, so null
				// survives the round trip.
				out.writeUTF(smsInfo == null ? "" : smsInfo);
				store("smscount", bout.toByteArray());
				return;
			}
			byte[] b = store("smscount", null);
			if (b == null)
				return;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
			cursms = in.readInt();
			maxsms = in.readInt();
			String s = in.readUTF();
			smsInfo = s.length() == 0 ? null : s;
		} catch (Exception e) {
			Error("SaveSmsCount " + e);
		}
	}

	/** The cheat message is a paid send that this build never makes: nothing is sent. */
	public static boolean sendChatMsg(int id) {
		return false;
	}

	public static void initVkeyState() {
		okClicked = cancelClicked = upClicked = downClicked = leftClicked = rightClicked = false;
	}

	// ---- drawing ----

	public static int getStringWidth(String s) {
		if (s == null)
			return 0;
		// Without a font every character counts as deffontw wide.
		return Manager.def_font != null ? Manager.def_font.stringWidth(s) : s.length() * Manager.deffontw;
	}

	public static int charWidth(char c) {
		return Manager.def_font != null ? Manager.def_font.charWidth(c) : Manager.deffontw;
	}

	/** s at top-left (x, y) in the current colour. */
	public static void drawString(Graphics g, String s, int x, int y) {
		if (s != null)
			g.drawString(s, x, y, 18);
	}

	/** The title's list rows: the text over a one-pixel shadow. */
	public static void drawRecordsItemString(Graphics g, String s, int x, int y) {
		if (s == null)
			return;
		// The shadow goes one pixel down and right in m_ShadowColor, then the text is drawn in the
		// colour that was current on entry.
		int c = g.getColor();
		g.setColor(m_ShadowColor);
		g.drawString(s, x + 1, y + 1, 18);
		g.setColor(c);
		g.drawString(s, x, y, 18);
	}

	/** One character at (x, y), shadowed when shadow and m_drawShadow; returns its width. */
	public static int drawChar(Graphics g, char ch, int x, int y, boolean shadow) {
		if (shadow && m_drawShadow) {
			int c = g.getColor();
			g.setColor(m_ShadowColor);
			g.drawChar(ch, x + 1, y + 1, 18);
			g.setColor(c);
		}
		g.drawChar(ch, x, y, 18);
		// The returned width lets callers advance x by the character just drawn.
		return charWidth(ch);
	}

	/** A panel: rgb[1] fill, rgb[0] outer and rgb[2] inner border. */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int[] rgb) {
		g.setColor(rgb[1]);
		g.fillRect(x, y, w, h);
		g.setColor(rgb[0]);
		// Borders are drawn with w - 1 and h - 1 so they stay inside w x h; the inner one is inset
		// one pixel on every side.
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(rgb[2]);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/** A box filled with argb (0xAARRGGBB, alpha 0 meaning opaque) and bordered in RectRGB1[0]. */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int argb) {
		g.setColor(argb);
		g.fillRect(x, y, w, h);
		g.setColor(RectRGB1[0]);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** Fills the rectangle in the current colour at opacity alpha (0..255). */
	public static void alphaRect(Graphics g, int x, int y, int w, int h, int alpha) {
		if (alpha <= 0)
			return;
		int c = g.getColor();
		// The alpha goes into the top byte over the current RGB, clamped to 255: alpha 100 over
		// 0x203060 gives 0x64203060, and the colour on entry is restored afterwards.
		g.setColor(Math.min(alpha, 255) << 24 | c & 0xffffff);
		g.fillRect(x, y, w, h);
		g.setColor(c);
	}

	/** A filled triangle with its point at (x, y): dir 1 points up, 2 points down. */
	public static void fillTriangle(Graphics g, int x, int y, int w, int h, int dir) {
		for (int i = 0; i < h; i++) {
			// Row i is 2 * half + 1 pixels wide around x: w = 8 and h = 4 give rows 1, 3, 5 and 7
			// wide; dir 1 stacks rows downward from the point, any other value upward.
			int half = i * w / (2 * h);
			g.fillRect(x - half, dir == 1 ? y + i : y - i, 2 * half + 1, 1);
		}
	}

	/** Draws region (sx, sy, w, h) of img at (x, y): the clip is set to the cell, as J2ME cell drawing does, then restored. */
	public static void drawImage(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
		if (img == null)
			return;
		// The clip in force is saved, set to the target cell, and restored, so the whole image
		// drawn shifted by (sx, sy) shows only the chosen region.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.setClip(x, y, w, h);
		g.drawImage(img, x - sx, y - sy, 18);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * flipSrc is the image the cached copies in flipped[1..3] were made from; drawing a different
	 * image empties the cache, so two images drawn in turn rebuild their copies each time.
	 */
	private static Image flipSrc;
	private static final Image[] flipped = new Image[4];

	/** img at top-left (x, y), mirrored by transform (NORMAL, FLIP_HORIZONTAL, FLIP_VERTICAL, FLIP_HV). */
	public static void drawRotateImage(Graphics g, Image img, int x, int y, int transform) {
		if (img == null)
			return;
		if (transform != NORMAL) {
			if (img != flipSrc) {
				flipSrc = img;
				flipped[1] = flipped[2] = flipped[3] = null;
			}
			if (flipped[transform] == null) {
				// a transparent mirrored copy, kept while the same image is drawn
				int w = img.getWidth(), h = img.getHeight();
				Image f = Image.createImage(w, h);
				// The copy starts fully transparent, and the matrix scales by -1 around the centre
				// (w/2, h/2) so the mirrored image stays inside the same w x h bounds; FLIP_HV
				// mirrors both axes.
				f.m_bitmap.eraseColor(0);
				Matrix m = new Matrix();
				m.setScale((transform & FLIP_HORIZONTAL) != 0 ? -1 : 1, (transform & FLIP_VERTICAL) != 0 ? -1 : 1, w / 2f, h / 2f);
				new Canvas(f.m_bitmap).drawBitmap(img.m_bitmap, m, null);
				flipped[transform] = f;
			}
			img = flipped[transform];
		}
		g.drawImage(img, x, y, 18);
	}

	/** value in the strip's digit cells (gw x gh each) at (x, y) with a Graphics anchor. Callers draw
	 * it after a bar's narrow clip and boards after it: it (and DrawMinMaxNumber) leaves a full clip. */
	public static void DrawNumber(Graphics g, Image strip, int value, int x, int y, int gw, int gh, int anchor) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// Negative values are drawn as 0.
		String s = String.valueOf(Math.max(value, 0));
		int w = s.length() * gw;
		// The anchor shifts x and y by the digits' total size: value 125 with gw 8 and RIGHT moves
		// x left by 24.
		if ((anchor & Graphics.RIGHT) != 0)
			x -= w;
		else if ((anchor & Graphics.HCENTER) != 0)
			x -= w / 2;
		if ((anchor & Graphics.BOTTOM) != 0)
			y -= gh;
		else if ((anchor & Graphics.VCENTER) != 0)
			y -= gh / 2;
		for (int i = 0; i < s.length(); i++)
			drawImage(g, strip, x + i * gw, y, (s.charAt(i) - '0') * gw, 0, gw, gh);
	}

	/** "cur/max" from top-left (x, y); cell 10 of the strip is the '/'. */
	public static void DrawMinMaxNumber(Graphics g, Image strip, int cur, int max, int x, int y, int gw, int gh) {
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		// Both numbers are clamped at 0; 35 and 120 give "35/120", six cells wide.
		String s = Math.max(cur, 0) + "/" + Math.max(max, 0);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			drawImage(g, strip, x + i * gw, y, (c == '/' ? 10 : c - '0') * gw, 0, gw, gh);
		}
	}

	/**
	 * value in the digit cells of the Resource image key, cell 10 being the mark drawn first
	 * when mark is set; left: x is the left edge, else the right edge.
	 */
	public static void drawNumber(Graphics g, String key, int x, int y, int value, boolean mark, boolean left) {
		BaseImage im = Resource.getImage(key);
		if (im == null)
			return;
		String s = String.valueOf(Math.max(value, 0));
		int w = im.getWidth();
		// For a right edge, x moves left by the digits plus the mark cell: 42 with a mark moves
		// three cell widths.
		if (!left)
			x -= (s.length() + (mark ? 1 : 0)) * w;
		if (mark) {
			// Cell 10 is drawn before the digits, and x moves past it.
			im.paint(g, 10, x, y);
			x += w;
		}
		for (int i = 0; i < s.length(); i++)
			im.paint(g, s.charAt(i) - '0', x + i * w, y);
	}

	/**
	 * The item's icon (cell apply[0] of system_10) at the start of a text row; returns {icon x,
	 * icon y, text offset}. Items without apply (menu entries) draw nothing and offset 0.
	 */
	public static int[] drawIcon(Graphics g, int x, int y, Item item) {
		if (item == null || item.apply == null || item.apply.length == 0)
			return new int[] { x, y, 0 };
		// The icon strip loaded at setup is used when present, else the Info.ICON image from the
		// Resource cache.
		BaseImage im = m_SystemIcon != null ? m_SystemIcon : Resource.getImage(Info.ICON);
		// The icon is centred vertically on the text row and indented 2 pixels; the text starts
		// ICON_WIDTH + 4 pixels in, leaving 2 pixels on each side of the icon.
		int iy = y + (Info.CHAR_HEIGHT - Info.ICON_HEIGHT) / 2;
		if (im != null)
			im.paint(g, item.apply[0], x + 2, iy);
		return new int[] { x + 2, iy, Info.ICON_WIDTH + 4 };
	}

	/** Clears v and fills it with menu entries: name, info and the sub-level they open. */
	public static void fillMenu(Vector v, String[] names, String[] infos, int[] subLevels) {
		v.removeAllElements();
		// infos and subLevels, when given, must be at least as long as names; each sub-level is
		// cast to a byte for Item.menu.
		for (int i = 0; i < names.length; i++) {
			Item it = new Item();
			it.name = names[i];
			it.info = infos == null ? null : infos[i];
			it.menu = subLevels == null ? 0 : (byte) subLevels[i];
			v.addElement(it);
		}
	}

	/** The default info box of a list: up to three lines of text at the bottom. */
	public static void drawInfo(Graphics g, String info) {
		int h = Info.ST_INFOMAXLINE, y = Info.ST_INFOSTARTY;
		drawRect(g, 2, y, Info.SCREEN_WIDTH - 4, h, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		int x = 10;
		y += 8;
		// Drawing stops as soon as a further line would pass the box's bottom, so any text beyond
		// that is dropped.
		for (int i = 0; i < info.length() && y + Info.CHAR_HEIGHT <= Info.ST_INFOSTARTY + h; i++) {
			char c = info.charAt(i);
			// Either the two-character sequence backslash and 'n', or a character that would pass
			// SCREEN_WIDTH - 10, starts a new line; && binds tighter than ||, so the escape test
			// is one whole.
			if (c == '\\' && i + 1 < info.length() && info.charAt(i + 1) == 'n' || x + charWidth(c) > Info.SCREEN_WIDTH - 10) {
				x = 10;
				y += Info.CHAR_HEIGHT;
				// The escape uses up both characters, whereas a width wrap still draws the
				// character on the new line.
				if (c == '\\') {
					i++;
					continue;
				}
			}
			x += drawChar(g, c, x, y, false);
		}
	}

	/**
	 * The sound panel: a bar of m_nVolume (0..9) between two arrows, OK and cancel buttons at
	 * X/Y_SOUND_OK and X/Y_SOUND_CANCEL; (x, y) shifts it.
	 */
	public static void drawSoundSetting(Graphics g, int x, int y) {
		int px = X_SOUNDPANNEL + x, py = Y_SOUNDPANNEL + y, fw = Manager.deffontw, fh = Manager.deffonth;
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		drawRect(g, px, py, W_SOUNDPANNEL, H_SOUNDPANNEL, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		String t = "音量 " + m_nVolume;
		drawString(g, t, px + (W_SOUNDPANNEL - getStringWidth(t)) / 2, py + 4);
		int ay = py + fh + 4, ah = fh - 4;
		// Each arrow is built from 1-pixel columns whose height grows by two as the column moves
		// away from its first position.
		for (int i = 0; i < ah; i++) {
			int half = i * fw / (2 * ah);
			g.fillRect(px + 5 + fw - 1 - i * fw / ah, ay + ah / 2 - half, 1, 2 * half + 1);
			g.fillRect(px + W_SOUNDPANNEL - 5 - fw + i * fw / ah, ay + ah / 2 - half, 1, 2 * half + 1);
		}
		// Nine volume cells share the width between the arrows: with fw = 12, bw is (240 - 54) / 9
		// = 20.
		int bx = px + 5 + fw + 10, bw = (W_SOUNDPANNEL - 2 * (5 + fw + 10)) / 9;
		for (int i = 0; i < 9; i++) {
			// Cells below m_nVolume are filled, so volume 9 fills all nine; outlines use bw - 3
			// because drawRect adds one pixel, giving both kinds the same bw - 2 width.
			if (i < m_nVolume)
				g.fillRect(bx + i * bw, ay, bw - 2, ah);
			else
				g.drawRect(bx + i * bw, ay, bw - 3, ah - 1);
		}
		drawButton(g, "确定", X_SOUND_OK + x, Y_SOUND_OK + y);
		drawButton(g, "取消", X_SOUND_CANCEL + x, Y_SOUND_CANCEL + y);
	}

	private static void drawButton(Graphics g, String s, int x, int y) {
		// A 38 x 22 panel with the label centred both ways.
		drawRect(g, x, y, 38, 22, RectRGB1);
		g.setColor(m_GameMenuTextColor);
		drawString(g, s, x + (38 - getStringWidth(s)) / 2, y + (22 - Manager.deffonth) / 2);
	}

	/**
	 * One frame of the blinds effect in the current colour: 16-pixel columns (widths in cols)
	 * grow to 16 when close, shrink to 0 otherwise, each starting one frame after the one to
	 * its left every two columns. True once all columns are done.
	 */
	public static boolean DrawJalousie(Graphics g, boolean close, int frame, int[] cols) {
		boolean done = true;
		for (int i = 0; i < cols.length; i++) {
			// Column i starts moving once frame passes i / 2, so columns 0 and 1 start at frame 1
			// and 2 and 3 at frame 2; steps of 4 take four frames to cover 16 pixels.
			if (frame > i / 2)
				cols[i] = close ? Math.min(16, cols[i] + 4) : Math.max(0, cols[i] - 4);
			// With 30 columns across the 480-pixel screen, starting from all 0, the last pair
			// starts at frame 15 and the effect reports done after frame 18.
			if (cols[i] != (close ? 16 : 0))
				done = false;
			g.fillRect(i * 16, 0, cols[i], Info.SCREEN_HEIGHT);
		}
		return done;
	}
}
