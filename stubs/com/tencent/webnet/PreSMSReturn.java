// STAND-IN for a billing SDK (com.tencent.webnet) that cannot be had: only what the game calls.
package com.tencent.webnet;

/** The answer to a pre-billing query. */
public class PreSMSReturn {
	public boolean m_bSuccess;

	public String m_contents;
}
