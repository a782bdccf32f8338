/*
 * Tests the classroom side of CampusSV against fake room boxes at 127.0.4.n. Pass-through commands
 * become basic.cgi messages, with one resend when no ACK comes back. The room's callback server
 * answers requests and relays box events, an event drives the ceiling mic and the DTMF hook, and a
 * queued job can be removed from ThreadPool. load and box are shared with PollingTest; heard polls
 * a device's transcript because the sends happen on other threads.
 */
package com.pelrarex.campussv.dr8_5_70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.siteConfig.dr8_5_70.FakeDevice;
import com.pelrarex.campussv.threading.dr8_5_70.ThreadPool;
import java.io.InputStream;
import java.net.Socket;
import org.junit.Test;

/**
 * Classroom commands, the room's callback server, the ceiling mic and the DTMF hook. Room n is button 100 + n at
 * 127.0.4.n (HTTP 80, commands 6001, MS200 telnet 23), subnet 4, so its callback port is 14000 + n.
 */
public class RoomsTest {
	/**
	 * PASS lines are PASSTHRU commands whose fields after the first name a room button and a
	 * message kind.
	 */
	static final String DB = "string 41015:1:0 ", CMD = "command 41001:1:0 PROPERTY-", PASS = "command 41001:1:0 PASSTHRU-";

	/** A fresh database of the given rooms (ids 1, 2, ...); tp is their panel, poll the default poll rate. */
	static int load(int poll, int tp, int... rooms) throws Exception {
		MasterRun.start();
		int mark = MasterRun.type(DB + "cleanDB,0", DB + "setMasterParams,0|1|1|3",
				DB + "<<sys>>defineMaster,<hdw>1</hdw><poll>" + poll + "</poll>",
				DB + "<<sys>>setNetlinxParams,127.0.4.1|10000|6001|8188|false|30");
		for (int i = 0; i < rooms.length; i++)
			MasterRun.type(DB + "<<db>>zoneMapDB,<rm><zneBtn>" + (100 + rooms[i]) + "</zneBtn><mstr>1</mstr></rm>",
					DB + "<<db>>roomsDB,<rm><zneBtn>" + (100 + rooms[i]) + "</zneBtn><tp>" + tp + "</tp><rmName>Room "
							+ (100 + rooms[i]) + "</rmName><rmType>1</rmType><prj>1</prj><cfg>1</cfg><zneSubnet>4</zneSubnet>"
							+ "<rmIP>127.0.4." + rooms[i] + "</rmIP></rm>");
		return mark;
	}

	/** A room box port answering every line or request with reply, except the first line when silentFirst. */
	static FakeDevice box(int room, int port, final String reply, final boolean silentFirst) throws Exception {
		// The third argument is true only for port 80, matching the way the other tests create
		// their HTTP boxes.
		return new FakeDevice("127.0.4." + room, port, port == 80) {
			int lines;

			protected String answer(String line) {
				// lines counts every line heard, so with silentFirst only the very first line gets
				// an empty answer and every later line gets the reply.
				return silentFirst && lines++ == 0 ? "" : reply;
			}
		};
	}

	/**
	 * Checks every 20 ms until text occurs at least times times or ms runs out. Splitting with
	 * limit -1 keeps empty ends, so the piece count is one more than the count of occurrences: "a
	 * x a" split on "a" gives 3 pieces for 2 occurrences, which passes for times = 2.
	 */
	static boolean heard(FakeDevice d, String text, int times, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			if (d.heard.toString().split(java.util.regex.Pattern.quote(text), -1).length > times)
				return true;
		return false;
	}

	@Test
	public void classroomCommandsReachTheRoomBox() throws Exception {
		FakeDevice tcp = box(54, 6001, "ACK\r\n", false), http = box(54, 80, "HTTP/1.1 200 OK\r\n\r\n<html>OK</html>\r\n", false);
		try {
			load(1, 0, 54);
			// a room queues up to 5 messages
			MasterRun.type(PASS + "x,154,Remotebtn,1,11,0,0", PASS + "<<barixMsg>>,154,RemoteCmd,ON", PASS + "x,154,SetupCmd,/setup.cgi?L=1",
					PASS + "x,154,LocalBtn,25");
			assertTrue(heard(tcp, "nBtn=25&", 1, 5000));
			MasterRun.type(PASS + "x,154,LocalCmd,ClearIncomingCall,0", CMD + "sendProjBtn,<rm>1</rm><btn>202</btn>",
					CMD + "processRoomBtn,<rm>154</rm><btn>26</btn>");
			// Each expected line is searched for anywhere in the transcript, so the order in which
			// they arrive is not checked.
			String[] sent = { "Msg=1&nDev=1&nBtn=11&nLvl=0&nVal=0&sCmd=<//>", "Msg=14&nDev=0&nBtn=0&nLvl=0&nVal=0&sCmd=ON<//>",
					"Msg=1&nDev=1&nBtn=25&", "Msg=1&nDev=6&nBtn=15&", "Msg=1&nDev=1&nBtn=10&", "Msg=1&nDev=1&nBtn=26&" };
			for (int i = 0; i < sent.length; i++)
				assertTrue(sent[i], heard(tcp, "basic.cgi?" + sent[i], 1, 5000));
			assertTrue(http.heard.toString().startsWith("GET /setup.cgi?L=1 HTTP/1.1"));
		} finally {
			tcp.close();
			http.close();
		}
	}

	@Test
	public void aCommandWithoutAckIsSentOnceMore() throws Exception {
		FakeDevice tcp = box(55, 6001, "ACK\r\n", true);
		try {
			load(1, 0, 55);
			MasterRun.type(PASS + "x,155,Remotebtn,1,12,0,0");
			// The first line gets no ACK, so the same message must appear twice within 8 s.
			assertTrue(heard(tcp, "basic.cgi?Msg=1&nDev=1&nBtn=12&", 2, 8000));
		} finally {
			tcp.close();
		}
	}

