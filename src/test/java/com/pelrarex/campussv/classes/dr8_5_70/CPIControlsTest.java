/*
 * Presses on the web remote 6001 of room 503 lead CampusSV to send the remote its pages as
 * page-editor GETs, which the remote in PanelRooms records. The test waits for the main menu, the
 * favorites page and the video sources page in turn, then checks the page change and source
 * selection sent to the master and the DVD page that follows.
 */
package com.pelrarex.campussv.classes.dr8_5_70;

import static com.amx.duet.master.MasterRun.since;
import static org.junit.Assert.assertTrue;

import com.pelrarex.campussv.dr8_5_70.PanelRooms;
import org.junit.Test;

/** The CP web remote 6001 of room 503 gets its pages as page-editor GETs on its address 127.0.5.163. */
public class CPIControlsTest {
	/**
	 * Polls the remote's recorded requests every 50 ms until ms runs out.
	 */
	static boolean heard(String text, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
			if (PanelRooms.webRemote.heard.indexOf(text) >= 0)
				return true;
		return false;
	}

	@Test
	public void aWebRemoteGetsItsPagesAndDrivesItsRoom() throws Exception {
		int mark = PanelRooms.load();
		// Buttons 83 then 101 on the remote.
		PanelRooms.press("6001:1:0", 83, 101);
		assertTrue(heard("GET /web/app/pageEditor?action=save&pageID=1&refreshRate=10&description=Main Menu", 5000));
		assertTrue(heard("&row3=||Favorite Channels||21||85&row4=||||||", 1000));
		assertTrue(heard("pageID=22&", 8000));
		assertTrue(heard("pageID=5&refreshRate=10&description=Video Sources&title=Video Sources&soft1=||Home||1||1"
				+ "&soft2=||VolUp||||25&soft3=||VolDn||||26&soft4=||VolMute||||24&row1=||DVD||", 5000));
		// The page change and source selection go over the master, so they are checked in printed
		// output rather than in the remote's requests.
		assertTrue(since(mark).contains("-> 6001:1:0 command PAGE-Page8"));
		assertTrue(since(mark).contains("-> 41001:1:0 command PROPERTY-setSourceCtl,<src>1</src><rm>503</rm>"));
		assertTrue(heard("pageID=8&refreshRate=10&description=DVD&title=DVD&", 5000));
	}
}
