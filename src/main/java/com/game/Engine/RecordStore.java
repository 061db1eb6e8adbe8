// RecordStore: MIDP record stores kept as files in the app's files dir ("rms/<name>"). Record ids
// start at 1 and are never reused. Every call reads or writes the file, so stores opened twice agree.
package com.game.Engine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class RecordStore {
	private final File m_file;
	private int m_next; // the next record id
	/**
	 * The two vectors run in parallel: index i holds record i's id in m_ids and its bytes in
	 * m_data.
	 */
	private Vector m_ids, m_data;

	private RecordStore(File f) {
		m_file = f;
	}

	private static File file(String name) {
		// Every open or delete creates the rms directory if needed.
		File dir = new File(Midlet.instance.getFilesDir(), "rms");
		dir.mkdirs();
		return new File(dir, name);
	}

	public static RecordStore openRecordStore(String name, boolean create) throws Exception {
		RecordStore rs = new RecordStore(file(name));
		// An existing file is not read here; each later call loads it.
		if (!rs.m_file.exists()) {
			if (!create)
				throw new Exception("RecordStoreNotFound " + name);
			// A new store is written at once, so the first load finds a file with next id 1 and no
			// records.
			rs.m_next = 1;
			rs.m_ids = new Vector();
			rs.m_data = new Vector();
			rs.save();
		}
		return rs;
	}

	public static void deleteRecordStore(String name) throws Exception {
		// Deleting a missing file fails and throws. A RecordStore still open on a deleted name
		// fails on its next load.
		if (!file(name).delete())
			throw new Exception("RecordStoreNotFound " + name);
	}

	/**
	 * Nothing is held open between calls, so there is nothing to close.
	 */
	public void closeRecordStore() throws Exception {
	}

	public synchronized int getNumRecords() throws Exception {
		load();
		return m_ids.size();
	}

	public synchronized int addRecord(byte[] b, int off, int len) throws Exception {
		load();
		byte[] r = new byte[len];
		// The bytes are copied, so later changes to the caller's array do not reach the store.
		System.arraycopy(b, off, r, 0, len);
		m_ids.addElement(Integer.valueOf(m_next));
		m_data.addElement(r);
		m_next++;
		save();
		// This returns the id just used. On a new store the first add returns 1, and m_next
		// becomes 2.
		return m_next - 1;
	}

	public synchronized byte[] getRecord(int id) throws Exception {
		load();
		byte[] r = (byte[]) m_data.elementAt(index(id));
		// A zero-length record reads as null; any other record comes back as a copy.
		return r.length == 0 ? null : r.clone();
	}

	public synchronized int getRecord(int id, byte[] buf, int off) throws Exception {
		load();
		byte[] r = (byte[]) m_data.elementAt(index(id));
		// buf must have r.length bytes free from off, or arraycopy throws.
		System.arraycopy(r, 0, buf, off, r.length);
		return r.length;
	}

	public synchronized int getRecordSize(int id) throws Exception {
		load();
		return ((byte[]) m_data.elementAt(index(id))).length;
	}

	public synchronized void setRecord(int id, byte[] b, int off, int len) throws Exception {
		load();
		byte[] r = new byte[len];
		System.arraycopy(b, off, r, 0, len);
		// The record keeps its id and position, and m_next is unchanged.
		m_data.setElementAt(r, index(id));
		save();
	}

	private int index(int id) throws Exception {
		// Ids are found by linear search. An id never added, or one from another store, throws.
		int i = m_ids.indexOf(Integer.valueOf(id));
		if (i < 0)
			throw new Exception("InvalidRecordID " + id);
		return i;
	}

	// file: int next id, int count, count x { int id, int length, bytes }
	private void load() throws Exception {
		// The whole file is reread on every call, so any other RecordStore on the same name sees
		// this one's writes.
		DataInputStream in = new DataInputStream(new FileInputStream(m_file));
		try {
			m_next = in.readInt();
			int n = in.readInt();
			m_ids = new Vector();
			m_data = new Vector();
			for (int i = 0; i < n; i++) {
				m_ids.addElement(Integer.valueOf(in.readInt()));
				byte[] r = new byte[in.readInt()];
				in.readFully(r);
				m_data.addElement(r);
			}
		} finally {
			in.close();
		}
	}

	private void save() throws Exception {
		// The data is written to a temporary file and then renamed over the store, so a write that
		// fails partway leaves the previous file in place.
		File tmp = new File(m_file.getPath() + ".tmp");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp));
		try {
			out.writeInt(m_next);
			out.writeInt(m_ids.size());
			for (int i = 0; i < m_ids.size(); i++) {
				byte[] r = (byte[]) m_data.elementAt(i);
				out.writeInt(((Integer) m_ids.elementAt(i)).intValue());
				out.writeInt(r.length);
				out.write(r);
			}
		} finally {
			out.close();
		}
		// If the rename fails, the call throws and the in-memory vectors no longer match the file
		// until the next load.
		if (!tmp.renameTo(m_file))
			throw new Exception("cannot write " + m_file);
	}
}
