/*
 * Drives the scheduler module through MasterRun: each test types PROPERTY- commands for device
 * 41003:1:0, keeps the mark that MasterRun.type returns, and waits for the module's reply to
 * appear in the output printed after that mark.
 */
package com.pelrarex.svscheduler.dr8_5_70;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;

/** S1: bell events fire at their day and minute; call timers expire. */
public class SvSchedulerTest {
	private static String event(int id, String time) {
		return "<id>" + id + "</id><nm>Bell" + id + "</nm><typ>Daily</typ><dt>SMTWTFS</dt><tm>" + time + "</tm>";
	}

	@Test
	public void deletingOneBellKeepsTheOthersOfThatMinute() throws Exception {
		MasterRun.start();
		// Past second 56 it waits 4 s, so the minute formatted next is still current when the
		// bells are added; at 12:00:58 it uses 12:01 rather than 12:00.
		if (Calendar.getInstance().get(Calendar.SECOND) > 56)
			Thread.sleep(4000);
		String now = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
		int mark = MasterRun.type("command 41003:1:0 PROPERTY-addBellEvent," + event(71, now),
				"command 41003:1:0 PROPERTY-addBellEvent," + event(72, now),
				"command 41003:1:0 PROPERTY-clearBellEvent,71",
				"command 41003:1:0 PROPERTY-resetAllEvents,");
		assertTrue(MasterRun.await(mark, "PROPERTY-trigBellEvent,72", 2500));
		assertFalse(MasterRun.since(mark).contains("PROPERTY-trigBellEvent,71"));
	}

	@Test
	public void callTimerExpires() throws Exception {
		MasterRun.start();
		int mark = MasterRun.type("command 41003:1:0 PROPERTY-setCallTimeout,100",
				"command 41003:1:0 PROPERTY-startCallTimer,5|0");
		assertTrue(MasterRun.await(mark, "PROPERTY-callTimerExpired,5", 2000));
	}
}
