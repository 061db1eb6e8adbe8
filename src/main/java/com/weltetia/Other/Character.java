/*
 * A party member or enemy built by copying a template, with a 12×4 property table that set clamps
 * on every write. Equipment bonuses live in column 3, and bonus reclamps HP and MP after each
 * change. useItem, useMagic, hurt and AttackAction all change HP through set. The fighter
 * animation loads lazily in ani; every draw and Update passes through ani, so the shown pose
 * follows m_CurrentAction. save and load mirror each other field for field.
 */
package com.weltetia.Other;

import com.game.Engine.Graphics;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 角色: a party member or an enemy, made from its template in /property.bin (Resource.getProperty).
 * Property table property[row][col]: rows Info.Pro_* (0 level, 1 exp, 2 max HP, 3 HP, 4 max MP, 5 MP,
 * 6 agility, 7 attack, 8 magic defence, 9 defence, 10 evasion %, 11 gold); rows 2 and 4 in column 3,
 * the others in column 0; column 3 of rows 6-10 holds the equipment bonus.
 * Fighter animation /ani/<fighter>.sp2, loaded at the first fight use; its animation index is the
 * pose m_CurrentAction: 0 idle (loops), 1 attack (plays once; frames with collision boxes hit),
 * 2 magic (loops while the spell plays), 3 hurt (plays once), 4 dead (loops).
 * Drawn at (DrawX + Tool.m_FightPlayerOff or m_FightEnemyOff, DrawY + Tool.m_FightSpriteOffY),
 * DrawX being the fight slot x + 120 as S_Fight draws everything else.
 */
public class Character {
	public String name, imagename;
	String fighter; // 战斗动画名
	public int pindex, serial;
	public byte vocation;
	public short[] skill, equip, item; // item: 掉落 (道具, 百分比) 对
	public boolean ai, dead, control;
	public byte m_CurrentAction;
	public Animation m_Animation;
	public int DrawX, DrawY;
	int[][] property = new int[12][4];
	/**
	 * The pose last passed to the animation; ani restarts the sequence only when the pose differs,
	 * and -1 forces the first switch.
	 */
	private byte shown = -1;
	/**
	 * Stays true after a failed load, so the file is not tried again every frame until Release.
	 */
	private boolean loaded;

	Character() {
	}

	public Character(int id, boolean enemy) {
		Character t = Resource.getProperty(id);
		pindex = id;
		ai = enemy;
		equip = new short[Info.MAXEQUIP];
		// Enemies get one slot before the template is known, and it is resized to the template's
		// skill count below.
		skill = new short[enemy ? 1 : Info.MAX_SKILL];
		// A missing template leaves a nameless character with zeroed properties and a null item
		// array.
		if (t == null)
			return;
		name = t.name;
		imagename = t.imagename;
		fighter = t.fighter;
		vocation = t.vocation;
		item = t.item;
		for (int i = 0; i < 12; i++)
			System.arraycopy(t.property[i], 0, property[i], 0, 4);
		if (t.skill != null) {
			if (enemy)
				skill = new short[t.skill.length];
			// Party members keep MAX_SKILL slots and copy at most that many skills.
			System.arraycopy(t.skill, 0, skill, 0, Math.min(t.skill.length, skill.length));
		}
		// 模板装备只加属性, 不计入持有物品
		for (int i = 0; t.equip != null && i < t.equip.length && i < equip.length; i++) {
			equip[i] = t.equip[i];
			bonus(Resource.getItem(equip[i]), 1);
		}
	}

	public int get(int row, int col) {
		return property[row][col];
	}

	// absolute 为 true 时赋值, 否则增加; HP/MP 限于 0..上限, 其余限于 Info.MAX_*
	public void set(int row, int col, int v, boolean absolute) {
		int n = absolute ? v : property[row][col] + v;
		// With max HP 120 in property[2][3], adding -50 to an HP of 30 gives -20, clamped to 0,
		// and adding 500 gives 120. The level is capped at the last index of Info._Exp.
		int max = row == 3 ? property[2][3] : row == 5 ? property[4][3] : row == 2 || row == 4 ? Info.MAX_HPMP
				: row == 1 ? Info.MAX_EXP : row == 11 ? Info.MAX_GOLD : row == 0 ? Info._Exp.length - 1 : Info.MAX_PROPERTY;
		property[row][col] = n < 0 ? 0 : n > max ? max : n;
		// Changing a maximum reclamps the current value, so lowering max HP to 80 drops an HP of
		// 100 to 80.
		if (row == 2 || row == 4)
			set(row + 1, 0, 0, false);
	}

