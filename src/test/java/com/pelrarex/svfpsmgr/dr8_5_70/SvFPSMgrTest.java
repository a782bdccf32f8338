/*
 * Tests the FPS manager through the simulated master. Device threads listen on loopback addresses
 * and play an XPress player or an FPS 430. The tests type PROPERTY commands to 41009:1:0, which
 * load zone, room and channel records and start actions. They then check the lines each Device
 * received and what the master printed. The finally blocks restore the network timeout and clean
 * the database. They also close each Device's server socket, which ends its thread.
 */
package com.pelrarex.svfpsmgr.dr8_5_70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.FPSZone;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedList;
import org.junit.Test;

/** Zone records make XPress players; commands, events, alarms and the FPS 430 set-up. */
public class SvFPSMgrTest {
	private static final String FPS = "command 41009:1:0 PROPERTY-";

	/** A device on this machine: keeps each line it is sent and answers as an XPress player or an FPS 430 does. */
	static class Device extends Thread {
		/**
		 * The socket is bound in the constructor, and closing it ends run.
		 */
		final ServerSocket server = new ServerSocket();
		/**
		 * StringBuffer is synchronized, which matters because the device thread appends while the
		 * test thread reads.
		 */
		final StringBuffer got = new StringBuffer();
		/**
		 * This value answers SUBSCRIBE "Power". It becomes On at the first PowerOn update and is
		 * never set back to Off.
		 */
		String power = "Off";

		Device(String ip, int port) throws IOException {
			server.bind(new InetSocketAddress(ip, port));
			// As a daemon, the thread does not keep the JVM alive if a test fails before its
			// socket is closed.
			setDaemon(true);
			start();
		}

		/** The FPS 430's prompts, one per line it is sent, by the first line of the session. */
		static LinkedList prompts(String first) {
			// A session that opens with "Set Connection" gets ten prompts, and any other session
			// gets a password prompt and then "Rebooting".
			if (first.equals("Set Connection"))
				return new LinkedList(Arrays.asList(new String[] { "-- Set Connection --", "Enter Connection Type.", "Enter Mode.",
						"Enter: 0", "System Number:", "URL:", "Port:", "User:", "Master Password", "Settings written" }));
			return new LinkedList(Arrays.asList(new String[] { "Enter password:", "Rebooting" }));
		}

		String reply(String line, LinkedList prompts) {
			if (line.startsWith("UPDATE \"PowerOn\""))
				power = "On";
			if (line.startsWith("SUBSCRIBE"))
				return line.indexOf("Power") > 0 ? "Power " + power : line.indexOf("menu") > 0 ? "menu DEFAULT" : "CurError None";
			// Only a device on port 23 answers other lines, one prompt per line. Once the prompts
			// run out, it returns null and nothing is sent back.
			return server.getLocalPort() == 23 && !prompts.isEmpty() ? (String) prompts.removeFirst() : null;
		}

		public void run() {
			try {
				while (true) {
					// Connections are served one at a time, and each one gets a fresh prompt list
					// chosen by its own first line.
					Socket s = server.accept();
					// After 3 seconds of silence the read throws. That ends the session quietly,
					// and the loop accepts the next connection.
					s.setSoTimeout(3000);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					LinkedList prompts = null;
					try {
						for (String line; (line = in.readLine()) != null;) {
							got.append(line).append('\n');
							if (prompts == null)
								prompts = prompts(line);
							String r = reply(line, prompts);
							if (r != null)
								out.print(r + "\r\n");
							out.flush();
						}
					} catch (IOException e) {
					}
					s.close();
				}
			} catch (IOException closed) {
			}
		}

		/**
		 * Polls every 20 ms until the text appears or the time runs out, then checks one last
		 * time.
		 */
		boolean await(String text, long ms) throws InterruptedException {
			for (long end = System.currentTimeMillis() + ms; got.indexOf(text) < 0 && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			return got.indexOf(text) >= 0;
		}
	}

