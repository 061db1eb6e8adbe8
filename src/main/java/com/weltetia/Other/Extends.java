/*
 * Keeps a list of script overlays, one Parm per start call, which update advances once a frame and
 * paint draws in insertion order over the map. m_parm always points at the newest entry still in
 * the list, and remove refreshes it whenever an entry leaves. A type 1 entry raises the script
 * manager's waitcount and stopcount in start, and only remove lowers them, so every way out of the
 * list goes through remove. Only the type 3 snowfall is written by save, and load hands its five
 * ints back to the caller.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Script extras drawn over the map, one Parm each:
 * type 1 "showimg id x y [anchor]": picture /s<id>.png until OK; the script and the sprites wait.
 * type 2 "showimg id x y anchor ...": picture until "showimg id", "seffect -1" or a new scene.
 * type 3 "seffect 1 n [t]": n white flakes falling t/10 px a frame, until ended (saved with the game).
 * type 4 "seffect 2 a rgb": the screen flashes colour rgb, fading over a frames.
 */
public class Extends {
	/**
	 * The fields change meaning with type, as start's doc lists; p holds one x,y pair per flake,
	 * in even and odd slots.
	 */
	public static class Parm {
		public int type;
		int a, b, c, anchor;
		BaseImage image;
		int[] p;
	}

	public Parm m_parm;
	private Vector list = new Vector();

	public Extends(Manager m) {
	}

	/** type 1/2: a=x, b=y, c=id; type 3: a=frames, b=flakes, c=speed*10; type 4: a=frames, b=colour */
	public void start(int type, int a, int b, int c, String[] cmd) {
		Parm e = new Parm();
		e.type = type;
		e.a = a;
		e.b = b;
		e.c = c;
		if (type <= 2) {
			// Ending any picture with the same id first makes a repeated showimg replace the
			// picture instead of stacking it, and releases the wait counts of a type 1 it
			// replaces.
			end(c);
			e.image = Resource.getImage("/s" + c + ".png");
			// The anchor is the fifth script word when the command has one, else 18.
			e.anchor = cmd != null && cmd.length > 4 ? Tool.parseInt(cmd[4]) : 18;
			if (type == 1) {
				// These counters are lowered again only in remove, so the script and the sprites
				// stay held until this entry leaves the list.
				Instance.m_instance.smanager.waitcount++;
				Instance.m_instance.smanager.stopcount++;
			}
		} else if (type == 4)
			e.c = a;
		else {
			// Only one snowfall runs at a time: any earlier type 3 entry is removed before the new
			// one is added.
			for (int i = list.size() - 1; i >= 0; i--)
				if (((Parm) list.elementAt(i)).type == 3)
					remove(i);
			// Two ints per flake, a random x in the even slot and a random y in the odd one; a
			// negative flake count gives an empty array.
			e.p = new int[Math.max(b, 0) * 2];
			for (int i = 0; i < e.p.length; i++)
				e.p[i] = Tool.getRandom(i % 2 == 0 ? Info.SCREEN_WIDTH : Info.SCREEN_HEIGHT);
		}
		list.addElement(e);
		m_parm = e;
	}

	/** ends the pictures with this id; -1 ends everything */
	public void end(int id) {
		for (int i = list.size() - 1; i >= 0; i--) {
			Parm e = (Parm) list.elementAt(i);
			if (id == -1 || e.type <= 2 && e.c == id)
				remove(i);
		}
	}

	private void remove(int i) {
		Parm e = (Parm) list.elementAt(i);
		list.removeElementAt(i);
		if (e.type == 1) {
			Instance.m_instance.smanager.waitcount--;
			Instance.m_instance.smanager.stopcount--;
			Input.clear();
		}
		m_parm = list.isEmpty() ? null : (Parm) list.lastElement();
	}

	public void update() {
		for (int i = list.size() - 1; i >= 0; i--) {
			Parm e = (Parm) list.elementAt(i);
			// Types 3 and 4 count a down each frame and leave at 0; a start value of 0 or less
			// makes them leave on the first update, and pictures never expire here.
			if (e.type >= 3 && --e.a <= 0) {
				remove(i);
				continue;
			}
			if (e.p != null)
				for (int j = 0; j < e.p.length; j += 2) {
					// Flakes drift one pixel left, wrapping from 0 to SCREEN_WIDTH - 1, and fall
					// c/10 pixels, at least 1: speed 25 gives 2 pixels a frame and speed 5 gives
					// 1.
					e.p[j] = (e.p[j] - 1 + Info.SCREEN_WIDTH) % Info.SCREEN_WIDTH;
					e.p[j + 1] = (e.p[j + 1] + Math.max(e.c / 10, 1)) % Info.SCREEN_HEIGHT;
				}
		}
	}

	public void paint(Graphics g) {
		for (int i = 0; i < list.size(); i++) {
			Parm e = (Parm) list.elementAt(i);
			if (e.type <= 2) {
				if (e.image != null)
					g.drawImage(e.image.getImage(), e.a, e.b, e.anchor);
			} else if (e.type == 3) {
				g.setColor(0xffffff);
				for (int j = 0; j < e.p.length; j += 2)
					g.fillRect(e.p[j], e.p[j + 1], 2, 2);
			} else if (e.c > 0) {
				g.setColor(e.b);
				Tool.alphaRect(g, 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, 200 * e.a / e.c);
			}
		}
	}

	/** bool running, then the weather (type 3) as 5 ints: type, frames, flakes, 0, speed */
	public void save(DataOutputStream out) throws Exception {
		// The last type 3 found wins, though start keeps at most one.
		Parm w = null;
		for (int i = 0; i < list.size(); i++)
			if (((Parm) list.elementAt(i)).type == 3)
				w = (Parm) list.elementAt(i);
		out.writeBoolean(w != null);
		if (w != null) {
			// Slot 3 is written as 0 so the five ints keep the documented layout.
			int[] t = { 3, w.a, w.b, 0, w.c };
			for (int i = 0; i < t.length; i++)
				out.writeInt(t[i]);
		}
	}

	/** null when nothing was saved running, else the 5 ints of save */
	public int[] load(DataInputStream in) throws Exception {
		if (!in.readBoolean())
			return null;
		int[] t = new int[5];
		for (int i = 0; i < t.length; i++)
			t[i] = in.readInt();
		return t;
	}
}
