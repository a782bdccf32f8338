/*
 * Connects the campus control system to an RMS asset-management adapter held in
 * CampusSV.svRMSAdapterMod. registerRMSDevice describes each classroom or headend device to the
 * adapter as an asset, with its parameters, thresholds, metadata and methods. updateRMSDevice
 * later pushes value changes for those same asset keys. processRMSMessage handles properties
 * coming back from the adapter: it sends control-method calls to executeControlMethod and admin
 * panel status to updateRMSDevice. An asset key is the device address plus a type suffix such as
 * (B), (A), (P), (K) or (C), or the bare address, and a registration and its updates refer to one
 * asset only when both build the same key.
 */
package com.pelrarex.campussv.classes.dr8_5_70;

import com.amx.core.master.SystemConfig;
import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.da.NetLinxDevice;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.TeacherClient;
import com.pelrarex.campussv.dr8_5_70.Utilities;

/**
 * Has only static members, and its one piece of shared state is sAdminTPAddr.
 */
public class SvRMSControls {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private SvRMSControls() {
	};

	/**
	 * Last known IP addresses of admin panels 10001 to 10004, one slot each in that order.
	 * processRMSMessage writes a slot when a panel comes Online and reads it when the panel goes
	 * Offline. Every slot starts null.
	 */
	static String[] sAdminTPAddr = new String[4];

	// **** RMS Related Methods *********************************
	public static void sendRMSMsg(String msg) {

		// Wraps the raw message in a data event: the string's bytes, in the platform default
		// charset, become the data value, and the event goes to handleDataEvent with 0 as the
		// second argument. Unlike the two-argument overload, this one checks only that the adapter
		// exists, not v_bEnableRMS.
		Event evt = new Event();
		evt.type = 64;
		evt.dataType = 9;
		evt.dataValue = msg.getBytes();
		// Without an adapter the message is dropped with no notice.
		if (CampusSV.svRMSAdapterMod != null) {
			CampusSV.svRMSAdapterMod.handleDataEvent(evt, 0);
		}

	}

	/**
	 * Sends one key/value property to the adapter, and every register and update call in this
	 * class goes through here. The pair is dropped silently when there is no adapter or
	 * v_bEnableRMS is false. So a registration made before the adapter exists, or while RMS is
	 * disabled, sends nothing and is not retried here.
	 */
	public static void sendRMSMsg(String key, String value) {
		if (CampusSV.svRMSAdapterMod != null && CampusSV.v_bEnableRMS) {
			CampusSV.svRMSAdapterMod.setProperty(key, value);
		}
	}

	/**
	 * Runs a control method that RMS calls on an asset. event has the form
	 * 'assetKey,methodKey,...' and must hold at least two comma-separated fields, or params[1]
	 * throws; processRMSMessage catches that exception. The device kind is read from the suffix
	 * the asset was registered with, and the first matching suffix in the order below wins.
	 */
	public static void executeControlMethod(String event) {

		String[] params = Utilities.Split(event, ",");
		String addr = "";
		// clientKey is the asset key the method was registered under, and methodKey is the method
		// name sent with ASSET.METHOD at registration.
		String clientKey = params[0];
		String methodKey = params[1];
		int rm = 0;
		int ptr1 = 0;
		int ptr2 = 0;

		if (clientKey.indexOf("(B)") >= 0) { // Barix
			ptr1 = clientKey.indexOf("-");
			ptr2 = clientKey.indexOf("(");
			addr = clientKey.substring(ptr1 + 1, ptr2);

		} else if (clientKey.indexOf("(A)") >= 0) { // AVX
			ptr1 = clientKey.indexOf("-");
			ptr2 = clientKey.indexOf("(");
			addr = clientKey.substring(ptr1 + 1, ptr2);

		} else if (clientKey.indexOf("(D)") >= 0) { // AMX DSP
			ptr1 = clientKey.indexOf("-");
			ptr2 = clientKey.indexOf("(");
			addr = clientKey.substring(ptr1 + 1, ptr2);

		} else if (clientKey.indexOf("(P)") >= 0) { // Projector
			ptr1 = clientKey.indexOf("-");
			ptr2 = clientKey.indexOf("(");
			addr = clientKey.substring(ptr1 + 1, ptr2);

			// Only projector keys act on the device. proj.power.on and proj.power.off look up the
			// room from the address and queue a classroom message to that room's teacher client,
			// with 11 for on and 10 for off as the fourth argument. The system.power methods only
			// print.
			if (methodKey.equals("system.power.on")) {
				System.out.println("System On");

			} else if (methodKey.equals("system.power.off")) {
				System.out.println("System Off");

			} else if (methodKey.equals("proj.power.on")) {
				System.out.println("Send Power On to IP: " + addr);
				rm = CampusSV.getRmFromIPAddress(addr);
				TeacherClient tc = CampusSV.getTeacherClient(rm);
				// If no teacher client exists for the room, the command is dropped without notice.
				if (tc != null) {
					tc.addClassroomMsg(addr, 1, 1,
							11, 0, 0, true, 1,
							"");
				}
			} else if (methodKey.equals("proj.power.off")) {
				System.out.println("Send Power Off to IP: " + addr);
				rm = CampusSV.getRmFromIPAddress(addr);
				TeacherClient tc = CampusSV.getTeacherClient(rm);
				if (tc != null) {
					tc.addClassroomMsg(addr, 1, 1,
							10, 0, 0, true, 1,
							"");
				}

			}

		} else { // Master
			// Any key without a known suffix is treated as the master, and the whole key becomes
			// the address. This includes the '0:1:0' key that registerRMSDevice uses for the
			// system power methods.
			addr = clientKey;
			if (methodKey.equals("system.power.on")) {
				System.out.println("System On");

			} else if (methodKey.equals("system.power.off")) {
				System.out.println("System Off");
			}
		}

	}

