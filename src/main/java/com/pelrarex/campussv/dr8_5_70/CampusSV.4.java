package com.pelrarex.campussv.dr8_5_70;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.campussv.siteConfig.dr8_5_70.SystemCfg;
import com.pelrarex.campussv.structures.dr8_5_70.HotZoneMap;
import com.pelrarex.campussv.structures.dr8_5_70.HotZones;
import com.pelrarex.campussv.structures.dr8_5_70.IntercomRoom;
import com.pelrarex.campussv.structures.dr8_5_70.License;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CampusSV extends Utility implements IButtonListener, IDataListener, ILevelListener,
IRoomStatusListener, IControlListener, IChannelListener, IModuleCommListener {

	//** Modules
	public static Utility svFileMgrMod = null;
	public static Utility svDebugMgrMod = null;
	public Utility svTunerMod = null;
	public Utility svCDPMod = null;
	public Utility svDSPMod = null;
	public static Utility svAminoComm = null;
	public Utility svVideoSrcMod = null;
	public Utility svDTMFMgrMod = null;
	public static Utility svRMSAdapterMod = null;
	public static Utility svDigSignageMod = null;
	public static Utility svClientMgrMod = null;
	
	public static NetLinxDevice dvSysMaster;
	/**
	 * Both per-master arrays hold 21 slots, but cleanDB only releases slots 1 to 20.
	 */
	static NetLinxDevice[]dvRemoteSendMstr = new NetLinxDevice[21];
	
	public static Map mapTeachers = new HashMap();

	public static Map mapRooms = new HashMap();
	public static Map mapMacAddress;
	public static Map mapRoomIPAddress = new HashMap();

	public static Map mapBarix = new HashMap();
	public static Map mapBtn = new HashMap();
	public static Map mapDisplayHash;
	public static Map mapSpecialBarix;
	public static Map mapRemoteAudio;	
	
	public static Map lstIRCodes = new HashMap();
	public static ArrayList lstSource = new ArrayList();
	
	public static HotZoneMap hzMap = new HotZoneMap();
	
	private static Map mapUsers = new HashMap();
    static int nUserCnt = 0;
    
	private static ArrayList lstRSChannels = new ArrayList();
	public static int nChannelCnt = 0;
	
	private static ArrayList lstProjs = new ArrayList(); 
	static int nProjCnt = 0;
	
	private static Map mapIntercomRooms = new HashMap();
	static int nIntercomRmCnt = 0;
	
	
	
	static int v_nLocalRmCount = 0;
	static int v_nTotalRmCount = 0;
	static int v_nSrcCount = 0;
	public static int [] v_nMasterTypes = new int[21];
	/**
	 * Integer.MIN_VALUE means no defineMaster key has been processed yet.
	 */
	static int v_nMasterHardwareType = Integer.MIN_VALUE;
	public static int v_nHotZoneCount = 0;
	public static int v_nTotalSrcCount = 0;
	
	public static int v_nTCPServerPort = 0;
	public static int v_nTCPCommPort = 0;
	public static boolean v_bG711 = false;
	public static int v_nWebTimeout = 0;
	
	public static int tcpSTBPort = 8188;
	public static int v_nDefaultCh = 0;
	
	static boolean bPC1 = false;
	static boolean bPC2 = false;
	static boolean bAuxVideo = false;
	static boolean bCampusVideo = false;
	static boolean bCampusAudio = false;
	public static boolean bFavChnls = false;
	public static boolean bOnDemand = false;
	public static boolean bIntercom = false;
	public static boolean bEnergyMgmt = false;
	
	public static int c_nNetworkTimeout = 5000;

	static boolean v_bEnableClientLogin = true;
	
	static boolean v_bProcessDB = false;
	public static long v_nDefaultPollRate = 5;
	public static long v_nCurPollRate = 5;

	static int v_nNumRecords = 0;
	static int v_nCurRecord = 0;

	public static Map mapPollMsgQueued = new HashMap();
	
	public void setSystemParams(String key, String value) {
		// Every key is ignored unless v_bProcessDB is set. The firmware and ops revision keys are
		// ignored even when it is set.
		if (v_bProcessDB == true && !key.equals("<<sys>>setFmwRev") && !key.equals("<<sys>>setOpsRev")) {
			if (key.equals("<<sys>>defineMaster")) {
				System.out.println("key: " + key + " value: " + value);
				// The defineMaster value carries "hdw" and "poll" tags. A new poll rate also
				// resets the current poll rate to match.
				v_nMasterHardwareType = ((Integer)Utilities.parseTag(3, value, "hdw",null)).intValue();
				v_nDefaultPollRate = ((Integer)Utilities.parseTag(3, value, "poll",null)).intValue();
				v_nCurPollRate = v_nDefaultPollRate;
	
			} else if (key.equals("<<sys>>setDefaultCh")) {
	
				v_nDefaultCh = Utilities.parseIntegerValue(value);
	
			} else if (key.equals("<<sys>>setNetworkTimeout")) {
				c_nNetworkTimeout = Integer.parseInt(value);
	
			//** Set Network Parameters **
			} else if (key.equals("<<sys>>setAudioCastIP")) {
				processNetParams(key,value);
				
			} else if (key.equals("<<sys>>setControlCastIP")) {
				processNetParams(key,value);				
				
			} else if (key.equals("<<sys>>setNetlinxParams")) {
				// The value holds six pipe-separated fields: NetLinx IP, TCP server port, TCP comm
				// port, STB port, G.711 flag, web timeout. A shorter value throws
				// ArrayIndexOutOfBoundsException partway through, leaving the earlier fields
				// already applied.
				String [] params = Utilities.Split(value,"|");
	
				processNetParams("<<sys>>setNetlinxIP",params[0]);
	
				v_nTCPServerPort = Integer.parseInt(params[1]);
				
				v_nTCPCommPort = Integer.parseInt(params[2]);
				// The comm port goes only to module 4, the DSP module, as setTCPClientPort.
				configModules(4, "setTCPClientPort", params[2]);
				tcpSTBPort = Integer.parseInt(params[3]);
				// The STB port goes only to module 6, svAminoComm.
				configModules(6, "setSTBPort", params[3]);
				
				// Any text other than "true", in any letter case, turns G.711 off.
				if (params[4].equalsIgnoreCase("true")) {
					v_bG711 = true;
				} else {
					v_bG711 = false;
				}
				v_nWebTimeout = Integer.parseInt(params[5]);
		
			//** Set Operation Parameters **
			} else if (key.equals("<<sys>>setOpsFeatures")) {
				bPC1 = Utilities.parseBooleanTag(value,"pc1");
				bPC2 = Utilities.parseBooleanTag(value,"pc2");
				bAuxVideo = Utilities.parseBooleanTag(value,"aux");
				bCampusVideo = Utilities.parseBooleanTag(value,"cvid");
				bCampusAudio = Utilities.parseBooleanTag(value,"caud");
				bFavChnls = Utilities.parseBooleanTag(value,"fav");
				bIntercom = Utilities.parseBooleanTag(value,"int");
				bEnergyMgmt = Utilities.parseBooleanTag(value,"eng");
				bOnDemand = Utilities.parseBooleanTag(value,"ond");
			} else if (key.equals("<<sys>>clientLogin")) {
				// Any text other than "true", in any letter case, disables client login.
				if (value.equalsIgnoreCase("true")) {
					v_bEnableClientLogin = true;
				} else {
					v_bEnableClientLogin = false;
				}
			}		
		}
	}	

	/**
	 * The classroom message goes out as "btn~msg". Nothing is sent when no client manager module
	 * is loaded.
	 */
	public static void clientMgrPassThru(int btn, String msg) {
		
		if (svClientMgrMod!= null) {
			
			svClientMgrMod.setProperty("sendToClassroom",btn + "~" + msg);
			
		}
		
	}
	
	public void passThru(byte [] buffer) {
		TeacherClient tc = null;
		SvRooms svRM = null;
		SvRooms barixBox = null;
		String mac = "";
		String licenseKey = "";
		String name = "";
		String ip = "";
		boolean bBarixFound = false;
		
		String rcvMsg = new String(buffer);
		String [] params;
		
		// Client messages are dropped here on purpose.
		if (rcvMsg.indexOf("<<clMsg>>") >= 0) {
			// External client messages are not handled here
		} else if (rcvMsg.indexOf("<<barixMsg>>") >= 0) {
			params = Utilities.Split(rcvMsg, ",");
			System.out.println("Params - 1: " + params[1] + " 2: " + params[2]);
			
			// For Barix messages, params[1] is the encoder button and params[4] is the value sent
			// on to a head-end encoder.
			int encoderBtn = Integer.parseInt(params[1]);
			System.out.println("Send Barix Msg to Encoder. Btn is: " + encoderBtn + " msg is: " + rcvMsg);
			
			//Determine if site encoder or head-end
			if (encoderBtn > 900) {
				Iterator it = mapBarix.keySet().iterator();
				while (it.hasNext()) {
					barixBox = (SvRooms)mapBarix.get(it.next());
					// The first encoder with a matching button wins. If none matches, barixBox
					// still holds the last entry visited, so bBarixFound is what gates sending.
					if (encoderBtn == barixBox.getBtn()) {
						bBarixFound = true;
						break;
					}
				}
				if (bBarixFound == true) {
					String sTCPMsg = "basic.cgi?Msg=1&nDev=11&nBtn=" + params[4]; 
					// An encoder with an empty IP is skipped silently.
					if (barixBox != null && !barixBox.getBrxIP().equals("")) {
						System.out.println("** CampusSV: Send Level Msg to Head-end Barix: " + 
							sTCPMsg + " to IP: " + barixBox.getBrxIP());
						GetURL.sendGenericIPMessage(barixBox.getBrxIP(), sTCPMsg);
					}
				}
				return;
			} else {
				int rm = 0;
				int btn = encoderBtn;

				Integer key = new Integer(btn);
				if (mapBtn.containsKey(key)) {
					debug(" Process - Msg to Classroom - " + rcvMsg);

					rm = getRmFromBtn(btn);				
					if (mapRooms.containsKey(new Integer(rm))) {
						svRM = CampusSV.getRoom(rm);				
						if (svRM != null) {
							svRM.passThru(params);
						}
					}
				} else {
					debug(" Ignore - Send to Classroom - " + rcvMsg);
				}				
			}
		} else {
			// License records are URL-decoded before being split on commas.
			if (rcvMsg.indexOf("<<db>>licenseDB") >= 0) {
				rcvMsg = Utilities.urlDecode_Msg(rcvMsg);
			}

			params = Utilities.Split(rcvMsg, ",");
			// GlobalDataReady sets the expected record count and restarts the record counter at
			// zero.
			if (params[0].equalsIgnoreCase("GlobalDataReady")) {
				v_nNumRecords = Integer.parseInt(params[1]);
				v_nCurRecord = 0;
			} else if (params[0].equalsIgnoreCase("<<mstr>>PrimaryMsg")) {
				dvSysMaster.sendCommand(
					"PROPERTY-" + params[0] + "," + params[1]);
			} else if (params[0].equalsIgnoreCase("<<mstr>>AdminTPMsg")) {
				dvSysMaster.sendCommand(
					"PROPERTY-" + params[0] + "," + params[1]);
			} else if (params[0].equalsIgnoreCase("<<db>>licenseDB")) {
				// The record is counted even when v_bProcessDB is off and the record is not
				// stored.
				v_nCurRecord++;
				if (v_bProcessDB == true) {
					//Add License Key, link with Macid

					if (params.length > 1) {
						if (params[1] != null && params[1].length() > 2) {
							// Each field has one wrapping character stripped from each end, so
							// "'AB12'" becomes "AB12". A field of two characters or fewer leaves
							// the value empty.
							mac = params[1].substring(1,params[1].length()-1);
						}
					}
					if (params.length > 2) {
						if (params[2] != null && params[2].length() > 2) {
							licenseKey = params[2].substring(1,params[2].length()-1);
						}
					}													
					if (params.length > 3) {
						if (params[3] != null && params[3].length() > 2) {
							name = params[3].substring(1,params[3].length()-1);
						}
					}
					if (params.length > 4) {
						if (params[4] != null && params[4].length() > 2) {
							ip = params[4].substring(1, params[4].length()-1);
						}
					}

					// The record is stored only when the stripped MAC has more than two
					// characters. Key, name and IP may stay empty.
					if (mac != null && mac.length() > 2) {
						License key = new License(mac, licenseKey, name, ip);
						addMacAddress(mac, key);
					}
				}
			} else {
				int rm = 0;
				// params[1] must be numeric. This parse is outside the try below, so a bad value
				// throws out of passThru.
				int btn = Integer.parseInt(params[1]);

				Integer key = new Integer(btn);
				if (mapBtn.containsKey(key)) {
					debug(" Process - Msg to Classroom - " + rcvMsg);

					rm = getRmFromBtn(btn);
					if (mapRooms.containsKey(new Integer(rm))) {
						tc = CampusSV.getTeacherClient(rm);
						svRM = CampusSV.getRoom(rm);
						try {
							if (tc != null && svRM != null) {
								// Remotebtn reads four integers from params[3] to params[6].
								// RemoteCmd and SetupCmd pass params[3] as text, with different
								// message codes. Exceptions here are caught and printed so they do
								// not leave passThru.
								if (params[2].equalsIgnoreCase("Remotebtn")){
									tc.addClassroomMsg(svRM.sIPAddress,
										1,
										Integer.parseInt(params[3]),
										Integer.parseInt(params[4]),
										Integer.parseInt(params[5]),
										Integer.parseInt(params[6]),
										false, 1, "");
								} else if(params[2].equalsIgnoreCase("LocalBtn")){
									tc.processRoomBtn(Integer.parseInt(params[3]));
								
								} else if(params[2].equalsIgnoreCase("RemoteCmd")){
									tc.addClassroomMsg(svRM.sIPAddress,
										14,
										0, 
										0, 
										0, 
										0, 
										false, 1, params[3]);
								
								} else if (params[2].equalsIgnoreCase("SetupCmd")){
									tc.addClassroomMsg(svRM.sIPAddress,
										0,
										0, 
										0, 
										0, 
										0, 
										false, 2, params[3]);								
									
								} else if(params[2].equalsIgnoreCase("LocalCmd")){
									tc.processLocalCmd(params[3], params[4]);
								}				
							} else {
								if (tc == null) {
									debug(" CampusSV - PassThru - tc is null. Rm = " + rm );
								}
								if (svRM == null) {
									debug(" CampusSV - PassThru - svRM is null. Rm = " + rm );
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					debug(" Ignore - Send to Classroom - " + rcvMsg);
				}
			}
		}
	}
	/**
	 * mod 0 sends the property to every loaded module. Any other number reaches at most one
	 * module. Modules that are null are skipped.
	 */
	public void configModules(int mod, String key, String value) {
		if ((mod == 0 || mod == 1) && svTunerMod!=null) {
			svTunerMod.setProperty(key, value);
		}
		if ((mod == 0 || mod == 2) && svCDPMod!=null) {
			svCDPMod.setProperty(key, value);
		}
		if ((mod == 0 || mod == 3) && svVideoSrcMod!=null) {
			svVideoSrcMod.setProperty(key, value);
		}
		if ((mod == 0 || mod == 4) && svDSPMod!=null) {
			svDSPMod.setProperty(key, value);
		}
		if ((mod == 0 || mod == 5) && svDebugMgrMod !=null) {
			svDebugMgrMod.setProperty(key, value);
		}					
		if ((mod == 0 || mod == 6) && svAminoComm !=null) {
			svAminoComm.setProperty(key, value);
		}
		if ((mod == 0 || mod == 8) && svDTMFMgrMod!=null) {
			svDTMFMgrMod.setProperty(key, value);
		}
		if ((mod == 0 || mod == 9) && svRMSAdapterMod!=null) {
			svRMSAdapterMod.setProperty(key, value);
		}		
		if ((mod == 0 || mod == 12) && svDigSignageMod!=null) {
			svDigSignageMod.setProperty(key, value);
		}		
		if ((mod == 0 || mod == 13) && svFileMgrMod!=null) {
			svFileMgrMod.setProperty(key, value);
		}	
		
	}
	/**
	 * Objects are disposed but the maps and lists are kept. Each collection has its own try, so a
	 * failure in one does not stop the rest. Intercom rooms are not disposed, only their local
	 * reference is dropped.
	 */
	public void cleanMemory() {
		/*
		 *	Dispose Objects
		*/
		try {
			TeacherClient tc = null;
			Iterator it = mapTeachers.keySet().iterator();
			while (it.hasNext()) {
				tc = (TeacherClient)mapTeachers.get(it.next());
				if (tc!= null) {
					tc.dispose();
					tc = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting tc clients.");
			e.printStackTrace();
		}
		try {
			SvRooms rm = null;
			Iterator it = mapRooms.keySet().iterator();
			while (it.hasNext()) {
				rm = (SvRooms)mapRooms.get(it.next());
				if (rm!= null) {
					rm.dispose();
					rm = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting unused rooms.");
			e.printStackTrace();
		}
		try {
			IntercomRoom iRm = null;
			Iterator it = mapIntercomRooms.keySet().iterator();
			while (it.hasNext()) {
				iRm = (IntercomRoom)mapIntercomRooms.get(it.next());
				if (iRm!= null) {
					iRm = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting unused intercom rooms.");
			e.printStackTrace();
		}		
		try {
			SvRooms rm = null;
			Iterator it = mapBarix.keySet().iterator();
			while (it.hasNext()) {
				rm = (SvRooms)mapBarix.get(it.next());
				if (rm!= null) {
					rm.dispose();
					rm = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting headend Barix.");
			e.printStackTrace();
		}

		try {
			SvRooms rm = null;
			Iterator it = mapSpecialBarix.keySet().iterator();
			while (it.hasNext()) {
				rm = (SvRooms)mapSpecialBarix.get(it.next());
				if (rm!= null) {
					rm.dispose();
					rm = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting headend Barix.");
			e.printStackTrace();
		}		
		try {
			SvRooms rm = null;
			Iterator it = mapDisplayHash.keySet().iterator();
			while (it.hasNext()) {
				rm = (SvRooms)mapDisplayHash.get(it.next());
				if (rm!= null) {
					rm.dispose();
					rm = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting Display Hash.");
			e.printStackTrace();
		}
		
		try {
			License key = null;
			Iterator it = mapMacAddress.keySet().iterator();
			while (it.hasNext()) {
				key = (License)mapMacAddress.get(it.next());
				if (key!= null) {
					key.dispose();
					key = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting License Key Map.");
			e.printStackTrace();
		}		
		
		try {
			Iterator it = lstIRCodes.keySet().iterator();
			while (it.hasNext()) {
				SvIRCodes irDev = (SvIRCodes)lstIRCodes.get(it.next());
				if (irDev!= null) {
					irDev.dispose();
					irDev = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting IR Codes.");
			e.printStackTrace();
		}		
		
		SvSources src = null;
		try {
			for (int i = 0; i < lstSource.size(); i++) {
				src = (SvSources)lstSource.get(i);
				if (src!= null) {
					src.dispose();
					src = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting Sources.");
			e.printStackTrace();
		}
		
										
		HotZones hz = null;
		try {
			Iterator it = hzMap.mapHotZones.keySet().iterator();
			while (it.hasNext()) {
				hz = (HotZones)hzMap.mapHotZones.get(it.next());
				if (hz!= null) {
					hz.dispose();
					hz = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting hot zones.");
			e.printStackTrace();
		}		
				
		Channels chnl = null;
		try {
			for (int i = 0; i < lstRSChannels.size(); i++) {
				chnl = (Channels)lstRSChannels.get(i);
				if (chnl!= null) {
					chnl.dispose();
					chnl = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting channels.");
			e.printStackTrace();
		}		
		
		Projectors proj = null;
		try {
			for (int i = 0; i < lstProjs.size(); i++) {
				proj = (Projectors)lstProjs.get(i);
				if (proj!= null) {
					proj.dispose();
					proj = null;
				}
			}
		} catch (Exception e) {
			debug(" Exception deleting proj types.");
			e.printStackTrace();
		}		
	}
	/**
	 * This clears every registry and counter. Call cleanMemory first: once the maps are emptied
	 * here, cleanMemory has nothing left to dispose.
	 */
	public void cleanDB(String key, String value) {
		// A fresh array of zeros replaces the master types.
		v_nMasterTypes = new int[21];

		try {
			// The loop starts at 1, so slot 0 is never disposed or cleared.
			for (int i = 1; i < dvRemoteSendMstr.length; i++) {
				if (dvRemoteSendMstr[i] != null) {
					dvRemoteSendMstr[i].dispose();
					dvRemoteSendMstr[i] = null;
				}
			}
		} catch (Exception e) {
			System.out.println(" Error deleting RemoteSendMstr");
		}

		mapTeachers.clear();
			
		mapRooms.clear();
		v_nLocalRmCount = 0;
		v_nTotalRmCount = 0;
			
		mapDisplayHash.clear();
		mapMacAddress.clear();
		mapBarix.clear();
		mapSpecialBarix.clear();
		mapRemoteAudio.clear();
	
		mapIntercomRooms.clear();
		nIntercomRmCnt = 0;
		
		mapBtn.clear(); 
		mapRoomIPAddress.clear();
	
		lstIRCodes.clear();
		lstSource.clear(); 
		v_nSrcCount = 0;
		v_nTotalSrcCount = 0;
			
		hzMap.dispose();
		v_nHotZoneCount = 0; 

		mapUsers.clear();
		nUserCnt = 0;
	
		lstRSChannels.clear(); 
		nChannelCnt = 0;
	
		lstProjs.clear();
    	nProjCnt = 0;
    	
    	mapPollMsgQueued.clear();
    	
		// The key and value reach SystemCfg only after everything above is reset.
		SystemCfg.setProperty(key, value);
	}
}
