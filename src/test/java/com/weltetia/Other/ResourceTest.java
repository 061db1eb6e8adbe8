/*
 * Loads a four-item table, written in memory, through Resource.loadItem after each reset. It then
 * checks how Resource adds, removes, finds and lists goods. It also checks how Evaluation reads
 * conditions and assignments against the SManager set on Instance.m_instance.
 */
package com.weltetia.Other;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

// Goods and script conditions over tables built in the README's formats.
public class ResourceTest {
	static DataInputStream in(ByteArrayOutputStream b) {
		return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
	}

	/**
	 * Writes a short count and then the shorts; a null array is written as count 0 with no
	 * elements, and the loop's null check keeps it from throwing.
	 */
	static void shorts(DataOutputStream d, short[] a) throws Exception {
		d.writeShort(a == null ? 0 : a.length);
		for (int i = 0; a != null && i < a.length; i++)
			d.writeShort(a[i]);
	}

	/** /item.bin: 1 potion, 2 sword, 3 revive drop, 4 fire spell. */
	static void loadItems() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		Object[][] it = { { 1, 0, new short[] { 0, 0, 30, 5 } }, { 2, 10, new short[] { 0, 1, 7, 5, 0 } },
				{ 3, 2, new short[] { 0, 0, 40, 0 } }, { 4, 24, new short[] { 0, 1, 3, 25 } } };
		d.writeShort(it.length);
		for (Object[] r : it) {
			d.writeShort((Integer) r[0]);
			d.writeByte((Integer) r[1]);
			d.writeUTF("item" + r[0]);
			d.writeUTF("");
			d.writeInt(10);
			shorts(d, null);
			shorts(d, (short[]) r[2]);
		}
		Resource.loadItem(in(b));
	}

	@Before
	public void setUp() throws Exception {
		Resource.reset(true);
		loadItems();
	}

	@Test
	public void goodsAddRemoveAndRefuseWhenFull() {
		// setGoods answers false when the change is applied and true when it is refused; here +5
		// then -2 leaves a count of 3.
		assertFalse(Resource.setGoods(1, 5));
		assertFalse(Resource.setGoods(1, -2));
		assertEquals(3, Resource.getItem(1).count);
		assertTrue(Resource.findGoods(1, 3));
		assertFalse(Resource.findGoods(1, 4));
		assertTrue(Resource.setGoods(1, Info.MAX_ITEM)); // over 99: refused, unchanged
		assertEquals(3, Resource.getItem(1).count);
		assertTrue(Resource.setGoods(99, 1)); // unknown item
		Vector v = new Vector();
		Resource.setGoods(2, 1);
		// Items 1 and 2 are both held, yet only item 2 is collected: its last short array starts
		// 0, 1 as the filter does, while item 1's starts 0, 0.
		Resource.getGoodsVector(new short[] { 0, 1 }, v, 2);
		assertEquals(1, v.size());
		assertEquals(2, ((Item) v.elementAt(0)).menu);
		assertFalse(Resource.setGoods(1, 0)); // 0 clears
		assertEquals(0, Resource.getItem(1).count);
	}

	@Test
	public void evaluationConditionsAndAssignments() {
		new Instance();
		SManager sm = Instance.m_instance.smanager = new SManager();
		Evaluation e = new Evaluation(null);
		sm.result = 1;
		// In result a single = compares, so result=1 holds for result 1; in calc the same sign
		// assigns.
		assertTrue(e.result("result=1"));
		assertFalse(e.result("result=0"));
		assertTrue(e.result("result!=0"));
		e.calc("mem[3]=5");
		e.calc("mem[3]+=2");
		assertEquals(7, sm.mem_stack[3]);
		assertTrue(e.result("mem[3]>=7"));
		assertFalse(e.result("mem[3]<7"));
		sm.money = 50;
		e.calc("money=money-10");
		assertEquals(40, sm.money);
		assertTrue(e.result("money<50 && mem[3]==7"));
		assertTrue(e.result("money>100 || result=1"));
		assertFalse(e.result("status[100]=1"));
	}
}