	private void bonus(Item it, int sign) {
		// apply[2] picks the row and apply[3] the amount. An apply array shorter than 4, or a row
		// outside 0..11, is ignored.
		if (it == null || it.apply == null || it.apply.length < 4 || it.apply[2] < 0 || it.apply[2] > 11)
			return;
		property[it.apply[2]][3] += sign * it.apply[3];
		set(3, 0, 0, false);
		set(5, 0, 0, false);
	}

	// 装备 (kind 10-14 进第 kind-10 格, 先卸下原装备) 或卸下; Item.equip 计装备件数
	public void equipItem(Item it, boolean on) {
		if (it == null || it.kind < 10 || it.kind >= 10 + equip.length)
			return;
		int slot = it.kind - 10;
		if (on) {
			// The old item comes off first, so its bonus is removed before the new one is added.
			if (equip[slot] != 0)
				equipItem(Resource.getItem(equip[slot]), false);
			equip[slot] = (short) it.index;
			it.equip++;
			bonus(it, 1);
		} else {
			// The slot is cleared only when it holds this item's index.
			if (equip[slot] == it.index)
				equip[slot] = 0;
			if (it.equip > 0)
				it.equip--;
			bonus(it, -1);
		}
	}

	// 药品: HP += apply[2], MP += apply[3]; 死者只有 kind 1/2/6 (复活类) 有效
	public void useItem(Item it) {
		if (dead) {
			if (it.kind != 1 && it.kind != 2 && it.kind != 6)
				return;
			dead = false;
			m_CurrentAction = S_Fight.FS_ACTORIDLE;
		}
		set(3, 0, it.apply[2], false);
		set(5, 0, it.apply[3], false);
		// A living target is never left at 0 HP by an item, even with a negative apply[2].
		if (get(3, 0) <= 0)
			set(3, 0, 1, true);
	}

	// 法术作用于本角色, 返回显示的数值. 24/25/27 伤害 = apply[3] + 施法者攻击/4 - 魔防/2 (至少 1);
	// 20/21/23/26 回复 apply[3]; 22 复活或回复 apply[3]
	public int useMagic(Character caster, Item magic) {
		int k = magic.kind, v = magic.apply[3];
		if (k == 24 || k == 25 || k == 27) {
			if (dead)
				return 0;
			// With apply[3] 30, caster attack 40 + 8 and target magic defence 20 + 0, the damage
			// is 30 + 48/4 - 20/2 = 32.
			v += (caster.get(7, 0) + caster.get(7, 3)) / 4 - (get(8, 0) + get(8, 3)) / 2;
			return hurt(v < 1 ? 1 : v);
		}
		if (dead) {
			if (k != 22)
				return 0;
			dead = false;
			SetState(S_Fight.FS_ACTORIDLE);
		}
		set(3, 0, v, false);
		// Healing also keeps a living target at 1 HP or more.
		if (get(3, 0) <= 0)
			set(3, 0, 1, true);
		return v;
	}

	private int hurt(int d) {
		set(3, 0, -d, false);
		// HP at 0 marks the character dead and switches to the dead pose; otherwise the hurt pose
		// plays.
		if (get(3, 0) <= 0) {
			dead = true;
			SetState(S_Fight.FS_ACTORDEAD);
		} else
			SetState(S_Fight.FS_ACTORHURT);
		return d;
	}

