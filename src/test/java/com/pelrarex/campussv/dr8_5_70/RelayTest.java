/*
 * Tests how masters relay to each other. As the primary (system 0), CampusSV registers each room
 * with the master that owns it, echoes remote messages and shows reported status on the projector
 * feedback panel. As another master, it forwards only its own room to the primary and drops remote
 * messages. Both tests change the master params or the room count and restore them in finally,
 * because later loads expect 0|1|1|3.
 */
package com.pelrarex.campussv.dr8_5_70;

import static com.pelrarex.campussv.dr8_5_70.Room161.CMD;
import static com.pelrarex.campussv.dr8_5_70.Room161.DB;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import org.junit.Test;

/** The relay between the primary and another master, the <<mstr>> keys and the client-manager pass-through. */
public class RelayTest {
	/**
	 * The devices that registration and status lines arrive on: POLL is 41014:1:0 and REMOTE is
	 * 41051:1:0.
	 */
	static final String POLL = "command 41014:1:0 PROPERTY-", REMOTE = "command 41051:1:0 PROPERTY-";

	@Test
	public void thePrimaryRegistersRoomsWithTheirMastersAndShowsWhatTheyReport() throws Exception {
		Room161.load(DB + "setMasterParams,0|1|2|3");
		try {
			// room 171 (pointer 2) belongs to the second master
			int mark = MasterRun.type(DB + "<<db>>zoneMapDB,<rm><zneBtn>171</zneBtn><mstr>2</mstr></rm>",
					DB + "<<db>>roomsDB,<rm><zneBtn>171</zneBtn><tp>0</tp><rmName>Room 171</rmName><rmType>1</rmType>"
							+ "<prj>1</prj><cfg>1</cfg><zneSubnet>6</zneSubnet><rmIP>127.0.6.171</rmIP></rm>",
					CMD + "remoteMsg,hello", CMD + "setProjFbkDev,10016:1:0", CMD + "setNumSysRooms,2", CMD + "showProjStatus,0");
			String out = MasterRun.since(mark);
			assertTrue(out.contains("-> 41001:1:0 command PROPERTY-remoteMsg,hello"));
			assertTrue(out.contains("-> 41014:1:0 command PROPERTY-<sys>0</sys>registerUpdates,<rm>161</rm>"));
			assertTrue(out.contains("-> 41051:2:0 command PROPERTY-<sys>1</sys>registerUpdates,<rm>171</rm>"));
			// The status change names room 171 by its pointer 2, not by its button. Once button 44
			// is pushed on the feedback panel, text 199 shows Room 171 along with the reported
			// texts.
			mark = MasterRun.type(POLL + "<sys>0</sys>registerUpdates,<rm>161</rm>",
					POLL + "processStatusChange,<rm>2</rm><param>99</param><sts>true</sts><err>1</err><pwr>true</pwr>",
					"push 10016:1:0 44", "release 10016:1:0 44");
			out = MasterRun.since(mark);
			assertTrue(out.contains("-> 10016:1:0 command ^TXT-29,0,Offline"));
			assertTrue(out.contains("-> 10016:1:0 command ^TXT-30,0,Online"));
			assertTrue(out.contains("-> 10016:1:0 command ^TXT-44,0,ON"));
			assertTrue(out.contains("-> 10016:1:0 command ^TXT-199,0,Rm: Room 171"));
			assertTrue(out.contains("-> 41001:1:0 command PROPERTY-<<mstr>>AdminTPMsg,projCtls|@PPN-ProjPwrQuickCtls"));

			// the client manager hands on what comes from a classroom client
			mark = MasterRun.type();
			// Calls passThru directly, as a client manager would, and expects the bytes to come
			// out unchanged on the command device.
			Room161.campus().passThru("<<mstr>>PrimaryMsg,<rm>161</rm>".getBytes());
			assertTrue(MasterRun.since(mark).contains("-> 41001:1:0 command PROPERTY-<<mstr>>PrimaryMsg,<rm>161</rm>"));

			mark = MasterRun.type(CMD + "<<mstr>>setSrcNoCtl,<src>1</src><rm>161</rm><nm>Room 161</nm>");
			assertTrue(MasterRun.since(mark).contains("[AmxSVClientMgr] sendToClassroom,161~PAGE-VideoSourceControls_NoCtl"));
		} finally {
			// Hides the status panel and sets the room count back to 0 so later tests start
			// without them.
			MasterRun.type(CMD + "hideProjStatus,0", CMD + "setNumSysRooms,0");
		}
	}

	@Test
	public void anotherMasterForwardsItsRoomToThePrimary() throws Exception {
		Room161.load();
		try {
			// As system 1, this master answers the registration from system 0 once, with room
			// 161's status under pointer 1. It ignores the registration from system 5 and does not
			// echo remoteMsg; the matching first and last index proves there is exactly one status
			// line.
			int mark = MasterRun.type(CMD + "setMasterParams,1|1|2|3", REMOTE + "<sys>0</sys>registerUpdates,<rm>161</rm>",
					REMOTE + "<sys>5</sys>registerUpdates,<rm>161</rm>", CMD + "remoteMsg,dropped");
			String out = MasterRun.since(mark);
			assertTrue(out.contains("-> 41014:1:0 command PROPERTY-processStatusChange,<rm>1</rm><param>99</param><sts>false</sts>"));
			assertTrue(out.indexOf("processStatusChange") == out.lastIndexOf("processStatusChange"));
			assertFalse(out.contains("remoteMsg,dropped"));
		} finally {
			MasterRun.type(CMD + "setMasterParams,0|1|1|3");
		}
	}
}
