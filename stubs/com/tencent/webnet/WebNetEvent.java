// STAND-IN for a billing SDK (com.tencent.webnet) that cannot be had: only what the game calls.
package com.tencent.webnet;

/** The SDK's callbacks to the game. */
public interface WebNetEvent {
	boolean SyncMicBlogCB(int code, String msg);

	boolean SendSMSCB(int code, String msg);
}
