/*
 * Builds display zones from database records that arrive as properties, then routes panel buttons,
 * room events and zone commands to them and reports zone alarms and status back to the master and
 * to RMS. The constructor creates the master device, the optional panel, the static zone, user and
 * channel maps and the RMS adapter link. setProperty fills the maps from <<db>> records; a
 * zoneMapDB record must come before the roomsDB and audioLevelsDB records for the same zone
 * button, or those records are dropped. Buttons and events find zones by button, while alarms find
 * them by zone number. All state is static, so each new instance replaces it, and cleanDB empties
 * it so numbering restarts at 1.
 */
package com.pelrarex.svfpsmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.svfpsmgr.classes.dr8_5_70.RMSDeviceType;
import com.pelrarex.svfpsmgr.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.Channels;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.FPSZone;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.FPSZoneMap;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.SvChannelMap;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.SvUserMap;
import com.pelrarex.svfpsmgr.structures.dr8_5_70.Users;

import java.util.Iterator;
import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * Duet module for the display zones: each zone record becomes an FPSZone with its XPress player.
 * Zone alarms and status go to the master and, through the RMS adapter, to RMS. The FPS 430
 * panel is set up over telnet, and its buttons select zones and send them commands.
 */
public class SvFPSMgr extends Utility implements IButtonListener, IModuleCommListener
{
	static final long serialVersionUID = 1L;

	/*
	 * SvRMSCommMgr membervariables
	 */
	public static final String svRMSAdapter_Path = "com.amx.svrmscommmgr.dr8_5_70.SvRMSCommMgr";
	/**
	 * Set from rmsAdapterComm in the constructor and again on REGISTERED; cleared on
	 * UNREGISTERING.
	 */
	public static Utility svRMSAdapterMod = null;
	/**
	 * Link to the module at svRMSAdapter_Path under instance 9; serviceChanged refreshes
	 * svRMSAdapterMod through it.
	 */
	public ModuleComm rmsAdapterComm = null;

	/**
	 * All PROPERTY- commands to the master go through this device.
	 */
	public static NetLinxDevice dvSysMaster = null;
	/**
	 * The FPS 430 panel, from the SV-ControlTP setting; null when it is not set.
	 */
	public static NetLinxDevice dvFPS_TP = null;

	// Zones keyed by zone number and by zone button; users by name and password; channels by
	// number (1..n) and by channel.
	public static FPSZoneMap fpsZoneMap = null;
	public static SvUserMap userMap = null;
	public static SvChannelMap channelMap = null;
	/**
	 * Arrival counters: each record raises its counter before use, so the first zone, user or
	 * channel gets 1; cleanDB sets them back to 0.
	 */
	static int nZoneCnt = 0;
	static int nUserCnt = 0;
	static int nChannelCnt = 0;

	/**
	 * Panel telnet setup (driven by configFPS430) and panel channel feedback (used by
	 * handleButtonEvent).
	 */
	static Fps430Config fps430Config = null;
	static SvTPComms tpComms = null;

	/**
	 * System number taken from the master device's D:P:S in the constructor.
	 */
	public static int v_nSysNumber = 0;
	/**
	 * Replaced as a whole by the setDefaultURL property.
	 */
	public static String sDefault_URL = "udp://@234.3.0.1:1234";
	/**
	 * Set only by setRMSComms, from the first |-separated field.
	 */
	public static boolean v_bEnableRMS = false;

	// Default time out value for network response
	public static int c_nNetworkTimeout = 5000;

	// Debug level passed to Utilities.debug
	public static int err = 0;

	public SvFPSMgr() {
		super();
	}

	public SvFPSMgr(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);

