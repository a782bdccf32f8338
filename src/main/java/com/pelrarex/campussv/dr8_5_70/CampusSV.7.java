package com.pelrarex.campussv.dr8_5_70;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.structures.dr8_5_70.IntercomRoom;
import com.pelrarex.campussv.structures.dr8_5_70.License;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Central module: it keeps the static lookup tables for rooms, buttons, licenses, users, channels,
 * projectors, sources and IR lists, and sends room status either to the primary master or to the
 * local display cache.
 */
public class CampusSV extends Utility implements IButtonListener, IDataListener, ILevelListener, IRoomStatusListener, IControlListener, IChannelListener, IModuleCommListener 
{
    public static Utility svAminoComm = null;

	static NetLinxDevice dvPollingSend1 = null;

	public static BarixComm projPolling = null;

	public static Map mapTeachers = new HashMap();

	public static Map mapRooms = new HashMap();
	/**
	 * mapMacAddress, mapDisplayHash, mapSpecialBarix and mapRemoteAudio start null and must be
	 * assigned before first use.
	 */
	public static Map mapMacAddress;
	public static Map mapRoomIPAddress = new HashMap();
	public static Map mapBarix = new HashMap();
	public static Map mapBtn = new HashMap();
	public static Map mapDisplayHash;
	public static Map mapSpecialBarix;
	public static Map mapRemoteAudio;
    public static Map lstIRCodes = new HashMap();
    
	public static ArrayList lstSource = new ArrayList();
	
	private static Map mapUsers = new HashMap();

