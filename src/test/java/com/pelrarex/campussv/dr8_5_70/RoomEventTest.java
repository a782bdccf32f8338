/*
 * Checks that event messages reach the DTMF module and the room's set-top box, and that system
 * power goes to the tuner module. It also checks that alarms are relayed under the room's button,
 * even for a room of another master, and that a panic alarm carries an NTP time set back from now.
 * Malformed event and panic requests are refused with no side effects.
 */
package com.pelrarex.campussv.dr8_5_70;

import static com.pelrarex.campussv.dr8_5_70.Room161.CMD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;

/** Scheduled room events, the panic button with its NTP time, system power and room alarms. */
public class RoomEventTest {
	@Test
	public void eventsReachTheRoomsAndAlarmsReachTheMaster() throws Exception {
		Room161.load();
		// type 4 (set-top box), input 1, volume 50, port 0, channel 103 - 100, rooms 161
		int mark = MasterRun.type(CMD + "<<evt>>RoomMsg,4^1^50^0^103^x^^^161", CMD + "setSystemPower,ON",
				CMD + "processRoomAlarm,<rm>161</rm><alm>99</alm>");
		String out = MasterRun.since(mark);
		assertTrue(out.contains("[SvDTMFMgr] <<evt>>RoomMsg,4^1^50^0^103^x^^^161"));
		// The event's channel field 103 less 100 selects channel 3, whose address is 127.0.6.143.
		assertTrue(out.contains("[SvAminoComm] setCurURL,127.0.6.162|udp://@127.0.6.143:1234"));
		assertTrue(out.contains("[SVTunerMgr] setSystemPower,ON"));
		// the alarm names the room's button
		assertTrue(out.contains("-> 41001:1:0 command PROPERTY-processRoomAlarm,<rm>161</rm><alm>99</alm>"));

		// The arguments 1|30 must yield a time 90 minutes in the past. The one-minute tolerance in
		// the comparison covers clock movement while the command runs.
		long asked = System.currentTimeMillis() - (90 * 60 * 1000L);
		mark = MasterRun.type(CMD + "handlePanicBtnEvent,161|1|30");
		out = MasterRun.since(mark);
		String prefix = "-> 41001:1:0 command PROPERTY-processPanicBtnAlarm,<rm>161</rm><time>";
		assertTrue(out.contains(prefix));
		int at = out.indexOf(prefix) + prefix.length();
		// The text between the time tags is parsed as an NTP timestamp with commons-net TimeStamp
		// and converted to Java milliseconds for the comparison.
		long sent = new TimeStamp(out.substring(at, out.indexOf("</time>", at))).getTime();
		assertEquals(asked, sent, 60000);
	}

	/** An alarm relayed for a room of another master names that room's button. */
	@Test
	public void anAlarmForARoomOfAnotherMasterNamesItsButton() throws Exception {
		Room161.load();
		int mark = MasterRun.type(Room161.DB + "<<db>>zoneMapDB,<rm><zneBtn>171</zneBtn><mstr>2</mstr></rm>",
				CMD + "processRoomAlarm,<rm>171</rm><alm>99</alm>");
		assertTrue(MasterRun.since(mark).contains("-> 41001:1:0 command PROPERTY-processRoomAlarm,<rm>171</rm><alm>99</alm>"));
	}

	@Test
	public void anEventForMoreThanThirteenRoomsIsRefused() throws Exception {
		Room161.load();
		// Fourteen rooms are more than an event allows, so the whole event is refused and no
		// set-top box URL is sent. The panic request, with a non-numeric second field, raises no
		// alarm.
		int mark = MasterRun.type(CMD + "<<evt>>RoomMsg,4^1^50^0^102^x^^^1/2/3/4/5/6/7/8/9/10/11/12/13/161",
				CMD + "handlePanicBtnEvent,161|one|0");
		String out = MasterRun.since(mark);
		assertTrue(out.contains("Got error on Event Msg."));
		assertFalse(out.contains("setCurURL"));
		assertFalse(out.contains("processPanicBtnAlarm"));
	}
}
