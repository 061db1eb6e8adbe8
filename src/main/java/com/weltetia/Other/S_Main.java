/*
 * Runs the map-walking stage of the game. loadScene reads a scene record and a map file into tile
 * layers, a block layer, animated-tile data, monster tables, place events and sprites, with the
 * player sprite last at index 0. Each tick, Process advances tile animations and sprites and moves
 * the camera (screenx/screeny), and checkEnterFight counts steps down to a random encounter. paint
 * alternates between two off-screen buffers, scrolls the previous frame and redraws only the
 * exposed edges, then adds sprites, the upper layer, overlays and touch buttons, which
 * pointerPressed hit-tests. CreateResource must run before paint, because paint reads buffer and
 * bg without null checks.
 */
package com.weltetia.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.io.DataInputStream;
import java.util.Vector;

public class S_Main extends Framework implements IStageDraw
{

	/**
	 * Step of the confirmation sequence run by Process: 1 shows the question, 2 waits for the
	 * answer, 3 sends the message, and 0 means idle with normal world updates.
	 */
	public int bsendCheatMsg;

	public boolean lock_systemmenu = false;

	public String mapimage = null;
	public boolean m_isWideScreen = false;
	public boolean m_isAlphaDraw = false;
	public boolean m_isMask = false;
	/**
	 * Size in tiles of the uncovered window that paint leaves around the locked sprite when
	 * m_isMask is set.
	 */
	public int mask_block = 2;
	public int[] m_FightShop = null;
	
	private BaseImage m_gold;

	/**
	 * Pixel position of the map's top-left corner on screen. move keeps it between screen size
	 * minus map size and zero, or centred when the map is smaller than the screen.
	 */
	public int screenx, screeny;

	/**
	 * Visible tile range computed by paint: start column and row (inclusive) and end column and
	 * row (exclusive), shared with drawMap and drawAniMap.
	 */
	private int xs, ys, xe, ye;

	public int mapwidth, mapheight, maplayer;

	/**
	 * Row-major layers of mapwidth * mapheight bytes. A negative entry in a drawn layer refers to
	 * an animated tile, aniblock[-k], when animations exist.
	 */
	public byte[] mapinfo_low, mapinfo_high, mapblock;

	/**
	 * One byte array per animated tile: element 0 is the frame delay in ticks and the remaining
	 * elements are the tile indices it cycles through.
	 */
	private Queue anivector = new Queue();

	/**
	 * Current tile for each animation, at index i + 1 for anivector entry i. Index 0 is never
	 * written, so a map value of -1 selects the first animation.
	 */
	public byte[] aniblock;

	/**
	 * Encounter tables laid out as a leading value followed by (monster id, weight) pairs: ids at
	 * odd indices, weights at the following even ones. curmonster is the table chosen at the last
	 * encounter check.
	 */
	public short[] monster, curmonster;

	/**
	 * Running weight totals built from curmonster, one per (id, weight) pair.
	 */
	private byte[] appear;

	public Vector eventplace;

	/**
	 * Image keys currently held for this scene; loadScene releases those the next scene doesn't
	 * list.
	 */
	public Vector useimage = new Vector();

	public Vector spritelist = new Vector();

	private Vector sort = new Vector();
	
	/**
	 * Two screen-sized images used in turn. frame selects the one being drawn, and the other keeps
	 * the previous frame for scrolling reuse.
	 */
	public Image buffer[] = null;
	public Graphics bg[] = null;
	/**
	 * When true, paint redraws the whole lower layer instead of shifting the previous frame.
	 */
	public boolean redraw = true;
	private int frame = 0;
	
	private Sprite locksprite;

	private boolean locktoposition;

	/**
	 * Camera-lock target and step size for lockPosition. oldx/oldy hold the remaining distance
	 * from the previous step to detect a stall, and bx/by hold the camera position before the last
	 * move.
	 */
	private int locktox, locktoy, lockstep, oldx, oldy, bx, by;

	private Image systemBtn;
	private Image cheatmodeBtn;

	private Image trigger_shenjie_btn;
	private Image trigger_yufeng_btn;

	/**
	 * Tick counter driving tile animation in Process; checkEnterFight also assigns it the monster
	 * list length.
	 */
	private int count;
	/**
	 * Set when curmonster changed, so createAppear must rebuild appear.
	 */
	private boolean update_monster = true;

	public BaseImage imgMask;

