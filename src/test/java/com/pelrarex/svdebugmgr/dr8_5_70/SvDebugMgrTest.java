/*
 * Sets debug level 2, sends one syslog message, sets level 1 and sends another, then checks that
 * only the message sent at level 1 was printed.
 */
package com.pelrarex.svdebugmgr.dr8_5_70;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import org.junit.Test;

/** D1: the debug level decides whether syslog messages are printed. */
public class SvDebugMgrTest {
	@Test
	public void debugLevelGatesSyslogMessages() throws Exception {
		MasterRun.start();
		int mark = MasterRun.type("command 41002:1:0 PROPERTY-DebugLvl,2", "command 41002:1:0 PROPERTY-sendSyslogMsg,quiet",
				"command 41002:1:0 PROPERTY-DebugLvl,1", "command 41002:1:0 PROPERTY-sendSyslogMsg,loud");
		assertTrue(MasterRun.since(mark).contains("Send Msg to Syslog: loud"));
		assertFalse(MasterRun.since(mark).contains("Send Msg to Syslog: quiet"));
	}
}
