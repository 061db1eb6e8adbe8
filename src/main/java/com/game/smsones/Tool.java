/*
 * Static helpers shared through subclassing: JAD lookups through Midlet, a bought-flag array kept
 * in its own record store, a row and field splitter, and a reader for binary key-value tables. All
 * state is static, so every subclass and caller shares one font, screen size and flag array.
 * MsgBoolean must be allocated before SaveMessageBoolean does anything.
 */
package com.game.smsones;

import com.game.Engine.Font;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helpers of the payment dialog (bwPaySMS): JAD settings, the bought flags MsgBoolean and
 * the list splitter. The game's com.weltetia.Other.Tool extends it and shares Decode, smsNumber,
 * smsContent and splitCommandString. Decode decodes nothing: the encoded values stay hidden.
 */
public class Tool {

	public static String smsNumber = "";

	public static String smsContent = "";

	public static int SCREEN_WIDTH;

	public static int SCREEN_HEIGHT;

	public static Midlet _Midlet;

	public static String PayLeft;

	public static String PayRight;

	/** The engine's default font; filled from Manager.def_font before bwPaySMS measures text. */
	public static Font font = Manager.def_font;

	/** Bought flags of the payment dialog (1 bought), kept in their own store. */
	public static byte[] MsgBoolean;

	private static final String MSG_STORE = "_paysmsbool";

	protected Tool() {
	}

	/** A JAD setting, or null when absent. */
	public static String getJadInfo(String key) {
		if (font == null)
			font = Manager.def_font; // bwPaySMS reads a JAD key before it measures with font
		try {
			// A null key gives null without a lookup, and any failure reading the table also gives
			// null.
			return key == null ? null : Midlet.getJadInfo(key);
		} catch (Exception e) {
			return null;
		}
	}

	/** Decodes nothing: the encoded values stay hidden, both results are empty. */
	public static void Decode(String s) {
		smsNumber = "";
		smsContent = "";
	}

	public static void Decode(String s, int mode) {
		Decode(s);
	}

	/** Forgets the billing data of a bought item (bwPaySMS leaves it null after a send). */
	public static void DelSmsInfo(int index) {
		smsNumber = "";
		smsContent = "";
	}

	/** false loads MsgBoolean from its store, true writes it there. */
	public static void SaveMessageBoolean(boolean save) {
		// If MsgBoolean is null, neither direction happens.
		if (MsgBoolean == null)
			return;
		try {
			RecordStore r = RecordStore.openRecordStore(MSG_STORE, true);
			// A new or empty store first gets the current array as record 1, whatever the flag
			// says, so a first load keeps the in-memory flags.
			if (r.getNumRecords() == 0) {
				r.addRecord(MsgBoolean, 0, MsgBoolean.length);
			} else if (save) {
				// Record 1 is always used, because the only record ever added to a new store gets
				// id 1.
				r.setRecord(1, MsgBoolean, 0, MsgBoolean.length);
			} else {
				byte[] b = r.getRecord(1);
				// Only the shorter length is copied. For example, a stored 4 bytes over a 6-byte
				// array replace the first 4 and keep the last 2.
				System.arraycopy(b, 0, MsgBoolean, 0, Math.min(b.length, MsgBoolean.length));
			}
			r.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Splits s into rows at rowSep and each row into fields at colSep: an Object[] of String[],
	 * field 0 interned. Empty rows (a trailing separator) are skipped; null when nothing is left.
	 */
	public static Object[] splitCommandString(String s, char rowSep, char colSep) {
		if (s == null)
			return null;
		Vector rows = new Vector();
		int start = 0;
		// Using <= lets the segment after the last row separator be checked; when it is empty, it
		// is skipped. For example, "a,b;c" with ';' and ',' gives ["a","b"] then ["c"].
		while (start <= s.length()) {
			int end = s.indexOf(rowSep, start);
			if (end < 0)
				end = s.length();
			// Empty rows are dropped, so "a;;b" gives two rows.
			if (end > start) {
				Vector cols = new Vector();
				int c = start;
				while (true) {
					int e = s.indexOf(colSep, c);
					// A field separator past end belongs to a later row, so this field stops at
					// the row's end.
					if (e < 0 || e > end)
						e = end;
					// Empty fields are kept, so "a,,b" gives ["a", "", "b"].
					cols.addElement(s.substring(c, e));
					if (e == end)
						break;
					c = e + 1;
				}
				String[] row = new String[cols.size()];
				cols.copyInto(row);
				// Interning lets field 0 be compared with == against string literals.
				row[0] = row[0].intern();
				rows.addElement(row);
			}
			start = end + 1;
		}
		// An empty input, or one of separators only, gives null rather than an empty array.
		if (rows.size() == 0)
			return null;
		Object[] out = new Object[rows.size()];
		rows.copyInto(out);
		return out;
	}

	/** Reads a table of short n, then n pairs of UTF key and value; null when the file is missing. */
	public static Hashtable getAttributeTable(String path) {
		try {
			InputStream in = Manager.getResourceAsStream(path);
			if (in == null)
				return null;
			DataInputStream dis = new DataInputStream(in);
			Hashtable t = new Hashtable();
			// A count of 0 or less gives an empty table. A file that ends early throws
			// EOFException and gives null.
			for (int n = dis.readShort(); n > 0; n--)
				t.put(dis.readUTF(), dis.readUTF());
			dis.close();
			return t;
		} catch (Exception e) {
			return null;
		}
	}
}