	private static ArrayList lstRSChannels = new ArrayList();
	private static ArrayList lstProjs = new ArrayList();
	private static Map mapIntercomRooms = new HashMap();
    public static int v_nTotalSysRmCount = 0;
	public static int v_nSysNumber       = 0;
	public static int v_nPrimaryMaster   = 0;
	static         int v_nRmOffset       = 0;

// Status changes are forwarded to the primary master, or stored locally when this system is the primary.
public void handleStatusChange(int rm, int param, int value)
{
	SvRooms svRM = getRoom(rm);
	String msg1 = "";

	switch (param)
	{
		case 1:
			// The forwarded fragment carries the room's current field, while the local path below
			// stores the value argument.
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<vol>").append(svRM.nCurVol).append("</vol>").toString();
			// Only the primary master stores updates itself. Every other system forwards the
			// fragment as PROPERTY-processStatusChange, and the break skips the local store.
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 2:
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<pwr>").append(svRM.bPwrState).append("</pwr>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 3:
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<inp>").append(svRM.nCurInp).append("</inp>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 4:
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<lmp>").append(svRM.nLampHrs).append("</lmp>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 5:
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<flt>").append(svRM.nFilterLife).append("</flt>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 6:
		case 91:
		case 92:
		// These parameters are dropped on purpose: nothing is forwarded, stored or alarmed.
		case 93:
			break;
		case 98:
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<nm>").append(svRM.name).append("</nm>").append("<sts>").append("true").append("</sts>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
			}
			else
			{
				storeRemoteUpdates(rm, param, 0, msg1);
			}
			// Parameter 98 always sets the room error to 1. An alarm with code 0 is raised only
			// when this differs from the prior error, so a repeat does not alarm twice.
			svRM.nRmErr = 1;
			if (svRM.nRmErr != svRM.nRmPriorErr)
			{
				handleRoomAlarm(rm, 0, svRM);
				svRM.nRmPriorErr = svRM.nRmErr;
			}
			// Addresses that start with "0.0." are skipped, and a null address is checked first.
			if (svRM.sIPAddress != null && svRM.sIPAddress.indexOf("0.0.") != 0)
			{
				SvRMSControls.updateRMSDevice(1, svRM.sIPAddress, 99, true, "", 0);
			}
			break;
		case 99:
		{
			msg1 = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>99</param>").append("<sts>").append(svRM.bOnline2).append("</sts>").append("<err>").append(svRM.nProjErr).append("</err>").append("<pwr>").append(svRM.bPwrState).append("</pwr>").append("<disp>").append(svRM.bDispPwrState).append("</disp>").append("<vol>").append(svRM.nCurVol).append("</vol>").append("<inp>").append(svRM.nCurInp).append("</inp>").append("<lmp>").append(svRM.nLampHrs).append("</lmp>").append("<flt>").append(svRM.nFilterLife).append("</flt>").append("<src>").append(svRM.nCurSrc).append("</src>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(msg1).toString());
			}
			else
			{
				storeRemoteUpdates(rm, param, 0, msg1);
			}
			int rmErr = 0;
			// Only projector errors above 1 on an online room count as faults. Errors 0 and 1 fall
			// through to the cleared state below.
			if (svRM.nProjErr > 1 && svRM.bOnline2)
			{
				// Map the projector error to the room alarm code
				switch (svRM.nProjErr)
				{
					case 2:
						rmErr = 1;
						break;
					case 3:
						rmErr = 7;
						break;
					case 4:
						rmErr = 6;
						break;
					// Errors not listed, such as 5, raise the alarm with code 0.
					default:
						break;
				}
				// The raw projector error is stored here, not the mapped alarm code, so the change
				// test compares projector errors. For example, a repeat of error 3 raises no
				// second alarm with code 7.
				svRM.nRmErr = svRM.nProjErr;
				System.out.println(new StringBuffer(" *****  Room Error. Cur Err = ").append(svRM.nProjErr).append(" Prior Err = ").append(svRM.nRmPriorErr).toString());
				if (svRM.nRmErr != svRM.nRmPriorErr)
				{
					handleRoomAlarm(rm, rmErr, svRM);
					svRM.nRmPriorErr = svRM.nRmErr;
				}
			}
			else if (svRM.bOnline2)
			{
				svRM.nRmErr = 1;
				if (svRM.nRmErr != svRM.nRmPriorErr)
				{
					handleRoomAlarm(rm, 0, svRM);
					svRM.nRmPriorErr = svRM.nRmErr;
				}
			}
			if (svRM.sIPAddress != null && svRM.sIPAddress.indexOf("0.0.") != 0)
			{
				if (svRM.bOnline2)
				{
					// Error 1 or less pushes full status to devices 2 and 3. Error 2 marks only
					// device 3 down, error 3 marks both down, and higher errors leave them
					// unchanged.
					if (svRM.nProjErr <= 1)
					{
						SvRMSControls.updateRMSDevice(2, svRM.sIPAddress, 99, true, "", 0);
						SvRMSControls.updateRMSDevice(3, svRM.sIPAddress, 99, true, "", 0);
						SvRMSControls.updateRMSDevice(3, svRM.sIPAddress, 1, svRM.bPwrState, "", 0);
						SvRMSControls.updateRMSDevice(2, svRM.sIPAddress, 3, true, "", svRM.getInput());
						SvRMSControls.updateRMSDevice(3, svRM.sIPAddress, 2, false, "", svRM.nLampHrs);
					}
					else if (svRM.nProjErr == 2)
					{
						SvRMSControls.updateRMSDevice(3, svRM.sIPAddress, 99, false, "", 0);
					}
					else if (svRM.nProjErr == 3)
					{
						SvRMSControls.updateRMSDevice(2, svRM.sIPAddress, 99, false, "", 0);
						SvRMSControls.updateRMSDevice(3, svRM.sIPAddress, 99, false, "", 0);
					}
				}
				// Device 1 always receives the online flag, even when the room is offline.
				SvRMSControls.updateRMSDevice(1, svRM.sIPAddress, 99, svRM.bOnline2, "", 0);
			}
			break;
		}
		default:
			debug(new StringBuffer("Unhandled parameter change. Rm Btn = ").append(svRM.nBtn).append(". Value = ").append(value).toString());
			break;
	}
}

/**
 * The status argument must not be null. An empty string means a single-parameter update taken from
 * val, and any other text is a full status fragment.
 */
