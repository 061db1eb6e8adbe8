// EngineParams: the start parameters the game passes to Manager.InitEngine.
package com.game.Engine;

/**
 * Plain public fields; Manager.InitEngine accepts the object and reads none of them.
 */
public class EngineParams {
	public int cpid;
	public int gameid;
	public String gamekey;
	public boolean createShortCut;
}
