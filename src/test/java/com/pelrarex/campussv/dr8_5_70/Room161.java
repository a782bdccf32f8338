/*
 * Fixture that most tests in this package share. load restarts the database through the DB device
 * with room 161, three channels and a DVD, and lets a caller slip in lines before the data
 * arrives. campus() returns the registered CampusSV service.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.master.MasterRun;

/**
 * Loads what several tests share into CampusSV as the master starts it: room 161 (box 127.0.6.161, set-top box
 * 127.0.6.162, callback port 16161) owned by this master, the primary (system 0), three channels and a DVD (button 1)
 * on IR port 5106:1:0 that takes IR map 5.
 */
class Room161 {
	/**
	 * DB lines are strings to the database device; CMD lines are PROPERTY commands to CampusSV's
	 * own device.
	 */
	static final String DB = "string 41015:1:0 ", CMD = "command 41001:1:0 PROPERTY-";

	/** Types the load, after the given lines (typed once the load has begun); returns the mark before it. */
	static int load(String... first) throws Exception {
		MasterRun.start();
		int mark = MasterRun.type(DB + "cleanDB,0", DB + "setMasterParams,0|1|1|3",
				DB + "<<sys>>defineMaster,<hdw>1</hdw><poll>5</poll>");
		// The caller's lines go after defineMaster and before GlobalDataReady, so whatever they
		// set is in place when the rooms and sources are loaded.
		MasterRun.type(first);
		MasterRun.type(DB + "GlobalDataReady,6", DB + "<<db>>zoneMapDB,<rm><zneBtn>161</zneBtn><mstr>1</mstr></rm>",
				DB + "<<db>>roomsDB,<rm><zneBtn>161</zneBtn><tp>0</tp><rmName>Room 161</rmName><rmType>1</rmType><prj>1</prj>"
						+ "<cfg>1</cfg><zneSubnet>6</zneSubnet><rmIP>127.0.6.161</rmIP><stbIP>127.0.6.162</stbIP></rm>",
				channel(1), channel(2), channel(3),
				DB + "<<db>>srcDefinesDB,<videoSrc><name>DVD</name><url>udp://@127.0.6.140:1234</url><dev>5106</dev><prt>1</prt>"
						+ "<sys>0</sys><btn>1</btn><ctl>3</ctl><ctn>0</ctn><ctf>0</ctf><ir>5</ir></videoSrc>",
				DB + "ProcessGlobalDataDone,0");
		return mark;
	}

	/** CampusSV as the sibling modules see it: the service registered under its class name. */
	static CampusSV campus() {
		return (CampusSV) MasterRun.context.getService(MasterRun.context.getServiceReference(CampusSV.class.getName()));
	}

	static String channel(int n) {
		return DB + "<<db>>channelsDB,<chnl><num>" + n + "</num><name>Ch" + n + "</name><url>udp://@127.0.6.14" + n
				+ ":1234</url><icon>" + n + "</icon><img>c.png</img></chnl>";
	}
}