public void storeRemoteUpdates(int rm, int param, int val, String status)
{
	Integer id = new Integer(rm);
	SvRooms displayRoom;

	// The cached display copy wins over the live room. If neither exists, getRoom supplies a blank
	// room, which is then cached.
	if (mapDisplayHash.containsKey(id))
	{
		displayRoom = (SvRooms) mapDisplayHash.get(id);
	}
	else
	{
		displayRoom = getRoom(rm);
	}

	if (status.length() > 0)
	{
		// Full status message: update every tag that is present
		if (status.indexOf("sts") != -1)
		{
			displayRoom.bOnline2 = Utilities.parseBooleanTag(status, "sts");
		}
		if (status.indexOf("pwr") != -1)
		{
			displayRoom.bPwrState = Utilities.parseBooleanTag(status, "pwr");
			if (displayRoom.bPwrState)
			{
				// The numeric mirror follows the boolean: 1 for on, 0 for off.
				displayRoom.nProjPwr = 1;
			}
			else
			{
				displayRoom.nProjPwr = 0;
			}
		}
		if (status.indexOf("disp") != -1)
		{
			displayRoom.bDispPwrState = Utilities.parseBooleanTag(status, "disp");
			if (displayRoom.bDispPwrState)
			{
				displayRoom.nDispPwr = 1;
			}
			else
			{
				displayRoom.nDispPwr = 0;
			}
		}
		if (status.indexOf("err") != -1)
		{
			displayRoom.nProjErr = Utilities.parseIntegerTag(status, "err");
		}
		if (status.indexOf("inp") != -1)
		{
			displayRoom.nCurInp = Utilities.parseIntegerTag(status, "inp");
		}
		if (status.indexOf("vol") != -1)
		{
			displayRoom.nCurVol = Utilities.parseIntegerTag(status, "vol");
		}
		if (status.indexOf("lmp") != -1)
		{
			displayRoom.nLampHrs = Utilities.parseIntegerTag(status, "lmp");
		}
		if (status.indexOf("flt") != -1)
		{
			displayRoom.nFilterLife = Utilities.parseIntegerTag(status, "flt");
		}
		if (status.indexOf("src") != -1)
		{
			displayRoom.nCurSrc = Utilities.parseIntegerTag(status, "src");
		}
		mapDisplayHash.put(id, displayRoom);
		// Only rooms above v_nRmOffset, up to offset + 14, are redrawn. Rooms numbered past the
		// system's total are drawn as offline.
		if (rm > v_nRmOffset && rm <= v_nRmOffset + 14)
		{
			if (rm <= v_nTotalSysRmCount)
			{
				projPolling.displayOnlineStatus(rm);
			}
			else
			{
				projPolling.displayOfflineStatus(rm);
			}
		}
	}
	else
	{
		// Single parameter update
		switch (param)
		{
			case 1:
				displayRoom.nCurVol = val;
				break;
			case 2:
			{
				boolean bPwr = false;
				// Only 1 means on, and any other value is off. nProjPwr keeps the raw value.
				if (val == 1)
				{
					bPwr = true;
				}
				else
				{
					bPwr = false;
				}
				displayRoom.bPwrState = bPwr;
				displayRoom.nProjPwr = val;
				break;
			}
			case 3:
				displayRoom.nCurInp = val;
				break;
			case 4:
				displayRoom.nLampHrs = val;
				break;
			case 5:
				displayRoom.nFilterLife = val;
				break;
			// Unknown parameters change nothing, but the room is still re-cached and redrawn.
			default:
				break;
		}
		mapDisplayHash.put(id, displayRoom);
		// This branch also accepts rm equal to v_nRmOffset.
		if (rm >= v_nRmOffset && rm <= v_nRmOffset + 14)
		{
			if (rm <= v_nTotalSysRmCount)
			{
				projPolling.displayOnlineStatus(rm);
			}
			else
			{
				projPolling.displayOfflineStatus(rm);
			}
		}
	}
}
 
private void addRoomToMap(int rm, SvRooms svRM)
{
	try
	{
		Integer id = new Integer(rm);
		mapRooms.put(id, svRM);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}

}

/**
 * An unknown room yields the button of a blank room.
 */
public static int getRoomBtn(int rm)
{
	return getRoom(rm).nBtn;
}

/**
 * This never returns null. An unknown room, or a failed lookup, gives a new blank SvRooms that is
 * not added to mapRooms.
 */
