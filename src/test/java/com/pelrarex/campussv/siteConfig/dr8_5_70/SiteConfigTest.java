package com.pelrarex.campussv.siteConfig.dr8_5_70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/** Site configuration of a room's panel (127.0.2.12), set-top box (.13) and Barix box (.11) from <<cfg>> keys. */
public class SiteConfigTest {
	/**
	 * DB lines go as strings to device 41015, and CMD lines as PROPERTY commands to device 41001;
	 * the text after the prefix is the key and value.
	 */
	static final String DB = "string 41015:1:0 ", CMD = "command 41001:1:0 PROPERTY-";

	/**
	 * The room record's rmIP, tpIP and stbIP are the addresses the fake devices bind, so they must
	 * change together with the device constructors below.
	 */
	static SvRooms loadRoom() throws Exception {
		MasterRun.start();
		MasterRun.type(DB + "cleanDB,0", DB + "setMasterParams,0|1|1|3", DB + "GlobalDataReady,4",
				DB + "<<db>>zoneMapDB,<rm><zneBtn>101</zneBtn><mstr>1</mstr></rm>",
				DB + "<<db>>roomsDB,<rm><zneBtn>101</zneBtn><tp>11001</tp><rmName>Room 101</rmName><rmType>1</rmType>"
						+ "<prj>1</prj><cfg>1</cfg><zneSubnet>0</zneSubnet><rmIP>127.0.2.11</rmIP><tpIP>127.0.2.12</tpIP>"
						+ "<stbIP>127.0.2.13</stbIP></rm>",
				DB + "<<db>>roomTypesDB,<rmType>1</rmType><params>3|0|1</params>",
				DB + "<<db>>licenseDB,'00:08:E1:00:00:11','KEY-101','Room 101','127.0.2.11'", DB + "ProcessGlobalDataDone,0",
				CMD + "setProjFbkDev,10010:1:0");
		// Looks the room up by its zone button so tests can read the fields the configuration run
		// fills in.
		return CampusSV.getRoom(CampusSV.getRmFromBtn(101));
	}

	/**
	 * Prompts for a login, answers root with a password prompt, and answers every other line by
	 * echoing it, then a value, then a shell prompt.
	 */
	static FakeDevice setTopBox() throws Exception {
		return new FakeDevice("127.0.2.13", 23, false) {
			protected String greeting() {
				return "login: ";
			}

			protected String answer(String line) {
				if (line.equals("root"))
					return "Password: ";
				// The value is chosen by the line's ending, and any other ending gets an empty
				// value; e.g. a query ending in MAC_ADDRESS yields 00:02:02:AA:BB:CC, which the
				// test expects in sAminoMacAddress.
				String value = line.endsWith("HOMEPAGE") ? "http://127.0.2.1/aminoTV_10013.html"
						: line.endsWith("SERIAL_ID") ? "J0123" : line.endsWith("MAC_ADDRESS") ? "00:02:02:AA:BB:CC" : "";
				return line + "\r\n" + value + "\r\n[root@stb ~]# ";
			}
		};
	}

	/**
	 * Answers every request with the same raw reply, so the caller steers success or failure
	 * through the status line and body it passes in.
	 */
	static FakeDevice barix(final String reply) throws Exception {
		return new FakeDevice("127.0.2.11", 80, true) {
			protected String answer(String request) {
				return reply;
			}
		};
	}

