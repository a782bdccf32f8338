/*
 * Checks what XPressPlayer queues for its display when an event message starts and when it ends.
 * Each test builds a player on a new zone, feeds it event strings, display replies and direct
 * commands, then drains the send queue with sent and compares the exact text. Each drain also
 * empties the queue, so a later comparison sees only what was queued after the previous one.
 */
package com.pelrarex.svfpsmgr.xpress.dr8_5_70;

import static org.junit.Assert.assertEquals;

import com.amx.duet.master.MasterRun;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.FPSZone;
import org.junit.Test;

/** Event rules: what an event queues for the player, and what ending it puts back. */
public class XPressPlayerEventTest {
	private static XPressPlayer player() throws Exception {
		MasterRun.start();
		FPSZone zone = new FPSZone(9, "<zneBtn>69</zneBtn><mstr>1</mstr>");
		zone.fpsPlayer = new XPressPlayer("127.0.6.9", 9, "127.0.6.", 9, zone);
		return zone.fpsPlayer;
	}

	/** What the player would be sent, in order (the send worker is not started). */
	private static String sent(XPressPlayer p) {
		StringBuffer sb = new StringBuffer();
		// Drains until removeFromSendMsgQue gives null, one message a line, so an empty queue
		// gives the empty string.
		for (String m; (m = p.removeFromSendMsgQue()) != null;)
			sb.append(m).append('\n');
		return sb.toString();
	}

	/** An alert event powers the display on and sets the volume; ending it for an included room powers it off again. */
	@Test
	public void alertEventAndItsEnd() throws Exception {
		XPressPlayer p = player();
		p.checkEventMsg(9, "", "2^1^23^0^105^^x/y/13^0^69");
		assertEquals("UPDATE \"PowerOn\" \"1\"\nUPDATE \"menu\" \"LDA\"\nUPDATE \"SelectInput\" \"HDMI\"\nUPDATE \"SetVolume\" \"50\"\n", sent(p));
		p.processResponse("Power On");
		p.processResponse("Power On");
		p.checkEventMsg(9, "", "26^0^0^0^100^^^0^");
		p.checkEventMsg(9, "", "27^0^0^0^100^^^0^");
		assertEquals("", sent(p));
		p.checkEventMsg(9, "", "2^0^0^0^100^^^0^");
		p.checkEventMsg(9, "", "27^0^0^0^100^^^0^");
		assertEquals("UPDATE \"PowerOff\" \"0\"\nUPDATE \"menu\" \"DEFAULT\"\n", sent(p));
	}

	/** An event that starts while a menu change is pending still puts back the input shown before it. */
	@Test
	public void pendingMenuChangeKeepsTheInputToRestore() throws Exception {
		XPressPlayer p = player();
		p.processResponse("Power On");
		p.processResponse("Input VGA");
		// Whatever this queues is drained and dropped on the next line, so the next comparison
		// holds only the event's output.
		p.processDirectCmd(98, 0, "udp://@239.1.1.7:1234");
		sent(p);
		p.checkEventMsg(9, "", "2^1^31^0^100^udp://@239.1.1.9:1234^^0^69");
		assertEquals("UPDATE \"menu\" \"STR1\"\nUPDATE \"SelectInput\" \"HDMI\"\nUPDATE \"SetURL\" \"udp://239.1.1.9:1234\"\n"
				+ "UPDATE \"SetVolume\" \"100\"\n", sent(p));
		p.processResponse("Input HDMI");
		p.checkEventMsg(9, "", "26^0^0^0^100^^^0^");
		p.checkEventMsg(9, "", "2^0^0^0^100^^^0^");
		p.checkEventMsg(9, "", "27^0^0^0^100^^^0^");
		assertEquals("UPDATE \"SelectInput\" \"VGA\"\nUPDATE \"menu\" \"DEFAULT\"\n", sent(p));
	}
}