	/**
	 * Connects to room n's callback port 14000 + n, retrying every 50 ms for up to 42 attempts
	 * while the server may still be starting. It then sends the request and reads until the server
	 * closes the connection; 3 s of silence ends the read with a timeout exception instead.
	 */
	static String ask(int room, String request) throws Exception {
		Socket s = null;
		for (int i = 0; s == null; i++)
			try {
				s = new Socket("127.0.4." + room, 14000 + room);
			} catch (java.net.ConnectException e) {
				if (i > 40)
					throw e;
				Thread.sleep(50);
			}
		s.setSoTimeout(3000);
		s.getOutputStream().write(request.getBytes());
		InputStream in = s.getInputStream();
		StringBuffer reply = new StringBuffer();
		// Each byte is appended as one char, which holds for the ASCII replies checked here.
		for (int c = in.read(); c >= 0; c = in.read())
			reply.append((char) c);
		s.close();
		return reply.toString();
	}

	@Test
	public void theCallbackServerAnswersAndRelays() throws Exception {
		FakeDevice tcp = box(56, 6001, "ACK\r\n", false);
		try {
			load(1, 0, 56);
			assertTrue(ask(56, "GET /crossdomain.xml HTTP/1.1\r\n").contains("<allow-access-from domain=\"*\"/>"));
			int mark = MasterRun.type();
			// A raw status line is answered with OK and a blank line. It is relayed to the command
			// device with its closing </> turned into <//>.
			assertEquals("OK\r\n\r\n", ask(56, "<ip>127.0.4.56</ip><dv>6<bc>7<st>1</st></>\r\n"));
			// A basic.cgi Msg=3 request for device 5, button 44 is answered with HTTP 200 and
			// relayed as dv 5, bc 44, st 2.
			assertTrue(ask(56, "GET /basic.cgi?Msg=3&nDev=5&nBtn=44&nLvl=0 HTTP/1.1\r\n").startsWith("HTTP/1.1 200 OK"));
			// A Msg=1 request is passed on to the room box itself, which the final check confirms.
			ask(56, "GET /basic.cgi?Msg=1&nDev=1&nBtn=25&nLvl=0 HTTP/1.1\r\n");
			assertTrue(MasterRun.await(mark, "-> 41001:1:0 string <ip>127.0.4.56</ip><dv>6<bc>7<st>1</st><//>", 2000));
			assertTrue(MasterRun.await(mark, "-> 41001:1:0 string <ip>127.0.4.56</ip><dv>5<bc>44<st>2</st></><//>", 2000));
			assertTrue(heard(tcp, "basic.cgi?Msg=1&nDev=1&nBtn=25&nLvl=0&nVal=0&sCmd=<//>", 1, 5000));
		} finally {
			tcp.close();
		}
	}

	@Test
	public void anEventMutesTheCeilingMicAndTakesTheDtmfLineOffHook() throws Exception {
		// A telnet dome: it greets with Login:, asks for the password after Admin, echoes the
		// argument of a domecontrol line with a > prompt, and answers null to quit.
		FakeDevice dome = new FakeDevice("127.0.4.58", 23, false) {
			protected String greeting() {
				return "Login:";
			}

			protected String answer(String line) {
				return line.equals("Admin") ? "Password:" : line.startsWith("domecontrol ") ? line.substring(12) + "\r\n>"
						: line.equals("quit") ? null : "Welcome Admin\r\n>";
			}
		};
		try {
			load(1, 158, 58);
			// The customDB line gives room 158 its dome at 127.0.4.58. An event whose second field
			// is 1 takes the DTMF line off hook, turns audio on and sends the dome its domecontrol
			// line; with 0, the line goes back on hook.
			int mark = MasterRun.type(DB + "<<db>>customDB,<custom>3</custom><zneBtn>158</zneBtn><dome>127.0.4.58</dome>",
					CMD + "<<evt>>RoomMsg,1^1^20^0^100^x^0^0^158");
			assertTrue(MasterRun.since(mark).contains("-> 158:1:0 command OFF HOOK\n-> 158:1:0 command AUDIO-ON"));
			assertTrue(heard(dome, "domecontrol $SMT:M:1\nquit", 1, 8000));
			mark = MasterRun.type(CMD + "<<evt>>RoomMsg,1^0^20^0^100^x^0^0^158");
			assertTrue(MasterRun.since(mark).contains("-> 158:1:0 command ON HOOK\n-> 158:1:0 command AUDIO-OFF"));
		} finally {
			dome.close();
		}
	}

	@Test
	public void aQueuedRoomMessageCanBeTakenOffItsPool() throws Exception {
		ThreadPool pool = new ThreadPool(1, 5);
		final Object gate = new Object();
		final boolean[] ran = new boolean[2];
		// Holding gate blocks the first job as soon as it starts. The test relies on this to keep
		// the second job waiting in the queue, so removeThread can take it off before anything
		// runs it.
		synchronized (gate) {
			pool.addRequest(new Runnable() {
				public void run() {
					synchronized (gate) {
						ran[0] = true;
					}
				}
			});
			Runnable queued = new Runnable() {
				public void run() {
					ran[1] = true;
				}
			};
			pool.addRequest(queued);
			pool.removeThread(queued);
		}
		// The sleep gives the first job time to finish once gate is released. By then the removed
		// job has never run and the queue is empty.
		Thread.sleep(300);
		assertTrue(ran[0]);
		assertFalse(ran[1]);
		assertTrue(pool.isQueueEmpty());
	}
}
