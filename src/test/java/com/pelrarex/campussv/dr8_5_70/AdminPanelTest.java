/*
 * Drives the admin's projector-feedback panel 10041 and config panel 10042 after loading rooms
 * through RoomsTest and naming both panels with setup commands. The tests check the projector rows
 * and quick controls, which room a config row addresses, paging of config rows and paging of
 * install errors. Each test reloads its rooms, and the room arguments show up as names one hundred
 * higher, so 61 becomes Room 161. Pages hold 14 rows, which the paging traces below follow.
 */
package com.pelrarex.campussv.dr8_5_70;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.siteConfig.dr8_5_70.HandleErrors;
import org.junit.Test;

/** The projector-feedback panel (10041:1:0) and the config panel (10042:1:0) of the admin. */
public class AdminPanelTest {
	/**
	 * CMD is the prefix RoomsTest uses for commands to CampusSV; FBK is the prefix of output to
	 * the feedback panel.
	 */
	static final String CMD = RoomsTest.CMD, FBK = "-> 10041:1:0 command ";

	static int panels(int... rooms) throws Exception {
		RoomsTest.load(1, 0, rooms);
		// The room count is set to the number of rooms loaded, and the returned mark comes after
		// all setup output.
		return MasterRun.type(CMD + "setNumSysRooms," + rooms.length, CMD + "setProjFbkDev,10041:1:0", CMD + "setConfigTPDev,10042:1:0");
	}

	@Test
	public void projectorRowsAndPowerQuickControls() throws Exception {
		int mark = panels(61, 62);
		// Room 1 reports a full status and room 2 only that it is offline; button 43 then opens
		// the power quick controls and 201 is forwarded as a projector button for room 1.
		MasterRun.type(CMD + "showProjStatus,0", CMD + "processStatusChange,<rm>1</rm><param>99</param><sts>true</sts><err>1</err>"
				+ "<pwr>true</pwr><disp>false</disp><vol>20</vol><inp>1</inp><lmp>1200</lmp><flt>800</flt><src>0</src>",
				CMD + "processStatusChange,<rm>2</rm><param>99</param><sts>false</sts>", "push 10041:1:0 43", "release 10041:1:0 43",
				"push 10041:1:0 201", "release 10041:1:0 201");
		String out = MasterRun.since(mark);
		// Room 1's row fields and room 2's Offline at row 30 (15 + 15 for the second row).
		String[] rows = { "^TXT-1,0,1.", "^TXT-15,0,Room 161", "^TXT-16,0,Room 162", "^TXT-99,0,127.0.4.61", "^TXT-29,0,Online",
				"^TXT-43,0,ON", "^TXT-57,0,1200h", "^TXT-71,0,800", "^TXT-85,0,Teacher's PC", "^TXT-30,0,Offline", "^TXT-199,0,Rm: Room 161" };
		for (int i = 0; i < rows.length; i++)
			assertTrue(rows[i], out.contains(FBK + rows[i] + "\n"));
		// Showing status registers the room for updates with its room number, 161, not its row.
		assertTrue(out.contains("-> 41014:1:0 command PROPERTY-<sys>0</sys>registerUpdates,<rm>161</rm>"));
		assertTrue(out.contains("-> 41001:1:0 command PROPERTY-<<mstr>>AdminTPMsg,projCtls|@PPN-ProjPwrQuickCtls"));
		assertTrue(out.contains("-> 41051:1:0 command PROPERTY-sendProjBtn,<sys>0</sys><rm>1</rm><btn>201</btn>"));
	}

