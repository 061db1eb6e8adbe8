/*
 * Collects the game-wide constants in one interface: screen and tile sizes, facing codes, resource
 * names, speed tables, stat indices and caps, item-field indices and script variable tokens. Most
 * values are compile-time constants. SCREEN_WIDTH, SCREEN_HEIGHT, CHAR_HEIGHT, UNICHAR_WIDTH,
 * FRAMES_PER_SECOND and _Exp are different: they are computed once, when the interface is first
 * initialized, from Manager, Tool and initExp. Values derived from them, such as ST_INFOMAXLINE
 * and ST_INFOSTARTY, are fixed at that same moment and do not follow later changes to their
 * sources.
 */
package com.weltetia.Other;

import com.game.Engine.Manager;

public interface Info {
	// 最大角色逻辑Task数目
	int MAX_PLAYER 		= 3;
	// 最大同屏怪物
	int ENEMY_SIZE 		= 1;
	int MAX_DYNAM_MONSTER		= 40;

	int COMMAND_SIZE	= 5;
	int COMRADE_SIZE	= 7;

	/**
	 * Sprites are square and match the tile size, so both evaluate to 24. The qualified forward
	 * reference is allowed because TILED_SIZE is a constant.
	 */
	int SPRITE_WIDTH 	= Info.TILED_SIZE;
	int SPRITE_HEIGHT 	= Info.TILED_SIZE;

	/**
	 * Facings run clockwise from up, and MAX_TURN is their count, so valid facings are 0..3.
	 */
	byte TURN_UP 		= 0;
	byte TURN_RIGHT 	= 1;
	byte TURN_DOWN 		= 2;
	byte TURN_LEFT 		= 3;
	byte MAX_TURN 		= 4;

	String ICON			= "system_10";
	int ICON_WIDTH		= 14;
	int ICON_HEIGHT		= 14;

	int LISTANIMATESTEP = 10;

	// 图标个数
	int    SYSICON_NUM		= 4;
	String SYSICON			= "system_12";
	String SYSCURSOR		= "system_9";
	String SYSTEXTPANELBOX	= "system_26";
	String SYSTEXTSAYBOX	= "system_25";

	String NUMBER			= "system_11";
	int NUM_HEIGHT			= 11;
	int NUM_WIDTH			= 7;

	int GOLD_HEIGHT			= 12;
	int GOLD_WIDTH			= 12;

	/**
	 * Read from Manager and narrowed to short once, at interface initialization; later changes to
	 * Manager's screen size are not seen here.
	 */
	short SCREEN_WIDTH 		= (short)Manager.SCREEN_WIDTH;
	short SCREEN_HEIGHT		= (short)Manager.SCREEN_HEIGHT;

