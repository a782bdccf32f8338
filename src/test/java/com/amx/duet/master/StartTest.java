/*
 * Checks that one master start registers every module listed in the master properties under its
 * main class name. Through CampusSV's fields it then checks that CampusSV found each module, and
 * in the printed text that five modules printed that CampusSV is online.
 */
package com.amx.duet.master;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrarex.campussv.dr8_5_70.CampusSV;
import java.io.FileInputStream;
import java.util.Properties;
import org.junit.Test;

/** J0: the master starts every module, registers it under its class name, and the modules find each other. */
public class StartTest {
	@Test
	public void everyModuleIsRegisteredAndFoundByCampusSV() throws Exception {
		MasterRun.start();
		Properties all = new Properties();
		all.load(new FileInputStream("stubs/master.properties"));
		// Module names are whitespace-separated in the modules property; each has a Main-Class
		// entry.
		String[] modules = all.getProperty("modules").trim().split("\\s+");
		for (int i = 0; i < modules.length; i++) {
			String main = all.getProperty(modules[i] + ".Main-Class");
			// The class name is the assertion message, so a failure names the missing module.
			assertNotNull(main, MasterRun.context.getServiceReference(main));
		}
		CampusSV sv = (CampusSV) MasterRun.context.getService(MasterRun.context.getServiceReference(CampusSV.class.getName()));
		// Static and instance fields mixed as CampusSV keeps them; index i in the message
		// identifies the one that is null.
		Object[] found = { CampusSV.svDebugMgrMod, CampusSV.svDigSignageMod, sv.svVideoSrcMod, sv.svCDPMod, sv.svDSPMod,
				CampusSV.svRMSAdapterMod, CampusSV.svAminoComm, CampusSV.svClientMgrMod };
		for (int i = 0; i < found.length; i++)
			assertNotNull("module " + i, found[i]);
		String[] online = { "SvDebugMgr", "SvDigSignage", "SvVideoSrcMgr", "SVCDPMgr", "SvDSPMgr" };
		// Searches from mark 0, the whole run, since the modules print this during start.
		for (int i = 0; i < online.length; i++)
			assertTrue(online[i], MasterRun.since(0).contains(online[i] + ": CampusSV is online."));
	}
}
