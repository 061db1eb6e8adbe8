// FightTest: the fight's jobs as a player meets them: a new game from the title, a fight queued as the
// script's own "fight" command, then the fight's keys (S_Fight as Midlet, SManager and the engine join them).
package com.weltetia.Other;

import static android.view.KeyEvent.*;
import static com.weltetia.Other.Game.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import com.game.Engine.Play;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w720dp-h480dp-land-mdpi")
public class FightTest {
	/**
	 * The direction keys move the cursors and the centre key confirms; the soft right key serves
	 * as back, leaving a list or closing the payment dialog unpaid.
	 */
	static final int OK = KEYCODE_DPAD_CENTER, UP = KEYCODE_DPAD_UP, DOWN = KEYCODE_DPAD_DOWN,
			LEFT = KEYCODE_DPAD_LEFT, RIGHT = KEYCODE_DPAD_RIGHT, BACK = KEYCODE_SOFT_RIGHT;
	/**
	 * Set by newGame at the start of each test; close stops it after the test.
	 */
	Play p;
	/**
	 * Every dialog text seen while until polls, kept for the whole test and never cleared, so said
	 * finds a text even after it has closed.
	 */
	Set<String> said = new HashSet<>();

	@After
	public void close() {
		p.stop();
	}

	/**
	 * The helpers below read the fight stage's private fields by name through Game.get, which
	 * gives null for a field that is not there.
	 */
	static S_Fight fs() {
		return Instance.m_instance.fightstage;
	}

	static Object get(String name) {
		return Game.get(fs(), name);
	}

	/**
	 * The tests see 0 while a member is chosen, 1 while the action is chosen and 2 while the
	 * target is chosen.
	 */
	static int state() {
		return ((Number) get("m_State")).intValue();
	}

	/**
	 * Party members come first, then the enemies: with two members, index 2 is the first enemy.
	 */
	static Character fighter(int i) {
		return (Character) ((Vector) get("m_Fighter")).elementAt(i);
	}

	/**
	 * True only for a field holding Boolean.TRUE, so a missing field counts as false.
	 */
	static boolean flag(String name) {
		return Boolean.TRUE.equals(get(name));
	}

	/** the number last shown by the fight (damage or heal), or -1 */
	static int lastNumber() {
		// Empty or absent counts as -1, which lets attack tell a fresh number from none.
		Vector v = (Vector) get("m_FightNumber");
		return v == null || v.isEmpty() ? -1 : ((S_Fight.StateNumStruct) v.lastElement()).Num;
	}

	/** the player may choose: no animation, enemy turn, dialog or payment runs */
	static boolean idle() {
		// A waitcount of 1 still counts as idle, the same bound keys waits for.
		return sm().curUI == fs() && !flag("m_Attacking") && !flag("m_EnemyAction") && sm().waitcount <= 1
				&& !sm().waitPayresult && get("m_SendSmsIndex").equals(-1);
	}

	/** waits, noting every text the game shows meanwhile */
	boolean until(BooleanSupplier c, long ms) {
		// Samples text.saying on every poll, so a text that shows only for a few frames is still
		// recorded.
		return p.until(() -> {
			String s = sm().text.saying;
			if (s != null)
				said.add(s);
			return c.getAsBoolean();
		}, ms);
	}

	boolean said(String part) {
		for (String s : said)
			if (s.contains(part))
				return true;
		return false;
	}

	void keys(int... codes) {
		for (int c : codes) {
			p.key(c);
			// Each key waits for animations to end, so the next key is not swallowed while a blow
			// plays.
			assertTrue(until(() -> sm().waitcount <= 1 && !flag("m_Attacking"), 10000));
		}
	}

	/** a key whose info text must come up */
	void says(String text, int code) {
		p.key(code);
		// The expected text doubles as the failure message.
		assertTrue(text, until(() -> said(text), 5000));
		assertTrue(until(FightTest::idle, 10000));
	}

