/*
 * update fills the shared services and schedules arrays over HTTP and then sends the service names
 * to the Vision2 control panel. The button handlers read those arrays to answer a press. The
 * Vision2 IP and path fields must be set before update, because they form every URL. Presses come
 * from the control panel through handleButtonEvent and from classroom panels through
 * handleClassroomTPEvent, and both go to selectService.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.TeacherClient;
import com.pelrarex.campussv.dr8_5_70.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * On-demand video from the Vision2 server: update fetches the services and the schedule of each
 * service; the panels list the services on buttons 301-399 and a press shows what that service
 * plays now.
 */
public class Vision2Comms implements IDataListener, IButtonListener {

	static String myClassName = "Vision2Comms";
	static int err = 2;

	public String v_strVision2_IP = "";
	public String v_strPeerTV_IP = "";
	public String v_strVision2_Path = "";

	/**
	 * Index 0 is unused, so the 101 slots hold at most 100 services, and only the first 99 get
	 * panel buttons.
	 */
	V2Services[] services = new V2Services[101];
	V2Schedule[] schedules = new V2Schedule[101];
	int nServiceCnt = 0;
	V2ScheduleHndlr scheduleHndlr = new V2ScheduleHndlr();

	public static void debug(String msg) {
		if (err >= 2) {
			Utilities.debug(err, myClassName, msg);
		}
	}

	/**
	 * Fetches GetServices.aspx, then GetSchedule.aspx?sServiceID=id for each service, from
	 * http://(Vision2 IP)/(Vision2 path)/. Services are kept from index 1, as parseIDs counts them.
	 */
	public void update() {
		String base = "http://" + v_strVision2_IP + "/" + v_strVision2_Path + "/";
		try {
			StringBuffer content = getURL(base + "GetServices.aspx");
			nServiceCnt = V2ServicesHndlr.parseIDs(content, services);
			debug("Services: " + nServiceCnt);
			for (int i = 1; i <= nServiceCnt; i++) {
				schedules[i] = new V2Schedule(services[i].v2Name, 0);
				content = getURL(base + "GetSchedule.aspx?sServiceID=" + services[i].v2ID);
				schedules[i].nEventCnt = scheduleHndlr.processSchedule(content, schedules[i]);
				debug("Service " + i + ": " + services[i].v2Name + ". Events: " + schedules[i].nEventCnt);
			}
		} catch (Exception e) {
			debug("Update failed: " + e);
			nServiceCnt = 0;
		}
		sendServiceNames(CampusSV.dvVision2CtlTP);
	}

	StringBuffer getURL(String sURL) throws Exception {
		StringBuffer content = new StringBuffer();
		HttpURLConnection conn = (HttpURLConnection) new URL(sURL).openConnection();
		conn.setConnectTimeout(CampusSV.c_nNetworkTimeout);
		conn.setReadTimeout(CampusSV.c_nNetworkTimeout);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Lines are joined without their breaks, so the parsers get each reply as one string.
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				content.append(line);
			}
			in.close();
		} finally {
			conn.disconnect();
		}
		return content;
	}

	void sendServiceNames(NetLinxDevice nd) {
		if (nd != null) {
			// Example: service 1 goes to the text of button 301 and service 99 to button 399;
			// services past 99 are not shown.
			for (int i = 1; i <= nServiceCnt && i <= 99; i++) {
				nd.sendCommand("^TXT-" + (300 + i) + ",0," + services[i].v2Name);
			}
		}
	}

	/**
	 * Button 300 + n selects service n: the button shows on and text field 300 gets the service
	 * name and the program it plays now.
	 */
	void selectService(NetLinxDevice nd, int btn) {
		int n = btn - 300;
		if (nd == null || n < 1 || n > nServiceCnt) {
			return;
		}
		Calendar now = Calendar.getInstance();
		// Weeks past the fourth share the fourth week's schedule, and the Math.max below keeps a
		// week number of 0 from giving -1.
		int wk = Math.min(now.get(Calendar.WEEK_OF_MONTH) - 1, 3);
		// Calendar counts Sunday as 1, so days run from 0 for Sunday to 6 for Saturday.
		int day = now.get(Calendar.DAY_OF_WEEK) - 1;
		// The day is cut into 15-minute slots: 14:37 gives 14 * 4 + 37 / 15 = 56 + 2 = 58.
		int slot = now.get(Calendar.HOUR_OF_DAY) * 4 + now.get(Calendar.MINUTE) / 15;
		String program = schedules[n].wks[Math.max(wk, 0)].days[day].getEvtName(slot, 0);
		debug("Service " + n + ": " + services[n].v2Name + ". Now: " + program);
		// Only the chosen service button stays on: every other listed button is turned off before
		// this one is turned on.
		for (int i = 1; i <= nServiceCnt && i <= 99; i++) {
			if (i != n) {
				nd.off(300 + i);
			}
		}
		nd.on(btn);
		nd.sendCommand("^TXT-300,0," + services[n].v2Name + "|" + program);
	}

	public void handleClassroomTPEvent(int rm, Event evt) {
		TeacherClient tc = CampusSV.getTeacherClient(rm);
		// Only type 1 events act, the type SVCDPMgr uses for a push. The reply goes to the panel
		// of the room's teacher client.
		if (evt.type == 1 && tc != null) {
			selectService(tc.getMyPanel(), evt.getChannelID());
		}
	}

	/**
	 * Buttons of the Vision2 control panel.
	 */
	public void handleButtonEvent(Event evt) {
		if (evt.type == 1) {
			selectService(CampusSV.dvVision2CtlTP, evt.getChannelID());
		}
	}

	/**
	 * "UPDATE" sent to a Vision2 device fetches again.
	 */
	public void handleDataEvent(Event evt) {
		switch (evt.type) {
		case 32:
		case 64:
			// The data bytes are decoded with the platform's default charset.
			String msg = new String((byte[]) evt.dataValue);
			debug("Received: " + msg);
			if (msg.equalsIgnoreCase("UPDATE")) {
				update();
			}
			break;
		}
	}
}