	/**
	 * Pushes a change for an asset that is already registered. devType picks the kind of asset and
	 * param picks which value changes. state, sData and nData carry the new value, and each case
	 * reads only the one it needs. Unknown devType or param values do nothing. Parameter updates
	 * are sent as 'assetKey,paramKey,SET_VALUE,value,FALSE' and followed by
	 * Asset.Param.Update.Submit for the same key; metadata updates use
	 * 'assetKey,metadataKey,value,FALSE'.
	 */
	public static void updateRMSDevice(int devType, String addr, int param,
			boolean state, String sData, int nData) {
		// Empty addresses and addresses starting with '0.0.' are dropped before any message is
		// built, so an update for a device without a resolved address is lost rather than sent
		// under a bad key. addr must not be null, since length() is called on it.
		if (addr.length() <= 0)
			return;
		if (addr.indexOf("0.0.") == 0)
			return; // if unresolvable, ignore

		// Barix ___________________________________ Barix
		switch (devType) {
		// Barix keys carry the (B) suffix, the same form registerRMSDevice uses. The metadata
		// updates for params 3, 4 and 8 are not submitted here; a later call with param 0 sends
		// Asset.Metadata.Submit for them.
		case RMSDeviceType.ClassroomBarix: // Barix
			switch (param) {
			case 0: // submit, no data
				sendRMSMsg("Asset.Metadata.Submit", addr + "(B)");
				break;
			case 3: // Barix Software Version
				sendRMSMsg("Asset.Metadata.Update",
						addr + "(B)" + ",software.version" + "," + sData
								+ ",FALSE");
				break;
			case 4: // Barix Firmware Version
				sendRMSMsg("Asset.Metadata.Update",
						addr + "(B)" + ",firmware.version" + "," + sData
								+ ",FALSE");
				break;
			case 8: // Barix MAC
				sendRMSMsg("Asset.Metadata.Update",
						addr + "(B)" + ",mac.address" + "," + sData + ",FALSE");
				break;

			// Param 99 is the online state that most device types share: state true sends Online,
			// false sends Offline, and the submit follows either way.
			case 99: // asset online update +submit
				if (state) {
					sendRMSMsg(
							"Asset.Param.Update",
							addr + "(B)" + ",asset.online"
									+ ",SET_VALUE,Online,FALSE");
				} else {
					sendRMSMsg(
							"Asset.Param.Update",
							addr + "(B)" + ",asset.online"
									+ ",SET_VALUE,Offline,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", addr + "(B)");
				break;

			}
			break;

		// AVX ___________________________________ AVX
		case RMSDeviceType.ClassroomAVX:
			switch (param) {
			// nData is the input index. 0 reports None, and any other value indexes
			// CampusSV.sInputNames, so nData 2 reports sInputNames[2]. registerRMSDevice lists
			// None and then sInputNames[1] to [4] as the values of this enumeration.
			case 3: // Input Source
				if (nData == 0) {
					sendRMSMsg("Asset.Param.Update", addr + "(A)"
							+ ",source.input" + ",SET_VALUE,None,FALSE");

				} else {
					sendRMSMsg("Asset.Param.Update", addr + "(A)"
							+ ",source.input" + ",SET_VALUE,"
							+ CampusSV.sInputNames[nData] + ",FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", addr + "(A)");
				break;
			// The AVX version update is submitted at once, unlike the Barix metadata updates.
			case 5: // AVX Ver
				sendRMSMsg("Asset.Metadata.Update",
						addr + "(A)" + ",avx.version" + "," + sData + ",FALSE");
				sendRMSMsg("Asset.Metadata.Submit", addr + "(A)");
				break;

			case 99: // asset online +submit
				String sAvxStatus = "Offline";
				if (state) {
					sAvxStatus = "Online";
				}
				sendRMSMsg("Asset.Param.Update", addr + "(A)" + ",asset.online"
						+ ",SET_VALUE," + sAvxStatus + ",FALSE");
				sendRMSMsg("Asset.Param.Update.Submit", addr + "(A)");
				break;
			}
			break;

		// Projector ___________________________________ Projector
		case RMSDeviceType.ClassroomProj:
			switch (param) {
			// nData is sent as the lamp hour count; registration set an alarm for when this value
			// reaches 2000 or more.
			case 2:
				sendRMSMsg("Asset.Param.Update", addr + "(P)"
						+ ",lamp.consumption" + ",SET_VALUE," + nData
						+ ",FALSE");
				sendRMSMsg("Asset.Param.Update.Submit", addr + "(P)");
				break;

			// Sends ON or OFF, the two values registered for the projector.lamp.power enumeration.
			case 1: // Power Status
				if (state)// Powered ON
				{
					sendRMSMsg("Asset.Param.Update", addr + "(P)"
							+ ",projector.lamp.power" + ",SET_VALUE,ON,FALSE");
				} else {
					sendRMSMsg("Asset.Param.Update", addr + "(P)"
							+ ",projector.lamp.power" + ",SET_VALUE,OFF,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", addr + "(P)");
				break;

			case 99: // asset online +submit
				if (state) {
					sendRMSMsg(
							"Asset.Param.Update",
							addr + "(P)" + ",asset.online"
									+ ",SET_VALUE,Online,FALSE");
				} else {
					sendRMSMsg(
							"Asset.Param.Update",
							addr + "(P)" + ",asset.online"
									+ ",SET_VALUE,Offline,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", addr + "(P)");

				break;
			}
			break;

		// AMINO STB ___________________________________ AMINO STB
		case RMSDeviceType.ClassroomAmino:
			// Amino assets are keyed by the bare address, with no suffix. As with Barix, metadata
			// updates 10 to 12 wait for a param 0 call to be submitted, while the station update
			// in param 1 is submitted at once.
			switch (param) {
			case 0: // submit
				sendRMSMsg("Asset.Metadata.Submit", addr);
				break;
			case 1: // station
				sendRMSMsg("Asset.Param.Update", addr + ",tuner.station"
						+ ",SET_VALUE," + sData + ",FALSE");
				sendRMSMsg("Asset.Param.Update.Submit", addr);
				break;
			case 10: // MAC
				sendRMSMsg("Asset.Metadata.Update", addr + ",mac.address" + ","
						+ sData + ",FALSE");
				break;
			case 11: // serial
				sendRMSMsg("Asset.Metadata.Update", addr + ",serial.number"
						+ "," + sData + ",FALSE");
				break;
			case 12: // home page
				sendRMSMsg("Asset.Metadata.Update", addr + ",home.page" + ","
						+ sData + ",FALSE");
				break;
			case 99: // asset online update
				if (state) {
					sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
							+ ",SET_VALUE,Online,FALSE");
				} else {
					sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
							+ ",SET_VALUE,Offline,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", addr);
				break;
			}
			break;

		// AMX Keypad ___________________________________ AMX Keypad
		case RMSDeviceType.Classroom430:
			// Keypad updates use the bare address, which is the key registerRMSDevice gives a
			// panel whose device number is above 11000.
			switch (param) {
			case 0: // submit
				sendRMSMsg("Asset.Metadata.Submit", addr);
				break;
			case 6: // MAC
				sendRMSMsg("Asset.Metadata.Update", addr + ",mac.address"
						+ "," + sData + ",FALSE");
				break;
			case 7: // serial
				sendRMSMsg("Asset.Metadata.Update", addr + ",serial.number"
						+ "," + sData + ",FALSE");

				break;
			case 99: // asset online +submit
				if (state) {
					sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
							+ ",SET_VALUE,Online,FALSE");
				} else {
					sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
							+ ",SET_VALUE,Offline,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", addr);
				break;

			}
			break;

		// ADMIN Touch Panel ___________________________________ ADMIN Touch
		// Panel
		case RMSDeviceType.AdminTP:
			// Admin panels report only their online state. param is not read, so any param value
			// is treated as an online update.
			if (state) {
				System.out.println("Set Admin TP Parameter for IP: " + addr);
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Online,FALSE");
			} else {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Offline,FALSE");
			}
			sendRMSMsg("Asset.Param.Update.Submit", addr);
			break;

		// Preview STB ___________________________________ Preview STB
		case RMSDeviceType.PreviewAmino:
			// The preview and audio set-top boxes are keyed by the addresses stored in CampusSV,
			// not by addr, and addr only has to pass the checks at the top. Their registration and
			// these updates name the same asset only when the registration was called with that
			// same stored address.
			switch (param) {
			case 1: // station update +submit
				sendRMSMsg("Asset.Param.Update",
						CampusSV.v_strPvwSTB_IP + ",tuner.station"
								+ ",SET_VALUE," + sData + ",FALSE");
				sendRMSMsg("Asset.Param.Update.Submit", CampusSV.v_strPvwSTB_IP);
				break;
			case 99: // asset online update +submit
				if (state) {
					sendRMSMsg("Asset.Param.Update", CampusSV.v_strPvwSTB_IP
							+ ",asset.online" + ",SET_VALUE,Online,FALSE");
				} else {
					sendRMSMsg("Asset.Param.Update", CampusSV.v_strPvwSTB_IP
							+ ",asset.online" + ",SET_VALUE,Offline,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit", CampusSV.v_strPvwSTB_IP);
				break;
			}
			break;

		// Audio STB ___________________________________ Audio STB
		case RMSDeviceType.AudioAmino:
			switch (param) {
			case 1: // station update +submit
				sendRMSMsg("Asset.Param.Update",
						CampusSV.v_strAudioSTB_IP + ",tuner.station"
								+ ",SET_VALUE," + sData + ",FALSE");
				sendRMSMsg("Asset.Param.Update.Submit",
						CampusSV.v_strAudioSTB_IP);
				break;
			case 99: // asset online update +submit
				if (state) {
					sendRMSMsg("Asset.Param.Update", CampusSV.v_strAudioSTB_IP
							+ ",asset.online" + ",SET_VALUE,Online,FALSE");
				} else {
					sendRMSMsg("Asset.Param.Update", CampusSV.v_strAudioSTB_IP
							+ ",asset.online" + ",SET_VALUE,Offline,FALSE");
				}
				sendRMSMsg("Asset.Param.Update.Submit",
						CampusSV.v_strAudioSTB_IP);
				break;
			}
			break;

		// The three headend types, like the admin panel, ignore param and report only online state
		// under the bare address.
		case RMSDeviceType.HeadendBarixEnc: // Audio Extractor
			if (state) {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Online,FALSE");
			} else {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Offline,FALSE");
			}
			sendRMSMsg("Asset.Param.Update.Submit", addr);
			break;

		case RMSDeviceType.HeadendBarixDec: // Audio Distibution
			if (state) {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Online,FALSE");
			} else {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Offline,FALSE");
			}
			sendRMSMsg("Asset.Param.Update.Submit", addr);
			break;

		case RMSDeviceType.HeadendLec: // Audio DSP
			if (state) {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Online,FALSE");
			} else {
				sendRMSMsg("Asset.Param.Update", addr + ",asset.online"
						+ ",SET_VALUE,Offline,FALSE");
			}
			sendRMSMsg("Asset.Param.Update.Submit", addr);
			break;
		}

	}

	/**
	 * Describes a device to RMS so that later updates and method calls have an asset to refer to.
	 * For a resolved address each type sends, in order: the asset registration with manufacturer
	 * and model, then Asset.Submit; its parameter definitions and thresholds, then
	 * Asset.Param.Submit; and, where present, its metadata and its methods, each group closed by
	 * its own submit. name becomes the display name, usually with a type suffix added, and svRM
	 * supplies versions, serial numbers, MAC addresses and the panel device number.
	 */
	public static void registerRMSDevice(int devType, String addr,
			String name, SvRooms svRM) {

		// Builds the Current Input enumeration 'None|in1|in2|in3|in4' from sInputNames[1] to [4],
		// so sInputNames needs at least five entries even for types that never use it.
		// sInputNames[0] is not read, and None takes the first slot.
		String inputs = "None|" + CampusSV.sInputNames[1] + "|"
				+ CampusSV.sInputNames[2] + "|" + CampusSV.sInputNames[3] + "|"
				+ CampusSV.sInputNames[4];
		String assetDPS = "";

		// empty or unresolvable address: only keypads and system methods
		if (addr.length() <= 0 || addr.indexOf("0.0.") == 0) {
			// The return after this switch ends the call, so all other device types are skipped
			// here. A keypad is still registered when its panel number is positive, keyed by the
			// address plus (K), so an empty address gives the key '(K)'.
			switch (devType) {
			case RMSDeviceType.Classroom430: // AMX Keypad
				if (svRM.nTPDev > 0) {
					sendRMSMsg("Asset.Register", addr + "(K)" + "," + name
							+ "_Keypad" + "," + "Keypad");

					sendRMSMsg("Asset.Manuf", addr + "(K)" + ","
							+ "AMX");

					sendRMSMsg("Asset.Model", addr + "(K)" + ","
							+ "SP-08-AX-US");

					sendRMSMsg("Asset.Submit", addr + "(K)");

					sendRMSMsg("Asset.Param", addr
							+ "(K)"
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

					sendRMSMsg(
							"Asset.Param.Threshold",
							addr
									+ "(K)"
									+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

					sendRMSMsg("Asset.Param.Submit", addr
							+ "(K)");
				}
				break;

			case RMSDeviceType.SystemParams: // System Power Methods
				System.out.println(" **  Define System Parameters. (B) ** ");
				// On this path the system power methods are defined only on the primary master, so
				// a secondary system sends nothing. The same device type with a resolved address
				// is handled at the end of the main switch, which has no such check.
				if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
					// '0:1:0' is the asset key the methods are attached to. executeControlMethod
					// treats it as the master because it has no suffix.
					sendRMSMsg("ASSET.METHOD", "0:1:0,system.power.on,System Power On");
					sendRMSMsg("ASSET.METHOD", "0:1:0,system.power.off,System Power Off");
					sendRMSMsg("ASSET.METHOD.Submit", "0:1:0");
				}
				break;
			}
			return;
		}

		// Barix ___________________________________ Barix
		switch (devType) {
		// For Barix this sends registration, then online, power consumption and IP address
		// parameters with an offline alarm, then a web link and the version, MAC and serial
		// metadata taken from svRM. updateRMSDevice params 3, 4 and 8 later replace these metadata
		// values.
		case RMSDeviceType.ClassroomBarix: // Barix
			sendRMSMsg("Asset.Register", addr + "(B)" + ","
					+ name + "_Barix" + "," + "AudioProcessor");

			sendRMSMsg("Asset.Manuf", addr + "(B)"
					+ "," + "Barix");
			sendRMSMsg("Asset.Model", addr + "(B)"
					+ "," + "Barix Classroom Codec");

			sendRMSMsg("Asset.Submit", addr + "(B)");

			sendRMSMsg(
					"Asset.Param",
					addr
							+ "(B)"
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg(
					"Asset.Param",
					addr
							+ "(B)"
							+ ",asset.power.consumption,Power Consumption Rate, ,NUMBER,POWER_CONSUMPTION,2, ,false,2,2,2");

			sendRMSMsg("Asset.Param", addr + "(B)"
					+ ",asset.ipaddress,IP Address, ,STRING,NONE," + addr
					+ ", ,false, , , , ,Yes, true");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ "(B)"
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg("Asset.Param.Submit", addr + "(B)");

			sendRMSMsg("Asset.Metadata", addr + "(B)"
					+ ",web_link,Classroom Web UI, ,HYPERLINK,true," + name
					+ " Control,http://" + addr + "/");

			sendRMSMsg("Asset.Metadata", addr + "(B)"
					+ ",software.version,SV Software Version," + svRM.strSwVer
					+ ",STRING,true");

			sendRMSMsg("Asset.Metadata", addr + "(B)"
					+ ",firmware.version,BCL Firmware Version,"
					+ svRM.strFwVer + ",STRING,true");

			sendRMSMsg("Asset.Metadata", addr + "(B)"
					+ ",mac.address,MAC Address," + svRM.sBarixMacAddress
					+ ",STRING,true");

			sendRMSMsg("Asset.Metadata", addr + "(B)"
					+ ",serial.number,Serial Number," + svRM.sBarixSerialNo
					+ ",STRING,true");

			sendRMSMsg("Asset.Metadata.Submit", addr + "(B)");

			break;

		// AVX ___________________________________ AVX
		case RMSDeviceType.ClassroomAVX:
			sendRMSMsg("Asset.Register", addr + "(A)" + ","
					+ name + "_AVX" + "," + "Switcher");

			sendRMSMsg("Asset.Manuf", addr + "(A)" + ","
					+ "AMX");
			sendRMSMsg("Asset.Model", addr + "(A)" + ","
					+ "Enova AVX-400");

			sendRMSMsg("Asset.Submit", addr + "(A)");

			sendRMSMsg("Asset.Param",
					addr
							+ "(A)"
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			// Registers the Current Input enumeration built at the top of the method;
			// updateRMSDevice param 3 later picks one of its values.
			sendRMSMsg("Asset.Param", addr + "(A)"
					+ ",source.input,Current Input, ,ENUMERATION,SOURCE_STATE,0, ,false,0,0,4,"
					+ inputs);

			sendRMSMsg(
					"Asset.Param",
					addr
							+ "(A)"
							+ ",asset.power.consumption,Power Consumption Rate, ,NUMBER,POWER_CONSUMPTION,1, ,false,1,1,1");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ "(A)"
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg("Asset.Param.Submit", addr + "(A)");

			sendRMSMsg("Asset.Metadata",
					addr + "(A)" + ",avx.version,AVX Version,"
							+ svRM.strAVXVer + ",STRING,true");

			sendRMSMsg("Asset.Metadata.Submit", addr + "(A)");

			break;

		// Projector ___________________________________ Projector
		case RMSDeviceType.ClassroomProj:
			sendRMSMsg("Asset.Register", addr + "(P)" + ","
					+ name + "_Proj" + "," + "VideoProjector");

			// Manufacturer and model come from the projector type table only when nProjType is
			// nonzero and checkProjType accepts it; otherwise the asset is submitted without them.
			if (svRM.nProjType != 0 && CampusSV.checkProjType(svRM.nProjType)) {
				sendRMSMsg("Asset.Manuf", addr + "(P)" + ","
						+ CampusSV.getProj(svRM.nProjType).getMfgTag());
				sendRMSMsg("Asset.Model", addr + "(P)" + ","
						+ CampusSV.getProj(svRM.nProjType).getName());
			}
			sendRMSMsg("Asset.Submit", addr + "(P)");

			sendRMSMsg("Asset.Param",
					addr
							+ "(P)"
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg(
					"Asset.Param",
					addr
							+ "(P)"
							+ ",projector.lamp.power,Projector Power, ,ENUMERATION,ASSET_POWER,0, ,false,0,0,1,OFF|ON");

			// Lamp hours is a number parameter, and the second threshold below raises an alarm
			// when it is 2000 or more; updateRMSDevice param 2 feeds this value.
			sendRMSMsg(
					"Asset.Param",
					addr
							+ "(P)"
							+ ",lamp.consumption,Lamp Hours, ,NUMBER,LAMP_USAGE,0,Hours,false,0,0,2000, ,true,lamp.consumption");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ "(P)"
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ "(P)"
							+ ",lamp.consumption,Lamp Life Exceeded,true,Equipment_Usage,GREATER_THAN_EQUAL_TO,2000,true,true");

			sendRMSMsg("Asset.Param.Submit", addr + "(P)");

			// executeControlMethod receives these two methods back under the (P) key and turns
			// them into classroom messages.
			sendRMSMsg("ASSET.METHOD", addr + "(P)"
					+ ",proj.power.on,Projector Power On");
			sendRMSMsg("ASSET.METHOD", addr + "(P)"
					+ ",proj.power.off,Projector Power Off");
			sendRMSMsg("ASSET.METHOD.Submit", addr + "(P)");

			break;

		// AMINO STB ___________________________________ AMINO STB
		case RMSDeviceType.ClassroomAmino:
			sendRMSMsg("Asset.Register", addr + "," + name
					+ "_Amino" + "," + "SettopBox");
			sendRMSMsg("Asset.Manuf", addr + "," + "Amino");
			sendRMSMsg("Asset.Model", addr + ","
					+ "Aminet Set Top Box");
			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg("Asset.Param",
					addr
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg(
					"Asset.Param",
					addr
							+ ",asset.power.consumption,Power Consumption Rate, ,NUMBER,POWER_CONSUMPTION,1, ,false,1,1,1");

			sendRMSMsg("Asset.Param", addr + ",asset.ipaddress,IP Address, ,STRING,NONE,"
					+ addr + ", ,false, , , , ,Yes, true");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg("Asset.Param",
					addr+ ",tuner.station,Current Channel, ,STRING,NONE, , ,false, , , , ,Yes, true");

			sendRMSMsg("Asset.Param.Submit", addr);

			sendRMSMsg("Asset.Metadata", addr + ",mac.address,MAC Address,"
					+ svRM.sAminoMacAddress + ",STRING,true");

			sendRMSMsg("Asset.Metadata", addr + ",serial.number,Serial Number,"
					+ svRM.sAminoSerialNo + ",STRING,true");

			sendRMSMsg("Asset.Metadata", addr + ",home.page,Home Page,"
					+ svRM.sAminoHomePage + ",STRING,true");

			sendRMSMsg("Asset.Metadata.Submit", addr);
		
			break;

		// AMX Keypad ___________________________________ AMX Keypad
		case RMSDeviceType.Classroom430: // AMX Keypad

			// A panel's device key is 'device:1:system', so device 7001 on system 5 gives
			// '7001:1:5'. The panel number also picks the model: above 11000 it is an NXD-430
			// under the bare address, 6001 to 11000 an NXV-CPI under (C), and 1 to 6000 a keypad
			// under (K). A number of 0 or less registers nothing.
			assetDPS = "" + svRM.nTPDev + ":1:" + CampusSV.getMySystemNumber();

			// NXD-430 touch panel above 11000
			if (svRM.nTPDev > 11000) {

				// Asset.Register.AMX.DEV puts the device key in front of the usual 'key,name,type'
				// fields.
				sendRMSMsg("Asset.Register.AMX.DEV", assetDPS + ","
						+ addr + "," + name + "_430TP" + ","
						+ "TouchPanel");
				sendRMSMsg("Asset.Manuf", addr + "," + "AMX");
				sendRMSMsg("Asset.Model", addr + "," + "NXD-430");
				sendRMSMsg("Asset.Submit", addr);

				sendRMSMsg(
						"Asset.Param",
						addr
								+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");
				sendRMSMsg(
						"Asset.Param",
						addr
								+ ",asset.power.consumption,Power Consumption Rate, ,NUMBER,POWER_CONSUMPTION,1, ,false,1,1,1");

				sendRMSMsg("Asset.Param", addr + ",asset.ipaddress,IP Address, ,STRING,NONE,"
						+ addr + ", ,false, , , , ,Yes, true");

				sendRMSMsg(
						"Asset.Param.Threshold",
						addr
								+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

				sendRMSMsg("Asset.Param.Submit", addr);

				sendRMSMsg("Asset.Metadata", addr
						+ ",mac.address,MAC Address," + svRM.sAMXMacAddress
						+ ",STRING,true");

				sendRMSMsg("Asset.Metadata", addr
						+ ",serial.number,Serial Number," + svRM.sAMXSerialNo
						+ ",STRING,true");

				sendRMSMsg("Asset.Metadata.Submit", addr);

				// NXV-CPI panel above 6000
			} else if (svRM.nTPDev > 6000) {

				sendRMSMsg("Asset.Register.AMX.DEV", assetDPS + ","
						+ addr + "(C)" + "," + name + "_CPI" + ","
						+ "TouchPanel");
				sendRMSMsg("Asset.Manuf", addr + "(C)" + ","
						+ "AMX");
				sendRMSMsg("Asset.Model", addr + "(C)" + ","
						+ "NXV-CPI");
				sendRMSMsg("Asset.Submit", addr + "(C)");

				sendRMSMsg("Asset.Param", addr
						+ "(C)"
						+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

				sendRMSMsg(
						"Asset.Param",
						addr
								+ "(C)"
								+ ",asset.power.consumption,Power Consumption Rate, ,NUMBER,POWER_CONSUMPTION,1, ,false,1,1,1");

				sendRMSMsg("Asset.Param", addr + "(C)"
						+ ",asset.ipaddress,IP Address, ,STRING,NONE," + addr
						+ ", ,false, , , , ,Yes, true");

				sendRMSMsg(
						"Asset.Param.Threshold",
						addr
								+ "(C)"
								+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

				sendRMSMsg("Asset.Metadata", addr + "(C)"
						+ ",ip.address,IP Address," + svRM.sIONIPAddress
						+ ",STRING,true");

				sendRMSMsg("Asset.Param.Submit", addr
						+ "(C)");

				// AMX Keypad up to 6000

			} else if (svRM.nTPDev > 0) {

				sendRMSMsg("Asset.Register.AMX.DEV", assetDPS
						+ "," + addr + "(K)" + "," + name + "_Keypad" + ","
						+ "Keypad");

				sendRMSMsg("Asset.Manuf", addr + "(K)" + ","
						+ "AMX");

				sendRMSMsg("Asset.Model", addr + "(K)" + ","
						+ "SP-08-AX-US");

				sendRMSMsg("Asset.Submit", addr + "(K)");

				sendRMSMsg("Asset.Param", addr
						+ "(K)"
						+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

				sendRMSMsg(
						"Asset.Param",
						addr
								+ "(K)"
								+ ",asset.power.consumption,Power Consumption Rate, ,NUMBER,POWER_CONSUMPTION,1, ,false,1,1,1");

				sendRMSMsg(
						"Asset.Param.Threshold",
						addr
								+ "(K)"
								+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

				sendRMSMsg("Asset.Param.Submit", addr
						+ "(K)");

			}
			break;

		// ADMIN Touch Panel ___________________________________ ADMIN Touch
		// Panel
		case RMSDeviceType.AdminTP:
			// svRM must not be null here, since nTPDev is read from it. The model is the ID string
			// reported by a NetLinxDevice built for device nTPDev, port 1, system 0.
			System.out.println("Register Admin TP at IP: " + addr);
			sendRMSMsg("Asset.Register", addr + ","
					+ name + "," + "TouchPanel");

			sendRMSMsg("Asset.Manuf", addr + "," + "AMX");

			NetLinxDevice adminTP = new NetLinxDevice(new DPS("" + svRM.nTPDev
					+ ":1:" + "0"), false);
			sendRMSMsg("Asset.Model", addr + "," + adminTP.getIDString());

			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg("Asset.Param",
					addr
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg("Asset.Param", addr + ",asset.ipaddress,IP Address, ,STRING,NONE,"
					+ addr + ", ,false, , , , ,Yes, true");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg("Asset.Param.Submit", addr);

			break;

		// The preview and audio boxes, and the DSP below, register under fixed display names and
		// do not use name.
		case RMSDeviceType.PreviewAmino: // Preview
			sendRMSMsg("Asset.Register", addr + "," + "Preview STB"
					+ "," + "SettopBox");
			sendRMSMsg("Asset.Manuf", addr + "," + "Amino");
			sendRMSMsg("Asset.Model", addr + ","
					+ "Aminet Set Top Box");
			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg("Asset.Param",
					addr
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg("Asset.Param", addr + ",asset.ipaddress,IP Address, ,STRING,NONE,"
					+ addr + ", ,false, , , , ,Yes, true");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg("Asset.Param",
					addr+ ",tuner.station,Current Channel, ,STRING,NONE, , ,false, , , , ,Yes, true");

			sendRMSMsg("Asset.Param.Submit", addr);

			break;

		case RMSDeviceType.AudioAmino: // Audio
			sendRMSMsg("Asset.Register", addr + ","
					+ "Audio Extract STB" + "," + "SettopBox");
			sendRMSMsg("Asset.Manuf", addr + "," + "Amino");
			sendRMSMsg("Asset.Model", addr + ","
					+ "Aminet Set Top Box");
			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg("Asset.Param",
					addr
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg(
					"Asset.Param.Threshold",
					addr
							+ ",asset.online,Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

			sendRMSMsg("Asset.Param",
					addr + ",tuner.station,Current Channel, ,STRING,NONE, , ,false, , , , ,Yes, true");

			sendRMSMsg("Asset.Param.Submit", addr);

			break;

		// The headend encoder and decoder register online and IP address parameters and a web
		// link, with no offline alarm threshold.
		case RMSDeviceType.HeadendBarixEnc: // Audio Extractor
			sendRMSMsg("Asset.Register", addr + "," + name + ","
					+ "AudioProcessor");
			sendRMSMsg("Asset.Manuf", addr + "," + "Barix");
			sendRMSMsg("Asset.Model", addr + ","
					+ "Barix Encoder");
			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg("Asset.Param",addr
						+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg("Asset.Param", addr + ",asset.ipaddress,IP Address, ,STRING,NONE,"
					+ addr + ", ,false, , , , ,Yes, true");

			sendRMSMsg("Asset.Param.Submit", addr);

			sendRMSMsg("Asset.Metadata", addr
					+ ",web_link,Classroom Web UI, ,HYPERLINK,true," + name
					+ " Control,http://" + addr + "/");
			sendRMSMsg("Asset.Metadata.Submit", addr);

			break;

		case RMSDeviceType.HeadendBarixDec: // Audio Downconverter
			sendRMSMsg("Asset.Register", addr + "," + name + ","
					+ "AudioProcessor");
			sendRMSMsg("Asset.Manuf", addr + "," + "Barix");
			sendRMSMsg("Asset.Model", addr + ","
					+ "Barix Decoder");
			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg(
					"Asset.Param",
					addr
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg("Asset.Param", addr + ",asset.ipaddress,IP Address, ,STRING,NONE,"
					+ addr + ", ,false, , , , ,Yes, true");

			sendRMSMsg("Asset.Param.Submit", addr);

			sendRMSMsg("Asset.Metadata", addr
					+ ",web_link,Classroom Web UI, ,HYPERLINK,true," + name
					+ " Control,http://" + addr + "/");
			sendRMSMsg("Asset.Metadata.Submit", addr);

			break;

		// Only the online parameter is registered for the DSP, and svRM is not read, which lets
		// processRMSMessage pass null for it.
		case RMSDeviceType.HeadendLec: // Audio DSP
			sendRMSMsg("Asset.Register", addr + "," + "Audio DSP" + ","
					+ "AudioProcessor");
			sendRMSMsg("Asset.Manuf", addr + "," + "Lectrosonics");
			sendRMSMsg("Asset.Model", addr + "," + "DM1612");
			sendRMSMsg("Asset.Submit", addr);

			sendRMSMsg(
					"Asset.Param",
					addr
							+ ",asset.online,Online Status, ,ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

			sendRMSMsg("Asset.Param.Submit", addr);

			break;

		// With a resolved address the system methods are registered without the primary-master
		// check used on the empty-address path.
		case RMSDeviceType.SystemParams: // System Power Methods
			System.out.println(" **  Define System Parameters. (A) ** ");
			sendRMSMsg("ASSET.METHOD", "0:1:0,system.power.on,System Power On");
			sendRMSMsg("ASSET.METHOD", "0:1:0,system.power.off,System Power Off");
			sendRMSMsg("ASSET.METHOD.Submit", "0:1:0");
			break;
		}
	}

	/**
	 * Handles a property arriving from RMS: key names the action and value carries its data, which
	 * is split on '|' into params for the admin panel case. Keys are compared ignoring case. Keys
	 * not listed here, and the register keys for the admin panel, music sources and video sources,
	 * do nothing. Any exception, such as an unparsable panel number, is caught at the end and
	 * printed rather than passed to the caller.
	 */
	public static void processRMSMessage(String key, String value) {
		System.out.println("Begin: processRMSMessage. key: " + key + " value: "
				+ value);

		// svRM stays null and is passed only to the Lec DSP registration, which does not read it.
		SvRooms svRM = null;
		String[] params = Utilities.Split(value, "|");
		try {

			// Update aminoStatus______________________________________________
			// __________________________________________________________________

			if (key.equalsIgnoreCase("<<rms>>aminoUpdate")) {
				System.out.println("RMS Amino Msg:  " + value);
				CampusSV.handleAminoStatusChange(value);

			} else if (key.equalsIgnoreCase("<<rms>>executeControlMethod")) {
				executeControlMethod(value);

			} else if (key.equalsIgnoreCase("<<rms>>registerAdminTP")) {
				// no action

			} else if (key.equalsIgnoreCase("<<rms>>updateAdminTP")) {
				// value has the form 'status|panel', for example 'Online|10002'. Without a panel
				// field pnl stays Integer.MIN_VALUE, which matches no case below, so nothing is
				// sent.
				int pnl = Integer.MIN_VALUE;
				String ipAddr = "";
				if (params.length > 1) {
					pnl = Integer.parseInt(params[1]);
				}
				if (params[0].equalsIgnoreCase("Online")) {
					try {
						// The panel's address is looked up only while it is online and is cached
						// in its slot, with panels 10001 to 10004 using slots 0 to 3. Any other
						// panel number sends nothing.
						ipAddr = SystemConfig.getIPinfo(0, pnl).IPaddress
								.getHostAddress();
						switch (pnl) {
						case 10001:
							sAdminTPAddr[0] = ipAddr; // 'store' ipaddr for
														// offline updates
							updateRMSDevice(RMSDeviceType.AdminTP, ipAddr, 99, true, "", 0);
							break;
						case 10002:
							sAdminTPAddr[1] = ipAddr; // 'store' ipaddr for
														// offline updates
							updateRMSDevice(RMSDeviceType.AdminTP, ipAddr, 99, true, "", 0);
							break;
						case 10003:
							sAdminTPAddr[2] = ipAddr; // 'store' ipaddr for
														// offline updates
							updateRMSDevice(RMSDeviceType.AdminTP, ipAddr, 99, true, "", 0);
							break;
						case 10004:
							sAdminTPAddr[3] = ipAddr; // 'store' ipaddr for
														// offline updates
							updateRMSDevice(RMSDeviceType.AdminTP, ipAddr, 99, true, "", 0);
							break;
						}

					} catch (Exception e) {
						System.out
								.println("Get IP Address for admin TP did not work.");
					}

				} else if (params[0].equalsIgnoreCase("Offline")) {
					try {
						// Offline uses the cached address. If no Online was seen for this panel,
						// the slot is still null, updateRMSDevice throws on it, and the catch
						// below prints the message.
						switch (pnl) {
						case 10001:
							updateRMSDevice(RMSDeviceType.AdminTP, sAdminTPAddr[0], 99, false, "", 0);
							break;
						case 10002:
							updateRMSDevice(RMSDeviceType.AdminTP, sAdminTPAddr[1], 99, false, "", 0);
							break;
						case 10003:
							updateRMSDevice(RMSDeviceType.AdminTP, sAdminTPAddr[2], 99, false, "", 0);
							break;
						case 10004:
							updateRMSDevice(RMSDeviceType.AdminTP, sAdminTPAddr[3], 99, false, "", 0);
							break;
						}

					} catch (Exception e) {
						System.out
								.println("Get IP Address for admin TP did not work.");
					}

				}

			} else if (key.equalsIgnoreCase("<<rms>>registerLecDSP")) {
				// The Lec DSP has no IP address here, so the fixed text 'LecDSP' is its asset key
				// in both registration and updates. It passes the address checks because it is not
				// empty and does not start with '0.0.'.
				registerRMSDevice(RMSDeviceType.HeadendLec,
						"LecDSP", "Audio DSP", svRM);

			} else if (key.equalsIgnoreCase("<<rms>>updateLecDSP")) {

				// Here the whole value is compared, not params[0], so 'Online' followed by any
				// extra field sends nothing.
				if (value.equalsIgnoreCase("Online")) {
					updateRMSDevice(RMSDeviceType.HeadendLec,
							"LecDSP", 99, true, "", 0);
				} else if (value.equalsIgnoreCase("Offline")) {
					updateRMSDevice(RMSDeviceType.HeadendLec,
							"LecDSP", 99, false, "", 0);
				}

			} else if (key.equalsIgnoreCase("<<rms>>registerMusicSrc")) {
				// no action

			} else if (key.equalsIgnoreCase("<<rms>>registerVideoSrc")) {
				// no action

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
