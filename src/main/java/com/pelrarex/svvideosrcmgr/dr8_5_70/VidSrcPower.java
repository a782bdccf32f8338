/*
 * Holds a source name and number, plus "ON"/"OFF" power constants.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

public class VidSrcPower {
	public static final String on = "ON";
	public static final String off = "OFF";
	
	public String name;
	int number;
}
