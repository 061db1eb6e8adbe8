package com.weltetia.Other;

import static org.junit.Assert.*;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An .sp2 written here reads back as it was written, and a once-animation ends. */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

	private static byte[] sp2() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		int[] modules = { 0, 0, 8, 8, 8, 0, 8, 16 };
		o.writeShort(2);
		for (int v : modules)
			o.writeShort(v);
		o.writeShort(2);
		// frame 0: module 0 at (0,0); no boxes; points (5,6) (7,8)
		o.writeByte(1); for (int v : new int[] { 0, 0, 0 }) o.writeShort(v);
		o.writeByte(0);
		o.writeByte(2); for (int v : new int[] { 5, 6, 7, 8 }) o.writeShort(v);
		// frame 1: module 1 at (2,-4), module 0 at (0,0); box (1,2,3,4); no points
		o.writeByte(2); for (int v : new int[] { 1, 2, -4, 0, 0, 0 }) o.writeShort(v);
		o.writeByte(1); for (int v : new int[] { 1, 2, 3, 4 }) o.writeShort(v);
		o.writeByte(0);
		o.writeShort(2);
		// animation 0 loops frames 0,1 one tick each; animation 1 plays frame 1 (2 ticks), 0 once
		o.writeByte(2); o.writeShort(0); o.writeByte(1); o.writeShort(1); o.writeByte(1); o.writeByte(1);
		o.writeByte(2); o.writeShort(1); o.writeByte(2); o.writeShort(0); o.writeByte(1); o.writeByte(0);
		return b.toByteArray();
	}

	@Test
	public void readsFramesPointsBoxesAndPlays() throws Exception {
		Animation a = new Animation("/no/such.sp2", "/no/such", true);
		assertTrue(a.paintOnce(null, new int[0]));
		assertEquals(0, a.getFrameRefrenceCount((byte) 0));
		a.load(new DataInputStream(new ByteArrayInputStream(sp2())));

		assertEquals(2, a.getFrameRefrenceCount((byte) 0));
		assertEquals(7, a.getFrameRefrencePointX(0, 1));
		assertEquals(8, a.getFrameRefrencePointY(0, 1));
		assertEquals(0, a.getFrameCollisionCount((byte) 0));
		assertEquals(1, a.getFrameCollisionCount((byte) 1));
		assertEquals(1, a.getCollidesX(1, 0));
		assertEquals(2, a.getCollidesY(1, 0));
		assertEquals(3, a.getCollidesWidth(1, 0));
		assertEquals(4, a.getCollidesHeight(1, 0));
		assertEquals(0, a.getCollidesX(1, 5));
		assertEquals(16, a.getFrameheight(1));

		assertEquals(0, a.getSequenceFrame());
		a.Update();
		assertEquals(1, a.getSequenceFrame());
		a.Update();
		assertEquals(0, a.getSequenceFrame()); // wrapped

		Graphics g = Image.createImage(16, 16).getGraphics();
		a.SetAnimation(1);
		assertEquals(1, a.getCurrentAni());
		assertEquals(1, a.getSequenceFrame());
		a.Update();
		assertEquals(0, a.getCurrentFrame()); // frame 1 lasts two ticks
		a.Update();
		assertEquals(1, a.getCurrentFrame());
		assertFalse(a.paintOnce(g, new int[] { 0, 0, 4, 4 }));
		a.Update();
		assertTrue(a.paintOnce(g, new int[] { 0, 0 }));
		a.Update();
		assertEquals(0, a.getSequenceFrame()); // stays on its last step

		a.SetState(0);
		a.SetDiraction(3); // state 0 turn 3 is past the table: same turn in state 0 -> last
		assertEquals(1, a.getCurrentAni());
	}
}
