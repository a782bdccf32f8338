/*
 * Models one classroom. setRoomParams and setAudioParams load its configuration from tagged
 * strings, setProjStatus takes in live projector, display and audio status, and the hardware-info
 * methods forward identity and version data to SvRMSControls. When the room IP is usable and this
 * system is the room's master, the class opens an outgoing TCP link for sendMessage and starts
 * TCPCommServer. That server hands each incoming connection to a TCPCommServerThread, which routes
 * the request to the TeacherClient or the system master device. An optional Dome add-on (bit 1 of
 * customTag) receives mic-mute commands through a queue that a background thread drains, one short
 * session per message, while changes are reported to the IRoomStatusListener.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.util.Timeline;
import com.amx.duet.util.TimelineListener;
import com.pelrarex.campussv.classes.dr8_5_70.RMSDeviceType;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.structures.dr8_5_70.MS200Custom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Title: CampusSV Description: This class represents a classroom. Attributes of
 * a classroom are name, display power status, display name, display lamp hours,
 * display filter hours, display error status error messages, source input,
 * volume, mute, ID, IP address and type. Implements TimelineListener.
 * 
 */

public class SvRooms implements TimelineListener {
	/**
	 * Listener told about status changes by setProjStatus and updateSrcStatus, and about poll
	 * ticks by handleTimelineEvent. dispose sets it to null first.
	 */
	IRoomStatusListener iRoomStatus;
	/**
	 * Outgoing connection to the room at sIPAddress on CampusSV.v_nTCPCommPort. openSocketConn
	 * opens it and cleanupSockets closes it; tcpOut, tcpIn and inStream wrap its streams.
	 */
	Socket tcpSocket = null;
	PrintWriter tcpOut = null;
	BufferedReader tcpIn = null;
	/**
	 * Raw input stream of tcpSocket. sendMessage only reads available() on it, so readLine is
	 * called only when bytes are waiting.
	 */
	InputStream inStream = null;

	/**
	 * Created once, by the first qualifying setRoomParams call. Later calls keep the running
	 * server and its port, even if the IP or subnet changed.
	 */
	TCPCommServer tcpCommServer = null;
	/**
	 * Assigned inside TCPCommServer.run. dispose closes it so that a blocked accept() throws and
	 * the server loop ends.
	 */
	ServerSocket serverSocket = null;
	/**
	 * Port the incoming server binds to. setRoomParams derives it from the subnet and the room IP.
	 */
	int tcpCommPort = 0;
	/**
	 * Loop condition of TCPCommServer. dispose clears it before closing serverSocket, so the loop
	 * does not accept again.
	 */
	boolean listening = true;
	final String crlf = "\r\n"; // Represents a CarriageReturn and LineFeed.
	/**
	 * Source of the current source (mySrc), and the queue for outgoing classroom and system
	 * messages. It must be set through setTeacherClient before setProjStatus, updateSrcStatus,
	 * passThru, setHookStatus or incoming requests use it.
	 */
	TeacherClient tc;
	/**
	 * Add-on object. It is cast to MS200Custom whenever bit 1 of customTag is set, to read the
	 * Dome IP or to dispose it.
	 */
	Object custom;
	/**
	 * Option bits from addCustom: bit 1 enables Dome handling and bit 2 enables DTMF hook
	 * commands. Both may be set together.
	 */
	int customTag = 0;
	public String name = "";

	public String sLicenseKey = "";
	public String sIPAddress = "";
	public String sSTBIPAddress = "";
	public String sIONIPAddress = "";
	public String sDomeIPAddress = "";
	public String sAMXMacAddress = "";
	public String sBarixMacAddress = "";
	public String sAminoMacAddress = "";
	public String sAMXSerialNo = "";
	public String sBarixSerialNo = "";
	public String sAminoSerialNo = "";
	boolean bEncodeEn;

	boolean bMaintMode;
	public int id;
	public int nSysMaster;
	public int nBtn;
	public int nCfg;
	int hdwID;
	public int nTPDev;
	public int nPnlType;
	int myCurBtn;
	public int nParam1;
	public int nParam2;
	public int nProjType;
	int locID;

	int nLine;
	int nTrig;
	int nFbk;
	/**
	 * Last projector status code taken by setProjStatus: 1 means the status is valid, and 2 to 8
	 * are error codes. getPowerFb shows power only while it is 1.
	 */
	int nProjErr;
	/**
	 * nRmErr and nRmPriorErr together make setProjStatus report the change to state 1 (code 98)
	 * once, not on every poll.
	 */
	int nRmErr;
	int nRmPriorErr;
	int nLastErr;
	int nErrCnt;
	boolean bAppLoaded;

	boolean bDomeMute = false;

	int nProjPwr, nDispPwr, nProjInp;
	/**
	 * Gates the text getters. While it is false they return a single space, so a display cell
	 * shows blank rather than stale values.
	 */
	boolean bOnline2;
	boolean bAlarmActive, bAlarm2Active;
	int nCurAlarm;
	boolean bPwrState, bDispPwrState;
	int nAVX;
	/**
	 * nPrvSrc starts at Integer.MIN_VALUE, so the first source read from tc always counts as a
	 * change and triggers an update.
	 */
	int nCurInp, nCurSrc, nPrvSrc = Integer.MIN_VALUE, nCurTLDMute;
	/**
	 * While false, the next setProjStatus call skips its volume and mute comparison once and then
	 * sets this back to true.
	 */
	boolean v_bAllowVolChange;
	/**
	 * nLastVol keeps the volume from before a web-client mute, so the matching unmute can restore
	 * it.
	 */
	int nCurVol, nLastVol, nLampHrs, nFilterLife;
	boolean bMuteState;
	public int nPort;
	String lastURL = "";
	public int nCh1Gain, nCh2Gain, nCh3Gain, nCh4Gain, nCh5Gain, nCh6Gain,
			nOutGain;
	int nCh1Lvl, nCh2Lvl, nCh3Lvl, nCh4Lvl, nCh5Lvl, nCh6Lvl;
	public int nMicGain, nA2DGain, nBypass;
	public boolean bInPass;

	public int nSubnet;
	boolean bBtnFbk = false;

	/**
	 * Only bUpdateStatus affects reporting: setProjStatus and updateSrcStatus notify the listener
	 * only while it is true. bUpdateEnabled is only read and written through enableUpdate,
	 * disableUpdate and isUpdateEnabled.
	 */
	boolean bUpdateEnabled = false;
	boolean bUpdatePending = false;
	boolean bUpdateStatus = false;

	public String strAVXVer = ""; // AVX Version
	public String strTLD100Ver = ""; // TLD100 Version
	public String strSwVer = ""; // Software Version
	public String strFwVer = ""; // Firmware Version
	public String sOpsName = "";
	public String sAminoHomePage = "";

	/**
	 * Starter thread. Its run only launches a processDomeSendMsgThread and returns, so its isAlive
	 * state says nothing about the worker that actually sends.
	 */
	public sendDomeMsgQueThread processDomeSendMsgs = null;
	/**
	 * FIFO of Dome command strings. addDomeSendMsg appends, removeFromDomeSendMsgQue takes index
	 * 0, and processDomeSendMsgThread polls it every second.
	 */
	private Vector domeSendMsgQueue = new Vector();

	Socket domeTCPSocket = null;
	PrintWriter domeTCPOut = null;
	BufferedReader domeTCPIn = null;
	InputStream domeInStream = null;
	int nDomeCount = 0; // Seconds waited before the next AMX.Alert transaction.
	/**
	 * Counter of Dome transactions, incremented at the start of each one and shown in every
	 * domeDebug line.
	 */
	int nDomeTrans = 0;
	String v_strLastDomeMsg = "";
	/**
	 * Loop condition of processDomeSendMsgThread. init and setAudioParams set it true when the
	 * Dome is enabled, and dispose sets it false.
	 */
	boolean bDomeSendOK = false;
	int tlDomeLoopTime = 2500;
	int errFlg = 0;
	/**
	 * Policy document returned to a request line containing "crossdomain.xml". Its length is sent
	 * as the Content-Length header.
	 */
	private static final String sCrossDomain = "<?xml version=\"1.0\"?><!DOCTYPE cross-domain-policy SYSTEM \"http://www.macromedia.com/xml/dtds/cross-domain-policy.dtd\">\n"
			+ "<cross-domain-policy>\n" + "<allow-access-from domain=\"*\"/>\n" + "</cross-domain-policy>\n";

	/**
	 * Leaves every numeric field at zero, with no listener, no teacher client and no add-on.
	 */
	public SvRooms() {
		name = "";
	}

