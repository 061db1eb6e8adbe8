/*
 * A small recursive-descent integer evaluator. result splits a condition on the first || and then
 * the first &&, and otherwise compares two values; calc applies an assignment to a script
 * variable. Both go through value, which stores the text and a cursor in s and p. sum, prod and
 * unit share that cursor as they descend, so one instance cannot evaluate two strings at once.
 * read supplies variables from the map manager and the party.
 */
package com.weltetia.Other;

import com.game.Engine.Manager;

/**
 * 脚本表达式: the condition of "if" and the assignment of "var".
 * Condition: a || b, a && b, or x OP y with OP one of = == != < > <= >= ("result=1" tests equality);
 * a bare x is true when not 0. Values: integers, + - * / % and parentheses, and the variables
 * mem[n], money, result, level[p], hp[p], mp[p] (party member with pindex p, 0 when absent),
 * status[n] (1 when event n has been triggered), rand (-99..99; rand[n]: -(n-1)..n-1),
 * absrand (0..99; absrand[n]: 0..n-1), scrW, scrH.
 * Assignment: mem[n], money, result OP expr with OP = += -= *= /=; chr[n]=text sets a text variable.
 */
public class Evaluation {
	private String s;
	private int p;

	public Evaluation(Manager m) {
	}

	public boolean result(String cond) {
		cond = cond.replace(" ", "");
		// Splitting on || before && makes && bind tighter, so "a||b&&c" is a || (b && c).
		int i = cond.indexOf("||");
		if (i >= 0)
			return result(cond.substring(0, i)) || result(cond.substring(i + 2));
		i = cond.indexOf("&&");
		if (i >= 0)
			return result(cond.substring(0, i)) && result(cond.substring(i + 2));
		// Finds the first comparison character; in "mem[1]>=5" the scan stops at '>' with i 6.
		for (i = 0; i < cond.length() && "<>=!".indexOf(cond.charAt(i)) < 0; i++)
			;
		if (i == cond.length())
			return value(cond) != 0;
		int a = value(cond.substring(0, i));
		char op = cond.charAt(i);
		// In "a!=b" the op is '!' with eq true, so b is read after "!=". Both "a=b" and "a==b"
		// reach the default equality.
		boolean eq = i + 1 < cond.length() && cond.charAt(i + 1) == '=';
		int b = value(cond.substring(eq ? i + 2 : i + 1));
		switch (op) {
		case '<':
			return eq ? a <= b : a < b;
		case '>':
			return eq ? a >= b : a > b;
		case '!':
			return a != b;
		default:
			return a == b;
		}
	}

	public void calc(String expr) {
		int i = expr.indexOf('=');
		if (i <= 0)
			return;
		String rhs = expr.substring(i + 1);
		char op = expr.charAt(i - 1);
		// In "money+=50" the '=' is at 6 and the op is '+', so the target is "money". In
		// "mem[2]=7" the op is ']', so the target keeps its full text "mem[2]".
		String target = expr.substring(0, "+-*/".indexOf(op) >= 0 ? i - 1 : i).trim();
		int b = target.indexOf('[');
		String name = b < 0 ? target : target.substring(0, b);
		// The index is itself an expression, so mem[1+1] addresses slot 2.
		int idx = b < 0 ? 0 : value(target.substring(b + 1, target.lastIndexOf(']')));
		SManager sm = Instance.m_instance.smanager;
		if (name.equals("chr")) {
			sm.char_stack[idx] = rhs;
			return;
		}
		int v = value(rhs);
		int old = read(name, idx);
		switch (op) {
		case '+': v = old + v; break;
		case '-': v = old - v; break;
		case '*': v = old * v; break;
		// Dividing by zero gives 0 instead of throwing.
		case '/': v = v == 0 ? 0 : old / v; break;
		}
		// Only mem, money and result are stored; other names are evaluated and discarded.
		if (name.equals("mem"))
			sm.mem_stack[idx] = v;
		else if (name.equals("money"))
			sm.money = v;
		else if (name.equals("result"))
			sm.result = v;
	}

	private int value(String e) {
		s = e.replace(" ", "");
		p = 0;
		return s.length() == 0 ? 0 : sum();
	}

	private int sum() {
		int v = prod();
		while (p < s.length()) {
			char c = s.charAt(p);
			if (c != '+' && c != '-')
				break;
			p++;
			v = c == '+' ? v + prod() : v - prod();
		}
		return v;
	}

	private int prod() {
		int v = unit();
		while (p < s.length()) {
			char c = s.charAt(p);
			if (c != '*' && c != '/' && c != '%')
				break;
			p++;
			int d = unit();
			// Division or modulo by zero gives 0. Operators of one level run left to right, so
			// "20/2*3" is 30.
			v = c == '*' ? v * d : d == 0 ? 0 : c == '/' ? v / d : v % d;
		}
		return v;
	}

	private int unit() {
		if (p >= s.length())
			return 0;
		char c = s.charAt(p);
		if (c == '-' || c == '(') {
			p++;
			// Unary minus takes only the next unit, so "-2*3" is (-2)*3.
			if (c == '-')
				return -unit();
			int v = sum();
			// Steps over the closing parenthesis.
			p++;
			return v;
		}
		int st = p;
		while (p < s.length() && java.lang.Character.isLetterOrDigit(s.charAt(p)))
			p++;
		String name = s.substring(st, p);
		// A character that is neither letter nor digit counts as 0 and is passed over, so parsing
		// always advances.
		if (st == p) { // 不认识的字符
			p++;
			return 0;
		}
		// A run that starts with a digit is a number; one that starts with a letter is a variable
		// name.
		if (java.lang.Character.isDigit(c))
			return Tool.parseInt(name);
		int idx = -1;
		if (p < s.length() && s.charAt(p) == '[') {
			p++;
			idx = sum();
			p++;
		}
		return read(name, idx);
	}

	private int read(String name, int idx) {
		SManager sm = Instance.m_instance.smanager;
		// Without an index idx is -1, and rand[0] also falls back to 100, so absrand gives 0..99.
		int n = idx > 0 ? idx : 100;
		if (name.equals("mem"))
			return idx >= 0 && idx < sm.mem_stack.length ? sm.mem_stack[idx] : 0;
		if (name.equals("money"))
			return sm.money;
		if (name.equals("result"))
			return sm.result;
		if (name.equals("status"))
			return Resource.getEventTriggerd(idx) ? 1 : 0;
		if (name.equals("rand"))
			return Tool.getSignRandom(n);
		if (name.equals("absrand"))
			return Tool.getRandom(n);
		if (name.equals("scrW"))
			return Info.SCREEN_WIDTH;
		if (name.equals("scrH"))
			return Info.SCREEN_HEIGHT;
		// level, hp and mp look up a party member by pindex; any other name finds no row and gives
		// 0.
		int row = name.equals("level") ? Info.Pro_LEVEL : name.equals("hp") ? Info.Pro_HP : name.equals("mp") ? Info.Pro_MP : -1;
		for (int i = 0; row >= 0 && i < sm.playerarray.size(); i++) {
			Character c = (Character) sm.playerarray.elementAt(i);
			if (c.pindex == idx)
				return c.get(row, 0);
		}
		return 0;
	}
}
