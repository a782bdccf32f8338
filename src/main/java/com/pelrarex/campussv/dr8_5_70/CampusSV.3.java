package com.pelrarex.campussv.dr8_5_70;
import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.siteConfig.dr8_5_70.SystemCfg;
import com.pelrarex.campussv.structures.dr8_5_70.HotZoneMap;
import com.pelrarex.campussv.structures.dr8_5_70.HotZones;
import com.pelrarex.campussv.structures.dr8_5_70.MS200Custom;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives keyed configuration records and device events for the campus system. All configuration
 * state is static, so every instance shares it.
 */
public class CampusSV extends Utility 
	implements IButtonListener, IDataListener, ILevelListener, 
			IRoomStatusListener, IControlListener, IChannelListener, IModuleCommListener 
{
	public Utility svDTMFMgrMod	= null;	
	/**
	 * Rooms are keyed by Integer room number. Barix boxes are keyed by IP address string.
	 */
	public static Map mapRooms 		= new HashMap();
	public static Map mapBarix		= new HashMap(); 
	public static Map mapSpecialBarix;
	public static HotZoneMap hzMap = new HotZoneMap();
		
	// User data
	private static Map mapUsers = new HashMap();
	static int nUserCnt = 0;
	
	// Network details
    public static int v_nSysNumber 		= 0;
    /**
     * Subtracting this from v_nSysNumber gives this master's position among the masters.
     */
    public static int v_nPrimaryMaster 	= 0;
    public static int v_nHotZoneCount   = 0;
    
    public static String v_strNetlinx_IP = "";
    public static String sRmMstr_IP		= "";
	public static int v_nRmMstr_IP1 = 0;
	public static int v_nRmMstr_IP2 = 0;
	public static int v_nRmMstr_IP3 = 0;
	public static int v_nRmMstr_IP4 = 0;
	public static int v_nNetlnx_IP1 = 0;
	public static int v_nNetlnx_IP2 = 0;
	public static int v_nNetlnx_IP3 = 0;
	public static int v_nNetlnx_IP4 = 0;
	
	public static String v_strAudioCast_IP = "";
	public static int v_nAudioCast_IP1 = 0;
	public static int v_nAudioCast_IP2 = 0;
	public static int v_nAudioCast_IP3 = 0;
	public static int v_nAudioCast_IP4 = 0;
	
	/**
	 * Control broadcast settings are held per net, for nets 0 to 19. The same index is used in all
	 * six arrays.
	 */
	public static String[] v_strControlCast_IP = new String[20];
	public static int[] v_nCtlCast_IP1 = new int[20];
	public static int[] v_nCtlCast_IP2 = new int[20];
	public static int[] v_nCtlCast_IP3 = new int[20];
	public static int[] v_nCtlCast_IP4 = new int[20];
	public static int[] v_nControlPort = new int[20];
	
	// Database status
	static boolean v_bProcessDB = false;
	static int v_nCurRecord = 0;
	
	/******************************************
	 * createNetlinxDev
	 * @param netID
	 * @param iDatal
	 * @param iBtnl
	 * @param iChanl
	 * @param iLvll
	 * @param bVirtual
	 * 
	 * Creates a NetLinx device for the given D:P:S and
	 * attaches the listeners that are not null
	 ******************************************/
	private NetLinxDevice createNetlinxDev(String netID, IDataListener iDatal, IButtonListener iBtnl, IChannelListener iChanl, ILevelListener iLvll, boolean bVirtual) {
		NetLinxDevice dev = new NetLinxDevice(new DPS(netID), bVirtual);
		
		// Attach the given listeners
		
		if(iBtnl != null)
			dev.addButtonListener (iBtnl);		
		
		// Any null listener is skipped, so callers pass null for the events they do not need.
		if(iChanl != null)
			dev.addChannelListener(iChanl);
		
		if(iLvll != null)
			dev.addLevelListener(iLvll);
	
		if(iDatal != null)
			dev.addDataListener(iDatal);
		
		// All listeners are attached before the device is announced and initialised, so they are
		// in place for its first events.
		dev.notifyOnline();
		dev.initialize();

		return dev;
	}
	
	/******************************************
	 * processNetParams
	 * @param String strAddress
	 * @param String msg
	 ******************************************/
	public void processNetParams(String strAddress, String msg) {
		
		System.out.println("Process Net Params. Key is: " + strAddress + " Value is: " + msg);
		
		// Network settings are ignored until database processing has been enabled.
		if(!v_bProcessDB)
			return;
		
		if(strAddress.equals("<<sys>>setNetlinxIP")) {
			v_strNetlinx_IP = msg;
			debug("Set Netlinx IP = " + msg);
			v_nRmMstr_IP1 = Utilities.getIPNibble(sRmMstr_IP, 1);
		    v_nRmMstr_IP2 = Utilities.getIPNibble(sRmMstr_IP, 2);
		    v_nRmMstr_IP3 = Utilities.getIPNibble(sRmMstr_IP, 3);
		    v_nRmMstr_IP4 = Utilities.getIPNibble(sRmMstr_IP, 4);
		    
		    // An empty IP leaves the earlier nibbles in place rather than zeroing them.
		    if(v_strNetlinx_IP.length() > 0) {
			    v_nNetlnx_IP1 = Utilities.getIPNibble(v_strNetlinx_IP, 1);
			    v_nNetlnx_IP2 = Utilities.getIPNibble(v_strNetlinx_IP, 2);
			    v_nNetlnx_IP3 = Utilities.getIPNibble(v_strNetlinx_IP, 3);
			    v_nNetlnx_IP4 = Utilities.getIPNibble(v_strNetlinx_IP, 4);
		    }
		}else if(strAddress.equals("<<sys>>setAudioCastIP")) {
			v_strAudioCast_IP = msg;
			debug("Set Audio Broadcast IP = " + msg);
		
			// An empty IP leaves the earlier nibbles in place.
			if(v_strAudioCast_IP.length() > 0) {
				v_nAudioCast_IP1 = Utilities.getIPNibble(v_strAudioCast_IP, 1);
			    v_nAudioCast_IP2 = Utilities.getIPNibble(v_strAudioCast_IP, 2);
			    v_nAudioCast_IP3 = Utilities.getIPNibble(v_strAudioCast_IP, 3);
			    v_nAudioCast_IP4 = Utilities.getIPNibble(v_strAudioCast_IP, 4);
			}
		
		}else if(strAddress.equals("<<sys>>setControlCastIP")) {
			int net = Utilities.parseIntegerTag(msg, "net");
			
			// net indexes the 20-entry control broadcast arrays. An out-of-range net returns
			// before any of them is written.
			if(net < 0 || net >= v_strControlCast_IP.length) {
				System.out.println("Control Broadcast net out of range: " + net);
				return;
			}
			
			v_strControlCast_IP[net] = Utilities.parseStringTag(msg, "ip");
			v_nControlPort[net] = Utilities.parseIntegerTag(msg, "prt");
			
			System.out.println("Set Control Broadcast IP = " + 
					v_strControlCast_IP[net] +
					" Port is: " + v_nControlPort[net]);
		
			// An empty ip keeps the previous nibbles, while the port above has already been
			// overwritten.
			if(v_strControlCast_IP[net].length() > 0) {
				v_nCtlCast_IP1[net] = Utilities.getIPNibble(v_strControlCast_IP[net], 1);
			    v_nCtlCast_IP2[net] = Utilities.getIPNibble(v_strControlCast_IP[net], 2);
			    v_nCtlCast_IP3[net] = Utilities.getIPNibble(v_strControlCast_IP[net], 3);
			    v_nCtlCast_IP4[net] = Utilities.getIPNibble(v_strControlCast_IP[net], 4);
			}
		}
	}
	
    /******************************************
	 * setDatabaseParams
	 * @param String strAddress
	 * @param String msg
	 * 
	 * Parse the database requests
	 ******************************************/
	public void setDatabaseParams(String strAddress, String msg) {
	
		// Database records are ignored until database processing has been enabled. Records
		// arriving earlier are dropped, not queued.
		if(!v_bProcessDB)
			return;
		
		if(strAddress.equals("<<db>>addUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			// The count rises once per add request, before addUser runs.
			nUserCnt++;
					
			addUser(Utilities.parseStringTag(msg, "name"), Utilities.parseStringTag(msg, "pwd"));
		
		}else if(strAddress.equals("<<db>>defineUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			
			System.out.println("DefineUser: Key = " + strAddress + " value = " + msg);
			
			nUserCnt++;
			
			addUser(Utilities.parseStringTag(msg, "name"), Utilities.parseStringTag(msg, "pwd"));
		
		}else if(strAddress.equals("<<db>>deleteUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			// The decoded message is the bare user name, not a tagged record.
			if(mapUsers.containsKey(msg)) {
				removeUser(msg);
			}
			
		}else if(strAddress.equals("<<db>>changeUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			
			String prevName = Utilities.parseStringTag(msg, "prev");
			String curName = Utilities.parseStringTag(msg, "cur");
			
			debug(" Change User from: " + prevName + " to: " + curName);
			
			// A rename copies the old password to the new name before dropping the old entry. The
			// password must be read while prevName still exists.
			if(mapUsers.containsKey(prevName)) {
				addUser(curName, getUserPwd(prevName));
				removeUser(prevName);
			
			}else{
				// Renaming an unknown user creates the new name with an empty password and counts
				// it as a new user.
				nUserCnt++;
				addUser(curName, "");
			}
		
		}else if(strAddress.equals("<<db>>changePwd")) {
			
			msg = Utilities.urlDecode_Msg(msg);
			String name = Utilities.parseStringTag(msg, "name");
			String pwd = Utilities.parseStringTag(msg, "pwd");
			
			debug(" Change User pwd for user: " + name);
			
			// For a known user only the password is replaced and the user count is unchanged.
			if(mapUsers.containsKey(name)) {
				mapUsers.put(name, pwd);
			
			}else{
				nUserCnt++;
				addUser(name, pwd);
			}
			
		}else if(strAddress.equals("<<db>>defineProj")) {			
			System.out.println("DefineProj: Key = " + strAddress + " value = " + msg);
			defineProjTypes(msg);
			
		}else if(strAddress.equals("<<db>>defineMusicSource")) {			
			System.out.println("DefineMusicSrc: Key = " + strAddress + " value = " + msg);
			configModules(1, strAddress, msg);
			configModules(2, strAddress, msg);
			
		}else if(strAddress.equals("<<db>>hotZoneDef")) {
			String name = (String)Utilities.parseTag(1, msg, "nm", null);
			int btn = ((Integer)Utilities.parseTag(3, msg, "btn", null)).intValue();
			HotZones hz = new HotZones(btn, name);
			// Hot zones are keyed by arrival order 0, 1, 2 and so on. v_nHotZoneCount always holds
			// the next free key.
			hzMap.addObject(new Integer(v_nHotZoneCount), hz);
			v_nHotZoneCount++;
		
		}else if(strAddress.equals("<<db>>addSpecialBarix")) {
			int mstr = Utilities.parseIntegerTag(msg, "mstr");
				
			SvRooms barixBox = new SvRooms();
			barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
			String barixKey = barixBox.sIPAddress;
			System.out.println("Add special barix box. IP is: " + barixBox.sIPAddress);
			barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
			barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
			// Here the subnet goes into nSubnet and nParam1 is forced to 0. The sysParamsDB
			// records below put the subnet in nParam1 instead.
			barixBox.nSubnet =  Utilities.parseIntegerTag(msg, "sNet");
			barixBox.nParam1 = 0;
			barixBox.nParam2 =  Utilities.parseIntegerTag(msg, "port");
			barixBox.nMicGain =  Utilities.parseIntegerTag(msg, "micGn");
			barixBox.nA2DGain = Utilities.parseIntegerTag(msg, "a2dGn");
			barixBox.name = Utilities.parseStringTag(msg, "nm");
			barixBox.nLine = Utilities.parseIntegerTag(msg, "line");
			barixBox.nTrig = Utilities.parseIntegerTag(msg, "trig");
			barixBox.nFbk = Utilities.parseIntegerTag(msg, "fbk");
			
			// mstr counts masters from 1 starting at the primary master. With primary 10 and this
			// system 12, only boxes with mstr 3 are stored and registered here.
			if(mstr == (v_nSysNumber - v_nPrimaryMaster + 1)) {
				// A known IP has its entry replaced in place. Only a new IP goes through
				// addBarixBox.
				if(mapBarix.containsKey(barixKey)) {
					mapBarix.put(barixKey, barixBox);
					
				}else{
					addBarixBox(barixKey, barixBox);
				}
				System.out.println("Add Barix Box: " + barixBox.getName());
				
				// App 1 registers as RMS type 9, as encoder records do. Apps 2 to 4 register as
				// type 10, as decoder and player records do. Any other app value is stored but not
				// registered.
				switch(barixBox.nCfg) {
					case 1:		
						SvRMSControls.registerRMSDevice(9, barixBox.sIPAddress, barixBox.name, barixBox);
						break;
						
					case 2:
					case 3:
					case 4:
						SvRMSControls.registerRMSDevice(10, barixBox.sIPAddress, barixBox.name, barixBox);
						break;
						
					default:	
						break;
				}
			}
			
			// The special list is kept only on the primary master, and it takes every box whatever
			// its mstr.
			if(v_nSysNumber == v_nPrimaryMaster) {
				if(mapSpecialBarix.containsKey(barixKey)) {
					mapSpecialBarix.put(barixKey, barixBox);
				
				}else{
					addSpecialBarixBox(barixKey, barixBox);
				}
			}
		
		}else if(strAddress.equalsIgnoreCase("<<db>>sysParamsDB")) {		
			// Records carrying sysRooms or avn data are skipped as a whole. Only device records
			// below are taken from this table.
			if((msg.indexOf("<sysRooms>") < 0) &&
				(msg.indexOf("<avn>") < 0)) 
			{
				// The tags are tested in this order and the first match wins, so a record holding
				// more than one device tag is handled by the earliest branch.
				if(msg.indexOf("<barixEnc>") >= 0) {
					SvRooms barixBox = new SvRooms();
					barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
					barixBox.name = Utilities.parseStringTag(msg, "nm");
					int mstr = Utilities.parseIntegerTag(msg, "mstr");
					
					barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
					barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
					barixBox.nParam1 =  Utilities.parseIntegerTag(msg, "subnet");
					barixBox.nParam2 =  Utilities.parseIntegerTag(msg, "port");
					barixBox.nMicGain =  Utilities.parseIntegerTag(msg, "micGain");
					barixBox.nA2DGain = Utilities.parseIntegerTag(msg, "adGain");
					barixBox.nTrig = Utilities.parseIntegerTag(msg, "trig");
					barixBox.nFbk = Utilities.parseIntegerTag(msg, "fbk");
					
					if(mstr == (v_nSysNumber - v_nPrimaryMaster + 1)) {
						String barixKey = barixBox.sIPAddress;	
						if(mapBarix.containsKey(barixKey)) {
							mapBarix.put(barixKey, barixBox);
						}else{
							addBarixBox(barixKey, barixBox);
						}
						SvRMSControls.registerRMSDevice(9, barixBox.sIPAddress, barixBox.name, barixBox);
					}
				
				}else if(msg.indexOf("<barixDec>") >= 0) {
					SvRooms barixBox = new SvRooms();
					barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
					barixBox.name = Utilities.parseStringTag(msg, "nm");
					int mstr = Utilities.parseIntegerTag(msg, "mstr");
				
					barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
					barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
					barixBox.nParam1 =  Utilities.parseIntegerTag(msg, "subnet");
					barixBox.nA2DGain = Utilities.parseIntegerTag(msg, "adGain");
					
					if(mstr == (v_nSysNumber - v_nPrimaryMaster + 1)) {
						String barixKey = barixBox.sIPAddress;	
						if(mapBarix.containsKey(barixKey)) {
							mapBarix.put(barixKey, barixBox);
						}else{
							addBarixBox(barixKey, barixBox);
						}
						SvRMSControls.registerRMSDevice(10, barixBox.sIPAddress, barixBox.name, barixBox);
					}
					
				}else if(msg.indexOf("<mp3Player>") >= 0) {
					SvRooms barixBox = new SvRooms();
					barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
					barixBox.name = Utilities.parseStringTag(msg, "nm");
					int mstr = Utilities.parseIntegerTag(msg, "mstr");
				
					barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
					barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
					barixBox.nA2DGain = Utilities.parseIntegerTag(msg, "adGain");
					
					if(mstr == (v_nSysNumber - v_nPrimaryMaster + 1)) {
						String barixKey = barixBox.sIPAddress;	
						if(mapBarix.containsKey(barixKey)) {
							mapBarix.put(barixKey, barixBox);
						}else{
							addBarixBox(barixKey, barixBox);
						}
						SvRMSControls.registerRMSDevice(10, barixBox.sIPAddress, barixBox.name, barixBox);
					}
					
				}else if(msg.indexOf("<voicePlayer>") >= 0) {
					SvRooms barixBox = new SvRooms();
					barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
					barixBox.name = Utilities.parseStringTag(msg, "nm");
					int mstr = Utilities.parseIntegerTag(msg, "mstr");
				
					barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
					barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
					barixBox.nA2DGain = Utilities.parseIntegerTag(msg, "adGain");			
					
					if(mstr == (v_nSysNumber - v_nPrimaryMaster + 1)) {
						String barixKey = barixBox.sIPAddress;	
						if(mapBarix.containsKey(barixKey)) {
							mapBarix.put(barixKey, barixBox);
						}else{
							addBarixBox(barixKey, barixBox);
						}
						SvRMSControls.registerRMSDevice(10, barixBox.sIPAddress, barixBox.name, barixBox);
					}
					
				}else if(msg.indexOf("<barixApp>") >= 0) {
					SvRooms barixBox = new SvRooms();
					barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
					barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
					barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
					
					String barixKey = barixBox.sIPAddress;	
					if(mapBarix.containsKey(barixKey)) {
						mapBarix.put(barixKey, barixBox);
					
					}else{
						addBarixBox(barixKey, barixBox);
					}
				}
			}
					
		}else if(strAddress.equalsIgnoreCase("<<db>>zoneMapDB")) {
			// The record counter advances for every record of these tables, including those
			// without the expected tag.
			v_nCurRecord++;
			if(msg.indexOf("<rm>") >= 0) {
				defineClassroom(msg);
				
				if(svDTMFMgrMod != null) {
					svDTMFMgrMod.setProperty(strAddress, msg);
				}
			}
			
			
		}else if(strAddress.equalsIgnoreCase("<<db>>roomsDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<rm>") >= 0) {
				parseRoomParams(msg);
				
				if(svDTMFMgrMod != null) {
					svDTMFMgrMod.setProperty(strAddress, msg);
				}
			}
					
		}else if(strAddress.equalsIgnoreCase("<<db>>srcDefinesDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<videoSrc>") >= 0) {
				configModules(3, strAddress, msg);
				defineVideoSource(msg);
				
			}else if(msg.indexOf("<musicSrc>") >= 0) {
				configModules(1, strAddress, msg);
				configModules(2, strAddress, msg);

			}else if(msg.indexOf("<remoteSrc>") >= 0) {
				// Add remote source
				String name = Utilities.parseStringTag(msg, "ip");
			    // The ip tag is used as the remote source name.
			    int port = Utilities.parseIntegerTag(msg, "prt");
			    addRemoteSource(port, name);
			}
			
		}else if(strAddress.equalsIgnoreCase("<<db>>channelsDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<chnl>") >= 0) {
				defineFavChnl(msg);
			}
					
		}else if(strAddress.equalsIgnoreCase("<<db>>irMapDB")) {
			v_nCurRecord++;
			getIRMap(msg);
			
		}else if(strAddress.equalsIgnoreCase("<<db>>irDevDB")) {
			v_nCurRecord++;
			configVideoSrcs(msg);
			
		}else if(strAddress.equalsIgnoreCase("<<db>>audioLevelsDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<rm>") >= 0) {
				parseAudioParams(msg);
			}
			
		}else if(strAddress.equalsIgnoreCase("<<db>>projTypesDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<mdl>") >= 0) {
				defineProjTypes(msg);
			}
			
		}else if(strAddress.equalsIgnoreCase("<<db>>roomTypesDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<rmType>") >= 0) {	
				SystemCfg.setRoomParams(msg);
			}
					
		}else if(strAddress.equalsIgnoreCase("<<db>>userDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<user>") >= 0) {	
				defineUser(msg);
			}
		}
		
		else if(strAddress.equalsIgnoreCase("<<db>>licenseDB")) {
			v_nCurRecord++;
		}else if(strAddress.equalsIgnoreCase("<<db>>resourcesDB")) {
			v_nCurRecord++;
		}else if(strAddress.equalsIgnoreCase("<<db>>customDB")) {
			v_nCurRecord++;
			int btn = 0;
			
	    	// zneBtn takes precedence over btn when both are present.
	    	if(msg.indexOf("custom") >= 0) {
	    		if(msg.indexOf("zneBtn") >= 0)
	    			btn = Utilities.parseIntegerTag(msg, "zneBtn");
	    		else
	    			btn = Utilities.parseIntegerTag(msg, "btn");
	    		
	    		int rm = getRmFromBtn(btn);
	    		
				// Buttons that map to no known room are ignored.
				if(mapRooms.containsKey(new Integer(rm))) {
		    		SvRooms svRM = getRoom(rm);
		    		
		    		int customTag = Utilities.parseIntegerTag(msg, "custom");
		    		// custom is a set of bit flags. It is first recorded with no object, and bit
		    		// 0x01 then replaces that with an MS200Custom for the dome IP and
		    		// re-initialises the room. For example, custom 3 gets the MS200Custom and
		    		// custom 2 does not.
		    		if(customTag != 0) {
		    			svRM.addCustom(customTag, null);
		    			
		    			if((customTag & 0x01) == 0x01) {
		    				String ip = Utilities.parseStringTag(msg, "dome");
		    				MS200Custom custom = new MS200Custom(ip);
		    				svRM.addCustom(customTag, custom);
		    				svRM.init();
		    			}
		    		}
		    	}
	    	}
		}
    }
}
