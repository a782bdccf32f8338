package com.pelrarex.campussv.dr8_5_70;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.campussv.siteConfig.dr8_5_70.HandleErrors;
import com.pelrarex.campussv.structures.dr8_5_70.License;
import com.pelrarex.campussv.threading.dr8_5_70.ThreadPool;
import java.util.HashMap;
import java.util.Map;

public class CampusSV extends Utility implements IButtonListener, IDataListener, ILevelListener,IRoomStatusListener, IControlListener,IChannelListener, IModuleCommListener {

	/*****************************************************
	 *  NetLinx Variables
	 ******************************************************/
	/*** START-DEVICE ***/
	private static ThreadPool pool;	
	public static NetLinxDevice dvSysMaster;
	/*** END-DEVICE ***/
	static NetLinxDevice dvPollingSend1;
	

	
	
	/****************************************
	 *  OTHER GLOBALS                        *
	 ****************************************/
	
	// TouchPanels
	public static MsgComms tpComms;
	public static NetLinxDevice dvConfigTP;
	

	// Teachers
	public static Map mapTeachers = new HashMap();
		
	// Barix
	public static Map mapMacAddress;
	
	// pool of thread pools
	private static Map mapPool = new HashMap();
	public static Map mapDisplayHash;
	public static Map mapSpecialBarix;
	
	/*** START-GLOBALS-HERE ***/	
	public static int v_nSysNumber = 0;
	public static int v_nPrimaryMaster = 0;	
	public static int[] v_nMasterTypes = new int[21];	
	public static String v_strNetlinx_IP =  "";
	public static Map mapPollMsgQueued = new HashMap();
	/*** END-GLOBALS-HERE ***/
	
	private static RoomPoll roomPoller = null;
	public static int err = 0;
	