	// 普攻: 闪避 (行 10, %) 则 0; 否则 攻击 - 防御/2, 上下浮动 Tool.ATTACK_STATE %, 至少 1,
	// Tool.m_DoubleHurt % 的机会加倍, 我方在 sdouble 2 后乘 m_doubleMax[2]. 只扣 HP, 死亡由调用者判定.
	public int AttackAction(Character a) {
		if (Tool.getRandom(100) < get(10, 0) + get(10, 3))
			return 0;
		// With attack 50 + 10 against defence 30 + 10, the base is 60 - 40/2 = 40. With
		// ATTACK_STATE 10 the roll adds -10..10 percent, giving 36 to 44.
		int d = a.get(7, 0) + a.get(7, 3) - (get(9, 0) + get(9, 3)) / 2;
		if (Tool.ATTACK_STATE > 0)
			d += d * (Tool.getRandom(2 * Tool.ATTACK_STATE + 1) - Tool.ATTACK_STATE) / 100;
		if (d < 1)
			d = 1;
		if (Tool.getRandom(100) < Tool.m_DoubleHurt)
			d *= 2;
		SManager sm = Instance.m_instance == null ? null : Instance.m_instance.smanager;
		// The multiplier applies only to a non-AI attacker, and only when the manager exists.
		if (!a.ai && sm != null && sm.m_doubleAct)
			d *= sm.m_doubleMax[2];
		set(3, 0, -d, false);
		return d;
	}

	public void SetState(byte state) {
		m_CurrentAction = state;
		ani();
	}

	public void SetDrawPosition(int x, int y) {
		DrawX = x + 120;
		DrawY = y;
	}

	// 动画按需载入, 并切到当前姿势
	private Animation ani() {
		// A character without a fighter name, such as one from a missing template, never loads an
		// animation.
		if (m_Animation == null && !loaded && fighter != null) {
			loaded = true;
			try {
				m_Animation = new Animation("/ani/" + fighter + ".sp2", "/ani/" + Tool.GetMappingSp2ToPng(fighter), true);
			} catch (Exception e) {
				Tool.Error("Character ani " + fighter + " " + e);
			}
		}
		// The pose is reapplied only when it changes, because SetAnimation resets to step 0 and
		// calling it every frame would hold the first step.
		if (m_Animation != null && shown != m_CurrentAction) {
			shown = m_CurrentAction;
			m_Animation.SetAnimation(m_CurrentAction);
		}
		return m_Animation;
	}

	public void DrawFighter(Graphics g) {
		if (ani() != null)
			m_Animation.DrawAnimation(g, DrawX + (ai ? Tool.m_FightEnemyOff : Tool.m_FightPlayerOff),
					DrawY + Tool.m_FightSpriteOffY);
	}

	// 画一次性姿势, 放完 (或无动画) 时为 true
	public boolean DrawFighterOnce(Graphics g) {
		// With no animation the pose counts as finished at once, so fight code waiting on it goes
		// on.
		return ani() == null || m_Animation.paintOnce(g, new int[] {
				DrawX + (ai ? Tool.m_FightEnemyOff : Tool.m_FightPlayerOff), DrawY + Tool.m_FightSpriteOffY });
	}

	public void Update() {
		if (ani() != null)
			m_Animation.Update();
	}

	// 12×4 int, short n + n 技能, short n + n 装备, boolean dead
	public void save(DataOutputStream dout) throws Exception {
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < 4; j++)
				dout.writeInt(property[i][j]);
		// Lengths are written first so load can size the arrays before reading them.
		dout.writeShort(skill.length);
		for (int i = 0; i < skill.length; i++)
			dout.writeShort(skill[i]);
		dout.writeShort(equip.length);
		for (int i = 0; i < equip.length; i++)
			dout.writeShort(equip[i]);
		dout.writeBoolean(dead);
	}

	public void load(DataInputStream din) throws Exception {
		for (int i = 0; i < 12; i++)
			for (int j = 0; j < 4; j++)
				property[i][j] = din.readInt();
		// The arrays take the saved sizes. Name, fighter and item are not in the save and come
		// from the constructor.
		skill = new short[din.readShort()];
		for (int i = 0; i < skill.length; i++)
			skill[i] = din.readShort();
		equip = new short[din.readShort()];
		for (int i = 0; i < equip.length; i++)
			equip[i] = din.readShort();
		dead = din.readBoolean();
	}

	public void Release() {
		if (m_Animation != null)
			m_Animation.Release();
		// Resetting loaded and shown makes the next draw reload the animation and reapply the
		// pose.
		m_Animation = null;
		loaded = false;
		shown = -1;
	}
}
