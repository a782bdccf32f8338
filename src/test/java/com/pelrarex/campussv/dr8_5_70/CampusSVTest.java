/*
 * Types database records into CampusSV on the polling receive device and checks the model they
 * build: rooms, users, sources, channels, projector types, hot zones and licenses. cleanDB, typed
 * first and again at the end, must leave every one of them empty. The second test announces three
 * records with GlobalDataReady, sends two and checks that the shortfall is reported with both
 * counts.
 */
package com.pelrarex.campussv.dr8_5_70;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.structures.dr8_5_70.HotZones;
import org.junit.Test;

/** Database records on the polling receive device build CampusSV's model; cleanDB empties it. */
public class CampusSVTest {
	/**
	 * CampusSV takes database records as strings on device 41015.
	 */
	static final String DB = "string 41015:1:0 ";
	static final String MAC = "00:08:E1:00:00:31";

	/**
	 * A roomsDB record for zone button btn, named "Room btn", with the last IP octet given by ip.
	 */
	static String room(int btn, int ip) {
		return DB + "<<db>>roomsDB,<rm><zneBtn>" + btn + "</zneBtn><tp>0</tp><rmName>Room " + btn + "</rmName><rmType>1</rmType>"
				+ "<prj>1</prj><cfg>1</cfg><zneSubnet>0</zneSubnet><rmIP>127.0.1." + ip + "</rmIP></rm>";
	}

	@Test
	public void databaseLoadBuildsTheModelAndCleanDBEmptiesIt() throws Exception {
		MasterRun.start();
		// CampusSV asks the master for the database when it starts.
		assertTrue(MasterRun.since(0).contains("-> 41001:1:0 command PROPERTY-ReadDB,0"));
		// cleanDB comes first because the master is shared and earlier tests may have loaded
		// rooms.
		int mark = MasterRun.type(DB + "cleanDB,0", DB + "setMasterParams,0|1|1|3", DB + "GlobalDataReady,9",
				DB + "<<db>>zoneMapDB,<rm><zneBtn>101</zneBtn><mstr>1</mstr></rm>",
				DB + "<<db>>zoneMapDB,<rm><zneBtn>102</zneBtn><mstr>1</mstr></rm>", room(101, 31), room(102, 32),
				DB + "<<db>>userDB,<user><userName>alice</userName><userPwd>pw1</userPwd></user>",
				DB + "<<db>>srcDefinesDB,<videoSrc><name>DVD</name><url>udp://@127.0.1.40:1234</url><btn>1</btn><ctl>0</ctl>"
						+ "<ctn>0</ctn><ctf>0</ctf><ir>0</ir></videoSrc>",
				DB + "<<db>>channelsDB,<chnl><num>1</num><name>News</name><url>udp://@127.0.1.41:1234</url><icon>1</icon>"
						+ "<img>news.png</img></chnl>",
				DB + "<<db>>projTypesDB,<mdl><nm>ProjA</nm><on>30</on><off>60</off><file>proja.xml</file><mfg>Acme</mfg>"
						+ "<vmute>1</vmute><adj>1</adj><frz>1</frz></mdl>",
				DB + "<<db>>hotZoneDef,<nm>Gym</nm><btn>201</btn>",
				DB + "<<db>>licenseDB,'" + MAC + "','KEY-101','Room 101','127.0.1.31'", DB + "ProcessGlobalDataDone,0");
		assertEquals(2, CampusSV.getRoomCount());
		// Rooms are found by button through getRmFromBtn, then by room number.
		assertEquals("Room 102", CampusSV.getRoom(CampusSV.getRmFromBtn(102)).getName());
		assertTrue(CampusSV.getTeacherClient(1) != null);
		assertEquals("pw1", CampusSV.getUserPwd("alice"));
		assertEquals("DVD", CampusSV.getSource(0).sName);
		assertEquals("News", CampusSV.getRSChannel(1).getName());
		assertEquals("ProjA", CampusSV.getProj(1).getName());
		// Hot zones are numbered from 0, as are intercom rooms below.
		assertEquals("Gym", ((HotZones) CampusSV.hzMap.getObject(new Integer(0))).getName());
		assertEquals("Room 101", CampusSV.getIntercomRoom(0).getName());
		assertEquals("KEY-101", CampusSV.getLicenseKey(MAC));
		assertFalse(MasterRun.since(mark).contains("did not receive all records"));

		// The same command empties every store filled above.
		MasterRun.type(DB + "cleanDB,0");
		assertEquals(0, CampusSV.getRoomCount());
		assertFalse(CampusSV.checkUser("alice"));
		assertEquals(0, CampusSV.lstSource.size());
		assertFalse(CampusSV.checkProjType(1));
		assertFalse(CampusSV.hzMap.checkMap(new Integer(0)));
		assertFalse(CampusSV.checkIntercomRoom(0));
		assertNull(CampusSV.getLicense(MAC));
	}

	@Test
	public void aShortBatchIsReported() throws Exception {
		MasterRun.start();
		// Only two of three announced records arrive before ProcessGlobalDataDone; the report is
		// checked after the next GlobalDataReady is typed.
		int mark = MasterRun.type(DB + "cleanDB,0", DB + "GlobalDataReady,3",
				DB + "<<db>>userDB,<user><userName>bob</userName><userPwd>b</userPwd></user>",
				DB + "<<db>>userDB,<user><userName>eve</userName><userPwd>e</userPwd></user>",
				DB + "ProcessGlobalDataDone,0", DB + "GlobalDataReady,1");
		assertTrue(MasterRun.since(mark).contains("This master did not receive all records"));
		assertTrue(MasterRun.since(mark).contains("Last file was not received completely. (Rcvd: 2 Total: 3)"));
	}
}
