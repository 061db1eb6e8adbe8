/*
 * Static tables shared by the whole game: item and character records read from data streams and
 * indexed by their own ids, event command lists with the set of ids already triggered, held item
 * counts stored on the shared Item objects, named Control objects, and images cached by key. Each
 * loader reads into new arrays and swaps them in only after the whole read succeeds, so a read
 * error is logged and leaves the old table in place. Held counts and triggered flags have their
 * own save and load streams, and reset clears the runtime state with or without the tables.
 */
package com.weltetia.Other;

import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

// 资源表: the item, character and event tables, the goods held, the map controls and the shared images.
public class Resource {
	private static Item[] items = new Item[0]; // 按道具索引
	private static Character[] props = new Character[0]; // 按角色索引
	private static short[] eventId = new short[0];
	private static Object[] eventCmd = new Object[0];
	private static Hashtable triggered = new Hashtable();
	private static Hashtable controls = new Hashtable();
	private static Hashtable images = new Hashtable();

	// /property.bin (layout in README.md); null = no file
	public static void loadProperty(DataInputStream dis) {
		if (dis == null)
			return;
		try {
			// Records are read in file order into t and then placed at their pindex, so props is
			// sparse: pindex values 1 and 5 give an array of length 6 with nulls between, and a
			// repeated pindex keeps the later record.
			Character[] t = new Character[dis.readShort()];
			int max = 0;
			for (int i = 0; i < t.length; i++) {
				Character c = new Character();
				c.pindex = dis.readShort();
				c.name = dis.readUTF();
				c.imagename = dis.readUTF();
				c.fighter = dis.readUTF();
				c.vocation = dis.readByte();
				dis.readByte(); // ai: 敌我由构造参数决定
				// Twelve ints follow; rows 2 and 4 are stored in column 3 of their property row,
				// all others in column 0.
				for (int r = 0; r < 12; r++)
					c.property[r][r == 2 || r == 4 ? 3 : 0] = dis.readInt();
				c.skill = Tool.readShortArray(dis);
				c.equip = Tool.readShortArray(dis);
				c.item = Tool.readShortArray(dis);
				t[i] = c;
				max = Math.max(max, c.pindex);
			}
			props = new Character[max + 1];
			for (int i = 0; i < t.length; i++)
				props[t[i].pindex] = t[i];
		} catch (Exception e) {
			Tool.Error("loadProperty " + e);
		}
	}

	public static Character getProperty(int id) {
		return id >= 0 && id < props.length ? props[id] : null;
	}

	// /item.bin (layout in README.md); null = no file
	public static void loadItem(DataInputStream dis) {
		if (dis == null)
			return;
		try {
			// Java evaluates the constructor arguments left to right, so the reads below consume
			// the stream in the record's field order.
			Item[] t = new Item[dis.readShort()];
			int max = 0;
			for (int i = 0; i < t.length; i++) {
				t[i] = new Item(dis.readShort(), dis.readByte(), dis.readUTF(), dis.readUTF(), dis.readInt(),
						Tool.readShortArray(dis), Tool.readShortArray(dis));
				max = Math.max(max, t[i].index);
			}
			// As with characters, the array is sized by the largest index read, and an index
			// missing from the file stays null.
			items = new Item[max + 1];
			for (int i = 0; i < t.length; i++)
				items[t[i].index] = t[i];
		} catch (Exception e) {
			Tool.Error("loadItem " + e);
		}
	}

	// 共享的道具对象, 未知索引为 null
	public static Item getItem(int id) {
		return id >= 0 && id < items.length ? items[id] : null;
	}

	public static Item getItem(short id) {
		return getItem((int) id);
	}