	/**
	 * Builds room rm, reading the zone button (zneBtn) and the master number (mstr) from the
	 * tagged string. If a tag yields null, unboxing it throws a NullPointerException. The catch
	 * prints it, and the fields assigned after that point keep their defaults.
	 */
	public SvRooms(int rm, IRoomStatusListener rmStatus, String value) {
		try {
			id = rm;
			// A null rmStatus leaves iRoomStatus null, so status notifications that are guarded
			// against null are skipped.
			if (rmStatus != null) {
				iRoomStatus = rmStatus;
			}

			nBtn = (Integer) Utilities.parseTag(3, value,
					"zneBtn", null);
			nSysMaster = (Integer) Utilities.parseTag(3,
					value, "mstr", null);

			v_bAllowVolChange = true;
			bAppLoaded = true;
			custom = null;
			customTag = 0;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes log text to Utilities.debug at the CampusSV.err level.
	 */
	private void debug(String msg) {
		Utilities.debug(CampusSV.err, msg);
	}

	// The dispose method cleans up any resources associated with this object
	public void dispose() {
		// The listener is dropped before teardown, so no status callbacks reach it while the
		// sockets and threads are being shut down.
		iRoomStatus = null;

		cleanupSockets();

		// Clearing listening first, then closing serverSocket, makes the pending accept() fail,
		// and the cleared flag stops TCPCommServer from looping again.
		listening = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (Exception excp) {
			excp.printStackTrace();
		}
		try {
			if (tcpCommServer != null) {
				tcpCommServer.interrupt();
			}
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		// Runs before custom is set to null, because getDomeEnable reads the Dome IP through
		// custom and would return false afterwards.
		if (getDomeEnable()) {
			((MS200Custom) custom).dispose();
		}
		custom = null;
		customTag = 0;
		// Clearing bDomeSendOK makes both loops in processDomeSendMsgThread end at their next
		// check.
		bDomeSendOK = false;
		if (processDomeSendMsgs != null) {
			// Busy-wait until the AMX.Alert msg thread has ended.
			while ((processDomeSendMsgs != null)
					&& (processDomeSendMsgs.isAlive())) {
			}
			processDomeSendMsgs = null;
		}
		// Closes any Dome session still open. When the output stream exists, this sends "quit"
		// first and then resets nDomeCount.
		cleanUpDomeSockets();
	}

	/**
	 * Starts Dome sending when the Dome is enabled: it allows sending and creates and starts the
	 * starter thread if none exists. Exceptions from starting are printed and swallowed.
	 */
	public void init() {
		if (getDomeEnable()) {
			bDomeSendOK = true;
			try {
				if (processDomeSendMsgs == null) {
					processDomeSendMsgs = new sendDomeMsgQueThread(this);
					if (!processDomeSendMsgs.isAlive()) {
						processDomeSendMsgs.start();
					} else {
						System.out
								.println(" a) Can't start because AMX.Alert msg thread is still alive???");
					}
				} else {
					System.out
							.println("AMX.Alert msg thread is not null ???");

					// If thread isn't running.
					if ((processDomeSendMsgs != null)
							&& (!processDomeSendMsgs.isAlive())) {
						processDomeSendMsgs.start();
					} else {
						System.out
								.println(" b) Can't start because AMX.Alert msg thread is still alive???");
					}
				}
			} catch (Exception e) {
				System.out
						.println("Got exception trying to restart AMX.Alert msg thread.");
				e.printStackTrace();
			}
		}
	}

	public void setRoomParams(String value) {
		debug("Begin: setRoomParams.");

		name = (String) Utilities.parseTag(1, value, "rmName",
				null);
		nParam1 = (Integer) Utilities.parseTag(3, value,
				"rmType", null);
		nParam2 = 0;
		nProjType = (Integer) Utilities.parseTag(3, value,
				"prj", null);
		nCfg = (Integer) Utilities.parseTag(3, value, "cfg",
				null);
		nTPDev = (Integer) Utilities.parseTag(3, value, "tp",
				null);
		nSubnet = (Integer) Utilities.parseTag(3, value,
				"zneSubnet", null);
		bMaintMode = Utilities.parseBooleanTag(value, "maint");

		// This is the rmIP (Barix IP in this case).
		String rmIP = (String) Utilities.parseTag(1, value,
				"rmIP", null);
		// This is the stbIP (Amino IP in this case).
		String stbIP = (String) Utilities.parseTag(1, value,
				"stbIP", null);
		if (stbIP == null) {
			stbIP = "0.0.0.0";
		} else {
			if (stbIP.length() == 0) {
				stbIP = "0.0.0.0";
			}
		}
		// This is the tpIP (AMX IP in this case).
		String tpIP = (String) Utilities.parseTag(1, value,
				"tpIP", null);
		if (tpIP == null) {
			tpIP = "0.0.0.0";
		} else {
			if (tpIP.length() == 0) {
				tpIP = "0.0.0.0";
			}
		}
		String domeIP = (String) Utilities.parseTag(1, value,
				"dome", null);
		if (domeIP == null) {
			domeIP = "0.0.0.0";
		} else {
			if (domeIP.length() == 0) {
				domeIP = "0.0.0.0";
			}
		}

		sIPAddress = rmIP;
		sSTBIPAddress = stbIP;
		sIONIPAddress = tpIP;
		sDomeIPAddress = domeIP;
		debug(" Add Room: " + name + " Barix IP: " + sIPAddress + " AMX IP: "
				+ sIONIPAddress + " Amino IP: " + sSTBIPAddress
				+ " AMX.Alert IP: " + sDomeIPAddress);
		// Resetting the versions and MACs to "" guarantees that the next updateVersions call sees
		// a difference and forwards each non-empty value to SvRMSControls.
		bAlarmActive = false;
		nLastErr = -1;
		nErrCnt = 0;
		bEncodeEn = false;
		sAMXMacAddress = "";
		sBarixMacAddress = "";
		sAminoMacAddress = "";
		strFwVer = "";
		strSwVer = "";

		if ((sIPAddress != null)
				&& (sIPAddress.length() != 0)
				&& (sIPAddress.indexOf("0.0.") != 0)
				&& (CampusSV.v_nSysNumber == (nSysMaster - 1 + CampusSV.v_nPrimaryMaster))) {
			openSocketConn();
			int nibble = Utilities.getIPNibble(sIPAddress, 4);
			// Example: nSubnet 3 with a nibble of 45 gives port 10000 + 3000 + 45 = 13045. Rooms
			// served by one master need distinct pairs, or the second bind fails.
			tcpCommPort = 10000 + (nSubnet * 1000) + nibble;
			listening = true;
			// The server is created only when none exists, so repeated setRoomParams calls never
			// start a second listener.
			if (tcpCommServer == null) {
				tcpCommServer = new TCPCommServer(this);
				tcpCommServer.start();
			}
		}
		debug("End: setRoomParams.");
	}

	/**
	 * Reads the six channel gains, the output gain, port, panel type, mic enable and gains, and
	 * the bypass and inPass flags. It also starts the Dome sender the same way init does, if the
	 * Dome is enabled and no starter thread exists yet.
	 */
	public void setAudioParams(String value) {
		int ch1, ch2, ch3, ch4, ch5, ch6, out;
		ch1 = Utilities.parseIntegerTag(value, "ch1");
		ch2 = Utilities.parseIntegerTag(value, "ch2");
		ch3 = Utilities.parseIntegerTag(value, "ch3");
		ch4 = Utilities.parseIntegerTag(value, "ch4");
		ch5 = Utilities.parseIntegerTag(value, "ch5");
		ch6 = Utilities.parseIntegerTag(value, "ch6");
		out = Utilities.parseIntegerTag(value, "out");
		nPort = Utilities.parseIntegerTag(value, "port");
		nPnlType = Utilities.parseIntegerTag(value, "pnl");
		nCh1Gain = ch1;
		nCh2Gain = ch2;
		nCh3Gain = ch3;
		nCh4Gain = ch4;
		nCh5Gain = ch5;
		nCh6Gain = ch6;
		nOutGain = out;
		nLine = Utilities.parseIntegerTag(value, "mEn");
		nMicGain = Utilities.parseIntegerTag(value, "mGn");
		nA2DGain = Utilities.parseIntegerTag(value, "aGn");
		// The literal text forms OFF and ON map to 0 and 1. Any other form is read as an integer,
		// of which getBypass uses only bit 0.
		if (value.indexOf("<bypass>OFF") >= 0) {
			nBypass = 0;
		} else if (value.indexOf("<bypass>ON") >= 0) {
			nBypass = 1;
		} else {
			nBypass = Utilities.parseIntegerTag(value, "bypass");
		}

		bInPass = Utilities.parseBooleanTag(value, "inPass");
		if (getDomeEnable()) {
			bDomeSendOK = true;
			if (processDomeSendMsgs == null) {
				processDomeSendMsgs = new sendDomeMsgQueThread(this);
				if (!processDomeSendMsgs.isAlive()) {
					processDomeSendMsgs.start();
				}
			}
		}
	}

	// Attaches an optional room add-on; bit 1 of the options selects the
	// AMX.Alert (MS200) device.
	public void addCustom(int options, Object custom) {
		// The option bits are stored even when bit 1 is clear, so DTMF (bit 2) works without a
		// Dome. The object is stored only when bit 1 is set; otherwise any earlier object stays.
		customTag = options;
		if ((options & 1) == 1) {
			this.custom = custom; // if options are set for Dome then the
			// object is MS200Custom.
			if (custom != null) {
				System.out.println("Rm: " + getName() + " - Add Custom: "
						+ options + " Include AMX.Alert at IP: "
						+ ((MS200Custom) custom).getDomeIP());
			}
		} else {
			System.out.println("Rm: " + getName() + " - Add Custom: " + options);
		}
	}

	public boolean isRoomOnline() {
		return bOnline2;
	}

	public boolean isEncodingEnabled() {
		return bEncodeEn;
	}

	/**
	 * Returns "ON" or "OFF" only while online with status code 1, "Offline" while online with an
	 * error code above 1, and a single space in every other case.
	 */
	public String getPowerFb() {
		String sResp = "";

		if (bOnline2 && (nProjErr == 1)) {
			if (bPwrState) {
				sResp = "ON";
			} else {
				sResp = "OFF";
			}
		} else {
			if (bOnline2 && (nProjErr > 1)) {
				sResp = "Offline";
			} else {
				sResp = " ";
			}
		}
		return sResp;
	}

	public String getName() {
		return name;
	}

	public int getBtn() {
		return nBtn;
	}

	public int getSubnet() {
		return nSubnet;
	}

	public int getTPDev() {
		return nTPDev;
	}

	public int getID() {
		return id;
	}

	public int getRoomType() {
		return nParam1;
	}

	/**
	 * Only bit 0 counts: for example, nBypass 3 gives "1" and nBypass 2 gives "0".
	 */
	public String getBypass() {
		return (((nBypass & 1) == 1) ? "1" : "0");
	}

	public boolean getBypassEnable() {
		if ((nBypass & 1) == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean getDomeEnable() {
		if ((customTag & 1) == 1) {
			if (getDomeIP().equals("") || getDomeIP().equals("0.0.0.0")) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public boolean getDTMFEnable() {
		if ((customTag & 2) == 2) {
			return true;
		} else {
			return false;
		}
	}

	public int getCustomTag() {
		return customTag;
	}

	public boolean getAppStatus() {
		return bAppLoaded;
	}

	public void setAppStatus(boolean status) {
		bAppLoaded = status;
	}

	/**
	 * Uses the projector-type table in CampusSV. The result is 0 when nProjType is 0 or unknown;
	 * getAdjustMode and getVMuteMode below follow the same rule.
	 */
	public int getFreezeMode() {
		if ((nProjType != 0) && CampusSV.checkProjType(nProjType)) {
			return CampusSV.getProj(nProjType).getFrzMode();
		}
		return 0;
	}

	public int getAdjustMode() {
		if ((nProjType != 0) && CampusSV.checkProjType(nProjType)) {
			return CampusSV.getProj(nProjType).getAdjMode();
		}
		return 0;
	}

	public int getVMuteMode() {
		if ((nProjType != 0) && CampusSV.checkProjType(nProjType)) {
			return CampusSV.getProj(nProjType).getVMuteMode();
		}
		return 0;
	}

	public int getInput() {
		return nCurInp;
	}

	public int getTLDMute() {
		return nCurTLDMute;
	}

	/**
	 * Starts from sInputNames[0]. While online, a positive nCurSrc is 1-based into the source
	 * table (nCurSrc 2 reads getSource(1).sName). Otherwise nCurInp from 0 to 5 indexes
	 * sInputNames directly, and any other value keeps entry 0.
	 */
	public String getInputName() {
		String sResp = CampusSV.sInputNames[0];
		if (bOnline2) {
			if (nCurSrc >= 1) {
				int src = nCurSrc - 1;
				sResp = CampusSV.getSource(src).sName;
			} else if ((nCurInp >= 0) && (nCurInp <= 5)) {
				sResp = CampusSV.sInputNames[nCurInp];
			}
		}
		return sResp;
	}

	public int getMicLine() {
		return nLine;
	}

	public int getFbkCfg() {
		return nFbk;
	}

	public int getTrigCfg() {
		return nTrig;
	}

	/**
	 * This getter and the address and MAC getters below return "" instead of null, so callers can
	 * concatenate or compare without a null check.
	 */
	public String getAMXIP() {
		if (sIONIPAddress != null) {
			return sIONIPAddress;
		} else {
			return "";
		}
	}

	public String getBrxIP() {
		if (sIPAddress != null) {
			return sIPAddress;
		} else {
			return "";
		}
	}

	public String getSTBIP() {
		if (sSTBIPAddress != null) {
			return sSTBIPAddress;
		} else {
			return "";
		}
	}

	/**
	 * Returns "" when there is no add-on object or its IP is null. Any non-null custom is cast to
	 * MS200Custom.
	 */
	public String getDomeIP() {
		if (custom != null) {
			if (((MS200Custom) custom).getDomeIP() != null) {
				return ((MS200Custom) custom).getDomeIP();
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public String getAMXMac() {
		if (sAMXMacAddress != null) {
			return sAMXMacAddress;
		} else {
			return "";
		}
	}

	public String getBrxMac() {
		if (sBarixMacAddress != null) {
			return sBarixMacAddress;
		} else {
			return "";
		}
	}

	public String getSTBMac() {
		if (sAminoMacAddress != null) {
			return sAminoMacAddress;
		} else {
			return "";
		}
	}

	public int getBrxHdwID() {
		return hdwID;
	}

	public int getLampHours() {
		return nLampHrs;
	}

	/**
	 * The number as text while online, and a single space while offline, like getFilterLifeText
	 * below.
	 */
	public String getLampHoursText() {
		String sResp = "";
		if (bOnline2) {
			sResp = "" + nLampHrs;
		} else {
			sResp = " ";
		}
		return sResp;
	}

	public int getFilterLife() {
		return nFilterLife;
	}

	public String getFilterLifeText() {
		String sResp = "";
		if (bOnline2) {
			sResp = "" + nFilterLife;
		} else {
			sResp = " ";
		}
		return sResp;
	}

	/**
	 * Only nDispPwr values 1 and 0 produce "ON" and "OFF". Any other value, or being offline,
	 * gives a single space.
	 */
	public String getDisplayPowerFb() {
		String sResp = "";

		if (bOnline2) {
			if (nDispPwr == 1) {
				sResp = "ON";
			} else if (nDispPwr == 0) {
				sResp = "OFF";
			} else {
				sResp = " ";
			}
		} else {
			sResp = " ";
		}
		return sResp;
	}

	/**
	 * Stores the six current channel levels passed in. Every field ends equal to its argument.
	 */
	public void saveCurGains(int lvl1, int lvl2, int lvl3, int lvl4, int lvl5,
			int lvl6) {
		if (nCh1Lvl != lvl1) {
			nCh1Lvl = lvl1;
		}
		if (nCh2Lvl != lvl2) {
			nCh2Lvl = lvl2;
		}
		if (nCh3Lvl != lvl3) {
			nCh3Lvl = lvl3;
		}
		if (nCh4Lvl != lvl4) {
			nCh4Lvl = lvl4;
		}
		if (nCh5Lvl != lvl5) {
			nCh5Lvl = lvl5;
		}
		if (nCh6Lvl != lvl6) {
			nCh6Lvl = lvl6;
		}
	}

	public void setAVX(int avx) {
		nAVX = avx;
	}

	/**
	 * Applies one status poll. When err is 1, power, volume, mute, input, lamp hours, filter life,
	 * display power and source are compared with the stored values. When err is 2 to 8, a new
	 * error code is recorded, and any other err value is ignored. Every change marks an update
	 * only while bUpdateStatus is true.
	 */
	public void setProjStatus(int err, int pwr, int vol, int inp, int lmp,
			int flt, int disp, int mut) {
		boolean bSendUpdate = false;

		if (err == 1) {
			// When power changed, the branch that reports the change to state 1 is skipped for
			// this call. It runs on a later call whose power value matches the stored one.
			if (nProjPwr != pwr) {
				nProjErr = err;
				nProjPwr = pwr;
				// pwr 1 means on, and 0 or 2 mean off. Any other value updates nProjPwr but leaves
				// bPwrState as it was.
				if (pwr == 1) {
					bPwrState = true;
				} else if ((pwr == 0) || (pwr == 2)) {
					bPwrState = false;
				}
				if (bUpdateStatus) {
					bSendUpdate = true;
				}
			} else if ((nProjErr != err) || (nRmErr != 1)) {
				// Runs when the code changed or the room is not yet in state 1. It clears the
				// error counters and reports code 98 once, because nRmPriorErr then matches and
				// suppresses a repeat.
				nProjErr = err;
				nErrCnt = 0;
				nLastErr = -1;
				nRmErr = 1;
				if (nRmErr != nRmPriorErr) {
					iRoomStatus
							.handleStatusChange(
									id,
									98,
									1);
					nRmPriorErr = nRmErr;

				}
				if (bUpdateStatus)
					bSendUpdate = true;
			}
			// The mute sense is inverted: mut 0 sets bMuteState true and mut 1 clears it. Only a
			// transition counts, so repeated values cause no update.
			if (v_bAllowVolChange) {
				if (nCurVol != vol) {
					nCurVol = vol;
					Utilities.debug(err,
							" Update Volume. Level = " + vol);
					if (bUpdateStatus)
						bSendUpdate = true;
				}
				if ((mut == 0) && (!bMuteState)) {
					bMuteState = true;
					Utilities.debug(err,
							" Update Mute. Level = " + mut);
					if (bUpdateStatus)
						bSendUpdate = true;
				} else if ((mut == 1) && (bMuteState)) {
					bMuteState = false;
					Utilities.debug(err,
							" Update Mute. Level = " + mut);
					if (bUpdateStatus)
						bSendUpdate = true;
				}
			} else {
				// After a local mute or unmute disabled volume changes, exactly one poll's volume
				// and mute are ignored. This keeps a report taken before the change from undoing
				// it.
				v_bAllowVolChange = true;
				Utilities.debug(err,
						" Skip one volume change.");
			}
			// A new input is also pushed to SvRMSControls as the ClassroomAVX value, but only
			// while bUpdateStatus is true.
			if (nCurInp != inp) {
				nCurInp = inp;
				if (bUpdateStatus) {
					SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAVX, sIPAddress,
							3, true, "",
							getInput());
					bSendUpdate = true;
				}
			}
			if (nLampHrs != lmp) {
				nLampHrs = lmp;
				if (bUpdateStatus) {
					bSendUpdate = true;
				}
			}
			if (nFilterLife != flt) {
				nFilterLife = flt;
				if (bUpdateStatus) {
					bSendUpdate = true;
				}
			}
			// Display power changes only on the transitions 1 to 0 and 0 to 1. Other disp values
			// leave nDispPwr and bDispPwrState unchanged.
			if ((disp == 0) && (bDispPwrState)) {
				nDispPwr = disp;
				bDispPwrState = false;
				if (bUpdateStatus) {
					bSendUpdate = true;
				}
			} else if ((disp == 1) && (!bDispPwrState)) {
				nDispPwr = disp;
				bDispPwrState = true;
				if (bUpdateStatus) {
					bSendUpdate = true;
				}

			}

			// The source comes from the teacher client on every valid poll, not from the
			// arguments, so tc must already be set.
			nCurSrc = tc.mySrc;
			if (nPrvSrc != nCurSrc) {
				nPrvSrc = nCurSrc;
				if (bUpdateStatus) {
					bSendUpdate = true;
				}

			}
		} else if (((err == 2) || (err == 3) || (err == 4) || (err == 5)
				|| (err == 6) || (err == 7) || (err == 8))
				&& ((nProjErr != err) || (nRmErr == 91) || (nRmErr == 99))) {
			// Records an error code only once per distinct value, or again when nRmErr is 91 or
			// 99. The counters are reset so error tracking restarts.
			nProjErr = err;
			nErrCnt = 0;
			nLastErr = -1;
			if (bUpdateStatus)
				bSendUpdate = true;
		}
		// Any number of field changes in one call produce a single code 99 notification.
		if (bSendUpdate && iRoomStatus != null) {
			iRoomStatus.handleStatusChange(id,
					99, 0);
		}
	}

	private void processError(int err) {
	}

	private void clearLastError() {
	}

	/**
	 * Refreshes the current source from tc between polls, but only while the last status code is
	 * 1. A change is reported with code 99 under the same bUpdateStatus rule as setProjStatus.
	 */
	public void updateSrcStatus() {
		boolean bSendUpdate = false;

		if (nProjErr == 1) {
			nCurSrc = tc.mySrc;
			if (nPrvSrc != nCurSrc) {
				nPrvSrc = nCurSrc;
				if (bUpdateStatus) {
					bSendUpdate = true;
				}
			}
		}
		if (bSendUpdate && iRoomStatus != null) {
			iRoomStatus.handleStatusChange(id,
					99, 0);
		}

	}

	/**
	 * The pair allowVolChange and disableVolChange controls the one-poll skip in setProjStatus.
	 */
	public void allowVolChange() {
		v_bAllowVolChange = true;
	}

	public void disableVolChange() {
		v_bAllowVolChange = false;
	}

	public boolean getVolChangeEnable() {
		return v_bAllowVolChange;
	}

	/**
	 * hdwID is always stored. Each version, the MAC and the serial are forwarded to SvRMSControls
	 * only when they differ, ignoring case, from the stored text. The closing field-0 update is
	 * sent on every call, even when nothing changed.
	 */
	public void updateVersions(String sw, String fmw, String avx, String sn,
			String mac, int hdw) {
		hdwID = hdw;

		if (!strSwVer.equalsIgnoreCase(sw)) {
			strSwVer = sw;
			SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
					3, true, sw, 0);
		}

		if (!strFwVer.equalsIgnoreCase(fmw)) {
			strFwVer = fmw;
			SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
					4, true, fmw, 0);
		}
		if (!strAVXVer.equalsIgnoreCase(avx)) {
			strAVXVer = avx;
			SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAVX, sIPAddress,
					5, true, avx, 0);
		}
		if (!sBarixMacAddress.equalsIgnoreCase(mac)) {
			sBarixMacAddress = mac;
			SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
					8, true, mac, 0);
		}
		if (!sBarixSerialNo.equalsIgnoreCase(sn)) {
			sBarixSerialNo = sn;
			SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
					9, true, sn, 0);
		}
		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
				0, true, "", 0);
	}

	/**
	 * The reported address depends on nTPDev: above 11000 it is the plain IP, from 6001 to 11000
	 * it is the IP plus "(C)", and from 1 to 6000 it is the IP plus "(K)". With nTPDev 0 or less,
	 * nothing is stored or sent.
	 */
	public void setAMXHdwInfo(String mac, String sn) {
		String addr = "";
		if (nTPDev > 11000) {
			addr = sIONIPAddress;
		} else if (nTPDev > 6000) {
			addr = sIONIPAddress + "(C)";
		} else if (nTPDev > 0) {
			addr = sIONIPAddress + "(K)";
		}
		if (nTPDev > 0) {
			sAMXMacAddress = mac;

			SvRMSControls.updateRMSDevice(RMSDeviceType.Classroom430, addr,
					6, true, mac, 0);
			sAMXSerialNo = sn;

			SvRMSControls.updateRMSDevice(RMSDeviceType.Classroom430, addr,
					7, true, sn, 0);

			SvRMSControls.updateRMSDevice(RMSDeviceType.Classroom430, addr,
					0, true, "", 0);
		}
	}

	/**
	 * Unlike updateVersions, every value is forwarded unconditionally. The currently stored
	 * strAVXVer is also resent under ClassroomAVX.
	 */
	public void setBarixHdwInfo(String mac, String fmw, String ops, String pgm,
			String sn, boolean enc) {
		strSwVer = ops;

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
				3, true, ops, 0);
		strFwVer = fmw;

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
				4, true, fmw, 0);

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAVX, sIPAddress,
				5, true, strAVXVer, 0);
		sBarixMacAddress = mac;

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
				8, true, mac, 0);
		sBarixSerialNo = sn;

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
				9, true, sn, 0);

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomBarix, sIPAddress,
				0, true, "", 0);
		sOpsName = pgm;
		bEncodeEn = enc;
	}

	/**
	 * Stores the MAC, serial and home page, and forwards each one keyed by sSTBIPAddress, followed
	 * by a closing field-0 update.
	 */
	public void setAminoHdwInfo(String mac, String home, String sn) {
		sAminoMacAddress = mac;

		SvRMSControls.updateRMSDevice(
				4,
				sSTBIPAddress,
				10,
				true,
				mac,
				0);
		sAminoSerialNo = sn;
		SvRMSControls.updateRMSDevice(
				4,
				sSTBIPAddress,
				11,
				true,
				sn, 0);
		sAminoHomePage = home;

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAmino, sSTBIPAddress,
				12, true, home, 0);

		SvRMSControls.updateRMSDevice(RMSDeviceType.ClassroomAmino, sSTBIPAddress,
				0, true, "", 0);
	}

	public void setSysMaster(int mstr) {
		nSysMaster = mstr;
	}

	public int getSysMaster() {
		return nSysMaster;
	}

	/**
	 * Flips the flag and returns the new value, so successive calls alternate between true and
	 * false.
	 */
	public boolean toggleBtnFbk() {
		bBtnFbk = !bBtnFbk;
		return bBtnFbk;
	}

	/**
	 * Each timeline tick asks the listener to poll this room by id. The listener must be non-null,
	 * which is no longer true after dispose.
	 */
	public void handleTimelineEvent(Timeline timeline) {
		iRoomStatus.handlePollTrigger(id);
	}

	public void setLastURL(String url) {
		lastURL = url;
	}

	public String getLastURL() {
		return lastURL;
	}

	public void enableUpdate() {
		bUpdateEnabled = true;
	}

	public void disableUpdate() {
		bUpdateEnabled = false;
	}

	public boolean isUpdateEnabled() {
		return bUpdateEnabled;
	}

	public void setTeacherClient(TeacherClient tc) {
		this.tc = tc;
	}

	public void setMaintMode(boolean mode) {
		bMaintMode = mode;
	}

	public boolean getMaintMode() {
		return bMaintMode;
	}

	public void setLocID(int id) {
		locID = id;
	}

	public int getLocID() {
		return locID;
	}

	/**
	 * Queues the message through tc only when the room IP is present and does not start with
	 * "0.0.", so unconfigured rooms are silently skipped.
	 */
	void sendClassroomMsg(int msg, int dev, int btn, int lvl, int val, int type,
			String sCmd) {
		if ((getBrxIP() != null) && (getBrxIP().length() > 0)
				&& (getBrxIP().indexOf("0.0.") != 0)) {
			tc.addClassroomMsg(getBrxIP(), msg, dev, btn, lvl, val, false, type,
					sCmd);

		}
	}

	public void processRoomCommand(int msg, int dv, int btn, int lvl, int val,
			boolean flag, int typ, String sMsg) {
		sendClassroomMsg(msg, dv, btn, lvl, val, typ, sMsg);
	}

	/**
	 * params[2] selects the action. For Remotebtn, params[3] to params[6] are parsed as dev, btn,
	 * lvl and val, and a bad number throws NumberFormatException to the caller. RemoteCmd sends
	 * message type 14 carrying the text in params[3]. LocalCmd hands params[3] and params[4] to
	 * tc. Any other action is ignored.
	 */
	public void passThru(String[] params) {
		if (params[2].equalsIgnoreCase("Remotebtn")) {
			if ((params.length >= 8) && (params[7] != null)
					&& (params[7].length() > 0)) {
				// A non-empty params[7] queues the message directly, without the room-IP check
				// that processRoomCommand applies.
				tc.addClassroomMsg(getBrxIP(), 1,
						Integer.parseInt(params[3]), Integer.parseInt(params[4]),
						Integer.parseInt(params[5]), Integer.parseInt(params[6]),
						false, 1, "");

			} else {
				processRoomCommand(1, Integer.parseInt(params[3]),
						Integer.parseInt(params[4]), Integer.parseInt(params[5]),
						Integer.parseInt(params[6]), false, 1, "");
			}
		} else if (params[2].equalsIgnoreCase("RemoteCmd")) {
			processRoomCommand(14, 0, 0, 0, 0, false, 1, params[3]);
		} else if (params[2].equalsIgnoreCase("LocalCmd")) {
			tc.processLocalCmd(params[3], params[4]);
		}
	}

	/**
	 * Binds to an ephemeral local port, disables linger, and uses CampusSV.c_nNetworkTimeout for
	 * both the connect and later reads. On any failure, cleanupSockets leaves tcpSocket null,
	 * which is the state callers test. Returns whether the connection succeeded.
	 */
	public boolean openSocketConn() {
		debug("Begin: openSocketConn. IP is: " + sIPAddress + " using port: "
				+ CampusSV.v_nTCPCommPort);
		int timeout = CampusSV.c_nNetworkTimeout;
		boolean bConnected = false;
		try {
			tcpSocket = new Socket();
			tcpSocket.bind(null);
			tcpSocket.setSoLinger(false, 0);
			tcpSocket.setSoTimeout(timeout);
			tcpSocket.connect(new InetSocketAddress(sIPAddress,
					CampusSV.v_nTCPCommPort), timeout);
			// tcpIn is created only when it is null, so a reader that survived an earlier cleanup
			// is reused as it is.
			if (tcpSocket != null) {
				tcpOut = new PrintWriter(tcpSocket.getOutputStream(), true);
				inStream = tcpSocket.getInputStream();
				if (tcpIn == null) {
					tcpIn = new BufferedReader(new InputStreamReader(tcpSocket
							.getInputStream()));
				}
				bConnected = true;
			}

		} catch (InterruptedIOException iioe) {
			debug("SvRooms. Timeout Error on TCP Open. msg: "
					+ iioe.getMessage());
		} catch (SocketException e) {
			debug("SvRooms. Addr = " + sIPAddress + " is unreachable.");
		} catch (Exception e) {
			debug("SvRooms. Error on TCP Open. Addr = " + sIPAddress
					+ " Requested port is: " + CampusSV.v_nTCPCommPort);

		} finally {
			if (!bConnected) {
				cleanupSockets();
			}
		}
		debug("End: openSocketConn.");
		return bConnected;

	}

	/**
	 * Returns the existing socket, or tries once to connect. The result is null when the room
	 * cannot be reached.
	 */
	public Socket checkConnection() {
		if (tcpSocket != null) {
			return tcpSocket;
		} else {
			openSocketConn();
			return tcpSocket;
		}
	}

	/**
	 * Closes the writer, then the reader, then the socket. A field is set to null only if its own
	 * close did not throw.
	 */
	public void cleanupSockets() {
		if (tcpOut != null) {
			try {
				tcpOut.close();
				tcpOut = null;
			} catch (Exception e0) {
				e0.printStackTrace();
			}
		}
		if (tcpIn != null) {
			try {
				tcpIn.close();
				tcpIn = null;
			} catch (Exception e0) {
				e0.printStackTrace();
			}
		}
		if (tcpSocket != null) {
			try {
				tcpSocket.close();
				tcpSocket = null;
			} catch (Exception e0) {
				e0.printStackTrace();
			}
		}
	}

	/**
	 * Sends one line to the room and polls for a reply containing "ACK". The first wait is 5
	 * seconds. On the first timeout the message is resent on a new connection and the window is
	 * extended once by 5 seconds. On the second timeout it is resent again, with no further wait,
	 * so a message can go out up to three times. All errors are logged rather than thrown.
	 */
	public void sendMessage(String msg) {
		debug("Begin: sendMessage");

		boolean bWaiting = true;
		boolean bOneMoreTry = true;
		String fromServer = "";
		try {
			System.out
					.println("SendMessage. Open Socket Conn. IP is: "
							+ sIPAddress);
			if (tcpSocket == null) {
				openSocketConn();
			}
			if (tcpSocket != null) {
				long currentTime = System.currentTimeMillis();
				long maxTime = currentTime + 5000l;
				try {
					System.out
							.println("SendMessage. Get Out Stream. IP is: "
									+ sIPAddress);
					if (tcpOut == null) {
						tcpOut = new PrintWriter(tcpSocket
								.getOutputStream(), true);
					}
					inStream = tcpSocket.getInputStream();
					if (tcpIn == null) {
						tcpIn = new BufferedReader(new InputStreamReader(
								tcpSocket.getInputStream()));
					}
					if ((tcpOut != null) && (tcpIn != null)) {
						try {
							System.out.println("Rm: " + getName()
									+ " - Send TCP Msg: " + msg);
							if (tcpOut == null) {
								tcpOut = new PrintWriter(tcpSocket
										.getOutputStream(), true);
							}
							tcpOut.println(msg);

						} catch (NullPointerException npe2) {
							debug("Rm: " + getName()
									+ " - Can't send. tcpOut is null.");
						}
						// Wait for an ACK; on timeout reconnect and resend once more.
						while (bWaiting && (currentTime < maxTime)) {
							// The loop does not sleep; it spins on the clock until a line arrives
							// or the deadline passes.
							try {
								fromServer = "";
								if (tcpIn == null) {
									tcpIn = new BufferedReader(
											new InputStreamReader(
													tcpSocket
															.getInputStream()));
								}
								// Checking available() keeps readLine from blocking for the full
								// socket timeout when nothing has arrived yet.
								if (inStream != null) {
									if (inStream.available() > 0) {
										fromServer = tcpIn.readLine();
									}
								} else {
									debug("Rm: " + getName()
											+ " inStream is null.");
								}
							} catch (NullPointerException npe1) {
								debug("Rm: " + getName()
										+ " - Can't read. tcpIn is null.");
								bWaiting = false;
							} catch (InterruptedIOException iioe) {
								debug("Rm: " + getName()
										+ " - Socket timeout on readline().");
								bWaiting = false;
							} catch (IOException e1) {
								debug("Rm: "
										+ getName()
										+ " - IOException Error on TCP Read.");
								// A read error triggers a reconnect and a full resend, but the
								// deadline is not reset, so the remaining time of the current
								// window still applies.
								try {
									cleanupSockets();
									openSocketConn();
									if (tcpSocket != null) {
										if (tcpOut == null) {
											tcpOut = new PrintWriter(
													tcpSocket
															.getOutputStream(),
													true);
										}
										inStream = tcpSocket
												.getInputStream();
										if (tcpIn == null) {
											tcpIn = new BufferedReader(
													new InputStreamReader(
															tcpSocket
																	.getInputStream()));
										}
										debug("Rm: " + getName()
												+ " - Resend entire message.");
										tcpOut.println(msg);
									} else {
										debug("Rm: " + getName()
												+ " - is unreachable.");
										bWaiting = false;
									}

								} catch (Exception ee) {
									debug("Rm: "
											+ getName()
											+ " - General Exception Error on TCP Read. 2nd Try.");
									bWaiting = false;
									ee.printStackTrace();
								}

							} catch (Exception e) {
								debug("Rm: "
										+ getName()
										+ " - General Exception Error on TCP Read.");
								bWaiting = false;
							}

							// Any line containing "ACK" ends the wait. Other lines are only
							// logged, and the loop keeps waiting.
							if ((fromServer != null)
									&& (fromServer.length() > 0)) {
								debug("Rm: " + getName() + " - FromServer is: "
										+ fromServer);
								if (fromServer.indexOf("ACK") != -1) {
									debug("Rm: " + getName()
											+ " - ACK was received.");
									bWaiting = false;
								} else {
									debug("Rm: " + getName()
											+ " - Response: " + fromServer);
								}
							}

							currentTime = System.currentTimeMillis();
							if (currentTime >= maxTime) {
								debug("Rm: " + getName()
										+ " - Timeout waiting for reply.");
								cleanupSockets();
								openSocketConn();
								if (tcpSocket != null) {
									if (tcpOut == null) {
										tcpOut = new PrintWriter(tcpSocket
												.getOutputStream(), true);
									}
									inStream = tcpSocket.getInputStream();
									if (tcpIn == null) {
										tcpIn = new BufferedReader(
												new InputStreamReader(
														tcpSocket
																.getInputStream()));
									}
									debug("Rm: " + getName()
											+ " - Resend entire message a 2nd time.");
									tcpOut.println(msg);
								} else {
									debug("Rm: " + getName()
											+ " - is unreachable.");
									bWaiting = false;
								}

								// bOneMoreTry allows exactly one extension. After the second
								// resend the deadline stays in the past, so the loop exits.
								if (bOneMoreTry) {
									currentTime = System
											.currentTimeMillis();
									maxTime = currentTime + 5000l;
									bOneMoreTry = false;
								}
							}
						} // end of While
					} else {
						debug("Rm: " + getName()
								+ " - Error tcpIn/tcpOut are null.");
					}
				} catch (Exception etc) {
					debug("svRooms sendMsg. Error on TCP Send: " + etc);
					etc.printStackTrace();
				}
			} else {
				debug("Rm: " + getName()
						+ " - is unreachable. tcpSocket is null");
			}
		} catch (Exception e) {
			debug("Rm: " + getName() + " - Error opening tcpOut/tcpIn. Addr = "
					+ sIPAddress);
			e.printStackTrace();
		}
		debug("End: sendMessage");
	}

	/**
	 * Handles one accepted connection: it reads a single request line, writes a reply, dispatches
	 * the content and closes everything. Three kinds of request are recognised: a cross-domain
	 * policy request, a stream of "<ip>" packets, and an HTTP-style query carrying Msg=, nDev=,
	 * nBtn=, nLvl=, nVal= and sCmd= parameters.
	 */
	public static class TCPCommServerThread extends Thread {
		private Socket socket = null;

		final SvRooms rooms;

		public TCPCommServerThread(SvRooms rooms, Socket socket) {
			super("TCPCommServerThread");
			this.rooms = rooms;
			this.socket = socket;
		}

		public void run() {
			PrintWriter out = null;
			BufferedReader in = null;
			InetAddress dest = null;
			String inputLine = "";
			String temp = "";
			String sPost = "";
			int ptr1 = 0, ptr2 = 0;
			int msg = 0, dev = 0, btn = 0, lvl = 0, val = 0;
			String sCmd = "";

			try {
				out = new PrintWriter(socket.getOutputStream(), true);
			} catch (IOException e) {
				rooms.debug("TCPCommServer: getOutputStream failed.");
			}

			try {
				in = new BufferedReader(new InputStreamReader(socket
						.getInputStream()));
			} catch (IOException e) {
				rooms.debug("TCPCommServer: getInputStream failed.");
			}

			try {
				try {
					inputLine = in.readLine();
					dest = socket.getInetAddress();
					rooms.debug("Received from Barix: "
							+ inputLine);
					if (inputLine != null) {
						// write() does not trigger the PrintWriter's autoflush. The header and
						// policy body reach the client when out.close() flushes them below.
						if (inputLine.indexOf("crossdomain.xml") != -1) {
							sPost = "HTTP/1.1 200 OK\r\n" + "Content-Length: " + sCrossDomain.length() + "\r\n"
									+ "Content-Type: text/xml\r\n"
									+ "Server: Jetty/4.2.x (VxWorks/WIND version 2.9 ppc java/1.1-rr-std-b12)\r\n"
									+ "\r\n";

							out.write(sPost);
							out.write(sCrossDomain);

							rooms.debug(" ***** Got msg from "
									+ dest.getHostAddress() + ". Msg = "
									+ inputLine);
							rooms.debug(" Process msg for Room: " + rooms.name);

						} else {
							// Each packet runs from an "<ip>" to the next "</>", with the "</>"
							// left out. For example, "<ip>a</><ip>b</>" yields "<ip>a" and then
							// "<ip>b", each forwarded with "<//>" appended.
							if (inputLine.indexOf("<ip>") != -1) {
								sPost = "OK\r\n\r\n";
								out.write(sPost);
								ptr1 = inputLine.indexOf("<ip>");
								ptr2 = inputLine.indexOf("</>", ptr1);

								while ((ptr1 >= 0) && (ptr2 >= ptr1)) {
									temp = inputLine.substring(ptr1, ptr2);
									// temp is a data packet.
									if (temp.indexOf("<dv>5<bc>99<st>01</st>") >= 0) {
										// A packet containing exactly that device-5 status text
										// closes this room's outgoing link instead of being
										// forwarded, so the next sendMessage reconnects.
										rooms.cleanupSockets();
									} else {
										CampusSV.dvSysMaster
												.sendString(temp + "<//>");
									}
									// next data packet.
									ptr1 = inputLine.indexOf("<ip>", ptr1 + 4);
									// When no further "<ip>" exists, ptr1 becomes -1 and the loop
									// condition ends the scan.
									ptr2 = inputLine.indexOf("</>", ptr1);
								}
							} else {
								// Any other request gets an HTTP 200 reply that allows any origin
								// and closes the connection, sent before the parameters are
								// parsed.
								sPost = "HTTP/1.1 200 OK\r\nAccess-Control-Allow-Origin: *\r\nConnection: close\r\n\r\n";
								out.write(sPost);
								rooms.debug(" ***** Got msg from "
										+ dest.getHostAddress() + ". Msg = "
										+ inputLine);
								rooms
										.debug(" Process msg for Room: "
												+ rooms.name);
								// Msg= and nDev= values end only at the next "&", or at the end of
								// the line. Example: "Msg=1&nDev=5&nBtn=3 HTTP/1.1" gives msg 1
								// and dev 5.
								if (inputLine.indexOf("Msg=") != -1) {
									ptr1 = inputLine.indexOf("Msg=");
									ptr2 = inputLine.indexOf("&", ptr1);
									if (ptr2 > ptr1) {
										temp = inputLine
												.substring(ptr1 + 4, ptr2);
									} else {
										temp = inputLine.substring(ptr1 + 4);
									}
									msg = Integer.parseInt(temp);
									ptr1 = inputLine.indexOf("nDev=");
									if (ptr1 >= 0) {
										ptr2 = inputLine.indexOf("&", ptr1);
										if (ptr2 > ptr1) {
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else {
											temp = inputLine.substring(ptr1 + 5);
										}
										dev = Integer.parseInt(temp);
									}
									// nBtn=, nLvl=, nVal= and sCmd= end at an "&" found anywhere
									// after the key, else at a space, else at the end of the line.
									// In the example above, nBtn reads "3" up to the space.
									ptr1 = inputLine.indexOf("nBtn=");
									if (ptr1 >= 0) {
										if (inputLine.indexOf("&", ptr1) != -1) {
											ptr2 = inputLine.indexOf("&", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else if (inputLine.indexOf(" ", ptr1) != -1) {
											ptr2 = inputLine.indexOf(" ", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else {
											temp = inputLine.substring(ptr1 + 5);
										}
										btn = Integer.parseInt(temp);
									}
									ptr1 = inputLine.indexOf("nLvl=");
									if (ptr1 >= 0) {
										if (inputLine.indexOf("&", ptr1) != -1) {
											ptr2 = inputLine.indexOf("&", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else if (inputLine.indexOf(" ", ptr1) != -1) {
											ptr2 = inputLine.indexOf(" ", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else {
											temp = inputLine.substring(ptr1 + 5);
										}
										lvl = Integer.parseInt(temp);
									}
									ptr1 = inputLine.indexOf("nVal=");
									if (ptr1 >= 0) {
										if (inputLine.indexOf("&", ptr1) != -1) {
											ptr2 = inputLine.indexOf("&", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else if (inputLine.indexOf(" ", ptr1) != -1) {
											ptr2 = inputLine.indexOf(" ", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else {
											temp = inputLine.substring(ptr1 + 5);
										}
										val = Integer.parseInt(temp);
									}
									ptr1 = inputLine.indexOf("sCmd=");
									if (ptr1 >= 0) {
										if (inputLine.indexOf("&", ptr1) != -1) {
											ptr2 = inputLine.indexOf("&", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else if (inputLine.indexOf(" ", ptr1) != -1) {
											ptr2 = inputLine.indexOf(" ", ptr1);
											temp = inputLine.substring(
													ptr1 + 5, ptr2);
										} else {
											temp = inputLine.substring(ptr1 + 5);
										}
										sCmd = temp;
									}
								} else if (inputLine.indexOf("Update") != -1) {
									// A request mentioning "Update" without Msg= sets only msg to
									// 5. The other fields keep their initial zeros.
									msg = 5;
								} else if (inputLine.toLowerCase().indexOf(
										"debug=") != -1) {
								} else if (inputLine.indexOf("Vol=") != -1) {
								}
								System.out.println("Got Btn from web client. Msg: "
										+ msg
										+ " Dev: "
										+ dev
										+ " Btn: "
										+ btn
										+ " Lvl: " + lvl + " Val: " + val);
								// dev selects the route. Values 1, 9 and 10 are queued to the
								// classroom through tc. Values 2, 3, 4, 7 and 8 go to
								// tc.sendSysMsg with status 1. Values 5 and 14 map msg 1, 3 and 4
								// to status 1, 2 and 3. Values 6 and 12 go straight to dvSysMaster
								// with status 1. Any other dev value is ignored.
								switch (dev) {
								case 1:
									// For dev 1, msg 9 sets the channel. Button 21 mutes, saving
									// nCurVol and setting it to 0, and button 20 restores it.
									// Button 0 at level 1 mutes when val is 15 and unmutes for any
									// other val; buttons 10 and 11 skip local handling. Each local
									// change disables the next poll's volume update, and the
									// message is still forwarded afterwards.
									if (msg == 9) {
										rooms.tc.setCurChannel(val);
									} else if (btn == 21) {
										rooms.nLastVol = rooms.nCurVol;
										rooms.nCurVol = 0;
										rooms.bMuteState = true;
										rooms.disableVolChange();
										rooms.tc.updateVolFeedback(
												rooms.nProjPwr, rooms.nCurVol);
									} else if (btn == 20) {
										rooms.nCurVol = rooms.nLastVol;
										rooms.bMuteState = false;
										rooms.disableVolChange();
										rooms.tc.updateVolFeedback(
												rooms.nProjPwr, rooms.nCurVol);
									} else if ((btn != 10) && (btn != 11)) {
										if ((btn == 0) && (lvl == 1)) {
											if (val == 15) {
												// Example: with nCurVol 40, val 15 stores 40 in
												// nLastVol and shows 0. A later val of 8 restores
												// 40.
												rooms.nLastVol = rooms.nCurVol;
												rooms.nCurVol = 0;
												rooms.bMuteState = true;
												rooms.disableVolChange();
												rooms.tc.updateVolFeedback(
														rooms.nProjPwr,
														rooms.nCurVol);
											} else {
												rooms.nCurVol = rooms.nLastVol;
												rooms.bMuteState = false;
												rooms.disableVolChange();
												rooms.tc.updateVolFeedback(
														rooms.nProjPwr,
														rooms.nCurVol);
											}
										}
									}
									rooms.tc.addClassroomMsg(rooms.sIPAddress,
											msg, dev, btn, lvl, val, false, 1,
											sCmd);

									break;
								case 2:
									rooms.tc.sendSysMsg("<ip>" + rooms.sIPAddress + "</ip>"
											+ "<dv>" + dev + "<bc>" + btn
											+ "<st>1</st></><//>");
									break;
								case 3:
									rooms.tc.sendSysMsg("<ip>" + rooms.sIPAddress + "</ip>"
											+ "<dv>" + dev + "<bc>" + btn
											+ "<st>1</st></><//>");
									break;
								case 4:
									rooms.tc.sendSysMsg("<ip>" + rooms.sIPAddress + "</ip>"
											+ "<dv>" + dev + "<bc>" + btn
											+ "<st>1</st></><//>");
									break;
								case 5:
									if (msg == 1) {
										// The forwarded packet has the form
										// "<ip>address</ip><dv>dev<bc>btn<st>N</st></><//>". Here
										// N is 1, 2 or 3 for msg 1, 3 or 4, and any other msg
										// sends nothing.
										CampusSV.dvSysMaster.sendString("<ip>"
												+ rooms.sIPAddress + "</ip>"
												+ "<dv>" + dev + "<bc>" + btn
												+ "<st>1</st></><//>");
									} else if (msg == 3) {
										CampusSV.dvSysMaster.sendString("<ip>"
												+ rooms.sIPAddress + "</ip>"
												+ "<dv>" + dev + "<bc>" + btn
												+ "<st>2</st></><//>");
									} else if (msg == 4) {
										CampusSV.dvSysMaster.sendString("<ip>"
												+ rooms.sIPAddress + "</ip>"
												+ "<dv>" + dev + "<bc>" + btn
												+ "<st>3</st></><//>");
									}
									break;
								case 6:
									CampusSV.dvSysMaster.sendString("<ip>"
											+ rooms.sIPAddress + "</ip>"
											+ "<dv>" + dev + "<bc>" + btn
											+ "<st>1</st></><//>");
									break;
								case 7:
									rooms.tc.sendSysMsg("<ip>" + rooms.sIPAddress + "</ip>"
											+ "<dv>" + dev + "<bc>" + btn
											+ "<st>1</st></><//>");
									break;
								case 8:
									rooms.tc.sendSysMsg("<ip>" + rooms.sIPAddress + "</ip>"
											+ "<dv>" + dev + "<bc>"
											+ btn + "<st>1</st></><//>");

									break;
								case 9:
									rooms.tc.addClassroomMsg(rooms.sIPAddress,
											msg, dev, btn, lvl, val, false, 1,
											sCmd);

									break;
								case 10:
									rooms.tc.addClassroomMsg(rooms.sIPAddress,
											msg, dev, btn, lvl, val, false, 1,
											sCmd);

									break;
								case 12:
									CampusSV.dvSysMaster
											.sendString("<ip>" + rooms.sIPAddress + "</ip>"
													+ "<dv>" + dev + "<bc>" + btn
													+ "<st>1</st></><//>");

									break;
								case 14:
									if (msg == 1) {
										rooms.tc.sendSysMsg("<ip>"
												+ rooms.sIPAddress + "</ip>"
												+ "<dv>" + dev + "<bc>" + btn
												+ "<st>1</st></><//>");
									} else if (msg == 3) {
										rooms.tc.sendSysMsg("<ip>"
												+ rooms.sIPAddress + "</ip>"
												+ "<dv>" + dev + "<bc>" + btn
												+ "<st>2</st></><//>");
									} else if (msg == 4) {
										rooms.tc.sendSysMsg("<ip>"
												+ rooms.sIPAddress + "</ip>"
												+ "<dv>" + dev + "<bc>" + btn
												+ "<st>3</st></><//>");
									}

									break;
								default:
									break;
								}
							}
						}
					} else {
						rooms.debug(" inputLine was null. !!! Request was from: "
								+ dest.getHostAddress());
					}
				} catch (IOException e) {
					rooms.debug("TCPCommServer: readLine failed.");
				}
				// A readLine IOException is caught in the inner block, so these closes still run
				// after it. Each request connection therefore serves exactly one line.
				out.close();
				in.close();
				socket.close();

			} catch (IOException ioe) {
				rooms.debug("TCPCommServer: IOError");
			}

		}
	}

	/**
	 * Binds serverSocket to tcpCommPort and starts one handler thread per accepted connection for
	 * as long as listening stays true. When dispose closes the socket, accept throws an
	 * IOException, which ends run quietly. A failed bind ends it the same way.
	 */
	static class TCPCommServer extends Thread {
		final SvRooms rooms;

		TCPCommServer(SvRooms rooms) {
			this.rooms = rooms;

		}

		public void run() {
			try {
				rooms.serverSocket = new ServerSocket(rooms.tcpCommPort);
				while (rooms.listening) {
					new TCPCommServerThread(rooms, rooms.serverSocket.accept())
							.start();
				}
				try {
					rooms.serverSocket.close();
				} catch (IOException e2) {
					rooms.debug("TCPCommServer: serverSocket close error.");
				}
			} catch (IOException ioe) {
			} catch (Exception e3) {
				e3.printStackTrace();
			}

		}
	}

	/**
	 * The same state drives the Dome mic mute and the DTMF hook, each only if its option bit is
	 * enabled. Both may act on one call.
	 */
	public void setEventState(boolean state) {
		if (getDomeEnable()) {
			setDomeMute(state);
		}
		if (getDTMFEnable()) {
			setHookStatus(state);
		}
	}

	public boolean getDomeMute() {
		return bDomeMute;
	}

	/**
	 * Records the wanted mute state before queueing the command. The send thread compares it with
	 * the device's $QMT reply to correct any mismatch.
	 */
	public void setDomeMute(boolean mute) {
		bDomeMute = mute;

		if (mute) {
			System.out.println("Room: " + getName() + " - enable Mic Mute");
			addDomeSendMsg("domecontrol $SMT:M:1"); // send mic mute enabled.
		} else {
			System.out.println("Room: " + getName() + " - disable Mic Mute");
			addDomeSendMsg("domecontrol $SMT:M:0"); // send mic mute disabled.
		}

	}

	/**
	 * true sends "OFF HOOK" and then "AUDIO-ON" to the teacher client's panel device, and false
	 * sends "ON HOOK" and then "AUDIO-OFF". tc must be set.
	 */
	public void setHookStatus(boolean state) {
		NetLinxDevice nd = this.tc.getMyPanel();
		if (state) {
			System.out.println(" Send OFF HOOK TO DTMF Dev: "
					+ nd.getDPS().getDevice());
			nd.sendCommand("OFF HOOK");
			nd.sendCommand("AUDIO-ON");
		} else {
			System.out.println(" Send ON HOOK TO DTMF Dev: "
					+ nd.getDPS().getDevice());
			nd.sendCommand("ON HOOK");
			nd.sendCommand("AUDIO-OFF");
		}
	}

	/**
	 * Prefixes each log line with the time, room name, Dome IP and current transaction number.
	 */
	private void domeDebug(String msg) {
		System.out.println(Utilities.now() + " - Room: " + getName()
				+ " AMX.Alert IP: " + getDomeIP() + " - (Transaction: "
				+ nDomeTrans + ") " + msg);
	}

	public boolean openDomeTCPConn(String tcpAddress, int tcpPort) {
		boolean bFound = true;
		int timeout = CampusSV.c_nNetworkTimeout;
		try {
			// A timeout of 0 connects with no socket timeouts. Otherwise the same value bounds the
			// connect and every read.
			if (timeout == 0) {
				domeTCPSocket = new Socket();
				domeTCPSocket.bind(null);
				domeTCPSocket.connect(new InetSocketAddress(tcpAddress,
						tcpPort));

			} else {
				domeTCPSocket = new Socket();
				domeTCPSocket.bind(null);
				domeTCPSocket.setSoLinger(false, 0);
				domeTCPSocket.setSoTimeout(timeout);
				domeTCPSocket.connect(
						new InetSocketAddress(tcpAddress, tcpPort),
						timeout
						);
			}
			domeTCPOut = new PrintWriter(domeTCPSocket.getOutputStream(), true);
			domeTCPIn = new BufferedReader(new InputStreamReader(domeTCPSocket
					.getInputStream()));
			// Login happens as part of opening, so any login failure also lands in the handlers
			// below and reports the connection as unusable.
			sendDomeLogin();
		} catch (SocketTimeoutException e) {
			domeDebug("MS200 Socket Timeout Exception.");
			processError(15);
			bFound = false;
		} catch (UnknownHostException e) {
			processError(15);
			bFound = false;
		} catch (IOException e) {
			processError(15);
			bFound = false;
		} catch (Exception e) {
			processError(15);
			bFound = false;
		} finally {
			if (!bFound) {
				cleanUpDomeSockets();
			}
		}

		return bFound;
	}

	/**
	 * Each response is read before the next line is written, so the user name and password are
	 * sent only after their prompts arrive. processDomeResponse stops at "Login:", "Password:" or
	 * ">".
	 */
	private void sendDomeLogin() {
		processDomeResponse();
		domeTCPOut.println("Admin");
		processDomeResponse();
		domeTCPOut.println("DOME_PASSWORD");
		processDomeResponse();
	}

	/**
	 * Records the message, sends it if it is non-empty, and returns the first line of the reply up
	 * to the first "\r". When domeTCPOut is null nothing is sent, and "" is returned.
	 */
	public String sendDomeTCPMsg(String tcpMsg) {
		String fromServer = "";

		try {
			if (domeTCPOut != null) {
				v_strLastDomeMsg = tcpMsg;

				if (tcpMsg.length() > 0) {
					domeDebug("Send to AMX.Alert: " + tcpMsg);
					domeTCPOut.println(tcpMsg);
					domeTCPOut.flush();
				}

				fromServer = processDomeResponse();
			} else {
				domeDebug("domeTCPOut not defined.");
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fromServer;

	}

	/**
	 * Appends characters until the text holds a prompt marker or 3 seconds pass. The first read
	 * happens before any time check, and each read can block up to the socket timeout. Example:
	 * "$QMT:M:1\r\n>" stops at ">" and returns "$QMT:M:1".
	 */
	public String processDomeResponse() {
		clearLastError();
		int c = 0;
		StringBuffer fromServer = new StringBuffer("");
		fromServer.setLength(0);
		boolean bWaiting = true;
		long currentTime = System.currentTimeMillis();
		long maxTime = currentTime + 3000l;
		String resp;

		try {
			c = domeTCPIn.read(); // Blocking read; returns -1 at end of stream.
			while (bWaiting && (currentTime < maxTime)) {
				fromServer.append(( char) c);

				if (fromServer.toString().indexOf("Login:") >= 0 ||
						fromServer.toString().indexOf("Password:") >= 0 ||
						fromServer.toString().indexOf(">") >= 0) {
					bWaiting = false;
				}
				currentTime = System.currentTimeMillis(); // update time
				if (bWaiting ) {
					c = domeTCPIn.read();
				}
			}
		} catch (SocketTimeoutException e) {
			resp = fromServer.toString();
			domeDebug("SocketTimeoutException Error on TCP Send. Error - "
					+ e);
		} catch (IOException e) {
			domeDebug("IOException Error on TCP Send. Error - " + e);
		} finally {
			// Computed in finally, so whatever was collected before an exception is still returned
			// and logged.
			resp = fromServer.toString();
			resp = resp.split("\r")[0];
			// Mute replies are logged and login prompts and banners are not; any other text is
			// logged as a response.
			if ((resp.contains("$QMT") || resp.contains("$SMT"))) {
				domeDebug("AMX.Alert Response was: " + resp);
			} else if (
					resp.contains("Login") ||
					resp.contains("Password:") || 
					resp.contains("Welcome Admin") ||
					resp.contains("MS200")) {
				// Login prompts and banners are not logged.
			} else {
				domeDebug("AMX.Alert Response was: " + resp);
			}
		}
		return resp;

	}

	private void cleanUpDomeSockets() {

		if (domeTCPOut != null) {
			// Sending "quit" before closing ends the device session cleanly.
			domeTCPOut.println("quit");
			try {
				domeTCPOut.close();
				domeTCPOut = null;
			} catch (Exception excp) {
				excp.printStackTrace();
			}
		}

		if (domeTCPIn != null) {
			try {
				domeTCPIn.close();
				domeTCPIn = null;
			} catch (Exception excp) {
				excp.printStackTrace();
			}
		}

		if (domeTCPSocket != null) {
			try {
				domeTCPSocket.close();
				domeTCPSocket = null;
			} catch (Exception excp) {
				excp.printStackTrace();
			}
		}
		// Resetting the count restarts the roughly four-second gap before the next transaction can
		// begin.
		nDomeCount = 0;

	}

	/**
	 * Worker that drains the Dome queue once per second while bDomeSendOK is true. A transaction
	 * runs only when nDomeCount has reached 4. It opens port 23, logs in, sends one queued
	 * message, checks a $QMT reply against bDomeMute, and closes the session. If getDomeIP is
	 * empty when it starts, the thread ends at once.
	 */
	public static class processDomeSendMsgThread extends Thread {

		final SvRooms rooms;

		public processDomeSendMsgThread(SvRooms rooms) {
			super("processDomeSendMsgThread");
			this.rooms = rooms;
		}

		public void run() {
			String msg = "";
			String domeResp = "";
			boolean bIsOnline = false;
			if (rooms.getDomeIP().length() > 0) {
				while (rooms.bDomeSendOK) {
					msg = "";
					if (rooms.domeSendMsgQueue != null) {
						while (rooms.bDomeSendOK
								&& !rooms.domeSendMsgQueue.isEmpty()) {
							// Trace: after a transaction the count is 0, so pending messages wait
							// while it steps 1, 2, 3 and 4 at one-second intervals. While idle,
							// the outer loop also raises it to 4, so a message queued after a
							// quiet spell is sent on the next pass.
							if (rooms.nDomeCount == 4) {
								rooms.nDomeTrans++;
								rooms.domeDebug("Start MS200 Transaction.");
								bIsOnline = rooms.openDomeTCPConn(rooms
										.getDomeIP(), 23);
								msg = rooms.removeFromDomeSendMsgQue();
								if (bIsOnline) {
									domeResp = rooms.sendDomeTCPMsg(msg);
									// A reply of "$QMT:M:0" while mute is wanted resends the mute,
									// and "$QMT:M:1" while unmute is wanted resends the unmute.
									// The reply to the correction is not checked again.
									if (domeResp.contains("$QMT:")) {
										if (domeResp.contains("$QMT:M:0")) {
											if (rooms.getDomeMute()) {
												rooms
														.domeDebug("Dome is not muted. Resend Dome Mute.");
												rooms
														.sendDomeTCPMsg("domecontrol $SMT:M:1");
											}
										} else if (domeResp
												.contains("$QMT:M:1")) {
											if (!rooms.getDomeMute()) {
												rooms
														.domeDebug("Dome is muted. Resend Dome Un-Mute.");
												rooms
														.sendDomeTCPMsg("domecontrol $SMT:M:0");
											}
										}
									}
								} else {
									rooms
											.domeDebug("Don't send because MS200 is offline.");
								}
								rooms.cleanUpDomeSockets();
								rooms.domeDebug("End MS200 Transaction.");
							} else {
								rooms
										.domeDebug("Delay before starting a new transaction. Count is: "
												+ rooms.nDomeCount);
								rooms.nDomeCount++;
							}
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						rooms.debug("AMX.Alert Msg Que is null. ");
					}
					// Counting continues while the queue is empty, capped at 4, so the next
					// transaction can start without a delay.
					if (rooms.nDomeCount < 4) {
						rooms.nDomeCount++;
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			rooms.domeDebug("SendDomeMsg Loop Complete.");
		}
	}

	static class sendDomeMsgQueThread extends Thread {
		final SvRooms rooms;

		sendDomeMsgQueThread(SvRooms rooms) {
			this.rooms = rooms;
		}

		public void run() {
			// Only launches the worker and returns, so this thread ends almost at once.
			new processDomeSendMsgThread(rooms).start();
		}
	}

	/**
	 * Add msg to the AMX.Alert msg queue.
	 * 
	 * @param msg
	 *            Msg to be sent to AMX.Alert device.
	 */
	public void addDomeSendMsg(String msg) {
		// Ignored unless the Dome is enabled. A $SMT message first discards everything pending, so
		// only the newest mute setting is sent: a queue holding $SMT:M:1 becomes just $SMT:M:0
		// when that is added.
		if (getDomeEnable()) {
			domeDebug("add AMX.Alert msg to queue. Msg: " + msg);
			if ((msg.contains("$SMT")) && (!domeSendMsgQueue.isEmpty())) {
				domeSendMsgQueue.clear();
			}
			domeSendMsgQueue.add(msg);
		}
	}

	/**
	 * Get the next msg from the que sending msgs to the AMX.Alert device.
	 * 
	 * @return Returns a msg to be sent to the AMX.Alert device, or null if the
	 *         queue is empty.
	 */
	public String removeFromDomeSendMsgQue() {
		// Removes and returns the oldest message. A null entry is returned as null after a printed
		// banner, and an empty queue logs and returns null.
		if (!domeSendMsgQueue.isEmpty()) {
			String msg = (String) domeSendMsgQueue.get(0);
			domeSendMsgQueue.remove(0);
			if (msg == null) {
				System.out
						.println("========================================");
				System.out.println(" removeFromDomeSendQue in null!!!");
				System.out
						.println("========================================");
			}
			return msg;
		} else {
			domeDebug("Send Queue was empty ");
		}
		return null;
	}
}
