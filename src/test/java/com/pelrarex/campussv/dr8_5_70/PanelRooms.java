/*
 * Shared fixture for the panel tests. On first use it starts the master and creates the fake room
 * boxes and web remote; on every call it wipes and reloads the database with four rooms, one user,
 * one video source, one channel and one projector model. Tests then drive the panels through
 * press, which returns a mark so each test reads only the output that followed.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.siteConfig.dr8_5_70.FakeDevice;

/**
 * Rooms with panels for the panel tests: 501 and 502 with G5 panels 11001 / 11002, 503 with the CP web remote 6001
 * (web remote 127.0.5.163), 504 with keypad 101. Each room box on 127.0.5.15x port 6001 acknowledges every line.
 */
public class PanelRooms {
	static final String DB = "string 41015:1:0 ";
	/**
	 * Created on the first load and never closed, so every later load reuses the same listeners.
	 */
	static FakeDevice[] box = new FakeDevice[4];
	public static FakeDevice webRemote;

	static String room(int n, int tp, int cfg, String tpIP) {
		return DB + "<<db>>roomsDB,<rm><zneBtn>50" + n + "</zneBtn><tp>" + tp + "</tp><rmName>Room 50" + n
				+ "</rmName><rmType>1</rmType><prj>1</prj><cfg>" + cfg + "</cfg><zneSubnet>0</zneSubnet><maint>false</maint>"
				+ "<rmIP>127.0.5.15" + n + "</rmIP><tpIP>" + tpIP + "</tpIP><stbIP>0.0.0.0</stbIP></rm>";
	}

	/** Starts the master and the devices once, then loads the rooms afresh; returns the mark after the load. */
	public static synchronized int load() throws Exception {
		MasterRun.start();
		// webRemote doubles as the created-once flag, so the devices are built only on the first
		// load and later loads reuse them.
		if (webRemote == null) {
			for (int i = 0; i < 4; i++)
				box[i] = new FakeDevice("127.0.5.15" + (i + 1), 6001, false) {
					protected String answer(String request) {
						return "ACK\r\n";
					}
				};
			webRemote = new FakeDevice("127.0.5.163", 80, true) {
				protected String answer(String request) {
					return "HTTP/1.0 200 OK\r\n\r\n<pageManager/>\r\n";
				}
			};
		}
		// Clearing the transcript here means later checks on the web remote see only the pages
		// sent for this load.
		webRemote.heard.setLength(0);	// the web remote hears this load's pages only
		// cleanDB comes first so rooms from an earlier test do not linger. The zone-map lines then
		// assign all four rooms to master 1 before their room lines arrive.
		MasterRun.type(DB + "cleanDB,0", DB + "setMasterParams,0|1|1|3", DB + "<<sys>>setNetlinxParams,127.0.5.1|10000|6001|8188|false|0",
				DB + "<<sys>>setOpsFeatures,<fav>true</fav><int>true</int><eng>false</eng><ond>false</ond>",
				DB + "<<sys>>clientLogin,true");
		for (int n = 1; n <= 4; n++)
			MasterRun.type(DB + "<<db>>zoneMapDB,<rm><zneBtn>50" + n + "</zneBtn><mstr>1</mstr></rm>");
		MasterRun.type(room(1, 11001, 12, "0.0.0.0"), room(2, 11002, 1, "0.0.0.0"), room(3, 6001, 1, "127.0.5.163"),
				room(4, 101, 1, "0.0.0.0"), DB + "<<db>>userDB,<user><userName>alice</userName><userPwd>pw1</userPwd></user>",
				DB + "<<db>>srcDefinesDB,<videoSrc><name>DVD</name><url>udp://@127.0.5.40:1234</url><btn>1</btn><ctl>3</ctl>"
						+ "<ctn>0</ctn><ctf>0</ctf><ir>0</ir></videoSrc>",
				DB + "<<db>>channelsDB,<chnl><num>1</num><name>News</name><url>udp://@127.0.5.41:1234</url><icon>1</icon>"
						+ "<img>news.png</img></chnl>",
				DB + "<<db>>projTypesDB,<mdl><nm>ProjA</nm><on>30</on><off>60</off><file>proja.xml</file><mfg>Acme</mfg>"
						+ "<vmute>1</vmute><adj>1</adj><frz>1</frz></mdl>");
		// Typing no lines only returns the current mark, so the caller sees just the output that
		// follows the load.
		return MasterRun.type();
	}

	/** Pushes and releases each button on a panel. */
	public static int press(String dps, int... btns) {
		// Returns the mark taken before the first push, so since(mark) covers every press in the
		// call.
		int mark = MasterRun.type();
		for (int i = 0; i < btns.length; i++)
			MasterRun.type("push " + dps + " " + btns[i], "release " + dps + " " + btns[i]);
		return mark;
	}
}