	// /event.bin: short n, n × {short id, command list}. 已触发标记不因重读而丢失.
	public static void loadEventTable(DataInputStream dis) {
		if (dis == null)
			return;
		try {
			int n = dis.readShort();
			short[] id = new short[n];
			Object[] cmd = new Object[n];
			for (int i = 0; i < n; i++) {
				id[i] = dis.readShort();
				cmd[i] = Tool.readCommandArray(dis);
			}
			eventId = id;
			eventCmd = cmd;
		} catch (Exception e) {
			Tool.Error("loadEventTable " + e);
		}
	}

	// 返回事件命令并记为已触发; 未知事件为 null
	public static Object[] triggerEvent(int id) {
		// The search is linear and returns the table's own command array; looking an id up marks
		// it triggered even when it was already marked.
		for (int i = 0; i < eventId.length; i++)
			if (eventId[i] == id) {
				// Only the presence of the key matters; the Boolean value is never read.
				triggered.put(Integer.valueOf(id), Boolean.TRUE);
				return (Object[]) eventCmd[i];
			}
		return null;
	}

	public static boolean getEventTriggerd(int id) {
		return triggered.containsKey(Integer.valueOf(id));
	}

	// int n, n × int id
	public static void saveEvent(DataOutputStream dout) throws Exception {
		dout.writeInt(triggered.size());
		// Keys come out in the hashtable's own order, which loadEvent does not depend on.
		for (java.util.Enumeration e = triggered.keys(); e.hasMoreElements();)
			dout.writeInt(((Integer) e.nextElement()).intValue());
	}

	public static void loadEvent(DataInputStream din) throws Exception {
		// Clearing first makes a load replace the flags of the game before instead of adding to
		// them.
		triggered.clear();
		for (int i = din.readInt(); i > 0; i--)
			triggered.put(Integer.valueOf(din.readInt()), Boolean.TRUE);
	}

	// 增减物品; delta 0 清空. 返回 true = 拒绝 (未知道具或超过 Info.MAX_ITEM)
	public static boolean setGoods(int id, int delta) {
		Item it = getItem(id);
		if (it == null)
			return true;
		// A zero delta empties the item; for count 3 and delta -5, n is -2 and 0 is stored with
		// false returned, while a total above Info.MAX_ITEM leaves the count unchanged and returns
		// true.
		int n = delta == 0 ? 0 : it.count + delta;
		if (n > Info.MAX_ITEM)
			return true;
		it.count = n < 0 ? 0 : n;
		return false;
	}

	public static boolean findGoods(int id, int n) {
		Item it = getItem(id);
		return it != null && it.count >= n;
	}

	// 装备候选: 只列有空闲件数的 (count > equip)
	public static void getGoodsVector(short[] kinds, Vector out) {
		goods(kinds, out, -1);
	}

	// 持有的这些类别道具, 按索引排列; mode 写入 Item.menu (2 = 商店出售时进入确认层)
	public static void getGoodsVector(short[] kinds, Vector out, int mode) {
		goods(kinds, out, mode);
	}

	private static void goods(short[] kinds, Vector out, int mode) {
		out.removeAllElements();
		for (int i = 0; i < items.length; i++) {
			Item it = items[i];
			// Equip candidates (mode < 0) need more pieces held than equipped, so count 2 with
			// equip 2 is left out; other modes need only a count above 0.
			if (it == null || it.count <= (mode < 0 ? it.equip : 0))
				continue;
			for (int k = 0; k < kinds.length; k++)
				if (kinds[k] == it.kind) {
					// The mode is written into the shared Item, so it stays on that item for every
					// later list until another call overwrites it.
					if (mode >= 0)
						it.menu = (byte) mode;
					out.addElement(it);
					break;
				}
		}
	}

	// 技能表中的法术, 到第一个 0 为止 (同 S_Menu 的升级查找)
	public static void getMagicVector(short[] skill, Vector out, int mode) {
		out.removeAllElements();
		// The walk ends at the first 0 or at the end of the array; ids with no item are skipped.
		for (int i = 0; skill != null && i < skill.length && skill[i] != 0; i++) {
			Item it = getItem(skill[i]);
			if (it != null) {
				it.menu = (byte) mode;
				out.addElement(it);
			}
		}
	}

