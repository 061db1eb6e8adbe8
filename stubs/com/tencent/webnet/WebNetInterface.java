// STAND-IN for a billing SDK (com.tencent.webnet) that cannot be had: it bills nothing, answers
// every payment "not available" and never calls the game's event by itself.
package com.tencent.webnet;

public class WebNetInterface {

	/** The event given to Init; only a test's own call may invoke it. */
	public static WebNetEvent m_event;

	/** For tests only: true makes PreSMSBillingPoint allow the payment (nothing is sent anyway). */
	public static boolean testAllow;

	public static void Init(Object activity, WebNetEvent event) {
		m_event = event;
	}

	public static void SetCurActivity(Object activity) {
	}

	public static void Destroy() {
	}

	public static void StartWeb(Object activity, int page) {
		System.out.println("WebNetInterface stand-in: no game centre here");
	}

	public static PreSMSReturn PreSMSBillingPoint(int order) {
		PreSMSReturn r = new PreSMSReturn();
		r.m_bSuccess = testAllow;
		r.m_contents = testAllow ? "" : "支付服务不可用。";
		return r;
	}

	public static void SMSBillingPoint(int order, String msg) {
	}
}
