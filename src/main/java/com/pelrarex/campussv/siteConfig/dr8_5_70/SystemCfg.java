/*
 * Dispatches setProperty keys from the rest of the system. Most <<cfg>> keys clear the install
 * error map and then start one of three shared job objects with a mode (0, 1 or 2) and a list of
 * room buttons. barixOps and barixLicence post to one room's Barix box and report install errors
 * back through the system master. Room type records live in a static map filled by setRoomParams
 * and read by getRoomCfg, and readRegistry refills a static URL list. All state is static and
 * shared by every caller.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.Utilities;
import com.pelrarex.campussv.structures.dr8_5_70.License;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Site configuration of the system: hands the <<cfg>> keys and rebootAmino to the jobs that
 * configure the room panels (ProcessNetlinxSiteConfig), the set-top boxes (ProcessAminoSiteConfig,
 * ProcessAminoReboot) and the Barix boxes (PostOpsFiles), and keeps the room types for them.
 * Room lists are room buttons separated by "|".
 */
public class SystemCfg {
	static String myClassName = "SystemCfg";
	/**
	 * debug prints only while this is 2 or more; as set here, every debug call prints.
	 */
	static int err = 2;

	static Map mapRoomCfgs = new HashMap();
	static Vector urlList = new Vector();

	static ProcessNetlinxSiteConfig netlinxCfg = new ProcessNetlinxSiteConfig();
	static ProcessAminoSiteConfig aminoCfg = new ProcessAminoSiteConfig();
	static ProcessAminoReboot aminoReboot = new ProcessAminoReboot();

	public static void debug(String msg) {
		if (err >= 2) {
			Utilities.debug(err, myClassName, msg);
		}
	}