	/** a new game from the title (sound off, "touch to continue", new game) */
	void newGame() {
		// The sound prompt is answered with the soft right key, then the wait lasts until the map
		// runs with nothing queued.
		p = Game.newGame(Play.start(null), KEYCODE_SOFT_RIGHT);
		assertTrue(p.until(() -> sm().curUI == Instance.m_instance.mainstage && sm().commandqueue.size() == 0
				&& !sm().waitaction, 20000));
	}

	/** the script's fight command, as a talk or an encounter queues it */
	void fight(String... args) {
		// For example, ("1","0","3","2","11","12") becomes {"fight","1","0","3","2","11","12"};
		// the fourth argument is read below as the number of enemies, so at least four are needed.
		String[] cmd = new String[args.length + 1];
		cmd[0] = "fight";
		System.arraycopy(args, 0, cmd, 1, args.length);
		sm().appendCommand(cmd, false);
		// InitFight runs after the stage switch: wait for the fighters it adds
		assertTrue(until(() -> sm().curUI == fs() && get("m_Fighter") != null && ((Vector) get("m_Fighter")).size()
				== sm().playerarray.size() + Integer.parseInt(args[3]) && idle() && state() == 0, 20000));
		// Applied to party and enemies alike, so each blow in these tests lands.
		for (int i = 0; i < ((Vector) get("m_Fighter")).size(); i++)
			fighter(i).set(10, 0, 0, true); // no evasion: every blow lands
	}

	/** the acting member's attack on the enemy chosen so far; the number it shows */
	int attack() {
		// Waits until the previous number is gone; otherwise lastNumber would still return the
		// last blow and the next wait would pass at once.
		assertTrue(until(() -> lastNumber() == -1, 5000));
		p.key(OK);
		assertTrue(until(() -> lastNumber() != -1, 10000));
		int n = lastNumber();
		assertTrue(until(() -> !flag("m_Attacking"), 10000));
		return n;
	}

	@Test
	public void attackTurnsAndWin() {
		newGame();
		// Two enemies: fighters 0 and 1 are the party, 2 and 3 the enemies.
		fight("1", "0", "3", "2", "11", "12");
		Character fen = fighter(0), yu = fighter(1), wolf = fighter(2), tree = fighter(3);
		// With 5 HP the wolf dies from any blow of 5 or more, and its HP then reads 0, not below.
		wolf.set(3, 0, 5, true);
		// The first OK picks the acting member and the second picks the attack, which leaves the
		// fight in state 2, choosing the target.
		keys(OK, OK);
		assertEquals(2, state());
		int n = attack();
		assertTrue(n >= 5);
		assertEquals(0, wolf.get(3, 0));
		assertTrue(wolf.dead);
		assertEquals(S_Fight.FS_ACTORDEAD, wolf.m_CurrentAction);
		// one member acted: no enemy turn yet, the next member is offered, the first may not act again
		assertTrue(until(FightTest::idle, 10000));
		assertFalse(fen.control);
		assertEquals(1, get("m_ActionSpriteIndex"));
		// UP moves back to the member who has already acted, so the next OK is refused.
		keys(UP);
		says("无法行动！", OK);
		// The second member, attack, then UP onto the dead wolf, which is refused as a target.
		keys(DOWN, OK, OK, UP);
		says("无效目标！", OK);
		keys(DOWN);
		n = attack();
		// The tree starts at 45 HP, so a blow of 12 leaves 33.
		assertEquals(45 - n, tree.get(3, 0));
		// every member has acted: the enemies' turn, then a new round
		assertTrue(until(() -> flag("m_EnemyAction"), 10000));
		assertTrue(until(() -> idle() && fen.control && yu.control, 20000));
		// The enemies' turn hit at least one of them: the first member starts at 80 HP and the
		// second at 60.
		assertTrue(fen.get(3, 0) < 80 || yu.get(3, 0) < 60);
		// win: exp 15 + 5 takes both from level 1 to 3; the wolf's drop is certain
		tree.set(3, 0, 1, true);
		wolf.set(1, 0, 15, true);
		wolf.item = new short[] { 4, 100 };
		tree.item = null;
		// Counts before the win, so each gain is checked as a difference.
		int revive = Resource.getItem(3).count, group = Resource.getItem(4).count;
		keys(OK, OK);
		// The tree is the only enemy left standing, and one blow on its 1 HP ends the fight.
		attack();
		assertTrue(until(() -> sm().curUI == Instance.m_instance.mainstage, 30000));
		assertEquals(1, sm().result);
		assertTrue(said("获得经验：20") && said("等级提升到：3") && said("获得金钱：20") && said("获得物品：清心散"));
		// 200 at the start plus the 20 won.
		assertEquals(220, sm().money);
		assertEquals(group + 1, Resource.getItem(4).count);
		assertEquals(3, fen.get(0, 0));
		// Level 3 sets the maximum HP (stat 2, slot 3) to 110 and fills HP up to it; MP (stat 5)
		// is filled to its maximum (stat 4, slot 3) the same way.
		assertEquals(110, fen.get(2, 3));
		assertEquals(fen.get(2, 3), fen.get(3, 0));
		assertEquals(fen.get(4, 3), fen.get(5, 0));
		// study_vector: the hero gets a revive at level 2, the second member learns the fire spell at 3
		assertEquals(revive + 1, Resource.getItem(3).count);
		assertEquals(20, yu.skill[1]);
		assertTrue(until(() -> said("学会了法术"), 10000));
	}

