package com.pelrarex.campussv.dr8_5_70;

import com.amx.core.master.SystemConfig;
import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.core.registry.Registry;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.amx.duet.tools.util.dr8_5_70.WaitTimer;
import com.pelrarex.campussv.classes.dr8_5_70.SvEventControls;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.siteConfig.dr8_5_70.HandleErrors;
import com.pelrarex.campussv.siteConfig.dr8_5_70.SystemCfg;
import com.pelrarex.campussv.vision2.dr8_5_70.Vision2Comms;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Central property dispatcher for this Duet module. Every key arrives here and is routed by exact
 * name or by a tag such as <<sys>> inside the key. Most state is static, so it is shared by every
 * instance in the JVM. Several branches act only when v_nSysNumber equals v_nPrimaryMaster.
 */
public class CampusSV extends Utility 
	implements IButtonListener, IDataListener, ILevelListener, IRoomStatusListener, IControlListener, IChannelListener, IModuleCommListener {
	
		// Module references
		public static Utility svDebugMgrMod = null;
		public static Utility svAminoComm = null;
		public Utility svVideoSrcMod = null;
		public static Utility svRMSAdapterMod = null;
	
		// System Params
		static boolean v_bIsPrimaryMaster = false;
			
		public static NetLinxDevice dvSysMaster;
		static NetLinxDevice dvPollingSend1;
		/**
		 * Slot 0 must hold a device before setMasterParams runs on the primary, because slots 1 to
		 * v_nNumMasters are built from its device number. With 21 slots, master ids run from 0 to
		 * 20.
		 */
		static NetLinxDevice dvRemoteSendMstr[] = new NetLinxDevice[21];
		
		public static BarixComm projPolling;
		public static Vision2Comms vision2 = null;
		
		public static NetLinxDevice dvVision2CtlTP = null;
		public static NetLinxDevice dvProjFbkTP = null;
		public static NetLinxDevice dvConfigTP = null;
		
		public static Map mapRooms = new HashMap();
		public static Map mapBtn = new HashMap();
		public static Map mapDisplayHash;
		
		public static int nChannelCnt = 0;
		public static int v_nTotalSysRmCount = 0;
		
		public static int v_nSysNumber = 0;
		public static int v_nPrimaryMaster = 0;
		public static int v_nNumMasters = 0;
		/**
		 * Indexed by master id from defineDuetMaster, so ids above 20 are out of range. Filled
		 * only on the primary master.
		 */
		public static int v_nMasterTypes[] = new int[21];
		/**
		 * Integer.MIN_VALUE means no type is known yet. The RMS name is set only when this is 1, 2
		 * or 3.
		 */
		static int v_nMasterHardwareType = Integer.MIN_VALUE;
		
		public static int v_nLoadWebPage = 3;
		
		public static int v_nTotalSrcCount = 0;
		
		static int v_nTotalSysDevices = 0;
		
		public static int v_nConfigRmOffset = 0;
		public static String v_strDuetMasters[] = new String[21];
		
		static String v_strSubnet_IP = "";
		int refresh_rate = 3;

		public static int tcpSTBPort = 8188;
		boolean enableAminoDebug = false;

		static String sDefault_URL = "udp://@234.3.0.1:1234";
		
		public static String v_strPvwSTB_IP = "";
		public static String v_strAudioSTB_IP = "";
		
		public static int v_nDefaultVol = 0;
		
		NetLinxDevice dvVision2;
	 	public static NetLinxDevice dvVision2Duet;
	 	
		public static boolean bOnDemand = false;
		static boolean v_bProcessDB = false;
		static boolean v_bDualDisplays = true;
		public static boolean v_bEnableRMS = false;
		
		/**
		 * Index 0 is a blank placeholder. Only labels 1 to 4 can be renamed through setInpNLbl.
		 */
		public static String sInputNames[] = { " ", "Teacher's PC", "Doc Cam", "Aux Video", "Campus Video", "Campus Audio" };

		/**
		 * In seconds. StartRoomPolling multiplies it by 1000, so 5 becomes 5000 ms between rooms.
		 */
		public static long v_nCurPollRate = 5;
	
		// Counters for received config records
		static int v_nNumRecords = 0;
		/**
		 * Raised once per <<res>> key and checked against v_nNumRecords when the next
		 * GlobalDataReady arrives.
		 */
		static int v_nCurRecord = 0;

		private WaitTimer initCheck;
		
		public static int err = 0;
		
		public void setProperty(String key, String value) {
			
			// The value is decoded once here, so every branch below, including forwarded messages,
			// sees the decoded text.
			value = Utilities.urlDecode_Msg(value);

			if (key.equalsIgnoreCase("remoteMsg")) {
				// Only the primary master relays remote messages to the system master. Other
				// systems drop them.
				if (v_nSysNumber == v_nPrimaryMaster) {
					dvSysMaster.sendCommand("PROPERTY-remoteMsg," + value);
				}
			} else if (key.equalsIgnoreCase("<<dbMgr>>")) {
				System.out.println("dvFileMgr: " + value);
			} else if (key.equalsIgnoreCase("readDB")) {
				dvSysMaster.sendCommand("PROPERTY-ReadDB,0");
			} else if (key.equalsIgnoreCase("rebootAmino")) {
				SystemCfg.setProperty(key, value);
			} else if (key.equalsIgnoreCase("setCommDev")) {
				// ignored
			} else if (key.equalsIgnoreCase("handlePanicBtnEvent")) {
				try {
					String[] params = Utilities.Split(value, "|");
					String rmBtn = "";
					int hrsOffset = 0;
					int minOffset = 0;
					
					// Missing fields default to an empty room and zero offsets. A non-numeric
					// offset throws and is caught below, so no alarm is sent.
					if (params.length >= 1) rmBtn = params[0];
					if (params.length >= 2) hrsOffset = Integer.parseInt(params[1]);
					if (params.length >= 3) minOffset = Integer.parseInt(params[2]);
					
					Date now = new Date();
					// The offsets are subtracted from the current time. At 14:30 with "5|2|30",
					// the time becomes 12:00. Date is lenient, so at 01:00 an offset of 3 hours
					// rolls back to 22:00 of the previous day.
					now.setHours(now.getHours() + (hrsOffset*-1));
					now.setMinutes(now.getMinutes() + (minOffset*-1));
					
					// The alarm time is sent in the NTP timestamp string form from Apache Commons
					// Net, not as local clock text.
					org.apache.commons.net.ntp.TimeStamp ntp = new org.apache.commons.net.ntp.TimeStamp(now);
					
					dvSysMaster.sendCommand("PROPERTY-processPanicBtnAlarm,<rm>" + rmBtn + "</rm><time>" + ntp.toString() + "</time>");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (key.equalsIgnoreCase("currVersion")) {
				// A version reply from this system travels onward under the same key the primary
				// processes.
				dvPollingSend1.sendCommand("PROPERTY-getVersionGlobalResp," + value);
				
			} else if (key.equalsIgnoreCase("getVersionGlobalResp")) {
				
				// If this system is the primary master, process the response here; otherwise forward it.
				if (!v_bIsPrimaryMaster) {
					dvPollingSend1.sendCommand("PROPERTY-getVersionGlobalResp," + value);
				} else {
					System.out.println(value);
					configModules(13, key, value);
				}
			} else if (key.equalsIgnoreCase("getversion_global")) {
				SvRooms svRM = null;
				String sHdwType = "";
				
				Iterator it = mapRooms.keySet().iterator();
				while (it.hasNext()) {
					svRM = (SvRooms)mapRooms.get(it.next());
					
					sHdwType = "";
					// Unlisted hardware ids leave the name empty, and the report still goes out.
					switch (svRM.getBrxHdwID()) 
					{
					 	case 7:
					 		sHdwType = "Annuncicom 100";
					 		break;
					 	case 8:
					 		sHdwType = "Instreamer 100";
					 		break;
					 	case 14:
					 		sHdwType = "Exstreamer 100";
					 		break;
					 	case 15:
					 		sHdwType = "Exstreamer 200";
					 		break;
					 	case 19:
					 		sHdwType = "Annuncicom 200";
					 		break;
					 	case 42:
					 		sHdwType = "Annuncicom PS1";
					 		break;
					 	case 44:
					 		sHdwType = "Annuncicom 50";
					 		break;
					 	default:
					 		break;
					}
						
					// The reply depends on which version strings are non-empty. AVX is reported
					// only alongside a software version, and a room with no versions at all is
					// reported as offline.
					if (svRM.strSwVer.length() > 0 && svRM.strAVXVer.length() > 0) {
						System.out.println("Room " + svRM.name + " (IP: " + svRM.getBrxIP() + ") has Sw Version: " + svRM.strSwVer + ", Fmw Version: " + svRM.strFwVer + ", AVX Version: " + svRM.strAVXVer + " and Barix Hardware is: " + sHdwType);

						dvPollingSend1.sendCommand("PROPERTY-getVersionGlobalResp,Room " + svRM.name + " (IP: " + svRM.getBrxIP() + ") has Sw Version: " + svRM.strSwVer + ", Fmw Version: " + svRM.strFwVer + ", AVX Version: " + svRM.strAVXVer + " and Barix Hardware is: " + sHdwType);
						
					} else if (svRM.strSwVer.length() > 0) {
						System.out.println("Room " + svRM.name + " (IP: " + svRM.getBrxIP() + ") has Sw Version: " + svRM.strSwVer + ", Fmw Version: " + svRM.strFwVer + " and Barix Hardware is: " + sHdwType);
						
						dvPollingSend1.sendCommand("PROPERTY-getVersionGlobalResp,Room " + svRM.name + " (IP: " + svRM.getBrxIP() + ") has Sw Version: " + svRM.strSwVer + ", Fmw Version: " + svRM.strFwVer + " and Barix Hardware is: " + sHdwType);
					} else if (svRM.strFwVer.length() > 0) {
						System.out.println("Room " + svRM.name + " (IP: " + svRM.getBrxIP() + ") has Fmw Version: " + svRM.strFwVer + " and Barix Hardware is: " + sHdwType);
						
						dvPollingSend1.sendCommand("PROPERTY-getVersionGlobalResp,Room " + svRM.name + " (IP: " + svRM.getBrxIP() + ") has Fmw Version: " + svRM.strFwVer + " and Barix Hardware is: " + sHdwType);
					} else {
						System.out.println("Room " + svRM.name + " must be offline.");
						
						dvPollingSend1.sendCommand("PROPERTY-getVersionGlobalResp,Room " + svRM.name + " must be offline.");
					}
				}
			} else if (key.equalsIgnoreCase("ProcessGlobalReady")) {
			} else if (key.equalsIgnoreCase("GlobalDataReady")) {
				// Last file was not received completely.
				if (v_nCurRecord != v_nNumRecords) {
					System.out.println(" ******  Last file was not received completely. (Rcvd: " + v_nCurRecord + " Total: " + v_nNumRecords + ") ***** ");
				}
				
				// Starts a new batch. The count comes from the value, and a non-numeric value
				// throws out of setProperty before the counter is reset.
				v_nNumRecords = Integer.parseInt(value);
				v_nCurRecord = 0;
			} else if (key.equalsIgnoreCase("ProcessGlobalDataDone")) {
				v_nNumRecords = Integer.parseInt(value);
				v_nCurRecord = 0;
			} else if (key.indexOf("<<digsign>>") >= 0) {
				configModules(12, key, value);
			} else if (key.indexOf("<<dsp>>") >= 0) {
				configModules(4, key, value);
			} else if (key.equalsIgnoreCase("<<evt>>RoomMsg")) {
				// Modules get the event before any parsing. A malformed field below throws out of
				// setProperty only after they have seen it.
				configModules(8, key, value);
				String[] params = Utilities.Split(value, "^");
				String[] eventParams = new String[15];
				int cnt = 0;
				// Holds at most 13 room buttons. A 14th, whether listed or gathered from mapRooms,
				// goes out of range and is caught below, so no update is sent. Unused slots stay
				// 0, and cnt is not passed on.
				int[] rmList = new int[13];

				// Field order: 0 type, 1 input, 2 volume, 3 port, 4 channel plus 100, 5 option, 8
				// slash-separated room buttons.
				int evtType = Integer.parseInt(params[0]);
				int evtInp = Integer.parseInt(params[1]);
				int evtVol = Integer.parseInt(params[2]);
				int evtPort = Integer.parseInt(params[3]);
				// The channel arrives offset by 100, so "105" becomes channel 5.
				int evtCh = Integer.parseInt(params[4]) - 100;
				String opt1 = params[5];
				
				System.out.println("CampusSV: Event Type: " + evtType + " Input: " + evtInp + " Volume: " + evtVol + " msg details: " + params[8]);
				
				if (params[8] != null) {
					eventParams = Utilities.Split(params[8], "/");
				}
				
				try {
					if (eventParams != null) {
						for (int i = 0; i < eventParams.length; i++) {
							// Empty and single-space entries are skipped, so "3//7/ " yields rooms
							// 3 and 7.
							if ((eventParams[i].length() > 0) && !(eventParams[i].equals(" "))) {
								rmList[cnt] = Integer.parseInt(eventParams[i]);
								cnt++;
							}
						}
						
						if (cnt > 0) {
							// send update to those rooms.. don't send update to rooms that are not affected.
							SvEventControls.updateClassroom(evtType, evtInp, evtVol, evtCh, rmList, evtPort, opt1);
						} else if (evtType == 26 || evtType == 27 || evtType == 99) {
							// no rooms listed: send update to all rooms for these event types
							Iterator it = mapRooms.keySet().iterator();
							
							while (it.hasNext()) {
								SvRooms svRM = (SvRooms)mapRooms.get(it.next());
								if (svRM != null) {
									rmList[cnt] = svRM.getBtn();
									cnt++;
								}
							}
						
							SvEventControls.updateClassroom(evtType, evtInp, evtVol, evtCh, rmList, evtPort, opt1);
						}
					}
				} catch (Exception e) {
					System.out.println("Got error on Event Msg.");
					e.printStackTrace();
				}
			} else if (key.equalsIgnoreCase("setRMSComms")) {
				String[] params = Utilities.Split(value, "|");
				
				// Value layout is enable|url|password|name. Enabling needs all four fields, and
				// disabling only turns the client off.
				if (params[0].equalsIgnoreCase("true")) {
					v_bEnableRMS = true;
					
					if (svRMSAdapterMod != null) {
						svRMSAdapterMod.setProperty("CONFIG.SERVER.URL", params[1]);
						svRMSAdapterMod.setProperty("CONFIG.SERVER.PASSWORD", params[2]);
						
						// The server name gets a role suffix from the hardware type. For any other
						// type, including the unset MIN_VALUE, the name is left as it was.
						if (v_nMasterHardwareType == 1) {
							svRMSAdapterMod.setProperty("CONFIG.SERVER.NAME", params[3] + "_PrimaryMaster_" + v_nSysNumber);
						} else if (v_nMasterHardwareType == 2) {
							svRMSAdapterMod.setProperty("CONFIG.SERVER.NAME", params[3] + "_SourceMaster_" + v_nSysNumber);
						} else if (v_nMasterHardwareType == 3) {
							svRMSAdapterMod.setProperty("CONFIG.SERVER.NAME", params[3] + "_RoomMaster_" + v_nSysNumber);
						}
						
						svRMSAdapterMod.setProperty("CONFIG.CLIENT.ENABLED", "true");
					}
				} else {
					v_bEnableRMS = false;
					
					if (svRMSAdapterMod != null) {
						svRMSAdapterMod.setProperty("CONFIG.CLIENT.ENABLED", "false");
					}
				}
			} else if (key.equalsIgnoreCase("StopRoomPolling")) {
				System.out.println(" Stop Room Polling.");
				getRoomPoller().setPolling(false);
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("StartRoomPolling")) {
				// Start is honoured only while a database load is active, which cleanDB turns on.
				if (v_bProcessDB) {
					System.out.println(" Start Room Polling.");
					getRoomPoller().setPolling(true);
					getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(v_nCurPollRate * 1000);
					configModules(6, key, value);
					dvSysMaster.sendCommand("PROPERTY-restartPolling,0");
				}
			} else if (key.equalsIgnoreCase("ResetRoomPolling")) {
				System.out.println(" Reset Room Polling.");
				// Polling is switched off and its loop stopped before the poller is cleared, so no
				// loop keeps running on a poller that was discarded.
				getRoomPoller().setPolling(false);
				getRoomPoller().stopPollingLoop();
				clearRoomPoller();
				configModules(6, key, value);
				dvSysMaster.sendCommand("PROPERTY-stopPolling,0");
			} else if (key.equalsIgnoreCase("EnableAminoInfo")) {
				System.out.println(" Enable Amino Info.");
				enableAminoDebug = true;
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("DisableAminoInfo")) {
				System.out.println(" Disable Amino Info.");
				enableAminoDebug = false;
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("RoomPollingStatus")) {
				debug(getRoomPoller().toString());
			} else if (key.equalsIgnoreCase("setRefreshRate")) {
				refresh_rate = Integer.parseInt(value);
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("setPrimaryMstr") || key.equals("setNumSysDevices") || key.equals("setNumDuetMasters")) {
			} else if (key.equalsIgnoreCase("setMasterParams")) {
				configModules(8, key, value);
				
				String params[] = Utilities.Split(value, "|");
				
				// Value layout is primary master|total devices|number of masters|load web page.
				v_nPrimaryMaster = Integer.parseInt(params[0]);
				
				if (v_nSysNumber == v_nPrimaryMaster) {
					
					v_bIsPrimaryMaster = true;
					
					// The registry is created once, only on the primary, and must exist before
					// readRegistry.
					if (registry == null) {
						registry = new Registry("SchoolView");
					}
					SystemCfg.readRegistry();				}
				else {
					v_bIsPrimaryMaster = false;
					SystemCfg.deleteURLList();
				}
				
				v_nTotalSysDevices = Integer.parseInt(params[1]);
				v_nNumMasters = Integer.parseInt(params[2]);
				
				if (v_nSysNumber == v_nPrimaryMaster) {
					// One sender per master on port i, addressed to the primary's system. Up to 20
					// masters fit the array.
					for (int i = 1; i <= v_nNumMasters; i++) {
						dvRemoteSendMstr[i] = new NetLinxDevice(new DPS(dvRemoteSendMstr[0].getDPS().getDevice(), i, v_nPrimaryMaster), true);
						dvRemoteSendMstr[i].notifyOnline();			
						dvRemoteSendMstr[i].initialize();
					}
				}
				v_nLoadWebPage = Integer.parseInt(params[3]);
				
			} else if (key.equalsIgnoreCase("setDefaultVol")) {
				v_nDefaultVol = Integer.parseInt(value);
			} else if (key.equalsIgnoreCase("setDefaultURL")) {
				sDefault_URL = value;
				configModules(6, key, value);
				
			} else if (key.equalsIgnoreCase("startEventChange")) {
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("stopEventChange")) {
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("MilliSecondsToSleepBetweenRoomsDuringPoll")) {
				// A value that does not parse leaves the current setting in place. The same
				// applies to the two settings below.
				long l = getRoomPoller().getMilliSecondsToSleepBetweenRoomsDuringPoll();
				try {
					l = Long.parseLong(value); 
				} catch (Exception e) {
					
				}
				getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(l);
							
			} else if (key.equalsIgnoreCase("SecondsToWaitIfNoRooms")) {
				int i = getRoomPoller().getSecondsToSleepIfNoRooms();
				try {
					i = Integer.parseInt(value); 
				} catch (Exception e) {
					
				}
				getRoomPoller().setSecondsToWaitIfNoRooms(i);
				
			} else if (key.equalsIgnoreCase("PollingThreadPriority")) {
				int i = getRoomPoller().getPollingThreadPriority();
				try {
					i = Integer.parseInt(value); 
				} catch (Exception e) {
					
				}
				getRoomPoller().setPollingThreadPriority(i);
			} else if (key.equalsIgnoreCase("setDualDisplayMode")) {
				
				if (value.equalsIgnoreCase("TRUE")) {
					v_bDualDisplays = true;
				} else {
					v_bDualDisplays = false;
				}
			} else if (key.equalsIgnoreCase("setSTBPort")) {
				tcpSTBPort = Integer.parseInt(value);
				configModules(6, key, value);
			} else if (key.indexOf("<<sys>>") != -1) {
				// check for system table info
				setSystemParams(key, value);			
			} else if (key.indexOf("<<db>>") != -1) {
				// was db table info
				setDatabaseParams(key, value);
			
			// >>>>> MASTER CONFIG info.
			} else if (key.indexOf("<<res>>") != -1) {
				// Counts one received record toward the total announced by GlobalDataReady.
				v_nCurRecord++;
			} else if (key.indexOf("<<cfg>>") != -1) {
				// The acknowledgement goes out before the config is applied, so it is sent even if
				// applying fails.
				dvSysMaster.sendCommand("PROPERTY-ackSystemConfig,0");
				SystemCfg.setProperty(key, value);
			} else if (key.indexOf("<<mstr>>") != -1) {
				// slave to primary messages
				processRemoteComms(key, value);
			} else if (key.indexOf("<<tnr>>") != -1) {
				configModules(1, key, value);
			} else if (key.indexOf("<<cdp>>") != -1) {
				configModules(2, key, value);
			} else if (key.indexOf("<<vid>>") != -1) {
				configModules(3, key, value);
			} else if (key.indexOf("<<rms>>") != -1) {
				SvRMSControls.processRMSMessage(key, value);
			} else if (key.equalsIgnoreCase("sendIRCodes")) {
				int code = Integer.parseInt(value);
				if (svVideoSrcMod != null) {
					svVideoSrcMod.setProperty("gotIRCodes", "" + code);
				}
			
			} else if (key.equalsIgnoreCase("DebugLvl")) {
				int nDebugLvl = Integer.parseInt(value);
				configModules(0, key, value);
				
				// Only bit 0 sets the error flag. An odd level gives 2 and an even level gives 0,
				// so 5 gives 2 and 4 gives 0.
				err = (nDebugLvl & 1) * 2;
				Utilities.errFlg = (nDebugLvl & 1) * 2;
				
				debug(" Set Debug Level = " + err);
				
				//send out message to admin pages
				//If the bits are all off, then send None
				if (nDebugLvl == 0) {
					SvRMSControls.sendRMSMsg("Set.Debug", "None");
				}
				else 
				if ((nDebugLvl & 0x7FFF) != 0) {
					SvRMSControls.sendRMSMsg("Set.Debug", "Info");
				}
				else {
					SvRMSControls.sendRMSMsg("Set.Debug", "Debug");
				}
			} else if (key.equals("createCustomFile")) {
				createCustomFile();
			} else if (key.equals("initializeDB")) {
				reinitialize();
				
				// If reinitialising happens without a cleanDB having started a load, a fresh
				// database is requested.
				if (!v_bProcessDB) {
					System.out.println("CampusSV: Received Update Complete, but missed the start.  Request new DB.");
					dvSysMaster.sendCommand("PROPERTY-ReadDB,0");
				}
			} else if (key.equals("updateComplete")) {

				// One room object is shared by all registrations below, and nTPDev is overwritten
				// before each one.
				SvRooms svRM = new SvRooms();
				// Set RMS Master registrations here
				if (v_bProcessDB) {
					dvSysMaster.sendCommand("PROPERTY-addRMSParams,0");
				}
				
				if (v_nSysNumber == v_nPrimaryMaster) {
					// Register the Touch Panels to the RMS Server.
					String ipAddr = "";
					NetLinxDevice adminTP1 = null;
					try {
						// Admin panels are probed at devices 10001 to 10004, port 1. Any exception
						// is taken as the panel being offline, and the next one is still tried.
						adminTP1 = new NetLinxDevice(new DPS("10001:1:0"), false);
						
						if ((adminTP1.getIDString() != null) && (adminTP1.getIDString().length() > 0)) {
							// register the device
							svRM.nTPDev = 10001;
							ipAddr = SystemConfig.getIPinfo(0, svRM.nTPDev).IPaddress.getHostAddress();
							SvRMSControls.registerRMSDevice(6, ipAddr, "Admin TP #1", svRM);
						}
					} catch (Exception e) {
						System.out.println("Admin TP #1 must be offline.");
					}
					
					try {
						NetLinxDevice adminTP2 = new NetLinxDevice(new DPS("10002:1:0"), false);
						
						if ((adminTP2.getIDString() != null) && (adminTP2.getIDString().length() > 0)) {
							// register the device
							svRM.nTPDev = 10002;
							ipAddr = SystemConfig.getIPinfo(0, svRM.nTPDev).IPaddress.getHostAddress();
							SvRMSControls.registerRMSDevice(6, ipAddr, "Admin TP #2", svRM);
						}
					} catch (Exception e) {
						System.out.println("Admin TP #2 must be offline.");
					}
					
					try {
						NetLinxDevice adminTP3 = new NetLinxDevice(new DPS("10003:1:0"), false);
						
						if ((adminTP3.getIDString() != null) && (adminTP3.getIDString().length() > 0)) {
							// register the device
							svRM.nTPDev = 10003;
							ipAddr = SystemConfig.getIPinfo(0, svRM.nTPDev).IPaddress.getHostAddress();
							SvRMSControls.registerRMSDevice(6, ipAddr, "Admin TP #3", svRM);
						}
					} catch (Exception e) {
						System.out.println("Admin TP #3 must be offline.");
					}
					
					try {
						NetLinxDevice adminTP4 = new NetLinxDevice(new DPS("10004:1:0"), false);
						
						if ((adminTP4.getIDString() != null) && (adminTP4.getIDString().length() > 0)) {
							// register the device
							svRM.nTPDev = 10004;
							ipAddr = SystemConfig.getIPinfo(0, svRM.nTPDev).IPaddress.getHostAddress();
							SvRMSControls.registerRMSDevice(6, ipAddr, "Admin TP #4", svRM);
						}
					} catch (Exception e) {
						System.out.println("Admin TP #4 must be offline.");
					}
				}
				
				// Registration type 12 is sent on every system, not only on the primary.
				SvRMSControls.registerRMSDevice(12, "", "", svRM);
			} else if (key.equals("cleanDB")) {
				v_nNumRecords = 0;
				v_nCurRecord = 0;
				
				// A database load counts as active only when the debug manager module is present.
				if (svDebugMgrMod != null) {
					v_bProcessDB = true;
				}
				
				try {
					// The pending timer is cancelled before memory and tables are cleared, so it
					// cannot fire against an emptied database.
					if (initCheck != null) {
						initCheck.cancel();
						initCheck = null;
					}
				} catch (Exception e) {
					System.out.println(" Error in cleanDB processing Timer.");
				}
				
				configModules(0, key, value);
				
				cleanMemory();
				
				cleanDB(key, value);

			} else if (key.equals("sendProjBtn")) {
				debug(" Got a sendProjBtn msg. Value = " + value);
				
				int rm = Utilities.parseIntegerTag(value, "rm");
				int prjBtn = Utilities.parseIntegerTag(value, "btn");	
				
				processProjBtn(rm, prjBtn);
			} else if (key.equals("setSystemPower")) {
				configModules(1, key, value);
				configModules(2, key, value);
				configModules(3, key, value);
				configModules(7, key, value);

				if (value.equals("ON")) {
				} else if (value.equals("OFF")) {
				}
				
			} else if (key.equals("enableTunerMgr")) {
				debug("svTunerMgr is now connected to CampusSV.");
			} else if (key.equals("enableCDPMgr")) {
				debug("svCDPMgr is now connected to CampusSV.");
			} else if (key.equals("enableVideoSrcMgr")) {
				debug("svVideoSrcMgr is now connected to CampusSV.");
			} else if (key.equals("enableDSPMgr")) {
				debug("svDSPMgr is now connected to CampusSV.");
			} else if (key.equals("enableDebugMgr")) {
				debug("DebugMgr is now connected to CampusSV.");
			} else if (key.equals("enableAminoComm")) {
				debug("AminoComms is now connected to CampusSV.");
			} else if (key.equals("enableCommsMgr")) {
				debug("CommsMgr is now connected to CampusSV.");
			} else if (key.equals("enableDTMFMgr")) {
				debug("DTMFMgr is now connected to CampusSV.");
			} else if (key.equals("enableRMSComm")) {
				debug("RMS Comm Mgr is now connected to CampusSV.");
			} else if (key.equals("enableDigSignage")) {
				debug("SvDigSignage is now connected to CampusSV.");
			} else if (key.equals("defineDuetMaster")) {
				int hardwareType = Integer.MIN_VALUE;
				
				// Tags are id, hdw and ip. The id indexes 21-slot arrays, so it must be between 0
				// and 20.
				int mstr = (Integer)Utilities.parseTag(3, value, "id", null);
				hardwareType = (Integer)Utilities.parseTag(3, value, "hdw", null);
		
				String ipAddr = Utilities.parseStringTag(value, "ip");
				
				v_strDuetMasters[mstr] = ipAddr;
				
				if (v_nSysNumber == v_nPrimaryMaster) {
					v_nMasterTypes[mstr] = hardwareType;				
				}
			} else if (key.equals("setVideoSrcMaster")) {
			} else if (key.equals("setNumSysRooms")) {
				v_nTotalSysRmCount = Utilities.parseIntegerValue(value);
			} else if (key.equals("setTCPServerPort")) {
			} else if (key.equals("setSubnetRange")) {
				v_strSubnet_IP = value;
			} else if (key.equals("updateRoomIP")) {
			} else if (key.equals("setXPortCtl")) {
				int srcBtn = Utilities.parseIntegerTag(value, "src");
				int srcPtr = 0;
				int btn = Utilities.parseIntegerTag(value, "btn");	
			
				// If no source has this button, srcPtr stays 0 and source 0's timer is reset.
				for (int i = 0; i < v_nTotalSrcCount; i++) {
					if (getSource(i).nBtn == srcBtn) {
						srcPtr = i;
						break;
					}
				}
			
				debug(" Process XPort Btn from Web Client - Src = " + srcPtr + ". XPort Btn  = " + btn);
				
				getSource(srcPtr).resetTimer();
			
			} else if (key.equals("setSrcNoCtl") || key.equals("setSourceCtl") || key.equals("clearSourceCtl")) {
			} else if (key.equals("setVision2IP")) {
				vision2.v_strVision2_IP = value;
				bOnDemand = true;
			} else if (key.equals("setVision2Path")) {
				vision2.v_strVision2_Path = value;
			} else if (key.equals("setPvwSTBIP")) {
				SvRooms svRM = null;
				
				v_strPvwSTB_IP = value;
				
				if (svAminoComm != null) {
					svAminoComm.setProperty(key, value);
				}
				
				SvRMSControls.registerRMSDevice(7, v_strPvwSTB_IP, "", svRM);
			} else if (key.equals("setAudioSTBIP")) {
				SvRooms svRM = null;
				
				v_strAudioSTB_IP = value;
				
				if (svAminoComm != null) {
					svAminoComm.setProperty(key, value);
				}
				
				SvRMSControls.registerRMSDevice(8, v_strAudioSTB_IP, "", svRM);
			} else if (key.equals("UPDATE")) {
				vision2.update();
			} else if (key.equals("setVision2PhysDev")) {
				dvVision2 = createNetlinxDev(value, vision2, 
						vision2, null, null, true);
			} else if (key.equals("setVision2DuetDev")) {
				dvVision2Duet = createNetlinxDev(value, vision2, 
						vision2, null, null, true);
			} else if (key.equals("setVision2CtlDev")) {
				dvVision2CtlTP = createNetlinxDev(value, vision2, 
						vision2, null, null, true);
			} else if (key.equals("startPvwStream")) {
				String previewURL = value;
				debug("CampusSV: Start Preview Stream. URL = " + previewURL);
				
				if (svAminoComm != null) {
					svAminoComm.setProperty(key, previewURL);
				}
	
				handleAminoStatusChange("previewSTB", false, previewURL);
			} else if (key.equals("stopPvwStream")) {
			} else if (key.equals("startAudioStream")) {
				String audioExtractURL = value;
				debug("CampusSV: Start Audio Extract Stream. URL = " + audioExtractURL);
				
				if (svAminoComm != null) {
					svAminoComm.setProperty(key, audioExtractURL);
				}
				
				handleAminoStatusChange("audioExtract", false,  audioExtractURL);
			} else if (key.equals("stopAudioStream")) {
			} else if (key.equals("processRoomAlarm")) {
				if (v_nSysNumber == v_nPrimaryMaster) {
					int rm = Utilities.parseIntegerTag(value, "rm");
					// The alarm's room number is 1-based, and rooms are indexed from 0, so rm 3
					// becomes index 2.
					rm = rm - 1;
					int alm = Utilities.parseIntegerTag(value, "alm");
					
					handleRoomAlarm(rm, alm, getRoom(rm));								
				}
			} else if (key.indexOf("registerUpdates") >= 0) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				
				// Values carry a room button, which is mapped to a room index through mapBtn. Both
				// maps are checked before the room is used.
				Integer rmKey = new Integer(rmBtn);
				if (mapBtn.containsKey(rmKey)) {
					
					int rmPtr = getRmFromBtn(rmBtn);
					
					if (mapRooms.containsKey(new Integer(rmPtr))) {
						getRoom(rmPtr).bUpdateStatus = true;
						handleStatusChange(rmPtr, 99, 0);
					}
				}
			} else if (key.equals("unRegisterUpdates")) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				
				Integer rmKey = new Integer(rmBtn);
				
				if (mapBtn.containsKey(rmKey)) {
					
					int rmPtr = getRmFromBtn(rmBtn);
					
					if (mapRooms.containsKey(new Integer(rmPtr))) {
						getRoom(rmPtr).bUpdateStatus = false;
					}
				}
			} else if (key.equals("processConfigError")) {
				processConfigUpdateMsg(value);
			} else if (key.equals("processConfigBarixError")) {
				processConfigBarixUpdateMsg(value);
			} else if (key.equals("processStatusChange")) {
				if (v_nSysNumber == v_nPrimaryMaster) {
					int rmID = Utilities.parseIntegerTag(value, "rm");
					int param = Utilities.parseIntegerTag(value, "param");
					
					Integer rmKey = new Integer(rmID);
					// Here rm is a mapDisplayHash key, not a button, and it is honoured only on
					// the primary.
					if (mapDisplayHash.containsKey(rmKey)) {
						SvRooms svRM = (SvRooms)mapDisplayHash.get(rmKey);
						int rmPtr = svRM.id;
						
						storeRemoteUpdates(rmPtr, param, 0, value);
					}
					
				}
			} else if (key.equals("processRoomBtn")) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				int btn = Utilities.parseIntegerTag(value, "btn");
				
				Integer rmKey = new Integer(rmBtn);
				if (mapBtn.containsKey(rmKey)) {
					int rmPtr = getRmFromBtn(rmBtn);
			
					if (mapRooms.containsKey(new Integer(rmPtr))) {
						int rmID = getRoom(rmPtr).id;
						if (getTeacherClient(rmID) != null) {
							getTeacherClient(rmID).processRoomBtn(btn);
						}
					}
				}
			} else if (key.equals("setRoomCombine")) {
				int rmABtn = Utilities.parseIntegerTag(value, "rmA");
				int rmBBtn = Utilities.parseIntegerTag(value, "rmB");
				
				debug("***********************************");
				debug("***********************************");
				debug(" Combine Rooms " + rmABtn + " and " + rmBBtn);
				debug("***********************************");
				debug("***********************************");
				
				int rmA = getRmFromBtn(rmABtn);
				int rmB = getRmFromBtn(rmBBtn);
				
				// Both rooms receive the same A and B order.
				if (mapRooms.containsKey(new Integer(rmA)) && mapRooms.containsKey(new Integer(rmB))) {
					if ((getTeacherClient(rmA) != null) && (getTeacherClient(rmB) != null)) {
						getTeacherClient(rmA).set2WayCombine(rmA, rmB);
						getTeacherClient(rmB).set2WayCombine(rmA, rmB);	
					}
				}
			} else if (key.equals("sendRoomUpdates")) {
				int rm = Utilities.parseIntegerTag(value, "rm");
				
				Integer rmKey = new Integer(rm);
				
				if (mapRooms.containsKey(rmKey)) {
					getRoom(rm).bUpdateStatus = true;
				}
			} else if (key.equals("clearRoomUpdates")) {
				int rm = Utilities.parseIntegerTag(value, "rm");
				
				Integer rmKey = new Integer(rm);
				
				if (mapRooms.containsKey(rmKey)) {
					getRoom(rm).bUpdateStatus = false;
				}
			} else if (key.equals("setCurChnl")) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				int ch = Utilities.parseIntegerTag(value, "chn");
				
				Integer rmKey = new Integer(rmBtn);
				if (mapBtn.containsKey(rmKey)) {
					int rm = getRmFromBtn(rmBtn);
					
					if (mapRooms.containsKey(new Integer(rm))) {
						int rmID = getRoom(rm).id;
						// Only channels from 1 to nChannelCnt are accepted. Others are silently
						// ignored.
						if ((ch > 0) && (ch <= nChannelCnt)) {
							getTeacherClient(rmID).v_nCurChnl = ch;
							sendCurCh(rmID, ch);
						}
					}
				}
			} else if (key.equals("updateCurChnl")) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				int ch = Utilities.parseIntegerTag(value, "chn");
				
				Integer rmKey = new Integer(rmBtn);
				if (mapBtn.containsKey(rmKey)) {
					int rm = getRmFromBtn(rmBtn);
					
					if (mapRooms.containsKey(new Integer(rm))) {
						int rmID = getRoom(rm).id;
						if ((ch > 0) && (ch <= nChannelCnt)) {
							getTeacherClient(rmID).v_nCurChnl = ch;
						}
					}
				}
			} else if (key.equals("sendChBtn")) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				int ch = Utilities.parseIntegerTag(value, "ch");
				
				debug(" **********  Send Ch: " + ch + " To Room: " + rmBtn);
				
				Integer rmKey = new Integer(rmBtn);
				if (mapBtn.containsKey(rmKey)) {
					int rm = getRmFromBtn(rmBtn);
					
					if (mapRooms.containsKey(new Integer(rm))) {
						int rmID = getRoom(rm).id;
						getTeacherClient(rmID).processChnlChange(ch);
					}
				}
			} else if (key.equals("setCameraDuetDev")) {
			} else if (key.equals("setProjFbkDev")) {
				dvProjFbkTP = createNetlinxDev(value, projPolling, 
						projPolling, null, null, true);
			} else if (key.equals("setConfigTPDev")) {
				dvConfigTP = new NetLinxDevice(new DPS(value), true);
				// Config panel buttons are routed to projPolling.
				dvConfigTP.addButtonListener(new IButtonListener() {
					public void handleButtonEvent(Event evt) {
						projPolling.handleConfigButtonEvents(evt);
					}
				});
				dvConfigTP.notifyOnline();
				dvConfigTP.initialize();
			} else if (key.equals("setRMSMasterDev") || key.equals("sendAck")) {
			} else if (key.equals("showConfigErrors")) {
				// Config error paging always restarts from the first block of rooms.
				v_nConfigRmOffset = 0;
				HandleErrors.getNextBlockOfRooms(v_nConfigRmOffset);
			} else if (key.equals("showProjStatus")) {
				if (projPolling != null) {
					projPolling.bProjStatusActive = true;
					projPolling.initProjStatus();
				}
			} else if (key.equals("hideProjStatus")) {
				projPolling.bProjStatusActive = false;
			} else if (key.equalsIgnoreCase("setInp1Lbl")) {
				sInputNames[1] = value;
			} else if (key.equalsIgnoreCase("setInp2Lbl")) {
				sInputNames[2] = value;
			} else if (key.equalsIgnoreCase("setInp3Lbl")) {
				sInputNames[3] = value;
			} else if (key.equalsIgnoreCase("setInp4Lbl")) {
				sInputNames[4] = value;
			} else if (key.equalsIgnoreCase("rms.client.enabled")) {
				dvSysMaster.sendCommand("PROPERTY-remoteMsg," +  key + "-" + value);
			} else if (key.equalsIgnoreCase("rms.server.url")) {
				dvSysMaster.sendCommand("PROPERTY-remoteMsg," +  key + "-" + value);
			} else if (key.equalsIgnoreCase("rms.server.password")) {
				dvSysMaster.sendCommand("PROPERTY-remoteMsg," +  key + "-" + value);
			} else if (key.equalsIgnoreCase("rms.power.change")) {
				System.out.println("CampusSV - Power Change: " + value);
			} else if (key.equalsIgnoreCase("rms.mode.change")) {
				System.out.println("CampusSV - Mode Change: " + value);
			} else if (key.equalsIgnoreCase("rms.error.msg")) {
				dvSysMaster.sendCommand("PROPERTY-rmsError," + value);
			} else if (key.equalsIgnoreCase("rms.set.locID")) {
				// ignore this, return nothing
			} else if (key.equalsIgnoreCase("rms.display.message")) {
				System.out.println("CampusSV - Display message. Params: " + value);		
			} else {
				System.out.println("SetProp - Cmd: " + key + "," + value);

				// Unknown keys are logged and then handed to Utility.
				super.setProperty(key, value);
			}
		}
	
	public static Registry registry;
}
