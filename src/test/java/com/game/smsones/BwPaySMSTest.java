// Tests of the payment dialog (bwPaySMS) against the billing stand-in: paging, a paid callback (refused: RestartTest).
package com.game.smsones;

import static org.junit.Assert.*;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetInterface;
import com.weltetia.Other.Instance;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BwPaySMSTest {
	private bwPaySMS pay;
	private Graphics g;

	@Before
	public void setUp() throws Exception {
		Midlet.instance = Robolectric.buildActivity(Midlet.class).get(); // attached, not started
		Midlet.m_Manager = new Manager(Midlet.instance);
		java.lang.reflect.Field f = Manager.class.getDeclaredField("m_instance");
		f.setAccessible(true);
		Instance inst = new Instance();
		f.set(Midlet.m_Manager, inst);
		WebNetInterface.m_event = null;
		inst.initQQNet(11, 196, "k"); // the stand-in keeps the event
		for (int i = 0; i < 200 && (WebNetInterface.m_event == null || inst.getChargeStatus() != -1); i++)
			Thread.sleep(10);
		g = Image.createImage(480, 320).getGraphics();
		// as SManager builds it
		pay = new bwPaySMS("YOUR_CPID", com.weltetia.Other.Tool.MessageBoolean.length, 480, 320,
				Midlet.instance, Midlet.m_Manager, -6, -7, Manager.def_font, false);
	}

	@After
	public void tearDown() {
		WebNetInterface.testAllow = false;
	}

	private String step() {
		pay.paint(g);
		return pay.update()[0];
	}

	private String open(int pric, int id, String text, boolean full) {
		pay.doBwPay(pric, id, text, false, full);
		step();
		step();
		return step();
	}

	@Test
	public void longTextPagesBeforeSending() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 40; i++)
			sb.append("第").append(i).append("行\n");
		assertEquals("1", open(2, 21, sb.toString(), true)); // full: no billing call
		int presses = 0;
		String r;
		do {
			pay.keyPressed(-6);
			presses++;
			r = step();
		} while (!"2".equals(r) && presses < 20);
		assertEquals("2", r);
		assertTrue(presses > 2);
	}

	@Test
	public void paidCallbackBuys() {
		WebNetInterface.testAllow = true;
		com.weltetia.Other.Tool.MessageBoolean[21] = 0;
		assertEquals("1", open(2, 21, "金钱", false));
		pay.keyPressed(-6); // short text: sends at once
		step();
		assertEquals("1", step()); // the stand-in never answers by itself
		WebNetInterface.m_event.SendSMSCB(0, "ok");
		assertEquals("2", step());
		assertEquals(1, Tool.MsgBoolean[21]);
		assertEquals(0, com.weltetia.Other.Tool.MessageBoolean[21]);
	}
}
