/*
 * Tests a simulated master that runs room panels and the CampusSV device. Each test calls
 * PanelRooms.load first, and the mark it returns bounds what since and await search. Buttons are
 * pressed with press, and the lines that bring a panel online, send it strings, set levels and
 * send device commands are entered with type. Assertions then look for the commands sent to the
 * panel, the strings sent to 41001:1:0 and the TCP messages the rooms send.
 */
package com.pelrarex.campussv.dr8_5_70;

import static com.amx.duet.master.MasterRun.await;
import static com.amx.duet.master.MasterRun.since;
import static com.amx.duet.master.MasterRun.type;
import static com.pelrarex.campussv.dr8_5_70.PanelRooms.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A G5 teacher panel from online to logout, typed on its D:P:S and on the master's CampusSV device. */
public class TeacherPanelTest {
	/**
	 * TP is the panel under test, TX begins each command sent to it, and MSG begins each TCP
	 * message Room 501 sends.
	 */
	static final String TP = "11001:1:0", TX = "-> 11001:1:0 command ", MSG = "Room 501 - Send TCP Msg: basic.cgi?";

	/**
	 * Buttons 1001 and 1002 come before the USERNAME- and PASSWORD- strings, and button 1 submits
	 * the login, so this order is kept in every test that logs in.
	 */
	static void login(String tp, String pwd) {
		press(tp, 3, 1001);
		type("string " + tp + " USERNAME-alice");
		press(tp, 1002);
		type("string " + tp + " PASSWORD-" + pwd);
		press(tp, 1);
	}

	@Test
	public void aTeacherPanelDrivesItsRoom() throws Exception {
		int mark = PanelRooms.load();
		type("online " + TP);
		login(TP, "pw1");
		// config 12 lays out inputs 73, 74, 75 as ^BMF left,top,right,bottom on the 7-inch panel
		assertTrue(await(mark, TX + "^BMF-75,0,%R370,426,620,552", 2000));
		// The same coordinates must not go to input 74.
		assertFalse(since(mark).contains("^BMF-74,0,%R370,426"));
		assertTrue(since(mark).contains(TX + "^AKB-;Enter your user name;;USERNAME-;"));
		// This string on the CampusSV device marks a successful login, and the wrong-password test
		// checks that its bc 45 part never appears.
		assertTrue(await(mark, "-> 41001:1:0 string <ip>127.0.5.151</ip><dv>5<bc>45<st>1</st></><//>", 2000));

		// Level 1 at value 20 must come out as Msg=2 with nLvl=1 and nVal=20, while the presses
		// that follow come out as Msg=1 messages.
		type("level " + TP + " 1 20");
		press(TP, 4, 24, 30, 31);
		assertTrue(await(mark, MSG + "Msg=2&nDev=1&nBtn=0&nLvl=1&nVal=20&sCmd=<//>", 5000));
		assertTrue(await(mark, MSG + "Msg=1&nDev=1&nBtn=21&", 5000));
		assertTrue(since(mark).contains(TX + "@PPN-ProjOptions"));
		assertTrue(await(mark, MSG + "Msg=1&nDev=1&nBtn=7&", 5000));

		// Pressing 101 claims source 1 for room 501, 201 goes out as a transport button on that
		// claim, and 100 releases the claim, so all three PROPERTY commands appear.
		press(TP, 101, 201, 100);
		assertTrue(since(mark).contains("-> 41001:1:0 command PROPERTY-setSourceCtl,<src>1</src><rm>501</rm><nm>Room 501</nm>"));
		assertTrue(since(mark).contains("PROPERTY-processTransportBtn,<src>1</src><rm>501</rm><btn>201</btn>"));
		assertTrue(since(mark).contains("PROPERTY-clearSourceCtl,<src>1</src><rm>501</rm>"));
		assertTrue(await(mark, MSG + "Msg=9&nDev=1&nBtn=0&nLvl=0&nVal=0&sCmd=udp://@127.0.5.40:1234<//>", 5000));

		press(TP, 85, 501);
		assertTrue(await(mark, MSG + "Msg=9&nDev=1&nBtn=0&nLvl=0&nVal=1&sCmd=udp://@127.0.5.41:1234<//>", 5000));

		// The rooms are combined first, so that pressing 73 sends an external switch from input 1
		// to output 1.
		type("command 41001:1:0 PROPERTY-setRoomCombine,<rmA>501</rmA><rmB>502</rmB>");
		press(TP, 73);
		assertTrue(since(mark).contains("-> 41001:1:0 command PROPERTY-sendExternalSwitch,<sw><in>1</in><out>1</out></sw>"));

		type("command 41001:1:0 PASSTHRU-rm,501,LocalCmd,HangupCall,0");
		press(TP, 432);
		// An incoming call named Room 502 must reach the panel's text field 410 and go out as an
		// nDev=6 message carrying the caller's name.
		type("command 41001:1:0 PASSTHRU-rm,501,LocalCmd,IncomingCall,Room 502");
		assertTrue(since(mark).contains("-> 41001:1:0 string <ip>127.0.5.151</ip><dv>5<bc>602<st>1</st></><//>"));
		assertTrue(since(mark).contains(TX + "^TXT-410,0,Room 502"));
		assertTrue(await(mark, MSG + "Msg=1&nDev=6&nBtn=4&nLvl=0&nVal=0&sCmd=Room 502<//>", 5000));

		// The mark that press returns limits the check to what the logout press produced.
		int out = press(TP, 5);
		assertTrue(since(out).contains(TX + "PAGE-Splash"));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		int mark = PanelRooms.load();
		// KEYB- and 99999- stand in for the USERNAME- and PASSWORD- strings that login sends.
		type("online 11002:1:0", "string 11002:1:0 KEYB-alice", "string 11002:1:0 99999-pw2");
		press("11002:1:0", 1);
		assertTrue(since(mark).contains("-> 11002:1:0 command ^TXT-2,0,***"));
		assertTrue(since(mark).contains("-> 11002:1:0 command ^TXT-3,0,Login Error"));
		assertTrue(since(mark).contains("-> 11002:1:0 command @PPN-ErrorPopup"));
		assertFalse(since(mark).contains("<bc>45<st>1</st>"));
	}

