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
import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.amx.duet.tools.util.dr8_5_70.WaitTimer;
import com.amx.duet.tools.xml.dr8_5_70.Tag;
import com.amx.duet.tools.xml.dr8_5_70.XMLNode;
import com.amx.duet.tools.xml.dr8_5_70.XMLParser;
import com.amx.duet.util.Timer;
import com.amx.duet.util.TimerListener;
import com.pelrarex.campussv.classes.dr8_5_70.SvEventControls;
import com.pelrarex.campussv.classes.dr8_5_70.RMSDeviceType;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.classes.dr8_5_70.SvUIControls;
import com.pelrarex.campussv.siteConfig.dr8_5_70.HandleErrors;
import com.pelrarex.campussv.siteConfig.dr8_5_70.SystemCfg;
import com.pelrarex.campussv.structures.dr8_5_70.HotZoneMap;
import com.pelrarex.campussv.structures.dr8_5_70.HotZones;
import com.pelrarex.campussv.structures.dr8_5_70.IntercomRoom;
import com.pelrarex.campussv.structures.dr8_5_70.License;
import com.pelrarex.campussv.structures.dr8_5_70.MS200Custom;
import com.pelrarex.campussv.threading.dr8_5_70.ThreadPool;
import com.pelrarex.campussv.vision2.dr8_5_70.Vision2Comms;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import org.osgi.framework.BundleContext;
import org.xmlpull.v1.XmlPullParserException;