	@Test
	public void magicAndItem() {
		newGame();
		fight("1", "0", "3", "2", "11", "12");
		Character fen = fighter(0), yu = fighter(1), wolf = fighter(2);
		// Pick the actor, move left to magic, open the spell list.
		keys(OK, LEFT, OK);
		Item fire = (Item) ((Vector) get("m_ObjectVec")).elementAt(0);
		assertEquals("火球术", fire.name);
		assertEquals(5, fire.apply[2]);
		// The fireball costs 5 MP (apply[2]), so 4 MP is refused; with 20 MP the cast leaves 20 -
		// 5 = 15.
		fen.set(5, 0, 4, true);
		says("法力值不足！", OK);
		fen.set(5, 0, 20, true);
		keys(OK);
		int n = attack();
		assertEquals(15, fen.get(5, 0));
		// The wolf starts at 30 HP.
		assertEquals(30 - n, wolf.get(3, 0));
		// the heal on a hurt member
		assertTrue(until(FightTest::idle, 10000));
		fen.set(3, 0, 40, true);
		// The second member acts: magic, the first spell of the list, and UP moves the target to
		// the hurt first member; the heal of 30 takes him from 40 to 70.
		keys(OK, LEFT, OK, OK, UP);
		n = attack();
		assertEquals(30, n);
		assertEquals(70, fen.get(3, 0));
		assertEquals(34, yu.get(5, 0));
		// the bag's fight items with their counts; one used on a member ends that member's turn
		assertTrue(until(() -> idle() && fen.control && yu.control, 20000));
		fen.set(3, 0, 40, true);
		// Pick the actor, move down to items, open the bag's fight list.
		keys(OK, DOWN, OK);
		Vector list = (Vector) get("m_ObjectVec");
		assertEquals(4, list.size());
		Item herb = (Item) list.elementAt(0);
		assertEquals("止血草", herb.name);
		assertEquals(3, herb.count);
		keys(OK);
		int hp = fen.get(3, 0);
		// The herb heals 30 and its count drops from 3 to 2.
		assertEquals(30, attack());
		assertEquals(2, herb.count);
		assertEquals(hp + 30, fen.get(3, 0));
		assertTrue(until(FightTest::idle, 10000));
		assertFalse(fen.control);
		assertEquals(1, get("m_ActionSpriteIndex"));
	}