	@Test
	public void configRowsCountRoomsFromOne() throws Exception {
		panels(63, 64);
		// The sequence picks the second room, so the IP prompt names Room 164.
		int mark = MasterRun.type("push 10042:1:0 151", "release 10042:1:0 151", "push 10042:1:0 2", "release 10042:1:0 2",
				"push 10042:1:0 105", "release 10042:1:0 105", "push 10042:1:0 103", "release 10042:1:0 103");
		assertTrue(MasterRun.since(mark).contains("-> 41001:1:0 command PROPERTY-getRoomIP,<rm>164</rm>"
				+ "<msg>Enter new Controller IP for Classroom: Room 164</msg>"));
		// Both rooms start with button feedback on.
		assertTrue(CampusSV.getRoom(1).bBtnFbk && CampusSV.getRoom(2).bBtnFbk);
		MasterRun.type("push 10042:1:0 156", "release 10042:1:0 156", "push 10042:1:0 2", "release 10042:1:0 2");
		// The 156-then-2 sequence turns feedback off for room 2 only.
		assertFalse(CampusSV.getRoom(2).bBtnFbk);
		assertTrue(CampusSV.getRoom(1).bBtnFbk);
	}

	@Test
	public void configRowsAreDrawnAndPaged() throws Exception {
		int[] rooms = new int[16];
		for (int i = 0; i < 16; i++)
			rooms[i] = 11 + i;
		// Sixteen rooms, 11 to 26, fill a 14-row first page: row 14 shows "14." and its name
		// field, row 28, shows Room 124.
		String out = MasterRun.since(panels(rooms)), cfg = "-> 10042:1:0 command ";
		assertTrue(out.contains(cfg + "^TXT-14,0,14.\n") && out.contains(cfg + "^TXT-28,0,Room 124\n"));
		assertTrue(out.contains(cfg + "^TXT-56,0,127.0.4.24\n"));
		out = MasterRun.since(MasterRun.type("push 10042:1:0 100", "release 10042:1:0 100"));
		// Button 100 pages forward: rows 15 and 16 appear in rows 1 and 2, and row 17 is blanked
		// to a space.
		assertTrue(out.contains(cfg + "^TXT-1,0,15.\n") && out.contains(cfg + "^TXT-16,0,Room 126\n"));
		assertTrue(out.contains(cfg + "^TXT-44,0,127.0.4.26\n") && out.contains(cfg + "^TXT-17,0, \n"));
		out = MasterRun.since(MasterRun.type("push 10042:1:0 99", "release 10042:1:0 99"));
		// Button 99 pages back to the first page.
		assertTrue(out.contains(cfg + "^TXT-15,0,Room 111\n") && out.contains(cfg + "^TXT-1,0,1.\n"));
		out = MasterRun.since(MasterRun.type("push 10042:1:0 152", "release 10042:1:0 152"));
		// Button 152 returns to the first page as well.
		assertTrue(out.contains(cfg + "^TXT-1,0,1.\n") && out.contains(cfg + "^TXT-14,0,14.\n"));
	}

	@Test
	public void installErrorsArePagedFourteenAtATime() throws Exception {
		panels(65);
		HandleErrors.initializeErrorMap();
		MasterRun.type(CMD + "processConfigError,Room 165|1|12");
		for (int i = 70; i < 85; i++)
			MasterRun.type(CMD + "processConfigBarixError,127.0.4." + i + "|9" + i + "|13");
		int mark = MasterRun.type(CMD + "showConfigErrors,0");
		String page = MasterRun.since(mark);
		assertTrue(page.contains(FBK + "^TXT-113,1&2,The Barix device in Room: Room 165 is offline.\n"));
		assertTrue(page.contains(FBK + "^TXT-126,1&2,The Barix device at IP: 127.0.4.82 is offline.\n"));
		mark = MasterRun.type("push 10042:1:0 170", "release 10042:1:0 170");
		page = MasterRun.since(mark);
		assertTrue(page.contains(FBK + "^TXT-113,1&2,The Barix device at IP: 127.0.4.83 is offline.\n"));
		assertTrue(page.contains(FBK + "^TXT-114,1&2,The Barix device at IP: 127.0.4.84 is offline.\n"));
		assertTrue(page.contains(FBK + "^TXT-126,1&2,\n"));
		mark = MasterRun.type("push 10042:1:0 169", "release 10042:1:0 169");
		assertTrue(MasterRun.since(mark).contains(FBK + "^TXT-113,1&2,The Barix device in Room: Room 165 is offline.\n"));
	}
}
