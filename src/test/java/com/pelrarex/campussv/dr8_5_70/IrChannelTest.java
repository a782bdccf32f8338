/*
 * Drives CampusSV through its database and command devices and checks what it hands to sibling
 * modules: IR code and label maps per source number, set-top box URLs for channel changes, preview
 * and audio stream commands, and ops-feature flags read back through getProperty. Each test starts
 * with Room161.load, so the database from an earlier test is replaced.
 */
package com.pelrarex.campussv.dr8_5_70;

import static com.pelrarex.campussv.dr8_5_70.Room161.CMD;
import static com.pelrarex.campussv.dr8_5_70.Room161.DB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import java.util.TreeMap;
import org.junit.Test;

/** IR maps served to the video-source module; channels and streams to the set-top-box module, queries. */
public class IrChannelTest {
	/**
	 * Prefix on the lines the set-top-box module prints; the assertions look for it followed by
	 * the command that was passed on.
	 */
	static final String STB = "[SvAminoComm] ";

	@Test
	public void irMapsAreServedToTheVideoSourceModule() throws Exception {
		// The irMapDB lines between <irDev> and </irDev> fill one map for source 5, and the
		// irDevDB lines give its button labels. All of them are typed before GlobalDataReady, so
		// they are in place ahead of the DVD definition that names map 5.
		Room161.load(DB + "<<db>>irMapDB,<irDev>", DB + "<<db>>irMapDB,<src>5</src>",
				DB + "<<db>>irMapDB,<btn>227</btn><ir>65</ir>", DB + "<<db>>irMapDB,<btn>228</btn><ir>66</ir>",
				DB + "<<db>>irMapDB,</irDev>", DB + "<<db>>irDevDB,<src>5</src>",
				DB + "<<db>>irDevDB,<btn>227</btn><txt>Power On</txt>",
				DB + "<<db>>irDevDB,<pnl1><x>10</x><y>20</y><w>30</w><h>40</h></pnl1>");
		// The map is a TreeMap, so toString lists buttons in ascending key order: 227, then 228.
		TreeMap map = (TreeMap) Room161.campus().getProperty("irMap5", null);
		assertEquals("{227=65, 228=66}", map.toString());
		assertEquals("{227=Power On}", Room161.campus().getProperty("irLabel5", null).toString());
		// Passing a fresh object as the default proves that getProperty returns that very default
		// for a source that has no map.
		Object none = new Object();
		assertSame(none, Room161.campus().getProperty("irMap6", none));

		// the DVD took map 5 when it was defined: its power-on button sends code 65
		int mark = MasterRun.type(CMD + "setSystemPower,ON");
		assertTrue(MasterRun.since(mark).contains("-> 5106:1:0 command SPA"));
	}

	@Test
	public void channelsAndStreamsGoToTheSetTopBoxModule() throws Exception {
		Room161.load();
		// Only one setCurURL appears, for channel 2 at 127.0.6.142. Channel 9 was never defined
		// (Room161 loads channels 1 to 3), so its select sends nothing, which the equal first and
		// last index confirms.
		int mark = MasterRun.type(CMD + "setCurChnl,<rm>161</rm><chn>2</chn>", CMD + "setCurChnl,<rm>161</rm><chn>9</chn>");
		String out = MasterRun.since(mark);
		assertTrue(out.contains(STB + "setCurURL,127.0.6.162|udp://@127.0.6.142:1234"));
		assertEquals(out.indexOf("setCurURL"), out.lastIndexOf("setCurURL"));
		// updateCurChnl only records channel 3; the next-channel button (22) then wraps round to channel 1
		mark = MasterRun.type(CMD + "updateCurChnl,<rm>161</rm><chn>3</chn>", CMD + "sendChBtn,<rm>161</rm><ch>22</ch>");
		assertTrue(MasterRun.since(mark).contains(STB + "setCurURL,127.0.6.162|udp://@127.0.6.141:1234"));

		mark = MasterRun.type(CMD + "setPvwSTBIP,127.0.6.170", CMD + "startPvwStream,udp://@127.0.6.143:1234",
				CMD + "setAudioSTBIP,127.0.6.171", CMD + "startAudioStream,udp://@127.0.6.142:1234");
		out = MasterRun.since(mark);
		assertTrue(out.contains(STB + "setPvwSTBIP,127.0.6.170"));
		assertTrue(out.contains(STB + "startPvwStream,udp://@127.0.6.143:1234"));
		assertTrue(out.contains(STB + "setAudioSTBIP,127.0.6.171"));
		assertTrue(out.contains(STB + "startAudioStream,udp://@127.0.6.142:1234"));

		// setOpsFeatures changes static flags shared by every test. The finally block therefore
		// clears them with an empty argument, after which bFavChnls reads false.
		MasterRun.type(DB + "<<sys>>setOpsFeatures,<fav>true</fav><int>false</int><eng>true</eng>");
		try {
			assertEquals("true", Room161.campus().getProperty("getFavChnls"));
			assertEquals("false", Room161.campus().getProperty("getIntercom"));
			assertEquals("true", Room161.campus().getProperty("getEnergyMgmt"));
			// A property name that matches no feature falls back to "0".
			assertEquals("0", Room161.campus().getProperty("getSysParams"));
			assertEquals("0", Room161.campus().getProperty("getSomethingElse"));
		} finally {
			MasterRun.type(DB + "<<sys>>setOpsFeatures,");
		}
		assertFalse(CampusSV.bFavChnls);
	}
}
