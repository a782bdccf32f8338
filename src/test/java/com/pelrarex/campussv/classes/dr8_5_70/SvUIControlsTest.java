/*
 * Feeds button presses from the G5 panel 11001 and the keypad 101 of room 504 and checks what
 * CampusSV sends back: icons, labels, popups and button hide for the panel pages, and page, string
 * and TCP messages for the keypad. A PASSTHRU CallAnswered command stands in the middle of the
 * keypad steps, and only the TCP message is awaited, since it may be sent after the typing
 * returns.
 */
package com.pelrarex.campussv.classes.dr8_5_70;

import static com.amx.duet.master.MasterRun.await;
import static com.amx.duet.master.MasterRun.since;
import static com.amx.duet.master.MasterRun.type;
import static com.pelrarex.campussv.dr8_5_70.PanelRooms.press;
import static org.junit.Assert.assertTrue;

import com.pelrarex.campussv.dr8_5_70.PanelRooms;
import org.junit.Test;

/** The NXD-430 pages on the G5 panel 11001 and the keypad 101 of room 504. */
public class SvUIControlsTest {
	/**
	 * Prefix of every line printed for a command sent to the G5 panel.
	 */
	static final String TX = "-> 11001:1:0 command ";

	@Test
	public void panelPagesAndKeypadFollowTheirButtons() throws Exception {
		int mark = PanelRooms.load();
		// The panel is reported online before its presses, so its pages are drawn.
		type("online 11001:1:0");
		// 85, 101, 191 and 30 in order; the lines checked below come from this sequence.
		press("11001:1:0", 85, 101, 191, 30);
		String out = since(mark);
		assertTrue(out.contains(TX + "^ICO-501,0,2"));
		assertTrue(out.contains(TX + "^TXT-511,0,News"));
		assertTrue(out.contains(TX + "^SHO-502,0"));
		assertTrue(out.contains(TX + "@PPN-SrcLeftBar\n"));
		assertTrue(out.contains(TX + "^TXT-191,0,Menu$0D$0AControls"));
		assertTrue(out.contains(TX + "^TXT-191,0,Keypad"));
		assertTrue(out.contains(TX + "@PPN-SrcMenuNav\n"));
		assertTrue(out.contains(TX + "@PPN-ProjOptions"));

		// The keypad comes online only after the panel checks, so its output is checked against
		// the same mark.
		type("online 101:1:0");
		press("101:1:0", 21);
		type("command 41001:1:0 PASSTHRU-rm,504,LocalCmd,CallAnswered,0");
		assertTrue(since(mark).contains("-> 101:1:0 string FR=50"));
		assertTrue(since(mark).contains("-> 101:1:0 command PAGE-PC1_Input"));
		assertTrue(since(mark).contains("-> 101:1:0 string SL02=2"));
		assertTrue(await(mark, "Room 504 - Send TCP Msg: basic.cgi?Msg=1&nDev=1&nBtn=73&", 5000));
	}
}