	@Test
	public void configKeysReachThePanelTheSetTopBoxAndTheBarix() throws Exception {
		SvRooms room = loadRoom();
		// Answers get ip with an interface prompt, 1 with the IP and MAC lines, and anything else
		// with the serial-number line; these lines supply the MAC and serial asserted below.
		FakeDevice panel = new FakeDevice("127.0.2.12", 23, false) {
			protected String greeting() {
				return "Welcome to NetLinx\r\n>";
			}

			protected String answer(String line) {
				return line.equals("get ip") ? "Select the interface (1-2):" : line.equals("1")
						? "\r\nIP Address 127.0.2.12\r\nMAC Address 00:60:9F:90:12:34\n>" : "Serial Number: 2105123456\n>";
			}
		};
		FakeDevice stb = setTopBox(), brx = barix("HTTP/1.0 200 OK\r\n\r\n<html>OK</html>\r\n");
		// The upload step expects this file under firmware/; its content SPB-IMAGE is what the
		// multipart check at the end looks for.
		File ops = new File("firmware/UNIFULL.SPB");
		ops.getParentFile().mkdirs();
		FileOutputStream f = new FileOutputStream(ops);
		f.write("SPB-IMAGE".getBytes());
		f.close();
		try {
			// The returned mark limits await to output typed after this command, so earlier
			// install-error lines cannot satisfy it.
			int mark = MasterRun.type(CMD + "<<cfg>>getMacAddress,0");
			assertTrue(MasterRun.await(mark, "-> 41001:1:0 command PROPERTY-displayInstallErrors,0|1", 8000));
			assertEquals("00:60:9F:90:12:34", room.sAMXMacAddress);
			assertEquals("2105123456", room.sAMXSerialNo);

			mark = MasterRun.type(CMD + "<<cfg>>getAminoMacAddress,0");
			assertTrue(MasterRun.await(mark, "-> 41001:1:0 command PROPERTY-displayInstallErrors,0|3", 8000));
			assertEquals("00:02:02:AA:BB:CC", room.sAminoMacAddress);
			assertEquals("J0123", room.sAminoSerialNo);

			mark = MasterRun.type(CMD + "rebootAmino,101");
			assertTrue(MasterRun.await(mark, "Process Amino Reboot is complete.", 8000));
			// Because heard keeps every line received, its tail shows the login, the password and
			// reboot sent in that order.
			assertTrue(stb.heard.toString().endsWith("root\n<AMINO_PASSWORD>\nreboot\n"));

			MasterRun.type(CMD + "<<cfg>>barixOps,<rm>101</rm><step>9</step>");
			// These checks read brx.heard straight after type returns, with no await.
			String post = brx.heard.toString();
			assertTrue(post.startsWith("POST /rc.cgi HTTP/1.1\n"));
			assertTrue(post.contains("name=\"target\"\r\n\r\nWEB14\r\n"));
			assertTrue(post.contains("name=\"file\"; filename=\"UNIFULL.SPB\"\r\nContent-Type: application/octet-stream\r\n\r\nSPB-IMAGE\r\n"));
			// Room type 1 was loaded with params 3|0|1, so parameter 0 is expected to be 3.
			assertEquals(3, SystemCfg.getRoomCfg(1).getParam(0));
		} finally {
			// The devices are closed and the file and folder removed even when an assertion fails,
			// so the next test can bind the same addresses.
			panel.close();
			stb.close();
			brx.close();
			ops.delete();
			ops.getParentFile().delete();
		}
	}

	/** A panel that drops the connection in its reboot dialog does not hold up the configuration run. */
	@Test
	public void aPanelDroppingTheRebootDialogEndsTheRun() throws Exception {
		loadRoom();
		FakeDevice panel = new FakeDevice("127.0.2.12", 23, false) {
			protected String greeting() {
				return "Welcome to NetLinx\r\n>";
			}

			// Every line but reboot gets null, which makes FakeDevice drop the connection, so the
			// run must finish without further panel replies.
			protected String answer(String line) {
				return line.equals("reboot") ? "Password:" : null;
			}
		};
		try {
			int mark = MasterRun.type(CMD + "<<cfg>>configNetlinx,101");
			assertTrue(MasterRun.await(mark, "-> 41001:1:0 command PROPERTY-displayInstallErrors,0|1", 8000));
			// The panel heard reboot and then 1988 before it dropped the connection, and the run
			// still reached its install-error line.
			assertTrue(panel.heard.toString().endsWith("reboot\n1988\n"));
		} finally {
			panel.close();
		}
	}

	@Test
	public void offlineBoxRefusedLicenceAndHttp400ReachTheInstallErrors() throws Exception {
		loadRoom();
		int mark = MasterRun.type(CMD + "<<cfg>>getAminoMacAddress,0");
		assertTrue(MasterRun.await(mark, "-> 41001:1:0 command PROPERTY-displayInstallErrors,0|3", 8000));
		// The status is 200 but the body reports a rejection, so the rejection error has to come
		// from the body text.
		FakeDevice brx = barix("HTTP/1.0 200 OK\r\n\r\nLicence key rejected\r\n");
		try {
			MasterRun.type(CMD + "<<cfg>>barixLicence,<rm>101</rm>");
			// KEY-101 is the key from the licenseDB record loaded for this room.
			assertTrue(brx.heard.toString().startsWith("GET /licence.cgi?key=KEY-101 http/1.1\n"));
			mark = MasterRun.type(CMD + "showConfigErrors,0");
			assertTrue(MasterRun.since(mark).contains("-> 10010:1:0 command ^TXT-113,1&2,The Amino in Room: Room 101 is offline."));
			assertTrue(MasterRun.since(mark).contains("-> 10010:1:0 command ^TXT-114,1&2,The license key for the Barix device at IP: Room 101 was rejected."));
		} finally {
			brx.close();
		}
		// For step 10, a 400 status alone must lead to the Error updating configuration message.
		brx = barix("HTTP/1.0 400 Bad Request\r\n\r\n");
		try {
			mark = MasterRun.type(CMD + "<<cfg>>barixOps,<rm>101</rm><step>10</step>", CMD + "showConfigErrors,0");
			assertTrue(brx.heard.toString().startsWith("GET /reboot HTTP/1.1\n"));
			assertTrue(MasterRun.since(mark).contains("^TXT-114,1&2,Error updating configuration for Barix in Room: Room 101"));
		} finally {
			brx.close();
		}
	}
}