	/**
	 * Returns null both when the index is absent and when the lookup throws.
	 */
	public static TeacherClient getTeacherClient(int index) {
		// returns the TeacherClient stored under index in mapTeachers
		try {
			Integer key = new Integer(index);
			if (!(mapTeachers.containsKey(key))) return null;			
			return ((TeacherClient)mapTeachers.get(key));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
	

    public void handlePollTrigger(int rm) {
    	if (getTeacherClient(rm) != null) {
    		getTeacherClient(rm).triggerPollingMsg();
    	}
    }

    public static boolean isPoolQueueEmpty() {
    	return pool.isQueueEmpty();
    }
    
    
    public static void removeThreadRequest(Runnable object) {
    	pool.removeThread(object);
    }
    
    // adds to a generic ThreadPool for general operations
    public static void addThreadRequest(Runnable object) {
    	if (pool == null) {
        	pool = new ThreadPool(15, 30);    		
    	}
        pool.addRequest(object);    	
    }
    
    public Map getMapDisplayHash() {
    	return mapDisplayHash;
    }
    
    /**
     * Buttons 201 to 206, 217 and 218 are turned into codes sent to the room at its IP address.
     * Button 200 releases control, and any other button sends nothing. An unknown room gives a
     * null client here.
     */
    public void processProjBtn(int rm, int btn) {
    	TeacherClient tc = getTeacherClient(rm);
    	int nBtn=0;
    	switch (btn) {
    		case 200:
    			tc.releaseCtl();
    			break;
    		case 201:
    			nBtn = 11;
    			break;
    		case 202: 
    			nBtn = 10;
    			break;
    		case 203: 
    			nBtn = 73;
    			break;
    		case 204:
    			nBtn = 74;
    			break;
    		case 205: 
    			nBtn = 75;
    			break;
    		case 206: 
    			nBtn = 76;
    			break;
    		case 217: 
    			nBtn = 111;
    			break;
    		case 218: 
    			nBtn = 112;
    			break;
    	    default: break;    	
    	}
    	
    	if (nBtn != 0) tc.addClassroomMsg(getRoom(rm).sIPAddress, 1, 1, nBtn, 0, 0, true, 1, "");
    	
    } 
     
    public static synchronized void removeFromQueuedList(int rm) {    	
		try {
			Integer key = new Integer(rm);
			if (!(mapPollMsgQueued.containsKey(key))) return;
			mapPollMsgQueued.remove(key);
		} catch (RuntimeException e) {
			e.printStackTrace();	
		}
    }
    
    /**
     * The map is used as a set of rooms with a poll message pending, so the values are always
     * null.
     */
    public static synchronized void addToQueuedList(int rm) {    	
    	mapPollMsgQueued.put(new Integer(rm), null);
    }
    
    /* messages to a classroom are queued in a thread pool of their own per room */
    public static synchronized void addMsgToRoomPool(int rm, Runnable object) {

    	Integer key = new Integer(rm);
    	ThreadPool pool = null;
    	// get the threadpool for the specified room
    	if (mapPool.containsKey(key)) {
    		pool = (ThreadPool)mapPool.get(key);    		
    	} else {
    		// Create pool of 1 - 5 threads
        	pool = new ThreadPool(1, 5);        	        	
    	}
        pool.addRequest(object);
        mapPool.put(key, pool);
    }
    
    public static void setRoomPoller(RoomPoll rp) {
    	roomPoller = rp;
    }
    
    /**
     * If no poller is set, this queues a new RoomPoll on the shared pool and then waits in 250 ms
     * steps until setRoomPoller stores one. Interrupts are ignored, so the caller stays blocked
     * until a poller is set.
     */
    public static RoomPoll getRoomPoller() {
    	if (roomPoller == null) {
    		addThreadRequest(new RoomPoll());    		
    	}    
    	while (roomPoller  == null) {
    		try {
				Thread.sleep(250);
			} catch (InterruptedException e) {}
    	}
    	return roomPoller;
    }
    
    public static void clearRoomPoller() {
    	if (roomPoller != null) {
        	removeThreadRequest(roomPoller);
        	roomPoller = null;
    	}
    }
    
    public static void blockRoomPoll(int roomID, boolean block) {
    	getRoomPoller().setByPassRoom(roomID, block);
    }
    
    public static void sendPollComplete() {
    	dvSysMaster.sendCommand("PROPERTY-pollComplete,0");
    }
    
    public static void sendConfigTPMsg(String msg) {
    	tpComms.sendTPMsg(dvConfigTP, msg);
    }
    
    /**
     * Non-primary masters forward the message through dvPollingSend1 as
     * "PROPERTY-processConfigError,<msg>".
     */
    public static void sendConfigUpdateMsg(String msg) {
    	// the primary master processes it, other masters pass it on
    	if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
    		processConfigUpdateMsg(msg);
    	} else {
        	dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processConfigError,").append(msg).toString());
    	}
    }
    
    public static void sendConfigBarixUpdateMsg(String msg) {
        dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processConfigBarixError,").append(msg).toString());    	
    }
    
    /**
     * The message has the form name|button|error, and both numbers must parse as integers.
     */
    public void processConfigBarixUpdateMsg(String msg) {
    	
    	String[] params = new String[5];
    	params = Utilities.Split(msg,"|");
    	int btn = Integer.parseInt(params[1]);
    	int err = Integer.parseInt(params[2]);
    	HandleErrors.processBarixError(params[0], btn, err);
    	
    }
    
    
    /**
     * Fields are split on "|" and field 2 picks the handler by substring, tested in order: "amx",
     * "brxRm", "brxBox", "stb", and anything else is read as a numeric error code. For example,
     * "Rm5|12|3" reports error 3 for room 12. A short message, an unknown room key or a
     * non-numeric field throws, and the catch below prints the room name instead.
     */
    public static void processConfigUpdateMsg(String msg) {

    	String[] params = new String[10];
    	params = Utilities.Split(msg, "|");
    	
    	boolean enc = false;
    	String nm = params[0];
    	int id=0,err=0;
    	Integer rmKey = null;

    	try {
    	
    		if (params[2].indexOf("amx") != -1) {
    			id = Integer.parseInt(params[1]);    			
            	rmKey = new Integer(id);
            	SvRooms amxRoom = (SvRooms)mapDisplayHash.get(rmKey);
            	amxRoom.setAMXHdwInfo(params[3], params[4]);    		
    		}    		

    		else if (params[2].indexOf("brxRm") != -1) {
            	id = Integer.parseInt(params[1]);
            	rmKey = new Integer(id);
            	SvRooms brxRoom = (SvRooms)mapDisplayHash.get(rmKey);                	
            	// Field 8 sets encryption only when it equals "true", ignoring case; any other
            	// value clears it.
            	if (params[8].equalsIgnoreCase("true")) {
            		enc = true;	
            	} else {
            		enc = false;
            	}
            	brxRoom.setBarixHdwInfo(params[3], params[4], params[5], params[6], params[7], enc);
            	addMacAddress(params[3], new License(params[3], "", brxRoom.getName(), brxRoom.getBrxIP()));
            	
    		} else if (params[2].indexOf("brxBox") != -1) {
    			String ip = params[1];
    			SvRooms brxBox = (SvRooms)mapSpecialBarix.get(ip);
            	if (params[8].equalsIgnoreCase("true")) {
            		enc = true;	
            	} else {
            		enc = false;
            	}
            	brxBox.setBarixHdwInfo(params[3], params[4], params[5], params[6], params[7], enc);
            	if (mapMacAddress.containsKey(params[3])) {
            		addMacAddress(params[3], new License(params[3], "", brxBox.getName(), brxBox.getBrxIP()));    		
            	}
            	
    		} else if (params[2].indexOf("stb") != -1) {
    			id = Integer.parseInt(params[1]);
            	rmKey = new Integer(id);
            	SvRooms stbRoom = (SvRooms)mapDisplayHash.get(rmKey);                	
            	stbRoom.setAminoHdwInfo(params[3], params[4], params[5]);    		            	
    		} else {
    			    
    			id = Integer.parseInt(params[1]);
    			rmKey = new Integer(id);    			
    			err = Integer.parseInt(params[2]);

    			if (mapDisplayHash.containsKey(rmKey)) {
    				SvRooms errRoom = (SvRooms)mapDisplayHash.get(rmKey);
    				HandleErrors.processErrorRoom(errRoom.name, errRoom.id, errRoom.nBtn, err);
    			} else { 
    				// ids 998 and 999 are handled without a room entry
    				if ((id == 998) || (id == 999)) {
    					HandleErrors.processErrorRoom(nm, id, 0, err);
    				} else {
    					System.out.println(new StringBuffer(" Rm: ").append(nm).append(" not found in HashMap.  ID is: ").append(id).toString());    					
    				}    				

    			}    			
    			
    		}        	
    	
    	} catch (Exception e) {
    		System.out.println(new StringBuffer("One or more parameters were not passed for Rm: ").append(nm).toString());
    		e.printStackTrace();    		
    	}
    }
    
    
	
    public void handleDataEvent(Event evt) {	   

	    }
	  
	public void handleCommandEvent(Event evt) {

	}
	
	public static String getPrimaryIPAddress() {
		return v_strNetlinx_IP;
	}
	
	public static int getMySystemNumber() {
		return v_nSysNumber;
	}
	
	/**
	 * Valid master numbers are 0 to 20; any other value throws an index exception.
	 */
	public static int getMasterType(int master) {
		return v_nMasterTypes[master];
	}

}
