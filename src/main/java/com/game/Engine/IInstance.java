// IInstance: the game's entry object; the Midlet creates it and calls Init with the Manager.
package com.game.Engine;

/**
 * Midlet.onCreate stores the instance in Manager.m_instance before calling Init. Manager.pause
 * sends SysEvent, and Midlet.onDestroy calls Release.
 */
public abstract class IInstance {
	public Manager m_manager;

	public abstract void Init(Manager m);

	public abstract void Release(Manager m);

	/** 2 resume, 3 pause */
	public abstract void SysEvent(int event, int arg);

	/** 1 paid, 0 not paid, -1 still waiting */
	public abstract int getChargeStatus();
}
