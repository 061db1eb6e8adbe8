/*
 * Runs one turn-based battle screen. CreateResource loads the interface art and allocates the
 * lists, InitFight composes the background and fills m_Fighter with party members first and
 * enemies after them, and ReleaseResource frees everything and restarts the sound that was playing
 * before. Each frame Process runs one queued script command, advances animations, steps the state
 * machine held in m_State and applies damage on hit frames, while paint draws the background or a
 * flash, the fighters, state overlays, the bottom panel and floating numbers. keyPressed drives
 * the party side only while no action animation, enemy turn or script wait is pending. Turns pass
 * between sides through each fighter's control and dead flags and m_EnemyAction, and results leave
 * through m_ScriptObj, whose "ExitFight" command ends the stage.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Lifecycle order is CreateResource, then InitFight, then repeated Process, paint and keyPressed
 * calls, then ReleaseResource; the vectors are null before CreateResource and after
 * ReleaseResource, so the per-frame methods must not run outside that window.
 */
public class S_Fight extends Framework
{
	/**
	 * Indices passed to SetAnimation on m_UserFaceAni and the head animations; paint and Process
	 * switch on getCurrentAni with the same values 0 to 5, so each value selects one panel layout
	 * and its reference points.
	 */
	private static final byte UI_ANI_0 = 0;
	private static final byte UI_ANI_1 = 1;
	private static final byte UI_ANI_2 = 2;
	private static final byte UI_ANI_3 = 3;
	private static final byte UI_ANI_4 = 4;
	private static final byte UI_ANI_5 = 5;
	/**
	 * Values stored in each fighter's m_CurrentAction through SetState; the per-fighter switches
	 * in paint and Process use cases 0 to 4 in this same order, so renumbering these breaks both
	 * switches.
	 */
	public static final byte FS_ACTORIDLE = 0;
	public static final byte FS_ACTORATTACK = 1;
	public static final byte FS_ACTORMAGIC = 2;
	public static final byte FS_ACTORHURT = 3;
	public static final byte FS_ACTORDEAD = 4;
	/**
	 * Per-frame x and y offsets for a floating number; drawStateNum adds row Times after drawing
	 * and drops the number when Times reaches 11. By its eleventh drawn frame a number has moved 2
	 * pixels right and 13 pixels up, since rows 0 to 9 add up to (2, -13).
	 */
	private static final byte TrackLine_1[][] = { { 1, -2 }, { 1, -2 }, { 1, -2 }, { 1, -2 }, { 0, -2 }, { 0, -1 },
			{ 0, -1 }, { -1, -1 }, { -1, 0 }, { 0, 0 }, { 0, 0 } };
	/**
	 * Horizontal gap kept between an attacker and its target while the attack plays: a party
	 * member stands this far to the right of the enemy slot, an enemy this far to the left of the
	 * party slot.
	 */
	private static final byte ZHANDOUJULI = 24;
	/**
	 * Values of m_State; paint, Process and keyPressed all switch on them by number, and the
	 * ChangeGS script command maps its argument to one of them through GS_STATE.
	 */
	private static final byte GS_SELECTACTOR = 0;
	private static final byte GS_SELECTACTION = 1;
	private static final byte GS_ATTACK = 2;
	private static final byte GS_MAGIC = 3;
	private static final byte GS_ITEM = 4;
	private static final byte GS_SHOP = 5;
	private static final byte GS_RUN = 6;
	private static final byte GS_WIN = 7;
	private static final byte GS_LOSE = 8;
	private static final byte GS_CHEAT_SMSKILLALL = 9;
	private static final int BOARDCOLOR = 14435;
	private static final int TITLECOLOR = 16777215;
	/**
	 * Centre of the screen; every reference point and collision box read from m_UserFaceAni is an
	 * offset from this origin.
	 */
	private int m_UIReferencePosX;
	private int m_UIReferencePosY;
	/**
	 * Row of FLASHFRAME being played, or -1 when the plain background is drawn; m_CurFlashFrame is
	 * the column within that row.
	 */
	private byte m_FlashType;
	private byte m_CurFlashFrame;
	/**
	 * Rows of the skill, goods or shop list currently shown; it is refilled whenever one of those
	 * menus opens, and for the party side m_MagicIndex and m_ItemIndex index into it.
	 */
	private Vector m_ObjectVec;
	/**
	 * Party members occupy indices 0 to m_ActorCount-1 and enemies follow from m_ActorCount on;
	 * every loop in this class relies on that split.
	 */
	private Vector m_Fighter;
	/**
	 * Floating damage and restore numbers as StateNumStruct entries, added on hit frames and
	 * drained by drawStateNum.
	 */
	private Vector m_FightNumber;
	/**
	 * Queue of String[] commands, first element the command name; ScriptAcion takes one from the
	 * front per Process call while the script manager is not waiting.
	 */
	private Vector m_ScriptObj;
	/**
	 * Effect animation of the skill or item being used; created when the action starts, advanced
	 * in Process and released in paint once paintOnce reports that it finished.
	 */
	private Animation m_MagicAni;
	private Animation m_UserFaceAni;
	private Animation m_BigCursor;
	private Animation m_SmallCursor;
	private String m_TitleConect;
	private Image m_HpBar;
	private Image m_MpBar;
	private Image m_IconImg;
	private Image m_HpMpNumber;
	private Image m_BackImage;
	private Image m_BackBuffer;
	private Image m_AboveArrow;
	private Image m_BelowArrow;
	private Image m_HpMpBoard;
	private Image m_MoneyNumber;
	private static final int NAMEHEIGHT = 20;
	/**
	 * Width in pixels of the red fill at full health in the enemy info board; fill =
	 * (CurHp*100/MaxHp)*70/100, so 30 of 120 gives 3000/120 = 25, then 25*70/100 = 17 pixels.
	 */
	private static final int ENEMYHPBARWIDTH = 70;
	private static final int ENEMYHPBARHEIGHT = 5;
	private static final int BOARDWIDTH = 86;
	private static final int BOARDHEIGHT = 41;
	private static final byte JIANGE = 20;
	private static final byte ITEMICONCOUNT = 15;
	/**
	 * Identity table from the ChangeGS argument to a state value; an argument outside 0 to 9
	 * throws.
	 */
	private static final byte GS_STATE[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * Taken from order[2]; on defeat, true queues a payment message and waits for its result,
	 * false ends the battle with result 0.
	 */
	private boolean m_FailToEnd;
	private boolean m_CanFailBack;
	/**
	 * Set when any attack, skill or item animation starts and cleared when it finishes; while set,
	 * keyPressed ignores input.
	 */
	private boolean m_Attacking;
	private boolean m_UsingItem;
	private boolean m_UsingMagic;
	/**
	 * True while the enemy side holds the turn; it gates input, hides party stats in the panel and
	 * selects which side is drawn on top.
	 */
	private boolean m_EnemyAction;
	private boolean m_SelectedShopItem;
	/**
	 * Latched after a successful escape so the run state returns early while the exit commands
	 * drain from the queue.
	 */
	private boolean m_SucccessRunaway;
	/**
	 * Marks a payment message whose result has not yet been read; the shop, lose and
	 * GS_CHEAT_SMSKILLALL states each poll the script manager while it is set.
	 */
	private boolean m_SuccessSendmsg;
	/**
	 * Message index to send on the next Process call, or -1 for none.
	 */
	private int m_SendSmsIndex;
	/**
	 * Starts true and is cleared when victory rewards are granted, so they are granted only once
	 * per battle.
	 */
	private boolean m_FightWin;
	private boolean m_SmsCheat;
	/**
	 * Blocks key input from when a shop payment message is requested until its result has been
	 * handled.
	 */
	private boolean m_WaitShopSms;
	/**
	 * Vertical scroll offset of the description text; cursor moves set it to -20 so the text
	 * restarts just below the box top.
	 */
	private int m_InfoY;
	/**
	 * Sound id playing before the battle and its loop argument, replayed by ReleaseResource.
	 */
	private int sound_index;
	private int sound_loop;
	/**
	 * Row n-1 holds x,y pairs for n party members, so two members stand at (190,100) and
	 * (190,180); m_EnemyPos is laid out the same way for enemies. Cursors and damage numbers add
	 * 120 to these x values.
	 */
	private short m_ActorPos[][] = { { 175, 140 }, { 190, 100, 190, 180 }, { 190, 80, 175, 140, 190, 200 } };
	private short m_EnemyPos[][] = { { 65, 140 }, { 50, 100, 50, 180 }, { 50, 80, 65, 140, 50, 200 } };
	private byte m_State;
	/**
	 * Tile bytes of the background map, row-major, width times height entries.
	 */
	private byte[] m_MapData;
	/**
	 * Index into m_Fighter of the fighter whose turn or panel is shown; for enemies it already
	 * includes the m_ActorCount offset.
	 */
	private int m_ActionSpriteIndex;
	/**
	 * Its meaning depends on the action: an enemy slot 0 to m_EnemyCount-1 for a party attack or a
	 * kind 24 skill, and an absolute m_Fighter index for enemy attacks and for party-targeted
	 * skills and items.
	 */
	private int m_TargetSpriteIndex;
	private int m_EnemyCount;
	private int m_ActorCount;
	/**
	 * Animation frame on which a hit was last applied, -1 after an action starts; comparing
	 * against it applies each hit frame once even though the frame lasts over several updates.
	 * m_FlashFrame does the same for screen flashes.
	 */
	private int m_AttackFrame;
	private int m_FlashFrame;
	/**
	 * Row of the small cursor inside the visible window; the selected list entry is
	 * m_ItemShowIndex + m_SmallCursorPos, with m_ItemShowIndex the first visible entry.
	 */
	private int m_SmallCursorPos;
	private int m_ItemShowIndex;
	/**
	 * Command highlighted in the action menu, 0 to 4; paint places the big cursor at reference
	 * point 6 + m_CurAction.
	 */
	private int m_CurAction;
	private int m_MagicIndex;
	private int m_ItemIndex;
	/**
	 * Quantity choice in the shop dialog: 0, 1 and 2 buy 1, 3 and 10 pieces.
	 */
	private int m_BuyCursorPos;
	/**
	 * One head animation per party slot; three entries match the largest row of m_ActorPos.
	 */
	private Animation m_ActorHead[];
	/**
	 * Each row is one flash pattern of twelve entries: 0 fills white, 1 red, 2 black and -1 shows
	 * the background. paint ends the flash when the next column would be the last, so entries 0 to
	 * 10 are shown.
	 */
	private static final byte FLASHFRAME[][] = { { 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2 }, { 1, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2 },
			{ 1, 1, -1, -1, 1, 1, -1, -1, 1, 1, -1, -1 }, { 0, 0, -1, -1, 0, 0, -1, -1, 0, 0, -1, -1 } };
	/**
	 * Image keys registered by CreateResource and used by Tool.drawNumber; ReleaseResource removes
	 * the same keys by their literal text, so the two must stay equal.
	 */
	private String m_DamageNumber = "system_6";
	private String m_MagicNumber = "system_7";
	private String m_TipStr = "";
	/**
	 * Graphics of m_BackBuffer, used only while InitFight composes the tiled background.
	 */
	private Graphics m_Bg;
	private DataInputStream dis;

	public S_Fight()
	{
		m_BigCursor = null;
		m_SmallCursor = null;
		m_ActorHead = new Animation[3];
		// UI origin at the screen centre.
		m_UIReferencePosX = Info.SCREEN_WIDTH / 2;
		m_UIReferencePosY = Info.SCREEN_HEIGHT / 2;
		m_FlashType = -1;
		m_CurFlashFrame = 0;
		m_ObjectVec = null;
		m_Fighter = null;
		m_FightNumber = null;
		m_ScriptObj = null;
		m_MagicAni = null;
		m_UserFaceAni = null;
		m_TitleConect = "";
		m_BackImage = null;
		m_BackBuffer = null;
		m_Bg = null;
		dis = null;
		m_State = 0;
		m_MapData = null;
		m_ActionSpriteIndex = 0;
		m_TargetSpriteIndex = 0;
		m_EnemyCount = 0;
		m_ActorCount = 0;
		m_AttackFrame = -1;
		m_FlashFrame = -1;
		m_SmallCursorPos = 0;
		m_ItemShowIndex = 0;
		m_CurAction = 0;
		m_MagicIndex = -1;
		m_ItemIndex = -1;
		m_BuyCursorPos = 0;
		m_HpBar = null;
		m_MpBar = null;
		m_IconImg = null;
		m_HpMpNumber = null;
		m_BackImage = null;
		m_BackBuffer = null;
		m_AboveArrow = null;
		m_BelowArrow = null;
		m_HpMpBoard = null;
		m_FailToEnd = false;
		m_CanFailBack = false;
		m_Attacking = false;
		m_UsingItem = false;
		m_UsingMagic = false;
		m_EnemyAction = false;
		m_SelectedShopItem = false;
		m_SucccessRunaway = false;
		m_SuccessSendmsg = false;
		m_SendSmsIndex = -1;
		// Starts true so the victory branch in Process can grant rewards once.
		m_FightWin = true;
		m_SmsCheat = false;
		m_WaitShopSms = false;
		m_InfoY = 0;
		sound_index = 0;
		sound_loop = 0;
	}

	/**
	 * Sets up one battle from script arguments. order[1] and order[2] are 0/1 flags, and order[3] selects
	 * the background. order[4] is the enemy count, with -1 meaning random, and order[5] onward are enemy
	 * ids. Any exception is printed and leaves the battle partly built.
	 */
	public void InitFight( String order[], String mapname )
	{
		try
		{
			m_CanFailBack = Integer.parseInt( order[1] ) == 1;
			m_FailToEnd = Integer.parseInt( order[2] ) == 1;
			// Takes the single character after the first underscore, so "map_3x" gives "3"; with
			// no underscore indexOf returns -1 and the first character is used.
			String mapindex = mapname.substring( mapname.indexOf( "_" ) + 1, mapname.indexOf( "_" ) + 2 );
			// A value of zero or more names a tile map that is composed into a fresh buffer; a
			// negative value loads a prebuilt picture named by its absolute value, so -2 loads
			// "/mappic/2.png".
			if( Integer.parseInt( order[3] ) >= 0 )
			{
				m_BackImage = Image.createImage( "/mappic/" + mapindex + ".png" );
				m_BackBuffer = Image.createImage( Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				m_Bg = m_BackBuffer.getGraphics();
				// Map layout: int width, int height, one skipped byte, then width*height tile
				// bytes.
				dis = new DataInputStream( Manager.getResourceAsStream( "/mapdata/" + order[3] + ".map" ) );
				int mapwidth = dis.readInt();
				int mapheight = dis.readInt();
				dis.readByte();
				m_MapData = new byte[mapwidth * mapheight];
				dis.read( m_MapData, 0, mapwidth * mapheight );
				// Covers the screen in whole tiles plus one extra row and column for partial tiles
				// at the edges, so the map must be at least that many tiles wide and tall.
				for( int i = 0; i < ( Info.SCREEN_HEIGHT / Info.TILED_SIZE ) + 1; i++ )
				{
					for( int j = 0; j < ( Info.SCREEN_WIDTH / Info.TILED_SIZE ) + 1; j++ )
					{
						int tileindex = m_MapData[( i * mapwidth ) + j];
						// Bytes are signed; adding 256 turns -128..-1 into 128..255, giving tile
						// ids 0 to 255.
						if( tileindex < 0 )
							tileindex += 256;
						// Tile 0 is left undrawn.
						if( tileindex <= 0 )
							continue;
						// The tileset is a grid of TILED_SIZE cells; with a 160 pixel wide sheet
						// and 16 pixel tiles there are 10 columns, so tile 23 sits at column 3,
						// row 2 and gives offsets -48 and -32. Clipping to one screen cell and
						// drawing the whole sheet shifted by these offsets shows just that tile.
						int offx = -( tileindex % ( m_BackImage.getWidth() / Info.TILED_SIZE ) ) * Info.TILED_SIZE;
						int offy = -( tileindex / ( m_BackImage.getWidth() / Info.TILED_SIZE ) ) * Info.TILED_SIZE;
						m_Bg.setClip( j * Info.TILED_SIZE, i * Info.TILED_SIZE, Info.TILED_SIZE, Info.TILED_SIZE );
						m_Bg.drawImage( m_BackImage, ( j * Info.TILED_SIZE ) + offx, ( i * Info.TILED_SIZE ) + offy, 18 );
					}

				}

				// After composition only m_BackBuffer is kept; the tileset image is dropped.
				dis.close();
				m_BackImage = null;
			} else
			{
				m_BackBuffer = Image.createImage( "/mappic/" + -Integer.parseInt( order[3] ) + ".png" );
			}
			// Party members come from the shared player array in its order; their count, 1 to 3,
			// picks the m_ActorPos row.
			m_ActorCount = Instance.m_instance.smanager.playerarray.size();
			for( int i = 0; i < m_ActorCount; i++ )
			{
				m_Fighter.addElement( Instance.m_instance.smanager.playerarray.elementAt( i ) );
				( (Character)m_Fighter.elementAt( i ) ).SetDrawPosition(
						m_ActorPos[m_ActorCount - 1][i * 2], m_ActorPos[m_ActorCount - 1][( i * 2 ) + 1] );
				( (Character)m_Fighter.elementAt( i ) ).m_CurrentAction = FS_ACTORIDLE;
				// Dead members start without control and in the dead pose, so they cannot be
				// chosen to act.
				if( !( (Character)m_Fighter.elementAt( i ) ).dead )
				{
					( (Character)m_Fighter.elementAt( i ) ).control = true;
					( (Character)m_Fighter.elementAt( i ) ).SetState( FS_ACTORIDLE );
				} else
				{
					( (Character)m_Fighter.elementAt( i ) ).control = false;
					( (Character)m_Fighter.elementAt( i ) ).SetState( FS_ACTORDEAD );
				}
				String bigname = ( (Character)m_Fighter.elementAt( i ) ).imagename;
				// Each head animation is loaded from the member's image name.
				m_ActorHead[i] = new Animation( "/system/ani/3_" + bigname + ".sp2", "/system/ani/3_" + bigname, true );
				m_ActorHead[i].SetAnimation( UI_ANI_0 );
			}

			// -1 asks for a random group; any other value is the number of enemy ids that follow
			// from order[5].
			m_EnemyCount = Tool.parseInt( order[4] );
			if( m_EnemyCount == -1 )
			{
				// The count indexes m_EnemyPos, so it has to land between 1 and 3.
				m_EnemyCount = Tool.Rand( 1, 4 );
				for( int i = 0; i < m_EnemyCount; i++ )
				{
					// Each random enemy is built from an entry of the stage's monster table.
					m_Fighter.addElement( new Character( Instance.m_instance.mainstage.monster[Tool.Rand( 0,
							Instance.m_instance.mainstage.monster.length )], true ) );
					( (Character)m_Fighter.elementAt( m_ActorCount + i ) ).SetDrawPosition(
							m_EnemyPos[m_EnemyCount - 1][i * 2], m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] );
					( (Character)m_Fighter.elementAt( m_ActorCount + i ) ).m_CurrentAction = FS_ACTORIDLE;
					( (Character)m_Fighter.elementAt( m_ActorCount + i ) ).control = true;
				}

			} else
			{
				for( int i = 0; i < m_EnemyCount; i++ )
				{
					m_Fighter.addElement( new Character( Tool.parseInt( order[i + 5] ), true ) );
					( (Character)m_Fighter.elementAt( m_ActorCount + i ) ).SetDrawPosition(
							m_EnemyPos[m_EnemyCount - 1][i * 2], m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] );
					( (Character)m_Fighter.elementAt( m_ActorCount + i ) ).m_CurrentAction = FS_ACTORIDLE;
					( (Character)m_Fighter.elementAt( m_ActorCount + i ) ).control = true;
				}

			}
			// The first living party member becomes the active slot; if all are dead it stays 0.
			for( int i = 0; i < m_ActorCount; i++ )
			{
				if( !( (Character)m_Fighter.elementAt( i ) ).dead )
				{
					m_ActionSpriteIndex = i;
					break;
				}
			}

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void CreateResource()
	{
		try
		{
			// Registers the two digit images under their keys for Tool.drawNumber.
			Resource.appendImage( m_DamageNumber, 12 );
			Resource.appendImage( m_MagicNumber, 12 );
			m_UserFaceAni = new Animation( "/system/ani/0.sp2", "/system/ani/0", true );
			m_BigCursor = new Animation( "/system/ani/1.sp2", "/system/ani/1", true );
			m_SmallCursor = new Animation( "/system/ani/2.sp2", "/system/ani/2", true );
			m_UserFaceAni.SetAnimation( UI_ANI_0 );
			m_BigCursor.SetAnimation( UI_ANI_0 );
			m_HpMpBoard = Image.createImage( "/system/99.png" );
			m_HpBar = Image.createImage( "/system/100.png" );
			m_MpBar = Image.createImage( "/system/101.png" );
			m_HpMpNumber = Image.createImage( "/system/102.png" );
			m_AboveArrow = Image.createImage( "/system/103.png" );
			m_BelowArrow = Image.createImage( "/system/104.png" );
			m_MoneyNumber = Image.createImage( "/system/105.png" );
			m_IconImg = Image.createImage( "/system/10.png" );
			// Fresh lists for each battle; InitFight appends the fighters to m_Fighter.
			m_Fighter = new Vector();
			m_FightNumber = new Vector();
			m_ObjectVec = new Vector();
			m_ScriptObj = new Vector();
			m_CurAction = 0;
			m_SucccessRunaway = false;
			m_Attacking = false;
			m_UsingItem = false;
			m_UsingMagic = false;
			m_EnemyAction = false;
			m_SelectedShopItem = false;
			// This reset overwrites the flag InitFight reads from order[1]. CreateResource must
			// therefore run before InitFight, and it must, because m_Fighter is only allocated
			// here and InitFight adds to it.
			m_CanFailBack = false;
			m_SuccessSendmsg = false;
			m_FightWin = true;
			m_SmsCheat = false;
			m_WaitShopSms = false;
			// Remembers the sound playing before the battle so ReleaseResource can restart it,
			// then starts sound 1.
			sound_index = m_Manager.m_sound.getSoundId();
			sound_loop = -1;
			m_Manager.m_sound.play( 1, -1 );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void ReleaseResource()
	{
		// Removes the same keys that CreateResource registered through m_DamageNumber and
		// m_MagicNumber.
		Resource.removeImage( "system_6" );
		Resource.removeImage( "system_7" );
		m_UserFaceAni.Release();
		m_UserFaceAni = null;
		m_BigCursor.Release();
		m_BigCursor = null;
		m_SmallCursor.Release();
		m_SmallCursor = null;
		// Only the first m_ActorCount heads were created by InitFight.
		for( int i = 0; i < m_ActorCount; i++ )
		{
			m_ActorHead[i].Release();
			m_ActorHead[i] = null;
		}

		m_BackBuffer = null;
		m_Bg = null;
		m_BackImage = null;
		m_MoneyNumber = null;
		m_Fighter = null;
		m_FightNumber = null;
		m_HpBar = null;
		m_MpBar = null;
		m_HpMpNumber = null;
		m_ObjectVec = null;
		// Back to GS_SELECTACTOR for the next battle.
		m_State = 0;
		// Restarts the sound remembered in CreateResource.
		m_Manager.m_sound.play( sound_index, sound_loop );
	}

	public void paint( Graphics g )
	{
		// Without a flash the composed background is copied; otherwise the current FLASHFRAME
		// entry decides what fills the screen.
		if( m_FlashType == -1 )
		{
			g.drawImage( m_BackBuffer, 0, 0, 18 );
		} else
		{
			if( FLASHFRAME[m_FlashType][m_CurFlashFrame] == 0 )
			{
				g.setColor( 16777215 );
				g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
			} else if( FLASHFRAME[m_FlashType][m_CurFlashFrame] == 1 )
			{
				g.setColor( 0xff0000 );
				g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
			} else if( FLASHFRAME[m_FlashType][m_CurFlashFrame] == 2 )
			{
				g.setColor( 0 );
				g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
			} else if( FLASHFRAME[m_FlashType][m_CurFlashFrame] == -1 )
			{
				g.drawImage( m_BackBuffer, 0, 0, 18 );
			}
			m_CurFlashFrame++;
			// The flash ends one column before the row end; for a 12-entry row columns 0 to 10 are
			// drawn, then m_FlashType returns to -1 and the column to 0.
			m_FlashType = m_CurFlashFrame == FLASHFRAME[m_FlashType].length - 1 ? (byte)-1 : m_FlashType;
			if( m_FlashType == -1 )
				m_CurFlashFrame = 0;
		}
		// sequence_1 lists party indices and sequence_2 enemy indices, one row per group size;
		// with 2 members and 3 enemies on the party's turn the draw order is 2, 3, 4, 0, 1.
		int sequence_1[][] = { { 0 }, { 0, 1 }, { 0, 1, 2 } };
		int sequence_2[][] = { { m_ActorCount + 0 }, { m_ActorCount + 0, m_ActorCount + 1 },
				{ m_ActorCount + 0, m_ActorCount + 1, m_ActorCount + 2 } };
		int sequence_1_index = 0;
		int sequence_2_index = 0;
		// The side that is currently acting is drawn last so it stays on top
		do
		{
			int fighterIndex;
			if( !m_EnemyAction )
			{
				if( sequence_2_index < sequence_2[m_EnemyCount - 1].length )
				{
					fighterIndex = sequence_2[m_EnemyCount - 1][sequence_2_index];
					sequence_2_index++;
				} else
				{
					if( sequence_1_index >= sequence_1[m_ActorCount - 1].length )
						break;
					fighterIndex = sequence_1[m_ActorCount - 1][sequence_1_index];
					sequence_1_index++;
				}
			} else if( sequence_1_index < sequence_1[m_ActorCount - 1].length )
			{
				fighterIndex = sequence_1[m_ActorCount - 1][sequence_1_index];
				sequence_1_index++;
			} else
			{
				if( sequence_2_index >= sequence_2[m_EnemyCount - 1].length )
					break;
				fighterIndex = sequence_2[m_EnemyCount - 1][sequence_2_index];
				sequence_2_index++;
			}
			// Each fighter is drawn by its current action; the attack and hurt cases also detect
			// the end of their one-shot animation here.
			Character c = (Character)m_Fighter.elementAt( fighterIndex );
			switch( c.m_CurrentAction )
			{
				case 0:
					c.DrawFighter( g );
					break;

				// DrawFighterOnce returns true when the attack animation ends, and that is where
				// the turn hand-over runs.
				case 1:
					if( c.DrawFighterOnce( g ) )
					{
						if( c.ai )
						{
							// An enemy returns to its home slot; m_ActionSpriteIndex -
							// m_ActorCount converts its m_Fighter index to a slot.
							c.SetDrawPosition(
									m_EnemyPos[m_EnemyCount - 1][( ( m_ActionSpriteIndex - m_ActorCount ) * 2 ) + 0],
									m_EnemyPos[m_EnemyCount - 1][( ( m_ActionSpriteIndex - m_ActorCount ) * 2 ) + 1] );
							c.SetState( FS_ACTORIDLE );
							m_EnemyAction = false;
							m_Attacking = false;
							// Assume defeat, then drop back to GS_SELECTACTOR if any party member
							// is still alive.
							m_State = GS_LOSE;
							for( int j = 0; j < m_ActorCount; j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( !cc.dead )
									m_State = GS_SELECTACTOR;
							}

							// The enemy turn continues while another living enemy still holds
							// control and the party is not defeated.
							for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( cc.control && !cc.dead && ( m_State != GS_LOSE ) )
								{
									m_EnemyAction = true;
									break;
								}
							}

							// When no enemy is left to act, every living party member gets control
							// back for the next round.
							if( !m_EnemyAction )
							{
								for( int j = 0; j < m_ActorCount; j++ )
								{
									Character cc = (Character)m_Fighter.elementAt( j );
									if( !cc.dead )
										cc.control = true;
								}

							}
						} else
						{
							// A party member returns to its home slot; the enemy turn starts only
							// if no living member still holds control.
							c.SetDrawPosition( m_ActorPos[m_ActorCount - 1][( m_ActionSpriteIndex * 2 ) + 0],
									m_ActorPos[m_ActorCount - 1][( m_ActionSpriteIndex * 2 ) + 1] );
							c.SetState( FS_ACTORIDLE );
							m_State = GS_SELECTACTOR;
							m_Attacking = false;
							m_EnemyAction = true;
							for( int j = 0; j < m_ActorCount; j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( cc.control && !cc.dead && ( m_State != GS_LOSE ) )
								{
									m_EnemyAction = false;
									break;
								}
							}

							// Assume victory, then keep selecting if any enemy is still alive.
							m_State = GS_WIN;
							for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( !cc.dead )
									m_State = GS_SELECTACTOR;
							}

							// Starting the enemy turn gives every living enemy control, and each
							// gives it up when it acts.
							if( m_EnemyAction )
							{
								for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
								{
									Character cc = (Character)m_Fighter.elementAt( j );
									if( !cc.dead )
										cc.control = true;
								}

							}
						}
						// The panel and cursor move to the first party member who can still act;
						// if none can, the previous index stays.
						for( int j = 0; j < m_ActorCount; j++ )
						{
							Character cc = (Character)m_Fighter.elementAt( j );
							if( cc.control && !cc.dead )
							{
								m_ActionSpriteIndex = j;
								break;
							}
						}

						m_TargetSpriteIndex = 0;
						// While enemies act or the battle is decided, panel 5 shows all members
						// and the heads play animation 1; otherwise the single-member panel 0 is
						// shown.
						if( m_EnemyAction || ( m_State == GS_LOSE ) || ( m_State == GS_WIN ) )
						{
							m_UserFaceAni.SetAnimation( UI_ANI_5 );
							for( int j = 0; j < m_ActorCount; j++ )
								m_ActorHead[j].SetAnimation( UI_ANI_1 );

						} else
						{
							m_UserFaceAni.SetAnimation( UI_ANI_0 );
							for( int j = 0; j < m_ActorCount; j++ )
								m_ActorHead[j].SetAnimation( UI_ANI_0 );

						}
					}
					break;

				// The magic pose loops; it ends when the effect finishes in the magic overlay
				// below.
				case 2:
					c.DrawFighter( g );
					break;

				// The hurt animation plays once, then the fighter idles.
				case 3:
					if( c.DrawFighterOnce( g ) )
						c.SetState( FS_ACTORIDLE );
					break;

				case 4:
					c.DrawFighter( g );
					break;
			}
		} while( true );
		int MaxHp;
		int CurHp;
		int MaxMp;
		int CurMp;
		int HpBarLen;
		int MpBarLen;
		switch( m_State )
		{
			// During selection the big cursor marks the active party member, 120 pixels right of
			// its slot.
			case 0:
				if( !m_EnemyAction )
					m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( m_ActionSpriteIndex * 2 )
							+ 0], m_ActorPos[m_ActorCount - 1][( m_ActionSpriteIndex * 2 ) + 1] );
				break;

			// While the party picks a target, the enemy slot gets a cursor and an info board with
			// its name and a red health fill scaled by ENEMYHPBARWIDTH.
			case 2:
				if( !m_Attacking && !m_EnemyAction )
				{
					m_BigCursor.DrawAnimation( g,
							120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
							m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
					Character c = (Character)m_Fighter.elementAt( m_TargetSpriteIndex + m_ActorCount );
					CurHp = c.get( 3, 0 );
					MaxHp = c.get( 2, 3 );
					m_BigCursor.DrawAnimation( g, 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
							m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
					Tool.drawRect( g, 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
							m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20, BOARDWIDTH, BOARDHEIGHT,
							Tool.RectRGB1 );
					g.setColor( 0xffffff );
					Tool.drawString( g, c.name, ( 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0] )
							+ 8, ( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20 ) + 8 );
					g.setColor( 0xffffff );
					g.drawRect( ( 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0] ) + 8,
							( ( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20 ) + 8 ) + 20, 71, 6 );
					g.setColor( 0xff0000 );
					g.fillRect(
							( ( 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0] ) + 8 ) + 1,
							( ( ( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20 ) + 8 ) + 20 ) + 1,
							( ( CurHp * 100 ) / MaxHp * ENEMYHPBARWIDTH ) / 100, ENEMYHPBARHEIGHT );
				}
				break;

			// Before a skill is cast, the cursors follow its kind: 20 and 22 mark one party
			// member, 21, 23 and 26 all living members, 24 one enemy with its board, and 25 and 27
			// every living enemy with boards.
			case 3:
				if( m_MagicIndex != -1 && !m_EnemyAction && !m_UsingMagic )
				{
					Item magic = (Item)m_ObjectVec.elementAt( m_MagicIndex );
					switch( magic.kind )
					{
						case 20:
							m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 )
									+ 0], m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
							break;

						case 21:
						case 26:
							for( int i = 0; i < m_ActorCount; i++ )
								if( !( (Character)m_Fighter.elementAt( i ) ).dead )
									m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][i * 2 + 0],
											m_ActorPos[m_ActorCount - 1][( i * 2 ) + 1] );

							break;

						case 22:
							m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 )
									+ 0], m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
							break;

						case 23:
							for( int i = 0; i < m_ActorCount; i++ )
								if( !( (Character)m_Fighter.elementAt( i ) ).dead )
									m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( i * 2 ) + 0],
											m_ActorPos[m_ActorCount - 1][( i * 2 ) + 1] );

							break;

						case 24:
						{
							Character c = (Character)m_Fighter.elementAt( m_TargetSpriteIndex + m_ActorCount );
							CurHp = c.get( 3, 0 );
							MaxHp = c.get( 2, 3 );
							m_BigCursor.DrawAnimation( g,
									120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
									m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
							Tool.drawRect( g, 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
									m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20, BOARDWIDTH, BOARDHEIGHT,
									Tool.RectRGB1 );
							g.setColor( 0xffffff );
							Tool.drawString( g, c.name, ( 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 )
									+ 0] ) + 8, ( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20 )
									+ 8 );
							g.setColor( 0xffffff );
							g
									.drawRect(
											( ( 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0] ) + 8 ),
											( ( ( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20 ) + 8 ) + 20 ),
											71, 6 );
							g.setColor( 0xff0000 );
							g
									.fillRect(
											( ( ( 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0] ) + 8 ) + 1 ),
											( ( ( ( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] - 20 ) + 8 ) + 20 ) + 1 ),
											( ( CurHp * 100 ) / MaxHp * ENEMYHPBARWIDTH ) / 100, ENEMYHPBARHEIGHT );
							break;
						}

						case 25:
						case 27:
							for( int i = 0; i < m_EnemyCount; i++ )
							{
								Character c = (Character)m_Fighter.elementAt( m_ActorCount + i );
								if( c.dead )
									continue;
								CurHp = c.get( 3, 0 );
								MaxHp = c.get( 2, 3 );
								m_BigCursor.DrawAnimation( g,
										120 + m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 0],
										m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] );
								Tool.drawRect( g, 120 + m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 0],
										m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] - 20, BOARDWIDTH, BOARDHEIGHT, Tool.RectRGB1 );
								g.setColor( 0xffffff );
								Tool.drawString( g, c.name, ( 120 + m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 0] ) + 8,
										( m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] - 20 ) + 8 );
								g.setColor( 0xffffff );
								g.drawRect(
										( 120 + m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 0] ) + 8,
										( ( ( m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] - 20 ) + 8 ) + 20 ), 71, 6 );
								g.setColor( 0xff0000 );
								g.fillRect( ( 120 + m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 0] ) + 8 + 1,
										( ( ( m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] - 20 ) + 8 ) + 20 ) + 1,
										( ( CurHp * 100 ) / MaxHp * ENEMYHPBARWIDTH ) / 100, ENEMYHPBARHEIGHT );
							}

							break;
					}
				}
				// The skill effect plays; an enemy caster's m_MagicIndex is a skill id read
				// through Resource.getItem, while a party caster's is a row of m_ObjectVec.
				if( m_MagicIndex != -1 && m_UsingMagic && m_MagicAni != null )
				{
					int finished = 0;
					Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
					if( c.ai )
					{
						Item magic = Resource.getItem( m_MagicIndex );
						switch( magic.kind )
						{
							case 20:
							case 22:
								// For an enemy caster of kind 20 or 22 the target is an absolute
								// enemy index, so m_ActorCount is subtracted to find its slot.
								if( m_MagicAni
										.paintOnce(
												g,
												new int[] {
														120 + m_EnemyPos[m_EnemyCount - 1][( ( m_TargetSpriteIndex - m_ActorCount ) * 2 )
																+ 0],
														m_EnemyPos[m_EnemyCount - 1][( ( m_TargetSpriteIndex - m_ActorCount ) * 2 )
																+ 1] } ) )
									finished = 1;
								break;

							case 21:
							case 23:
							case 25:
								// Kinds 21, 23 and 25 play once at the screen centre.
								if( m_MagicAni.paintOnce( g, new int[] { Info.SCREEN_WIDTH >> 1,
										Info.SCREEN_HEIGHT >> 1 } ) )
									finished = 1;
								break;

							case 24:
								if( m_MagicAni.paintOnce(
										g,
										new int[] { 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
												m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] } ) )
									finished = 1;
								break;

							case 26:
								// Multi-target effects receive x,y pairs, one per fighter of the
								// group, shifted 120 pixels like the cursors.
								int pos1[] = new int[m_EnemyCount * 2];
								for( int p = 0; p < pos1.length; p += 2 )
								{
									pos1[p + 0] = 120 + m_EnemyPos[m_EnemyCount - 1][p + 0];
									pos1[p + 1] = m_EnemyPos[m_EnemyCount - 1][p + 1];
								}

								if( m_MagicAni.paintOnce( g, pos1 ) )
									finished = 1;
								break;

							case 27:
								int pos2[] = new int[m_ActorCount * 2];
								for( int j = 0; j < pos2.length; j += 2 )
								{
									pos2[j + 0] = 120 + m_ActorPos[m_ActorCount - 1][j + 0];
									pos2[j + 1] = m_ActorPos[m_ActorCount - 1][j + 1];
								}

								if( m_MagicAni.paintOnce( g, pos2 ) )
									finished = 1;
								break;
						}
						// When the effect ends the enemy turn is handed over exactly as at the end
						// of an enemy attack.
						if( finished == 1 )
						{
							c.SetState( FS_ACTORIDLE );
							m_State = GS_SELECTACTOR;
							m_MagicIndex = -1;
							m_UsingMagic = false;
							m_Attacking = false;
							m_EnemyAction = false;
							// The state is first assumed lost and set back to GS_SELECTACTOR if
							// any party member lives.
							m_State = GS_LOSE;
							for( int k = 0; k < m_ActorCount; k++ )
							{
								Character cc = (Character)m_Fighter.elementAt( k );
								if( !cc.dead )
									m_State = GS_SELECTACTOR;
							}

							for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( cc.control && !cc.dead && ( m_State != GS_LOSE ) )
								{
									m_EnemyAction = true;
									break;
								}
							}

							if( !m_EnemyAction )
							{
								for( int k = 0; k < m_ActorCount; k++ )
								{
									Character cc = (Character)m_Fighter.elementAt( k );
									if( !cc.dead )
										cc.control = true;
								}

							}
						}
					} else
					{
						// Party caster: target positions mirror the enemy case, with kinds 20 and
						// 22 on party slots and 24 on an enemy slot.
						Item magic = (Item)m_ObjectVec.elementAt( m_MagicIndex );
						switch( magic.kind )
						{
							case 20:
							case 22:
								if( m_MagicAni.paintOnce(
										g,
										new int[] { 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
												m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] } ) )
									finished = 1;
								break;

							case 21:
							case 23:
							case 25:
								if( m_MagicAni.paintOnce( g, new int[] { Info.SCREEN_WIDTH >> 1,
										Info.SCREEN_HEIGHT >> 1 } ) )
									finished = 1;
								break;

							case 24:
								if( m_MagicAni
										.paintOnce(
												g,
												new int[] {
														120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 )
																+ 0],
														m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] } ) )
									finished = 1;
								break;

							case 26:
								int pos1[] = new int[m_ActorCount * 2];
								for( int k = 0; k < pos1.length; k += 2 )
								{
									pos1[k + 0] = 120 + m_ActorPos[m_ActorCount - 1][k + 0];
									pos1[k + 1] = m_ActorPos[m_ActorCount - 1][k + 1];
								}

								if( m_MagicAni.paintOnce( g, pos1 ) )
									finished = 1;
								break;

							case 27:
								int pos2[] = new int[m_EnemyCount * 2];
								for( int j = 0; j < pos2.length; j += 2 )
								{
									pos2[j + 0] = 120 + m_EnemyPos[m_EnemyCount - 1][j + 0];
									pos2[j + 1] = m_EnemyPos[m_EnemyCount - 1][j + 1];
								}

								if( m_MagicAni.paintOnce( g, pos2 ) )
									finished = 1;
								break;
						}
						// When the party's effect ends the turn is handed over as at the end of a
						// party attack.
						if( finished == 1 )
						{
							c.SetState( FS_ACTORIDLE );
							m_State = GS_SELECTACTOR;
							m_MagicIndex = -1;
							m_UsingMagic = false;
							m_Attacking = false;
							m_EnemyAction = true;
							for( int j = 0; j < m_ActorCount; j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( cc.control && !cc.dead && ( m_State != GS_LOSE ) )
								{
									m_EnemyAction = false;
									break;
								}
							}

							m_State = GS_WIN;
							for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( !cc.dead )
									m_State = GS_SELECTACTOR;
							}

							if( m_EnemyAction )
							{
								for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
								{
									Character cc = (Character)m_Fighter.elementAt( j );
									if( !cc.dead )
										cc.control = true;
								}

							}
						}
					}
					// Shared tail for both sides: choose the next active party member, reset the
					// target, set the panel, and release the effect so this block does not run
					// again.
					if( finished == 1 )
					{
						for( int j = 0; j < m_ActorCount; j++ )
						{
							Character cc = (Character)m_Fighter.elementAt( j );
							if( cc.control && !cc.dead )
							{
								m_ActionSpriteIndex = j;
								break;
							}
						}

						m_TargetSpriteIndex = 0;
						if( m_EnemyAction || ( m_State == GS_LOSE ) || ( m_State == GS_WIN ) )
						{
							m_UserFaceAni.SetAnimation( UI_ANI_5 );
							for( int j = 0; j < m_ActorCount; j++ )
								m_ActorHead[j].SetAnimation( UI_ANI_1 );

						} else
						{
							m_UserFaceAni.SetAnimation( UI_ANI_0 );
							for( int j = 0; j < m_ActorCount; j++ )
								m_ActorHead[j].SetAnimation( UI_ANI_0 );

						}
						m_MagicAni.Release();
						m_MagicAni = null;
					}
				}
				break;

			// Before an item is used, the cursors follow its kind: 0 and 2 mark one party member,
			// 1, 3 and 6 all members, 4 one enemy, 5 and 7 all enemies.
			case 4:
				if( m_ItemIndex != -1 && !m_EnemyAction && !m_UsingItem )
				{
					Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
					switch( item.kind )
					{
						case 0:
							m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 )
									+ 0], m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
							break;

						case 1:
						case 6:
							for( int i = 0; i < m_ActorCount; i++ )
								m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][i * 2 + 0],
										m_ActorPos[m_ActorCount - 1][( i * 2 ) + 1] );

							break;

						case 2:
							m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 )
									+ 0], m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
							break;

						case 3:
							for( int i = 0; i < m_ActorCount; i++ )
								m_BigCursor.DrawAnimation( g, 120 + m_ActorPos[m_ActorCount - 1][( i * 2 ) + 0],
										m_ActorPos[m_ActorCount - 1][( i * 2 ) + 1] );

							break;

						case 4:
							m_BigCursor.DrawAnimation( g,
									120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
									m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
							break;

						case 5:
						case 7:
							for( int i = 0; i < m_EnemyCount; i++ )
								m_BigCursor.DrawAnimation( g, 120 + m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 0],
										m_EnemyPos[m_EnemyCount - 1][( i * 2 ) + 1] );

							break;
					}
				}
				// The item effect plays at positions chosen by the same kinds; the restore itself
				// is applied in Process on hit frames.
				if( m_ItemIndex != -1 && !m_EnemyAction && m_UsingItem && m_MagicAni != null )
				{
					Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
					boolean Used = false;
					switch( item.kind )
					{
						case 0:
							if( m_MagicAni.paintOnce(
									g,
									new int[] { 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
											m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] } ) )
								Used = true;
							break;

						case 1:
						case 3:
						case 5:
							if( m_MagicAni.paintOnce( g, new int[] { Info.SCREEN_WIDTH >> 1,
									Info.SCREEN_HEIGHT >> 1 } ) )
								Used = true;
							break;

						case 2:
							if( m_MagicAni.paintOnce(
									g,
									new int[] { 120 + m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
											m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] } ) )
								Used = true;
							break;

						case 4:
							if( m_MagicAni.paintOnce(
									g,
									new int[] { 120 + m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0],
											m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] } ) )
								Used = true;
							break;

						case 6:
							int pos1[] = new int[m_ActorCount * 2];
							for( int i = 0; i < pos1.length; i += 2 )
							{
								pos1[i + 0] = 120 + m_ActorPos[m_ActorCount - 1][i + 0];
								pos1[i + 1] = m_ActorPos[m_ActorCount - 1][i + 1];
							}

							if( m_MagicAni.paintOnce( g, pos1 ) )
								Used = true;
							break;

						case 7:
							int pos2[] = new int[m_EnemyCount * 2];
							for( int i = 0; i < pos2.length; i += 2 )
							{
								pos2[i + 0] = 120 + m_EnemyPos[m_EnemyCount - 1][i + 0];
								pos2[i + 1] = m_EnemyPos[m_EnemyCount - 1][i + 1];
							}

							if( m_MagicAni.paintOnce( g, pos2 ) )
								Used = true;
							break;
					}
					// After an item the enemy turn starts only if no living party member still
					// holds control; no win or loss check runs here.
					if( Used )
					{
						m_State = GS_SELECTACTOR;
						m_ItemIndex = -1;
						m_UsingItem = false;
						m_Attacking = false;
						m_EnemyAction = true;
						for( int j = 0; j < m_ActorCount; j++ )
						{
							Character cc = (Character)m_Fighter.elementAt( j );
							if( cc.control && !cc.dead && ( m_State != GS_LOSE ) )
							{
								m_EnemyAction = false;
								break;
							}
						}

						if( m_EnemyAction )
						{
							for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
							{
								Character cc = (Character)m_Fighter.elementAt( j );
								if( !cc.dead )
									cc.control = true;
							}

						}
						for( int j = 0; j < m_ActorCount; j++ )
						{
							Character cc = (Character)m_Fighter.elementAt( j );
							if( cc.control && !cc.dead )
							{
								m_ActionSpriteIndex = j;
								break;
							}
						}

						m_TargetSpriteIndex = 0;
						if( m_EnemyAction )
						{
							m_UserFaceAni.SetAnimation( UI_ANI_5 );
							for( int j = 0; j < m_ActorCount; j++ )
								m_ActorHead[j].SetAnimation( UI_ANI_1 );

						} else
						{
							m_UserFaceAni.SetAnimation( UI_ANI_0 );
							for( int j = 0; j < m_ActorCount; j++ )
								m_ActorHead[j].SetAnimation( UI_ANI_0 );

						}
						m_MagicAni.Release();
						m_MagicAni = null;
					}
				}
				break;

			// On defeat with m_FailToEnd set, message index 20 (the value of SMS_REBORN) is queued
			// once, guarded by m_SuccessSendmsg; otherwise the battle ends with result 0.
			case 8:
				if( m_FailToEnd )
				{
					if( !m_SuccessSendmsg )
					{
						m_SendSmsIndex = 20;
						m_SuccessSendmsg = true;
					}
				} else
				{
					Instance.m_instance.smanager.result = 0;
					m_ScriptObj.addElement( new String[] { "ExitFight" } );
				}
				break;
		}
		// The panel animation is drawn first and the member data is laid out at its frame's
		// reference points.
		m_UserFaceAni.DrawAnimation( g, m_UIReferencePosX, m_UIReferencePosY );
		MaxHp = 0;
		CurHp = 0;
		MaxMp = 0;
		CurMp = 0;
		HpBarLen = 0;
		MpBarLen = 0;
		switch( m_UserFaceAni.getCurrentAni() )
		{
			case 0:
			{
				Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
				// During an enemy turn the values stay zero, so both bars clip to zero width and
				// the numbers show zeros.
				if( !m_EnemyAction )
				{
					MaxHp = c.get( 2, 3 );
					CurHp = c.get( 3, 0 );
					MaxMp = c.get( 4, 3 );
					CurMp = c.get( 5, 0 );
					// Bar length in pixels: CurHp 45 of MaxHp 90 with a 60 pixel bar gives 4500/90
					// = 50, then 50*60/100 = 30.
					HpBarLen = ( ( CurHp * 100 ) / MaxHp * m_HpBar.getWidth() ) / 100;
					MpBarLen = ( ( CurMp * 100 ) / MaxMp * m_MpBar.getWidth() ) / 100;
				}
				m_ActorHead[m_ActionSpriteIndex].DrawAnimation( g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				// The full bar image is drawn through a clip of the computed length, so only that
				// share of it shows.
				g.setClip(
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ),
						HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.setClip( m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ),
						MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				// The digit strip is split into 11 equal cells, one glyph per cell.
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				// The clip is reset before the title text so it is not cut by the bar clip.
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( m_TitleConect, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 )
						- ( Manager.deffonth / 2 ), 17 );
				break;
			}

			// Panel 1 is the action menu: the same member data plus the big cursor at reference
			// point 6 + m_CurAction.
			case 1:
			{
				Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
				if( !m_EnemyAction )
				{
					MaxHp = c.get( 2, 3 );
					CurHp = c.get( 3, 0 );
					MaxMp = c.get( 4, 3 );
					CurMp = c.get( 5, 0 );
					HpBarLen = ( ( CurHp * 100 ) / MaxHp * m_HpBar.getWidth() ) / 100;
					MpBarLen = ( ( CurMp * 100 ) / MaxMp * m_MpBar.getWidth() ) / 100;
				}
				m_ActorHead[m_ActionSpriteIndex].DrawAnimation( g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.setClip(
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ),
						HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.setClip( m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ),
						MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				m_BigCursor.DrawAnimation( g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 + m_CurAction ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6
										+ m_CurAction ) );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( m_TitleConect, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 )
						- ( Manager.deffonth / 2 ), 17 );
				break;
			}

			// Panel 2 is the skill list: collision box 0 holds the 20 pixel rows and box 1 the
			// wrapped description of the selected skill.
			case 2:
			{
				Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
				if( !m_EnemyAction )
				{
					MaxHp = c.get( 2, 3 );
					CurHp = c.get( 3, 0 );
					MaxMp = c.get( 4, 3 );
					CurMp = c.get( 5, 0 );
					HpBarLen = ( ( CurHp * 100 ) / MaxHp * m_HpBar.getWidth() ) / 100;
					MpBarLen = ( ( CurMp * 100 ) / MaxMp * m_MpBar.getWidth() ) / 100;
				}
				m_ActorHead[m_ActionSpriteIndex].DrawAnimation( g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.setClip(
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ),
						HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.setClip( m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ),
						MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( m_TitleConect, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 )
						- ( Manager.deffonth / 2 ), 17 );
				// With no skills only the header part is drawn.
				if( m_ObjectVec.size() == 0 )
					break;
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				// The up arrow shows when the list is scrolled; the down arrow when the selection
				// is not the last entry and the list is longer than the visible rows.
				if( m_ItemShowIndex > 0 )
					g.drawImage( m_AboveArrow, m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 9 );
				if( ( m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 )
						&& ( m_ObjectVec.size() > ( m_UserFaceAni
								.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 ) / 20 ) ) )
					g.drawImage( m_BelowArrow, m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), 9 );
				int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
				int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
				int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
				int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
				int showline = rh / 20;
				g.setColor( 0xffffff );
				g.setClip( rx, ry, rw, rh );
				// Each row shows the name and apply[2] at the right edge, the same value
				// keyPressed compares with the caster's current points and deducts on cast.
				for( int i = m_ItemShowIndex; ( i < ( m_ItemShowIndex + showline ) ) && ( i < m_ObjectVec.size() ); i++ )
				{
					// The clip is reset per row so names are not cut at the box edge.
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					Tool.drawString( g, ( (Item)m_ObjectVec.elementAt( i ) ).name, rx, ry );
					g.drawString( String.valueOf( ( (Item)m_ObjectVec.elementAt( i ) ).apply[2] ), rx + rw, ry, 20 );
					ry += 20;
				}

				ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
				m_SmallCursor.DrawAnimation( g, rx, ry + ( m_SmallCursorPos * 20 ) );
				rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
				ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
				rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
				rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
				// Here showline becomes characters per description line, the box width divided by
				// the font width.
				showline = rw / Manager.deffontw;
				String info = ( (Item)m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ).info;
				if( info != null )
				{
					// Rounds up: 50 characters at 12 per line need 5 lines.
					int linecount = info.length() % showline != 0 ? info.length() / showline + 1 : info.length()
							/ showline;
					// When the text is taller than the box, m_InfoY climbs one pixel per frame and
					// wraps to -20 once it passes the overflow plus 20; for 5 lines in a 60 pixel
					// box that is 100 - 60 + 20 = 60.
					if( linecount > ( rh / 20 ) )
					{
						if( m_InfoY++ > ( ( linecount * 20 ) - rh ) + 20 )
							m_InfoY = -20;
					} else
					{
						m_InfoY = 0;
					}
					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );
					// Characters are placed by index: column i % showline, row i / showline,
					// shifted up by m_InfoY.
					for( int i = 0; i < info.length(); i++ )
						g.drawChar( info.charAt( i ), ( ( i % showline ) * Manager.deffontw ) + rx,
								( ( i / showline ) * Manager.deffonth ) + ry - m_InfoY, 18 );

				}
				break;
			}

			// Panel 3 is the goods list; rows show each item's count instead of a cost.
			case 3:
			{
				Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
				if( !m_EnemyAction )
				{
					MaxHp = c.get( 2, 3 );
					CurHp = c.get( 3, 0 );
					MaxMp = c.get( 4, 3 );
					CurMp = c.get( 5, 0 );
					HpBarLen = ( ( CurHp * 100 ) / MaxHp * m_HpBar.getWidth() ) / 100;
					MpBarLen = ( ( CurMp * 100 ) / MaxMp * m_MpBar.getWidth() ) / 100;
				}
				m_ActorHead[m_ActionSpriteIndex].DrawAnimation( g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.setClip(
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ),
						HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.setClip( m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ),
						MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( m_TitleConect, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 )
						- ( Manager.deffonth / 2 ), 17 );
				if( m_ObjectVec.size() != 0 )
				{
					int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
					int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
					int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
					int showline = rh / 20;
					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );
					for( int i = m_ItemShowIndex; ( i < ( m_ItemShowIndex + showline ) ) && ( i < m_ObjectVec.size() ); i++ )
					{
						g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
						Tool.drawString( g, ( (Item)m_ObjectVec.elementAt( i ) ).name, rx, ry );
						g.drawString( String.valueOf( ( (Item)m_ObjectVec.elementAt( i ) ).count ), rx + rw, ry, 20 );
						ry += 20;
					}

					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
					m_SmallCursor.DrawAnimation( g, rx, ry + ( m_SmallCursorPos * 20 ) );
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					if( m_ItemShowIndex > 0 )
						g.drawImage( m_AboveArrow, m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ),
								m_UIReferencePosY
										+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 9 );
					if( ( m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 )
							&& ( m_ObjectVec.size() > ( m_UserFaceAni.getCollidesHeight(
									m_UserFaceAni.getSequenceFrame(), 0 ) / 20 ) ) )
						g.drawImage( m_BelowArrow, m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ),
								m_UIReferencePosY
										+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), 9 );
					rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
					ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
					rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
					rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
					showline = rw / Manager.deffontw;
					String info = ( (Item)m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ).info;
					if( info != null )
					{
						int linecount = info.length() % showline != 0 ? info.length() / showline + 1 : info.length()
								/ showline;
						if( linecount > ( rh / 20 ) )
						{
							if( m_InfoY++ > ( ( linecount * 20 ) - rh ) + 20 )
								m_InfoY = -20;
						} else
						{
							m_InfoY = 0;
						}
						g.setColor( 0xffffff );
						g.setClip( rx, ry, rw, rh );
						for( int i = 0; i < info.length(); i++ )
							g.drawChar( info.charAt( i ), ( ( i % showline ) * Manager.deffontw ) + rx,
									( ( i / showline ) * Manager.deffonth ) + ry - m_InfoY, 18 );

					}
				}
				break;
			}

			// Panel 4 is the shop; rows show prices and the player's money is drawn at reference
			// point 8 with a 10-cell digit strip.
			case 4:
			{
				Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
				if( !m_EnemyAction )
				{
					MaxHp = c.get( 2, 3 );
					CurHp = c.get( 3, 0 );
					MaxMp = c.get( 4, 3 );
					CurMp = c.get( 5, 0 );
					HpBarLen = ( ( CurHp * 100 ) / MaxHp * m_HpBar.getWidth() ) / 100;
					MpBarLen = ( ( CurMp * 100 ) / MaxMp * m_MpBar.getWidth() ) / 100;
				}
				m_ActorHead[m_ActionSpriteIndex].DrawAnimation( g, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 0 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 0 ) );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.drawImage(
						m_HpMpBoard,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				g.setClip(
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ),
						HpBarLen, m_HpBar.getHeight() );
				g.drawImage( m_HpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 1 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 1 ), 18 );
				g.setClip( m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ),
						MpBarLen, m_MpBar.getHeight() );
				g.drawImage( m_MpBar,
						m_UIReferencePosX
								+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 2 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 2 ), 18 );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 3 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 3 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 4 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 4 ), m_HpMpNumber
						.getWidth() / 11, m_HpMpNumber.getHeight() );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( m_TitleConect, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 5 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 5 )
						- ( Manager.deffonth / 2 ), 17 );
				int rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 0 );
				int ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
				int rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 0 );
				int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
				int showline = rh / 20;
				g.setColor( 0xffffff );
				g.setClip( rx, ry, rw, rh );
				for( int i = m_ItemShowIndex; ( i < ( m_ItemShowIndex + showline ) ) && ( i < m_ObjectVec.size() ); i++ )
				{
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					Tool.drawString( g, ( (Item)m_ObjectVec.elementAt( i ) ).name, rx, ry );
					g.drawString( String.valueOf( ( (Item)m_ObjectVec.elementAt( i ) ).price ), rx + rw, ry, 20 );
					ry += 20;
				}

				ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 0 );
				m_SmallCursor.DrawAnimation( g, rx, ry + ( m_SmallCursorPos * 20 ) );
				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				if( m_ItemShowIndex > 0 )
					g.drawImage( m_AboveArrow, m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 6 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 6 ), 9 );
				if( ( m_ItemShowIndex + m_SmallCursorPos < m_ObjectVec.size() - 1 )
						&& ( m_ObjectVec.size() > ( m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 ) / 20 ) ) )
					g.drawImage( m_BelowArrow, m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 7 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 7 ), 9 );
				Tool.DrawNumber( g, m_MoneyNumber, Instance.m_instance.smanager.money, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 8 ), m_UIReferencePosY
						+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 8 ), m_MoneyNumber
						.getWidth() / 10, m_MoneyNumber.getHeight(), 20 );
				rx = m_UIReferencePosX + m_UserFaceAni.getCollidesX( m_UserFaceAni.getSequenceFrame(), 1 );
				ry = m_UIReferencePosY + m_UserFaceAni.getCollidesY( m_UserFaceAni.getSequenceFrame(), 1 );
				rw = m_UserFaceAni.getCollidesWidth( m_UserFaceAni.getSequenceFrame(), 1 );
				rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 1 );
				showline = rw / Manager.deffontw;
				String info = ( (Item)m_ObjectVec.elementAt( m_ItemShowIndex + m_SmallCursorPos ) ).info;
				if( info != null )
				{
					int linecount = info.length() % showline != 0 ? info.length() / showline + 1 : info.length()
							/ showline;
					if( linecount > ( rh / 20 ) )
					{
						if( m_InfoY++ > ( ( linecount * 20 ) - rh ) + 20 )
							m_InfoY = -20;
					} else
					{
						m_InfoY = 0;
					}
					g.setColor( 0xffffff );
					g.setClip( rx, ry, rw, rh );
					for( int i = 0; i < info.length(); i++ )
						g.drawChar( info.charAt( i ), ( ( i % showline ) * Manager.deffontw ) + rx,
								( ( i / showline ) * Manager.deffonth ) + ry - m_InfoY, 18 );

				}
				// The quantity dialog is a centred 110 by 100 box; for a price of 50 the three
				// options cost 50, 150 and 500, and the total under the cursor is shown.
				if( m_SelectedShopItem )
				{
					Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
					int price[] = new int[3];
					price[0] = item.price;
					price[1] = item.price * 3;
					price[2] = item.price * 10;
					int h = 100;
					int w = 110;
					int x = ( Info.SCREEN_WIDTH - w ) / 2;
					int y = ( Info.SCREEN_HEIGHT - h ) / 2;
					g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					Tool.drawRect( g, x, y, w, h, Tool.RectRGB1 );
					g.setColor( 0xffffff );
					g.drawString( "\u8D2D\u4E701\u4E2A", x + 25, y + 5, 18 );
					g.drawString( "\u8D2D\u4E703\u4E2A", x + 25, y + 25, 18 );
					g.drawString( "\u8D2D\u4E7010\u4E2A", x + 25, y + 45, 18 );
					g.drawString( ( new StringBuilder( "\u9700\u8981" ) ).append( price[m_BuyCursorPos] )
							.append( "\u91D1" ).toString(), x + 5, y + 65, 18 );
					m_SmallCursor.DrawAnimation( g, x + 25, y + 5 + ( m_BuyCursorPos * 20 ) );
				}
				break;
			}

			// Panel 5 shows every party member at once: reference points i+3 and i+6 hold the
			// boards, i+9 and i+12 the numbers, i the head and 15 the title.
			case 5:
				for( int i = 0; i < m_ActorCount; i++ )
				{
					Character character = (Character)m_Fighter.elementAt( i );
					MaxHp = character.get( 2, 3 );
					CurHp = ( (Character)m_Fighter.elementAt( i ) ).get( 3, 0 );
					MaxMp = ( (Character)m_Fighter.elementAt( i ) ).get( 4, 3 );
					CurMp = ( (Character)m_Fighter.elementAt( i ) ).get( 5, 0 );
					HpBarLen = ( ( CurHp * 100 ) / MaxHp * m_HpBar.getWidth() ) / 100;
					MpBarLen = ( ( CurMp * 100 ) / MaxMp * m_MpBar.getWidth() ) / 100;
					g.drawImage(
							m_HpMpBoard,
							m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 3 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 3 ),
							18 );
					g.drawImage(
							m_HpMpBoard,
							m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 6 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 6 ),
							18 );
					g.setClip(
							m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 3 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 3 ),
							HpBarLen, m_HpBar.getHeight() );
					g.drawImage(
							m_HpBar,
							m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 3 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 3 ),
							18 );
					g.setClip(
							m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 6 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 6 ),
							MpBarLen, m_MpBar.getHeight() );
					g.drawImage(
							m_MpBar,
							m_UIReferencePosX
									+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 6 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 6 ),
							18 );
					Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurHp, MaxHp, m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 9 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 9 ),
							m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
					Tool.DrawMinMaxNumber( g, m_HpMpNumber, CurMp, MaxMp, m_UIReferencePosX
							+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 12 ),
							m_UIReferencePosY
									+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), i + 12 ),
							m_HpMpNumber.getWidth() / 11, m_HpMpNumber.getHeight() );
					m_ActorHead[i]
							.DrawAnimation(
									g,
									m_UIReferencePosX
											+ m_UserFaceAni
													.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), i + 0 ),
									m_UIReferencePosY
											+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni
													.getSequenceFrame(), i + 0 ) );
				}

				g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				g.setColor( 0xffffff );
				g.drawString( m_TitleConect, m_UIReferencePosX
						+ m_UserFaceAni.getFrameRefrencePointX( m_UserFaceAni.getSequenceFrame(), 15 ),
						m_UIReferencePosY
								+ m_UserFaceAni.getFrameRefrencePointY( m_UserFaceAni.getSequenceFrame(), 15 )
								- ( Manager.deffonth / 2 ), 17 );
				break;
		}
		// Floating numbers are drawn last so they sit above everything else.
		drawStateNum( g );
	}

	public void Process()
	{
		// A pending message is sent as a "sendmsg" command and the rest of the frame is skipped.
		if( m_SendSmsIndex != -1 )
		{
			Instance.m_instance.smanager.cmdSendMsg( new String[] { "sendmsg", ( new StringBuilder() ).append(
					m_SendSmsIndex ).toString(), "1", "0", "1" } );
			m_SendSmsIndex = -1;
			return;
		}
		// At most one queued script command runs per frame.
		ScriptAcion();
		// The panel animation is null after ReleaseResource, and the whole update is skipped then.
		if( m_UserFaceAni != null )
		{
			m_UserFaceAni.Update();
			// Only the animations visible on the current panel are advanced.
			switch( m_UserFaceAni.getCurrentAni() )
			{
				case 0:
					m_BigCursor.Update();
					m_ActorHead[m_ActionSpriteIndex].Update();
					break;

				case 1:
					m_BigCursor.Update();
					m_ActorHead[m_ActionSpriteIndex].Update();
					break;

				case 2:
				case 3:
				case 4:
					m_ActorHead[m_ActionSpriteIndex].Update();
					m_SmallCursor.Update();
					break;

				case 5:
					for( int i = 0; i < m_ActorCount; i++ )
						m_ActorHead[i].Update();

					break;
			}
			switch( m_State )
			{
				// On the enemy turn only the first living enemy with control is considered; it
				// becomes the actor once it is idle, otherwise this frame waits.
				case 0:
					if( m_EnemyAction )
					{
						for( int i = m_ActorCount; i < ( m_EnemyCount + m_ActorCount ); i++ )
						{
							Character c = (Character)m_Fighter.elementAt( i );
							if( c.control && !c.dead )
							{
								if( c.m_CurrentAction == FS_ACTORIDLE )
								{
									m_ActionSpriteIndex = i;
									m_State = GS_SELECTACTION;
								}
								break;
							}
						}

					}
					break;

				// Enemies cycle through their skill array: serial wraps to 0, entry 0 means a
				// plain attack and any other value is a skill id, so {0, 31} alternates attack and
				// skill 31.
				case 1:
					if( m_EnemyAction )
					{
						Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
						if( c.serial >= c.skill.length )
							c.serial = 0;
						if( c.skill[c.serial] == 0 )
							m_State = GS_ATTACK;
						else if( c.skill[c.serial] != 0 )
						{
							m_State = GS_MAGIC;
							m_MagicIndex = c.skill[c.serial];
						}
						c.serial++;
					}
					break;

				// The enemy draws random party indices until it hits a living member, then stands
				// ZHANDOUJULI to the left of that slot and starts its attack.
				case 2:
					if( m_EnemyAction && !m_Attacking )
					{
						boolean rightTarget = false;
						do
						{
							if( rightTarget )
								break;
							m_TargetSpriteIndex = Tool.getRandom( m_ActorCount );
							Character cc = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
							if( !cc.dead )
								rightTarget = true;
						} while( true );
						Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
						c.SetDrawPosition( m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 0] - ZHANDOUJULI,
								m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
						c.SetState( FS_ACTORATTACK );
						c.control = false;
						m_AttackFrame = -1;
						m_FlashFrame = -1;
						m_Attacking = true;
					}
					break;

				// The enemy's skill effect is loaded from apply[1] of the skill, and its target is
				// picked by kind.
				case 3:
					if( m_EnemyAction && !m_Attacking )
					{
						Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
						c.SetState( FS_ACTORMAGIC );
						c.control = false;
						m_AttackFrame = -1;
						m_FlashFrame = -1;
						m_Attacking = true;
						m_UsingMagic = true;
						Item magic = Resource.getItem( m_MagicIndex );
						m_MagicAni = new Animation( "/ani/" + magic.apply[1] + ".sp2",
								"/ani/" + Tool.GetMappingSp2ToPng( String.valueOf( magic.apply[1] ) ), true );
						if( magic.kind == 20 )
						{
							m_TargetSpriteIndex = Tool.getRandom( m_EnemyCount ) + m_ActorCount;
						} else if( magic.kind == 22 )
						{
							// Kind 22 takes the first dead enemy; if the scan reaches the last
							// enemy without one, a random enemy is chosen. With enemies at 2, 3
							// and 4 and index 3 dead, the target is 3.
							for( int i = m_ActorCount; i < ( m_EnemyCount + m_ActorCount ); i++ )
							{
								if( ( (Character)m_Fighter.elementAt( i ) ).dead )
								{
									m_TargetSpriteIndex = i;
									break;
								}
								if( i == ( ( m_EnemyCount + m_ActorCount ) - 1 ) )
									m_TargetSpriteIndex = Tool.getRandom( m_EnemyCount ) + m_ActorCount;
							}

						} else if( magic.kind == 24 )
						{
							boolean rightTarget = false;
							do
							{
								if( rightTarget )
									break;
								m_TargetSpriteIndex = Tool.getRandom( m_ActorCount );
								Character cc = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
								if( !cc.dead )
									rightTarget = true;
							} while( true );
						}
					}
					// While the party browses skills, only the big cursor animates here.
					if( !m_EnemyAction && !m_Attacking && !m_UsingItem )
						m_BigCursor.Update();
					break;

				case 4:
					if( !m_EnemyAction && !m_Attacking && !m_UsingItem )
					{
						m_BigCursor.Update();
						break;
					}
					// Item effects apply on frames that carry collision boxes, once per frame via
					// m_AttackFrame.
					if( m_UsingItem && !m_EnemyAction && m_Attacking && m_MagicAni != null )
					{
						if( ( m_MagicAni.getFrameCollisionCount( (byte)m_MagicAni.getSequenceFrame() ) != 0 )
								&& ( m_AttackFrame != m_MagicAni.getCurrentFrame() ) )
						{
							m_AttackFrame = m_MagicAni.getCurrentFrame();
							Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
							switch( item.kind )
							{
								case 0:
								case 2:
								{
									// Kinds 0 and 2 act on one party member, indexed absolutely in
									// m_Fighter.
									Character c = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
									c.useItem( item );
									// apply[2] and apply[3] each push a number when nonzero; the
									// second uses the magic digits and begins 8 frames later so
									// the two do not overlap.
									if( item.apply[2] != 0 )
										m_FightNumber.addElement( new StateNumStruct( item.apply[2], c.DrawX, c.DrawY,
												(byte)0, (byte)2, (byte)0, (byte)0 ) );
									if( item.apply[3] != 0 )
										m_FightNumber.addElement( new StateNumStruct( item.apply[3], c.DrawX, c.DrawY,
												(byte)1, (byte)2, (byte)0, (byte)8 ) );
									break;
								}

								case 1:
								case 3:
								case 6:
									for( int i = 0; i < m_ActorCount; i++ )
									{
										Character c = (Character)m_Fighter.elementAt( i );
										c.useItem( item );
										if( item.apply[2] != 0 )
											m_FightNumber.addElement( new StateNumStruct( item.apply[2], c.DrawX, c.DrawY,
													(byte)0, (byte)2, (byte)0, (byte)0 ) );
										if( item.apply[3] != 0 )
											m_FightNumber.addElement( new StateNumStruct( item.apply[3], c.DrawX, c.DrawY,
													(byte)1, (byte)2, (byte)0, (byte)8 ) );
									}

									break;

								case 5:
								case 7:
									for( int i = 0; i < m_EnemyCount; i++ )
										;
									break;
							}
						}
						// The item effect is advanced here because no fighter is in the magic pose
						// during item use.
						m_MagicAni.Update();
					}
					break;

				// Shop payment result: once the script wait is done and no result is pending,
				// success adds m_FightShop[0] to the money and queues messages, failure queues one
				// message; either way input is unblocked.
				case 5:
					if( ( Instance.m_instance.smanager.waitcount <= 1 ) && m_SuccessSendmsg
							&& !Instance.m_instance.smanager.waitPayresult )
					{
						m_SuccessSendmsg = false;
						if( Instance.m_instance.smanager.result == 1 )
						{
							Instance.m_instance.smanager.money +=Instance.m_instance.mainstage.m_FightShop[0] ;
							m_ScriptObj.addElement( new String[] { "info",
									"\u77ED\u4FE1\u53D1\u9001\u6210\u529F!\\n\u5EFA\u8BAE\u60A8\u7ACB\u523B\u5B58\u6863,\u4EE5\u9632\u6570\u636E\u4E22\u5931." } );
							m_ScriptObj.addElement( new String[] { "info", (new StringBuilder( "\u5F97\u5230" ) )
									.append( Instance.m_instance.mainstage.m_FightShop[0] ).append( "\u91D1\uFF01" ).toString() } );

						} else
						{
							m_ScriptObj.addElement( new String[] { "info",
									"\u77ED\u4FE1\u672A\u53D1\u9001\uFF01" } );
						}
						m_WaitShopSms = false;
					}
					break;

				// With r from Tool.getRandom(100), the party escapes when HERORUNWAY > r; the exit
				// commands are queued and m_SucccessRunaway stops further rolls.
				case 6:
					if( !m_SucccessRunaway )
					{
						int RunCharge = Tool.getRandom( 100 );
						if( Tool.HERORUNWAY > RunCharge )
						{
							m_TipStr = "\u9003\u8DD1\u6210\u529F\uFF01";
							m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
							m_ScriptObj.addElement( new String[] { "ExitFight" } );
							Instance.m_instance.smanager.result = 0;
							m_SucccessRunaway = true;
							break;
						}
						// A failed escape uses up the actor's turn, and the enemies act if no
						// other living member can.
						Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
						c.control = false;
						m_EnemyAction = true;
						for( int i = 0; i < m_ActorCount; i++ )
						{
							Character cc = (Character)m_Fighter.elementAt( i );
							if( cc.control && !cc.dead )
							{
								m_EnemyAction = false;
								break;
							}
						}

						if( m_EnemyAction )
						{
							for( int i = m_ActorCount; i < ( m_EnemyCount + m_ActorCount ); i++ )
							{
								Character cc = (Character)m_Fighter.elementAt( i );
								if( !cc.dead )
									cc.control = true;
							}

							for( int i = 0; i < m_ActorCount; i++ )
							{
								Character cc = (Character)m_Fighter.elementAt( i );
								if( cc.control )
								{
									m_ActionSpriteIndex = i;
									break;
								}
							}

							m_TargetSpriteIndex = 0;
							m_State = GS_SELECTACTOR;
							m_UserFaceAni.SetAnimation( UI_ANI_5 );
							for( int i = 0; i < m_ActorCount; i++ )
								m_ActorHead[i].SetAnimation( UI_ANI_1 );

						} else
						{
							m_State = GS_SELECTACTOR;
							m_UserFaceAni.SetAnimation( UI_ANI_0 );
						}
						m_TipStr = "\u9003\u8DD1\u5931\u8D25\uFF01";
						m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
					} else
					{
						// After escaping, fighters are no longer updated while the exit commands
						// drain.
						return;
					}
					break;

				// Every enemy is forced dead each frame; rewards wait until the flash ends, the
				// numbers are gone, the script wait is done and every party member is idle or
				// dead.
				case 7:
					for( int i = m_ActorCount; i < ( m_ActorCount + m_EnemyCount ); i++ )
					{
						Character c = (Character)m_Fighter.elementAt( i );
						c.dead = true;
						c.SetState( FS_ACTORDEAD );
					}

					if( ( m_FlashType == -1 ) && m_FightWin && ( m_FightNumber.size() == 0 )
							&& ( Instance.m_instance.smanager.waitcount <= 1 ) )
					{
						for( int i = 0; i < m_ActorCount; i++ )
						{
							Character c = (Character)m_Fighter.elementAt( i );
							if( ( c.m_CurrentAction != FS_ACTORIDLE ) && ( c.m_CurrentAction != FS_ACTORDEAD ) )
								return;
						}

						// Experience and money are summed over all enemies; drop tables hold id
						// and percent pairs, and this buffer has room for 20 drops per battle.
						m_FightWin = false;
						int TotalExp = 0;
						int TotalMoney = 0;
						int item[] = new int[20];
						int getItemIndex = 0;
						for( int i = m_ActorCount; i < ( m_ActorCount + m_EnemyCount ); i++ )
						{
							Character c = (Character)m_Fighter.elementAt( i );
							TotalExp += c.get( 1, 0 );
							TotalMoney += c.get( 11, 0 );
							if( c.item == null )
								continue;
							for( int j = 0; j < c.item.length / 2; j++ )
							{
								int chance = Tool.Rand( 100 );
								// A table of {12, 30, 40, 5} drops item 12 on a roll under 30 and
								// item 40 on a roll under 5.
								if( chance < c.item[( j * 2 ) + 1] )
								{
									item[getItemIndex] = c.item[j * 2];
									getItemIndex++;
								}
							}

						}

						// The double-reward switches multiply by entries of m_doubleMax: index 1
						// for experience, index 0 for money.
						if( Instance.m_instance.smanager.m_doubleExp )
							TotalExp *= Instance.m_instance.smanager.m_doubleMax[1];
						if( Instance.m_instance.smanager.m_doubleGold )
							TotalMoney *= Instance.m_instance.smanager.m_doubleMax[0];
						for( int i = 0; i < m_ActorCount; i++ )
						{
							Character c = (Character)m_Fighter.elementAt( i );
							if( c.dead )
								continue;
							boolean islvUp = false;
							boolean LevelLimit = false;
							// Experience is added only below both the current cap in m_MaxLevel
							// and Tool.MAX_LEVEL; a member already at the current cap gets a
							// message instead.
							if( c.get( 0, 0 ) < Instance.m_instance.smanager.m_MaxLevel[Instance.m_instance.smanager.m_curMaxLevel] )
							{
								if( c.get( 0, 0 ) < Tool.MAX_LEVEL )
									c.set( 1, 0, TotalExp, false );
								else
									LevelLimit = true;
							} else
							{
								LevelLimit = true;
								m_ScriptObj.addElement( new String[] {
										"info",
										c.name + "\\n\u5230\u8FBE\u7B49\u7EA7\u4E0A\u9650\uFF0C\u8BF7\u5F00\u542F\uFF01",
										"30", "1" } );

							}
							// Levels up while experience reaches the _Exp entry of the current
							// level, passing the surplus to LevelUp; each success refills the
							// values at 3 and 5 to their maxima.
							do
							{
								int curlevel = c.get( 0, 0 );
								int needexp = Info._Exp[curlevel];
								if( c.get( 1, 0 ) < needexp )
									break;
								if( !Instance.m_instance.smanager.LevelUp( c, c.get( 1, 0 ) - needexp )
										&& ( Instance.m_instance.smanager.m_MaxLevel.length - 1 > Instance.m_instance.smanager.m_curMaxLevel ) )
								{
									m_ScriptObj
											.addElement( new String[] {
													"info",
													c.name + "\\n\u5230\u8FBE\u7B49\u7EA7\u4E0A\u9650\uFF0C\u8BF7\u5F00\u542F\uFF01",
													"30",
													"1" } );
									LevelLimit = true;
								} else
								{
									c.set( 3, 0, c.get( 2, 3 ), true );
									c.set( 5, 0, c.get( 4, 3 ), true );
									islvUp = true;
								}
							} while( true );
							// The experience message is skipped only for a member who hit the cap
							// without levelling up.
							if( !LevelLimit || islvUp )
								m_ScriptObj
										.addElement( new String[] {
												"info",
												c.name + "\\n\u83B7\u5F97\u7ECF\u9A8C\uFF1A" + TotalExp,
												"30", "1" } );
							if( islvUp )
								m_ScriptObj
										.addElement( new String[] {
												"info",
												c.name + "\\n\u7B49\u7EA7\u63D0\u5347\u5230\uFF1A" + c.get( 0, 0 ),
												"30", "1" } );
						}

						m_ScriptObj.addElement( new String[] {
								"info",
								"\u83B7\u5F97\u91D1\u94B1\uFF1A" + TotalMoney, "30", "1" } );
						Instance.m_instance.smanager.money += TotalMoney;
						// Each dropped item is announced and added one piece at a time.
						for( int i = 0; i < item.length; i++ )
							if( item[i] != 0 )
							{
								m_ScriptObj.addElement( new String[] {
										"info",
										"\u83B7\u5F97\u7269\u54C1\uFF1A"
												+ Resource.getItem( item[i] ).name, "30", "1" } );
								Resource.setGoods( item[i], 1 );
							}

						// Result 1 reports a win to the script manager before the stage exits.
						Instance.m_instance.smanager.result = 1;
						m_ScriptObj.addElement( new String[] { "ExitFight" } );
					}
					break;

				// Defeat payment result: success revives every party member with control and
				// returns to selection, adding 10000 money unless Tool.lifefree is set; failure
				// stops the sound and resets the whole game.
				case 8:
					if( m_SuccessSendmsg && m_FailToEnd && ( Instance.m_instance.smanager.waitcount <= 1 )
							&& !Instance.m_instance.smanager.waitPayresult )
					{
						m_SuccessSendmsg = false;
						if( Instance.m_instance.smanager.result == 1 )
						{
							Instance.m_instance.smanager.cmdSetState( -1, -1 );
							for( int i = 0; i < m_ActorCount; i++ )
							{
								Character c = (Character)m_Fighter.elementAt( i );
								c.SetState( FS_ACTORIDLE );
								c.control = true;
								c.dead = false;
								m_ActorHead[i].SetAnimation( UI_ANI_0 );
							}

							m_UserFaceAni.SetAnimation( UI_ANI_0 );
							m_ActionSpriteIndex = 0;
							m_State = GS_SELECTACTOR;
							if( !Tool.lifefree )
							{
								m_ScriptObj
										.addElement( new String[] {
												"info",
												"\u77ED\u4FE1\u53D1\u9001\u6210\u529F!\\n\u5EFA\u8BAE\u60A8\u7ACB\u523B\u5B58\u6863,\u4EE5\u9632\u6570\u636E\u4E22\u5931." } );
								m_ScriptObj.addElement( new String[] { "info",
										"\u5F97\u523010000\u4E24\uFF01", "30", "1" } );
								Instance.m_instance.smanager.money += 10000;
							} else
							{
								m_ScriptObj
										.addElement( new String[] {
												"info",
												"\u6B63\u7248\u6FC0\u6D3B\u524D\u6B7B\u4EA1\u514D\u8D39\u590D\u6D3B!" } );
							}
						} else
						{
							m_ScriptObj.addElement( new String[] {
									"info",
									"\u77ED\u4FE1\u672A\u53D1\u9001\\n\u6E38\u620F\u5373\u5C06\u9000\u51FA", "30",
									"1" } );
							m_Manager.m_sound.stopSoundAndReset();
							Instance.m_instance.reset();
						}
					}
					break;

				// GS_CHEAT_SMSKILLALL result: success queues messages and a ChangeGS to GS_WIN,
				// plays flash row 2 and adds 10000 money; failure returns to the action menu.
				case 9:
					if( ( Instance.m_instance.smanager.waitcount <= 1 ) && m_SuccessSendmsg
							&& !Instance.m_instance.smanager.waitPayresult )
					{
						m_SuccessSendmsg = false;
						if( Instance.m_instance.smanager.result == 1 )
						{
							m_ScriptObj.addElement( new String[] {
									"info",
									"\u6218\u6597\u80DC\u5229\uFF01", "30",
									"1" } );
							m_ScriptObj
									.addElement( new String[] {
											"info",
											"\u77ED\u4FE1\u53D1\u9001\u6210\u529F!\\n\u5EFA\u8BAE\u60A8\u7ACB\u523B\u5B58\u6863,\u4EE5\u9632\u6570\u636E\u4E22\u5931." } );
							m_ScriptObj.addElement( new String[] { "info",
									"\u5F97\u523010000\u4E24\uFF01", "30", "1" } );
							m_ScriptObj.addElement( new String[] { "ChangeGS",
									(new StringBuilder( String.valueOf( GS_WIN ) )).toString() } );
							Instance.m_instance.smanager.money += 10000;
							m_FlashType = 2;
							m_UserFaceAni.SetAnimation( UI_ANI_0 );
						} else
						{
							m_State = GS_SELECTACTION;
						}
					}
					break;
			}
			// Every fighter is updated by its action; attack and magic poses also apply hits here.
			for( int i = 0; i < m_Fighter.size(); i++ )
			{
				Character c = (Character)m_Fighter.elementAt( i );
				switch( c.m_CurrentAction )
				{
					case 0:
						c.Update();
						break;

					// A hit lands on frames with collision boxes, once per frame; an enemy
					// attacker's target index is already absolute, a party attacker's is an enemy
					// slot offset by m_ActorCount.
					case 1:
						if( ( c.m_Animation.getFrameCollisionCount( (byte)c.m_Animation.getSequenceFrame() ) != 0 )
								&& ( m_AttackFrame != c.m_Animation.getCurrentFrame() ) )
						{
							m_AttackFrame = c.m_Animation.getCurrentFrame();
							Character target;
							if( c.ai )
								target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
							else
								target = (Character)m_Fighter.elementAt( m_ActorCount + m_TargetSpriteIndex );
							int dmg = target.AttackAction( c );
							// A target at zero or less is marked dead and shown dead; otherwise it
							// plays the hurt animation.
							if( target.get( 3, 0 ) <= 0 )
							{
								target.dead = true;
								target.SetState( FS_ACTORDEAD );
							} else
							{
								target.SetState( FS_ACTORHURT );
							}
							int drawx;
							int drawy;
							// The damage number appears at the target's slot, shifted 120 pixels
							// like the cursors.
							if( target.ai )
							{
								drawx = m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0];
								drawy = m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1];
							} else
							{
								drawx = m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 0];
								drawy = m_ActorPos[m_ActorCount - 1][( m_TargetSpriteIndex * 2 ) + 1];
							}
							m_FightNumber.addElement( new StateNumStruct( dmg, 120 + drawx, drawy, (byte)0, (byte)2,
									(byte)0, (byte)0 ) );
						}
						c.Update();
						break;

					// Frames with reference points start a flash whose row is the point count
					// minus one, so one point plays row 0.
					case 2:
						if( m_UsingMagic && m_Attacking && ( m_MagicAni != null ) )
						{
							if( ( m_FlashFrame != m_MagicAni.getCurrentFrame() )
									&& ( m_MagicAni.getFrameRefrenceCount( (byte)m_MagicAni.getSequenceFrame() ) != 0 ) )
							{
								m_FlashFrame = m_MagicAni.getCurrentFrame();
								m_FlashType = (byte)( m_MagicAni
										.getFrameRefrenceCount( (byte)m_MagicAni.getSequenceFrame() ) - 1 );
							}
							// Skill hits apply once per collision frame: an enemy caster's kinds
							// 21, 23 and 26 hit living enemies and 25 and 27 living party members,
							// while a party caster's kinds mirror these.
							if( ( m_MagicAni.getFrameCollisionCount( (byte)m_MagicAni.getSequenceFrame() ) != 0 )
									&& ( m_AttackFrame != m_MagicAni.getCurrentFrame() ) )
							{
								m_AttackFrame = m_MagicAni.getCurrentFrame();
								int dmg;
								if( c.ai )
								{
									Item magic = Resource.getItem( m_MagicIndex );
									Character target;
									switch( magic.kind )
									{
										case 20:
										case 22:
											target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
											dmg = target.useMagic( c, magic );
											m_FightNumber.addElement( new StateNumStruct( dmg, target.DrawX,
													target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
											break;

										case 21:
										case 23:
										case 26:
											for( int j = m_ActorCount; j < ( m_ActorCount + m_EnemyCount ); j++ )
											{
												target = (Character)m_Fighter.elementAt( j );
												if( !target.dead )
												{
													dmg = target.useMagic( c, magic );
													m_FightNumber.addElement( new StateNumStruct( dmg, target.DrawX,
															target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
												}
											}

											break;

										case 24:
											target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
											dmg = target.useMagic( c, magic );
											m_FightNumber.addElement( new StateNumStruct( dmg, target.DrawX,
													target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
											break;

										case 25:
										case 27:
											for( int j = 0; j < m_ActorCount; j++ )
											{
												target = (Character)m_Fighter.elementAt( j );
												if( !target.dead )
												{
													dmg = target.useMagic( c, magic );
													m_FightNumber.addElement( new StateNumStruct( dmg, target.DrawX,
															target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
												}
											}

											break;
									}
								} else
								{
									Item magic = (Item)m_ObjectVec.elementAt( m_MagicIndex );
									Character target;
									int dmg1;
									switch( magic.kind )
									{
										case 20:
										case 22:
											target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
											dmg = target.useMagic( c, magic );
											m_FightNumber.addElement( new StateNumStruct( dmg, target.DrawX,
													target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
											break;

										case 21:
										case 23:
										case 26:
											for( int j = 0; j < m_ActorCount; j++ )
											{
												target = (Character)m_Fighter.elementAt( j );
												if( !target.dead )
												{
													dmg = target.useMagic( c, magic );
													m_FightNumber.addElement( new StateNumStruct( dmg, target.DrawX,
															target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
												}
											}

											break;

										case 24:
											// For a party caster kind 24 targets an enemy slot, so
											// m_ActorCount is added.
											target = (Character)m_Fighter.elementAt( m_ActorCount + m_TargetSpriteIndex );
											dmg1 = target.useMagic( c, magic );
											m_FightNumber.addElement( new StateNumStruct( dmg1, target.DrawX,
													target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
											break;

										case 25:
										case 27:
											for( int j = 0; j < m_EnemyCount; j++ )
											{
												target = (Character)m_Fighter.elementAt( m_ActorCount + j );
												if( !target.dead )
												{
													dmg1 = target.useMagic( c, magic );
													m_FightNumber.addElement( new StateNumStruct( dmg1, target.DrawX,
															target.DrawY, (byte)0, (byte)2, (byte)0, (byte)8 ) );
												}
											}

											break;
									}
								}
							}
						}
						// The skill effect is advanced once per fighter in the magic pose.
						if( m_MagicAni != null )
							m_MagicAni.Update();
						c.Update();
						break;

					case 3:
						c.Update();
						break;

					case 4:
						c.Update();
						break;
				}
			}

			// The title follows the panel and state; the first matching branch wins, and with no
			// match the previous title stays.
			if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_0 ) && ( m_State == GS_SELECTACTOR ) )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u884C\u52A8\u4E3B\u89D2";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_1 ) && ( m_State == GS_SELECTACTION ) )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u884C\u52A8\u547D\u4EE4";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_0 ) && ( m_State == GS_ATTACK ) )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u653B\u51FB\u5BF9\u8C61";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_2 ) && ( m_State == GS_MAGIC )
					&& ( m_MagicIndex == -1 ) && !m_UsingMagic )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u4F7F\u7528\u6280\u80FD";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_5 ) && ( m_State == GS_MAGIC )
					&& ( m_MagicIndex != -1 ) && !m_UsingMagic )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u4F7F\u7528\u5BF9\u8C61";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_5 ) && ( m_State == GS_MAGIC )
					&& ( m_MagicIndex != -1 ) && m_UsingMagic )
			{
				m_TitleConect = "\u6280\u80FD\u65BD\u5C55\u4E2D";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_3 ) && ( m_State == GS_ITEM )
					&& ( m_ItemIndex == -1 ) && !m_UsingItem )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u4F7F\u7528\u7269\u54C1";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_5 ) && ( m_State == GS_ITEM )
					&& ( m_ItemIndex != -1 ) && !m_UsingItem )
			{
				m_TitleConect = "\u8BF7\u9009\u62E9\u4F7F\u7528\u5BF9\u8C61";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_5 ) && ( m_State == GS_ITEM )
					&& ( m_ItemIndex != -1 ) && m_UsingItem )
			{
				m_TitleConect = "\u7269\u54C1\u4F7F\u7528\u4E2D";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_4 ) && ( m_State == GS_SHOP ) )
			{
				m_TitleConect = "\u8D2D\u4E70\u5546\u54C1";
			} else if( ( m_UserFaceAni.getCurrentAni() == UI_ANI_5 ) && m_EnemyAction )
			{
				m_TitleConect = "\u654C\u4EBA\u884C\u52A8\u4E2D";
			}
		}
	}

	public void keyPressed( int keycode )
	{
		// Input is taken only while no action animation, enemy turn, script wait or shop payment
		// is pending.
		if( !m_Attacking && !m_EnemyAction && ( Instance.m_instance.smanager.waitcount <= 1 )
				&& !m_WaitShopSms )
		{
			int key = getGameAction( keycode );
			// Any exception in key handling is dropped and the key is ignored.
			try
			{
				switch( m_State )
				{
					case 0:
						switch( key )
						{
							// Confirm opens the action menu for a member who can act; others get a
							// message.
							case -6:
							case 23:
								Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
								if( c.control && !c.dead )
								{
									m_State = GS_SELECTACTION;
									m_CurAction = 0;
									m_UserFaceAni.SetAnimation( UI_ANI_1 );
								} else
								{
									m_TipStr = "\u65E0\u6CD5\u884C\u52A8\uFF01";
									m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
								}
								break;

							// Keys 19 and 20 cycle through all party slots with wrap-around, dead
							// ones included.
							case 19:
								m_ActionSpriteIndex--;
								if( m_ActionSpriteIndex < 0 )
									m_ActionSpriteIndex = m_ActorCount - 1;
								break;

							case 20:
								m_ActionSpriteIndex++;
								if( m_ActionSpriteIndex > ( m_ActorCount - 1 ) )
									m_ActionSpriteIndex = 0;
								break;
						}
						break;

					case 1:
						// Command 0 sits in the middle: keys 19, 20, 21 and 22 move from it to 3,
						// 2, 1 and 4, and from each outer command one key returns to 0.
						if( m_CurAction == 0 )
						{
							switch( key )
							{
								case 19:
									m_CurAction = 3;
									break;

								case 20:
									m_CurAction = 2;
									break;

								case 21:
									m_CurAction = 1;
									break;

								case 22:
									m_CurAction = 4;
									break;
							}
						} else if( m_CurAction == 1 )
						{
							switch( key )
							{
								case 19:
									m_CurAction = 3;
									break;

								case 20:
									m_CurAction = 2;
									break;

								case 22:
									m_CurAction = 0;
									break;
							}
						} else if( m_CurAction == 2 )
						{
							switch( key )
							{
								case 19:
									m_CurAction = 0;
									break;

								case 21:
									m_CurAction = 1;
									break;

								case 22:
									m_CurAction = 4;
									break;
							}
						} else if( m_CurAction == 3 )
						{
							switch( key )
							{
								case 20:
									m_CurAction = 0;
									break;

								case 21:
									m_CurAction = 1;
									break;

								case 22:
									m_CurAction = 4;
									break;
							}
						} else if( m_CurAction == 4 )
						{
							switch( key )
							{
								case 19:
									m_CurAction = 3;
									break;

								case 20:
									m_CurAction = 2;
									break;

								case 21:
									m_CurAction = 0;
									break;
							}
						}
						switch( key )
						{
							case -7:
								m_State = GS_SELECTACTOR;
								m_UserFaceAni.SetAnimation( UI_ANI_0 );
								break;

							case -6:
							case 23:
								// Attack starts on the first living enemy slot.
								if( m_CurAction == 0 )
								{
									for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
									{
										Character cc = (Character)m_Fighter.elementAt( j );
										if( !cc.dead )
										{
											m_TargetSpriteIndex = j - m_ActorCount;
											break;
										}
									}

									m_State = GS_ATTACK;
									m_UserFaceAni.SetAnimation( UI_ANI_0 );
								} else if( m_CurAction == 1 )
								{
									// Skill fills m_ObjectVec from the actor's skill ids and
									// resets the list window.
									m_State = GS_MAGIC;
									m_MagicIndex = -1;
									m_UserFaceAni.SetAnimation( UI_ANI_2 );
									Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
									Resource.getMagicVector( c.skill, m_ObjectVec, 0 );
									m_ItemShowIndex = 0;
									m_SmallCursorPos = 0;
								} else if( m_CurAction == 2 )
								{
									// Item fills m_ObjectVec with goods of types 0 to 7.
									m_State = GS_ITEM;
									m_UserFaceAni.SetAnimation( UI_ANI_3 );
									short itemicon[] = { 0, 1, 2, 3, 4, 5, 6, 7 };
									Resource.getGoodsVector( itemicon, m_ObjectVec, 0 );
									m_ItemShowIndex = 0;
									m_SmallCursorPos = 0;
									m_ItemIndex = -1;
								} else if( m_CurAction == 3 )
								{
									// Shop lists m_FightShop entries from index 1; entry 0 is the
									// money amount granted by a shop payment, and the first listed
									// row requests that payment.
									m_State = GS_SHOP;
									m_UserFaceAni.SetAnimation( UI_ANI_4 );
									m_ObjectVec.removeAllElements();
									for( int i = 1; i < Instance.m_instance.mainstage.m_FightShop.length; i++ )
										m_ObjectVec.addElement( Resource
												.getItem( Instance.m_instance.mainstage.m_FightShop[i] ) );

									m_ItemShowIndex = 0;
									m_SmallCursorPos = 0;
									m_ItemIndex = -1;
									m_SelectedShopItem = false;
								} else if( ( m_CurAction == 4 ) && m_FailToEnd )
								{
									m_State = GS_CHEAT_SMSKILLALL;
									m_SuccessSendmsg = true;
									m_SendSmsIndex = SMS_ALLKILL;
								}
								break;
						}
						break;

					case 2:
						switch( key )
						{
							case -7:
								m_State = GS_SELECTACTION;
								m_UserFaceAni.SetAnimation( UI_ANI_1 );
								break;

							case -6:
							case 23:
								// The chosen enemy must be alive and the actor idle; the actor
								// then stands ZHANDOUJULI to the right of that slot and attacks.
								Character target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex + m_ActorCount );
								if( target.dead )
								{
									m_TipStr = "\u65E0\u6548\u76EE\u6807\uFF01";
									m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
								} else
								{
									Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
									if( c.m_CurrentAction == FS_ACTORIDLE )
									{
										c.SetDrawPosition( m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 0] + ZHANDOUJULI,
												m_EnemyPos[m_EnemyCount - 1][( m_TargetSpriteIndex * 2 ) + 1] );
										c.SetState( FS_ACTORATTACK );
										c.control = false;
										m_AttackFrame = -1;
										m_FlashFrame = -1;
										m_Attacking = true;
									}
								}
								break;

							// Keys 19 and 20 cycle through enemy slots with wrap-around.
							case 19:
								m_TargetSpriteIndex--;
								if( m_TargetSpriteIndex < 0 )
									m_TargetSpriteIndex = m_EnemyCount - 1;
								break;

							case 20:
								m_TargetSpriteIndex++;
								if( m_TargetSpriteIndex > ( m_EnemyCount - 1 ) )
									m_TargetSpriteIndex = 0;
								break;
						}
						break;

					case 3:
						// Once a skill is chosen, the keys move its target: party indices for
						// kinds 20 and 22, enemy slots for kind 24, and nothing for group kinds.
						if( ( m_MagicIndex != -1 ) || m_UsingMagic )
						{
							if( ( m_MagicIndex != -1 ) && !m_UsingMagic )
							{
								Item magic = (Item)m_ObjectVec.elementAt( m_MagicIndex );
								Character c;
								if( ( magic.kind == 20 ) || ( magic.kind == 22 ) )
								{
									switch( key )
									{
										case 19:
											m_TargetSpriteIndex--;
											if( m_TargetSpriteIndex < 0 )
												m_TargetSpriteIndex = m_ActorCount - 1;
											break;

										case 20:
											m_TargetSpriteIndex++;
											if( m_TargetSpriteIndex > ( m_ActorCount - 1 ) )
												m_TargetSpriteIndex = 0;
											break;
									}
								} else if( magic.kind == 24 )
								{
									switch( key )
									{
										case 19:
											m_TargetSpriteIndex--;
											if( m_TargetSpriteIndex < 0 )
												m_TargetSpriteIndex = m_EnemyCount - 1;
											break;

										case 20:
											m_TargetSpriteIndex++;
											if( m_TargetSpriteIndex > ( m_EnemyCount - 1 ) )
												m_TargetSpriteIndex = 0;
											break;
									}
								}
								switch( key )
								{
									// Back returns to the skill list and resets the heads.
									case -7:
										m_MagicIndex = -1;
										m_UserFaceAni.SetAnimation( UI_ANI_2 );
										for( int j = 0; j < m_ActorCount; j++ )
											m_ActorHead[j].SetAnimation( UI_ANI_0 );

										break;

									case -6:
									case 23:
										// Casting deducts apply[2] from the value at 5 (passed
										// negative), starts the magic pose and loads the effect
										// named by apply[1].
										if( magic.kind != 24 )
										{
											c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
											c.set( 5, 0, -magic.apply[2], false );
											c.SetState( FS_ACTORMAGIC );
											c.control = false;
											m_AttackFrame = -1;
											m_FlashFrame = -1;
											m_Attacking = true;
											m_MagicAni = new Animation( "/ani/" + magic.apply[1] + ".sp2",
													"/ani/" + Tool.GetMappingSp2ToPng( String.valueOf( magic.apply[1] ) ), true );
											m_UsingMagic = true;
										} else
										{
											// Kind 24 additionally requires a living target enemy.
											Character target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex
													+ m_ActorCount );
											if( target.dead )
											{
												m_TipStr = "\u65E0\u6548\u76EE\u6807\uFF01";
												m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
											} else
											{
												c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
												c.set( 5, 0, -magic.apply[2], false );
												c.SetState( FS_ACTORMAGIC );
												c.control = false;
												m_AttackFrame = -1;
												m_FlashFrame = -1;
												m_Attacking = true;
												m_MagicAni = new Animation( "/ani/" + magic.apply[1] + ".sp2",
														"/ani/" + Tool.GetMappingSp2ToPng( String.valueOf( magic.apply[1] ) ), true );
												m_UsingMagic = true;
											}
										}
										break;
								}
							}
						} else
						{
							// With no skills, only the back key works.
							if( m_ObjectVec.size() == 0 )
							{
								switch( key )
								{
									case -7:
										m_UserFaceAni.SetAnimation( UI_ANI_1 );
										m_State = GS_SELECTACTION;
										break;
								}
								break;
							}
							switch( key )
							{
								case -7:
									m_UserFaceAni.SetAnimation( UI_ANI_1 );
									m_State = GS_SELECTACTION;
									break;

								case -6:
								case 23:
									Item item = (Item)m_ObjectVec.elementAt( m_SmallCursorPos + m_ItemShowIndex );
									Character c = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
									// A skill is refused when its cost exceeds the caster's
									// current value at 5.
									if( item.apply[2] > c.get( 5, 0 ) )
									{
										m_TipStr = "\u6CD5\u529B\u503C\u4E0D\u8DB3\uFF01";
										m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
									} else
									{
										m_MagicIndex = m_SmallCursorPos + m_ItemShowIndex;
										m_UserFaceAni.SetAnimation( UI_ANI_5 );
										for( int j = 0; j < m_ActorCount; j++ )
											m_ActorHead[j].SetAnimation( UI_ANI_1 );

										Item magic = (Item)m_ObjectVec.elementAt( m_MagicIndex );
										// The first target is the first living party member with
										// control for kinds 20 and 22, or the first living enemy
										// slot for kind 24.
										if( ( magic.kind == 20 ) || ( magic.kind == 22 ) )
										{
											for( int j = 0; j < m_ActorCount; j++ )
											{
												Character cc = (Character)m_Fighter.elementAt( j );
												if( cc.control && !cc.dead )
												{
													m_TargetSpriteIndex = j;
													break;
												}
											}

										} else if( magic.kind == 24 )
											for( int j = m_ActorCount; j < ( m_EnemyCount + m_ActorCount ); j++ )
											{
												Character cc = (Character)m_Fighter.elementAt( j );
												if( !cc.dead )
												{
													m_TargetSpriteIndex = j - m_ActorCount;
													break;
												}
											}

									}
									break;

								// Up scrolls the list when the cursor is on the top row of a
								// scrolled list, otherwise moves the cursor, never below row 0.
								case 19:
									if( ( m_SmallCursorPos == 0 ) && ( m_ItemShowIndex > 0 ) )
									{
										m_ItemShowIndex--;
									} else
									{
										m_SmallCursorPos--;
										m_SmallCursorPos = m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
									}
									m_InfoY = -20;
									break;

								case 20:
									// Here showline is the last visible row index: a box 80 pixels
									// tall gives 4 rows, so 3.
									int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
									int showline = ( rh / 20 ) - 1;
									if( ( m_SmallCursorPos == showline )
											&& ( ( m_ItemShowIndex + m_SmallCursorPos ) < ( m_ObjectVec.size() - 1 ) ) )
									{
										m_ItemShowIndex++;
									} else if( m_ObjectVec.size() > showline )
									{
										m_SmallCursorPos++;
										m_SmallCursorPos = m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
									} else
									{
										m_SmallCursorPos++;
										m_SmallCursorPos = m_SmallCursorPos > ( m_ObjectVec.size() - 1 ) ? m_ObjectVec
												.size() - 1
												: m_SmallCursorPos;
									}
									m_InfoY = -20;
									break;
							}
						}
						break;

					case 4:
						// Item targeting mirrors skills: kinds 0 and 2 cycle party indices, kind 4
						// enemy slots.
						if( ( m_ItemIndex != -1 ) || m_UsingItem )
						{
							if( ( m_ItemIndex != -1 ) && !m_UsingItem )
							{
								Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
								if( ( item.kind == 2 ) || ( item.kind == 0 ) )
								{
									switch( key )
									{
										case 19:
											m_TargetSpriteIndex--;
											if( m_TargetSpriteIndex < 0 )
												m_TargetSpriteIndex = m_ActorCount - 1;
											break;

										case 20:
											m_TargetSpriteIndex++;
											if( m_TargetSpriteIndex > ( m_ActorCount - 1 ) )
												m_TargetSpriteIndex = 0;
											break;
									}
								}
								if( item.kind == 4 )
								{
									switch( key )
									{
										case 19:
											m_TargetSpriteIndex--;
											if( m_TargetSpriteIndex < 0 )
												m_TargetSpriteIndex = m_EnemyCount - 1;
											break;

										case 20:
											m_TargetSpriteIndex++;
											if( m_TargetSpriteIndex > ( m_EnemyCount - 1 ) )
												m_TargetSpriteIndex = 0;
											break;
									}
								}
								switch( key )
								{
									case -7:
										m_ItemIndex = -1;
										m_UserFaceAni.SetAnimation( UI_ANI_3 );
										for( int j = 0; j < m_ActorCount; j++ )
											m_ActorHead[j].SetAnimation( UI_ANI_0 );

										m_ItemShowIndex = 0;
										m_SmallCursorPos = 0;
										break;

									case -6:
									case 23:
										Character target = (Character)m_Fighter.elementAt( m_TargetSpriteIndex );
										Character character = (Character)m_Fighter.elementAt( m_ActionSpriteIndex );
										Item item1 = (Item)m_ObjectVec.elementAt( m_ItemIndex );
										// Kinds 0 and 4 need a living target; kind 2 may revive it,
										// and the group kinds do not use it.
										if( target.dead && ( item1.kind == 0 || item1.kind == 4 ) )
										{
											m_TipStr = "\u65E0\u6548\u76EE\u6807\uFF01";
											m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
										} else
										{
											// A kind 0 item is refused when it would only restore
											// values already full: health-only at full health,
											// points-only at full points, or both when both are
											// full.
											if( ( target.get( 3, 0 ) >= target.get( 2, 3 ) )
													&& ( item1.apply[2] != 0 ) && ( item1.apply[3] == 0 )
													&& ( item1.kind == 0 ) )
											{
												m_TipStr = "\u65E0\u6CD5\u4F7F\u7528\uFF01";
												m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
											} else if( ( target.get( 5, 0 ) >= target.get( 4, 3 ) )
													&& ( item1.apply[2] == 0 ) && ( item1.apply[3] != 0 )
													&& ( item1.kind == 0 ) )
											{
												m_TipStr = "\u65E0\u6CD5\u4F7F\u7528\uFF01";
												m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
											} else if( ( target.get( 5, 0 ) >= target.get( 4, 3 ) )
													&& ( target.get( 3, 0 ) >= target.get( 2, 3 ) )
													&& ( item1.apply[2] != 0 ) && ( item1.apply[3] != 0 )
													&& ( item1.kind == 0 ) )
											{
												m_TipStr = "\u65E0\u6CD5\u4F7F\u7528\uFF01";
												m_ScriptObj.addElement( new String[] { "info", m_TipStr } );
											} else
											{
												m_UsingItem = true;
												m_AttackFrame = -1;
												m_FlashFrame = -1;
												m_Attacking = true;
												m_MagicAni = new Animation( "/ani/" + item1.apply[1] + ".sp2",
														"/ani/" + Tool.GetMappingSp2ToPng( String.valueOf( item1.apply[1] ) ), true );
												// The item is taken from the inventory as soon as
												// its effect starts, and the actor gives up control.
												Resource.setGoods( item1.index, -1 );
												character.control = false;
												break;
											}
											break;
										}
								}
							} else if( (m_ItemIndex != -1) )
							{
							}
						} else
						{
							if( m_ObjectVec.size() == 0 )
							{
								switch( key )
								{
									case -7:
										m_UserFaceAni.SetAnimation( UI_ANI_1 );
										m_State = GS_SELECTACTION;
										break;
								}
								break;
							}
							switch( key )
							{
								case -7:
									m_UserFaceAni.SetAnimation( UI_ANI_1 );
									m_State = GS_SELECTACTION;
									break;

								case -6:
								case 23:
									// Choosing an item targets the first living party member with
									// control for kinds 0 and 2.
									m_ItemIndex = m_ItemShowIndex + m_SmallCursorPos;
									Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
									if( ( item.kind == 0 ) || ( item.kind == 2 ) )
									{
										for( int j = 0; j < m_ActorCount; j++ )
										{
											Character cc = (Character)m_Fighter.elementAt( j );
											if( cc.control && !cc.dead )
											{
												m_TargetSpriteIndex = j;
												break;
											}
										}

									}
									m_UserFaceAni.SetAnimation( UI_ANI_5 );
									for( int j = 0; j < m_ActorCount; j++ )
										m_ActorHead[j].SetAnimation( UI_ANI_1 );

									break;

								case 19:
									if( ( m_SmallCursorPos == 0 ) && ( m_ItemShowIndex > 0 ) )
									{
										m_ItemShowIndex--;
									} else
									{
										m_SmallCursorPos--;
										m_SmallCursorPos = m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
									}
									m_InfoY = -20;
									break;

								case 20:
									int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
									int showline = ( rh / 20 ) - 1;
									// Down moves the cursor until the last visible row, then
									// scrolls while entries remain below.
									if( m_ObjectVec.size() > showline )
									{
										if( ( m_SmallCursorPos == showline )
												&& ( ( m_ItemShowIndex + m_SmallCursorPos ) < ( m_ObjectVec.size() - 1 ) ) )
										{
											m_ItemShowIndex++;
										} else
										{
											m_SmallCursorPos++;
											m_SmallCursorPos = m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
										}
									} else
									{
										m_SmallCursorPos++;
										m_SmallCursorPos = m_SmallCursorPos > ( m_ObjectVec.size() - 1 ) ? m_ObjectVec
												.size() - 1
												: m_SmallCursorPos;
									}
									m_InfoY = -20;
									break;
							}
						}
						break;

					case 5:
						if( !m_SelectedShopItem )
						{
							switch( key )
							{
								case -7:
									m_UserFaceAni.SetAnimation( UI_ANI_1 );
									m_State = GS_SELECTACTION;
									break;

								case -6:
								case 23:
									m_ItemIndex = m_ItemShowIndex + m_SmallCursorPos;
									// The first shop row requests the money payment instead of
									// opening the quantity dialog.
									if( m_ItemIndex == 0 )
									{
										m_SendSmsIndex = SMS_MONEY;
										m_SuccessSendmsg = true;
										m_WaitShopSms = true;
									} else
									{
										m_SelectedShopItem = true;
										m_BuyCursorPos = 0;
									}
									break;

								case 19:
									if( ( m_SmallCursorPos == 0 ) && ( m_ItemShowIndex > 0 ) )
									{
										m_ItemShowIndex--;
									} else
									{
										m_SmallCursorPos--;
										m_SmallCursorPos = m_SmallCursorPos < 0 ? 0 : m_SmallCursorPos;
									}
									break;

								case 20:
									int rh = m_UserFaceAni.getCollidesHeight( m_UserFaceAni.getSequenceFrame(), 0 );
									int showline = ( rh / 20 ) - 1;
									if( ( m_SmallCursorPos == showline )
											&& ( ( m_ItemShowIndex + m_SmallCursorPos ) < ( m_ObjectVec.size() - 1 ) ) )
									{
										m_ItemShowIndex++;
									} else if( m_ObjectVec.size() > showline )
									{
										m_SmallCursorPos++;
										m_SmallCursorPos = m_SmallCursorPos > showline ? showline : m_SmallCursorPos;
									} else
									{
										m_SmallCursorPos++;
										m_SmallCursorPos = m_SmallCursorPos > ( m_ObjectVec.size() - 1 ) ? m_ObjectVec
												.size() - 1
												: m_SmallCursorPos;
									}
									break;
							}
						} else
						{
							switch( key )
							{
								case -7:
									m_SelectedShopItem = false;
									break;

								case -6:
								case 23:
									Item item = (Item)m_ObjectVec.elementAt( m_ItemIndex );
									int price[] = new int[3];
									price[0] = item.price;
									price[1] = item.price * 3;
									price[2] = item.price * 10;
									int count[] = new int[3];
									count[0] = 1;
									count[1] = 3;
									count[2] = 10;
									// Too little money for the chosen quantity also requests the
									// money payment.
									if( Instance.m_instance.smanager.money < price[m_BuyCursorPos] )
									{
										m_SendSmsIndex = SMS_MONEY;
										m_SuccessSendmsg = true;
										m_WaitShopSms = true;
									} else
									{
										// When findGoods reports the item at 99, a message is
										// shown and the dialog stays open.
										if( Resource.findGoods( item.index, 99 ) )
										{
											m_ScriptObj
													.addElement( new String[] {
															"info",
															"\u7269\u54C1\u5DF2\u6EE1\uFF01", "30", "1" } );
											break;
										}
										// Buying charges the total for 1, 3 or 10 pieces and
										// closes the dialog.
										Instance.m_instance.smanager.money -=price[m_BuyCursorPos] ;
										Resource.setGoods( item.index, count[m_BuyCursorPos] );
										m_SelectedShopItem = false;
									}
									break;

								case 19:
									m_BuyCursorPos--;
									// The quantity cursor stays between 0 and 2.
									m_BuyCursorPos = m_BuyCursorPos < 0 ? 0 : m_BuyCursorPos;
									break;

								case 20:
									m_BuyCursorPos++;
									m_BuyCursorPos = m_BuyCursorPos > 2 ? 2 : m_BuyCursorPos;
									break;
							}
						}
						break;
				}
			} catch( Exception e )
			{
			}
		}
	}

	public void keyReleased( int keycode )
	{
		switch( m_State )
		{
		}
	}

	public void pointerPressed( int x, int y )
	{
	}

	public void pointerReleased( int x, int y )
	{
	}

	/**
	 * Each number waits until SkipedFrame reaches BeginFrame, then is drawn 20 pixels left of its
	 * point and moved along TrackLine_1; a BeginFrame of 8 keeps it hidden for the first 7 calls.
	 */
	private void drawStateNum( Graphics g )
	{
		for( int i = 0; i < m_FightNumber.size(); i++ )
		{
			StateNumStruct tmp = (StateNumStruct)m_FightNumber.elementAt( i );
			tmp.SkipedFrame++;
			if( tmp.SkipedFrame >= tmp.BeginFrame )
			{
				if( tmp.Type == 0 )
					Tool.drawNumber( g, m_DamageNumber, tmp.DrawX - 20, tmp.DrawY, tmp.Num, true, true );
				else if( tmp.Type == 1 )
					Tool.drawNumber( g, m_MagicNumber, tmp.DrawX - 20, tmp.DrawY, tmp.Num, true, true );
				tmp.DrawX += TrackLine_1[tmp.Times][0];
				tmp.DrawY += TrackLine_1[tmp.Times][1];
				tmp.Times++;
				if( tmp.Times >= TrackLine_1.length )
				{
					// After removal the index steps back so the next entry is not skipped.
					m_FightNumber.removeElementAt( i );
					i--;
					continue;
				}
			}
		}

	}

	/**
	 * Runs the front command of m_ScriptObj when the script manager is not waiting, matching its
	 * name by hashCode against the four known names.
	 */
	private void ScriptAcion()
	{
		int Index = -1;
		if( ( Instance.m_instance.smanager.waitcount <= 1 ) && ( m_ScriptObj.size() > 0 ) )
		{
			String cmd[] = (String[])m_ScriptObj.elementAt( 0 );
			m_ScriptObj.removeElementAt( 0 );
			int ScriptIndex[][] = { { "info".hashCode(), 0 }, { "ChangeGS".hashCode(), 1 }, { "ExitFight".hashCode(), 2 }, { "ptext".hashCode(), 3 } };
			for( int i = 0; i < ScriptIndex.length; i++ )
				if( cmd[0].hashCode() == ScriptIndex[i][0] )
				{
					Index = ScriptIndex[i][1];
					break;
				}

			switch( Index )
			{
				case 0:
					// An "info" command with two parts shows plain text; three parts add a numeric
					// argument; four parts also choose the mode, where a fourth value of 1 selects
					// -1 and anything else -2.
					if( cmd.length <= 2 )
					{
						Instance.m_instance.smanager.cmdText( -1, cmd[1], null, true );
						break;
					}
					if( cmd.length <= 3 )
					{
						Instance.m_instance.smanager.cmdText( -2, cmd[1], null, true, Tool.parseInt( cmd[2] ) );
						break;
					}
					if( cmd.length <= 4 )
						Instance.m_instance.smanager.cmdText( Tool.parseInt( cmd[3] ) != 1 ? -2 : -1, cmd[1], null, true,
								Tool.parseInt( cmd[2] ) );

					break;

				case 1:
					// ChangeGS sets the state directly through GS_STATE.
					m_State = GS_STATE[Integer.parseInt( cmd[1] )];
					break;

				case 2:
					// ExitFight lowers the wait count and switches to stage 4.
					Instance.m_instance.smanager.waitcount--;
					Instance.m_instance.smanager.cmdSetStage( 4, 0 );
					break;

				case 3:
					Instance.m_instance.smanager.cmdPtext( cmd );
					break;
			}
		}
	}

	/**
	 * Message indices for payment requests: 20 is also used literally on defeat, 21 for shop money
	 * and 22 for GS_CHEAT_SMSKILLALL.
	 */
	private static final int SMS_REBORN = 20;
	private static final int SMS_MONEY = 21;
	private static final int SMS_ALLKILL = 22;

	/**
	 * One floating number: value, position, digit set (0 damage, 1 magic), step along TrackLine_1
	 * in Times, and a start delay in frames compared with SkipedFrame.
	 */
	public class StateNumStruct
	{

		public int Num;
		public int DrawX;
		public int DrawY;
		public byte Type;
		public byte Times;
		public byte Speed;
		public byte BeginFrame;
		public byte SkipedFrame;

		/**
		 * SkipedFrame starts at 0, and drawStateNum raises it by one per frame.
		 */
		public StateNumStruct( int num, int x, int y, byte type, byte speed, byte times, byte beginframe )
		{
			Num = num;
			DrawX = x;
			DrawY = y;
			Type = type;
			Times = times;
			Speed = speed;
			BeginFrame = beginframe;
		}
	}

}