public class CampusSV extends Utility implements IButtonListener, IDataListener, ILevelListener, IRoomStatusListener,
		IControlListener, IChannelListener,IModuleCommListener {
	static final long serialVersionUID = 1L;

	
	/*********************************************************************************************
	 *      Campus SchoolView Main Controller Constants                                          *
	 *********************************************************************************************
	 */
	private static ThreadPool pool;			// Array (pool) of threads.
	/**
	 * Passed as the first argument when addThreadRequest builds the shared pool on first use; the
	 * second argument there is 30.
	 */
	static final int threadPoolSize = 15;	// Number of threads in the pool.

	/**
	 * Class name handed to Utilities.debug by debug(), so each log line from this class carries
	 * it.
	 */
	String myClassName = ClassName.getClassName(this);

	/*********************************************************************************************
	 *      Variable Declarations																 *
	 *********************************************************************************************
	 */
	/*
	 * SV System Registry
	 */
	public static Registry registry = null;

	/*
	 * SVfileManagement module vars
	 */
	public static final String svFileMgr_Path = "com.amx.svfilemanagement.dr8_5_70.SvFileManagement";
	/**
	 * Refreshed or cleared by serviceChanged for module id 13; configModules reaches it with mod
	 * 13, so here the two numberings agree.
	 */
	public static Utility svFileMgrMod = null;
	public ModuleComm fileMgrComm = null;

	/*
	 * SvDebug module membervariables
	 */
	public static final String svDebug_Path = "com.pelrarex.svdebugmgr.dr8_5_70.SvDebugMgr";
	/**
	 * Module id 2 for ModuleComm and serviceChanged, but configModules selects it with mod 5, so
	 * the two numberings differ for this module.
	 */
	public static Utility svDebugMgrMod = null;
	public ModuleComm debugMgrComm = null;

	/*
	 * SVTuner module membervariables
	 */
	public static final String svTunerMgr_Path = "com.pelrarex.svtunermgr.dr8_5_70.SVTunerMgr";
	/**
	 * Module id 1 both in ModuleComm and in configModules; tuner keys ("<<tnr>>") and music
	 * sources are sent here.
	 */
	public Utility svTunerMod = null;
	public ModuleComm tunerMgrComm = null;

	/*
	 * SVCDPmgr module memeber variables
	 */
	public static final String svCDPMgr_Path = "com.pelrarex.svcdpmgr.dr8_5_70.SVCDPMgr";
	/**
	 * ModuleComm id 5, but configModules mod 2; "<<cdp>>" keys and music sources are sent here.
	 */
	public Utility svCDPMod = null;
	public ModuleComm cdpMgrComm = null;

	/*
	 * SvDSPmgr module membervariables
	 */
	public static final String svDSPMgr_Path = "com.pelrarex.svdspmgr.dr8_5_70.SvDSPMgr";
	/**
	 * ModuleComm id 3, but configModules mod 4; "<<dsp>>" keys and the TCP comm port from
	 * setNetlinxParams are sent here.
	 */
	public Utility svDSPMod = null;
	public ModuleComm dspMgrComm = null;

	/*
	 * SVAmino Module Comm membervariables
	 */
	public static final String svAminoComm_Path = "com.pelrarex.svaminocomm.dr8_5_70.SvAminoComm";
	/**
	 * ModuleComm id 4, but configModules mod 6; also called directly for addRoom, setCurURL, the
	 * STB addresses and the stream start keys.
	 */
	public static Utility svAminoComm = null;
	public ModuleComm aminoComm = null;

	/*
	 * SVVideoSrcMgr module membervariables
	 */
	public static final String svVideoSrcMgr_Path = "com.pelrarex.svvideosrcmgr.dr8_5_70.SvVideoSrcMgr";
	/**
	 * ModuleComm id 6, but configModules mod 3; also receives video source records and the
	 * gotIRCodes key.
	 */
	public Utility svVideoSrcMod = null;
	public ModuleComm videoSrcMgrComm = null;

	/*
	 * SvDTMFmanager module membervariables
	 */
	public static final String svDTMFMgr_Path = "com.amx.svdtmfmgr.dr8_5_70.SvDTMFMgr";
	/**
	 * Module id 8 in both numberings; every room line of the zone map and rooms tables and every
	 * RoomMsg event is copied to it.
	 */
	public Utility svDTMFMgrMod = null;
	public ModuleComm dtmfMgrComm = null;

	/*
	 * SvRMSCommMgr membervariables
	 */
	public static final String svRMSAdapter_Path = "com.amx.svrmscommmgr.dr8_5_70.SvRMSCommMgr";
	/**
	 * Module id 9 in both numberings; serviceChanged disables its client on registration and
	 * setRMSComms enables it again when asked.
	 */
	public static Utility svRMSAdapterMod = null;
	public ModuleComm rmsAdapterComm = null;

	/*
	 * svDigSignageMod module membersvariables
	 */
	public static final String svDigSignage_Path = "com.pelrarex.svdigsignage.dr8_5_70.SvDigSignage";
	/**
	 * Module id 12 in both numberings; keys containing "<<digsign>>" are routed here.
	 */
	public static Utility svDigSignageMod = null;
	public ModuleComm digSignageComm = null;

	/*
	 * svClientMgrMod module members variables
	 */
	public static final String svClientMgr_Path = "com.amx.svclientmgr.dr8_5_70.AmxSVClientMgr";
	/**
	 * Module id 14; configModules has no branch for it, so it is only reached directly, as in
	 * clientMgrPassThru and parseRoomParams.
	 */
	public static Utility svClientMgrMod = null;
	public ModuleComm svClientMgrComm = null;



	/**
	 * Set by the setMasterParams branch of setProperty when this system number equals the primary;
	 * the getVersionGlobalResp branch uses it to decide between forwarding and handling a reply.
	 */
	static boolean v_bIsPrimaryMaster = false;

	/**
	 * Built in the constructor from the Duet-Device property; most commands to the master firmware
	 * leave through it as "PROPERTY-name,value" text.
	 */
	public static NetLinxDevice dvSysMaster = null;

	/**
	 * Outgoing channel for messages that a non-primary system sends toward the primary, such as
	 * processStatusChange, processConfigError and getVersionGlobalResp.
	 */
	static NetLinxDevice dvPollingSend1 = null;
	/**
	 * Receives both database text (event type 32) and polling replies (type 64); the listener set
	 * up in the constructor splits the two.
	 */
	static NetLinxDevice dvFileMgr = null;
	static NetLinxDevice dvMsgCommMgr = null;
	/**
	 * Index 0 comes from the SV-RemoteSndDev property; on the primary, setMasterParams fills
	 * indexes 1 to the master count, so at most 20 remote masters fit, and cleanDB disposes
	 * indexes 1 upward while keeping index 0.
	 */
	static NetLinxDevice[] dvRemoteSendMstr = new NetLinxDevice[21];

	/**
	 * Listens for requests from remote rooms; its data goes through the same handler as the remote
	 * send device.
	 */
	static NetLinxDevice dvRemoteRcv = null;

	public static MsgComms tpComms = null;		// Message comms (big commands, big responses)

	/**
	 * Projector feedback and config panel helper; its init runs in reinitialize and its panel
	 * devices are set by setProjFbkDev and setConfigTPDev.
	 */
	public static BarixComm projPolling = null;

	/**
	 * Holds the Vision2 IP and path from setVision2IP and setVision2Path and listens on the three
	 * Vision2 devices created later.
	 */
	public static Vision2Comms vision2 = null;

	public static NetLinxDevice dvVision2CtlTP = null;
	public static NetLinxDevice dvProjFbkTP = null;
	public static NetLinxDevice dvConfigTP = null;

	/*
	 * MAPS AND ARRAYS
	 */
	// let's keep a list of teacher clients
	public static Map mapTeachers = new HashMap();
	/**
	 * Keys are room keys from defineClassroom (1, 2, 3 ... in zone map order); only rooms whose
	 * mstr matches this system are stored, so the key of another system's room finds nothing here.
	 */
	public static Map mapRooms = new HashMap();			// computer db info for the classrooms (scope:  building)
	/**
	 * Created in the constructor; license records keyed by MAC address, merged by addMacAddress
	 * and cleared by cleanDB.
	 */
	public static Map mapMacAddress = null;
	public static Map mapRoomIPAddress = new HashMap();	// computer db mac address hash key to IP address (scope:  sys0 + sys1)
	/**
	 * Audio boxes that belong to this system, keyed by IP address; passThru searches it by button
	 * for buttons above 900.
	 */
	public static Map mapBarix = new HashMap();
	// pool of thread pools
	private static Map mapPool = new HashMap();
	/**
	 * Panel button to room key for every room in the zone map, local or not; getRmFromBtn reads
	 * it.
	 */
	public static Map mapBtn = new HashMap();

	public static Map mapDisplayHash;    // maps a room key to the SvRooms copy shown on the admin panels
	/**
	 * On the primary, every special box from addSpecialBarix, keyed by IP address, whatever master
	 * it belongs to.
	 */
	public static Map mapSpecialBarix;
	/**
	 * Remote source name keyed by port, filled from remoteSrc records of the source table.
	 */
	public static Map mapRemoteAudio;
	/**
	 * A map, not a list, from source item number to SvIRCodes; getIRMap creates the entries and
	 * configVideoSrcs adds panel positions to entries that already exist.
	 */
	public static Map lstIRCodes = new HashMap();

	/**
	 * Indexed from 0 in definition order; defineVideoSource uses v_nTotalSrcCount as the next
	 * index.
	 */
	public static ArrayList lstSource = new ArrayList();

	/**
	 * Hot zones keyed by arrival order from 0; cleanDB disposes the map and restarts the count.
	 */
	public static HotZoneMap hzMap = new HotZoneMap();

	private static Map mapUsers = new HashMap();	// teacher name data (scope:  building) - the login name
	static int nUserCnt = 0;			// current size of mapUsers

	/**
	 * Index 0 holds a placeholder Channels so channel numbers start at 1; see addRSChannel.
	 */
	private static ArrayList lstRSChannels = new ArrayList();

	/**
	 * Highest channel number defined so far; setCurChnl and updateCurChnl accept 1 up to this
	 * value.
	 */
	public static int nChannelCnt = 0;

	private static ArrayList lstProjs = new ArrayList();		// array records of projector driver names
	/**
	 * Last projector type index handed to addProjType; defineProjTypes raises it before it parses
	 * the record.
	 */
	static int nProjCnt = 0;

	/**
	 * Intercom rooms keyed by a running count, one entry for each roomsDB record, local or not.
	 */
	private static Map mapIntercomRooms = new HashMap();
	static int nIntercomRmCnt = 0;

	static int v_nLocalRmCount = 0;	  		// # of rooms in this building
	static int v_nTotalRmCount = 0;	  		// # of rooms in the system
	public static int v_nTotalSysRmCount = 0;  	// # of rooms in the system
	static int v_nSrcCount = 0;				// # computer sources
	static int v_nCurProjFbk = 0;

	/**
	 * System number of this master, read from the Duet-Device address in the constructor.
	 */
	public static int v_nSysNumber = 0;
	/**
	 * System number of the primary master, from the first field of setMasterParams; most handlers
	 * compare it with v_nSysNumber to decide whether to handle a message or forward it.
	 */
	public static int v_nPrimaryMaster = 0;
	public static int v_nNumMasters = 0;
	/**
	 * Hardware type per master id, written by defineDuetMaster on the primary only; 21 slots, so
	 * ids run 0 to 20.
	 */
	public static int[] v_nMasterTypes = new int[21];
	/**
	 * Hardware type from the hdw tag of <<sys>>defineMaster; setRMSComms picks the server name
	 * suffix from it for values 1, 2 and 3. Integer.MIN_VALUE until defined.
	 */
	static int v_nMasterHardwareType = Integer.MIN_VALUE;

	/**
	 * Fourth field of setMasterParams.
	 */
	public static int v_nLoadWebPage = 3;

	public static NetLinxDevice dvTeacherPanel = null;

	/**
	 * Parser state carried between successive IR database lines; each line is handled on its own,
	 * so getIRMap and configVideoSrcs rely on earlier lines having set these four fields.
	 */
	static int curIRItem = 0;
	static int curIRBtn = 0;
	String irTxtLbl = "";
	static SvIRCodes curIRDev = null;

	/**
	 * Next hot zone key; raised after each hotZoneDef record.
	 */
	public static int v_nHotZoneCount = 0;

	public static int v_nTotalSrcCount = 0;

	static int v_nTotalSysDevices = 0;

	static int v_nPollRmPtr = 0;				// used in polling

	static int v_nRmOffset = 0; 				// The room number offset of this processor's set of classrooms
	public static int v_nConfigRmOffset = 0; 	// The room number offset of this processor's set of classrooms

	public static String v_strNetlinx_IP = "";
	/**
	 * IP address per master id from defineDuetMaster.
	 */
	public static String[] v_strDuetMasters = new String[21];
	public static String sRmMstr_IP = "";	// IP address of current room master
	public static int v_nRmMstr_IP1 = 0;	// IP address of current room master
	public static int v_nRmMstr_IP2 = 0;	// IP address of current room master
	public static int v_nRmMstr_IP3 = 0;	// IP address of current room master
	public static int v_nRmMstr_IP4 = 0;	// IP address of current room master
	public static int v_nNetlnx_IP1 = 0;	// IP address of the NetLinx master
	public static int v_nNetlnx_IP2 = 0;	// IP address of the NetLinx master
	public static int v_nNetlnx_IP3 = 0;	// IP address of the NetLinx master
	public static int v_nNetlnx_IP4 = 0;	// IP address of the NetLinx master
	public static int v_nTCPServerPort = 0;
	public static int v_nTCPCommPort = 0;

	public static String v_strAudioCast_IP = "";		// IP address of current audio casting address
	public static int v_nAudioCast_IP1 = 0;    		// IP address of current room audio casting address
	public static int v_nAudioCast_IP2 = 0;    		// IP address of current room audio casting address
	public static int v_nAudioCast_IP3 = 0;    		// IP address of current room audio casting address
	public static int v_nAudioCast_IP4 = 0;    		// IP address of current room audio casting address

	/**
	 * Twenty control broadcast slots indexed by the net tag of setControlCastIP, 0 to 19; the four
	 * part arrays and v_nControlPort share the same index.
	 */
	public static String[] v_strControlCast_IP = new String[20];		// IP address of current control casting address
	public static int[] v_nCtlCast_IP1 = new int[20];    		// IP address of current control casting address
	public static int[] v_nCtlCast_IP2 = new int[20];    		// IP address of current control casting address
	public static int[] v_nCtlCast_IP3 = new int[20];    		// IP address of current control casting address
	public static int[] v_nCtlCast_IP4 = new int[20];    		// IP address of current control casting address
	public static int[] v_nControlPort = new int[20];
	public static boolean v_bG711 = false;	// Should we use G711 audio routing?
	public static int v_nWebTimeout = 0;              // Web panel timeout in minutes

	static String v_strCurrent_IP = ""; // Holds the current IP address of this master.
	static String v_strSubnet_IP = ""; // Holds the current SubNet mask of this master.

	/**
	 * Last polling message handled; handlePollingDataEvent drops a message equal to it, so
	 * identical text arriving twice in a row is applied once.
	 */
	String v_strLastPollingMsg = "";
	String sCurURL = "";
	int refresh_rate = 3;

	/**
	 * Changed by setSTBPort and by the fourth field of setNetlinxParams; both also pass the new
	 * port to the amino module.
	 */
	public static int tcpSTBPort = 8188;
	boolean enableAminoDebug = false;

	/**
	 * Replaced by setDefaultURL, which also passes it to the amino module.
	 */
	static String sDefault_URL = "udp://@234.3.0.1:1234";
	public static String v_strPvwSTB_IP = "";
	public static String v_strAudioSTB_IP = "";
	static String v_strCurPvwStream = "";
	static String v_strCurAudioStream = "";
	static int v_nPvwPeerTV_State = 0;
	static int v_nAudioPeerTV_State = 0;

	public static int v_nDefaultCh = 0; 	// Default channel for Intercom Audio
	public static int v_nDefaultVol = 0; 	// Default level for Intercom Audio

	NetLinxDevice dvVision2;
	public static NetLinxDevice dvVision2Duet = null;

	/********************************************************************************************
	 *      SCHOOLVIEW-CampusSVM SPECIFIC COMPILE TIME FLAGS
	 *********************************************************************************************
	 */

	// flag to set whether the PC1 button is to be used & processed
	static boolean bPC1 = false;
	// flag to set whether the PC2 button is to be used & processed
	static boolean bPC2 = false;
	// flag to set whether the Aux Video button is to be used & processed
	static boolean bAuxVideo = false;
	/**
	 * These feature flags are set from the cvid, caud, fav, int, eng and ond tags of
	 * <<sys>>setOpsFeatures; bOnDemand is also turned on by setVision2IP.
	 */
	static boolean bCampusVideo = false;
	static boolean bCampusAudio = false;
	public static boolean bFavChnls = false;
	public static boolean bOnDemand = false;
	public static boolean bIntercom = false;
	public static boolean bEnergyMgmt = false;
	/**
	 * Set by <<sys>>clientLogin; only the text "true", in any case, turns it on.
	 */
	static boolean v_bEnableClientLogin = true;
	/**
	 * Only the cleanDB branch of setProperty sets this, and only while svDebugMgrMod is
	 * registered; nothing in this class sets it back to false.
	 */
	static boolean v_bProcessDB = false;	// flag to notify modules during polling or DB import
	
	//flag to know if we are in dual display environment
	static boolean v_bDualDisplays = true;
	
	/**
	 * Follows the first field of setRMSComms.
	 */
	public static boolean v_bEnableRMS = false;

	// Human readable source names, indexed by source number.
	public static String[] sInputNames = {" ","Teacher's PC", "Doc Cam", "Aux Video", "Campus Video", "Campus Audio" };

	// Default time out values for network response & polling response verification
	public static int c_nNetworkTimeout = 5000;
	public static int c_nPollingTimeout = 2000;

	// Default polling rate (in seconds)
	public static long v_nDefaultPollRate = 5;
	/**
	 * Seconds; StartRoomPolling multiplies it by 1000 for the poller, so the default 5 becomes
	 * 5000 ms between rooms. defineMaster resets both rates from its poll tag.
	 */
	public static long v_nCurPollRate = v_nDefaultPollRate;

	public static int c_nCPIFavsPerPg = 10;    // Max number of favorite channels per page

	/**
	 * Record count announced by GlobalDataReady; v_nCurRecord counts table records as they arrive,
	 * and the two are compared when the next file starts or ProcessGlobalDataDone arrives.
	 */
	static int v_nNumRecords = 0;
	static int v_nGetRecord = 0;
	static int v_nCurRecord = 0;

	public static Map mapPollMsgQueued = new HashMap();    // utility 'list' that tracks queued up polling/network msgs

	/**
	 * Stored through setRoomPoller; getRoomPoller waits until it is set.
	 */
	private static RoomPoll roomPoller = null;

	// Debug level passed to Utilities.debug
	public static int err = 0;

	/*********************************************************************************************
	 *
	 *********************************************************************************************
	 */
	public CampusSV() {
		// The no-argument form builds no devices, maps or modules; only the three-argument
		// constructor does.
		super();
	}

	/*********************************************************************************************
	 *      Constructor (initialize member objects)
	 *********************************************************************************************
	 */
	public CampusSV(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		// Builds the shared comms helpers, the maps that stay null until now, every NetLinx device
		// named in the bundle properties, and one ModuleComm per helper module; dvSysMaster is
		// built before v_nSysNumber is read from it.
		super(bctxt, nd, props);
		this.setProperty("IGNORE-UNKNOWN-NETLINX-COMMAND", "true");

		// These are static fields filled per instance, so a second instance would replace what the
		// first one set.
		tpComms = new MsgComms();				// Message comms (big commands, big responses)
		projPolling = new BarixComm();
		vision2 = new Vision2Comms();

		// mapDisplayHash, mapSpecialBarix, mapRemoteAudio and mapMacAddress start null and are
		// only created here, so cleanDB and cleanMemory need this constructor to have run.
		mapDisplayHash = new HashMap();
		mapSpecialBarix = new HashMap();
		mapRemoteAudio = new HashMap();
		mapMacAddress = new HashMap();

		// All three listeners point back at this object; its handleButtonEvent, handleChannelEvent
		// and handleDataEvent(Event) bodies are empty.
		dvSysMaster = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);
		dvSysMaster.addChannelListener(this);
		dvSysMaster.addButtonListener(this);
		dvSysMaster.addDataListener(this);

		// The system number is the last part of the D:P:S address, e.g. "41000:1:3" gives 3.
		v_nSysNumber = dvSysMaster.getDPS().getSystem();
		sRmMstr_IP = SystemConfig.getIPinfo(0, 0).IPaddress.getHostAddress();

		// Comm channel to send out polling requests
		dvPollingSend1 = new NetLinxDevice(new DPS(props.getProperty("SV-PollingSndDev")), true);
		// Replies on the polling send device go to handlePollingDataEvent, which acts only on the
		// primary.
		dvPollingSend1.addDataListener(
				new IDataListener() {
					public void handleDataEvent(Event evt) {
						handlePollingDataEvent(evt);
					}
				});
		dvPollingSend1.notifyOnline();
		dvPollingSend1.initialize();

		// Comm channel (msg port) to get back the polling results and the DB data.
		dvFileMgr = new NetLinxDevice(new DPS(props.getProperty("SV-PollingRcvDev")), true);
		dvFileMgr.addDataListener(
				new IDataListener() {
					public void handleDataEvent(Event evt) {
						// Type 32 events go to handleDBDataEvent; type 64 events go to the polling
						// handler unless this device's number is 41015, in which case they are
						// dropped; other types are ignored.
						switch (evt.type) {
							case 32:
								handleDBDataEvent(evt);
								break;
							case 64:
								if (dvFileMgr.getDPS().getDevice() != 41015) {
									handlePollingDataEvent(evt);
								}
								break;
						}
					}
				});
		dvFileMgr.notifyOnline();
		dvFileMgr.initialize();

		// Index 0 of dvRemoteSendMstr; on the primary, setMasterParams reuses its device number
		// for ports 1 to n.
		dvRemoteSendMstr[0] = new NetLinxDevice(new DPS(props.getProperty("SV-RemoteSndDev")), true);
		dvRemoteSendMstr[0].addDataListener(
				new IDataListener() {
					public void handleDataEvent(Event evt) {
						// Both remote devices share handleRemoteCommsDataEvent, which applies a
						// message only when its sys tag names this system.
						handleRemoteCommsDataEvent(evt);
					}
				});
		dvRemoteSendMstr[0].notifyOnline();
		dvRemoteSendMstr[0].initialize();

	// Comm channel (msg port) to get back the requested info from remote rooms.
			dvRemoteRcv = new NetLinxDevice(new DPS(props.getProperty("SV-RemoteRcvDev")), true);
			dvRemoteRcv.addDataListener(
					new IDataListener(
					) {
						public void handleDataEvent(Event evt) {
							handleRemoteCommsDataEvent(evt);
						}
					});
			dvRemoteRcv.notifyOnline();
			dvRemoteRcv.initialize();


		// Each helper module gets a ModuleComm with an id that serviceChanged receives back later;
		// the ids used are 1 to 6, 8, 9, 12, 13 and 14.
		tunerMgrComm = new ModuleComm(this, bctxt, 1);
		if (tunerMgrComm != null) {
			tunerMgrComm.initialize(svTunerMgr_Path);
			// The reference taken now is refreshed by serviceChanged on REGISTERED and cleared on
			// UNREGISTERING for the same id.
			svTunerMod = (Utility) tunerMgrComm.getModule();
		}

		debugMgrComm = new ModuleComm(this, bctxt, 2);
		if (debugMgrComm != null) {
			debugMgrComm.initialize(svDebug_Path);
			svDebugMgrMod = (Utility) debugMgrComm.getModule();
		}

		dspMgrComm = new ModuleComm(this, bctxt, 3);
		if (dspMgrComm != null) {
			dspMgrComm.initialize(svDSPMgr_Path);
			svDSPMod = (Utility) dspMgrComm.getModule();
		}

		aminoComm = new ModuleComm(this, bctxt, 4);
		if (aminoComm != null) {
			aminoComm.initialize(svAminoComm_Path);
			svAminoComm = (Utility) aminoComm.getModule();
		}

		cdpMgrComm = new ModuleComm(this, bctxt, 5);
		if (cdpMgrComm != null) {
			cdpMgrComm.initialize(svCDPMgr_Path);
			svCDPMod = (Utility) cdpMgrComm.getModule();
		}

		videoSrcMgrComm = new ModuleComm(this, bctxt, 6);
		if (videoSrcMgrComm != null) {
			videoSrcMgrComm.initialize(svVideoSrcMgr_Path);
			svVideoSrcMod = (Utility) videoSrcMgrComm.getModule();
		}

		dtmfMgrComm = new ModuleComm(this, bctxt, 8);
		if (dtmfMgrComm != null) {
			dtmfMgrComm.initialize(svDTMFMgr_Path);
			svDTMFMgrMod = (Utility) dtmfMgrComm.getModule();
		}

		rmsAdapterComm = new ModuleComm(this, bctxt, 9);
		if (rmsAdapterComm != null) {
			rmsAdapterComm.initialize(svRMSAdapter_Path);
			svRMSAdapterMod = (Utility) rmsAdapterComm.getModule();
		}

		digSignageComm = new ModuleComm(this, bctxt, 12);
		if (digSignageComm != null) {
			digSignageComm.initialize(svDigSignage_Path);
			svDigSignageMod = (Utility) digSignageComm.getModule();
		}

		fileMgrComm = new ModuleComm(this, bctxt, 13);
		if (fileMgrComm != null) {
			fileMgrComm.initialize(svFileMgr_Path);
			svFileMgrMod = (Utility) fileMgrComm.getModule();
		}

		svClientMgrComm = new ModuleComm(this, bctxt, 14);
		if (svClientMgrComm != null){
			svClientMgrComm.initialize(svClientMgr_Path);
			svClientMgrMod = (Utility) svClientMgrComm.getModule();
		}
	}


	/**
	 * Logs through Utilities.debug at the current err level, which the DebugLvl property changes.
	 */
	public void debug(String msg){
		Utilities.debug(err,myClassName,msg);
	}



	/*********************************************************************************************
	 *      Event Listeners and initialization
	 *********************************************************************************************
	 */
	protected void doAddNetLinxDeviceListeners(){
	}

	/**
	 * Brings dvSysMaster online and then starts the database request loop in requestDB; the result
	 * is true whatever happens.
	 */
	protected boolean doNetLinxDeviceInitialization(){
		setDebugState( 3 );
		dvSysMaster.notifyOnline();
		dvSysMaster.initialize();
		requestDB();
		return true;
	}

	/**
	 * Both status checks report true whatever the device or data state.
	 */
	public boolean isDeviceOnLine(){
		return true;
	}

	public boolean isDataInitialized(){
		return true;
	}

	/**
	 * Keeps the module references in step with the ids given to ModuleComm in the constructor:
	 * UNREGISTERING sets the matching field to null so the null checks elsewhere skip it, and
	 * REGISTERED fetches it again from its ModuleComm. Ids with no case, such as 7, are ignored.
	 */
	public void serviceChanged( int module, int status ){
			switch( status ) {
				case UNREGISTERING : {
							switch (module) {
								case 1: {
									svTunerMod = null;
									break;
								}
								case 2: {
									svDebugMgrMod = null;
									break;
								}
								case 3 : {
									svDSPMod = null;
									break;
								}
								case 4 : {
									svAminoComm = null;
									break;
								}
								case 5 : {
									svCDPMod = null;
									break;
								}
								case 6 : {
									svVideoSrcMod = null;
									break;
								}
								case 8 : {
									svDTMFMgrMod =null;
									break;
								}
								case 9 : {
									svRMSAdapterMod = null;
									break;
								}
								case 12 : {
									svDigSignageMod = null;
									break;
								}
								case 13 : {
									svFileMgrMod = null;
									break;
								}
								case 14 : {
									svClientMgrMod = null;
									break;
								}
							}	// close inner module switch
					break;
				}
				case REGISTERED : {
					switch (module) {
						case 1 : {
							svTunerMod = (Utility)tunerMgrComm.getModule();
							debug("SVTunerMgr is online.");
							break;
						}
						case 2 : {
							svDebugMgrMod = (Utility)debugMgrComm.getModule();
							debug("SVDebugMgr is online.");
							break;
						}
						case 3 : {
							svDSPMod = (Utility)dspMgrComm.getModule();
							debug("SvDSPMgr is online.");
							break;
						}
						case 4 : {
							svAminoComm = (Utility) aminoComm.getModule();
							debug("SvAminoComm is online.");
							break;
						}
						case 5 : {
							svCDPMod = (Utility)cdpMgrComm.getModule();
							debug("SvCDPMgr is online.");
							break;
						}
						case 6 : {
							svVideoSrcMod = (Utility)videoSrcMgrComm.getModule();
							debug("SvVideoSrcMgr is online.");
							break;
						}
						case 8 : {
							svDTMFMgrMod = (Utility)dtmfMgrComm.getModule();
							debug("SvDTMFMgr is online.");
							break;
						}
						case 9 : {
							svRMSAdapterMod = (Utility)rmsAdapterComm.getModule();
							System.out.println("**********************");
							System.out.println("**********************");
							System.out.println("RMS Adapter is online.");
							System.out.println("**********************");
							System.out.println("**********************");
							// The adapter's client is switched off on each registration;
							// setRMSComms turns it on again when its first field is "true".
							if(svRMSAdapterMod!=null)
							svRMSAdapterMod.setProperty("CONFIG.CLIENT.ENABLED","false");
							break;
						}

						case 12 : {
							svDigSignageMod = (Utility)digSignageComm.getModule();
							break;
						}

						case 13 : {
							svFileMgrMod = (Utility)fileMgrComm.getModule();
							debug("SVFileMgr is online.");
							break;
						}

						case 14 : {
							svClientMgrMod = (Utility)svClientMgrComm.getModule();
							break;
						}
					} // close inner module switch
					break;
				}
			}
	}

	/**
	 * Re-runs the base initialisation and projector polling setup, then starts the room poller
	 * only when local rooms exist; getRoomPoller waits until a poller is stored.
	 */
	public void reinitialize(){
		super.reinitialize();

		projPolling.init();

		if(!mapRooms.isEmpty()){
			getRoomPoller();
		}else {
			debug("no thread pool needed.");
		}
	}

	/**
	 * Asks the master for the database and arms initCheck. If the timer fires first, resendRequest
	 * asks again with a wait one minute longer each time: 60 s, then 120 s, then 180 s. The
	 * cleanDB branch of setProperty cancels the timer, which ends the loop.
	 */
	private void requestDB(){
		dvSysMaster.sendCommand("PROPERTY-ReadDB,0");
		try{

			// initCheck is only built when none exists; resendRequest nulls it first so each retry
			// gets a new timer with the longer nSleepTime.
			if(initCheck==null){

				// Ask again if the DB request is not answered in time
				initCheck = new WaitTimer(new TimerListener() {
					public void handleTimerEvent(Timer timer) {
						resendRequest( );
					}
				}, nSleepTime);
			}
			initCheck.start();
		}catch(Exception e){ System.out.println(" Error in requestDB processing Timer."); }

	}

	private void resendRequest(){
		try{
			if(initCheck!=null){

				initCheck.cancel();
				initCheck = null;
			}
		}catch(Exception e){ System.out.println(" Error in resendRequest processing Timer.");}

		// Grows the wait before the next request, e.g. 60000 becomes 120000.
		nSleepTime += 60000;
		requestDB();
	}

	private WaitTimer initCheck ;
	private int nSleepTime = 60000; // one minute

    /**
     * Handles one irDevDB line at a time, adding panel positions to SvIRCodes entries that
     * getIRMap has already put in lstIRCodes; a line for a source not yet in the map is ignored,
     * so the IR map table has to be loaded first. State from earlier lines (curIRItem, curIRBtn,
     * irTxtLbl) decides which source and button a position belongs to. Two layouts are read:
     * separate x, y, w and h tags after a <pnlN> tag, or a compact <pN> element holding
     * <c>left|top|width|height</c>.
     */
    public void configVideoSrcs(String value)
    {
        String coordText = "";
        String sValue = "";
        String[] coord = new String[5];
        int left = 0;
        int top = 0;
        int width = 0;
        int height = 0;
        int left2 = 0;
        int top2 = 0;
        int width2 = 0;
        int height2 = 0;
        int pnlType = 0;
        int pnlMode = 0;
        int ptr = 0;
        int newPtr = 0;

        // Root and device-start lines carry nothing for this layout pass.
        if (value.indexOf("<root>") >= 0 || value.indexOf("<irDev>") >= 0)
        {
            //No Action
        }
        else if (value.indexOf("<name>") >= 0)
        {
            // A name line may also carry the source number, which then applies to the lines that
            // follow.
            System.out.println("Get definition for " + (String) Utilities.parseTag(1, value, "name", null));
            if (value.indexOf("<src>") >= 0)
            {
                curIRItem = ((Integer) Utilities.parseTag(3, value, "src", null)).intValue();
            }
        }
        else if (value.indexOf("<src>") >= 0)
        {
            curIRItem = ((Integer) Utilities.parseTag(3, value, "src", null)).intValue();
        }
        else if (value.indexOf("<btn>") >= 0)
        {
            // Button and text label persist for the panel lines that follow, until the next button
            // line.
            curIRBtn = ((Integer) Utilities.parseTag(3, value, "btn", null)).intValue();
            irTxtLbl = (String) Utilities.parseTag(1, value, "txt", null);
        }
        else if (value.indexOf("<pnl") >= 0)
        {
            // Panel tags set a panel type 0 to 4 and a mode of 0, or 2 for the "p" variants; e.g.
            // <pnl2p> gives type 1 and mode 2.
            if (value.indexOf("<pnl1>") >= 0)
            {
                pnlType = 0;
                pnlMode = 0;
            }
            else if (value.indexOf("<pnl1p>") >= 0)
            {
                pnlType = 0;
                pnlMode = 2;
            }
            else if (value.indexOf("<pnl2>") >= 0)
            {
                pnlType = 1;
                pnlMode = 0;
            }
            else if (value.indexOf("<pnl2p>") >= 0)
            {
                pnlType = 1;
                pnlMode = 2;
            }
            else if (value.indexOf("<pnl3>") >= 0)
            {
                pnlType = 2;
                pnlMode = 0;
            }
            else if (value.indexOf("<pnl3p>") >= 0)
            {
                pnlType = 2;
                pnlMode = 2;
            }
            else if (value.indexOf("<pnl4>") >= 0)
            {
                pnlType = 3;
                pnlMode = 0;
            }
            else if (value.indexOf("<pnl5>") >= 0)
            {
                pnlType = 4;
                pnlMode = 0;
            }

            left = ((Integer) Utilities.parseTag(3, value, "x", null)).intValue();
            top = ((Integer) Utilities.parseTag(3, value, "y", null)).intValue();
            width = ((Integer) Utilities.parseTag(3, value, "w", null)).intValue();
            height = ((Integer) Utilities.parseTag(3, value, "h", null)).intValue();

            // A label rectangle is stored under mode + 1, so <pnl2p> with a label gives entries at
            // modes 2 and 3 for the same button.
            if (value.indexOf("<lbl>") >= 0)
            {
                left2 = ((Integer) Utilities.parseTag(3, value, "lblx", null)).intValue();
                top2 = ((Integer) Utilities.parseTag(3, value, "lbly", null)).intValue();
                width2 = ((Integer) Utilities.parseTag(3, value, "lblw", null)).intValue();
                height2 = ((Integer) Utilities.parseTag(3, value, "lblh", null)).intValue();
                if (lstIRCodes.containsKey(new Integer(curIRItem)))
                {
                    curIRDev = getIRList(curIRItem);
                    curIRDev.addParams(pnlType, pnlMode + 1, curIRBtn, left2, top2, width2, height2);
                    lstIRCodes.put(new Integer(curIRItem), curIRDev);
                }
            }
            if (lstIRCodes.containsKey(new Integer(curIRItem)))
            {
                curIRDev = getIRList(curIRItem);
                curIRDev.addParams(pnlType, pnlMode, curIRBtn, left, top, width, height);
                // The text label is attached whenever one was read, even when this line has no
                // label rectangle.
                if (irTxtLbl != null)
                {
                    curIRDev.addLabel(curIRBtn, irTxtLbl);
                }
                lstIRCodes.put(new Integer(curIRItem), curIRDev);
            }
        }
        else
        {
            // Compact form: walks every "<p" in the line. Each round picks the first panel tag
            // found from ptr onwards and then moves ptr two characters past the next "<p", so the
            // loop ends after the last one.
            ptr = 0;
            while (value.indexOf("<p", ptr) >= 0)
            {
                if (value.indexOf("<p1>", ptr) >= 0)
                {
                    pnlType = 0;
                    pnlMode = 0;
                    sValue = (String) Utilities.parseTag(1, value, "p1");
                }
                else if (value.indexOf("<p1p>", ptr) >= 0)
                {
                    pnlType = 0;
                    pnlMode = 2;
                    sValue = (String) Utilities.parseTag(1, value, "p1p");
                }
                else if (value.indexOf("<p2>", ptr) >= 0)
                {
                    pnlType = 1;
                    pnlMode = 0;
                    sValue = (String) Utilities.parseTag(1, value, "p2");
                }
                else if (value.indexOf("<p2p>", ptr) >= 0)
                {
                    pnlType = 1;
                    pnlMode = 2;
                    sValue = (String) Utilities.parseTag(1, value, "p2p");
                }
                else if (value.indexOf("<p3>", ptr) >= 0)
                {
                    pnlType = 2;
                    pnlMode = 0;
                    sValue = (String) Utilities.parseTag(1, value, "p3");
                }
                else if (value.indexOf("<p3p>", ptr) >= 0)
                {
                    pnlType = 2;
                    pnlMode = 2;
                    sValue = (String) Utilities.parseTag(1, value, "p3p");
                }
                else if (value.indexOf("<p4>", ptr) >= 0)
                {
                    pnlType = 3;
                    pnlMode = 0;
                    sValue = (String) Utilities.parseTag(1, value, "p4");
                }
                else if (value.indexOf("<p5>", ptr) >= 0)
                {
                    pnlType = 4;
                    pnlMode = 0;
                    sValue = (String) Utilities.parseTag(1, value, "p5");
                }

                newPtr = value.indexOf("<p", ptr);
                ptr = newPtr + 2;

                // Only panels carrying a <c> rectangle are stored; its four fields split on "|",
                // e.g. "10|20|300|40" gives left 10, top 20, width 300, height 40.
                if (sValue.indexOf("<c>") >= 0)
                {
                    coordText = (String) Utilities.parseTag(1, sValue, "c");
                    coord = Utilities.Split(coordText, "|");
                    left = Integer.parseInt(coord[0]);
                    top = Integer.parseInt(coord[1]);
                    width = Integer.parseInt(coord[2]);
                    height = Integer.parseInt(coord[3]);
                    System.out.println("Left: " + left + " Top: " + top + " Width: "
                        + width + " Height: " + height);
                    // The label rectangle <l> goes under mode + 1, as in the tag form above.
                    if (value.indexOf("<l>", ptr) >= 0)
                    {
                        coordText = (String) Utilities.parseTag(1, sValue, "l");
                        coord = Utilities.Split(coordText, "|");
                        left2 = Integer.parseInt(coord[0]);
                        top2 = Integer.parseInt(coord[1]);
                        width2 = Integer.parseInt(coord[2]);
                        height2 = Integer.parseInt(coord[3]);
                        System.out.println("Label Left: " + left2 + " Top: "
                            + top2 + " Width: " + width2 + " Height: " + height2);
                        if (lstIRCodes.containsKey(new Integer(curIRItem)))
                        {
                            curIRDev = getIRList(curIRItem);
                            curIRDev.addParams(pnlType, pnlMode + 1, curIRBtn, left2, top2, width2, height2);
                            lstIRCodes.put(new Integer(curIRItem), curIRDev);
                        }
                    }
                    if (lstIRCodes.containsKey(new Integer(curIRItem)))
                    {
                        curIRDev = getIRList(curIRItem);
                        curIRDev.addParams(pnlType, pnlMode, curIRBtn, left, top, width, height);
                        if (irTxtLbl != null)
                        {
                            curIRDev.addLabel(curIRBtn, irTxtLbl);
                        }
                        lstIRCodes.put(new Integer(curIRItem), curIRDev);
                    }
                }
            }
        }
    }

    /**
     * Builds SvIRCodes objects from irMapDB lines: an <irDev> line starts a new one, a <src> line
     * sets the source number, each <btn> line adds a code, and an </irDev> line stores the object
     * in lstIRCodes under the last source number. Lines are handled one at a time, so the order of
     * the table decides the result, and an </irDev> with no open device stores nothing.
     */
    public void getIRMap(String value)
    {
        int code = 0;
        int btn = 0;
        int ptr1 = 0;
        int ptr2 = 0;

        if (value.indexOf("<root>") >= 0)
        {
            //No Action
        }
        else if (value.indexOf("<irDev>") >= 0)
        {
            curIRDev = new SvIRCodes();
        }
        else if (value.indexOf("<name>") >= 0)
        {
            //No Action
        }
        else if (value.indexOf("<src>") >= 0)
        {
            curIRItem = ((Integer) Utilities.parseTag(3, value, "src", null)).intValue();
        }
        else if (value.indexOf("<btn>") >= 0)
        {
            btn = ((Integer) Utilities.parseTag(3, value, "btn", null)).intValue();
            // the IR code is the content of the tag that follows </btn>
            ptr1 = value.indexOf("</btn>");
            // Example: in "<btn>4</btn><cd>17</cd>" ptr1 finds "</btn>", ptr2 the ">" that ends
            // "<cd>", and the next "<" closes the digits, giving code 17 for button 4.
            ptr2 = value.indexOf(">", ptr1 + 6);
            ptr1 = value.indexOf("<", ptr2);
            code = Integer.parseInt(value.substring(ptr2 + 1, ptr1));
            if (curIRDev != null)
            {
                curIRDev.addCode(btn, code);
            }
            else
            {
                System.out.println(" Could not add ir device. Item: " + curIRItem);
            }
        }
        else if (value.indexOf("</irDev>") >= 0)
        {
            // Clearing curIRDev stops later button lines from adding codes to a stored object
            // before the next device starts.
            if(curIRDev != null){
            	addIRList(curIRItem, curIRDev);
            	curIRDev = null;
            }
        }
    }

    public void handleButtonEvent(Event evt)
    {

    }

    /**
     * Forwards type 32 text from device number 41051 on the primary's system to the master as a
     * remoteMsg property; every other event is ignored.
     */
    public void handleDataEvent(Event evt, int fn)
    {
        String rcvCmd = "";

        switch (evt.type)
        {
            case 32:
                rcvCmd = new String((byte[]) evt.dataValue);
                if (evt.getDPS().getDevice() == 41051
                    && evt.getDPS().getSystem() == v_nPrimaryMaster)
                {
                    dvSysMaster.sendCommand("PROPERTY-remoteMsg," + rcvCmd);
                }
                break;
        }
    }

    /**
     * Parses "PREFIX-key,value" text from the remote devices. The key lies between the first "-"
     * and the first ","; the value is everything after that comma. The message applies only when
     * its sys tag equals this system, e.g.
     * "PROPERTY-setCurChnl,<rm>3</rm><chn>2</chn><sys>4</sys>" becomes setProperty("setCurChnl",
     * ...) only on system 4.
     */
    public void handleRemoteCommsDataEvent(Event evt)
    {
        String rcvCmd = "";
        int ptr1 = 0;
        int ptr2 = 0;
        String key = "";
        String value = "";
        int sys = 0;

        switch (evt.type)
        {
            case 64:
                rcvCmd = new String((byte[]) evt.dataValue);
                ptr1 = rcvCmd.indexOf("-");
                ptr2 = rcvCmd.indexOf(",");
                // Text without a "-" before its first "," is dropped.
                if (ptr1 >= 0 && ptr2 >= 0 && ptr2 > ptr1)
                {
                    key = rcvCmd.substring(ptr1 + 1, ptr2);
                    value = rcvCmd.substring(ptr2 + 1);
                    sys = Utilities.parseIntegerTag(rcvCmd, "sys");
                    if (sys == v_nSysNumber)
                    {
                        setProperty(key, value);
                    }
                }
                break;
        }
    }

    /**
     * Same key and value split as handleRemoteCommsDataEvent, but acted on only by the primary and
     * with no system filter.
     */
    public void handlePollingDataEvent(Event evt)
    {
        String rcvCmd = "";
        int ptr1 = 0;
        int ptr2 = 0;
        String key = "";
        String value = "";

        switch (evt.type)
        {
            case 64:
                rcvCmd = new String((byte[]) evt.dataValue);
                // Comparing with the last handled text drops a repeat that arrives straight after
                // the first; the same text after a different message is handled again.
                if (v_nSysNumber == v_nPrimaryMaster && !v_strLastPollingMsg.equals(rcvCmd)) //This is primary focused
                {
                    v_strLastPollingMsg = rcvCmd;
                    ptr1 = rcvCmd.indexOf("-");
                    ptr2 = rcvCmd.indexOf(",");
                    if (ptr1 >= 0 && ptr2 >= 0 && ptr2 > ptr1)
                    {
                        key = rcvCmd.substring(ptr1 + 1, ptr2);
                        value = rcvCmd.substring(ptr2 + 1);
                        setProperty(key, value);
                    }
                }
                break;
        }
    }

    /**
     * Handles database text from dvFileMgr split on ",": the first field is the key, the second
     * the value. licenseDB lines go whole to passThru, which reads more fields; GlobalDataReady
     * starts a new count, ProcessGlobalDataDone only compares, and any other key goes through
     * setProperty.
     */
    public void handleDBDataEvent(Event evt)
    {
        String key = "";
        String value = "";
        String dbMsg = "";

        String[] arrCmds;

        dbMsg = new String((byte[]) evt.dataValue);
        arrCmds = Utilities.Split(dbMsg, ",");
        key = arrCmds[0];
        value = arrCmds[1];

        if (key.equals("<<db>>licenseDB"))
        {
            passThru(dbMsg.getBytes());
            return;
        }
        else if (key.indexOf("GlobalDataReady") >= 0)
        {
            // A mismatch means the previous file ended short; it is only logged and loading goes
            // on.
            if (v_nCurRecord != v_nNumRecords)
            {
                System.out.println(" ******  Last file was not received completely. (" + "Rcvd: " + v_nCurRecord + " Total: " + v_nNumRecords
                    + ") ***** ");
            }
            // Count for the file that follows; setDatabaseParams raises v_nCurRecord once for each
            // table record.
            v_nNumRecords = Integer.parseInt(value);
            v_nCurRecord = 0;
        }
        else if (key.indexOf("ProcessGlobalDataDone") >= 0)
        {
            if (v_nCurRecord != v_nNumRecords)
            {
                System.out.println(" **** This master did not receive all records!!! **** ");
            }
        }
        else
        {
            setProperty(key, value);
        }
    }

    public void handleChannelEvent(Event evt)
    {

    }

    public void handleChannelEvent(Event evt, int channel, boolean on)

    {
    }

    public void handleLevelEvent(Event evt)
    {

    }

    /**
     * userDB records use userName and userPwd tags, while the addUser and defineUser property keys
     * use name and pwd.
     */
    public void defineUser(String value)
    {
        // nUserCnt counts calls, not distinct names; a repeated name replaces the password but
        // still raises the count.
        nUserCnt += 1;
        addUser(Utilities.parseStringTag(value, "userName"), Utilities.parseStringTag(value, "userPwd"));
    }

    /**
     * Creates an SvSources at the next 0-based index; v_nSrcCount, raised first, is passed as a
     * 1-based number, so the first source gets index 0 and number 1. cleanDB resets both counters.
     */
    public void defineVideoSource(String value)
    {
        v_nSrcCount += 1;
        String url = (String) Utilities.parseTag(1, value, "url", null);

        SvSources src = new SvSources(this, v_nTotalSrcCount,
            (String) Utilities.parseTag(1, value, "name", null), url, v_nSrcCount,
            ((Integer) Utilities.parseTag(3, value, "btn", null)).intValue(),
            ((Integer) Utilities.parseTag(3, value, "ctl", null)).intValue(),
            ((Integer) Utilities.parseTag(3, value, "ctn", null)).intValue(),
            ((Integer) Utilities.parseTag(3, value, "ctf", null)).intValue());
        // The ir tag is stored on the source after construction.
        src.irCtl = ((Integer) Utilities.parseTag(3, value, "ir", null)).intValue();
        addSource(v_nTotalSrcCount, src);
        v_nTotalSrcCount++;
    }

    /**
     * Channel numbers count from 1 in arrival order; addRSChannel inserts at that number, which
     * matches the list position while channels arrive in sequence after a cleanDB.
     */
    public void defineFavChnl(String value)
    {
        nChannelCnt += 1;
        String url = (String) Utilities.parseTag(1, value, "url", null);
        addRSChannel(nChannelCnt, new Channels(((Integer) Utilities.parseTag(3, value, "num", null)).intValue(),
            (String) Utilities.parseTag(1, value, "name", null), url,
            ((Integer) Utilities.parseTag(3, value, "icon", null)).intValue(),
            (String) Utilities.parseTag(1, value, "img", null)));
    }

    /**
     * Adds a Projectors record at the next index. The unit falls back to HOURS when the text has
     * no "units"; only MINUTES, in any case, sets the flag. A parse failure is reported and the
     * record skipped, but nProjCnt has already been raised by then.
     */
    private void defineProjTypes(String value)
    {
        String units = "";
        try
        {
            nProjCnt += 1;

            boolean bUnits = false;
            // The check looks for "units" anywhere in the text, not only as a tag name.
            if (value.indexOf("units") >= 0)
            {
                units = (String) Utilities.parseTag(1, value, "units", null);
            }
            else
            {
                units = "HOURS";
            }
            if (units.equalsIgnoreCase("MINUTES"))
            {
                bUnits = true;
            }
            addProjType(nProjCnt, new Projectors((String) Utilities.parseTag(1, value, "nm", null),
                ((Integer) Utilities.parseTag(3, value, "on", null)).intValue(),
                ((Integer) Utilities.parseTag(3, value, "off", null)).intValue(),
                (String) Utilities.parseTag(1, value, "file", null),
                (String) Utilities.parseTag(1, value, "mfg", null),
                ((Integer) Utilities.parseTag(3, value, "vmute", null)).intValue(),
                ((Integer) Utilities.parseTag(3, value, "adj", null)).intValue(),
                ((Integer) Utilities.parseTag(3, value, "frz", null)).intValue(), bUnits));
        }
        catch (Exception e)
        {
            //This error only occurs if one or more of the parameters are not all set correctly
            //in the projTypes.xml file.
            System.out.println(" Check projTypes.xml.  One or more parameters are not defined correctly.");
        }
    }

    /**
     * Applies one roomsDB record. Every record adds an IntercomRoom, local or not. If the button
     * maps to a room stored on this system, the room takes its parameters, is announced to the
     * amino and client modules, gets its teacher panel, has its devices registered with
     * SvRMSControls, and its IP is mapped back to the room key. On the primary the display copy is
     * then updated from the same record.
     */
    public void parseRoomParams(String value)
    {
        int rmPtr = 0;
        int btn = 0;
        int tp = 0;
        TeacherClient tc = null;
        SvRooms svRM = null;

        btn = ((Integer) Utilities.parseTag(3, value, "zneBtn", null)).intValue();
        tp = ((Integer) Utilities.parseTag(3, value, "tp", null)).intValue();
        String nm = (String) Utilities.parseTag(1, value, "rmName", null);
        IntercomRoom iRm = new IntercomRoom(nm, btn);
        addIntercomRoom(nIntercomRmCnt, iRm);
        nIntercomRmCnt++;
        Integer key = new Integer(btn);

        if (mapBtn.containsKey(key))
        {
            rmPtr = getRmFromBtn(btn);
            if (mapRooms.containsKey(new Integer(rmPtr)))
            {
                svRM = getRoom(rmPtr);
                if (svRM != null)
                {
                    svRM.setRoomParams(value);

                    if (svAminoComm != null)
                    {
                        svAminoComm.setProperty("addRoom", "" + rmPtr + "|" + svRM.sSTBIPAddress + "|amino|" + svRM.getBtn()
                            + "|" + svRM.getSubnet());
                    }
                }
                tc = getTeacherClient(rmPtr);
                if (tc != null)
                {
                    // A tp of 0 leaves the room without a teacher panel definition.
                    if (tp != 0)
                    {
                        tc.defineTeacherPanel(tp, 1, v_nSysNumber);
                    }

                    if (svClientMgrMod != null)
                    {
                        svClientMgrMod.setProperty("addClassroomClient", btn + "");
                    }

                    // Addresses starting with "0.0." are treated as not in use, as elsewhere in
                    // this class, so for such rooms only the STB, if any, is registered.
                    if (svRM.sIPAddress.length() > 0 && svRM.sIPAddress.indexOf("0.0.") != 0)
                    {
                        SvRMSControls.registerRMSDevice(RMSDeviceType.ClassroomBarix, svRM.sIPAddress, svRM.name, svRM);
                        SvRMSControls.registerRMSDevice(RMSDeviceType.ClassroomAVX, svRM.sIPAddress, svRM.name, svRM);
                        SvRMSControls.registerRMSDevice(RMSDeviceType.ClassroomProj, svRM.sIPAddress, svRM.name, svRM);
                        if (svRM.sSTBIPAddress.length() > 0)
                        {
                            SvRMSControls.registerRMSDevice(RMSDeviceType.ClassroomAmino, svRM.sSTBIPAddress, svRM.name, svRM);
                        }
                        addRoomByIPAddress(svRM.sIPAddress, rmPtr);
                    }
                    else if (svRM.sSTBIPAddress.length() > 0)
                    {
                        SvRMSControls.registerRMSDevice(RMSDeviceType.ClassroomAmino, svRM.sSTBIPAddress, svRM.name, svRM);
                    }

                    if (svRM != null)
                    {
                        tc.addClassroomMsg(svRM.sIPAddress, 0, rmPtr, 0,
                            0, 0, false, 3, "");
                    }
                    // Each local room starts on v_nDefaultCh, which comes from
                    // <<sys>>setDefaultCh.
                    tc.setCurChannel(v_nDefaultCh);
                }
            }
            try
            {
                if (v_nSysNumber == v_nPrimaryMaster)
                {
                    key = new Integer(rmPtr);
                    // After a cleanDB, defineClassroom stores the mapRooms object itself as the
                    // display copy of a local room, so these writes reach the live room as well.
                    if (mapDisplayHash.containsKey(key))
                    {
                        SvRooms displayRoom = (SvRooms) mapDisplayHash.get(key);
                        displayRoom.name = nm;
                        displayRoom.sIPAddress = (String) Utilities.parseTag(
                            1, value, "rmIP", null);
                        displayRoom.sIONIPAddress = (String) Utilities.parseTag(
                            1, value, "tpIP", null);
                        displayRoom.sSTBIPAddress = (String) Utilities.parseTag(
                            1, value, "stbIP", null);
                        displayRoom.nParam1 = ((Integer) Utilities.parseTag(3, value,
                            "rmType", null)).intValue();
                        displayRoom.nProjType = ((Integer) Utilities.parseTag(3, value,
                            "prj", null)).intValue();
                        displayRoom.setMaintMode(Utilities.parseBooleanTag(value, "maint"));
                        mapDisplayHash.put(key, displayRoom);
                    }
                    else
                    {
                        System.out.println(" Zone Map definition missed for Rm Ptr: " + rmPtr);
                    }
                }
            }
            catch (Exception e)
            {
                debug(" Error adding room to hash map");
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies an audioLevelsDB record to the local room for its button and sets the teacher panel
     * style from the room's nPnlType; buttons not in mapBtn are ignored.
     */
    public void parseAudioParams(String value)
    {
        int btn = 0;
        int rm = 0;
        SvRooms svRM = null;
        TeacherClient tc = null;

        btn = Utilities.parseIntegerTag(value, "zneBtn");
        Integer key = new Integer(btn);

        if (mapBtn.containsKey(key))
        {

            rm = getRmFromBtn(btn);
            if (mapRooms.containsKey(new Integer(rm)))
            {
                svRM = getRoom(rm);
                if (svRM != null)
                {
                    svRM.setAudioParams(value);
                }
            }
            tc = getTeacherClient(rm);
            if (tc != null)
            {
                tc.setPanelStyle(svRM.nPnlType);
            }
        }
    }

    /**
     * Handles one zoneMapDB record. Every record takes the next room key (1, 2, 3 ...) whether or
     * not it is local, so keys agree across systems reading the same table. A room is built only
     * when mstr equals this system's position among the masters, v_nSysNumber - v_nPrimaryMaster +
     * 1; e.g. with primary 5, system 6 owns rooms with mstr 2. The button map and, on the primary,
     * the display copies cover all rooms.
     */
    public void defineClassroom(String value)
    {
        v_nTotalRmCount += 1;
        int rmPtr = v_nTotalRmCount;
        int btn = ((Integer) Utilities.parseTag(3, value, "zneBtn", null)).intValue();
        int mstr = ((Integer) Utilities.parseTag(3, value, "mstr", null)).intValue();
        TeacherClient tc = null;
        SvRooms svRM = null;

        if (mstr == v_nSysNumber - v_nPrimaryMaster + 1) //this room belongs to this master
        {
            try
            {
                // Instantiation of SvRm Object
                svRM = new SvRooms(rmPtr, this, value);
                // The SvRooms constructor reads the whole record; a RuntimeException here is
                // printed and the room is still counted as local.
                addRoomToMap(rmPtr, svRM);
                tc = new TeacherClient();
                addTeacherClient(rmPtr, tc);
                tc.init(rmPtr);
                svRM.setTeacherClient(tc);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
            v_nLocalRmCount++;
        }
        // A button of 0 is not mapped, so such a room cannot be reached by button.
        if (btn != 0)
        {
            addBtn(btn, rmPtr);
        }

        // fill display hash for tp controls
        try
        {
            if (v_nSysNumber == v_nPrimaryMaster)
            {
                Integer key = new Integer(rmPtr);
                SvRooms displayRoom;
                if (mapDisplayHash.containsKey(key)) //doesnt matter if this master or other.
                {
                    displayRoom = (SvRooms) mapDisplayHash.get(key);
                    displayRoom.nBtn = btn;
                    displayRoom.id = rmPtr;
                    displayRoom.nSysMaster = mstr;

                }
                else
                {
                    // For another system's room getRoom returns a new empty SvRooms, which becomes
                    // its display copy; for a local room it returns the live object.
                    displayRoom = getRoom(rmPtr);
                    displayRoom.nBtn = btn;
                    displayRoom.id = rmPtr;
                    displayRoom.nSysMaster = mstr;
                }

                mapDisplayHash.put(key, displayRoom);
            }
        }
        catch (Exception e)
        {
            debug(" Error adding room to hash map");
            e.printStackTrace();
        }
    }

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
		// Listeners are attached before notifyOnline and initialize, the same order the
		// constructor uses for its devices.
		NetLinxDevice dev = new NetLinxDevice(new DPS(netID), bVirtual);
		
		// Attach the given listeners
		
		if(iBtnl != null)
			dev.addButtonListener (iBtnl);		
		
		if(iChanl != null)
			dev.addChannelListener(iChanl);
		
		if(iLvll != null)
			dev.addLevelListener(iLvll);
	
		if(iDatal != null)
			dev.addDataListener(iDatal);
		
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
		
		// Ignored until cleanDB has enabled database processing.
		if(!v_bProcessDB)
			return;
		
		if(strAddress.equals("<<sys>>setNetlinxIP")) {
			v_strNetlinx_IP = msg;
			debug("Set Netlinx IP = " + msg);
			// The room master's own address, sRmMstr_IP, is split into four parts each time the
			// NetLinx IP arrives, even when the new IP is empty.
			v_nRmMstr_IP1 = Utilities.getIPNibble(sRmMstr_IP, 1);
		    v_nRmMstr_IP2 = Utilities.getIPNibble(sRmMstr_IP, 2);
		    v_nRmMstr_IP3 = Utilities.getIPNibble(sRmMstr_IP, 3);
		    v_nRmMstr_IP4 = Utilities.getIPNibble(sRmMstr_IP, 4);
		    
		    if(v_strNetlinx_IP.length() > 0) {
			    v_nNetlnx_IP1 = Utilities.getIPNibble(v_strNetlinx_IP, 1);
			    v_nNetlnx_IP2 = Utilities.getIPNibble(v_strNetlinx_IP, 2);
			    v_nNetlnx_IP3 = Utilities.getIPNibble(v_strNetlinx_IP, 3);
			    v_nNetlnx_IP4 = Utilities.getIPNibble(v_strNetlinx_IP, 4);
		    }
		}else if(strAddress.equals("<<sys>>setAudioCastIP")) {
			v_strAudioCast_IP = msg;
			debug("Set Audio Broadcast IP = " + msg);
		
			if(v_strAudioCast_IP.length() > 0) {
				v_nAudioCast_IP1 = Utilities.getIPNibble(v_strAudioCast_IP, 1);
			    v_nAudioCast_IP2 = Utilities.getIPNibble(v_strAudioCast_IP, 2);
			    v_nAudioCast_IP3 = Utilities.getIPNibble(v_strAudioCast_IP, 3);
			    v_nAudioCast_IP4 = Utilities.getIPNibble(v_strAudioCast_IP, 4);
			}
		
		}else if(strAddress.equals("<<sys>>setControlCastIP")) {
			// net selects one of the 20 control broadcast slots; values outside 0 to 19 are logged
			// and dropped, leaving every slot unchanged.
			int net = Utilities.parseIntegerTag(msg, "net");
			
			if(net < 0 || net >= v_strControlCast_IP.length) {
				System.out.println("Control Broadcast net out of range: " + net);
				return;
			}
			
			v_strControlCast_IP[net] = Utilities.parseStringTag(msg, "ip");
			v_nControlPort[net] = Utilities.parseIntegerTag(msg, "prt");
			
			System.out.println("Set Control Broadcast IP = " + 
					v_strControlCast_IP[net] +
					" Port is: " + v_nControlPort[net]);
		
			// An empty ip replaces only the text; the stored parts for that slot keep their old
			// values.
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
	
		// Dispatches <<db>> keys from setProperty; all are ignored until cleanDB has set
		// v_bProcessDB. Table keys (zoneMapDB, roomsDB and the rest) match in any case and raise
		// v_nCurRecord once per record so GlobalDataReady can check the total, while the single
		// add, change and delete keys match exactly and edit the maps directly.
		if(!v_bProcessDB)
			return;
		
		if(strAddress.equals("<<db>>addUser")) {
			// User keys are URL-decoded here a second time; setProperty has already decoded the
			// value once.
			msg = Utilities.urlDecode_Msg(msg);
			nUserCnt++;
					
			addUser(Utilities.parseStringTag(msg, "name"), Utilities.parseStringTag(msg, "pwd"));
		
		}else if(strAddress.equals("<<db>>defineUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			
			System.out.println("DefineUser: Key = " + strAddress + " name = " + Utilities.parseStringTag(msg, "name"));
			
			nUserCnt++;
			
			addUser(Utilities.parseStringTag(msg, "name"), Utilities.parseStringTag(msg, "pwd"));
		
		}else if(strAddress.equals("<<db>>deleteUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			// deleteUser's value is the bare user name, not tagged text.
			if(mapUsers.containsKey(msg)) {
				removeUser(msg);
			}
			
		}else if(strAddress.equals("<<db>>changeUser")) {
			msg = Utilities.urlDecode_Msg(msg);
			
			String prevName = Utilities.parseStringTag(msg, "prev");
			String curName = Utilities.parseStringTag(msg, "cur");
			
			debug(" Change User from: " + prevName + " to: " + curName);
			
			// A rename keeps the old password; an unknown previous name creates the new user with
			// an empty password.
			if(mapUsers.containsKey(prevName)) {
				addUser(curName, getUserPwd(prevName));
				removeUser(prevName);
			
			}else{
				nUserCnt++;
				addUser(curName, "");
			}
		
		}else if(strAddress.equals("<<db>>changePwd")) {
			
			msg = Utilities.urlDecode_Msg(msg);
			String name = Utilities.parseStringTag(msg, "name");
			String pwd = Utilities.parseStringTag(msg, "pwd");
			
			debug(" Change User pwd for user: " + name);
			
			// Changing the password of an unknown user creates that user.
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
			// Music sources go to both the tuner (mod 1) and CDP (mod 2) modules.
			configModules(1, strAddress, msg);
			configModules(2, strAddress, msg);
			
		}else if(strAddress.equals("<<db>>hotZoneDef")) {
			String name = (String)Utilities.parseTag(1, msg, "nm", null);
			int btn = ((Integer)Utilities.parseTag(3, msg, "btn", null)).intValue();
			HotZones hz = new HotZones(btn, name);
			// Hot zones are keyed by arrival order starting at 0.
			hzMap.addObject(new Integer(v_nHotZoneCount), hz);
			v_nHotZoneCount++;
		
		}else if(strAddress.equals("<<db>>addSpecialBarix")) {
			// Special boxes: this system keeps those whose mstr matches its position and registers
			// config 1 as an encoder and configs 2 to 4 as decoders; the primary also keeps every
			// box in mapSpecialBarix, keyed by IP, whatever its mstr.
			int mstr = Utilities.parseIntegerTag(msg, "mstr");
				
			SvRooms barixBox = new SvRooms();
			barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
			String barixKey = barixBox.sIPAddress;
			System.out.println("Add special barix box. IP is: " + barixBox.sIPAddress);
			barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
			barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
			barixBox.nSubnet =  Utilities.parseIntegerTag(msg, "sNet");
			barixBox.nParam1 = 0;
			barixBox.nParam2 =  Utilities.parseIntegerTag(msg, "port");
			barixBox.nMicGain =  Utilities.parseIntegerTag(msg, "micGn");
			barixBox.nA2DGain = Utilities.parseIntegerTag(msg, "a2dGn");
			barixBox.name = Utilities.parseStringTag(msg, "nm");
			barixBox.nLine = Utilities.parseIntegerTag(msg, "line");
			barixBox.nTrig = Utilities.parseIntegerTag(msg, "trig");
			barixBox.nFbk = Utilities.parseIntegerTag(msg, "fbk");
			
			if(mstr == (v_nSysNumber - v_nPrimaryMaster + 1)) {
				// Both paths store under the IP key, so a box with an IP already present replaces
				// the old entry.
				if(mapBarix.containsKey(barixKey)) {
					mapBarix.put(barixKey, barixBox);
					
				}else{
					addBarixBox(barixKey, barixBox);
				}
				System.out.println("Add Barix Box: " + barixBox.getName());
				
				switch(barixBox.nCfg) {
					case 1:		
						SvRMSControls.registerRMSDevice(RMSDeviceType.HeadendBarixEnc, barixBox.sIPAddress, barixBox.name, barixBox);
						break;
						
					case 2:
					case 3:
					case 4:
						SvRMSControls.registerRMSDevice(RMSDeviceType.HeadendBarixDec, barixBox.sIPAddress, barixBox.name, barixBox);
						break;
						
					default:	
						break;
				}
			}
			
			if(v_nSysNumber == v_nPrimaryMaster) {
				if(mapSpecialBarix.containsKey(barixKey)) {
					mapSpecialBarix.put(barixKey, barixBox);
				
				}else{
					addSpecialBarixBox(barixKey, barixBox);
				}
			}
		
		}else if(strAddress.equalsIgnoreCase("<<db>>sysParamsDB")) {		
			// sysParamsDB records that carry <sysRooms> or <avn> are skipped; the rest are told
			// apart by the first device tag found, in the order below.
			if((msg.indexOf("<sysRooms>") < 0) &&
				(msg.indexOf("<avn>") < 0)) 
			{
				if(msg.indexOf("<barixEnc>") >= 0) {
					SvRooms barixBox = new SvRooms();
					barixBox.sIPAddress = Utilities.parseStringTag(msg, "ip");
					barixBox.name = Utilities.parseStringTag(msg, "nm");
					int mstr = Utilities.parseIntegerTag(msg, "mstr");
					
					barixBox.nBtn = Utilities.parseIntegerTag(msg, "btn");
					barixBox.nCfg = Utilities.parseIntegerTag(msg, "app");
					// Encoder records use subnet, micGain and adGain tags, unlike addSpecialBarix,
					// which uses sNet, micGn and a2dGn, and they keep the subnet in nParam1 rather
					// than nSubnet.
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
						SvRMSControls.registerRMSDevice(RMSDeviceType.HeadendBarixEnc, barixBox.sIPAddress, barixBox.name, barixBox);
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
						SvRMSControls.registerRMSDevice(RMSDeviceType.HeadendBarixDec, barixBox.sIPAddress, barixBox.name, barixBox);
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
						SvRMSControls.registerRMSDevice(RMSDeviceType.HeadendBarixDec, barixBox.sIPAddress, barixBox.name, barixBox);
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
						SvRMSControls.registerRMSDevice(RMSDeviceType.HeadendBarixDec, barixBox.sIPAddress, barixBox.name, barixBox);
					}
					
				}else if(msg.indexOf("<barixApp>") >= 0) {
					// <barixApp> boxes are stored with no master filter and no registration.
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
			// Each zoneMapDB record counts toward the total even when it holds no <rm>.
			v_nCurRecord++;
			if(msg.indexOf("<rm>") >= 0) {
				defineClassroom(msg);
				
				// The DTMF module receives each room line of the zone map and rooms tables
				// unchanged.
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
				// Video sources go to the video module before the local SvSources is built.
				configModules(3, strAddress, msg);
				defineVideoSource(msg);
				
			}else if(msg.indexOf("<musicSrc>") >= 0) {
				configModules(1, strAddress, msg);
				configModules(2, strAddress, msg);

			}else if(msg.indexOf("<remoteSrc>") >= 0) {
				// Add remote source
				String name = Utilities.parseStringTag(msg, "ip");
			    // Stored by port; the ip text is kept as the source name.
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
			// IR lines reach getIRMap one at a time; see its rules on order.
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
				// Room type records are handed to SystemCfg.
				SystemCfg.setRoomParams(msg);
			}
					
		}else if(strAddress.equalsIgnoreCase("<<db>>userDB")) {
			v_nCurRecord++;
			if(msg.indexOf("<user>") >= 0) {	
				defineUser(msg);
			}
		}
		
		else if(strAddress.equalsIgnoreCase("<<db>>licenseDB")) {
			// License and resource records only count here; license content itself is read in
			// passThru.
			v_nCurRecord++;
		}else if(strAddress.equalsIgnoreCase("<<db>>resourcesDB")) {
			v_nCurRecord++;
		}else if(strAddress.equalsIgnoreCase("<<db>>customDB")) {
			// Attaches custom options to a local room. The room is found by zneBtn, or by btn when
			// no zneBtn is present; custom is a bit mask, and bit 0x01 adds an MS200Custom built
			// from the dome address and then calls svRM.init(). E.g. custom 5 has bit 0x01 and
			// gets a dome, while custom 4 only gets addCustom with null.
			v_nCurRecord++;
			int btn = 0;
			
	    	if(msg.indexOf("custom") >= 0) {
	    		if(msg.indexOf("zneBtn") >= 0)
	    			btn = Utilities.parseIntegerTag(msg, "zneBtn");
	    		else
	    			btn = Utilities.parseIntegerTag(msg, "btn");
	    		
	    		int rm = getRmFromBtn(btn);
	    		
				if(mapRooms.containsKey(new Integer(rm))) {
		    		SvRooms svRM = getRoom(rm);
		    		
		    		int customTag = Utilities.parseIntegerTag(msg, "custom");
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

	public void setSystemParams(String key, String value) {
		if (v_bProcessDB == true && !key.equals("<<sys>>setFmwRev") && !key.equals("<<sys>>setOpsRev")) {
			if (key.equals("<<sys>>defineMaster")) {
				System.out.println("key: " + key + " value: " + value);
				v_nMasterHardwareType = ((Integer)Utilities.parseTag(3, value, "hdw",null)).intValue();
				// The poll tag resets both the default and the current poll rate, in seconds.
				v_nDefaultPollRate = ((Integer)Utilities.parseTag(3, value, "poll",null)).intValue();
				v_nCurPollRate = v_nDefaultPollRate;
	
			} else if (key.equals("<<sys>>setDefaultCh")) {
	
				v_nDefaultCh = Utilities.parseIntegerValue(value);
	
			} else if (key.equals("<<sys>>setNetworkTimeout")) {
				// Plain integer text, not a tag.
				c_nNetworkTimeout = Integer.parseInt(value);
	
			//** Set Network Parameters **
			} else if (key.equals("<<sys>>setAudioCastIP")) {
				processNetParams(key,value);
				
			} else if (key.equals("<<sys>>setControlCastIP")) {
				processNetParams(key,value);				
				
			} else if (key.equals("<<sys>>setNetlinxParams")) {
				String [] params = Utilities.Split(value,"|");
	
				// Passed on under the setNetlinxIP key so processNetParams also splits the room
				// master address.
				processNetParams("<<sys>>setNetlinxIP",params[0]);
	
				v_nTCPServerPort = Integer.parseInt(params[1]);
				
				v_nTCPCommPort = Integer.parseInt(params[2]);
				// The comm port goes to the DSP module (mod 4) and the STB port to the amino
				// module (mod 6).
				configModules(4, "setTCPClientPort", params[2]);
				tcpSTBPort = Integer.parseInt(params[3]);
				configModules(6, "setSTBPort", params[3]);
				
				// Only "true", in any case, turns G711 on.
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
				if (value.equalsIgnoreCase("true")) {
					v_bEnableClientLogin = true;
				} else {
					v_bEnableClientLogin = false;
				}
			}		
		}
	}	

	/**
	 * Sends text to the classroom with button btn through the client manager module as "btn~msg";
	 * nothing is sent while that module is unregistered.
	 */
	public static void clientMgrPassThru(int btn, String msg) {
		
		if (svClientMgrMod!= null) {
			
			svClientMgrMod.setProperty("sendToClassroom",btn + "~" + msg);
			
		}
		
	}
	
	/**
	 * Routes raw messages. <<clMsg>> text is dropped. <<barixMsg>> text is split on ","; its
	 * second field is a button: above 900 it names a box in mapBarix, which gets a basic.cgi
	 * request built from the fifth field, otherwise the message goes to the local room with that
	 * button. Other text is a record count, a master message, a licenseDB record, or a classroom
	 * command whose second field is the room button and third the command.
	 */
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
		
		if (rcvMsg.indexOf("<<clMsg>>") >= 0) {
			// External client messages are not handled here
		} else if (rcvMsg.indexOf("<<barixMsg>>") >= 0) {
			params = Utilities.Split(rcvMsg, ",");
			System.out.println("Params - 1: " + params[1] + " 2: " + params[2]);
			
			int encoderBtn = Integer.parseInt(params[1]);
			System.out.println("Send Barix Msg to Encoder. Btn is: " + encoderBtn + " msg is: " + rcvMsg);
			
			//Determine if site encoder or head-end
			if (encoderBtn > 900) {
				// The loop stops at the first box with that button; barixBox keeps the last box
				// checked, so bBarixFound tells whether it matched.
				Iterator it = mapBarix.keySet().iterator();
				while (it.hasNext()) {
					barixBox = (SvRooms)mapBarix.get(it.next());
					if (encoderBtn == barixBox.getBtn()) {
						bBarixFound = true;
						break;
					}
				}
				if (bBarixFound == true) {
					String sTCPMsg = "basic.cgi?Msg=1&nDev=11&nBtn=" + params[4]; 
					// A matched box with an empty address gets nothing.
					if (barixBox != null && !barixBox.getBrxIP().equals("")) {
						System.out.println("** CampusSV: Send Level Msg to Head-end Barix: " + 
							sTCPMsg + " to IP: " + barixBox.getBrxIP());
						GetURL.sendGenericIPMessage(barixBox.getBrxIP(), sTCPMsg);
					}
				}
				return;
			} else {
				int rm = 0;
				Integer key = new Integer(encoderBtn);
				if (mapBtn.containsKey(key)) {
					debug(" Process - Msg to Classroom - " + rcvMsg);

					rm = getRmFromBtn(encoderBtn);				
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
			// licenseDB text is URL-decoded before it is split.
			if (rcvMsg.indexOf("<<db>>licenseDB") >= 0) {
				rcvMsg = Utilities.urlDecode_Msg(rcvMsg);
			}

			params = Utilities.Split(rcvMsg, ",");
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
				v_nCurRecord++;
				if (v_bProcessDB == true) {
					//Add License Key, link with Macid

					if (params.length > 1) {
						if (params[1] != null && params[1].length() > 2) {
							// Each license field is wrapped in one character on each side, which
							// is stripped: a field of 6 characters keeps its middle 4. Fields of 2
							// characters or fewer stay empty.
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

					// A record is kept only when its MAC has more than 2 characters; addMacAddress
					// merges it into an existing entry.
					if (mac != null && mac.length() > 2) {
						License key = new License(mac, licenseKey, name, ip);
						addMacAddress(mac, key);
					}
				}
			} else {
				int rm = 0;
				// Any other message carries a numeric button in its second field; unknown buttons
				// are logged and ignored.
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
								// Remotebtn queues a button message built from fields 4 to 7,
								// LocalBtn presses a button on the teacher client, RemoteCmd and
								// SetupCmd queue the fourth field as a command string, and
								// LocalCmd passes fields 4 and 5.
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
	 * Sends one property to the helper modules chosen by mod: 0 sends to all of them, otherwise 1
	 * tuner, 2 CDP, 3 video, 4 DSP, 5 debug, 6 amino, 8 DTMF, 9 RMS adapter, 12 digital signage,
	 * 13 file manager. Other values, such as 7, reach none, and unregistered modules are skipped.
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
	 * Calls dispose on the objects held in the room, client, box, display, license, IR, source,
	 * hot zone, channel and projector collections, each group in its own try so one failing group
	 * does not stop the rest; intercom rooms are visited without a dispose call. The collections
	 * are not emptied here; cleanDB does that afterwards, as the cleanDB branch of setProperty
	 * does.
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
	 * Resets the database-built state before a new load: master types, remote send devices 1 to 20
	 * (index 0 is kept), the room, client, box, user, source, channel, projector and hot zone
	 * collections with their counters, and the queued-poll list, then passes the key to SystemCfg.
	 */
	public void cleanDB(String key, String value) {
		// A new array replaces the old one, so a reference held elsewhere to the old array keeps
		// the old values.
		v_nMasterTypes = new int[21];

		try {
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
    	
		SystemCfg.setProperty(key, value);
	}

		/**
		 * Main entry for property messages. The value is URL-decoded once, then the key is tested
		 * against each branch in order and the first match wins; unmatched keys fall through to
		 * the base class. Several branches use indexOf rather than equals, so marker keys such as
		 * "<<db>>" or "<<sys>>" match anywhere in the key, and exact keys tested earlier take
		 * priority over them.
		 */
		public void setProperty(String key, String value) {
			
			value = Utilities.urlDecode_Msg(value);

			// On the primary, remote messages go back to the master; other systems drop them.
			if (key.equalsIgnoreCase("remoteMsg")) {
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
				// The value is "button|hours|minutes"; the offsets are subtracted from the local
				// clock before it becomes an NTP timestamp, e.g. "12|5|0" reports a time five
				// hours earlier. Fields not given count as 0, and a non-numeric offset is caught
				// and printed.
				try {
					String[] params = Utilities.Split(value, "|");
					String rmBtn = "";
					int hrsOffset = 0;
					int minOffset = 0;
					
					if (params.length >= 1) rmBtn = params[0];
					if (params.length >= 2) hrsOffset = Integer.parseInt(params[1]);
					if (params.length >= 3) minOffset = Integer.parseInt(params[2]);
					
					Date now = new Date();
					now.setHours(now.getHours() + (hrsOffset*-1));
					now.setMinutes(now.getMinutes() + (minOffset*-1));
					
					org.apache.commons.net.ntp.TimeStamp ntp = new org.apache.commons.net.ntp.TimeStamp(now);
					
					dvSysMaster.sendCommand("PROPERTY-processPanicBtnAlarm,<rm>" + rmBtn + "</rm><time>" + ntp.toString() + "</time>");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (key.equalsIgnoreCase("currVersion")) {
				// Sent up the polling channel as a version reply.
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
				// Reports each local room's version strings up the polling channel, choosing the
				// text by which strings are present; the hardware label comes from getBrxHdwID and
				// stays empty for ids not listed.
				SvRooms svRM = null;
				String sHdwType = "";
				
				Iterator it = mapRooms.keySet().iterator();
				while (it.hasNext()) {
					svRM = (SvRooms)mapRooms.get(it.next());
					
					sHdwType = "";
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
						
					// All three versions are reported only when both the software and AVX strings
					// are set; a room with none of them set is reported offline.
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
				
				v_nNumRecords = Integer.parseInt(value);
				v_nCurRecord = 0;
			} else if (key.equalsIgnoreCase("ProcessGlobalDataDone")) {
				// Here ProcessGlobalDataDone resets the count to the given value, whereas
				// handleDBDataEvent only compares.
				v_nNumRecords = Integer.parseInt(value);
				v_nCurRecord = 0;
			} else if (key.indexOf("<<digsign>>") >= 0) {
				configModules(12, key, value);
			} else if (key.indexOf("<<dsp>>") >= 0) {
				configModules(4, key, value);
			} else if (key.equalsIgnoreCase("<<evt>>RoomMsg")) {
				// The value splits on "^": event type, input, volume, port, channel plus 100, an
				// option, two fields not read here, then room buttons joined by "/". E.g.
				// "5^1^40^2^103^x^a^b^3/7/12" gives channel 3 and rooms 3, 7 and 12. The DTMF
				// module gets the raw message first.
				configModules(8, key, value);
				String[] params = Utilities.Split(value, "^");
				String[] eventParams = new String[15];
				int cnt = 0;
				// The room list holds up to 13 buttons.
				int[] rmList = new int[13];

				int evtType = Integer.parseInt(params[0]);
				int evtInp = Integer.parseInt(params[1]);
				int evtVol = Integer.parseInt(params[2]);
				int evtPort = Integer.parseInt(params[3]);
				int evtCh = Integer.parseInt(params[4]) - 100;
				String opt1 = params[5];
				
				System.out.println("CampusSV: Event Type: " + evtType + " Input: " + evtInp + " Volume: " + evtVol + " msg details: " + params[8]);
				
				if (params[8] != null) {
					eventParams = Utilities.Split(params[8], "/");
				}
				
				try {
					if (eventParams != null) {
						for (int i = 0; i < eventParams.length; i++) {
							// Empty and single-space entries are skipped, so a trailing "/" adds
							// no room.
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
				// The value is "enabled|url|password|name". When enabled, the adapter gets the
				// URL, the password and a server name made of name plus a suffix chosen by
				// v_nMasterHardwareType, e.g. name "East" on hardware type 2 and system 7 gives
				// "East_SourceMaster_7"; other hardware types set no name. Its client is then
				// enabled.
				String[] params = Utilities.Split(value, "|");
				
				if (params[0].equalsIgnoreCase("true")) {
					v_bEnableRMS = true;
					
					if (svRMSAdapterMod != null) {
						svRMSAdapterMod.setProperty("CONFIG.SERVER.URL", params[1]);
						svRMSAdapterMod.setProperty("CONFIG.SERVER.PASSWORD", params[2]);
						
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
				// Stopping only pauses the poller; ResetRoomPolling also ends its loop and forgets
				// it, so the next getRoomPoller starts a new one.
				System.out.println(" Stop Room Polling.");
				getRoomPoller().setPolling(false);
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("StartRoomPolling")) {
				// Starting is ignored until database processing is on; the rate in seconds becomes
				// milliseconds, so 5 gives 5000.
				if (v_bProcessDB) {
					System.out.println(" Start Room Polling.");
					getRoomPoller().setPolling(true);
					getRoomPoller().setMilliSecondsToSleepBetweenRoomsDuringPoll(v_nCurPollRate * 1000);
					configModules(6, key, value);
					dvSysMaster.sendCommand("PROPERTY-restartPolling,0");
				}
			} else if (key.equalsIgnoreCase("ResetRoomPolling")) {
				System.out.println(" Reset Room Polling.");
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
				// getRoomPoller may start a poller and wait for it just to report on it.
				debug(getRoomPoller().toString());
			} else if (key.equalsIgnoreCase("setRefreshRate")) {
				refresh_rate = Integer.parseInt(value);
				configModules(6, key, value);
			} else if (key.equalsIgnoreCase("setPrimaryMstr") || key.equals("setNumSysDevices") || key.equals("setNumDuetMasters")) {
			} else if (key.equalsIgnoreCase("setMasterParams")) {
				// The value is "primary|devices|masters|webPage". Whether this system is the
				// primary decides between reading the registry and deleting the URL list, and on
				// the primary one remote send device per master is built on ports 1 to n of the
				// index 0 device number, e.g. 3 masters with primary 5 gives ports 1, 2 and 3 on
				// system 5.
				configModules(8, key, value);
				
				String params[] = Utilities.Split(value, "|");
				
				v_nPrimaryMaster = Integer.parseInt(params[0]);
				
				if (v_nSysNumber == v_nPrimaryMaster) {
					
					v_bIsPrimaryMaster = true;
					
					if (registry == null) {
						// The registry is created once and kept across later setMasterParams
						// messages.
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
				// The three poller tuning keys keep the current value when the text is not a
				// number.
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
				
				// Only "TRUE", in any case, selects dual displays.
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
				// <<res>> keys only count toward the record total.
				v_nCurRecord++;
			} else if (key.indexOf("<<cfg>>") != -1) {
				// Config messages are acknowledged to the master before SystemCfg handles them.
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
				// The code number is re-sent to the video module as gotIRCodes; non-numeric text
				// raises NumberFormatException here.
				int code = Integer.parseInt(value);
				if (svVideoSrcMod != null) {
					svVideoSrcMod.setProperty("gotIRCodes", "" + code);
				}
			
			} else if (key.equalsIgnoreCase("DebugLvl")) {
				// Every module gets the raw level. Locally only bit 0 counts: err becomes 2 when
				// it is set and 0 otherwise, so 3 gives 2 and 2 gives 0. The RMS message says None
				// for 0, Info when any of the low 15 bits is set, and Debug when only higher bits
				// are set, e.g. 0x8000.
				int nDebugLvl = Integer.parseInt(value);
				configModules(0, key, value);
				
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
				// Re-initialises and, when the cleanDB that turns on processing has not arrived,
				// asks the master for the whole database again.
				reinitialize();
				
				if (!v_bProcessDB) {
					System.out.println("CampusSV: Received Update Complete, but missed the start.  Request new DB.");
					dvSysMaster.sendCommand("PROPERTY-ReadDB,0");
				}
			} else if (key.equals("updateComplete")) {

				// After a load, asks the master for RMS parameters and, on the primary, registers
				// each admin panel 10001 to 10004 whose device reports a non-empty ID string,
				// reporting a panel as offline when that throws. One SvRooms is shared by those
				// registrations, with nTPDev set before each. The system parameters entry is
				// registered last on every system.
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
						adminTP1 = new NetLinxDevice(new DPS("10001:1:0"), false);
						
						if ((adminTP1.getIDString() != null) && (adminTP1.getIDString().length() > 0)) {
							// register the device
							svRM.nTPDev = 10001;
							ipAddr = SystemConfig.getIPinfo(0, svRM.nTPDev).IPaddress.getHostAddress();
							SvRMSControls.registerRMSDevice(RMSDeviceType.AdminTP, ipAddr, "Admin TP #1", svRM);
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
							SvRMSControls.registerRMSDevice(RMSDeviceType.AdminTP, ipAddr, "Admin TP #2", svRM);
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
							SvRMSControls.registerRMSDevice(RMSDeviceType.AdminTP, ipAddr, "Admin TP #3", svRM);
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
							SvRMSControls.registerRMSDevice(RMSDeviceType.AdminTP, ipAddr, "Admin TP #4", svRM);
						}
					} catch (Exception e) {
						System.out.println("Admin TP #4 must be offline.");
					}
				}
				
				SvRMSControls.registerRMSDevice(RMSDeviceType.SystemParams, "", "", svRM);
			} else if (key.equals("cleanDB")) {
				// Starts a new load: counters reset, processing turned on only if the debug module
				// is registered, the retry timer from requestDB stopped, all modules told, then
				// objects disposed before the collections are cleared; disposal comes first
				// because cleanDB drops the references.
				v_nNumRecords = 0;
				v_nCurRecord = 0;
				
				if (svDebugMgrMod != null) {
					v_bProcessDB = true;
				}
				
				try {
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
				
				// rm here is a room key used as is, not a button, and processProjBtn looks up the
				// teacher client by it.
				int rm = Utilities.parseIntegerTag(value, "rm");
				int prjBtn = Utilities.parseIntegerTag(value, "btn");	
				
				processProjBtn(rm, prjBtn);
			} else if (key.equals("setSystemPower")) {
				// setSystemPower goes to modules 1, 2 and 3; mod 7 matches no module in
				// configModules.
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
				
				// id indexes the 21-slot master arrays, so it has to be 0 to 20.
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
				// Finds the source whose button equals src and restarts its timer; when none
				// matches, source 0 is used. The btn tag is only logged.
				int srcBtn = Utilities.parseIntegerTag(value, "src");
				int srcPtr = 0;
				int btn = Utilities.parseIntegerTag(value, "btn");	
			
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
				// Setting a Vision2 IP also turns on the on-demand feature.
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
				
				// svRM is null here, so the device is registered with no room object; the same
				// holds for the audio STB below.
				SvRMSControls.registerRMSDevice(RMSDeviceType.PreviewAmino, v_strPvwSTB_IP, "", svRM);
			} else if (key.equals("setAudioSTBIP")) {
				SvRooms svRM = null;
				
				v_strAudioSTB_IP = value;
				
				if (svAminoComm != null) {
					svAminoComm.setProperty(key, value);
				}
				
				SvRMSControls.registerRMSDevice(RMSDeviceType.AudioAmino, v_strAudioSTB_IP, "", svRM);
			} else if (key.equals("UPDATE")) {
				vision2.update();
			} else if (key.equals("setVision2PhysDev")) {
				// Each Vision2 device sends its data and button events to the vision2 object.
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
				// Only the primary handles alarms here; it prefers the display copy and otherwise
				// uses getRoom, which gives an empty SvRooms for a room that is not local.
				if (v_nSysNumber == v_nPrimaryMaster) {
					// The alarm carries the room's button, mapped to its room key as registerUpdates does.
					int rm = getRmFromBtn(Utilities.parseIntegerTag(value, "rm"));
					int alm = Utilities.parseIntegerTag(value, "alm");
					
					SvRooms almRoom = (SvRooms) mapDisplayHash.get(new Integer(rm));
					handleRoomAlarm(rm, alm, almRoom != null ? almRoom : getRoom(rm));								
				}
			} else if (key.indexOf("registerUpdates") >= 0) {
				// The rm tag is a room button; a room that has updates turned on is refreshed with
				// a full status (parameter 99).
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				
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
				// Status forwarded by other systems; the rm tag is the room key (senders write
				// svRM.id), and the whole tagged value is stored in the display copy.
				if (v_nSysNumber == v_nPrimaryMaster) {
					int rmID = Utilities.parseIntegerTag(value, "rm");
					int param = Utilities.parseIntegerTag(value, "param");
					
					Integer rmKey = new Integer(rmID);
					if (mapDisplayHash.containsKey(rmKey)) {
						SvRooms svRM = (SvRooms)mapDisplayHash.get(rmKey);
						
						storeRemoteUpdates(svRM.id, param, 0, value);
					}
					
				}
			} else if (key.equals("processRoomBtn")) {
				int rmBtn = Utilities.parseIntegerTag(value, "rm");
				int btn = Utilities.parseIntegerTag(value, "btn");
				
				Integer rmKey = new Integer(rmBtn);
				if (mapBtn.containsKey(rmKey)) {
					int rmPtr = getRmFromBtn(rmBtn);
			
					if (mapRooms.containsKey(new Integer(rmPtr))) {
						// Teacher clients are keyed by room key, and getRoom(rmPtr).id supplies
						// that key.
						int rmID = getRoom(rmPtr).id;
						if (getTeacherClient(rmID) != null) {
							getTeacherClient(rmID).processRoomBtn(btn);
						}
					}
				}
			} else if (key.equals("setRoomCombine")) {
				// Both rooms have to be local; each teacher client is told about the pair in the
				// same A, B order.
				int rmABtn = Utilities.parseIntegerTag(value, "rmA");
				int rmBBtn = Utilities.parseIntegerTag(value, "rmB");
				
				debug("***********************************");
				debug("***********************************");
				debug(" Combine Rooms " + rmABtn + " and " + rmBBtn);
				debug("***********************************");
				debug("***********************************");
				
				int rmA = getRmFromBtn(rmABtn);
				int rmB = getRmFromBtn(rmBBtn);
				
				if (mapRooms.containsKey(new Integer(rmA)) && mapRooms.containsKey(new Integer(rmB))) {
					if ((getTeacherClient(rmA) != null) && (getTeacherClient(rmB) != null)) {
						getTeacherClient(rmA).set2WayCombine(rmA, rmB);
						getTeacherClient(rmB).set2WayCombine(rmA, rmB);	
					}
				}
			} else if (key.equals("sendRoomUpdates")) {
				// sendRoomUpdates and clearRoomUpdates take a room key directly, unlike
				// registerUpdates, which takes a button.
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
						// Channels outside 1 to nChannelCnt are ignored; updateCurChnl below
						// stores the channel without sending its URL.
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
				dvConfigTP.addButtonListener(new IButtonListener() {
					public void handleButtonEvent(Event evt) {
						projPolling.handleConfigButtonEvents(evt);
					}
				});
				dvConfigTP.notifyOnline();
				dvConfigTP.initialize();
				// The config panel asks for the room list only once the system room count is
				// known.
				if (v_nTotalSysRmCount > 0) projPolling.getListOf_Rooms();
			} else if (key.equals("setRMSMasterDev") || key.equals("sendAck")) {
			} else if (key.equals("showConfigErrors")) {
				// Error display starts again from the first block of rooms.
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
				// These labels replace entries 1 to 4 of sInputNames; entries 0 and 5 keep their
				// declared text.
				sInputNames[1] = value;
			} else if (key.equalsIgnoreCase("setInp2Lbl")) {
				sInputNames[2] = value;
			} else if (key.equalsIgnoreCase("setInp3Lbl")) {
				sInputNames[3] = value;
			} else if (key.equalsIgnoreCase("setInp4Lbl")) {
				sInputNames[4] = value;
			} else if (key.equalsIgnoreCase("rms.client.enabled")) {
				// These three RMS keys are echoed to the master as remoteMsg text of the form
				// "key-value".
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

				// Unknown keys are logged and handed to the Utility base class.
				super.setProperty(key, value);
			}
		}

  /**
   *  Gets the value of property.
   *
   *  @param key  property name
   *
   *  @return   Value, "0" if the key is unknown
   **/
  public String getProperty(String key) {
    // Returns feature flags and settings as text; any key not listed, including getSysParams,
    // gives "0".
    String rtnStr = "0";

    if (key.equals("getFavChnls")) {
      rtnStr = "" + bFavChnls;
    } else if (key.equals("getIntercom")) {
      rtnStr = "" + bIntercom;
    } else if (key.equals("getEnergyMgmt")) {
      rtnStr = "" + bEnergyMgmt;
    } else if (key.equals("getNetworkTimeout")) {
      rtnStr = "" + c_nNetworkTimeout;
    } else if (key.equals("getVision2IP")){
        rtnStr = "" + vision2.v_strVision2_IP;
    } else if (key.equals("getPeerIP")){
        rtnStr = "" + vision2.v_strPeerTV_IP;
    } else if (key.equalsIgnoreCase("getSysParams")) {
      rtnStr = "0";
    }
    return rtnStr;
  }

  /**
   *  Gets the IR codes or IR labels of a source.
   *
   *  @param key  "irMap" or "irLabel" followed by the source ID
   *  @param defValue  returned when nothing matches
   *
   *  @return   Value
   **/
  public Object getProperty(String key, Object defValue) {
    // Returns the code or label collection for the source number that follows the prefix, e.g.
    // "irMap7" and "irLabel7" both read source 7; the number is taken from position 5 or 7, so the
    // prefix has to start the key. Unknown sources give defValue.
    Object rtnObj = defValue;
    if (key.indexOf("irMap") >= 0) {
      int idx = Integer.parseInt(key.substring(5));
      if (lstIRCodes.containsKey(new Integer(idx))) {
        debug(" Found IR Codes for source with ID: " + idx);
        rtnObj = getIRList(idx).irList;
      }
      else {
        debug(" No ir map with Key: " + key);
      }
    }
    else if (key.indexOf("irLabel") >= 0) {
      int idx = Integer.parseInt(key.substring(7));
      if (lstIRCodes.containsKey(new Integer(idx))) {
        debug(" Found IR Codes for source with ID: " + idx);
        rtnObj = getIRList(idx).irLabels;
      }
      else {
        debug(" No ir map with Key: " + key);
      }
    }
    else {
      debug(" No matching codes with Key: " + key);
    }
    return rtnObj;
  }

  // Externally Commanded Updates

  public void processRemoteComms(String cmd, String strParam) {
    // Applies master messages about which room controls a source. The source is found by its
    // button in the source list and the room by its button through mapBtn. setSourceCtl moves
    // control to a new room, switching the old controller's panel back to display controls and the
    // new one's to source controls; clearSourceCtl does the reverse; resetSrcTimer restarts the
    // source's timer; setSrcNoCtl marks a source view-only for a room.
    if (cmd.indexOf("<<mstr>>setSrcNoCtl") != -1) {
      int srcBtn = Utilities.parseIntegerTag(strParam, "src");
      // 999 marks a source not found in this branch, while the other branches use
      // Integer.MIN_VALUE.
      int srcPtr = 999;
      int rmBtn = Utilities.parseIntegerTag(strParam, "rm");
      int rmPtr = 999;
      String sName = Utilities.parseStringTag(strParam, "nm");

      for (int i = 0; i < CampusSV.v_nTotalSrcCount; i++) {
        if (CampusSV.getSource(i).nBtn == srcBtn) {
          srcPtr = i;
          break;
        }
      }


      rmPtr = getRmFromBtn(rmBtn);

      if (CampusSV.mapRooms.containsKey(new Integer(rmPtr))) {
        debug(" Assign View Only Source - Src = " + srcPtr + " Ctl Rm = " + sName + "  Rm Ptr = " + rmPtr);

        if (srcPtr != 999) {

          if (rmPtr != Integer.MIN_VALUE) {
            TeacherClient tc = CampusSV.getTeacherClient(rmPtr);
            tc.setViewOnlySource(srcPtr);
          }
        }
        else {
          debug("******* Source Not Found !!!");
        }
      }
    }
    else if (cmd.indexOf("<<mstr>>resetSrcTimer") != -1) {
      int srcBtn = Utilities.parseIntegerTag(strParam, "src");
      int srcPtr = Integer.MIN_VALUE;

      for (int i = 0; i < CampusSV.v_nTotalSrcCount; i++) {
        if (CampusSV.getSource(i).nBtn == srcBtn) {
          srcPtr = i;
          break;
        }
      }
      if (srcPtr != Integer.MIN_VALUE) {
        // reset this timer...
        CampusSV.getSource(srcPtr).resetTimer();
      }
    }
    else if (cmd.indexOf("<<mstr>>setSourceCtl") != -1) {
      int srcBtn = Utilities.parseIntegerTag(strParam, "src");
      int srcPtr = Integer.MIN_VALUE;
      int rmBtn = Utilities.parseIntegerTag(strParam, "rm");
      int rmPtr = Integer.MIN_VALUE;
      String sName = Utilities.parseStringTag(strParam, "nm");

      // Convert the button ID passed by the master to
      // a simple index for the correct source
      for (int i = 0; i < CampusSV.v_nTotalSrcCount; i++) {
        if (CampusSV.getSource(i).nBtn == srcBtn) {
          srcPtr = i;
          break;
        }
      }

      rmPtr = getRmFromBtn(rmBtn);
      debug("Global change. Set Source Ctl - Src = " + srcPtr + " Ctl Rm = " + sName + "  Rm Ptr = " + rmPtr);

      // Get a local object reference, then call one of that objects methods
      SvSources svSrc = null;

      if (srcPtr != Integer.MIN_VALUE) {
        svSrc = CampusSV.getSource(srcPtr);

        if (rmPtr != Integer.MIN_VALUE) {
          if (CampusSV.mapRooms.containsKey(new Integer(rmPtr))) {
            debug(" Update a local room. Set Source Ctl from Web Client - Src = " + srcPtr + " Ctl Rm = " + sName + "  Rm Ptr = " + rmPtr);

            int ctlRmBtn = svSrc.getControllingRm();
            // The previous controller is reset only when it is local and its panel still shows
            // this source; mySrc is 1-based, so source index 2 shows as mySrc 3.
            if (ctlRmBtn != Integer.MIN_VALUE && ctlRmBtn != rmBtn) { // if we are not already controlling the same room...
              int nPrevCtlRm = getRmFromBtn(ctlRmBtn);
              if (CampusSV.mapRooms.containsKey(new Integer(nPrevCtlRm)) && nPrevCtlRm != Integer.MIN_VALUE) {
                TeacherClient tc = CampusSV.getTeacherClient(nPrevCtlRm);
                if (tc != null && tc.mySrc > 0 && tc.mySrc <= CampusSV.v_nTotalSrcCount && tc.mySrc == srcPtr + 1) {
                  debug(" Put this room back to Display Controls. (A)");
                  tc.mySrc = 0;
                  if (tc.bIsLoggedIn) {
                    // flip back to "display controls for this room.."
                    tc.sendTPCommand("PAGE-DisplayControls");
                    tc.sendTPCommand("@PPX");
                    tc.sendTPCommand("@PPN-TopBar_1");
                    tc.sendTPCommand("@PPN-VolControls");
                    tc.clearMenuStates();
                    tc.sendTPLevel(13, 0);
                    tc.sendTPLevel(11, 1);
                    tc.nCurMenu = 81;
                  }
                }
              }
            }

            TeacherClient tc = CampusSV.getTeacherClient(rmPtr);
            // A room already showing this source is left as it is.
            if (tc != null && tc.mySrc != srcPtr + 1) {
              tc.mySrc = srcPtr + 1;
              if (tc.bIsLoggedIn) {
                debug(" Set Source Controls Page. (B) Source is: " + tc.mySrc);
                // nCtl 99 or 6 selects the no-control page and skips the 430 panel update.
                if (svSrc.nCtl == 99 || svSrc.nCtl == 6) {
                  tc.sendTPCommand("PAGE-AuxSource_NoCtl");
                }
                else {
                  tc.sendTPCommand("PAGE-VideoSourceControls");
                }
                tc.sendTPCommand("@PPX");
                tc.sendTPCommand("@PPN-TopBar_1");
                tc.sendTPCommand("@PPN-VolControls");
                if (svSrc.nCtl != 99 && svSrc.nCtl != 6) {
                  SvUIControls.update430TP(rmPtr, tc.srcOption);
                }
                // Force No Menu here...
                tc.clearMenuStates();
                tc.sendTPLevel(11, 0);
                tc.sendTPLevel(13, 1);
                tc.nCurMenu = 83;
                tc.sendTPCommand("^TXT-11,0," + CampusSV.getSource(srcPtr).sName);
                SvRooms svRM = CampusSV.getRoom(rmPtr);
                svRM.updateSrcStatus();
              }
            }
          }
          else {
            debug(" Set Source Control. (B2) Source is: " + srcPtr + " Update rooms to show Controlled by Others!!");
          }
        }
        // Tell the class that it is being controlled
          if(svSrc.getControllingRm() != rmBtn)
              svSrc.setControllingRm(rmBtn);
      }
      else {
        debug("******* Source Not Found !!!");
      }
    }

    else if (cmd.indexOf("<<mstr>>clearSourceCtl") != -1) {
      int srcBtn = Utilities.parseIntegerTag(strParam, "src");
      int srcPtr = Integer.MIN_VALUE;
      for (int i = 0; i < CampusSV.v_nTotalSrcCount; i++) {
        if (CampusSV.getSource(i).nBtn == srcBtn) {
          srcPtr = i;
          break;
        }
      }
      SvSources svSrc = null;
      int rmPtr = Integer.MIN_VALUE;

      if (srcPtr != Integer.MIN_VALUE) {
        svSrc = CampusSV.getSource(srcPtr);

        int ctlRmBtn = svSrc.getControllingRm();
        if (ctlRmBtn != Integer.MIN_VALUE) {

          rmPtr = getRmFromBtn(ctlRmBtn); // old controlling room...

          // if our map pointer is valid and is for a local room...
          if (rmPtr != Integer.MIN_VALUE && CampusSV.mapRooms.containsKey(new Integer(rmPtr))) {
            debug("Global change. Clear Source Ctl - Src = " + srcPtr + " Controlling Rm was: " + ctlRmBtn);

            if (rmPtr != Integer.MIN_VALUE) {
              debug(" Update a local. Release Source Ctl from Web Client - Src = " + srcPtr);


              TeacherClient tc = CampusSV.getTeacherClient(rmPtr);
              if (tc != null && tc.mySrc > 0 && tc.mySrc <= CampusSV.v_nTotalSrcCount && tc.mySrc == srcPtr + 1) {

                tc.mySrc = 0;
                if (tc.bIsLoggedIn) {
                  tc.sendTPCommand("PAGE-DisplayControls");
                  tc.sendTPCommand("@PPX");
                  tc.sendTPCommand("@PPN-TopBar_1");
                  tc.sendTPCommand("@PPN-VolControls");
                }
                else {
                	debug(" user not logged in.  Block DisplayControls flip..");
                }

                // Force No MENU here...
                tc.clearMenuStates();
                tc.sendTPLevel(13, 0);
                tc.sendTPLevel(11, 1);
                tc.nCurMenu = 81;

                SvRooms svRM = CampusSV.getRoom(rmPtr);
                svRM.updateSrcStatus();
              }
            }
            else {
              debug(" Update for remote rm. Release Source Ctl - Src = " + srcPtr);
            }
          }

          // Control is released on the source whether or not the old controller was local.
          svSrc.releaseControl(true);
        }

      }
      else {
        debug(" ****  Source Not Found.");
      }

    }
  }

  /**
   *  Sends a source control command to the master.
   *
   *  @param myCommand  "CtlRm" or "ReleaseCtl"
   *  @param src  source index
   *  @param ctlRmBtn  button of the room releasing control
   **/
  public static void sendSourceProperty(String myCommand, int src, int ctlRmBtn) {
    int rmBtn = 0;
    int rm = 0;
    // CtlRm reports the source's current controller by button and name, and only when that room is
    // local.
    if (myCommand.equals("CtlRm")) {
      rmBtn = getSource(src).getControllingRm();
      rm = getRmFromBtn(rmBtn);
      if (CampusSV.mapRooms.containsKey(new Integer(rm)) && rm != Integer.MIN_VALUE) {
        CampusSV.dvSysMaster.sendCommand("PROPERTY-setSourceCtl,<src>" + CampusSV.getSource(src).nBtn + "</src>" +
            "<rm>" + CampusSV.getRoom(rm).nBtn + "</rm>" + "<nm>" + CampusSV.getRoom(rm).name + "</nm>");
      }
    }
    else if (myCommand.equals("ReleaseCtl")) {
      rm = getRmFromBtn(ctlRmBtn);
      if (CampusSV.mapRooms.containsKey(new Integer(rm))) {
        CampusSV.dvSysMaster.sendCommand(
            "PROPERTY-clearSourceCtl,<src>" + CampusSV.getSource(src).nBtn + "</src><rm>" + CampusSV.getRoom(rm).nBtn + "</rm>");
      }
    }
  }

  /**
   * The method will send the source Transport Button
   *
   * @param  src source index
   * @param  btn transport button
   */
  public static void sendSourceTransport(int src, int btn) {
    int rm = 0;
    // Transport buttons are sent only when a controlling room is set and is local.
    if (CampusSV.getSource(src).getControllingRm() != Integer.MIN_VALUE) {
      int rmBtn = CampusSV.getSource(src).getControllingRm();

      rm = CampusSV.getRmFromBtn(rmBtn);
      if (CampusSV.mapRooms.containsKey(new Integer(rm)) && rm != Integer.MIN_VALUE) {
        CampusSV.dvSysMaster.sendCommand("PROPERTY-processTransportBtn,<src>" + CampusSV.getSource(src).nBtn + "</src>" +
            "<rm>" + CampusSV.getRoom(rm).nBtn + "</rm>" + "<btn>" + btn + "</btn>");
      }
    }
  }




  public void addControlListener(int id) {}

  public void handleControlChange(int id, int rmBtn, boolean bCtl) {
    // The change is passed to every teacher client in mapTeachers.
    Iterator it = mapTeachers.keySet().iterator();
    while (it.hasNext()) {
      TeacherClient tc = (TeacherClient) mapTeachers.get(it.next());
      tc.handleControlChange(id, rmBtn, bCtl);
    }
  }

  /**
   *  Method sends an external switch command properly formatted to the master.
   *
   *  @param in Switcher input
   *  @param out Switcher output
   *
   **/
  public static void sendExternalSwitch(int in, int out) {
    Utilities.debug(0, "sendExternalSwitch: IN=" + in + " OUT=" + out);
    CampusSV.dvSysMaster.sendCommand(
        "PROPERTY-sendExternalSwitch,<sw><in>" + in + "</in><out>" + out + "</out></sw>");
  }

  /**
   * Method send to process maintenance mode change
   */
  public static void handleMaintModeChange(int rm) {

    // Toggles maintenance mode on the display copy and redraws that room's projector feedback
    // button on channel rm - v_nRmOffset + 28, e.g. room 17 with offset 14 uses channel 31.
    String msg = "";
    if (CampusSV.mapDisplayHash.containsKey(new Integer(rm)) ) {

      SvRooms svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(rm));
      boolean mode = !svRM.getMaintMode();
      svRM.setMaintMode(mode);
      CampusSV.mapDisplayHash.put(new Integer(rm),svRM);
      int nCh = rm - v_nRmOffset + 28;

          // Animation states: 4 for maintenance, 3 when online with a projector error above 1, 1
          // when online otherwise, 2 when offline. A label is re-sent only when tpTxtLbl holds
          // different text.
          if (mode) { // maint mode on?
            // add maint mode display bargraph
            msg = "^ANI-"+nCh+",4,4,0";
            projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
            if (!projPolling.tpTxtLbl[nCh].equals("Maintenance")) {
              msg = "^TXT-"+nCh+",0,"+"Maintenance";
              projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
              projPolling.tpTxtLbl[nCh] = "Maintenance";
            }
          } else { // maint mode off...
            if (svRM.bOnline2) {
              if (svRM.nProjErr > 1) {
                msg = "^ANI-"+nCh+",3,3,0";
                projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
                if (!projPolling.tpTxtLbl[nCh].equals("Error")) {
                  msg = "^TXT-"+nCh+",0,"+"Error";
                  projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
                  projPolling.tpTxtLbl[nCh] = "Error";
                }
              } else {
                msg = "^ANI-"+nCh+",1,1,0";
                projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
                if (!projPolling.tpTxtLbl[nCh].equals("Online")) {
                  msg = "^TXT-"+nCh+",0,"+"Online";
                  projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
                  projPolling.tpTxtLbl[nCh] = "Online";
                }
              }
            } else {
              msg = "^ANI-"+nCh+",2,2,0";
              projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
              if (!projPolling.tpTxtLbl[nCh].equals("Offline")) {
                msg = "^TXT-"+nCh+",0,"+"Offline";
                projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
                projPolling.tpTxtLbl[nCh] = "Offline";
              }
            }
          }

          // The master hears the new mode by room button.
          if (mode)
            dvSysMaster.sendCommand("PROPERTY-enMaint,<rm>" + svRM.nBtn + "</rm>" +
                                "<en>ON</en>");
              else
                  dvSysMaster.sendCommand("PROPERTY-enMaint,<rm>" + svRM.nBtn + "</rm>" +
                                                      "<en>OFF</en>");
    }
  }

  public void handleProjStatusChange(int rm, boolean pwrStatus) {

  }

  /**
   * Method to process room alarm
   *
   * @param nAlm int
   */
  public void handleRoomAlarm(int rm, int nAlm, SvRooms svRM) {
	// Sends an alarm code for a room to the master. A non-primary system also, for code 99,
	// reports the room offline to the primary through the polling channel and to the RMS classroom
	// device; the primary instead stores the offline state in its display copy.
	String msg = "";
    if (v_nSysNumber != v_nPrimaryMaster) { // we are going out...
      debug("Send Room Alarm from Room = " + svRM.nBtn + " Alarm = " + nAlm);
      dvSysMaster.sendCommand("PROPERTY-processRoomAlarm,<rm>" + svRM.nBtn + "</rm>" + "<alm>" + nAlm + "</alm>");
      if (nAlm == 99) {
  		msg = "<rm>" + svRM.id + "</rm>" + "<param>" + 0 + "</param>" + "<sts>" + "false" + "</sts>";
  		dvPollingSend1.sendCommand("PROPERTY-processStatusChange," + msg);
      }
      switch (nAlm) {
        case 99: // offline
        	if(svRM.sIPAddress != null)
	        if (svRM.sIPAddress.indexOf("0.0.") != 0) { // not disabled
	          SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, svRM.sIPAddress, nAlm, false, "", 0);
	        }
          break;
      default:
        break;
      }
    }
    else { // we need to send the status to the master firmware
        dvSysMaster.sendCommand("PROPERTY-processRoomAlarm,<rm>" + svRM.nBtn + "</rm>" + "<alm>" + nAlm + "</alm>");

        if (nAlm == 99) {
    		storeRemoteUpdates(svRM.id, 0, 0, "<sts>false</sts>");
        }
    }
  }

  public void handleParameterError(int rm, int nParam, int state) {
  }

  /**
   *  Registers and updates the touch panel of a room in RMS.
   *
   *  @param svRM  Object
   *  @param bStatus        Value
   **/
  public static void handle430StatusChange(SvRooms svRM, boolean bStatus) {
		  // nTPDev picks the address suffix: above 11000 none, above 6000 "(C)", above 0 "(K)", so
		  // 10001 gets "(C)"; a device number of 0 or less sends no update. Registration happens
		  // only when the panel comes online.
		  String addr = svRM.sIONIPAddress;
		  if (addr != null)
		  if(addr.indexOf("0.0.") != 0) {
		    if(bStatus)
                SvRMSControls.registerRMSDevice(RMSDeviceType.Classroom430,svRM.sIONIPAddress,svRM.name,svRM);
		    if (svRM.nTPDev > 11000) {
		      SvRMSControls.updateRMSDevice(RMSDeviceType.Classroom430, addr, 99, bStatus, "", 0);
		    } else if (svRM.nTPDev > 6000) {
		      SvRMSControls.updateRMSDevice(RMSDeviceType.Classroom430, addr+"(C)", 99, bStatus, "", 0);
		    } else if (svRM.nTPDev > 0) {
		      SvRMSControls.updateRMSDevice(RMSDeviceType.Classroom430, addr+"(K)", 99, bStatus, "", 0);
		    }
		  }
	  }

  /**
   *  Updates the RMS status of an Amino set top box.
   *
   *  @param strIP  address, or "audioExtract" / "previewSTB"
   *  @param bStatus        Value
   *  @param strStream  stream, empty for a status update
   **/
  public static void handleAminoStatusChange(String strIP, boolean bStatus, String strStream) {

    // A non-empty stream reports what is playing (parameter 1); an empty one reports online state
    // (parameter 99).
    if (strStream.length() > 0) {
      // audioExtract and previewSTB stand for the stored audio and preview STB addresses; any
      // other text is used as the address itself.
      if(strIP.equals("audioExtract")) {
        if (v_strAudioSTB_IP != null)
        if (v_strAudioSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(RMSDeviceType.AudioAmino, v_strAudioSTB_IP, 1, false, strStream, 0);
        }
      }
      else if (strIP.equals("previewSTB")) {
        if (v_strPvwSTB_IP != null)
        if (v_strPvwSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(RMSDeviceType.PreviewAmino, v_strPvwSTB_IP, 1, false, strStream, 0);
        }
      }
      else {
        if(strIP != null)
        if (strIP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAmino, strIP, 1, false, strStream, 0);
        }
      }
    } else {
      if(strIP.equals("audioExtract")) {
        if (v_strAudioSTB_IP != null)
        if (v_strAudioSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(RMSDeviceType.AudioAmino, v_strAudioSTB_IP, 99, bStatus, "", 0);
        }
      }
      else if (strIP.equals("previewSTB")) {
        if (v_strPvwSTB_IP != null)
        if (v_strPvwSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(RMSDeviceType.PreviewAmino, v_strPvwSTB_IP, 99, bStatus, "", 0);
        }
      }
      else {
        if(strIP != null)
        if (strIP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAmino, strIP, 99, bStatus, "", 0);
        }
      }
    }
  }

  /**
   *  Handles an Amino status change given as "address|true" or "address|false".
   *
   *  @param sParams  address and status separated by "|"
   **/
  public static void handleAminoStatusChange(String sParams) {
  // Anything other than "true" in the second field means offline.
  String[] ips = Utilities.Split(sParams,"|");
  String strIP = ips[0];
  boolean bOnline = false;
  if (ips[1].equals("true")) {
    bOnline = true;
  } else {
    bOnline = false;
  }
      handleAminoStatusChange(strIP, bOnline, "");
  }

// Status changes are forwarded to the primary master, or stored locally when this system is the primary.
public void handleStatusChange(int rm, int param, int value)
{
	// Parameters 1 to 5 send one value each (volume, power, input, lamp hours, filter life); 98
	// reports the room by name with sts true and sets its error state to 1; 99 sends the full
	// status and works out alarms. A non-primary system sends the tagged message up the polling
	// channel; the primary stores it in its display copy.
	SvRooms svRM = getRoom(rm);
	String statusMsg = "";

	switch (param)
	{
		case 1:
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<vol>").append(svRM.nCurVol).append("</vol>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
				break;
			}
			// The primary stores the value passed in, not the room field placed in the message.
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 2:
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<pwr>").append(svRM.bPwrState).append("</pwr>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 3:
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<inp>").append(svRM.nCurInp).append("</inp>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 4:
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<lmp>").append(svRM.nLampHrs).append("</lmp>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 5:
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<flt>").append(svRM.nFilterLife).append("</flt>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
				break;
			}
			storeRemoteUpdates(rm, param, value, "");
			break;
		case 6:
		case 91:
		case 92:
		case 93:
			// Parameters 6 and 91 to 93 are accepted and ignored.
			break;
		case 98:
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>").append(param).append("</param>").append("<nm>").append(svRM.name).append("</nm>").append("<sts>").append("true").append("</sts>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
			}
			else
			{
				storeRemoteUpdates(rm, param, 0, statusMsg);
			}
			// Alarm 0 is raised only when the error state changes, so repeated 98 reports stay
			// silent.
			svRM.nRmErr = 1;
			if (svRM.nRmErr != svRM.nRmPriorErr)
			{
				handleRoomAlarm(rm, 0, svRM);
				svRM.nRmPriorErr = svRM.nRmErr;
			}
			if (svRM.sIPAddress != null && svRM.sIPAddress.indexOf("0.0.") != 0)
			{
				SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, svRM.sIPAddress, 99, true, "", 0);
			}
			break;
		case 99:
		{
			statusMsg = new StringBuffer("<rm>").append(svRM.id).append("</rm>").append("<param>99</param>").append("<sts>").append(svRM.bOnline2).append("</sts>").append("<err>").append(svRM.nProjErr).append("</err>").append("<pwr>").append(svRM.bPwrState).append("</pwr>").append("<disp>").append(svRM.bDispPwrState).append("</disp>").append("<vol>").append(svRM.nCurVol).append("</vol>").append("<inp>").append(svRM.nCurInp).append("</inp>").append("<lmp>").append(svRM.nLampHrs).append("</lmp>").append("<flt>").append(svRM.nFilterLife).append("</flt>").append("<src>").append(svRM.nCurSrc).append("</src>").toString();
			if (v_nSysNumber != v_nPrimaryMaster)
			{
				dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processStatusChange,").append(statusMsg).toString());
			}
			else
			{
				storeRemoteUpdates(rm, param, 0, statusMsg);
			}
			int rmErr = 0;
			if (svRM.nProjErr > 1 && svRM.bOnline2)
			{
				// Map the projector error to the room alarm code
				switch (svRM.nProjErr)
				{
					// Projector errors 2, 3 and 4 become alarm codes 1, 7 and 6; other values give
					// 0. nRmErr keeps the projector code, so a change from 3 to 4 raises alarm 6
					// once and a repeat of 4 raises nothing.
					case 2:
						rmErr = 1;
						break;
					case 3:
						rmErr = 7;
						break;
					case 4:
						rmErr = 6;
						break;
					default:
						break;
				}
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
					// Device updates by error: 1 or less marks AVX and projector up and sends
					// power, input and lamp hours; 2 marks the projector down; 3 marks both down;
					// the box status below follows bOnline2 in every case.
					if (svRM.nProjErr <= 1)
					{
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAVX, svRM.sIPAddress, 99, true, "", 0);
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, svRM.sIPAddress, 99, true, "", 0);
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, svRM.sIPAddress, 1, svRM.bPwrState, "", 0);
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAVX, svRM.sIPAddress, 3, true, "", svRM.getInput());
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, svRM.sIPAddress, 2, false, "", svRM.nLampHrs);
					}
					else if (svRM.nProjErr == 2)
					{
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, svRM.sIPAddress, 99, false, "", 0);
					}
					else if (svRM.nProjErr == 3)
					{
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAVX, svRM.sIPAddress, 99, false, "", 0);
						SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomProj, svRM.sIPAddress, 99, false, "", 0);
					}
				}
				SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, svRM.sIPAddress, 99, svRM.bOnline2, "", 0);
			}
			break;
		}
		default:
			debug(new StringBuffer("Unhandled parameter change. Rm Btn = ").append(svRM.nBtn).append(". Value = ").append(value).toString());
			break;
	}
}

/**
 * Updates the display copy of a room, or the live room when there is none. A non-empty status is
 * tagged text and every tag present is applied; otherwise param picks one value. The projector
 * feedback panel is redrawn for rooms in the 14-room window after v_nRmOffset: online text for
 * rooms up to the system room count, offline text for the rest.
 */
public void storeRemoteUpdates(int rm, int param, int val, String status)
{
	Integer id = new Integer(rm);
	SvRooms displayRoom;

	if (mapDisplayHash.containsKey(id))
	{
		displayRoom = (SvRooms) mapDisplayHash.get(id);
	}
	else
	{
		displayRoom = getRoom(rm);
	}

	// Tags are detected by substring, so any text containing "pwr" is treated as carrying that
	// tag.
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
		// This window starts after the offset, e.g. offset 14 covers rooms 15 to 28; the
		// single-value path below also includes room 14.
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
				// A power value of 1 means on and any other value off, while nProjPwr keeps the
				// raw value.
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
			default:
				break;
		}
		mapDisplayHash.put(id, displayRoom);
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

public static int getRoomBtn(int rm)
{
	// For an unknown key this reads the button of a new empty SvRooms.
	return getRoom(rm).nBtn;
}

/**
 * An unknown room key gives a new empty SvRooms that is not stored, so changes to it are lost;
 * callers that need to know use checkRoom or mapRooms.containsKey first.
 */
public static SvRooms getRoom(int rm)
{
	try
	{
		Integer id = new Integer(rm);
		if (mapRooms.containsKey(id))
		{
		    return (SvRooms) mapRooms.get(id);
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

/**
 * Looks up the channel URL by number, using an empty Channels for a number with no entry, and
 * sends it to the room's STB.
 */
public static void sendCurCh(int rm, int ch)
{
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

/**
 * The URL is sent to the amino module every time; RMS hears about it only when it differs from the
 * room's last URL.
 */
public static void sendCurCh(int rm, String url)
{
	SvRooms svRM = getRoom(rm);

	try
	{
		if (svAminoComm != null)
		{
			svAminoComm.setProperty("setCurURL", new StringBuffer().append(svRM.sSTBIPAddress).append("|").append(url).toString());
		}
		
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
 * Returns the room key for a panel button, or Integer.MIN_VALUE when the button is not mapped;
 * callers compare with that value or check mapRooms before use.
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

/**
 * Integer.MIN_VALUE for an address not mapped by parseRoomParams.
 */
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
 * Merges into an existing entry: the key is replaced only by a non-empty one, while IP and name
 * are replaced every time. processConfigUpdateMsg passes an empty key, so a key loaded from
 * licenseDB survives its updates.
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
 * null for an unknown MAC.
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

/**
 * Empty text for an unknown MAC.
 */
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

/**
 * The first add puts a placeholder at index 0; ArrayList.add(index) needs an index no larger than
 * the size, so channel n can be added only after channels 1 to n-1. An index out of range throws,
 * which is caught and printed.
 */
private void addRSChannel(int ch, Channels c)
{
	try
	{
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
/**
 * Any bad index gives an empty Channels.
 */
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


private void addBarixBox(String ipAddr, SvRooms b)
{
	try
	{
		mapBarix.put(ipAddr, b);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}

private void addSpecialBarixBox(String ipAddr, SvRooms b)
{
	try
	{
		mapSpecialBarix.put(ipAddr, b);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
}

/**
 * Same placeholder scheme as addRSChannel: index 0 holds an empty Projectors and types count from
 * 1.
 */
private void addProjType(int projtype, Projectors p)
{
	try
	{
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

/**
 * False for an index out of range as well as for a null entry.
 */
public static boolean checkProjType(int nProjType)
{
	try
	{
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

/**
 * An empty list or a bad index gives a new empty Projectors.
 */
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

/**
 * Returns null for an unknown room number, as HashMap.get does; only a RuntimeException gives an
 * empty IntercomRoom.
 */
public static IntercomRoom getIntercomRoom(int rm)
{
	try
	{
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
		// The index is at most the list size because defineVideoSource passes v_nTotalSrcCount and
		// cleanDB resets both together.
		lstSource.add(src, s);
		// addControlListener has an empty body in this class.
		addControlListener(src);
	}
	catch(RuntimeException re)
	{
		re.printStackTrace();
	}
	
}

/**
 * An index at or past the size gives a new empty SvSources; a negative index throws inside the try
 * and also gives one.
 */
public static SvSources getSource(int nMNC)
{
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
/**
 * An unknown number gives a new SvIRCodes that is not stored.
 */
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
	

    /**
     * Rooms without a local teacher client are skipped.
     */
    public void handlePollTrigger(int rm) {
    	if (getTeacherClient(rm) != null) {
    		getTeacherClient(rm).triggerPollingMsg();
    	}
    }

    /**
     * Both helpers use the shared pool, which exists only after the first addThreadRequest.
     */
    public static boolean isPoolQueueEmpty() {
    	return pool.isQueueEmpty();
    }
    
    
    public static void removeThreadRequest(Runnable object) {
    	pool.removeThread(object);
    }
    
    // adds to a generic ThreadPool for general operations
    public static void addThreadRequest(Runnable object) {
    	// The shared pool is created on first use with threadPoolSize and 30.
    	if (pool == null) {
        	pool = new ThreadPool(threadPoolSize, 30);    		
    	}
        pool.addRequest(object);    	
    }
    
    public Map getMapDisplayHash() {
    	return mapDisplayHash;
    }
    
    /**
     * Buttons 201 to 206, 217 and 218 are turned into codes sent to the room at its IP address.
     * Button 200 releases control, and any other button sends nothing. A room without a local
     * teacher client is skipped.
     */
    public void processProjBtn(int rm, int btn) {
    	TeacherClient tc = getTeacherClient(rm);
    	if (tc == null) return;
    	int nBtn=0;
    	// E.g. button 203 sends code 73 to the room; button 200 only releases control because nBtn
    	// stays 0.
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
     
    /**
     * The queued-poll map is used as a set: values are null and only keys matter. Both methods
     * lock on the class.
     */
    public static synchronized void removeFromQueuedList(int rm) {    	
		try {
			Integer key = new Integer(rm);
			if (!(mapPollMsgQueued.containsKey(key))) return;
			mapPollMsgQueued.remove(key);
		} catch (RuntimeException e) {
			e.printStackTrace();	
		}
    }
    
    public static synchronized void addToQueuedList(int rm) {    	
    	mapPollMsgQueued.put(new Integer(rm), null);
    }
    
    /* messages to a classroom are queued in a thread pool of their own per room */
    public static synchronized void addMsgToRoomPool(int rm, Runnable object) {

    	// Each room key gets its own ThreadPool, created on first use and reused afterwards;
    	// putting it back after every request stores a new pool and leaves an existing one in
    	// place.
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
     * Starts a RoomPoll on the shared pool when none is stored, then sleeps in 250 ms steps until
     * setRoomPoller has stored one; this method does not store it itself, so the call returns only
     * once that happens. Interruptions are swallowed and the wait goes on.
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
    
    /**
     * Removes the poller from the shared pool and forgets it, so the next getRoomPoller starts a
     * fresh one.
     */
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
    
    public static void sendConfigUpdateMsg(String msg) {
    	// the primary master processes it, other masters pass it on
    	if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
    		processConfigUpdateMsg(msg);
    	} else {
        	dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processConfigError,").append(msg).toString());
    	}
    }
    
    /**
     * Unlike sendConfigUpdateMsg, this goes up the polling channel whatever the system.
     */
    public static void sendConfigBarixUpdateMsg(String msg) {
        dvPollingSend1.sendCommand(new StringBuffer("PROPERTY-processConfigBarixError,").append(msg).toString());    	
    }
    
    /**
     * The value is "first|button|code"; the first field is passed to HandleErrors unchanged.
     */
    public void processConfigBarixUpdateMsg(String msg) {
    	
    	String[] params = Utilities.Split(msg,"|");
    	int btn = Integer.parseInt(params[1]);
    	int errCode = Integer.parseInt(params[2]);
    	HandleErrors.processBarixError(params[0], btn, errCode);
    	
    }
    
    
    /**
     * The value is "name|id|kind|...". A kind containing amx, brxRm, brxBox or stb carries
     * hardware details for the room's display copy (or, for brxBox, for the special box whose IP
     * is the id); any other third field is a numeric error code for room id. Box records read
     * field 9, "true" or not, as the encoder flag. Short or non-numeric messages are caught and
     * reported by room name.
     */
    public static void processConfigUpdateMsg(String msg) {

    	String[] params = Utilities.Split(msg, "|");
    	
    	boolean enc = false;
    	String nm = params[0];
    	int id=0,errCode=0;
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
            	if (params[8].equalsIgnoreCase("true")) {
            		enc = true;	
            	} else {
            		enc = false;
            	}
            	brxRoom.setBarixHdwInfo(params[3], params[4], params[5], params[6], params[7], enc);
            	// Each brxRm record adds or refreshes a license entry for its MAC, while a brxBox
            	// record only refreshes an existing one.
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
    			errCode = Integer.parseInt(params[2]);

    			if (mapDisplayHash.containsKey(rmKey)) {
    				SvRooms errRoom = (SvRooms)mapDisplayHash.get(rmKey);
    				HandleErrors.processErrorRoom(errRoom.name, errRoom.id, errRoom.nBtn, errCode);
    			} else { 
    				// ids 998 and 999 are handled without a room entry
    				if ((id == 998) || (id == 999)) {
    					HandleErrors.processErrorRoom(nm, id, 0, errCode);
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
	 * master has to be 0 to 20.
	 */
	public static int getMasterType(int master) {
		return v_nMasterTypes[master];
	}

//*****************************************************************************
// This function reads the audiolevels, rooms and room types files
// and creates the CUSTOM.XML file if it does not exist
//*****************************************************************************
    public void createCustomFile() {
      // Builds CUSTOM.XML once, from the room bypass flags in AUDIOLEVELS.XML, the room types and
      // dome addresses in ROOMS.XML and the special and exstreamer flags per room type in
      // ROOMTYPES.XML. Each source file is copied to a temporary file, decoded and split at tag
      // ends when the files are encoded, parsed, and the temporary file deleted. Then one <rm>
      // line is written for each button 1 to 400 that has a room type, with a custom bit mask, in
      // the same encoding as SYSPARAMS.XML.
      XMLParser             theParser = null;
      FileReader            inFileRdr = null;
      BufferedReader        bufRdr = null;
      String                theLine = "";
      String                decodeData = "";
      String                data = "";
      int                   pos = 0;
      int                   pos1 = 0;
      int                   pos2 = 0;
      int                   pos3 = 0;
      String                crTag = ">\r";
      String                lfTag = ">\n";
      String                crLfTag = ">\r\n";
      boolean               encoded = false;
      int                   buttonNum = 0;
      int                   roomType = 0;
      int                   specialFlag = 0;
      int                   exstFlag = 0;
      int                   bypassFlag = 0;
      // Per-room arrays are indexed by button, 0 to 400; the two flag arrays sized 101 are indexed
      // by room type, 0 to 100.
      int[]                 roomTypeArr = new int[401];
      int[]                 specialsArr = new int[401];
      int[]                 exstArr = new int[401];
      int[]                 bypassArr = new int[401];
      String[]              domeIPs = new String[401];
      int[]                 customArr = new int[401];
      int[]                 exstFlgArr = new int[101];
      int[]                 specialFlgArr = new int[101];
      // One 512-byte buffer is reused for every write, so each line written is limited to 512
      // characters.
      char[]                chars = new char[512];
      byte[]                bytes = new byte[512];
      String                outLine = "";
      
    //*************************************************************************
    // Load the arrays
    //*************************************************************************
      for (int i = 0; i <= 400; i++) {
        roomTypeArr[i] = 0;
        exstArr[i] = 0;
        specialsArr[i] = 0;
        bypassArr[i] = 0;
        domeIPs[i] = "";
        customArr[i] = 0;
      }
      for (int i =0; i <= 100; i++) {
        exstFlgArr[i] = 0;
        specialFlgArr[i] = 0;
      }
      
      try {
        File myFile = new File("CUSTOM.XML");
        
      //***********************************
      // If CUSTOM.XML exists we are done
      //***********************************
        if (myFile.exists()) return;
        
      //******************************************
      // determine if the XML file is encoded or not
      //******************************************
        inFileRdr = new FileReader("SYSPARAMS.XML");
        bufRdr = new BufferedReader(inFileRdr);
        theLine = bufRdr.readLine();
        // Plain files start with a character below 127, such as '<' (60); inverting every byte
        // turns '<' into 195, so a first character of 127 or more is taken as encoded.
        if (theLine.charAt(0) < 127) {
          encoded = false;
        } else {
          encoded = true;
        }
      //******************************************
      // If the CUSTOM.XML file does not exist we must create it
      //******************************************
        myFile = new File("AUDIOLEVELS.XML");
      //******************************************
      // Create the temp audio file
      //******************************************
        BufferedOutputStream outbs = new BufferedOutputStream(new FileOutputStream("AUDIOLEVELS_TEMP.XML"));
      //******************************************
      // See if Audiolevels file exists
      //******************************************
        if (myFile.exists()) {
      //------------------------------------------
      // Open AUDIOLEVELS.XML file for reading
      //------------------------------------------
          inFileRdr = new FileReader("AUDIOLEVELS.XML");
          bufRdr = new BufferedReader(inFileRdr);
          theLine = bufRdr.readLine();
      //------------------------------------------
      // Loop through each line in the AUDIOLEVELS.XML file to
      // effect decoding or encoding
      //------------------------------------------
          while (theLine != null)
          {
      //------------------------------------------
      // The AUDIOLEVELS.XML file is not encoded - simply 
      // copy the data as is
      //------------------------------------------
            if (!encoded) {
              // Plain lines are copied without their line ends, since readLine strips them, and
              // each char is cut to one byte.
              chars = theLine.toCharArray();
              for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
              }
              outbs.write(bytes, 0, chars.length);
            } else {
      //------------------------------------------
      // The AUDIOLEVELS.XML file is encoded so we must decode it and
      // put return/line feed data after each xml line
      //------------------------------------------
              
      //------------------------------------------
      // decode the data and return it as the decodeData string
      //------------------------------------------
              decodeData = decodeXML(theLine, encoded);
      //------------------------------------------
      // replace the blanks after each tag with a linefeed for the xml parser
      //------------------------------------------
              while (decodeData.indexOf("> ") >= 0 || decodeData.indexOf(">  ") >= 0) {
                // Everything from a ">" followed by a space up to the next "<" becomes one line
                // feed, e.g. "</a>  <b>" becomes "</a>\n<b>".
                if (decodeData.indexOf(">  ") >= 0) {
                  pos1 = decodeData.indexOf(">  ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                } else {
                  pos1 = decodeData.indexOf("> ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                }
              }
              pos = 0;
      //------------------------------------------
      // find any or all of the "CR" or "LF" or "CR-LF" combinations
      //------------------------------------------                    
              pos1 = decodeData.indexOf(crTag,pos);
              // Three line-end markers are searched for from pos: ">\r", ">\n" and ">\r\n".
              pos2 = decodeData.indexOf(lfTag,pos);
              pos3 = decodeData.indexOf(crLfTag,pos);
      //------------------------------------------
      // Loop through and find the next occurance of one of the CR or LF tags
      //------------------------------------------                    
              while (pos1 > 0 || pos2 > 0 || pos3 > 0) {
                // The nearest marker wins; data runs up to and including its ">", and pos skips
                // the line end, by 2 for the two-character markers and by 3 for ">\r\n". A ">\r\n"
                // also matches ">\r" at the same place, and such a tie goes to a ">\r" branch.
                data = "";
                if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos1 <= pos2 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos2 <= pos1 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos3 <= pos1 && pos3 <= pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0 && pos2 > 0 && pos1 <= pos2) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos2 < pos1) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos3 < pos1) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos2 > 0 && pos3 > 0 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos2 > 0 && pos3 > 0 && pos3 < pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos2 > 0) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos3 > 0) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else {
                  data = decodeData.substring(pos);
                  pos = decodeData.length();
                }
                
                if (data.length() > 0) {
                  chars = data.toCharArray();
                  for (int i = 0; i < chars.length; i++) {
                    bytes[i] = (byte) chars[i];
                  }
                  outbs.write(bytes, 0, chars.length);
                }
      //------------------------------------------
      // find the next occurance of any or all of the "CR" or "LF" or "CR-LF" combo's
      //------------------------------------------                    
                pos1 = decodeData.indexOf(crTag,pos);
                pos2 = decodeData.indexOf(lfTag,pos);                
                pos3 = decodeData.indexOf(crLfTag,pos);
              }
              // Text after the last marker is written as it is.
              if (pos < decodeData.length()) {
                data = decodeData.substring(pos);
                chars = data.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                  bytes[i] = (byte) chars[i];
                }
                outbs.write(bytes, 0, chars.length);
              }
            }
            theLine = bufRdr.readLine();
          }
      //------------------------------------------
      // Force the audio file close
      //------------------------------------------
          try {
          	 if (bufRdr != null) bufRdr.close();
          	 if (inFileRdr != null) inFileRdr.close();
             outbs.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      //------------------------------------------
      // Open the updated temp audio file
      //------------------------------------------
          theParser = new XMLParser("AUDIOLEVELS_TEMP.XML");
          // The first node read is the root; its children are walked and each child's sub-tags are
          // read by name.
          if (theParser != null) {
      //------------------------------------------
      // Retrieve the root node
      //------------------------------------------
            XMLNode XmlBaseNode = theParser.getNextNode();
      //------------------------------------------
      // Loop through the nodes until we have processed them all
      //------------------------------------------
            for(int i=0;i<XmlBaseNode.size();i++){
              XMLNode node=XmlBaseNode.getNode(i);
              for(int j=0;j<node.size();j++){
                XMLNode subNode=node.getNode(j);
                Tag tag=subNode.getData();
                // Within each record the zneBtn tag has to come before bypass, since bypass is
                // stored under the last button read.
                if (!tag.getName().equals("rm")) {
                if (tag.getName().equals("zneBtn")) {
                  buttonNum = Integer.parseInt(tag.getText());
                } else if (tag.getName().equals("bypass")) {
                  // ON gives 1, OFF gives 0, and anything else is read as a number; only bits 2
                  // and 4 of this value are used later, so ON sets no custom bit.
                  if (tag.getText().indexOf("ON") >= 0) {
                    bypassFlag = 1;
                  } else if (tag.getText().indexOf("OFF") >= 0) {
                    bypassFlag = 0;
                  } else {
                    bypassFlag = Integer.parseInt(tag.getText());
                  }
                  bypassArr[buttonNum] = bypassFlag;
                }
                }
              }
            }
          }
          myFile = new File("AUDIOLEVELS_TEMP.XML");
          myFile.delete();
        }
//******************************************
// Repeat the process for the ROOMS.XML File
//******************************************
        myFile = new File("ROOMS.XML");
        outbs = new BufferedOutputStream(new FileOutputStream("ROOMS_TEMP.XML"));

        if (myFile.exists()) {
          inFileRdr = new FileReader("ROOMS.XML");
          bufRdr = new BufferedReader(inFileRdr);
          theLine = bufRdr.readLine();
      //------------------------------------------
      // Loop through each line in the ROOMS.XML file to
      // effect decoding or encoding
      //------------------------------------------
          while (theLine != null) {
            if (!encoded) {
              chars = theLine.toCharArray();
              for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
              }
              outbs.write(bytes, 0, chars.length);
            } else {
      //------------------------------------------
      // The ROOMS.XML file is encoded so we must decode it and
      // put return/line feed data after each xml line
      //------------------------------------------
              decodeData = decodeXML(theLine, encoded);
      //------------------------------------------
      // Replace the blanks after each tag with a linefeed for the xml parser
      //------------------------------------------
              while (decodeData.indexOf("> ") >= 0 || decodeData.indexOf(">  ") >= 0) {
                if (decodeData.indexOf(">  ") >= 0) {
                  pos1 = decodeData.indexOf(">  ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                } else {
                  pos1 = decodeData.indexOf("> ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                }
              }
              pos = 0;
      //------------------------------------------
      // find any or all of the "CR" or "LF" or "CR-LF" combinations
      //------------------------------------------
              pos1 = decodeData.indexOf(crTag,pos);
              pos2 = decodeData.indexOf(lfTag,pos);
              pos3 = decodeData.indexOf(crLfTag,pos);
      //------------------------------------------
      // Loop through and find the next occurance of one of the CR or LF tags
      //------------------------------------------
              while (pos1 > 0 || pos2 > 0 || pos3 > 0) {
                data = "";
                if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos1 <= pos2 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos2 <= pos1 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos3 <= pos1 && pos3 <= pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0 && pos2 > 0 && pos1 <= pos2) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos2 < pos1) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos3 < pos1) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos2 > 0 && pos3 > 0 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos2 > 0 && pos3 > 0 && pos3 < pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos2 > 0) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos3 > 0) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else {
                  data = decodeData.substring(pos);
                  pos = decodeData.length();
                }

                if (data.length() > 0) {
                  chars = data.toCharArray();
                  for (int i = 0; i < chars.length; i++) {
                    bytes[i] = (byte) chars[i];
                  }
                  outbs.write(bytes, 0, chars.length);
                }
      //------------------------------------------
      // find the next occurance of any or all of the "CR" or "LF" or "CR-LF" combo's
      //------------------------------------------
                pos1 = decodeData.indexOf(crTag,pos);
                pos2 = decodeData.indexOf(lfTag,pos);
                pos3 = decodeData.indexOf(crLfTag,pos);
              }
              if (pos < decodeData.length()) {
                data = decodeData.substring(pos);
                chars = data.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                  bytes[i] = (byte) chars[i];
                }
                outbs.write(bytes, 0, chars.length);
              }
            }
            theLine = bufRdr.readLine();
          }
      //------------------------------------------
      // Force the room file close
      //------------------------------------------
          try {
        	 if (bufRdr != null) bufRdr.close();
          	 if (inFileRdr != null) inFileRdr.close();
             outbs.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      //------------------------------------------
      // open the updated room file
      //------------------------------------------
          theParser = new XMLParser("ROOMS_TEMP.XML");
          if (theParser != null) {
      //------------------------------------------
      // Retrieve the root node
      //------------------------------------------
            XMLNode XmlBaseNode = theParser.getNextNode();
      //------------------------------------------
      // Loop through the nodes until we have processed them all
      //------------------------------------------
            for(int i=0;i<XmlBaseNode.size();i++){
              XMLNode node=XmlBaseNode.getNode(i);
              for(int j=0;j<node.size();j++){
                XMLNode subNode=node.getNode(j);
                Tag tag=subNode.getData();
                if (!tag.getName().equals("rm")) {
                // zneBtn has to come before rmType and dome in each record, for the same reason as
                // in the audio pass.
                if (tag.getName().equals("zneBtn")) {
                  buttonNum = Integer.parseInt(tag.getText());
                } else if (tag.getName().equals("rmType")) {
                  roomType = Integer.parseInt(tag.getText());
                  roomTypeArr[buttonNum] = roomType;
                } else if (tag.getName().equals("dome")) {
                  domeIPs[buttonNum] = tag.getText();
                }
                }
              }
            }
          }
          myFile = new File("ROOMS_TEMP.XML");
          myFile.delete();
        }
//******************************************
// Repeat the process for the ROOMTYPES.XML File
//******************************************
        myFile = new File("ROOMTYPES.XML");
        outbs = new BufferedOutputStream(new FileOutputStream("ROOMTYPES_TEMP.XML"));

        if (myFile.exists()) {
          inFileRdr = new FileReader("ROOMTYPES.XML");
          bufRdr = new BufferedReader(inFileRdr);
          theLine = bufRdr.readLine();
      //------------------------------------------
      // Loop through each line in the ROOMTYPES.XML file to
      // effect decoding or encoding
      //------------------------------------------
          while (theLine != null) {
            if (!encoded) {
              chars = theLine.toCharArray();
              for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
              }
              outbs.write(bytes, 0, chars.length);
            } else {
      //------------------------------------------
      // The ROOMTYPES.XML file is encoded so we must decode it and
      // put return/line feed data after each xml line
      //------------------------------------------
              decodeData = decodeXML(theLine, encoded);
      //------------------------------------------
      // Replace the blanks after each tag with a linefeed for the xml parser
      //------------------------------------------
              while (decodeData.indexOf("> ") >= 0 || decodeData.indexOf(">  ") >= 0) {
                if (decodeData.indexOf(">  ") >= 0) {
                  pos1 = decodeData.indexOf(">  ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                } else {
                  pos1 = decodeData.indexOf("> ");
                  pos2 = decodeData.indexOf("<",pos1);
                  decodeData = decodeData.substring(0,pos1+1) + (char)10 + decodeData.substring(pos2,decodeData.length());
                }
              }
              pos = 0;
      //------------------------------------------
      // find any or all of the "CR" or "LF" or "CR-LF" combinations
      //------------------------------------------
              pos1 = decodeData.indexOf(crTag,pos);
              pos2 = decodeData.indexOf(lfTag,pos);
              pos3 = decodeData.indexOf(crLfTag,pos);
      //------------------------------------------
      // Loop through and find the next occurance of one of the CR or LF tags
      //------------------------------------------
              while (pos1 > 0 || pos2 > 0 || pos3 > 0) {
                data = "";
                if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos1 <= pos2 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos2 <= pos1 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos3 > 0 && pos3 <= pos1 && pos3 <= pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0 && pos2 > 0 && pos1 <= pos2) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos2 > 0 && pos2 < pos1) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos1 <= pos3) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos1 > 0 && pos3 > 0 && pos3 < pos1) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos2 > 0 && pos3 > 0 && pos2 <= pos3) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos2 > 0 && pos3 > 0 && pos3 < pos2) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else if (pos1 > 0) {
                  data = decodeData.substring(pos,pos1+1);
                  pos = pos1 + 2;
                } else if (pos2 > 0) {
                  data = decodeData.substring(pos,pos2+1);
                  pos = pos2 + 2;
                } else if (pos3 > 0) {
                  data = decodeData.substring(pos,pos3+1);
                  pos = pos3 + 3;
                } else {
                  data = decodeData.substring(pos);
                  pos = decodeData.length();
                }

                if (data.length() > 0) {
                  chars = data.toCharArray();
                  for (int i = 0; i < chars.length; i++) {
                    bytes[i] = (byte) chars[i];
                  }
                  outbs.write(bytes, 0, chars.length);
                }
      //------------------------------------------
      // find the next occurance of any or all of the "CR" or "LF" or "CR-LF" combo's
      //------------------------------------------
                pos1 = decodeData.indexOf(crTag,pos);
                pos2 = decodeData.indexOf(lfTag,pos);
                pos3 = decodeData.indexOf(crLfTag,pos);
              }
              if (pos < decodeData.length()) {
                data = decodeData.substring(pos);
                chars = data.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                  bytes[i] = (byte) chars[i];
                }
                outbs.write(bytes, 0, chars.length);
              }
            }
            theLine = bufRdr.readLine();
          }
      //------------------------------------------
      // Force the room types file close
      //------------------------------------------
          try {
        	 if (bufRdr != null) bufRdr.close();
          	 if (inFileRdr != null) inFileRdr.close();
             outbs.close();
          } catch (Exception e) {
        	  e.printStackTrace();
          }
      //------------------------------------------
      // open the updated room types file
      //------------------------------------------
          theParser = new XMLParser("ROOMTYPES_TEMP.XML");
          if (theParser != null) {
      //------------------------------------------
      // Retrieve the root node
      //------------------------------------------
            XMLNode XmlBaseNode = theParser.getNextNode();
      //------------------------------------------
      // Loop through the nodes until we have processed them all
      //------------------------------------------
            for(int i=0;i<XmlBaseNode.size();i++){
              XMLNode node=XmlBaseNode.getNode(i);
              for(int j=0;j<node.size();j++){
                XMLNode subNode=node.getNode(j);
                Tag tag=subNode.getData();
                if (!tag.getName().equals("rm")) {
                // num has to come before special and exstreamer in each room type record, and room
                // type numbers have to be 0 to 100 for the flag arrays.
                if (tag.getName().equals("num")) {
                  roomType = Integer.parseInt(tag.getText());
                } else if (tag.getName().equals("special")) {
                  specialFlag = Integer.parseInt(tag.getText());
                  specialFlgArr[roomType] = specialFlag;
                } else if (tag.getName().equals("exstreamer")) {
                  exstFlag = Integer.parseInt(tag.getText());
                  exstFlgArr[roomType] = exstFlag;
                }
                }
              }
            }
          }
          myFile = new File("ROOMTYPES_TEMP.XML");
          myFile.delete();
        }
//******************************************
// Create the CUSTOM.XML file
//******************************************
        outbs = new BufferedOutputStream(new FileOutputStream("CUSTOM.XML"));
        
      //---------------------------
      // Root is first
      //---------------------------
        outLine = "<root>";
        // Every output line ends with CR LF; in encoded mode every byte, line ends included, is
        // inverted.
        outLine = outLine + "\r\n";
        chars = outLine.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          char c = chars[i];
          byte b = 0;
          if (encoded) {
            b = (byte) ~c;
          } else {
            b = (byte) c;
          }
          bytes[i] = b;
        }
        outbs.write(bytes, 0, chars.length);
        
        for (int i = 1; i <= 400; i++) {
          if (roomTypeArr[i] != 0) {                      // only buttons with a room type
            // The special and exstreamer flags come from the room's type.
            specialsArr[i] = specialFlgArr[roomTypeArr[i]];
            exstArr[i] = exstFlgArr[roomTypeArr[i]];
          // build the custom flag bits from the bypass, special and exstreamer flags
            if ((bypassArr[i] & 2) == 2) {
              // Bit map: bypass 2 gives 1, bypass 4 gives 2, special 1 gives 4, special 2 gives 8,
              // exstreamer 2 gives 16, special 0x10, 0x20, 0x40, 0x80 and 0x100 give 64, 128, 256,
              // 512 and 1024; no flag sets 32. E.g. bypass 6 with special 1 gives 1 + 2 + 4 = 7.
              customArr[i] = 1;
            }
            if ((bypassArr[i] & 4) == 4) {
              customArr[i] += 2;
            }
            if ((specialsArr[i] & 1) == 1) {
              customArr[i] += 4;
            }
            if ((specialsArr[i] & 2) == 2) {
              customArr[i] += 8;
            }
            if ((exstArr[i] & 2) == 2) {
              customArr[i] += 16;
            }
            if ((specialsArr[i] & 0x10) == 16) {
              customArr[i] += 64;
            }
            if ((specialsArr[i] & 0x20) == 32) {
              customArr[i] += 128;
            }
            if ((specialsArr[i] & 0x40) == 64) {
              customArr[i] += 256;
            }
            if ((specialsArr[i] & 0x80) == 128) {
              customArr[i] += 512;
            }
            if ((specialsArr[i] & 256) == 256) {
              customArr[i] += 1024;
            }
            outLine = "<rm>";
            outLine=outLine + "<zneBtn>" + i + "</zneBtn>";
            outLine=outLine + "<custom>" + customArr[i] + "</custom>";
            // Only rooms with custom bit 1 get a <dome> element, which the customDB branch of
            // setDatabaseParams reads to build an MS200Custom.
            if ((customArr[i] & 1) == 1)
              outLine=outLine + "<dome>" + domeIPs[i] + "</dome>";
            outLine=outLine + "</rm>";
            outLine = outLine + "\r\n";
            chars = outLine.toCharArray();
            
            for (int j = 0; j < chars.length; j++) {
              char c = chars[j];
              byte b = 0;
              if (encoded) {
                b = (byte) ~c;
              } else {
                b = (byte) c;
              }
              bytes[j] = b;
            }
            outbs.write(bytes, 0, chars.length);
          }
        }
        
      //---------------------------
      // Root is last
      //---------------------------
        outLine = "</root>";
        outLine = outLine + "\r\n";
        chars = outLine.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          char c = chars[i];
          byte b = 0;
          if (encoded) {
            b = (byte) ~c;
          } else {
            b = (byte) c;
          }
          bytes[i] = b;
        }
        outbs.write(bytes, 0, chars.length);        
        
        outbs.close();
      } catch(FileNotFoundException fe) {
        System.out.println("createCustomFile FileNotFound.");
        fe.printStackTrace();
      } catch(XmlPullParserException xe) {
        System.out.println("createCustomFile XML Parser Exception.");
        xe.printStackTrace();
      } catch(IOException ioe){
        System.out.println("createCustomFile IOException.");
        ioe.printStackTrace();
      } catch(Exception e){
        System.out.println("createCustomFile General Exception.");
        e.printStackTrace();
      }
    }
  
//*****************************************************************************
// This function decodes the data string and returns the decoded string.
//  
//     data - this is the string of data to be decoded
//     bEncode - if set, every byte of the data is inverted; otherwise the
//               data is returned unchanged
//*****************************************************************************
  private String decodeXML(String data, boolean bEncode) {
    StringBuffer decoded = new StringBuffer("");
    byte[] bytes = new byte[512];
    char c;
    byte enc = (byte)0xFF;
    String rtnData = data;


    // Inverts each byte of the line's default-charset bytes and builds a string of one char per
    // byte, e.g. byte 0xC3 becomes 0x3C, which is '<'. With bEncode false the input comes back
    // unchanged.
    if (bEncode == true) {
      bytes = data.getBytes();
      for (int i = 0; i < bytes.length; i++) {
        c = (char)bytes[i];
        enc = (byte)(~c);
        decoded.append((char)enc);
      }
      rtnData = decoded.toString();
      decoded=null;
      bytes = null;
    }
    return rtnData;
  }

}
