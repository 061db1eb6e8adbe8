// ToolTest: the Tool rules the script and the settings rest on.
package com.weltetia.Other;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Tool rules the script and the settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {

	@Test
	public void scriptSplitsIntoCommandsWithInternedNames() {
		// new String gives a copy that is not the interned literal, so assertSame below proves
		// that the split interns command names.
		Object[] c = Tool.splitCommandString(new String("say,1,Hi/info,Ok/"), '/', ',');
		// An Object[] holding String[] rows, not a String[][].
		assertEquals(Object[].class, c.getClass());
		assertEquals(2, c.length);
		assertArrayEquals(new String[] { "say", "1", "Hi" }, (String[]) c[0]);
		assertSame("info", ((String[]) c[1])[0]); // SManager compares "if" by identity
	}

	@Test
	public void commandArrayRoundTrip() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		// The last field holds / and , so the round trip shows that read strings are not split
		// again.
		String[][] cmds = { { "if", "result=1" }, { "say", "1", "a/b,c" } };
		out.writeShort(cmds.length);
		for (String[] c : cmds) {
			out.writeByte(c.length);
			for (String s : c)
				out.writeUTF(s);
		}
		// A zero count ends the data; readCommandArray gives null for it.
		out.writeShort(0);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
		Object[] r = Tool.readCommandArray(in);
		assertArrayEquals(cmds, r);
		// Names read from the stream are interned too.
		assertSame("if", ((String[]) r[0])[0]);
		assertNull(Tool.readCommandArray(in));
	}
}
