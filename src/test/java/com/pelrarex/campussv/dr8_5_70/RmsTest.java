/*
 * Checks that enabling RMS comms configures the client and registers room 161's assets, and that
 * <<rms>> commands are either carried out or turned into asset updates. Once RMS is disabled,
 * nothing more is registered or updated. The finally block turns RMS off again, since the setting
 * would otherwise carry into later tests.
 */
package com.pelrarex.campussv.dr8_5_70;

import static com.pelrarex.campussv.dr8_5_70.Room161.CMD;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import org.junit.Test;

/** Assets registered and updated through the RMS adapter module (the stand-in prints them), <<rms>> messages. */
public class RmsTest {
	static final String RMS = "[SvRMSCommMgr] ";

	@Test
	public void assetsAreRegisteredAndUpdatedWhileRmsIsEnabled() throws Exception {
		try {
			// setRMSComms is typed once the load has begun and before the rooms arrive. The mark
			// comes from before the load, so the registrations printed during it are included in
			// the output.
			int mark = Room161.load(CMD + "setRMSComms,true|http://127.0.6.190/rms|pw|School");
			String out = MasterRun.since(mark);
			assertTrue(out.contains(RMS + "CONFIG.SERVER.NAME,School_PrimaryMaster_0"));
			assertTrue(out.contains(RMS + "CONFIG.CLIENT.ENABLED,true"));
			assertTrue(out.contains(RMS + "Asset.Register,127.0.6.161(B),Room 161_Barix,AudioProcessor"));
			assertTrue(out.contains(RMS + "ASSET.METHOD,127.0.6.161(P),proj.power.on,Projector Power On"));
			assertTrue(out.contains(RMS + "Asset.Register,127.0.6.162,Room 161_Amino,SettopBox"));

			mark = MasterRun.type(CMD + "<<rms>>executeControlMethod,127.0.6.161(P),proj.power.on",
					CMD + "<<rms>>aminoUpdate,127.0.6.162|false", CMD + "<<rms>>updateAdminTP,Online|10003",
					CMD + "<<rms>>registerLecDSP,0", CMD + "<<rms>>updateLecDSP,Online");
			out = MasterRun.since(mark);
			assertTrue(out.contains("Send Power On to IP: 127.0.6.161"));
			assertTrue(out.contains(RMS + "Asset.Param.Update,127.0.6.162,asset.online,SET_VALUE,Offline,FALSE"));
			assertTrue(out.contains(RMS + "Asset.Param.Update,127.0.0.1,asset.online,SET_VALUE,Online,FALSE"));
			assertTrue(out.contains(RMS + "Asset.Register,LecDSP,Audio DSP,AudioProcessor"));
			assertTrue(out.contains(RMS + "Asset.Param.Update,LecDSP,asset.online,SET_VALUE,Online,FALSE"));

			// disabled, updates are dropped
			mark = MasterRun.type(CMD + "setRMSComms,false", CMD + "<<rms>>updateLecDSP,Offline");
			// With RMS disabled, only the configuration line is printed and the updateLecDSP line
			// produces no Asset output.
			out = MasterRun.since(mark);
			assertTrue(out.contains(RMS + "CONFIG.CLIENT.ENABLED,false"));
			assertFalse(out.contains("Asset."));
		} finally {
			MasterRun.type(CMD + "setRMSComms,false");
		}
	}
}