	public static void setProperty(String key, String value) {
		debug("setProperty. Key: " + key + " Value: " + value);

		if (key.equals("cleanDB")) {
			// cleanDB drops only the room types; the URL list and the job objects are kept.
			mapRoomCfgs.clear();
		} else if (key.equalsIgnoreCase("rebootAmino")) {
			// The value is a room button mapped to a room; an unknown button is only logged.
			SvRooms svRM = getRoomFromBtn(Utilities.parseIntegerValue(value));
			if (svRM != null) {
				aminoReboot.go(svRM, svRM.sSTBIPAddress);
			}
		} else if (key.equals("<<cfg>>getMacAddress")) {
			HandleErrors.initializeErrorMap();
			netlinxCfg.go(0, 0);
		} else if (key.equals("<<cfg>>configNetlinx")) {
			HandleErrors.initializeErrorMap();
			netlinxCfg.go(1, getIntList(value));
		} else if (key.equals("<<cfg>>configTP")) {
			HandleErrors.initializeErrorMap();
			netlinxCfg.go(2, getIntList(value));
		} else if (key.equals("<<cfg>>getAminoMacAddress")) {
			HandleErrors.initializeErrorMap();
			aminoCfg.go(0, 0);
		} else if (key.equals("<<cfg>>rebootAminos")) {
			HandleErrors.initializeErrorMap();
			aminoCfg.go(1, getIntList(value));
		} else if (key.equals("<<cfg>>configAmino")) {
			HandleErrors.initializeErrorMap();
			aminoCfg.go(2, getIntList(value));
		} else if (key.equals("<<cfg>>barixOps")) {
			// One step of the Barix update (8 to 13) for one room: <rm>btn</rm><step>n</step><file>name</file>
			SvRooms svRM = getRoomFromBtn(Utilities.parseIntegerTag(value, "rm"));
			int step = Utilities.parseIntegerTag(value, "step");
			if (svRM != null) {
				// Step 8 starts a run, so only it clears the error map and the later steps add to
				// it.
				if (step == 8) {
					HandleErrors.initializeErrorMap();
				}
				try {
					new PostOpsFiles(step, svRM.sIPAddress, Utilities.parseStringTag(value, "file"), svRM).go();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (step == 13) {
					CampusSV.dvSysMaster.sendCommand("PROPERTY-displayInstallErrors," + CampusSV.v_nSysNumber + "|2");
				}
			}
		} else if (key.equals("<<cfg>>barixLicence")) {
			// Sends the licence key kept for the room's Barix address: <rm>btn</rm>
			SvRooms svRM = getRoomFromBtn(Utilities.parseIntegerTag(value, "rm"));
			if (svRM != null) {
				String licKey = getLicenceKey(svRM.sIPAddress);
				// An empty key, which getLicenceKey returns when nothing matches, is only logged.
				// The error report is sent either way.
				if (licKey.length() > 0) {
					try {
						new PostOpsFiles(0, svRM.sIPAddress, "", svRM).buildBarixMsg(svRM.sIPAddress, "licence.cgi?",
								new String[][] {{"key", licKey}});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					debug("No licence key for the Barix at IP: " + svRM.sIPAddress);
				}
				CampusSV.dvSysMaster.sendCommand("PROPERTY-displayInstallErrors," + CampusSV.v_nSysNumber + "|2");
			}
		}
	}

	/**
	 * Keeps a room type record: <rmType>n</rmType><params>p1|p2|...</params> (at most 10 params).
	 */
	public static void setRoomParams(String msg) {
		int type = Utilities.parseIntegerTag(msg, "rmType");
		int[] params = getIntList(Utilities.parseStringTag(msg, "params"));
		// A second record for the same type replaces the first.
		mapRoomCfgs.put(new Integer(type), new RoomCfgs(params));
		debug("Room type " + type + " has " + params.length + " params.");
	}

	/**
	 * An unknown room type gives a RoomCfgs of zeros.
	 */
	public static RoomCfgs getRoomCfg(int type) {
		RoomCfgs cfg = (RoomCfgs) mapRoomCfgs.get(new Integer(type));
		// Example: with no record for type 7, getRoomCfg(7) returns a new RoomCfgs that is not
		// stored, so changes made to it are not kept.
		if (cfg == null) {
			cfg = new RoomCfgs();
		}
		return cfg;
	}

	/**
	 * Reads the URL list the primary master keeps in the system registry ("|" separated).
	 */
	public static void readRegistry() {
		// The list is cleared first, so a missing registry or an empty URLList entry leaves it
		// empty.
		urlList.clear();
		if (CampusSV.registry != null) {
			String list = CampusSV.registry.get("URLList");
			if (list != null && list.length() > 0) {
				String[] urls = Utilities.Split(list, "|");
				for (int i = 0; i < urls.length; i++) {
					urlList.add(urls[i]);
				}
			}
		}
		debug("Read " + urlList.size() + " URLs from the registry.");
	}

	public static void deleteURLList() {
		urlList.clear();
	}

	static SvRooms getRoomFromBtn(int btn) {
		int rm = CampusSV.getRmFromBtn(btn);
		// Integer.MIN_VALUE is treated as no room and turned into null, which every caller checks.
		if (rm == Integer.MIN_VALUE) {
			debug("No room for button: " + btn);
			return null;
		}
		return CampusSV.getRoom(rm);
	}

	// "|" separated numbers: a room list or room type params
	static int[] getIntList(String value) {
		String[] list = Utilities.Split(value, "|");
		int[] btns = new int[list.length];
		for (int i = 0; i < list.length; i++) {
			// Each field is parsed on its own, so the array has one entry per field Split gives;
			// for example "3|5|12" gives 3, 5 and 12.
			btns[i] = Utilities.parseIntegerValue(list[i]);
		}
		return btns;
	}

	static String getLicenceKey(String ip) {
		// Scans every licence for the first whose IP equals ip and whose key is set. If two
		// licences share an IP, HashMap order decides which one wins.
		Iterator it = CampusSV.mapMacAddress.keySet().iterator();
		while (it.hasNext()) {
			License lic = (License) CampusSV.mapMacAddress.get(it.next());
			if (lic != null && ip.equals(lic.getIP()) && lic.getKey() != null) {
				return lic.getKey();
			}
		}
		return "";
	}
}