	// int n, n × {short index, short count, short equip}
	public static void saveGoods(DataOutputStream dout) throws Exception {
		// Counting first lets the record count be written ahead of the records.
		int n = 0;
		for (int i = 0; i < items.length; i++)
			if (items[i] != null && (items[i].count > 0 || items[i].equip > 0))
				n++;
		dout.writeInt(n);
		for (int i = 0; i < items.length; i++)
			if (items[i] != null && (items[i].count > 0 || items[i].equip > 0)) {
				dout.writeShort(i);
				dout.writeShort(items[i].count);
				dout.writeShort(items[i].equip);
			}
	}

	public static void loadGoods(DataInputStream din) throws Exception {
		clearGoods();
		for (int n = din.readInt(); n > 0; n--) {
			// The two shorts after the id are always read, even for an unknown id, so the stream
			// stays aligned for the next record.
			Item it = getItem(din.readShort());
			int c = din.readShort(), e = din.readShort();
			if (it != null) {
				it.count = c;
				// equip is stored as a byte, so only values fitting a byte come back unchanged.
				it.equip = (byte) e;
			}
		}
	}

	private static void clearGoods() {
		for (int i = 0; i < items.length; i++)
			if (items[i] != null) {
				items[i].count = 0;
				items[i].equip = 0;
			}
	}

	public static void appendControl(String name, Control c) {
		controls.put(name, c);
	}

	// 未知名称用 "still"
	public static Control getControl(String name) {
		Control c = name == null ? null : (Control) controls.get(name);
		// When "still" is also not registered the result is null.
		return c != null ? c : (Control) controls.get("still");
	}

	// 单幅图片 "dir_N" -> /dir/N.png; 已加入的不再重复加载
	public static void appendImage(String key) {
		appendImage(key, 0, 0);
	}

	// 横向 frames 帧的条状图
	public static void appendImage(String key, int frames) {
		if (key == null || images.containsKey(key))
			return;
		// When no image comes back nothing is cached, so a later getImage of the key tries to load
		// it again.
		Image img = Image.createImage(path(key));
		if (img != null)
			images.put(key, new BaseImage(img, img.getWidth() / Math.max(frames, 1), img.getHeight()));
	}

	// 每块 w × h
	public static void appendImage(String key, int w, int h) {
		if (key == null || images.containsKey(key))
			return;
		Image img = Image.createImage(path(key));
		if (img != null)
			images.put(key, new BaseImage(img, w, h));
	}

	public static void appendImage(Image img, String key) {
		if (img != null && key != null && !images.containsKey(key))
			images.put(key, new BaseImage(img, 0, 0));
	}

	// 未加入的按单幅图片载入; 无图时为 null
	public static BaseImage getImage(String key) {
		if (key == null)
			return null;
		// Unknown keys are loaded here with cell size 0 x 0 before the lookup.
		appendImage(key);
		return (BaseImage) images.get(key);
	}

	public static void removeImage(String key) {
		if (key != null)
			images.remove(key);
	}

	private static String path(String key) {
		// Only the first '_' splits: "system_10" becomes "/system/10.png" and "a_b_c" becomes
		// "/a/b_c.png", while keys starting with '/' or without '_' are used unchanged.
		int i = key.indexOf('_');
		if (key.startsWith("/") || i < 0)
			return key;
		return "/" + key.substring(0, i) + "/" + key.substring(i + 1) + ".png";
	}

	// 清图片、持有物品与事件标记; all 时连同数据表
	public static void reset(boolean all) {
		images.clear();
		triggered.clear();
		// Counts are cleared before the tables may be dropped, so the shared Item objects of a
		// kept table start empty.
		clearGoods();
		if (all) {
			items = new Item[0];
			props = new Character[0];
			eventId = new short[0];
			eventCmd = new Object[0];
		}
	}
}