public static SvRooms getRoom(int rm)
{
	try
	{
		Integer id = new Integer(rm);
		if (mapRooms.containsKey(id))
		{
		    SvRooms svRM = (SvRooms) mapRooms.get(id);
			return svRM;
		}
		else
		{
		    return new SvRooms();
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return new SvRooms();
	}

}

public static boolean checkRoom(int rm)
{
	try
	{
		Integer id = new Integer(rm);
		if (!mapRooms.containsKey(id))
		{
		return false;
		}
		else
		{
		return true;
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return false;
	} 
}

public static int getRoomCount()
{
	return mapRooms.size();
}

public static void sendCurCh(int rm, int ch)
{
	// An out-of-range channel gives a blank Channels from getRSChannel.
	String url = getRSChannel(ch).getURL(); 	
	
	Utilities.debug(Utilities.errFlg, new StringBuffer(" Send URL to Amino: ").append(url).toString());
	
	try
	{
		sendCurCh(rm, url);
	} 
	catch (Exception e) 
	{
		System.out.println(" Got error in sendCurCh (2).");
		e.printStackTrace();
	}
}

public static void sendCurCh(int rm, String url)
{
	SvRooms svRM = getRoom(rm);

	try
	{
		if (svAminoComm != null)
		{
			// The set-top box address and the URL are joined with "|".
			svAminoComm.setProperty("setCurURL", new StringBuffer().append(svRM.sSTBIPAddress).append("|").append(url).toString());
		}
		
		// A status change is raised only when the URL differs from the last one sent. The last URL
		// is stored first.
		if (!svRM.getLastURL().equals(url))
		{
			svRM.setLastURL(url);
			handleAminoStatusChange(svRM.sSTBIPAddress, false, url);
		}
		
	} 
	catch (Exception e) 
	{
		System.out.println(" Got error in sendCurCh (2).");
		e.printStackTrace();
	}
}

private void addBtn(int vpbtn, int rm)
{
	try
	{
		Integer id = new Integer(vpbtn);
		mapBtn.put(id, new Integer(rm));
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}

}

/**
 * Integer.MIN_VALUE is the not-found value, both here and in getRmFromIPAddress.
 */
public static int getRmFromBtn(int vpbtn)
{
	try
	{
		Integer id = new Integer(vpbtn);
		if (!mapBtn.containsKey(id))
		{
			return Integer.MIN_VALUE;
		}
		else
		{
			return ((Integer) mapBtn.get(id)).intValue();
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return Integer.MIN_VALUE;
	}

}

public static void addRoomByIPAddress(String ip, int rm)
{
	Integer id = new Integer(rm);
	try
	{
		mapRoomIPAddress.put(ip, id);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}

}

public static int getRmFromIPAddress(String ip)
{
	try
	{
		if (mapRoomIPAddress.containsKey(ip))
		{
			return ((Integer) mapRoomIPAddress.get(ip)).intValue();
		}
		else
		{
			return Integer.MIN_VALUE;
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return Integer.MIN_VALUE;
	}

}

/**
 * An existing entry keeps its License object. Its key is replaced only by a non-empty key, while
 * IP and name are always replaced.
 */
public static void addMacAddress(String mac, License svl)
{
	try
	{
		if (mapMacAddress.containsKey(mac))
		{
			License fru = (License) mapMacAddress.get(mac);
			if (svl.getKey() != null && svl.getKey().length() > 0)
			{
				fru.setKey(svl.getKey());
			}
			fru.setIP(svl.getIP());
			fru.setName(svl.getName());
			 mapMacAddress.put(mac, fru);
		}
		else
		{
			 mapMacAddress.put(mac, svl);
			    System.out.println(new StringBuffer("Save Key for mac: ").append(mac).toString());
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}

public static boolean checkMACAddress(String macaddr)
{

	if (!mapMacAddress.containsKey(macaddr))
	{
			return false;
	}
	else
	{
			return true;
	}
}

/**
 * Returns null when the MAC is unknown, whereas getLicenseKey returns "".
 */
public static License getLicense(String mac)
{
	License svl = null;
	
	try
	{
		if (mapMacAddress.containsKey(mac))
		{
			System.out.println(new StringBuffer("Requested MAC: ").append(mac).append(" Return License").toString());
			svl = (License)mapMacAddress.get(mac);
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}	
	return svl;  
}

public static String getLicenseKey(String mac)
{
	License svl = null;
	String sKey = "";

	try
	{
		if (mapMacAddress.containsKey(mac))
		{
			svl =  (License) mapMacAddress.get(mac);
			sKey = svl.getKey();
			System.out.println(new StringBuffer("Requested Mac: ").append(mac).append(" Return License Key").toString());
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}	
	return sKey;  
}

private void addRSChannel(int ch, Channels c)
{
	try
	{
		// Slot 0 holds a blank placeholder, so channel numbers start at 1. ArrayList.add at an
		// index past the end throws, which is caught and printed, so channels must be added in
		// order with no gaps. Adding at an existing index shifts later entries up.
		if (lstRSChannels.isEmpty())
		{
			lstRSChannels.add(0, new Channels());			
		}
		lstRSChannels.add(ch, c);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}
public static Channels getRSChannel(int ch)
{
	try
	{
		return (Channels) lstRSChannels.get(ch);
	}
	catch(RuntimeException re)
	{
		return new Channels();
	}
}

private void addUser(String usr, String pwd)
{
	try
	{
		mapUsers.put(usr, pwd);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}

private void removeUser(String usr)
{
	debug(new StringBuffer(" Remove User: ").append(usr).toString());
	try
	{
		if (mapUsers.containsKey(usr))
		{
			mapUsers.remove(usr);
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

public static boolean checkUser(String usr)
{
	try
	{
		if (!mapUsers.containsKey(usr))
		{
				return false;
		}
		else
		{
			return true;
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return false;
	}
}

public static String getUserPwd(String usr)
{
	try
	{
		if (!mapUsers.containsKey(usr))
		{
			// An unknown user and an empty password both give "", so checkUser is the presence
			// test.
			return "";
		}
		else
		{
			return (String) mapUsers.get(usr);
		}
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return "";
	}
}


private void addBarixBox(String macaddr, SvRooms b)
{
	try
	{
		mapBarix.put(macaddr, b);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}

private void addSpecialBarixBox(String macaddr, SvRooms b)
{
	try
	{
		mapSpecialBarix.put(macaddr, b);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}

private void addProjType(int projtype, Projectors p)
{
	try
	{
		// Same placeholder rule as the channel list: projector types start at 1 and must be added
		// in order.
		if (lstProjs.isEmpty())
		{
			lstProjs.add(0, new Projectors());
		}	


		lstProjs.add(projtype, p);
		
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

public static boolean checkProjType(int nProjType)
{
	try
	{
		// An index past the end is reported as false through the caught exception. The placeholder
		// at 0 counts as present.
		if (lstProjs.get(nProjType) == null)
		{
			return false;
		}
		else
		{
			return true;
		}
		
	}
	catch(RuntimeException re)
	{
		return false;
	}
	
}

public static Projectors getProj(int nProjType)
{
	if (lstProjs.size() > 0)
	{
		try
		{
			return (Projectors) lstProjs.get(nProjType);
		}
		catch(RuntimeException re)
		{
			re.printStackTrace();
			return new Projectors();
		}
	}
	else
	{
		return new Projectors();
	}

}

private void addIntercomRoom(int nRm, IntercomRoom rm)
{
	try
	{
		mapIntercomRooms.put(new Integer(nRm), rm);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

public static boolean checkIntercomRoom(int rm)
{
	try
	{
		if (mapIntercomRooms.containsKey(new Integer(rm)) == false)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	catch(RuntimeException re)
	{
		return false;
	}
}

public static IntercomRoom getIntercomRoom(int rm)
{
	try
	{
		// HashMap.get gives null for an unknown room.
		return (IntercomRoom) mapIntercomRooms.get(new Integer(rm));
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return new IntercomRoom();
	}
}

//***************************************************
//this data structure is for sources. 
//***************************************************
private void addSource(int src, SvSources s)
{
	try
	{
		// No placeholder here, so sources start at index 0. The control listener is added only if
		// the insert succeeded.
		lstSource.add(src, s);
		addControlListener(src);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

public static SvSources getSource(int nMNC)
{
	// Any index at or past the end lands in the else branch, not only an empty list. A negative
	// index throws and is caught.
	if (lstSource.size() > nMNC)
	{	
		try
		{
			return (SvSources) lstSource.get(nMNC);
		}
		catch(RuntimeException re)
		{
			System.out.println(new StringBuffer(" Error grabbing source info for index = ").append(nMNC).toString());
			re.printStackTrace();
			return new SvSources();
		}
	}
	else
	{
		System.out.println("Can't get source. List is empty.");
		return new SvSources();
	}
}

//***************************************************
//this data structure is for remote audio sources. 
//***************************************************
private void addRemoteSource(int src, String strSrcName)
{
	try
	{
		 mapRemoteAudio.put(new Integer(src), strSrcName);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

public static boolean checkRemoteSource(int nMNC)                                                              
{
	if (mapRemoteAudio.containsKey(new Integer(nMNC)))
	{
		return true;
	}
	else
	{
		return false;
	}
	
}


public static String getRemoteSource(int nMNC)
{
		try
		{
			// Returns null for an unknown source, so checkRemoteSource is the presence test.
			return (String) mapRemoteAudio.get(new Integer(nMNC));
		}
		catch(RuntimeException re)
		{
			System.out.println(new StringBuffer(" Error grabbing source info for index = ").append(nMNC).toString());

			re.printStackTrace();
			return "";
		}
}


//***************************************************
//this data structure is for IR lists. 
//***************************************************
private void addIRList(int lstnum, SvIRCodes c)
{
	try
	{
	    lstIRCodes.put(new Integer(lstnum), c);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}
public static SvIRCodes getIRList(int lstnum)
{
	try
	{
		Integer id = new Integer(lstnum);
		if (lstIRCodes.containsKey(id))
		{
			return (SvIRCodes) lstIRCodes.get(id);
		}
		else
		{
		    return new SvIRCodes();
		}
		

	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
		return new SvIRCodes();
	}
}

public void addTeacherClient(int nTC, TeacherClient tc)
{
	try
	{
		mapTeachers.put(new Integer(nTC), tc);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

}