	/** pixels that differ inside (x, y, w, h) */
	static int diff(Bitmap a, Bitmap b, int x, int y, int w, int h) {
		// Counts pixels one by one; the box must lie inside both bitmaps.
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if (a.getPixel(i, j) != b.getPixel(i, j))
					n++;
		return n;
	}

	@Test
	public void shopBuysWithMoneyAndShortOfMoneyAsksPayment() {
		newGame();
		fight("1", "0", "3", "2", "11", "12");
		// Pick the actor, UP to the shop, open it, DOWN to the herb.
		keys(OK, UP, OK, DOWN);
		Vector list = (Vector) get("m_ObjectVec");
		assertEquals("五万金币", ((Item) list.elementAt(0)).name);
		Item herb = (Item) list.elementAt(1), revive = (Item) list.elementAt(3);
		int herbs = herb.count, revives = revive.count;
		Bitmap before = p.screen();
		keys(OK);
		assertTrue(flag("m_SelectedShopItem"));
		// the quantity popup shows (its lower part: the price line)
		assertTrue(diff(before, p.screen(), 190, 175, 100, 30) > 300);
		keys(OK);
		// The herb costs 10: 200 becomes 190.
		assertEquals(190, sm().money);
		assertEquals(herbs + 1, herb.count);
		// ten revives cost 600: the payment dialog opens; left unpaid, nothing is bought
		keys(DOWN, DOWN, OK, DOWN, DOWN);
		// No wait after this OK, since the payment dialog keeps waitcount up and keys would block.
		p.key(OK);
		assertTrue(until(() -> sm().waitPayresult, 5000));
		p.key(BACK);
		assertTrue(until(() -> said("短信未发送"), 10000));
		assertEquals(190, sm().money);
		assertEquals(revives, revive.count);
	}

	@Test
	public void killAllUnpaidThenDeathAndFreeRevive() {
		newGame();
		// The second member is dead before the fight, so the first is the last one standing.
		member(1).dead = true;
		fight("1", "1", "3", "1", "11");
		Character fen = fighter(0), yu = fighter(1);
		fen.set(3, 0, 1, true);
		// the paid "kill all": the dialog opens; unpaid, the fight goes on
		keys(OK, RIGHT);
		p.key(OK);
		assertTrue(until(() -> sm().waitPayresult, 5000));
		p.key(BACK);
		assertTrue(until(() -> idle() && state() == 1, 10000));
		assertFalse(fighter(2).dead);
		// Back from the action choice to the member choice; DOWN picks the dead second member, who
		// is refused.
		keys(BACK, DOWN);
		says("无法行动！", OK);
		// the wolf kills the last member: a game that bought nothing revives free
		keys(UP, OK, OK);
		attack();
		assertTrue(until(() -> said("正版激活前死亡免费复活!"), 20000));
		assertTrue(until(() -> idle() && state() == 0, 10000));
		assertFalse(fen.dead || yu.dead);
		// The revive refills HP to the maximum of 80 and keeps the fight going.
		assertEquals(80, fen.get(3, 0));
		assertTrue(fen.control && yu.control);
		assertSame(fs(), sm().curUI);
	}

	@Test
	public void memberDiesAndLoseReturnsResult0() {
		newGame();
		member(1).dead = true;
		// Unlike the previous test, which passes 1 as the second argument, here the same loss
		// leaves the fight for the map with result 0.
		fight("1", "0", "3", "1", "11");
		Character fen = fighter(0);
		fen.set(3, 0, 1, true);
		keys(OK, OK);
		attack();
		assertTrue(until(() -> sm().curUI == Instance.m_instance.mainstage, 20000));
		assertEquals(0, sm().result);
		assertTrue(fen.dead);
		assertEquals(0, fen.get(3, 0));
		assertEquals(S_Fight.FS_ACTORDEAD, fen.m_CurrentAction);
	}
}
