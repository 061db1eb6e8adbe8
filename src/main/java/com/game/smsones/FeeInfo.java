/*
 * Holds one fee entry as public fields; getFee returns the fee field unchanged.
 */
package com.game.smsones;

/** One entry of the payment dialog's fee table (bwPaySMS.doPay). */
public class FeeInfo {

	public int fee;

	public String text;

	public String text0a;

	public String ServerName;

	public int getFee() {
		return fee;
	}
}
