/*
 * Loads one room, serves service and schedule XML from a FakeDevice in HTTP mode, and checks that
 * UPDATE puts the service names on the control panel. It also checks that a classroom button shows
 * the chosen service with its current program. A last UPDATE, typed after the server is closed,
 * must report failure.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import com.pelrarex.campussv.siteConfig.dr8_5_70.FakeDevice;
import org.junit.Test;

/** Services and schedule from a Vision2 server on 127.0.2.21, listed on the panels; classroom buttons 301-399. */
public class Vision2Test {
	static final String DB = "string 41015:1:0 ", CMD = "command 41001:1:0 PROPERTY-";

	@Test
	public void updateFetchesServicesAndScheduleAndAClassroomButtonSelectsOne() throws Exception {
		MasterRun.start();
		MasterRun.type(DB + "cleanDB,0", DB + "setMasterParams,0|1|1|3", DB + "GlobalDataReady,2",
				DB + "<<db>>zoneMapDB,<rm><zneBtn>101</zneBtn><mstr>1</mstr></rm>",
				DB + "<<db>>roomsDB,<rm><zneBtn>101</zneBtn><tp>11001</tp><rmName>Room 101</rmName><rmType>1</rmType>"
						+ "<prj>1</prj><cfg>1</cfg><zneSubnet>0</zneSubnet><rmIP>127.0.2.11</rmIP></rm>",
				DB + "ProcessGlobalDataDone,0");
		// Builds 4 weeks of 7 days, 28 entries, each holding one program from minute 0 to 1439, so
		// Glaciers is current whatever the day and time.
		final StringBuffer week = new StringBuffer("<schedule>");
		for (int wk = 0; wk < 4; wk++)
			for (int day = 0; day < 7; day++)
				week.append("<week id=\"" + wk + "\"><day id=\"" + day + "\"><program name=\"Glaciers\" starttimemins=\"0\""
						+ " endtimemins=\"1439\" start=\"00:00\" end=\"23:59\" duration=\"23:59\"/></day></week>");
		FakeDevice server = new FakeDevice("127.0.2.21", 80, true) {
			protected String answer(String request) {
				// Only the service list and the schedule of service 102 have content; other
				// requests, such as the schedule of 101, get an empty schedule. The trailing space
				// in each prefix stops e.g. sServiceID=1020 from matching.
				String body = request.startsWith("GET /v2Services/GetServices.aspx ")
						? "<services><service servicetype=\"vod\" name=\"News\" id=\"101\"/>"
								+ "<service servicetype=\"vod\" name=\"Science\" id=\"102\"/></services>"
						: request.startsWith("GET /v2Services/GetSchedule.aspx?sServiceID=102 ") ? week + "</schedule>"
								: "<schedule></schedule>";
				return "HTTP/1.0 200 OK\r\n\r\n" + body + "\r\n";
			}
		};
		try {
			int mark = MasterRun.type(CMD + "setVision2IP,127.0.2.21", CMD + "setVision2Path,v2Services",
					CMD + "setVision2CtlDev,10021:1:0", CMD + "setVision2DuetDev,41021:1:0", CMD + "UPDATE,0");
			// News and Science land on buttons 301 and 302 of control device 10021, in the order
			// the server listed them.
			assertTrue(MasterRun.since(mark).contains("-> 10021:1:0 command ^TXT-301,0,News\n-> 10021:1:0 command ^TXT-302,0,Science"));

			// Pushing 302 on the room's panel 11001 moves the feedback from 301 to 302 and shows
			// the service name with its current program.
			mark = MasterRun.type("push 11001:1:0 302");
			assertTrue(MasterRun.since(mark).contains("-> 11001:1:0 off 301\n-> 11001:1:0 on 302\n"
					+ "-> 11001:1:0 command ^TXT-300,0,Science|Glaciers"));
		} finally {
			server.close();
		}
		// The server was closed in the finally block, so this update finds nothing to fetch.
		int mark = MasterRun.type("command 41021:1:0 UPDATE");
		assertTrue(MasterRun.since(mark).contains("Update failed"));
	}
}
