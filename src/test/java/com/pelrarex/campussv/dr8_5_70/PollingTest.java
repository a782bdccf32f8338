/*
 * Tests the room-polling loop against fake HTTP boxes. A good status page brings a room online and
 * fills in its lamp hours and firmware version; an address with nothing listening raises alarm 99;
 * a 400 reply lengthens the poll period. poll resets polling before and after each run so that one
 * test's loop cannot print into the next.
 */
package com.pelrarex.campussv.dr8_5_70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.siteConfig.dr8_5_70.FakeDevice;
import org.junit.Test;

/** Room polling of pollingInfo.html at 127.0.4.51-53, with the alarm after repeated errors and the 400 back-off. */
public class PollingTest {
	static final String CMD = RoomsTest.CMD;

	/** Polls the rooms (every poll s, or every 200 ms when fast) until mark is printed; returns what was printed. */
	static String poll(int poll, boolean fast, String mark, int... rooms) throws Exception {
		MasterRun.type(CMD + "ResetRoomPolling,0");
		int at = RoomsTest.load(poll, 0, rooms);
		MasterRun.type(CMD + "StartRoomPolling,0", fast ? CMD + "MilliSecondsToSleepBetweenRoomsDuringPoll,200" : "");
		boolean seen = MasterRun.await(at, mark, 8000);
		MasterRun.type(CMD + "ResetRoomPolling,0");
		return seen ? MasterRun.since(at) : "";
	}

	@Test
	public void pollingReadsTheRoomStatus() throws Exception {
		FakeDevice box = new FakeDevice("127.0.4.51", 80, true) {
			// Raising the lamp count on every reply keeps each page different, which is why
			// getLampHours ends above the starting 1200.
			int lamp = 1200; // a reply like the last one is not parsed again

			protected String answer(String request) {
				return "HTTP/1.1 200 OK\r\n\r\n<html><body>x|22|1|1|1|1|2|" + lamp++ + "|800|0|0|sw1.5|fw2.1|avx3|14|SN77|mac|</body>\r\n</html>\r\n";
			}
		};
		try {
			String out = poll(1, true, "-> 41001:1:0 command PROPERTY-processRoomAlarm,<rm>151</rm><alm>0</alm>", 51);
			assertTrue(out.contains("-> 41001:1:0 command PROPERTY-pollComplete,0"));
			assertTrue(box.heard.toString().startsWith("GET /pollingInfo.html HTTP/1.1"));
			SvRooms room = CampusSV.getRoom(1);
			assertTrue(room.isRoomOnline());
			assertTrue(room.getLampHours() > 1200);
			assertEquals("fw2.1", room.strFwVer);
		} finally {
			box.close();
		}
	}

	@Test
	public void aRoomThatDoesNotAnswerRaisesItsAlarm() throws Exception {
		assertTrue(poll(1, true, "-> 41001:1:0 command PROPERTY-processRoomAlarm,<rm>152</rm><alm>99</alm>", 52).length() > 0);
		assertFalse(CampusSV.getRoom(1).isRoomOnline());
	}

	@Test
	public void a400ReplySlowsThePolling() throws Exception {
		FakeDevice box = RoomsTest.box(53, 80, "HTTP/1.1 400 ERROR\r\n\r\n", false);
		try {
			// 5 s apart; a 400 adds one default step
			assertTrue(poll(5, false, "-> 41001:1:0 command PROPERTY-resetPollTime,10", 53).length() > 0);
			// A poll rate of 5 plus one step gives 10. That is both the value sent in
			// resetPollTime and the shared current rate.
			assertEquals(10, CampusSV.v_nCurPollRate);
			assertFalse(CampusSV.getRoom(1).getAppStatus());
		} finally {
			box.close();
		}
	}
}
