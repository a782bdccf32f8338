/*
 * Carries one message's details (address, message and type codes, device, button, level, value,
 * press flag, command text and room) in package-private fields. All of them are set once by the
 * constructor.
 */
package com.pelrarex.campussv.dr8_5_70;

public class TeacherClientMsgObject {
	String sIPAddress;
	int nMsg;
	int rm;
	int nDev;
	int nBtn;
	int nLvl;
	int nVal;
	int nMsgType;
	boolean bPress;
	String sCmdMsg;
	
	public TeacherClientMsgObject(String IPAddress, int msg, int dv, int btn, int lvl, int val, boolean bPR, int typ, String sMsg, int nRm) {
		sIPAddress = IPAddress;
		nMsg = msg;
		nDev = dv;
		nBtn = btn;
		nLvl = lvl;
		nVal = val;
		bPress = bPR;
		nMsgType = typ;
		sCmdMsg = sMsg;
		rm = nRm;
	}
}