	@Test
	public void aSourceAnotherRoomHoldsCanOnlyBeViewed() throws Exception {
		int mark = PanelRooms.load();
		press(TP, 101);
		// Room 501 already holds source 1, so this press from the second panel only offers
		// viewing, and the claim stays with 501.
		int held = press("11002:1:0", 101);
		assertTrue(since(held).contains("-> 11002:1:0 command @PPN-ViewOnlyCheck"));
		assertFalse(since(held).contains("PROPERTY-setSourceCtl"));
		assertEquals(501, CampusSV.getSource(0).getControllingRm());
		press("11002:1:0", 133);
		assertTrue(since(held).contains("-> 11002:1:0 command PAGE-VideoSourceControls_NoCtl"));
		// Viewing still streams the source to Room 502, on the same address room 501 used.
		assertTrue(await(mark, "Room 502 - Send TCP Msg: basic.cgi?Msg=9&nDev=1&nBtn=1&nLvl=0&nVal=0&sCmd=udp://@127.0.5.40", 5000));
	}

	@Test
	public void aClaimIsReleasedWhenItsHourRunsOut() throws Exception {
		PanelRooms.load();
		press(TP, 101);
		SvSources src = CampusSV.getSource(0);
		assertTrue(src.srcTimeout.isRunning());
		// With no lines to type, type only returns a mark.
		int mark = type();
		src.handleTimelineEvent(src.srcTimeout);	// what the hour-long Timeline runs when it ends
		assertTrue(since(mark).contains("-> 41001:1:0 command PROPERTY-clearSourceCtl,<src>1</src><rm>501</rm>"));
		assertTrue(since(mark).contains(TX + "PAGE-DisplayControls"));
		// Integer.MIN_VALUE is what getControllingRm reports once no room holds the source.
		assertEquals(Integer.MIN_VALUE, src.getControllingRm());
		assertFalse(src.srcTimeout.isRunning());
	}

	/** In config 9 the first input reads Cable TV and the others keep their names. */
	@Test
	public void configNineRenamesOnlyTheFirstInput() throws Exception {
		int mark = PanelRooms.load();
		// The room definition with config 9 is typed before the panel comes online.
		type(PanelRooms.room(2, 11002, 9, "0.0.0.0"), "online 11002:1:0");
		login("11002:1:0", "pw1");
		assertTrue(await(mark, "-> 11002:1:0 command ^TXT-73,0,Cable TV", 2000));
		assertTrue(since(mark).contains("-> 11002:1:0 command ^TXT-76,0,Campus Video"));
	}

	/** At the default level the panel's log shows errors, not debug. */
	@Test
	public void thePanelLogKeepsDebugOutByDefault() throws Exception {
		int mark = PanelRooms.load();
		type("online " + TP);
		login(TP, "pw1");
		// An error logged under TeacherClient's name shows up in the master output as "ERROR:
		// TeacherClient: " followed by the message.
		com.pelrarex.util.Logger.getLogger(TeacherClient.class.getName()).error("no panel");
		assertTrue(since(mark).contains("ERROR: TeacherClient: no panel"));
		assertFalse(since(mark).contains("DEBUG: "));
	}
}