	/**
	 * Buffers and their Graphics are created only while buffer is null, so they survive when
	 * ReleaseResource keeps them. All four buttons reload if any one is missing. Failures are
	 * printed and leave the fields as they were.
	 */
	public void CreateResource()
	{
		try
		{
			bsendCheatMsg =0;
			m_gold = Resource.getImage("system_12");
			if (buffer == null)
			{
				buffer = new Image[2];
				buffer[0] = Image.createImage(Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				buffer[1] = Image.createImage(Info.SCREEN_WIDTH,
						Info.SCREEN_HEIGHT);
				bg = new Graphics[2];
				bg[0] = buffer[0].getGraphics();
				bg[1] = buffer[1].getGraphics();
			}
			if (systemBtn == null || cheatmodeBtn==null
					|| trigger_shenjie_btn == null || trigger_yufeng_btn==null)
			{
				systemBtn = Image.createImage("/button/system.png");
				cheatmodeBtn = Image.createImage("/button/cheatmode.png");
				trigger_shenjie_btn = Manager.createImage("/button/trigger_shenjie.png");
				trigger_yufeng_btn = Manager.createImage("/button/trigger_yufeng.png");
			}
			if(mapimage!=null)Resource.appendImage(mapimage, Info.TILED_SIZE, Info.TILED_SIZE);
			redraw=true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void ReleaseResource()
	{
		// When the next stage is 2 or 3, nothing is released, so the next CreateResource finds
		// buffer non-null and reuses the scene images.
		if (Instance.m_instance.smanager.m_nextstage != 3
				&& Instance.m_instance.smanager.m_nextstage != 2)
		{
			Resource.removeImage(mapimage);
			buffer = null;
			bg = null;						
			trigger_shenjie_btn = null;
			trigger_yufeng_btn = null;		
			System.gc();
		}

	}

	public void setSpriteVisible(int nindex, boolean visible)
	{
		// nindex must match a sprite in spritelist; getSprite returns null otherwise.
		getSprite(nindex).visible = visible;

	}

	/**
	 * appear[i] is the sum of weights up to pair i. For example, curmonster {5, 11, 30, 12, 50,
	 * 13, 20} gives appear {30, 80, 100}. The total is stored in a byte, so it stays correct only
	 * up to 127. Nothing is rebuilt while update_monster is false.
	 */
	public void createAppear()
	{
		if (update_monster)
		{
			appear = null;
			appear = new byte[curmonster.length / 2];
			int total = 0;
			for (int i = 0; i < curmonster.length / 2; i++)
			{
				appear[i] = (byte) (curmonster[i * 2 + 2] + total);
				total = appear[i];
			}
		}
	}

	public int index;

	public short[] noplace;
	
	public int fightcount;
	public boolean cansave;
	
	public Object beforecommand[];

	/**
	 * The previous scene's sprites, events, layers and area tables are dropped first. The stream
	 * then supplies, in order: map picture index, map data index, monster table, save flag, place
	 * events, commands, sprite records, and finally the player sprite built from scene-manager
	 * state. Errors are reported through Tool.Error and stop loading partway.
	 */
	public void loadScene(DataInputStream infile, int index_sprite, int spritex,
			int spritey, int scrnx, int scrny, int dir)
	{
		// Read before spritelist is cleared, so the player keeps its animation offset across the
		// scene change.
		Sprite mainsprite = Instance.m_instance.mainstage.getSprite(0);
		try
		{
			int action = 0;
			if (mainsprite != null)
				action = mainsprite.ani_off;

			Instance.m_instance.smanager.extend.end(-1);

			if (spritelist != null)
				spritelist.removeAllElements();
			if (anivector != null)
				anivector.clear();
			if(eventplace!=null)
				{
				eventplace.removeAllElements();
				eventplace=null;
				beforecommand=null;
				}
			mapblock = null;
			mapinfo_high = null;
			mapinfo_low = null;
			aniblock = null;
			curmonster = null;
			monster = null;
			// Clears the area/monster-table pairs from the previous scene, which checkEnterFight
			// reads.
			for (int i = 0; i < 40; i++)
				Instance.m_instance.smanager.m_monsterList[i] = null;

			System.gc();

			index = index_sprite;
			Vector needimage = new Vector();

			// The stream field order is fixed; each read below must match the scene file layout.
			int index_tmp = infile.readUnsignedShort();

			mapimage = "mappic_" + index_tmp;

			needimage.addElement(mapimage);

			index_tmp = infile.readUnsignedShort();

			{
				// loadMap reads from Tool.filestream after openStream with this map index, and the
				// field is cleared after use.
				Tool.openStream("/mapdata", index_tmp);
				this.loadMap(Tool.filestream);
				Tool.filestream = null;

			}
			monster = Tool.readShortArray(infile);
			cansave=infile.readBoolean();
			if (eventplace != null)
			{
				eventplace.removeAllElements();
				eventplace = null;
			}
			eventplace = new Vector();
			readPlaceEvent(infile, eventplace);

			beforecommand = Tool.readCommandArray(infile);

			int spritecount = infile.readInt();
			// noplace gets the start x,y of each scene sprite, in read order, as pairs.
			noplace = null;
			if (spritecount > 0)
				noplace = new short[spritecount * 2];
			for (int i = 0; i < spritecount; i++)
			{
				// Per-sprite record order: index, name, x, y, turn, state, two speeds, animation,
				// image, control name, command queue, npc id, command array.
				byte index = infile.readByte();
				String name = Tool.readString(infile);
				short x = infile.readShort();
				noplace[i * 2] = x;
				short y = infile.readShort();
				noplace[i * 2 + 1] = y;
				byte turn = infile.readByte();
				byte state = infile.readByte();
				byte cspeed = infile.readByte();
				byte aspeed = infile.readByte();
				String animation = Tool.readString(infile);
				String image = "sprite_" + Tool.readString(infile);
				needimage.addElement(image);
				Control control = Resource.getControl(Tool.readString(infile));
				Queue serial = Tool.readCommandQueue(infile);
				int npcid = infile.readByte();
				Object command[] = Tool.readCommandArray(infile);
				Sprite sprite = new Sprite(index, name, x, y, turn, state,
						cspeed, aspeed, animation, image, control, serial,
						(byte) npcid, command, Info.SPRITE_WIDTH, (byte) 0);
				// Each sprite gets the map size and block layer to test movement against.
				sprite.setMap(mapwidth, mapheight, mapblock);
				spritelist.addElement(sprite);
			}

			// The player image key is listed as needed so the release pass below keeps it.
			if (Instance.m_instance.smanager.imagekey != null)
				needimage.addElement(Instance.m_instance.smanager.imagekey);
			// The player is always index 0 with the "manual" control, placed at spritex/spritey
			// with the given facing.
			Sprite sprite = new Sprite(0,
					((Character) Instance.m_instance.smanager.playerarray.elementAt(0)).name, spritex,
					spritey, (byte) dir, (byte) action, Instance.m_instance.smanager.speed,
					(byte) 2, Instance.m_instance.smanager.aniName,
					Instance.m_instance.smanager.imagekey, Resource
							.getControl("manual"), null, (byte) 0, null,
					Info.SPRITE_WIDTH, Tool.m_HeroHeight);
			
			sprite.setMap(mapwidth, mapheight, (short) scrnx, (short) scrny,
					mapblock);
		
			sprite.ani_off = (byte) action;
			
			spritelist.addElement(sprite);
			// The camera follows the player from here on, and centerToSprite places it at once.
			lockSprite(sprite);
			centerToSprite();
			infile.close();

			// drop images the new scene no longer needs
			for (int i = 0; i < useimage.size(); i++)
			{
				if (needimage.indexOf(useimage.elementAt(i)) == -1)
				{
					Resource.removeImage((String) useimage.elementAt(i));
					// Decrementing i keeps the next element from being skipped after removal.
					useimage.removeElementAt(i--);
				}
			}
			System.gc();
			for (int i = 0; i < needimage.size(); i++)
			{
				String image = (String) needimage.elementAt(i);
				// Map pictures are sliced into TILED_SIZE tiles again on each load.
				if(image.indexOf("mappic")>-1)
					Resource.appendImage(image, Info.TILED_SIZE, Info.TILED_SIZE);
				if (useimage.indexOf(image) == -1)
					useimage.addElement(image);
			}
			needimage.removeAllElements();
			// A new scene restarts the encounter countdown.
			setBefall();
			redraw=true;
			frame=0;
			// paint draws into buffer 0 with a full redraw next.
			if(bg!=null)bg[frame].setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		}
		catch (Exception e)
		{
			Tool.Error("loadScene:" + e);
		}
	}

	/**
	 * Format: int width, int height, byte layer count, lower layer, upper layer only when the
	 * count exceeds 2, block layer, byte animation count, then each animation as a byte n followed
	 * by n + 1 bytes. With no animations, aniblock stays null. Errors are ignored and leave
	 * whatever arrays were filled.
	 */
	private void loadMap(DataInputStream infile)
	{

		try
		{
			mapwidth = infile.readInt();
			mapheight = infile.readInt();
			maplayer = infile.readByte();
			int size = mapwidth * mapheight;
			mapinfo_low = new byte[size];
			infile.readFully(mapinfo_low, 0, mapwidth * mapheight);
			if (maplayer > 2)
			{
				mapinfo_high = new byte[size];
				infile.readFully(mapinfo_high, 0, mapwidth * mapheight);
			}
			mapblock = new byte[size];
			infile.readFully(mapblock, 0, mapwidth * mapheight);
			byte anisize = infile.readByte();
			if (anisize > 0)
			{
				anivector.clear();
				aniblock = new byte[anisize + 1];
				for (int i = 0; i < anisize; i++)
				{
					byte[] ani = new byte[infile.readByte() + 1];
					for (int j = 0; j < ani.length; j++)
						ani[j] = infile.readByte();
					anivector.push(ani);
				}
			}
			infile.close();
			System.gc();
		}
		catch (Exception e)
		{
		}
	}

	private void readPlaceEvent(DataInputStream infile, Vector events)
	{
		// The whole event table is one string that Tool.addPlaceEvent parses into events.
		Tool.addPlaceEvent(Tool.readString(infile), events);
	}

	/**
	 * Events are tried in list order, and the first non-null result from checkPlace is returned;
	 * null when there are no events or none match.
	 */
	public Object[] checkPlaceEvent(int x, int y)
	{
		if (eventplace != null)
		{
			 int nlen = eventplace.size();
			for (int i = 0; i < nlen; i++)
			{
				Object object[] = ((PlaceEvent) eventplace.elementAt(i))
						.checkPlace(x, y);
				if (object != null)
					return object;
			}
		}
		return null;
	}

	public void setPlayerImage(String imagename)
	{
	}

	/**
	 * Steps until the next encounter: Tool.getRandom(MAX_BELLSTEP) plus MIN_BELLSTEP.
	 */
	public void setBefall()
	{
		fightcount = Tool.getRandom(Tool.MAX_BELLSTEP);
		fightcount += Tool.MIN_BELLSTEP;
	}

	public void lockSprite(Sprite sprite)
	{
		locksprite = sprite;
	}

	/**
	 * A new request is ignored while one is active. waitcount is raised here and lowered by
	 * Process when centerToPosition reports arrival, so each accepted call is balanced.
	 */
	public void lockPosition(int x, int y, int step)
	{
		if (!locktoposition)
		{
			locktox = x;
			locktoy = y;
			lockstep = step;
			locksprite = null;
			locktoposition = true;
			Instance.m_instance.smanager.waitcount++;
		}
	}

	public void appendSprite(Sprite sprite)
	{
		// Null and duplicate sprites are ignored.
		if (sprite != null && spritelist.indexOf(sprite) < 0)
			spritelist.addElement(sprite);
	}

	/**
	 * If another sprite with a different index uses the same animation name, only this sprite's
	 * animation reference is dropped, so the shared data stays loaded. Otherwise the sprite
	 * releases it. restoreMap runs before the sprite leaves the list.
	 */
	public void removeSprite(int nindex)
	{
		Sprite sprite = getSprite(nindex);
		if (sprite != null)
		{
			boolean BisSame = false;
			for (int i = 0, N = spritelist.size(); i < N; i++)
			{
				Sprite tempsprite = (Sprite) spritelist.elementAt(i);
				if (tempsprite.index != sprite.index)
				{
					if (tempsprite.m_AniName.equals(sprite.m_AniName))
					{
						BisSame = true;
						break;
					}
				}
			}
			if (sprite != null)
			{
				sprite.restoreMap();
				// keep the shared animation resources if another sprite still uses them
				if (false == BisSame)
				{
					sprite.Release();
				}
				else
				{
					sprite.animation = null;
				}
				System.out.println(spritelist.indexOf(sprite));
				spritelist.removeElementAt(spritelist.indexOf(sprite));
			}
		}
	}

	public Character getCharacter(int pindex)
	{
		int len = Instance.m_instance.smanager.playerarray.size();
		for (int i = 0; i < len; i++)
		{
			Character player = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			// The first party member with a matching pindex is returned; null if none.
			if (player.pindex == pindex)
				return player;
		}
		return null;
	}

	public int getCharacterLevel(int pindex)
	{
		int len = Instance.m_instance.smanager.playerarray.size();
		for (int i = 0; i < len; i++)
		{
			Character player = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (player.pindex == pindex)
				return player.get(0, 0);
		}
		return 0;
	}

	public boolean getCharacterMagic(int pindex, int magicid)
	{
		int len = Instance.m_instance.smanager.playerarray.size();
		for (int i = 0; i < len; i++)
		{
			Character player = (Character) Instance.m_instance.smanager.playerarray
					.elementAt(i);
			if (player.pindex == pindex)
			{
				// Members without skills are skipped rather than ending the search.
				if (player.skill == null)
					continue;
				for (int j = 0; j < player.skill.length; j++)
				{
					if (player.skill[j] == magicid)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first sprite with that index, or null when none matches or the list is null.
	 */
	public Sprite getSprite(int nindex)
	{
		if(spritelist!=null)
		{
		for (int i = 0; i < spritelist.size(); i++)
		{
			Sprite sprite = (Sprite) spritelist.elementAt(i);
			if (sprite.index == nindex)
			{
				return sprite;
			}
		}
		}
		return null;
	}

	public void enableControl(boolean type)
	{
		for (int i = 0; i < spritelist.size(); i++)
			((Sprite) spritelist.elementAt(i)).cancontrol = type;
	}

	/**
	 * Does nothing while fighting is disabled, and Tool.NotFightStep steps are used up first. The
	 * test uses the value before decrement, so fightcount 2 triggers on the fourth call (2, 1, 0,
	 * then -1).
	 */
	public void checkEnterFight()
	{
		if (!Instance.m_instance.smanager.canfight)
			return;
		if (Tool.NotFightStep > 0)
		{
			Tool.NotFightStep--;
			return;
		}
		if (fightcount-- < 0)
		{

			setBefall();
			// m_monsterList holds pairs: an area {x1, y1, x2, y2} at an even index and its monster
			// table at the next odd index. The first area containing the locked sprite's cx/cy,
			// edges included, wins; otherwise the scene table is used.
			count = Instance.m_instance.smanager.m_monsterList.length;

			// pick the monster table of the area the player stands in
			short[] mons = this.monster;
			if (count > 0)
			{
				for (int i = 0; i < count / 2; i++)
				{
					if (Instance.m_instance.smanager.m_monsterList[i * 2] != null)
					{
						short area[] = (short[]) Instance.m_instance.smanager.m_monsterList[i * 2];
						if (locksprite.cx >= area[0]
								&& locksprite.cy >= area[1]
								&& locksprite.cx <= area[2]
								&& locksprite.cy <= area[3])
						{
							mons = (short[]) Instance.m_instance.smanager.m_monsterList[i * 2 + 1];
							break;
						}
					}
				}
			}
			
			// The same array reference means appear is still valid and is not rebuilt.
			if (curmonster == mons)
				 update_monster = false;
			else
			{
				curmonster = mons;
				 update_monster = true;
			}
			if (curmonster != null)
			{
				createAppear();
				// More monsters shrink the roll range (1 gives 100, 2 gives 80, 3 gives 60),
				// favouring entries with lower running totals.
				int userCount = Tool.getRandom(3)+1;

				int N = appear.length;
				int countblock[] = new int[appear.length + 1];
				int probability = 120 - userCount * 20;

				// Command layout: "fight", "1", "1", the table's leading value, the monster count,
				// then one monster id per monster.
				String cmd[] = new String[5 + userCount];
				cmd[0] = "fight";
				cmd[1] = "1";
				cmd[2] = "1";

				cmd[3] = String.valueOf(curmonster[0]);
				cmd[4] = String.valueOf(userCount);

				for( int i = 0; i < userCount; ++i )
				{
					int roll = Tool.getRandom(probability);
					int found = 0;
					// Every entry whose running total exceeds the roll is a candidate, and one is
					// picked at random. With appear {30, 80, 100} and roll 50, entries 1 and 2
					// qualify. With no candidate, countblock[0] is read as it stands.
					for (int k = 0; k < N; ++k)
					{
						if (roll < appear[k])
							countblock[found++] = k;
					}
					int index = found > 1 ? Tool.getRandom(found) : 0;
					cmd[5 + i] = String.valueOf(curmonster[countblock[index] * 2 + 1]);
				}
				countblock = null;

				Input.clear();
				Instance.m_instance.smanager.appendCommand(cmd, false);
			}
		}
	}

	/**
	 * Shifts the camera by x,y after saving the old position in bx/by. For example, a
	 * 480-pixel-wide map on a 240-pixel screen keeps screenx between -240 and 0; a map no wider
	 * than the screen is centred and ignores x.
	 */
	private void move(int x, int y)
	{
		final int t = Info.TILED_SIZE;
		final int w = Info.SCREEN_WIDTH, h = Info.SCREEN_HEIGHT;
		bx = screenx;
		by = screeny;

		int m = mapwidth * t;
		if (m <= w)
			screenx = (w - m) / 2;
		else
		{
			screenx += x;
			if (screenx > 0)
				screenx = 0;
			if (screenx + m < w)
				screenx = w - m;
		}

		int n = mapheight * t;
		if (n <= h)
			screeny = (h - n) / 2;
		else
		{
			screeny += y;
			if (screeny > 0)
				screeny = 0;
			if (screeny + n < h)
				screeny = h - n;
		}
	}

	private void centerToSprite()
	{
		// The distance needed to bring the sprite's offset, less 12 horizontally and half of
		// Tool.m_HeroHeight vertically, to the screen centre, applied at once.
		int x = Info.SCREEN_WIDTH / 2 - screenx - locksprite.offsetx - 12;
		int y = Info.SCREEN_HEIGHT / 2 - screeny - locksprite.offsety - Tool.m_HeroHeight/2;

		move(x, y);
	}

	/**
	 * Returns true when the target is reached. With lockstep > 0, it moves at most lockstep pixels
	 * along the longer axis and scales the other axis. For example, x 40, y 10, step 8 gives m 8,
	 * n 2. It also stops when the distance is unchanged, as when clamped at a map edge. With
	 * lockstep 0 it jumps.
	 */
	private boolean centerToPosition()
	{
		int x = Info.SCREEN_WIDTH / 2 - screenx - locktox;
		int y = Info.SCREEN_HEIGHT / 2 - screeny - locktoy;
		boolean tmp = false;
		if (lockstep > 0)
		{
			// This check also keeps the divisions below from dividing by zero: if x is 0 while |x|
			// >= |y|, y is 0 too.
			if ((oldx == x && oldy == y) || (x == 0 && y == 0))
				tmp = true;
			else
			{
				int m, n;
				if (Math.abs(x) >= Math.abs(y))
				{
					if (Math.abs(x) > lockstep)
						m = Tool.getSign(x) * lockstep;
					else
						m = x;

					n = y * m / x;
				}
				else
				{
					if (Math.abs(y) > lockstep)
						n = Tool.getSign(y) * lockstep;
					else
						n = y;

					m = x * n / y;
				}
				move(m, n);
				oldx = x;
				oldy = y;
			}
		}
		else
		{
			move(x, y);
			tmp = true;
		}
		return tmp;
	}

	/**
	 * Layer 0 writes the lower layer and also paints a positive tile straight into the current
	 * buffer, which needs bg. Layer 1 writes the upper layer, and any other value writes the block
	 * layer. redraw forces a full repaint next frame.
	 */
	public void setMap(int layer, int x, int y, int value)
	{
		byte map[];
		switch (layer)
		{
		case 0:
			map = mapinfo_low;
			if (value > 0)
			{
				int tx = screenx + x * Info.TILED_SIZE ;
				int ty = screeny + y * Info.TILED_SIZE ;
				Resource.getImage(mapimage).paint(bg[frame], value, tx, ty);
			}
			break;
		case 1:
			map = mapinfo_high;
			break;
		default:
			map = mapblock;
		}
		map[mapwidth * y + x] = (byte) value;
		redraw = true;
	}
	
	/**
	 * Draws one row (horizontal) or column of the lower layer from index ms to me - 1. Only
	 * positive tiles are painted, and animated tiles are left to drawAniMap.
	 */
	private void drawRowMap(Graphics g, BaseImage image, boolean horizontal, int ms, int me, int mi)
	{
		
		int j = mi * Info.TILED_SIZE;
		for (int i = ms; i < me;i++)
		{
			if (horizontal)
			{
				int k = mapinfo_low[mapwidth * mi + i];
				k = changeMapData(k);
				if (k > 0) image.paint(g, k, screenx + i * Info.TILED_SIZE, screeny
						+ j);
			}
			else
			{
				int k = mapinfo_low[mapwidth * i + mi];
				k = changeMapData(k);
				if (k > 0) image.paint(g, k, screenx + j, screeny + i
						* Info.TILED_SIZE);
			}
		}
	}

	/**
	 * Paints the current frame of each animated tile in the visible range, on top of whatever the
	 * buffer holds.
	 */
	private void drawAniMap(Graphics g, BaseImage image, byte[] map)
	{
		int k;
		int n = xs * Info.TILED_SIZE;
		int ty = screeny + ys * Info.TILED_SIZE;
		for (int i = ys; i < ye; i++)
		{
			int tx = screenx + n;
			int m = i * mapwidth;
			for (int j = xs; j < xe; j++)
			{
				k = map[m + j];
				if (k < 0 && aniblock != null)
					image.paint(g, aniblock[-k], tx, ty);
				tx += Info.TILED_SIZE;
			}
			ty += Info.TILED_SIZE;
		}
	}

	/**
	 * Type 0 is used for the lower layer into the buffer, and type 1 for the upper layer straight
	 * onto the screen after sprites.
	 */
	private void drawMap(Graphics g, BaseImage image, byte[] map, int type)
	{
		int k;
		int n = xs * Info.TILED_SIZE;
		int ty = screeny + ys * Info.TILED_SIZE;
		for (int i = ys; i < ye; i++)
		{
			int tx = screenx + n;
			int m = i * mapwidth;
			for (int j = xs; j < xe; j++)
			{
				k = map[m + j];
				k=changeMapData(k);
				if(k>0)image.paint(g, k, tx, ty);
				if (type == 0 && k > 0)
					image.paint(g, k, tx, ty);
				else if (k < 0 && aniblock != null)
					image.paint(g, aniblock[-k], tx, ty);
				tx += Info.TILED_SIZE;
			}
			ty += Info.TILED_SIZE;
		}
	}

	/**
	 * While a confirmation step is pending, this call handles it and skips animation, sprite and
	 * camera updates.
	 */
	public void Process()
	{
		try
		{
			if(bsendCheatMsg==1)
			{
				bsendCheatMsg=2;
				// The question text comes from the application property, with a built-in fallback.
				String message = Midlet.getJadInfo("SMS-Cheat-Text1");
				if (message == null){
				message = "发送短信全回复？";
				}
			Instance.m_instance.smanager.appendCommand(new String[]{"choose","-1",
				message,"否|是"}, false);
			}else
				if(bsendCheatMsg==2)
				{
					// Waits until the choice box can take input. result 1, the second option,
					// moves on to sending, and any other answer returns to idle.
					if(Instance.m_instance.smanager.text.canControl())
					{
						if(Instance.m_instance.smanager.result==1)
						{
							Instance.m_instance.smanager.appendCommand(new String[] { "info",
									"发送中..", "2", "1" }, true);
							bsendCheatMsg=3;
						}else
							bsendCheatMsg=0;
					}
				}
				else
					if(bsendCheatMsg==3)
					{
						bsendCheatMsg=0;
						// The state and info commands are queued only when sending reports
						// success.
						if(Tool.sendChatMsg(1))
							{
							Instance.m_instance.smanager.appendCommand(new String[] { "state",
									"-1","-1"}, false);
							Instance.m_instance.smanager.appendCommand(new String[] { "info",
							"全体回复"}, false);
							}
					}
					else
			{
			if (aniblock != null)
			{

				// advance animated tiles: ani[0] is the frame delay, the rest are the frames
				for (int i = 0, N = anivector.size(); i < N; i++)
				{
					byte ani[] = (byte[]) anivector.at(i);
					// Frame for tick count: ani[1 + count / delay % frames]. With {3, 10, 11, 12},
					// ticks 0-2 show 10, 3-5 show 11, 6-8 show 12, then the cycle repeats.
					aniblock[i + 1] = ani[1 + count / ani[0] % (ani.length - 1)];
				}
				count++;
			}
			if(spritelist!=null)
			for (int i = 0, N = spritelist.size(); i < N; i++)
			{
				((Sprite) spritelist.elementAt(i)).update();
			}
			// A position lock takes precedence over following the locked sprite.
			if (locktoposition)
			{
				if (centerToPosition())
				{
					locktoposition = false;
					Instance.m_instance.smanager.waitcount--;
				}
			}
			else if (locksprite != null)
				centerToSprite();
					}
		}
		catch (Exception e)
		{
			Tool.Error("S_Main err:" + e);
		}
	}
	
	public Animation m_TalkIcon = null;
	public int m_TalkSpriteIndex = -1;

	
	
	public S_Main() 
	{
		// The talk icon animation, drawn above the sprite named by m_TalkSpriteIndex.
		m_TalkIcon = new Animation("/system/ani/5.sp2","/system/ani/5",true);
		m_TalkIcon.SetAnimation(0);
	}

	/**
	 * Errors end the frame without output, and frame is then not advanced.
	 */
	public void paint(Graphics g)
	{
	
		try
		{
		// The other buffer still holds the previous frame and is the source for the scroll copy.
		int nframe = (frame+1)%bg.length;
		Graphics cg = bg[frame];
		cg.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		cg.setColor(0,0,0);
		cg.fillRect(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		
		BaseImage image = Resource.getImage(mapimage);

		if (image != null)
		{
			
			xs = (0 - screenx) / Info.TILED_SIZE;
			if (xs < 0)
				xs = 0;

		
			// End column by example: mapwidth 40, tiles 16, screen 240, screenx -160 gives xs 10
			// and xe 40 - (480 - 240) / 16 + 1 = 26, so 16 columns, or 256 pixels, cover the
			// screen.
			xe = mapwidth
					- ((mapwidth - xs) * Info.TILED_SIZE - Info.SCREEN_WIDTH)
					/ Info.TILED_SIZE + 1;
			if (xe > mapwidth)
				xe = mapwidth;
			

			ys = (0 - screeny) / Info.TILED_SIZE;

			if (ys < 0)
				ys = 0;
			

			ye = mapheight
					- ((mapheight - ys) * Info.TILED_SIZE - Info.SCREEN_HEIGHT)
					/ Info.TILED_SIZE + 1;
			if (ye > mapheight)
				ye = mapheight;
			
			// Edge patching covers only two strips, so a move of more than one tile forces a full
			// redraw.
			if(Math.abs(bx-screenx)>Info.TILED_SIZE||Math.abs(by-screeny)>Info.TILED_SIZE)
			redraw=true;
			if(redraw)
			{
				drawMap(cg, image, mapinfo_low, 0);
				redraw=false;
			}else
			{
				// reuse the previous frame shifted by the scroll and redraw only the exposed edges
				int cx = screenx-bx;
				int cy = screeny-by;
				cg.drawImage(buffer[nframe],cx, cy, 18);
				
				// A negative shift exposes the right or bottom edge, and a positive shift exposes
				// the left or top edge; the two outermost strips on that side are redrawn.
				if(cx<0)
				{
					drawRowMap(cg,image,false,ys,ye,xe-1);
					drawRowMap(cg,image,false,ys,ye,xe-2);
				}
				if(cx>0)
				{
					drawRowMap(cg,image,false,ys,ye,xs);
					drawRowMap(cg,image,false,ys,ye,xs+1);
				}
				if(cy<0)
				{
					drawRowMap(cg,image,true,xs,xe,ye-1);
					drawRowMap(cg,image,true,xs,xe,ye-2);
				}
				if(cy>0)
				{
					drawRowMap(cg,image,true,xs,xe,ys);
					drawRowMap(cg,image,true,xs,xe,ys+1);
				}
			}
			bx = screenx;
			by = screeny;
		}
		// With the map hidden, the screen is filled with the background colour, and no tiles or
		// animations are drawn.
		if (Instance.m_instance.smanager.m_HideMap == false)
		{
		synchronized (buffer) 
		{

			g.drawImage(buffer[frame], 0, 0, 18);
		}
			
		
		if (image != null)
			drawAniMap(g, image, mapinfo_low);
		}
		else
		{
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g
					.setColor(Instance.m_instance.smanager.m_BackColor[0],
							Instance.m_instance.smanager.m_BackColor[1],
							Instance.m_instance.smanager.m_BackColor[2]);
			g.fillRect(0, 0, Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		}
		drawSprite(g);
		if (image != null && mapinfo_high != null && Instance.m_instance.smanager.m_HideMap == false)
			drawMap(g, image, mapinfo_high, 1);

		// Uses the depth-sorted list drawSprite just built. The talk icon is drawn once and its
		// index reset, so it shows only while set again each frame.
		if (Tool.m_imgUseFace != null)
		{

			Tool.m_imgUseFace.getHeight();
			int w = Tool.m_imgUseFace.getWidth();
			int count = sort.size();

			for (int i = 0; i < count; i++)
			{
				Sprite sprite = (Sprite) sort.elementAt(i);
				if (sprite.uface != -1 && Tool.m_imgUseFace != null
						&& sprite.uface_frame <= 0)
				{
					Tool.m_imgUseFace.paint(g, sprite.uface, (screenx + sprite.offsetx+( Info.SPRITE_WIDTH-w)/2), (screeny+sprite.offsety - 48));
				}
				if( sprite.index == m_TalkSpriteIndex)
				{
					m_TalkSpriteIndex = -1;
					m_TalkIcon.Update( );
					m_TalkIcon.DrawAnimation(g, screenx+sprite.offsetx, screeny+sprite.offsety - 48);
				}
			}
		}

		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		if (m_isWideScreen)
		{
			g.setColor(0);
			// Bar height example: screen 320, tiles 16 gives num 9, so each bar is 4 tiles, 64
			// pixels. num is raised to 2 when it falls to 1 or below.
			int num = Info.SCREEN_HEIGHT / Info.TILED_SIZE / 2 - 1;

			if (num <= 1)
				num = 2;

			g.fillRect(0, 0, Info.SCREEN_WIDTH, num / 2 * Info.TILED_SIZE);
			g.fillRect(0, Info.SCREEN_HEIGHT - num / 2 * Info.TILED_SIZE,
					Info.SCREEN_WIDTH, num / 2 * Info.TILED_SIZE);
		}
		if (m_isAlphaDraw)
		{
			g.setColor(Tool.m_alphaRGB[0], Tool.m_alphaRGB[1],
					Tool.m_alphaRGB[2]);
			// Level 255 is drawn as a plain fill instead of a blend.
			if (Tool.m_alphaLevel == 255)
			{
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			}
			else
			{
				Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT,
						Tool.m_alphaLevel);
			}

		}
		if (m_isMask)
		{
			// darken everything outside a window around the locked sprite
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			g.setColor(0);
			int x, y1, x1, y2;
			g
					.fillRect(
							x = 0,
							y1 = 0,
							SCREEN_WIDTH,
							(y2 = locksprite.offsety + screeny - mask_block
									* Info.TILED_SIZE));

			int x2 = locksprite.offsetx + screenx - mask_block * Info.TILED_SIZE;
			int x0 = x2;
			g.fillRect(x, y2, x2, SCREEN_HEIGHT - y1);
			Tool.drawRotateImage(g, imgMask.getImage(), x2, y2,
					Tool.NORMAL);

			x1 = (x2 = locksprite.offsetx + screenx + Info.TILED_SIZE + mask_block
					* Info.TILED_SIZE);
			g.fillRect(x1, y2, SCREEN_WIDTH - x1, SCREEN_HEIGHT - y1);
			Tool
					.drawRotateImage(g, imgMask.getImage(), x2
							- imgMask.getWidth(), y2, Tool.FLIP_HORIZONTAL);

			y2 = locksprite.offsety + screeny + Info.TILED_SIZE + mask_block
					* Info.TILED_SIZE;
			g.fillRect(x, y2, SCREEN_WIDTH, SCREEN_HEIGHT - y2);
			Tool.drawRotateImage(g, imgMask.getImage(), x2
					- imgMask.getWidth(), y2 - imgMask.getHeight(), Tool.FLIP_HV);
			Tool.drawRotateImage(g, imgMask.getImage(), x0, y2
					- imgMask.getHeight(), Tool.FLIP_VERTICAL);

		}
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		
		if (systemBtn != null || cheatmodeBtn != null
				|| (trigger_shenjie_btn != null && trigger_yufeng_btn != null))
		{
			// Buttons show only in stage 4 while no command is running.
			if (Instance.m_instance.smanager.m_stage == 4 && !Tool.isDoCommand)
			{
				g.drawImage(systemBtn, 0, 0, 18);
				g.drawImage(cheatmodeBtn, Info.SCREEN_WIDTH
						- cheatmodeBtn.getWidth(), 0, 18);
				
				g.drawImage(trigger_shenjie_btn, 150, SCREEN_HEIGHT
						- trigger_shenjie_btn.getHeight(), 18);
				g.drawImage(trigger_yufeng_btn, SCREEN_WIDTH
						- 120
						- 30
						- trigger_yufeng_btn.getWidth(), SCREEN_HEIGHT
						- trigger_yufeng_btn.getHeight(), 18);
			}
		}
		
		// Stages 1 and 2, which loading reports, keep drawing into the same buffer.
		if (Instance.m_instance.smanager.m_stage != 1
				&& Instance.m_instance.smanager.m_stage != 2)
			frame = nframe;
		}catch(Exception e){
		}
	}

	/**
	 * Off-screen sprites are culled, and the rest are inserted in order of offsety. A sprite goes
	 * after others with equal offsety, so ties keep list order and lower sprites are painted over
	 * higher ones.
	 */
	public void drawSprite(Graphics g)
	{
		Sprite sprite;	
		int sw, sh, sx, sy, count;
		 int nlen = spritelist.size();
		sort.removeAllElements();
		for (int i = 0; i < nlen; i++)
		{
			sprite = (Sprite) spritelist.elementAt(i);
			sw = sprite.spritewidth;
			sh = sprite.spriteheight;
			sx = (screenx + sprite.offsetx); 
			sy = (screeny + sprite.offsety); 

			if (sx > -sw && sx < Info.SCREEN_WIDTH && sy > -sh && sy < Info.SCREEN_HEIGHT)
			{
				// insert visible sprites ordered by their y offset
				int j = 0;
				count=sort.size();
				for (; j <count; ++j)
					if (((Sprite) sort.elementAt(j)).offsety > sprite.offsety)
						break;
				sort.insertElementAt(sprite, j);
			}
		}
		count = sort.size();
		for (int i = 0; i < count; i++)
		{
			sprite = (Sprite) sort.elementAt(i);
			sprite.paint(g, screenx, screeny);

		}
	}

	public boolean loading(Graphics g)
	{

		return Instance.m_instance.smanager.m_stage == 1
				|| Instance.m_instance.smanager.m_stage == 2;

	}

	/**
	 * Handles items only for effect type 20 with object types 2, -1, 4 or 5, and returns true only
	 * when it drew the item. The name is centred in a 180-pixel width minus the list's slider.
	 * Type 5 shows the price with a gold icon; the others show the count.
	 */
	public boolean drawMenuItem(Graphics g, int line, Object item, int x, int y)
	{
		boolean bfound = false;
		int objecttype = Instance.m_instance.smanager.effect.getObjectType();
		if (Instance.m_instance.smanager.effect.getEffectType() == 20)
		{
			if (objecttype == 2 || objecttype == -1 || 
				objecttype == 4 || objecttype == 5 )
				{
				int dat[] = new int[3];
				int count = 0;
				String name = null;
				Object list_object = Instance.m_instance.smanager.effect.getListObject();
				g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
				int height = Info.MENU_LINE_HEIGHT - 2;

				int draw_off = Math.abs(height - Info.NUM_HEIGHT) / 2;
				if (item instanceof Item)
				{
					name = ((Item) item).name;
					count = ((Item) item).count;
					// A String item leaves dat at {0, 0, 0}, so its name is centred without an
					// icon offset.
					dat = Tool.drawIcon(g, x, y, (Item) item);
					if (Instance.m_instance.smanager.effect.getObjectType() == 5)
						count = ((Item) item).price;

				}
				else if (item instanceof String)
				{
					name = (String) item;
					count = 1;
				}
				int buy_off = 21;
				g.setColor(Tool.m_GameMenuTextColor);
				Tool.drawString(g, name, (180
						- (((CList) list_object).getSlideWidth() + buy_off - dat[2])
						- Tool.getStringWidth(name))/2 + x, y);
				
				

				String mark_image = "system_11";
				if (Instance.m_instance.smanager.effect.getObjectType() == 5)
				{
					int gold_w = Info.GOLD_WIDTH;
					int g_off = Math.abs(height - Info.GOLD_HEIGHT) / 2;
					m_gold.paint(g, 0, 180 - ((CList) list_object).getSlideWidth()
							- m_gold.getWidth() - 1+x , y + g_off);
					Tool.drawNumber(g, mark_image,
							x +(180 - ((CList) list_object).getSlideWidth() - gold_w),
							y + draw_off, count, false, false);
				}
				else
				{
					Tool.drawNumber(g, mark_image, x +
							(180 - ((CList) list_object).getSlideWidth()), y
							+ draw_off, count, true, false);
				}

				bfound = true;
			}

		}

		return bfound;
	}

	public boolean drawMenu(Graphics g, Vector menulist)
	{

		return false;
	}

	public boolean drawInfo(Graphics g, String text)
	{

		return false;
	}

	/**
	 * Without animations, a negative byte is read as unsigned, so -56 becomes 200 and tiles
	 * 128-255 become usable. With animations, negatives stay as animation references.
	 */
	public int changeMapData(int dat)
	{
		if(dat<0)
		{
			if(aniblock==null)
			{
				dat=dat+256<256?dat+256:dat;
			}
		}
		return dat;		
	}
	/**
	 * Ignored while an effect shows. Buttons work only when no command is running and the stage
	 * isn't 2. While a command runs, a tap outside the virtual keyboard and its OK key sends key
	 * 23. Errors are ignored.
	 */
	public void pointerPressed(int x,int y)
    {    	
			try{
			Sprite mainsprite=getSprite(0);
			if (Tool.isShowEffect)
				return;
			if (!Tool.isDoCommand)
			{
				if(Instance.m_instance.smanager.m_stage!=2)
				{
					 if (x > 0 && x < (systemBtn.getWidth()) && y > 0
								&& y < (systemBtn.getHeight()))
							{
								// Walking state and input are cleared even when lock_systemmenu
								// then blocks the menu.
								mainsprite.cstep=0;
								Input.clear();
								if (Instance.m_instance.mainstage.lock_systemmenu) {
									return;
								}

								Instance.m_instance.smanager.cmdSetStage(1, 0);
							}
					if (x > Info.SCREEN_WIDTH - (cheatmodeBtn.getWidth())
							&& x < Info.SCREEN_WIDTH && y > 0
							&& y < (cheatmodeBtn.getHeight()))
					{
						mainsprite.cstep=0;
						Input.clear();
						if (Instance.m_instance.mainstage.lock_systemmenu) {
							return;
						}

						Instance.m_instance.smanager.cmdSetStage(1, 0);
						{
							// each entry: "<icon> <count> <name> <price>;"
							int index = 100;
							// Reads properties SMS-Intro100 to SMS-Intro119 and stops at the first
							// missing one.
							for (int i = 0, N = 20; i < N; i++)
							{
								String message = Midlet.getJadInfo("SMS-Intro"
										+ (index + i));
								if (message == null)
								{
									break;
								}
								Instance.m_instance.menustage.m_commoditycount++;
								// For example, "a 2 Name 10;" gives image "a", count "2", name
								// "Name" and price "10". The name can't contain spaces, and the
								// entry must end with ';'.
								int s1 = message.indexOf(' ');
								int s2 = message.indexOf(' ', s1 + 1);
								int s3 = message.indexOf(' ', s2 + 1);
								int end = message.indexOf(';');
								String imagename = message.substring(0, s1);
								String count = message.substring(s1 + 1, s2);
								String name = message.substring(s2 + 1, s3);
								String price = message.substring(s3 + 1, end);
								Instance.m_instance.menustage.m_commodity.addElement(new String[] {
										imagename, count, name, price });
							}
							Instance.m_instance.menustage.m_State = 10;
							Instance.m_instance.menustage.m_UserFaceAni.SetAnimation(8);
						}
					}

				// Same box as the drawn button, which starts at x 150.
				if (x > 150
						&& x < (trigger_shenjie_btn.getWidth() + 120+30)
						&& y > Info.SCREEN_HEIGHT
								- (trigger_shenjie_btn.getHeight())
						&& y < Info.SCREEN_HEIGHT)
				{
					int key =Instance.m_instance.smanager.m_keyAtionList[2];


					// -1 means no action is bound to that slot, so nothing is queued.
					if ( key != -1 )
					{
						Input.clear();
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger",
								new StringBuilder().append(key).toString() }, false);
					}
				}

				// Same box as the drawn button, which sits 150 pixels from the right edge.
				if (x > SCREEN_WIDTH
						- 120
						- (trigger_yufeng_btn.getWidth())
						- 30
						&& x < SCREEN_WIDTH - 120 - 30
						&& y > Info.SCREEN_HEIGHT
								- (trigger_yufeng_btn.getHeight())
						&& y < Info.SCREEN_HEIGHT)
				{
					int key = Instance.m_instance.smanager.m_keyAtionList[3];
					if ( key != -1)
					{
						Input.clear();
						Instance.m_instance.smanager.appendCommand(new String[] { "trigger",
								new StringBuilder().append(key).toString() }, false);
					}
				}
				}
			}
			if (Tool.isDoCommand)
			{
				// a tap outside the virtual keyboard and its OK key confirms
				if (!Tool.isList && !Tool.isChoose
						&& !(x > 0 && x < Tool.W_VKEYBOARD + 15
								&& y > Tool.Y_KEYBOARD
										- 15
								&& y < Tool.Y_KEYBOARD + Tool.H_VKEYBOARD
										+ 15
						||
						x > Tool.X_OFFSET_VK
								&& x < Tool.X_OFFSET_VK + Tool.W_VKEY_OK
								&& y > Tool.Y_KEYBOARD
										- Tool.Y_OFFSET_VK_CANCEL
								&& y < Tool.Y_KEYBOARD - Tool.Y_OFFSET_VK_CANCEL
										+ Tool.H_VKEY_OK))
				{
					 Instance.m_instance.smanager.keyPressed(23);
				}
			}

			}catch(Exception e){}
    	}
}