		// Duet-Device holds the D:P:S string of this module's master device.
		dvSysMaster = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);
		v_nSysNumber = dvSysMaster.getDPS().getSystem();

		if (props.getProperty("SV-ControlTP") != null) {
			dvFPS_TP = new NetLinxDevice(new DPS(props.getProperty("SV-ControlTP")), true);
			// Pushes on the panel arrive in handleButtonEvent.
			dvFPS_TP.addButtonListener(this);
		}

		fpsZoneMap = new FPSZoneMap();
		userMap = new SvUserMap();
		channelMap = new SvChannelMap();
		fps430Config = new Fps430Config();
		tpComms = new SvTPComms();

		// rmsAdapterComm is assigned before initialize, which can call serviceChanged at once.
		rmsAdapterComm = new ModuleComm(this, bctxt, 9);
		if (rmsAdapterComm != null) {
			rmsAdapterComm.initialize(svRMSAdapter_Path);
			// This reference is replaced by serviceChanged whenever the adapter registers or
			// unregisters.
			svRMSAdapterMod = (Utility) rmsAdapterComm.getModule();
		}
	}

	public static void debug(String msg) {
		// Prints only as far as the level in err allows, which DebugLvl sets to 0 or 2.
		Utilities.debug(err, "SvFPSMgr", msg);
	}

	protected void doAddNetLinxDeviceListeners() {
	}

	protected boolean doNetLinxDeviceInitialization() {
		setDebugState(3);
		// The master comes up first; the panel is brought up only when SV-ControlTP was given.
		dvSysMaster.notifyOnline();
		dvSysMaster.initialize();
		if (dvFPS_TP != null) {
			dvFPS_TP.notifyOnline();
			dvFPS_TP.initialize();
		}
		return true;
	}

	/**
	 * Always true, whatever the devices report.
	 */
	public boolean isDeviceOnLine() {
		return true;
	}

	public boolean isDataInitialized() {
		return true;
	}

	/**
	 * Instance 9 is the RMS adapter, the only module tracked.
	 */
	public void serviceChanged(int instance, int status) {
		// Only the status matters, because instance 9 is the only module registered; other
		// statuses leave the reference as it is.
		switch (status) {
			case IModuleCommListener.UNREGISTERING:
				svRMSAdapterMod = null;
				break;
			case IModuleCommListener.REGISTERED:
				svRMSAdapterMod = (Utility) rmsAdapterComm.getModule();
				debug("RMS Adapter is online.");
				break;
		}
	}

	/**
	 * A push on a zone button selects or deselects that zone, with the button's feedback. Any other
	 * push goes to every selected zone as a projector button (201 to 206).
	 */
	public void handleButtonEvent(Event evt) {
		// Only type 1, a push, is handled; releases do nothing.
		if (evt.type != 1)
			return;
		int btn = evt.getChannelID();
		Integer key = new Integer(btn);
		// The zone-button test comes first, so a button that is both a zone button and a projector
		// button only toggles the zone.
		if (fpsZoneMap.checkMapByBtn(key)) {
			FPSZone fps = (FPSZone) fpsZoneMap.getObjectByBtn(key);
			fps.toggleDisplay();
			// Feedback follows the new selection state, so the panel shows the zone lit while
			// selected.
			tpComms.sendTPChannel(btn, fps.getDisplay());
		} else {
			// With no zone selected the push goes nowhere; each selected zone gets the button with
			// its own zone number.
			Iterator it = fpsZoneMap.mapFPSZones.values().iterator();
			while (it.hasNext()) {
				FPSZone fps = (FPSZone) it.next();
				if (fps.getDisplay())
					fps.processProjBtn(fps.getID(), btn);
			}
		}
	}

	/**
	 * Values carry a zone button in <tag> (<rm> or <zneBtn>); a button with no zone is ignored.
	 */
	private static FPSZone getZoneByBtn(String value, String tag) {
		// Mode 3 is the form the code casts to Integer elsewhere, so the key matches the Integer
		// zone buttons the map is keyed by.
		Object key = Utilities.parseTag(3, value, tag);
		if (fpsZoneMap.checkMapByBtn(key))
			return (FPSZone) fpsZoneMap.getObjectByBtn(key);
		return null;
	}

	public void setProperty(String key, String value) {
		FPSZone fps = null;

		if (key.equalsIgnoreCase("<<db>>zoneMapDB")) {
			// A record without <rm> neither creates a zone nor uses up a number.
			if (value.indexOf("<rm>") >= 0) {
				// Zones are numbered 1..n in the order their records arrive.
				nZoneCnt++;
				fps = new FPSZone(nZoneCnt, value);
				// Each zone is stored under its number and its button, so alarms can find it by
				// number and buttons and events by button.
				fpsZoneMap.addFPSZone(new Integer(nZoneCnt), new Integer(fps.getBtn()), fps);
			}
		} else if (key.equalsIgnoreCase("<<db>>roomsDB")) {
			// The zone must already be defined by its zoneMapDB record. Its player starts here.
			fps = getZoneByBtn(value, "zneBtn");
			if (fps != null) {
				fps.setRoomParams(value);
				// Registration follows setRoomParams because the IP and name come from this
				// roomsDB record.
				SvRMSControls.registerRMSDevice(RMSDeviceType.ClassroomProj, fps.getIP(), fps.getName());
			}
		} else if (key.equalsIgnoreCase("<<db>>audioLevelsDB")) {
			fps = getZoneByBtn(value, "zneBtn");
			if (fps != null)
				fps.setAudioParams(value);
		} else if (key.equalsIgnoreCase("<<db>>userDB")) {
			if (value.indexOf("<user>") >= 0) {
				nUserCnt++;
				String name = (String) Utilities.parseTag(1, value, "userName");
				String pwd = (String) Utilities.parseTag(1, value, "userPwd");
				// The user is stored under both name and password; deleteUser removes it by name.
				userMap.addObject(name, pwd, new Users(nUserCnt, name, pwd));
			}
		} else if (key.equals("<<db>>deleteUser")) {
			// The value is the bare user name.
			userMap.removeObject(Utilities.urlDecode_Msg(value));
		} else if (key.equalsIgnoreCase("<<db>>channelsDB")) {
			if (value.indexOf("<chnl>") >= 0) {
				nChannelCnt++;
				// The channel's own <num> becomes its ID, but the map key is the arrival count:
				// records numbered 5, 7 and 9 get keys 1, 2 and 3, which setCurChnl's <chn> then
				// selects.
				Channels ch = new Channels(((Integer) Utilities.parseTag(3, value, "num")).intValue(),
						(String) Utilities.parseTag(1, value, "name"), (String) Utilities.parseTag(1, value, "url"),
						((Integer) Utilities.parseTag(3, value, "icon")).intValue(), (String) Utilities.parseTag(1, value, "img"));
				channelMap.addObject(new Integer(nChannelCnt), new Integer(ch.getID()), ch);
			}
		} else if (key.equalsIgnoreCase("<<evt>>RoomMsg")) {
			processEventMsg(value);
		} else if (key.equals("sendProjBtn")) {
			// <rm> holds the zone button, not the zone number.
			fps = getZoneByBtn(value, "rm");
			if (fps != null)
				fps.processProjBtn(fps.getID(), ((Integer) Utilities.parseTag(3, value, "btn")).intValue());
		} else if (key.equals("setCurChnl")) {
			// <chn> counts the channels 1..n in the order their records arrived.
			fps = getZoneByBtn(value, "rm");
			Integer ch = (Integer) Utilities.parseTag(3, value, "chn");
			// An unknown zone or channel leaves the current channel unchanged and sends nothing.
			if (fps != null && channelMap.checkMap(ch)) {
				fps.nCurChannel = ch.intValue();
				// The channel URL goes to the zone's player as direct command 98.
				fps.processDirectCmd(98, 0, ((Channels) channelMap.getObject(ch)).getURL());
			}
		} else if (key.equalsIgnoreCase("setDefaultURL")) {
			sDefault_URL = value;
		} else if (key.equals("<<sys>>setNetworkTimeout")) {
			c_nNetworkTimeout = Integer.parseInt(value);
		} else if (key.equalsIgnoreCase("setRMSComms")) {
			// Same value as CampusSV takes (enable|url|password|name); only the enable is read here,
			// CampusSV sets up the adapter itself.
			v_bEnableRMS = Utilities.Split(value, "|")[0].equalsIgnoreCase("true");
		} else if (key.equals("configFPS430")) {
			// <cmd> 0 reads the MAC, 1 reboots, 2 writes the connection settings and reboots.
			fps430Config.go(((Integer) Utilities.parseTag(3, value, "cmd")).intValue(), (String) Utilities.parseTag(1, value, "ip"));
		} else if (key.equalsIgnoreCase("DebugLvl")) {
			// Only bit 0 counts: an odd level gives 2 and an even level gives 0.
			err = (Integer.parseInt(value) & 1) * 2;
		} else if (key.equals("cleanDB")) {
			// Counters are reset with the maps, so records loaded afterwards are numbered from 1
			// again.
			fpsZoneMap.cleanDB();
			userMap.cleanDB();
			channelMap.cleanDB();
			nZoneCnt = 0;
			nUserCnt = 0;
			nChannelCnt = 0;
		} else if (key.indexOf("<<rms>>") >= 0) {
			// Checked last, so any key matched above wins even if it also contains <<rms>>.
			SvRMSControls.processRMSMessage(key, value);
		}
	}

	/**
	 * Field 8 of the event lists the zone buttons it is for, separated by /. With none listed,
	 * types 26, 27 and 99 go to every zone. Each zone's player parses the whole message.
	 */
	private void processEventMsg(String value) {
		// Fields are ^-separated: field 0 is the event type and field 8 the zone list.
		String[] params = Utilities.Split(value, "^");
		int evtType = Integer.parseInt(params[0]);
		// For field 8 "101/102" the event goes to zones with buttons 101 and 102; an empty field
		// gives no usable entries.
		String[] zones = Utilities.Split(params[8], "/");
		int cnt = 0;

		debug("Event Type: " + evtType + " Zones: " + params[8]);
		for (int i = 0; i < zones.length; i++) {
			// Empty and single-space entries are skipped, so "101//102" still reaches two zones.
			if ((zones[i].length() > 0) && !(zones[i].equals(" "))) {
				Integer key = new Integer(Integer.parseInt(zones[i]));
				if (fpsZoneMap.checkMapByBtn(key))
					((FPSZone) fpsZoneMap.getObjectByBtn(key)).processEventMsg(value);
				// A listed button counts even when no zone has it, so listing an unknown zone
				// still suppresses the broadcast below.
				cnt++;
			}
		}
		// Only types 26, 27 and 99 are broadcast when no zone is listed; other types with no zones
		// go nowhere.
		if (cnt == 0 && (evtType == 26 || evtType == 27 || evtType == 99)) {
			Iterator it = fpsZoneMap.mapFPSZones.values().iterator();
			while (it.hasNext())
				((FPSZone) it.next()).processEventMsg(value);
		}
	}

	/**
	 * Called with the zone number. Alarm 0 clears, 11 is a player that does not answer and 12 a
	 * display error the player reports. RMS gets the player's online state.
	 */
	public static void handleRoomAlarm(int id, int nAlm) {
		Integer key = new Integer(id);
		// The id is the zone number from zoneMapDB order; an unknown id sends nothing to the
		// master or to RMS.
		if (!fpsZoneMap.checkMap(key))
			return;
		FPSZone fps = (FPSZone) fpsZoneMap.getObject(key);

		debug("Send Zone Alarm from Zone = " + fps.getBtn() + " Alarm = " + nAlm);
		// The master gets the zone button, not the zone number.
		dvSysMaster.sendCommand("PROPERTY-processRoomAlarm,<rm>" + fps.getBtn() + "</rm>" + "<alm>" + nAlm + "</alm>");
		// Parameter 99 carries the player's online state to RMS.
		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, fps.getIP(), 99, fps.bOnline, "", 0);
	}

	/**
	 * The zone's state goes to the master, and its power and online state to RMS.
	 */
	public static void handleStatusChange(FPSZone fps, int param, int value) {
		// The whole zone state is sent on every change, whatever param changed; param only tells
		// the master which one it was.
		dvSysMaster.sendCommand(new StringBuffer("PROPERTY-processStatusChange,<rm>").append(fps.getBtn()).append("</rm>")
				.append("<param>").append(param).append("</param>").append("<sts>").append(fps.bOnline).append("</sts>")
				.append("<err>").append(fps.nRmErr).append("</err>").append("<pwr>").append(fps.bPwrState).append("</pwr>")
				.append("<inp>").append(fps.nCurInp).append("</inp>").toString());
		// Parameter 1 carries power state and 99 online state, the same pair handleRoomAlarm uses
		// for online.
		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, fps.getIP(), 1, fps.bPwrState, "", 0);
		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, fps.getIP(), 99, fps.bOnline, "", 0);
	}
}