	/**
	 * Copies Tool.fps when Info is first initialized; a later assignment to Tool.fps, such as the
	 * one in Instance.Init, does not change this field.
	 */
	int FRAMES_PER_SECOND	= Tool.fps;
	byte[] SPEED_MOVE		= {1, 2, 4, 6, 8, 12, 24};
	/**
	 * Identity table: entry i holds i, for i from 0 to 15.
	 */
	byte[] SPEED_ANI		= {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

	int TEXT_BOARDHEIGHT	= 8;
	short CHAR_HEIGHT		= (short)Manager.deffonth;
	short UNICHAR_WIDTH 		= (short)Manager.deffontw;
	int ST_MENU_WIDTH		= 180;
	int SCROLL_WIDTH		= 10;
	int ST_MENU_COUNT		= 7;
	/**
	 * Height of the info box is three text lines plus 16 pixels. For example, a CHAR_HEIGHT of 20
	 * gives 76, and on a 320-pixel-high screen ST_INFOSTARTY is then 320 - 76 - 2 = 242.
	 */
	int ST_INFOMAXLINE		= CHAR_HEIGHT*3+16;
	int ST_INFOSTARTY		= SCREEN_HEIGHT-ST_INFOMAXLINE-2;
	int TEXT_LINE_HEIGHT 	= CHAR_HEIGHT;
	int MENU_LINE_HEIGHT 	= CHAR_HEIGHT+2;
	int TEXT_OFFSET			= 8;

	int MAP_BLOCK_BASE 	= 7;

	int TILED_SIZE 		= 24;

	/**
	 * DELAY is a constant, so this evaluates to 5 even though it is declared first.
	 */
	int CURDELAY		= Info.DELAY;
	int DELAY			= 5;

	int MAP_ANIBLOCK	= 256;

	int   SYSTEM_VAR	= 32;

	int MAXEQUIP		= 5;

	int SOUND_TITLE		= 0;
	int SOUND_FIGHT		= 1;
	int SOUND_SLEEP		= 2;

	/**
	 * Opening and closing tokens for indexed script variables, as in mem[ followed by an index and
	 * then ]; chr[ below is closed the same way.
	 */
	String m_varkey			= "mem[";
	String m_varkeyclose	= "]";

	String m_varstatus		= "status[";
	String m_varlevel		= "level[";
	String m_varmoney		= "money";
	String m_varrand		= "rand";
	String m_varabsrand		= "absrand";
	String m_varresult		= "result";
	String m_varmsgid		= "%msgid%";

	String m_varsw			= "scrW";
	String m_varsh			= "scrH";
	String m_varhp			= "hp[";
	String m_varmp			= "mp[";

	String m_chrkey			= "chr[";
	String m_chrkeyclose	= "]";

//*************************************************************************
/////////////////////
// 词库
/////////////////////
	String m_listkey_0		= "event[";

	/**
	 * Experience table built once by initExp, with 101 entries indexed by level: _Exp[1] is 5 and
	 * _Exp[100] is 999999. The one array is shared, so a write to an element is seen by every
	 * reader.
	 */
	int[] _Exp				= initExp();

	int STATE				= 70; //角色状态
	int Pro_LEVEL			= 0; //等级
	int Pro_EXP				= 1; //经验
	/**
	 * Indices do not follow the comment order: Pro_MHP is 2, before Pro_HP at 3, and Pro_MMP is 4,
	 * before Pro_MP at 5.
	 */
	int Pro_HP				= 3; //生命
	int Pro_MHP				= 2; //生命上限
	int Pro_MMP				= 4; //魔法上限
	int Pro_MP				= 5; //魔法
	int Pro_ACT				= 6; //敏捷
	int Pro_AD				= 7; //物攻
	int Pro_MC				= 8; //魔防
	int Pro_MD				= 9; //物防
	int Pro_EVI				= 10; //闪避
	int Pro_GOLD			= 11; //金钱

	int MAX_PROPERTY		= 9999;
	int MAX_EXP				= 9999999; //最大经验
	int MAX_HPMP			= 9999; //最大血咒值
	int MAX_GOLD			= 9999999; //最大金钱
	int MAX_VAR				= 100;
	int MAX_ITEM			= 99;
	int MAX_HEAD			= 50;
	int MAX_SKILL			= 64;
	int FIGHT_SERIAL		= 80;
	int MAX_SAVENUM			= 6;

    // 道具种类
    int ITEM_MEDICINE_ICON		= 0;
    int ITEM_MEDICINE_EFFECT	= 1;
    int ITEM_MEDICINE_HPVALUE	= 2;
    int ITEM_MEDICINE_MPVALUE		= 3;

    /**
     * Each group indexes its own record layout; all three put the icon at index 0.
     */
    int ITEM_MAGIC_ICON				= 0;
    int ITEM_MAGIC_EFFECT			= 1;
    int ITEM_MAGIC_NEEDMP			= 2;
    int ITEM_MAGIC_HPVALUE		= 3;

    int ITEM_EQUIP_ICON				= 0;
    int ITEM_EQUIP_CLASS			= 1;
    int ITEM_EQUIP_PROPERTY		= 2;
    int ITEM_EQUIP_VALUE			= 3;
    int ITEM_EQUIP_INDEX			= 4;
	/**
	 * Equals the 13 key slots kept by Input.
	 */
	int MAX_KEYTYPE		= 13;

	// 各等级升级所需经验
	static int[] initExp() {
		// Returns a new array on each call. Entry 0 is 0 and the values rise to 999999 at entry
		// 100, below MAX_EXP.
		int[] exp = {
			0,
			5, 10, 15, 20, 25, 30, 35, 40, 45, 50,
			120, 140, 160, 180, 200, 220, 240, 260, 280, 300,
			600, 700, 800, 900, 1000, 1100, 1200, 1300, 1400, 1500,
			2300, 2600, 2900, 3200, 3500, 3800, 4100, 4400, 4700, 5000,
			8000, 8500, 9000, 9500, 10000, 10500, 11000, 11500, 12000, 12500,
			16000, 17000, 18000, 19000, 20000, 21000, 22000, 23000, 24000, 25000,
			40000, 43000, 46000, 49000, 52000, 55000, 58000, 61000, 64000, 67000,
			100000, 105000, 110000, 115000, 120000, 125000, 130000, 135000, 140000, 145000,
			230000, 240000, 250000, 260000, 270000, 280000, 290000, 300000, 310000, 320000,
			500000, 550000, 600000, 650000, 700000, 750000, 800000, 850000, 900000, 999999
		};

		return exp;
	}

	/**
	 * Indices 0..3, listed out of order, with STD_MAXCOUNT = 4 as their count.
	 */
	int STD_LEVEL     	= 2;
	int STD_TYPE    	= 1;
	int STD_PINDEX      = 3;
	int STD_INDEX   	= 0;
	int STD_MAXCOUNT    = 4;
}
