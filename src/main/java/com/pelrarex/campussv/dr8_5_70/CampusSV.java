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
import com.amx.duet.util.Timer;
import com.amx.duet.util.TimerListener;
import com.pelrarex.campussv.structures.dr8_5_70.HotZoneMap;
import com.pelrarex.campussv.threading.dr8_5_70.ThreadPool;
import com.pelrarex.campussv.vision2.dr8_5_70.Vision2Comms;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.osgi.framework.BundleContext;

public class CampusSV extends Utility implements IButtonListener, IDataListener, ILevelListener, IRoomStatusListener,
		IControlListener, IChannelListener,IModuleCommListener {
	static final long serialVersionUID = 1L;

	
	/*********************************************************************************************
	 *      Campus SchoolView Main Controller Constants                                          *
	 *********************************************************************************************
	 */
	private static ThreadPool pool;			// Array (pool) of threads.
	static final int threadPoolSize = 15;	// Number of threads in the pool.

	/**
	 * This is used as the tag on every debug message from this class.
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
	public static Utility svFileMgrMod = null;
	public ModuleComm fileMgrComm = null;

	/*
	 * SvDebug module membervariables
	 */
	public static final String svDebug_Path = "com.pelrarex.svdebugmgr.dr8_5_70.SvDebugMgr";
	public static Utility svDebugMgrMod = null;
	public ModuleComm debugMgrComm = null;

	/*
	 * SVTuner module membervariables
	 */
	public static final String svTunerMgr_Path = "com.pelrarex.svtunermgr.dr8_5_70.SVTunerMgr";
	public Utility svTunerMod = null;
	public ModuleComm tunerMgrComm = null;

	/*
	 * SVCDPmgr module memeber variables
	 */
	public static final String svCDPMgr_Path = "com.pelrarex.svcdpmgr.dr8_5_70.SVCDPMgr";
	public Utility svCDPMod = null;
	public ModuleComm cdpMgrComm = null;

	/*
	 * SvDSPmgr module membervariables
	 */
	public static final String svDSPMgr_Path = "com.pelrarex.svdspmgr.dr8_5_70.SvDSPMgr";
	public Utility svDSPMod = null;
	public ModuleComm dspMgrComm = null;

	/*
	 * SVAmino Module Comm membervariables
	 */
	public static final String svAminoComm_Path = "com.pelrarex.svaminocomm.dr8_5_70.SvAminoComm";
	public static Utility svAminoComm = null;
	public ModuleComm aminoComm = null;

	/*
	 * SVVideoSrcMgr module membervariables
	 */
	public static final String svVideoSrcMgr_Path = "com.pelrarex.svvideosrcmgr.dr8_5_70.SvVideoSrcMgr";
	public Utility svVideoSrcMod = null;
	public ModuleComm videoSrcMgrComm = null;

	/*
	 * SvDTMFmanager module membervariables
	 */
	public static final String svDTMFMgr_Path = "com.amx.svdtmfmgr.dr8_5_70.SvDTMFMgr";
	public Utility svDTMFMgrMod = null;
	public ModuleComm dtmfMgrComm = null;

	/*
	 * SvRMSCommMgr membervariables
	 */
	public static final String svRMSAdapter_Path = "com.amx.svrmscommmgr.dr8_5_70.SvRMSCommMgr";
	public static Utility svRMSAdapterMod = null;
	public ModuleComm rmsAdapterComm = null;

	/*
	 * svDigSignageMod module membersvariables
	 */
	public static final String svDigSignage_Path = "com.pelrarex.svdigsignage.dr8_5_70.SvDigSignage";
	public static Utility svDigSignageMod = null;
	public ModuleComm digSignageComm = null;

	/*
	 * svClientMgrMod module members variables
	 */
	public static final String svClientMgr_Path = "com.amx.svclientmgr.dr8_5_70.AmxSVClientMgr";
	public static Utility svClientMgrMod = null;
	public ModuleComm svClientMgrComm = null;



	static boolean v_bIsPrimaryMaster = false;

	public static NetLinxDevice dvSysMaster = null;

	static NetLinxDevice dvPollingSend1 = null;
	static NetLinxDevice dvFileMgr = null;
	static NetLinxDevice dvMsgCommMgr = null;
	/**
	 * There are 21 slots, but the constructor fills only slot 0.
	 */
	static NetLinxDevice[] dvRemoteSendMstr = new NetLinxDevice[21];

	static NetLinxDevice dvRemoteRcv = null;

	public static MsgComms tpComms = null;		// Message comms (big commands, big responses)

	public static BarixComm projPolling = null;

	public static Vision2Comms vision2 = null;

	public static NetLinxDevice dvVision2CtlTP = null;
	public static NetLinxDevice dvProjFbkTP = null;
	public static NetLinxDevice dvConfigTP = null;

	/*
	 * MAPS AND ARRAYS
	 */
	public static Map mapTeachers = new HashMap();
	public static Map mapRooms = new HashMap();			// computer db info for the classrooms (scope:  building)
	public static Map mapMacAddress = null;
	public static Map mapRoomIPAddress = new HashMap();	// computer db mac address hash key to IP address (scope:  sys0 + sys1)
	public static Map mapBarix = new HashMap();
	private static Map mapPool = new HashMap();
	public static Map mapBtn = new HashMap();

	public static Map mapDisplayHash;    // maps the display name to its hash value
	public static Map mapSpecialBarix;
	public static Map mapRemoteAudio;
	public static Map lstIRCodes = new HashMap();

	public static ArrayList lstSource = new ArrayList();

	public static HotZoneMap hzMap = new HotZoneMap();

	private static Map mapUsers = new HashMap();	// teacher name data (scope:  building) - the login name
	static int nUserCnt = 0;			// current size of mapUsers

	private static ArrayList lstRSChannels = new ArrayList();

	public static int nChannelCnt = 0;

	private static ArrayList lstProjs = new ArrayList();		// array records of projector driver names
	static int nProjCnt = 0;

	private static Map mapIntercomRooms = new HashMap();
	static int nIntercomRmCnt = 0;

	static int v_nLocalRmCount = 0;	  		// # of rooms in this building
	static int v_nTotalRmCount = 0;	  		// # of rooms in the system
	public static int v_nTotalSysRmCount = 0;  	// # of rooms in the system
	static int v_nSrcCount = 0;				// # computer sources
	static int v_nCurProjFbk = 0;

	public static int v_nSysNumber = 0;
	public static int v_nPrimaryMaster = 0;
	public static int v_nNumMasters = 0;
	/**
	 * Like v_strDuetMasters and dvRemoteSendMstr, this array holds indexes 0 to 20.
	 */
	public static int[] v_nMasterTypes = new int[21];
	static int v_nMasterHardwareType = Integer.MIN_VALUE;

	public static int v_nLoadWebPage = 3;

	public static NetLinxDevice dvTeacherPanel = null;

	static int curIRItem = 0;
	static int curIRBtn = 0;
	String irTxtLbl = "";
	static SvIRCodes curIRDev = null;

	public static int v_nHotZoneCount = 0;

	public static int v_nTotalSrcCount = 0;

	static int v_nTotalSysDevices = 0;

	static int v_nPollRmPtr = 0;				// used in polling

	static int v_nRmOffset = 0; 				// The room number offset of this processor's set of classrooms
	public static int v_nConfigRmOffset = 0; 	// The room number offset of this processor's set of classrooms

	public static String v_strNetlinx_IP = "";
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
	 * The control-cast arrays hold 20 entries, indexes 0 to 19, one fewer than the master arrays.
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

	String v_strLastPollingMsg = "";
	String sCurURL = "";
	int refresh_rate = 3;

	public static int tcpSTBPort = 8188;
	boolean enableAminoDebug = false;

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
	static boolean bCampusVideo = false;
	static boolean bCampusAudio = false;
	public static boolean bFavChnls = false;
	public static boolean bOnDemand = false;
	public static boolean bIntercom = false;
	public static boolean bEnergyMgmt = false;
	static boolean v_bEnableClientLogin = true;
	static boolean v_bProcessDB = false;	// flag to notify modules during polling or DB import
	
	//flag to know if we are in dual display environment
	static boolean v_bDualDisplays = true;
	
	public static boolean v_bEnableRMS = false;

	// Human readable source names, indexed by source number.
	public static String[] sInputNames = {" ","Teacher's PC", "Doc Cam", "Aux Video", "Campus Video", "Campus Audio" };

	// Default time out values for network response & polling response verification
	public static int c_nNetworkTimeout = 5000;
	public static int c_nPollingTimeout = 2000;

	// Default polling rate (in seconds)
	public static long v_nDefaultPollRate = 5;
	/**
	 * The value is copied once at class load. Later changes to v_nDefaultPollRate do not carry
	 * over to v_nCurPollRate.
	 */
	public static long v_nCurPollRate = v_nDefaultPollRate;

	public static int c_nCPIFavsPerPg = 10;    // Max number of favorite channels per page

	static int v_nNumRecords = 0;
	static int v_nGetRecord = 0;
	static int v_nCurRecord = 0;

	public static Map mapPollMsgQueued = new HashMap();    // utility 'list' that tracks queued up polling/network msgs

	private static RoomPoll roomPoller = null;

	// Debug level passed to Utilities.debug
	public static int err = 0;

	/*********************************************************************************************
	 *
	 *********************************************************************************************
	 */
	public CampusSV() {
		super();
	}

	/*********************************************************************************************
	 *      Constructor (initialize member objects)
	 *********************************************************************************************
	 */
	public CampusSV(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);
		// This is set before any device or module is created, so it applies from the first command
		// received.
		this.setProperty("IGNORE-UNKNOWN-NETLINX-COMMAND", "true");

		tpComms = new MsgComms();				// Message comms (big commands, big responses)
		projPolling = new BarixComm();
		vision2 = new Vision2Comms();

		mapDisplayHash = new HashMap();
		mapSpecialBarix = new HashMap();
		mapRemoteAudio = new HashMap();
		mapMacAddress = new HashMap();

		// The constructor writes many static fields (tpComms, dvSysMaster, the maps and so on). A
		// second instance replaces what the first one set.
		dvSysMaster = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);
		dvSysMaster.addChannelListener(this);
		dvSysMaster.addButtonListener(this);
		dvSysMaster.addDataListener(this);

		// The system number comes from the DPS in the Duet-Device property, and the room master IP
		// comes from network interface 0 of this master.
		v_nSysNumber = dvSysMaster.getDPS().getSystem();
		sRmMstr_IP = SystemConfig.getIPinfo(0, 0).IPaddress.getHostAddress();

		// Comm channel to send out polling requests
		dvPollingSend1 = new NetLinxDevice(new DPS(props.getProperty("SV-PollingSndDev")), true);
		// Polling replies arriving on the send device are handled the same way as type 64 events
		// on dvFileMgr.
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
						// Type 32 events carry database data and type 64 events carry polling
						// results. Other event types are ignored.
						switch (evt.type) {
							case 32:
								handleDBDataEvent(evt);
								break;
							case 64:
								// When the receive device number is 41015, type 64 events on it
								// are dropped. On any other device they go to the same polling
								// handler as dvPollingSend1.
								if (dvFileMgr.getDPS().getDevice() != 41015) {
									handlePollingDataEvent(evt);
								}
								break;
						}
					}
				});
		dvFileMgr.notifyOnline();
		dvFileMgr.initialize();

		dvRemoteSendMstr[0] = new NetLinxDevice(new DPS(props.getProperty("SV-RemoteSndDev")), true);
		dvRemoteSendMstr[0].addDataListener(
				new IDataListener() {
					public void handleDataEvent(Event evt) {
						handleRemoteCommsDataEvent(evt);
					}
				});
		dvRemoteSendMstr[0].notifyOnline();
		dvRemoteSendMstr[0].initialize();

	// Comm channel (msg port) to get back the requested info from remote rooms.
			dvRemoteRcv = new NetLinxDevice(new DPS(props.getProperty("SV-RemoteRcvDev")), true);
			// Both the remote send and remote receive devices feed the same handler, so it must
			// cope with traffic from either direction.
			dvRemoteRcv.addDataListener(
					new IDataListener(
					) {
						public void handleDataEvent(Event evt) {
							handleRemoteCommsDataEvent(evt);
						}
					});
			dvRemoteRcv.notifyOnline();
			dvRemoteRcv.initialize();


		// The id given here is the module number that serviceChanged() receives for this module.
		// Keep the two in step when adding or renumbering modules.
		tunerMgrComm = new ModuleComm(this, bctxt, 1);
		// This check is always true right after construction. The module reference may still be
		// null if getModule() has nothing to return.
		if (tunerMgrComm != null) {
			tunerMgrComm.initialize(svTunerMgr_Path);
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
	 * The debug level comes from the static err field, so changing it affects every instance and
	 * caller.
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
	 * The master device must be online and initialized before the ReadDB command is sent on it.
	 * Returning true signals that initialization is complete even while the database reply is
	 * still outstanding.
	 */
	protected boolean doNetLinxDeviceInitialization(){
		setDebugState( 3 );
		dvSysMaster.notifyOnline();
		dvSysMaster.initialize();
		// This sends the first database request and arms the retry timer.
		requestDB();
		return true;
	}

	/**
	 * This always reports online, whatever the state of the underlying devices.
	 */
	public boolean isDeviceOnLine(){
		return true;
	}

	/**
	 * This always reports initialized, even before the database has arrived.
	 */
	public boolean isDataInitialized(){
		return true;
	}

	/**
	 * Module numbers here must match the ids passed to the ModuleComm constructors: 1 to 6, 8, 9,
	 * 12, 13 and 14. Status 1 drops the cached module reference and status 2 fetches it again, so
	 * any caller must expect these fields to be null between the two.
	 */
	public void serviceChanged( int module, int status ){
			switch( status ) {
				case 1 : {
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
				case 2 : {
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
							// CONFIG.CLIENT.ENABLED is set to false each time this module comes
							// online, because a restarted module instance does not keep the value.
							svRMSAdapterMod = (Utility)rmsAdapterComm.getModule();
							System.out.println("**********************");
							System.out.println("**********************");
							System.out.println("RMS Adapter is online.");
							System.out.println("**********************");
							System.out.println("**********************");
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
	 * The base class reinitializes first, then the Barix polling. A room poller is requested only
	 * when at least one room is loaded.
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
	 * Each call sends PROPERTY-ReadDB,0 and then arms a timer that calls resendRequest() if the
	 * timer fires before it is cancelled.
	 */
	private void requestDB(){
		dvSysMaster.sendCommand("PROPERTY-ReadDB,0");
		try{

			// A timer is created only when none exists. A second call while one is pending
			// restarts that same timer with the delay it was built with.
			if(initCheck==null){

				// Ask again if the DB request is not answered in time
				initCheck = new WaitTimer(new TimerListener() {
					public void handleTimerEvent(Timer arg0) {
						resendRequest( );
					}
				}, nSleepTime);
			}
			// If starting the timer throws, the exception is printed and swallowed. No further
			// retry is then scheduled from this call.
			initCheck.start();
		}catch(Exception e){ System.out.println(" Error in requestDB processing Timer."); }

	}

	/**
	 * This is called from the timer thread. It tears down the current timer, lengthens the delay
	 * and asks again.
	 */
	private void resendRequest(){
		try{
			if(initCheck!=null){

				initCheck.cancel();
				// Clearing the field is required so that requestDB() builds a new WaitTimer with
				// the larger nSleepTime. Otherwise it would restart the old timer with its old
				// delay.
				initCheck = null;
			}
		}catch(Exception e){ System.out.println(" Error in resendRequest processing Timer.");}

		// Each unanswered request waits one minute longer than the last: 60 s, then 120 s, then
		// 180 s, and so on. nSleepTime only ever grows here and is never reset, so the delay keeps
		// rising until the database answers.
		nSleepTime += 60000;
		requestDB();
	}

	/**
	 * These fields are declared after the methods but are initialized before any constructor body
	 * runs, so the first request waits 60000 ms.
	 */
	private WaitTimer initCheck ;
	private int nSleepTime = 60000; // one minute

}