	@Test
	public void zonesTakeCommandsEventsAlarmsAndThePanelSetUp() throws Exception {
		MasterRun.start();
		// The player serves zone 11 (Gym) at the room IP loaded below, and the FPS 430 listens on
		// port 23 as the configFPS430 command expects.
		Device player = new Device("127.0.6.1", 1234), fps430 = new Device("127.0.6.10", 23);
		try {
			// Zone 12's player at 127.0.6.2 never answers.
			int mark = MasterRun.type(FPS + "<<sys>>setNetworkTimeout,500", FPS + "setRMSComms,true|u|p|n",
					FPS + "<<db>>zoneMapDB,<rm>1</rm><zneBtn>11</zneBtn><mstr>1</mstr>",
					FPS + "<<db>>zoneMapDB,<rm>2</rm><zneBtn>12</zneBtn><mstr>1</mstr>",
					FPS + "<<db>>roomsDB,<zneBtn>11</zneBtn><rmName>Gym</rmName><rmType>1</rmType><rmIP>127.0.6.1</rmIP><cfg>0</cfg>",
					FPS + "<<db>>roomsDB,<zneBtn>12</zneBtn><rmName>Hall</rmName><rmType>1</rmType><rmIP>127.0.6.2</rmIP><cfg>0</cfg>",
					FPS + "<<db>>channelsDB,<chnl><num>5</num><name>News</name><url>udp://@239.1.1.5:1234</url><icon>0</icon><img></img></chnl>",
					FPS + "sendProjBtn,<rm>11</rm><btn>201</btn>", FPS + "setCurChnl,<rm>11</rm><chn>1</chn>",
					"push 10009:1:0 11", "push 10009:1:0 204",
					FPS + "<<evt>>RoomMsg,2^1^23^0^105^^x/y/13^0^11", FPS + "configFPS430,<cmd>2</cmd><ip>127.0.6.10</ip>");
			assertTrue(MasterRun.since(mark).contains("-> 10009:1:0 on 11"));
			// The set-up session ends with Y after the answers listed below, and a reboot session
			// follows it.
			assertTrue(fps430.await("Y\n", 3000));
			assertTrue(fps430.got.toString().contains("DEVICE_PASSWORD\nE\nU\n0\n127.0.0.1\n\n\n\nY\n"));
			assertTrue(MasterRun.await(mark, "-> 41009:1:0 command PROPERTY-displayInstallErrors,0", 3000));
			assertTrue(fps430.got.toString().endsWith("reboot\nDEVICE_PASSWORD\n"));
			assertTrue(player.await("UPDATE \"SetVolume\" \"50\"", 12000));
			assertEquals("UPDATE \"PowerOn\" \"1\"\nUPDATE \"menu\" \"STR1\"\nUPDATE \"SelectInput\" \"HDMI\"\n"
					+ "UPDATE \"SetURL\" \"udp://239.1.1.5:1234\"\nUPDATE \"SelectInput\" \"TV\"\nUPDATE \"PowerOn\" \"1\"\n"
					+ "UPDATE \"menu\" \"LDA\"\nUPDATE \"SelectInput\" \"HDMI\"\nUPDATE \"SetVolume\" \"50\"\n",
					player.got.toString().replaceAll("\n+", "\n").replaceAll("(UPDATE \"Get\\w+\" \"1\"|SUBSCRIBE \"\\w+\")\n", ""));
			// Zone 12's player has no listener, so it raises alarm 11. With RMS comms switched on,
			// it is also reported offline.
			assertTrue(MasterRun.await(mark, "-> 41009:1:0 command PROPERTY-processRoomAlarm,<rm>12</rm><alm>11</alm>", 12000));
			assertTrue(MasterRun.since(mark).contains("[SvRMSCommMgr] Asset.Param.Update,127.0.6.2(P),asset.online,SET_VALUE,Offline,FALSE"));
		} finally {
			// Undoes the timeout, RMS and database changes so that later tests start clean.
			MasterRun.type(FPS + "cleanDB,", FPS + "setRMSComms,false", FPS + "<<sys>>setNetworkTimeout,5000");
			player.server.close();
			fps430.server.close();
		}
	}

	/** A second FPS 430 request typed while the first still runs waits its turn and leaves the first as asked. */
	@Test
	public void aSecondPanelRequestLeavesTheFirstAsAsked() throws Exception {
		MasterRun.start();
		Device fps430 = new Device("127.0.6.11", 23);
		String done = "-> 41009:1:0 command PROPERTY-displayInstallErrors";
		// Two requests are typed back to back, and the device must see the first one's reboot
		// before the second one's get IP.
		int mark = MasterRun.type(FPS + "<<sys>>setNetworkTimeout,500", FPS + "configFPS430,<cmd>1</cmd><ip>127.0.6.11</ip>",
				FPS + "configFPS430,<cmd>0</cmd><ip>127.0.6.11</ip>");
		try {
			assertTrue(fps430.await("get IP\n", 8000));
			assertTrue(fps430.got.toString().startsWith("reboot\n"));
		} finally {
			// Waits up to 5 seconds until each request has reported install errors, so that
			// neither run overlaps the next test.
			for (long end = System.currentTimeMillis() + 5000; MasterRun.count(mark, done) < 2 && System.currentTimeMillis() < end;)
				Thread.sleep(20);	// both runs end before the next test
			MasterRun.type(FPS + "<<sys>>setNetworkTimeout,5000");
			fps430.server.close();
		}
	}

	/** The same error four times in a row raises one alarm; a change of error restarts the count; clearing reports 0. */
	@Test
	public void repeatedErrorRaisesOneAlarm() throws Exception {
		MasterRun.start();
		MasterRun.type(FPS + "<<db>>zoneMapDB,<rm>1</rm><zneBtn>61</zneBtn><mstr>1</mstr>");
		// The zone is looked up by the button number that the zoneMapDB record gave it.
		FPSZone zone = (FPSZone) SvFPSMgr.fpsZoneMap.getObjectByBtn(new Integer(61));
		String alarm = "PROPERTY-processRoomAlarm,<rm>61</rm><alm>";
		try {
			int mark = MasterRun.type();
			for (int i = 0; i < 3; i++)
				zone.processError(11);
			assertEquals(0, MasterRun.count(mark, alarm));
			// The fourth 11 in a row raises alarm 11, and the fifth raises no new alarm.
			zone.processError(11);
			zone.processError(11);
			assertEquals(1, MasterRun.count(mark, alarm + "11</alm>"));
			// Clearing sends an err 0 status and alarm 0.
			zone.clearLastError();
			assertEquals(1, MasterRun.count(mark, "<rm>61</rm><param>99</param><sts>true</sts><err>0</err>"));
			assertEquals(1, MasterRun.count(mark, alarm + "0</alm>"));
			// Alternating 12 and 11 restarts the count at each change and ends on 11. So far only
			// alarms 11 and 0 have gone out, which makes three more 12s reach a count of three
			// without a new alarm.
			for (int i = 0; i < 6; i++)
				zone.processError(i % 2 == 0 ? 12 : 11);
			for (int i = 0; i < 3; i++)
				zone.processError(12);
			assertEquals(2, MasterRun.count(mark, alarm));
			zone.processError(12);
			assertEquals(1, MasterRun.count(mark, alarm + "12</alm>"));
			// Clearing the comm error also reports alarm 0, which makes the second 0.
			zone.clearLastCommError();
			assertEquals(2, MasterRun.count(mark, alarm + "0</alm>"));
		} finally {
			MasterRun.type(FPS + "cleanDB,");
		}
	}
}
