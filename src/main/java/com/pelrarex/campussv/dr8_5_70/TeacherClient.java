/*
 * Runs one classroom's user interfaces: it turns button, level and string events from a touch
 * panel, a CP remote or a keypad into room actions, and it sends feedback back to those devices
 * and to remote clients. The device number myTP picks the panel family: above 11000 a paged touch
 * panel, 6001 to 11000 a CP remote built through CPIControls, and 1 to 6000 a keypad driven with
 * SL strings. Every outgoing command goes through sendTPCommand, sendTPChannel or sendTPLevel,
 * which also pass it to CampusSV.clientMgrPassThru so remote clients see the same state. Room
 * commands are wrapped in ProcessMsgRunnable and queued to the room pool by addMsgToQue, and
 * addClassroomMsg fans local source commands out to combined rooms. Per-room state such as mySrc,
 * nCurMenu, the login flags and the combine state lives in this instance and is read with
 * CampusSV's shared room and source tables, so init must set the room number before any event
 * arrives.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.core.master.netlinx.Level;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.amx.duet.util.Timeline;
import com.amx.duet.util.TimelineListener;
import com.pelrarex.campussv.classes.dr8_5_70.CPIComms;
import com.pelrarex.campussv.classes.dr8_5_70.CPIControls;
import com.pelrarex.campussv.classes.dr8_5_70.SvUIControls;
import com.pelrarex.campussv.structures.dr8_5_70.HotZones;
import com.pelrarex.campussv.structures.dr8_5_70.IntercomRoom;
import com.pelrarex.util.Logger;

/**
*   Handles events from the touch panels, keypads and remote clients of one classroom.
*/
public class TeacherClient implements IDataListener, IButtonListener, ILevelListener, TimelineListener {
	String  myClassName = ClassName.getClassName(this);
	
	/// Associated room variable
	int roomNumber = 0; /// Classroom / Rm Number ///

	/**
	 * Created when an online event arrives from a touch panel whose ID is 410 or more; while it is
	 * set, sendTPCommand converts every panel message with Utilities.getG5String before sending
	 * it.
	 */
	private G5LoginAgent g5LoginAgent = null;
	/**
	 * Rebuilt on every online event; when set, updateTeacherPanel uses it to relabel the inputs
	 * and to build the button layout from the panel resolution.
	 */
	private TpInputButtons tpInputButtons = null;
	/**
	 * Null until updateTeacherPanel has a tpInputButtons to size it from; while null, the layout
	 * switch takes its default branch and no button is moved.
	 */
	private Buttons buttons = null;

	String myLastResp = "";

	/// Module Src Selection
	public int mySrc = Integer.MIN_VALUE;

	/// Touch panel device ///
	public NetLinxDevice myPanel;
	/**
	 * Created only for CP remotes, by defineTeacherPanel or the online handler, and released again
	 * in dispose.
	 */
	public CPIComms cpiComms;

	/**
	 * Device number of the attached panel, 0 until defineTeacherPanel runs; with 0 the send
	 * methods skip the panel and only feed the Client Manager.
	 */
	public int myTP = 0;
	/**
	 * Source control view option: reset to 0 when a source is selected, and button 191 switches it
	 * to 2 from 0 or 1, and to 1 from 2, before passing it to SvUIControls.update430TP.
	 */
	public int srcOption = 0;

	/// Volume levels
	Level myVolLvl;
	/**
	 * Level taken from the last level event or from a client volume message; processVolChange
	 * compares it with nPrevLvl, the last level it accepted.
	 */
	int nCurLvl = 0;
	int nPrevLvl = 0;
	/**
	 * Set by updateVolFeedback whenever the shown volume is 15 or less, and only reported in the
	 * console by processVolChange.
	 */
	boolean bMuteActive = false;
	/**
	 * Set after a hangup or when the intercom page is forced; the next parseResponse skips its
	 * call feedback once and clears the flag, so a stale poll does not overwrite what those events
	 * showed.
	 */
	boolean bSkipPolling = false;

	/**
	 * Call state from polling or events: 0 none, 1 active, 2 pending. Starting at
	 * Integer.MIN_VALUE makes the first poll with intercom enabled always differ, so call feedback
	 * is sent once at start.
	 */
	int nCallActive = Integer.MIN_VALUE;
	boolean bHandsFree = false;
	boolean bDND = false;

	SvQueue queue = null;
	boolean bLoginActive = false;
	boolean bIsOnline = false;
	boolean bIsLoggedIn = false;
	/**
	 * Set through setPanelStyle; when true labels keep their case and call buttons read
	 * PUSH|TO|TALK, otherwise labels are upper-cased and call buttons show the call state text.
	 */
	boolean bPanelIsNew = false;

	/// G5 support
	int nLoginMode = 0; /// 0 does not want anything, 1 name, 2 pwd ///
	/**
	 * 1 while the call timer confirmation popup is up; buttons 18 (Yes) and 19 (No) send different
	 * system messages for modes 1 and 2 and do nothing for 0.
	 */
	int v_nConfirmMode = 0;
	/**
	 * Filled from the KEYB- and 99999- strings sent by the panel or client and compared by
	 * doLogin; the password is cleared on cancel, logout and a new login start.
	 */
	String newUser = "";
	String newPwd = "";
	int UserID = 0;
	/**
	 * One-based page of the intercom room list; buttons 421 and 422 wrap it between 1 and
	 * maxRmPgs.
	 */
	int iRmPg = 1;
	/**
	 * Stays 0 until processSuccessfulLogin computes it from the intercom room count.
	 */
	int maxRmPgs = 0;
	/**
	 * Rooms shown per intercom page, filling buttons 431 to 438.
	 */
	int c_nRowsPerRmPage = 8;
	/**
	 * Time in milliseconds of the last push of button 70, read on release to tell a hold from a
	 * tap.
	 */
	long v_lholdTimer = Integer.MIN_VALUE;
	/**
	 * Keypad page, 1 or 2; remapKeypadBtn maps keypad buttons 3 to 7 differently for each page.
	 */
	int v_nKypdCurPage = 1;

	/**
	 * Menu in view: 81 room controls, 73 to 77 local inputs, 83 source page, 85 to 88 feature
	 * pages. clearMenuStates resets only that menu's bar, and remapCPIBtn shifts CP buttons by it.
	 */
	int nCurMenu = 0;
	int nCurInput = 0;
	/**
	 * Current CP remote page; the favourites paging builds page 22 when this is 21 and page 21
	 * otherwise.
	 */
	public int nCurPg = 0;
	/**
	 * Zero-based index of the first source in the source menu; the touch panel pages it by 5 and
	 * the CP remote by 9, wrapping to 0.
	 */
	public int nFirstMenuSrc = 0;
	int curSrcMenuPtr = Integer.MIN_VALUE;
	/**
	 * Zero-based index of a source held by another room, saved so that button 133 can open it
	 * view-only.
	 */
	int nLastSrcBtn = Integer.MIN_VALUE;
	/**
	 * One-based current channel, Integer.MIN_VALUE until setCurChannel stores a valid one; the
	 * next and previous buttons step from it.
	 */
	public int v_nCurChnl = Integer.MIN_VALUE;
	/**
	 * Index of the last pushed button, used to drop repeated pushes; a release resets it to 0.
	 */
	int nLastBtn = Integer.MIN_VALUE;
	public int nFavChnlPg = 1;	
	/**
	 * True from the push of the volume slider (button 4) until processVolChange runs, which stops
	 * polled levels from moving the slider under the user's finger.
	 */
	boolean bVolPressed = false;

	/// Room combine state
	boolean is2WayCombinable = false;
	/**
	 * Set by set2WayCombine or set3WayCombine; the isThisRm flags tell which combine position this
	 * room holds, and none is set when the room number matches no position.
	 */
	boolean is3WayCombinable = false;
	boolean isThisRmA = false;
	boolean isThisRmB = false;
	boolean isThisRmC = false;
	/**
	 * Last combine state shown in popups; starting at Integer.MIN_VALUE makes the first
	 * addCombinePopup always apply the state.
	 */
	int curCombineState = Integer.MIN_VALUE;
	/**
	 * Combine state set by processRoomCombine: 0 split, 1 and 2 partial combines from buttons 153
	 * and 154, 99 all combined.
	 */
	int combineState = 0;
	/**
	 * Which combined rooms receive local source commands: 1 A, 2 B, 3 C, 11 A and B, 12 B and C,
	 * 13 A and C, 99 all. Buttons 161 to 163 toggle it and handleCombineFdbk lights it.
	 */
	int controlRm = 0;
	int combineRmA = 0;
	int combineRmB = 0;
	int combineRmC = 0;

	/// Volume limits ///
	int c_nVolMin = 15;
	/**
	 * processVolChange accepts only levels from c_nVolMin to c_nVolMax, 15 to 31 inclusive.
	 */
	int c_nVolMax = 31;

	/**
	 * Last power and mute states sent to a keypad, so SL strings go out only on change and can be
	 * replayed when the keypad comes online.
	 */
	public int lastPwr = Integer.MIN_VALUE;
	int lastMute = Integer.MIN_VALUE;

	/**
	 * Make sure CampusSV.handle430StatusChange runs once per online or offline transition, even if
	 * the event repeats.
	 */
	boolean bOnlineSent = false;
	boolean bOfflineSent = false;
	/**
	 * Keeps the CP user interface from being created more than once by defineTeacherPanel and the
	 * online handler.
	 */
	boolean bCPIUpdateSent = false;

	int err = 0;

	/**
	 * Characters that urlEncode replaces; the character at each position uses the hex code at the
	 * same position in sURL_Encode.
	 */
	String sURL_SpecialChar = "$&+,/:;=?@ \026<>#%{}|\\^~[]`";
	String[] sURL_Encode = { "24", "26", "2B", "2C", "2F", "3A", "3B", "3D", "3F", "40", "20", "22", "3C", "3E", "23", "25", "7B", "7D", "7C", "5C", "5E", "7E", "5B", "5D", "60" };

	/*
	 * Login timeout in milliseconds.  A value of 0 does not start the login timer.
	 */
	long loginTimeout[] = new long[1];
	/**
	 * Created on each successful login when the timeout is not 0; every room button except logout
	 * restarts it, and logout (button 5) kills it.
	 */
	Timeline loginTimer;
	TimelineListener timerListener = this;

	private static Logger logger = Logger.getLogger(TeacherClient.class.getName());

	/**
	 * Takes the room off the polling queued list first, so later polling requests for this room
	 * are not refused as already queued.
	 */
	public void dispose() {
		int rm = getRoomNumber();
		CampusSV.removeFromQueuedList(rm);

		try {
			if(myPanel != null) {

				// Only CP remote devices, numbered 6001 to 11000, own a CPIComms.
				if(myTP <=11000 && myTP > 6000 && (cpiComms != null)) {
					cpiComms.dispose();
					cpiComms = null;
				}

				g5LoginAgent = null;
				myPanel.dispose();
				myPanel = null;
			}
		} catch(RuntimeException e) {
			// A runtime failure while releasing the devices is printed and not passed on to the
			// caller.
			e.printStackTrace();
		}
	} /// Disconnect ///

	public void debug(String msg) {
		// Console tracing only when Utilities.errFlg is 2 or more.
		if(Utilities.errFlg >= 2) {
			System.out.println(" TeacherClient: " + msg);
		}
	}

	public void init(int instance) {
		roomNumber = instance;
		// Converts the web timeout from minutes to milliseconds, for example 10 gives 600000; a
		// value of 0 leaves the login timer off.
		loginTimeout[0] = CampusSV.v_nWebTimeout * 60 * 1000;
	} // Init ///

	/**
	 * Handles a poll status response from the classroom device.
	 */
	public void parseResponse(String cResp) {
		// Parses a '|' separated poll reply that needs at least 11 fields: fields 1 to 8 and field
		// 10 are numbers, field 9 is not read, and fields 11 to 16 are optional version data. For
		// example, volume 20 in field 1, mute 1 in field 2 and call status 0 in field 10 give an
		// unmuted room at level 20 with no call.
		int rm = getRoomNumber();
		String[] params = new String[20];
		SvRooms svRM = CampusSV.getRoom(rm);

		int vol;
		int mut;
		int err;
		int pwr;
		int projInp;
		int projLmp;
		int projFlt;
		int nCallStatus;
		int dispPwr;
		String sSwVers = "";
		String sFmwVers = "";
		String sAVXVers = "";
		String sSerNum = "";
		String sMacAddr = "";
		int hdw = 0;
		int callActive = 0;

		try {
			// index 1 is current volume, index 2 is mute state, index 3 is err state, index 4 is pwr state
			/// 5 is d pwr state, 6 is proj input, 7 is current lamp time
			/// 8 is filter life remaining
			params = Utilities.Split(cResp, "|");
			// A reply with fewer than 11 fields is only reported on the console, and no room state
			// changes.
			if(params.length > 10) {
				vol = Integer.parseInt(params[1]);
				mut = Integer.parseInt(params[2]);
				err = Integer.parseInt(params[3]);
				pwr = Integer.parseInt(params[4]);
				dispPwr = Integer.parseInt(params[5]);
				projInp = Integer.parseInt(params[6]);
				projLmp = Integer.parseInt(params[7]);
				projFlt = Integer.parseInt(params[8]);
				// All integer fields are parsed before any room state is changed, so a non-numeric
				// field in positions 1 to 8, 10 or 14 leaves the room as it was.
				nCallStatus = Integer.parseInt(params[10]);

				if(params.length > 11) {
					sSwVers = params[11];
				}
				if(params.length > 12) {
					sFmwVers = params[12];
				}
				if(params.length > 13) {
					sAVXVers = params[13];
				}
				if(params.length > 14) {
					hdw = Integer.parseInt(params[14]);
				}
				if(params.length > 15) {
					sSerNum = params[15];
				}
				if(params.length > 16) {
					sMacAddr = params[16];
				}

				// Call status 1 becomes active and 2 pending; any other value counts as no call.
				if(!bSkipPolling) {
					if(nCallStatus == 1) {
						callActive = 1;
					} else if(nCallStatus == 2) {
						callActive = 2;
					} else {
						callActive = 0;
					}

					// Feedback is sent only when intercom is enabled and the state differs from
					// the last one shown.
					if(CampusSV.bIntercom && (nCallActive != callActive)) {
						// Touch panels show the call on channel 400, colour it green for active or
						// yellow for pending, set button 401's text, and set channel 406 on only
						// for an active call.
						if(myTP > 11000) {
							if(callActive == 1) {
                sendTPCommand("^BCT-400,2,VeryLightGreen");
								sendTPChannel(400, true);

								if(getPanelStyle()) {
									sendTPCommand("^TXT-401,0,"+"PUSH|TO|TALK");
								} else {
									sendTPCommand("^TXT-401,2,Call Active");
								}
								
								if(bIsLoggedIn) {
									sendTPCommand("@PPN-CallStatus");
								}
								sendTPChannel(406, true);

							} else if(callActive == 2) {
                sendTPCommand("^BCT-400,2,VeryLightYellow");
								sendTPChannel(400, true);
	 
								if(getPanelStyle()) {
									sendTPCommand("^TXT-401,0,"+"PUSH|TO|TALK");
								} else {
									sendTPCommand("^TXT-401,2,Call Pending");
								}
								
								if(bIsLoggedIn) {
									sendTPCommand("@PPN-CallStatus");
								}
								sendTPChannel(406, false);
							} else {
								sendTPChannel(400, false);
								sendTPCommand("@PPF-CallStatus");
								if(getPanelStyle()) {
									sendTPCommand("^TXT-401,0,"+"PUSH|TO|TALK");
								}
							}
						} else if(myTP <= 6000 && myTP > 0) {
							if(callActive == 1) {
                myPanel.sendString("SL02=2");
                myPanel.sendString("SL20=2");
							} else if(callActive == 2) {
                myPanel.sendString("SL02=3");
                myPanel.sendString("SL20=3");
							} else {
                myPanel.sendString("SL02=1");
                myPanel.sendString("SL20=1");
							}
						}
						// Stored only after the feedback is sent, so an unchanged state on later
						// polls sends nothing.
						nCallActive = callActive;
					}
				} else {
					// This poll is consumed by the skip and the flag is cleared, so the following
					// poll updates call feedback again.
					bSkipPolling = false;
				}

				/// A muted room reports its volume as 0; keep the last volume for unmuting ///
				if(mut == 0) {
					// For example, a room at level 22 reported with mute 0 keeps 22 in nLastVol
					// and continues with volume 0, which updateVolFeedback shows as muted.
					svRM.nLastVol = svRM.nCurVol;
					vol = 0;
					svRM.bMuteState = true;
				}

				// After a local volume or mute change the room disables volume updates; the first
				// poll after that re-enables them instead of showing a level the device may not
				// have applied yet.
				if(svRM.getVolChangeEnable()) {
					updateVolFeedback(pwr, vol);
				} else {
					/// Ignore the polled volume until the device has caught up with the last change ///
					svRM.allowVolChange();
				}

				debug(new StringBuffer("Room: ").append(svRM.name).append(" - Process volume of: ").append(vol).toString());
				// The stored projector status gets the volume after the mute override, so a muted
				// room is saved with 0.
				svRM.setProjStatus(err, pwr, vol, projInp, projLmp, projFlt, dispPwr, mut);

				/** Store Versions **/
				svRM.updateVersions(sSwVers, sFmwVers, sAVXVers, sSerNum, sMacAddr, hdw);

			} else {
				System.out.println(new StringBuffer(" Got a data error from IP: ").append(svRM.sIPAddress).append(" Response received was: ").append(cResp).toString());
			}
		} catch(NumberFormatException e) {
			// A non-numeric field ends the parse with only a console message; other failures also
			// print their stack trace.
			System.out.println(new StringBuffer(" Got a data parsing error from IP: ").append(svRM.sIPAddress).toString());
		} catch(Exception e) {
			System.out.println(new StringBuffer(" Got a data parsing error from IP: ").append(svRM.sIPAddress).toString());
			e.printStackTrace();
		}
	} // Parse ///

	/**
	 * Touch panels get level 1 and mute channel 24; keypads get SL strings only when power or mute
	 * changed. A volume of 15 or less shows as muted, the same bound as c_nVolMin.
	 */
	public void updateVolFeedback(int pwr, int vol) {
		if(myTP > 11000) {
			/// Update new interface volume control ///
			if(!bVolPressed) {
				// While the slider is held, the panel's level is left alone.
				sendTPLevel(1, vol);
			}
			
			if(vol <= 15) {
				bMuteActive = true;
				sendTPChannel(24, true);
			} else {
				bMuteActive = false;
				sendTPChannel(24, false);
			}

			int rm = this.getRoomNumber();
			SvRooms svRM = CampusSV.getRoom(rm);
			int btn = svRM.getBtn();
			// The level goes to remote clients even while the local slider is held, so they still
			// follow polled volume.
			CampusSV.clientMgrPassThru(btn, new StringBuffer("^LVL-1,").append(vol).toString());
			
		} else if(myTP <= 6000 && myTP > 0) {
			// Power 1 sends 2 to SL01 and SL17; any other value sends 1. lastPwr records the value
			// so repeats send nothing.
			if(lastPwr != pwr) {
				if(pwr == 1) {
					lastPwr = pwr;
          myPanel.sendString("SL01=2");
					myPanel.sendString("SL17=2");
				} else {
					lastPwr = pwr;
          myPanel.sendString("SL01=1");
					myPanel.sendString("SL17=1");
				}
			}
      // Extra console trace only for device 128.
      if(myTP == 128){
        System.out.println(new StringBuffer ( "Cur Vol is: " ).append ( vol ).append ( " LastMute is: " ).append ( lastMute ).toString ());
      }
			// Mute uses the same 15 bound: SL07 and SL26 get 2 when muted and 1 otherwise, sent
			// only when lastMute changes.
			if(vol <= 15) {
				if(lastMute != 2) {
					lastMute = 2;
					bMuteActive = true;
					myPanel.sendString("SL07=2");
					myPanel.sendString("SL26=2");
				}
			} else if(lastMute != 1) {
				lastMute = 1;
				bMuteActive = false;
        myPanel.sendString("SL07=1");
        myPanel.sendString("SL26=1");
			}
		}
	}

	/**
	 * Goes to the panel only when one is defined, and always to the Client Manager tagged with
	 * this room's button, so remote clients see every panel command.
	 */
	public void sendTPCommand(String msg) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		int btn = svRM.getBtn();

		/// If there is a NetLinx touch panel, send the message to that panel ///
		if(myTP != 0) {
			// G5 panels get the message converted before sending; the Client Manager still gets
			// the unconverted message.
			if(g5LoginAgent != null) {
				msg = Utilities.getG5String(msg);
			}
			CampusSV.tpComms.sendTPMsg(myPanel, msg);
		}
		
		/// Also send the message to the Client Manager, which will route the message ///
		/// on to any remote connections
		CampusSV.clientMgrPassThru(btn, msg);
	}

	/**
	 * Two-message form: an empty string skips that side, so a caller can update only the panel or
	 * only the remote clients.
	 */
	public void sendTPCommand(String tpMsg, String clientMsg) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		int btn = svRM.getBtn();

		/// If there is a NetLinx touch panel, send the message to that panel ///
		if(myTP != 0 && !tpMsg.equals("")) {
	  		if(g5LoginAgent != null) {
				tpMsg = Utilities.getG5String(tpMsg);
			}
			CampusSV.tpComms.sendTPMsg(myPanel, tpMsg);
		}

		/// Send the client message to the Client Manager when one is given ///
		if(!clientMsg.equals("")) {
			CampusSV.clientMgrPassThru(btn, clientMsg);
		}
	}

	public void sendTPChannel(int ch, boolean state) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		int btn = svRM.getBtn();

		if(myTP != 0) {
			CampusSV.tpComms.changeTPChannel(myPanel, ch, state);
		}

		// The client copy is written as text, for example channel 24 on becomes "^ONOFF-24,true".
		CampusSV.clientMgrPassThru(btn, new StringBuffer("^ONOFF-").append(ch).append(",").append(state).toString());
	}

	public void sendTPLevel(int lvl, int val) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		int btn = svRM.getBtn();

		if(myTP != 0) {
			myPanel.sendLevel(lvl, new Level(val));
		}

		// The client copy uses the same form as panel levels, for example "^LVL-31,0".
		CampusSV.clientMgrPassThru(btn, new StringBuffer("^LVL-").append(lvl).append(",").append(val).toString());
	}
	
	/**
	 * Raw string to the system master device; the handlers use it for the <ip>…<dv>…<bc>… event
	 * messages.
	 */
	public void sendSysMsg(String msg) {
		CampusSV.dvSysMaster.sendString(msg);
	}

	/**
	 * Builds the result one character at a time: a character found in sURL_SpecialChar becomes '%'
	 * plus the sURL_Encode entry at the same position, and any other character is copied
	 * unchanged.
	 */
	public String urlEncode(String msg) {
		String outMsg = "";
		int ch;
		int j;

		for(int i = 0; i < msg.length(); i++) {
			ch = msg.charAt(i);
			if(sURL_SpecialChar.indexOf((char) ch) >= 0) {
				j = sURL_SpecialChar.indexOf((char) ch);
				outMsg = outMsg + "%" + sURL_Encode[j];
			} else {
				outMsg = outMsg + (char) ch;
			}
		}
		return outMsg;
	} /// urlEncode ///

	/****** Classroom Device DRIVE GROUP COMMANDS *********/

	public void addMsgToQue(String ipAddr, int msg, int dv, int btn, int lvl, int val, boolean flag, int typ, String inMsg) {
		// Packs the request and this room number into a TeacherClientMsgObject and queues it on
		// this room's pool, so the work runs later and the caller does not wait.
		CampusSV.addMsgToRoomPool(getRoomNumber(), new ProcessMsgRunnable(this, new TeacherClientMsgObject(ipAddr, msg, dv, btn, lvl, val, flag, typ, inMsg, getRoomNumber())));

	}

	public void addClassroomMsg(String ipAddr, int msg, int dv, int btn, int lvl, int val, boolean flag, int typ, String sMsg) {
		// Type 1 is a local source command that may need to go to combined rooms; every other type
		// is queued for this room only.
		if(typ == 1) /// Request is a Local Source Command ///
		{
			/// Rooms that are not combinable, or not combined, drive the message to this room only. ///
			/// Combined rooms drive it to the controlled rooms. ///
			if(!is2WayCombinable && !is3WayCombinable) {
				// Local inputs 73 to 76 also drive the external switch: room A sends btn-72 (1 to
				// 4) with 1 and room B sends btn-72+4 (5 to 8) with 2, so button 75 in room B
				// sends (7, 2). Other commands carrying a stream URL send 4 or 8 instead.
				addMsgToQue(ipAddr, msg, dv, btn, lvl, val, flag, typ, sMsg);
				if(73 <= btn && btn <= 76) {
					if(isThisRmA) {
						CampusSV.sendExternalSwitch(btn - 72, 1);
					} else if(isThisRmB) {
						CampusSV.sendExternalSwitch(btn - 72 + 4, 2);
					}
				} else if(sMsg.length() != 0) {
					if(isThisRmA) {
						CampusSV.sendExternalSwitch(4, 1);
					} else if(isThisRmB) {
						CampusSV.sendExternalSwitch(8, 2);
					}
				}
			} else {
				// A combinable room that is split (state 0) behaves like a room that cannot
				// combine.
				if(combineState == 0) {
					/// We are no longer combined, send the message only to this room ///
					addMsgToQue(ipAddr, msg, dv, btn, lvl, val, flag, typ, sMsg);
					if(73 <= btn && btn <= 76) {
						if(isThisRmA) {
							CampusSV.sendExternalSwitch(btn - 72, 1);
						} else if(isThisRmB) {
							CampusSV.sendExternalSwitch(btn - 72 + 4, 2);
						}
					} else if(sMsg.length() != 0) {
						if(isThisRmA) {
							CampusSV.sendExternalSwitch(4, 1);
						} else if(isThisRmB) {
							CampusSV.sendExternalSwitch(8, 2);
						}
					}
				} else {
					// controlRm codes that include room A queue the command on room A's client
					// with room A's address. The second switch argument is 1 here whichever room
					// pressed, so with controlRm 11 room B's button 74 sends (6, 1) and then (6,
					// 2).
					if(controlRm == 1 || controlRm == 11 || controlRm == 13 || controlRm == 99) {
						/// Send the command to RmA ///
						CampusSV.getTeacherClient(combineRmA).addMsgToQue(CampusSV.getRoom(combineRmA).sIPAddress, msg, dv, btn, lvl, val, flag, typ, sMsg);
						if(73 <= btn && btn <= 76) {
							if(isThisRmA) {
								CampusSV.sendExternalSwitch(btn - 72, 1);
							} else if(isThisRmB) {
								// The switch input still depends on which room pressed, while the
								// second argument follows the target room.
								CampusSV.sendExternalSwitch(btn - 72 + 4, 1);
							}
						} else if(sMsg.length() != 0) {
							if(isThisRmA) {
								CampusSV.sendExternalSwitch(4, 1);
							} else if(isThisRmB) {
								CampusSV.sendExternalSwitch(8, 1);
							}
						}
					}

					// Codes that include room B: 2, 11, 12 and 99.
					if(controlRm == 2 || controlRm == 11 || controlRm == 12 || controlRm == 99) {
						/// Send the command to RmB ///
						CampusSV.getTeacherClient(combineRmB).addMsgToQue(CampusSV.getRoom(combineRmB).sIPAddress, msg, dv, btn, lvl, val, flag, typ, sMsg);
						if(73 <= btn && btn <= 76) {
							if(isThisRmA) {
								CampusSV.sendExternalSwitch(btn - 72, 2);
							} else if(isThisRmB) {
								CampusSV.sendExternalSwitch(btn - 72 + 4, 2);
							}
						} else if(sMsg.length() != 0) {
							if(isThisRmA) {
								CampusSV.sendExternalSwitch(4, 2);
							} else if(isThisRmB) {
								CampusSV.sendExternalSwitch(8, 2);
							}
						}
					}

					// Room C takes part only in three-way setups and gets the queued command with
					// no external switch message.
					if(is3WayCombinable && (controlRm == 3 || controlRm == 12 || controlRm == 13 || controlRm == 99)) {
						/// Send the command to RmC ///
						CampusSV.getTeacherClient(combineRmC).addMsgToQue(CampusSV.getRoom(combineRmC).sIPAddress, msg, dv, btn, lvl, val, flag, typ, sMsg);
					}
				}
			}
		} else {
			/// Local Client commands for room services ///
			addMsgToQue(ipAddr, msg, dv, btn, lvl, val, flag, typ, sMsg);
		}

	} /// Add Classroom Msg ///

	public NetLinxDevice getMyPanel() {
		return myPanel;
	}
	
	/**
	 * An existing panel is disposed before it is replaced; both branches register this client for
	 * data, button and level events on the new device.
	 */
	public void defineTeacherPanel(int tp, int prt, int sys) {
		if(myPanel != null) {
			myPanel.dispose();
			myPanel = new NetLinxDevice(new DPS(tp, prt, sys), false);
			myTP = tp;
			myPanel.addDataListener(this);
			myPanel.addButtonListener(this);
			myPanel.addLevelListener(this);
			// Asking for online notification means a later online event runs the setup in
			// handleDataEvent, which loads images and labels.
			myPanel.notifyOnline();
			myPanel.initialize();
			// Room for 40 levels, enough for the level numbers used here up to 35.
			myPanel.setLevelCount(40);
		} else {
			myPanel = new NetLinxDevice(new DPS(tp, prt, sys), false);
			myTP = tp;
			myPanel.addDataListener(this);
			myPanel.addButtonListener(this);
			myPanel.addLevelListener(this);
			myPanel.notifyOnline();
			myPanel.initialize();
			myPanel.setLevelCount(40);
		}

		// Touch panels close all popups and show the splash page; CP remotes get their comms and a
		// one-time UI build, guarded by the same flag the online handler uses.
		if(myTP > 11000) {
			sendTPCommand("@PPX");
			sendTPCommand("PAGE-Splash");
		} else if(myTP > 6000) {
			if(cpiComms == null) {
				cpiComms = new CPIComms();
			}

			int rm = getRoomNumber();
			if(!bCPIUpdateSent) {
				CPIControls.createUI(rm, 1, 1);
				bCPIUpdateSent = true;
			}

		}

	} /// Define Teacher Panel ///
	
	/**
	 * Levels 31 to 35 are the feedback for local inputs 73 to 77.
	 */
	public void clearInputFdbk() {
		sendTPLevel(31, 0);
		sendTPLevel(32, 0);
		sendTPLevel(33, 0);
		sendTPLevel(34, 0);
		sendTPLevel(35, 0);
	}

	/**
	 * Maps input 73 to 77 onto levels 31 to 35, for example 75 sets level 33 to 1; other values
	 * set no level but are still stored in nCurInput.
	 */
	public void setInputFdbk(int inp) {
		switch(inp) {
			case 73:
				sendTPLevel(31, 1);
				break;
			case 74:
				sendTPLevel(32, 1);
				break;
			case 75:
				sendTPLevel(33, 1);
				break;
			case 76:
				sendTPLevel(34, 1);
				break;
			case 77:
				sendTPLevel(35, 1);
				break;
			default:
				break;
		}
		// Kept so that reopening the local inputs menu (button 82) lights the same input again.
		nCurInput = inp;
	}
	
	/**
	 * Up to 6 sources fill buttons 101 to 106 and levels 21 to 26. With more than 6, button 101
	 * becomes More and only 5 slots remain, 102 to 106. For example, with 8 sources and
	 * nFirstMenuSrc 5, slots 102 and 103 show sources 5 and 6 and slots 104 to 106 are blank.
	 */
	public void updateSrcMenu() {
		int srcPtr = 0;
		int firstBtn = 101;
		int firstLvl = 21;
		int numSourcesToDisplay = 6;
		/// With more than 6 sources the first button pages through the list ///
		if(CampusSV.v_nTotalSrcCount > 6) {
			// The labels and levels move up by one so that slot i still lines up with source
			// nFirstMenuSrc+i.
			firstBtn = 102;
			firstLvl = 22;
			numSourcesToDisplay = 5;
			if(this.getPanelStyle()) {
				sendTPCommand( "^TXT-101,0,More");
			} else {
				sendTPCommand( "^TXT-101,0,MORE");
			}
		}

		for(int i = 0; i < numSourcesToDisplay; i++) {
			srcPtr = i + nFirstMenuSrc;

			if(srcPtr < CampusSV.v_nTotalSrcCount) {
				if(this.getPanelStyle()) {
					sendTPCommand( "^TXT-" + (firstBtn + i) + ",0,"+CampusSV.getSource(srcPtr).sName);
				} else {
					sendTPCommand( "^TXT-" + (firstBtn + i) + ",0,"+ CampusSV.getSource(srcPtr).sName.toUpperCase());
				}

				/// 1 - controlled by this room, 0 - free, 2 - controlled by another room ///
				if(mySrc == srcPtr + 1) {
					// mySrc is one-based, so source index srcPtr is this room's source when mySrc
					// equals srcPtr+1.
					sendTPLevel(firstLvl + i, 1);
				} else {
					// Integer.MIN_VALUE means no room controls the source.
					if(CampusSV.getSource(srcPtr).getControllingRm() == Integer.MIN_VALUE) {
						sendTPLevel(firstLvl + i, 0);
					} else {
						sendTPLevel(firstLvl + i, 2);
					}
				}
			} else {
				// Slots past the end of the list get a blank label and level 0.
				sendTPCommand( "^TXT-" + (firstBtn + i) + ",0,"+ " ");
				sendTPLevel(firstLvl + i, 0);
			}
		}
	} /// Update Source Menu ///
	
	public void setSource__Control() { 
	}
	
	/**
	 * src is a zero-based source index. Viewing a source other than the one this room owns first
	 * releases the owned one.
	 */
	public void setViewOnlySource(int src) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;

		if(src != mySrc - 1 && mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount) {
			/// Viewing a source other than the one we own releases our ownership ///
			releaseCtl();
		}

		/// Set Display Controls Page ///
		if(CampusSV.getSource(src).nCtl == 99 || CampusSV.getSource(src).nCtl == 6) {
			// Aux sources (control logic 99 or 6) become this room's source; other sources are
			// only viewed, and mySrc keeps its value.
			sendTPCommand("PAGE-AuxSource_NoCtl");
			mySrc = src + 1;
		} else {
			sendTPCommand("PAGE-VideoSourceControls_NoCtl");
		}
		sendTPCommand("@PPX");
		addPagePopups(1);
		if(this.getPanelStyle()) {
			sendTPCommand( "^TXT-11,0,"+CampusSV.getSource(src).sName);
		} else {
			sendTPCommand( "^TXT-11,0,"+ CampusSV.getSource(src).sName.toUpperCase());
		}

		clearMenuStates();

		sendTPLevel(13, 1); /// Input Nav bar ///

		nCurMenu = 83;

		clearInputFdbk();
		setInputFdbk(76);

		// Queues message 9 with the source's stream URL and reports the same URL as this room's
		// current channel.
		addClassroomMsg(sIPAddr, 9, 1, 1, 0, 0, true, 1, CampusSV.getSource(src).sStreamURL);
		CampusSV.sendCurCh(rm, CampusSV.getSource(src).sStreamURL);
	}
	
	public void clearSource__Control() { 
	}

	/**
	 * Resets only the bar of the menu in nCurMenu and keeps the others; an unknown menu resets
	 * every bar. Disabled features are set to level 2, the value updateTeacherPanel uses for
	 * buttons labelled Future.
	 */
	public void clearMenuStates() {
		clearInputFdbk();
		if(nCurMenu == 81) {
			sendTPLevel(11, 0); /// Rm Control Nav bar ///
		} else if(nCurMenu == 73 || nCurMenu == 74 || nCurMenu == 75 || nCurMenu == 76 || nCurMenu == 77) { /// Push on the local inputs ///
			sendTPLevel(12, 0); /// Local source menu bar ///
		} else if(nCurMenu == 83) {
			sendTPLevel(13, 0); /// Input Nav bar ///
		} else if(nCurMenu == 85 || nCurMenu == 86 || nCurMenu == 87 || nCurMenu == 88) {
			// For a feature menu, an enabled feature's bar is cleared only if that menu is the one
			// open, while disabled ones are set to 2 again each time.
			if(CampusSV.bFavChnls) {
				if(nCurMenu == 85) {
					sendTPLevel(15, 0);
				}
			} else {
				sendTPLevel(15, 2);
			}
			if(CampusSV.bOnDemand) {
				if(nCurMenu == 86) {
					sendTPLevel(16, 0);
				}
			} else {
				sendTPLevel(16, 2);
			}
			if(CampusSV.bIntercom) {
				if(nCurMenu == 87) {
					sendTPLevel(17, 0);
				}
			} else {
				sendTPLevel(17, 2);
			}
			if(CampusSV.bEnergyMgmt) {
				if(nCurMenu == 88) {
					sendTPLevel(18, 0);
				}
			} else {
				sendTPLevel(18, 2);
			}
		} else {
			sendTPLevel(11, 0); /// Rm Control Nav bar ///
			sendTPLevel(12, 0); /// Local source menu bar ///
			sendTPLevel(13, 0); /// Input Nav bar ///
			sendTPLevel(14, 0);
			if(CampusSV.bFavChnls) {
				sendTPLevel(15, 0);
			} else {
				sendTPLevel(15, 2);
			}
			if(CampusSV.bOnDemand) {
				sendTPLevel(16, 0);
			} else {
				sendTPLevel(16, 2);
			}
			if(CampusSV.bIntercom) {
				sendTPLevel(17, 0);
			} else {
				sendTPLevel(17, 2);
			}
			if(CampusSV.bEnergyMgmt) {
				sendTPLevel(18, 0);
			} else {
				sendTPLevel(18, 2);
			}
			sendTPLevel(19, 0);
		}
	}

	public void hideButton(int button) {
		// Hide and show both send ^SHO with 0 or 1; the debug line reads myPanel, so a panel must
		// be defined first.
		String cmd = new String(new StringBuffer("^SHO-").append(button).append(",0").toString());
		logger.debug(new StringBuffer("Sending ").append(cmd).append(" to ").append(myPanel.getDPS().getDevice()).toString());
		sendTPCommand(cmd);
	}

	public void showButton(int button) {
		String cmd = new String(new StringBuffer("^SHO-").append(button).append(",1").toString());
		logger.debug(new StringBuffer("Sending ").append(cmd).append(" to ").append(myPanel.getDPS().getDevice()).toString());
		sendTPCommand(cmd);
	}

	/**
	 * Point and Dimension are taken apart into x, y and the two size values, and the integer form
	 * builds the command.
	 */
	public void moveButton(int button, Point pos, Dimension size) {
		moveButton(button, pos.getX(), pos.getY(), size.getX(), size.getY());
	}

	public void moveButton(int button, int x, int y, int w, int h) {
		// For example, button 73 at 10,20 with size 100,50 becomes "^BMF-73,0,%R10,20,100,50".
		String cmd = new StringBuffer("^BMF-").append(button).append(",0,%R").append(x).append(",").append(y).append(",").append(w).append(",").append(h).toString();
		logger.debug(new StringBuffer("Button pos command: ").append(cmd).toString());
		sendTPCommand(cmd);
	}

	public void moveButton(int button, SvButton b) {
		moveButton(button, b.getX(), b.getY(), b.getW(), b.getH());
	}

	public void setButtonText(int button, String text) {
		String cmd = new StringBuffer("^TXT-").append(button).append(",0,").append(text).toString();
		logger.debug(new StringBuffer("Sending ").append(cmd).append(" to ").append(myPanel.getDPS().getDevice()).toString());
		sendTPCommand(cmd);
	}
	
	/**
	 * Lays out the input buttons for the room configuration, then labels the feature buttons and
	 * fills the quick call band or the intercom room list.
	 */
	public void updateTeacherPanel() {
		String msg = "";
		debug(" Begin: UpdateTeacherPanel.");
		SvRooms svRM = CampusSV.getRoom(getRoomNumber());

		// The labels and the resolution used for button placement both come from tpInputButtons,
		// so until the panel has come online no button is moved.
		if(tpInputButtons != null) {
			tpInputButtons.updateButtonLabels(CampusSV.sInputNames, svRM.nCfg);
			buttons = new Buttons(tpInputButtons.getPanelResolution(myPanel.getID()));
		}

		/// Move buttons based on room config ///
		switch(buttons == null ? 0 : svRM.nCfg) {
			// Each case shows the local input buttons 73 to 76 that the configuration uses, with
			// their partners 63 to 66 shown or hidden to match, and places them. Buttons 67 and 68
			// are only moved into the next free positions and are never shown or hidden here.
			// Configurations without a case, and a null layout, change nothing.
			case 1:
				showButton(73);
				showButton(74);
				hideButton(75);
				showButton(76);
				moveButton(73, buttons.TOP_LEFT);
				moveButton(74, buttons.TOP_RIGHT);
				moveButton(76, buttons.BOTTOM_CENTER);

				showButton(63);
				showButton(64);
				hideButton(65);
				showButton(66);
				moveButton(63, buttons.BUTTON_1);
				moveButton(64, buttons.BUTTON_2);
				moveButton(66, buttons.BUTTON_3);
				moveButton(67, buttons.BUTTON_4);
				moveButton(68, buttons.BUTTON_5);

				break;
			case 2:
			case 3:
				moveButton(73, buttons.TOP_LEFT);
				moveButton(74, buttons.TOP_RIGHT);
				moveButton(75, buttons.BOTTOM_LEFT);
				moveButton(76, buttons.BOTTOM_RIGHT);

				showButton(73);
				showButton(74);
				showButton(75);
				showButton(76);

				moveButton(63, buttons.BUTTON_1);
				moveButton(64, buttons.BUTTON_2);
				moveButton(65, buttons.BUTTON_3);
				moveButton(66, buttons.BUTTON_4);
				moveButton(67, buttons.BUTTON_5);
				moveButton(68, buttons.BUTTON_6);

				showButton(63);
				showButton(64);
				showButton(65);
				showButton(66);

				break;
			case 4:
			case 9:
				moveButton(73, buttons.TOP_LEFT);
				moveButton(76, buttons.TOP_RIGHT);

				showButton(73);
				hideButton(74);
				hideButton(75);
				showButton(76);

				moveButton(63, buttons.BUTTON_1);
				moveButton(66, buttons.BUTTON_2);
				moveButton(67, buttons.BUTTON_3);
				moveButton(68, buttons.BUTTON_4);

				showButton(63);
				hideButton(64);
				hideButton(65);
				showButton(66);
				break;
			case 5:
				moveButton(73, buttons.TOP_LEFT);
				moveButton(75, buttons.TOP_RIGHT);
				moveButton(76, buttons.BOTTOM_CENTER);

				showButton(73);
				hideButton(74);
				showButton(75);
				showButton(76);

				moveButton(63, buttons.BUTTON_1);
				moveButton(65, buttons.BUTTON_2);
				moveButton(66, buttons.BUTTON_3);
				moveButton(67, buttons.BUTTON_4);
				moveButton(68, buttons.BUTTON_5);

				showButton(63);
				hideButton(64);
				showButton(65);
				showButton(66);

				break;
			case 6:
				showButton(73);
				hideButton(74);
				hideButton(75);
				hideButton(76);
				moveButton(73, buttons.MIDDLE_CENTER);

				showButton(63);
				hideButton(64);
				hideButton(65);
				hideButton(66);
				moveButton(63, buttons.BUTTON_1);
				moveButton(67, buttons.BUTTON_2);
				moveButton(68, buttons.BUTTON_3);
				break;
			case 7:
				showButton(73);
				showButton(74);
				hideButton(75);
				hideButton(76);
				moveButton(73, buttons.TOP_LEFT);
				moveButton(74, buttons.TOP_RIGHT);
				showButton(63);
				showButton(64);
				hideButton(65);
				hideButton(66);
				moveButton(63, buttons.BUTTON_1);
				moveButton(64, buttons.BUTTON_2);
				moveButton(67, buttons.BUTTON_3);
				moveButton(68, buttons.BUTTON_4);

				break;
			case 8:
				hideButton(73);
				hideButton(74);
				hideButton(75);
				showButton(76);
				moveButton(76, buttons.MIDDLE_CENTER);
				hideButton(63);
				hideButton(64);
				hideButton(65);
				showButton(66);
				moveButton(66, buttons.BUTTON_1);
				moveButton(67, buttons.BUTTON_2);
				moveButton(68, buttons.BUTTON_3);
				break;
			case 12:
				showButton(73);
				showButton(74);
				showButton(75);
				hideButton(76);
				moveButton(73, buttons.TOP_LEFT);
				moveButton(74, buttons.TOP_RIGHT);
				moveButton(75, buttons.BOTTOM_LEFT);
				showButton(63);
				showButton(64);
				showButton(65);
				hideButton(66);
				moveButton(63, buttons.BUTTON_1);
				moveButton(64, buttons.BUTTON_2);
				moveButton(65, buttons.BUTTON_3);
				moveButton(67, buttons.BUTTON_4);
				moveButton(68, buttons.BUTTON_5);
				break;
			default:
				break;
		}

		// build on demand groups
		if(CampusSV.bFavChnls) {
			// Feature buttons 85 to 88 match levels 15 to 18: an enabled feature gets its name and
			// level 0, a disabled one the label Future and level 2.
			sendTPCommand("^TXT-85,0,Favorite|Channels","");
			sendTPLevel(15, 0);
		} else {
			sendTPCommand("^TXT-85,0,Future", "");
			sendTPLevel(15, 2);
		}
		if(CampusSV.bOnDemand) {
			sendTPCommand("^TXT-86,0,On-Demand|Video","");
			sendTPLevel(16, 0);
		} else {
			sendTPCommand("^TXT-86,0,Future","");
			sendTPLevel(16, 2);
		}
		if(CampusSV.bIntercom) {
			sendTPCommand("^TXT-87,0,Intercom", "");
			sendTPLevel(17, 0);
		} else {
			sendTPCommand("^TXT-87,0,Future", "");
			sendTPLevel(17, 2);
		}
		if(CampusSV.bEnergyMgmt) {
			sendTPCommand("^TXT-88,0,Energy Management", "");
			sendTPLevel(18, 0);
		} else {
			sendTPCommand("^TXT-88,0,Future", "");
			sendTPLevel(18, 2);
		}

		/// Populate the hot zone "QUICK CALL" button with hotzone names, else populate with rooms ///
		if(!IsHotZone()) {
			// Rooms outside every hot zone get quick call buttons 411 to 414 filled with the first
			// four hot zones that have a button; hot zone rooms get the intercom room list
			// instead.
			HotZones hz = new HotZones();
			int cnt = 0;
			for(int i = 0; i < CampusSV.v_nHotZoneCount; i++) {
				hz = (HotZones) CampusSV.hzMap.getObject(new Integer(i));
				// For example, with two hot zones that have buttons, 411 and 412 get their names
				// and 413 and 414 are blanked by the loop below.
				if(hz.getBtn() != 0 && cnt < 4)
				{
					sendTPCommand( "^TXT-" + (411 + cnt) + ",0,"+ hz.getName(), "");
					cnt++;
				}
			}
			/// If there are less than 4 hotzones defined, we need to fill in the band with blanks ///
			for(int i = cnt; i < 4; i++) {
				// The label index uses cnt, which grows along with i, so each remaining button up
				// to 414 is blanked.
				sendTPCommand( "^TXT-" + (411 + cnt) + ",0,"+ " ","");
				cnt++;
			}
		} else {
			getIntercomRooms(iRmPg);
		}

		debug(" End: UpdateTeacherPanel.");

	} /// Update Teacher Panel ///
	
	public void updateTeacherPanelSrcs() {
		// Same fill as updateSrcMenu, except that it first returns the menu to the first page.
		nFirstMenuSrc = 0;
		int srcPtr = 0;
		int firstBtn = 101;
		int firstLvl = 21;
		int numSourcesToDisplay = 6;
		/// With more than 6 sources the first button pages through the list ///
		if(CampusSV.v_nTotalSrcCount > 6) {
			firstBtn = 102;
			firstLvl = 22;
			numSourcesToDisplay = 5;
			if(this.getPanelStyle()) {
				sendTPCommand("^TXT-101,0,More");
			} else {
				sendTPCommand("^TXT-101,0,MORE");
			}
		}

		for(int i = 0; i < numSourcesToDisplay; i++) {
			srcPtr = i + nFirstMenuSrc;

			if(srcPtr < CampusSV.v_nTotalSrcCount) {
				if(this.getPanelStyle()) {
					sendTPCommand( "^TXT-" + (firstBtn + i) + ",0,"+ CampusSV.getSource(srcPtr).sName);
				} else {
					sendTPCommand( "^TXT-" + (firstBtn + i) + ",0,"+ CampusSV.getSource(srcPtr).sName.toUpperCase());
				}

				/// 1 - controlled by this room, 0 - free, 2 - controlled by another room ///
				if(mySrc == srcPtr + 1) {
					sendTPLevel(firstLvl + i, 1);
				} else {
					if(CampusSV.getSource(srcPtr).getControllingRm() == Integer.MIN_VALUE) {
						sendTPLevel(firstLvl + i, 0);
					} else {
						sendTPLevel(firstLvl + i, 2);
					}
				}
			} else {
				sendTPCommand( "^TXT-" + (firstBtn + i) + ",0,"+ " ");
				sendTPLevel(firstLvl + i, 0);
			}
		}
	} /// Update Teacher Panel Sources ///
	
	public void set2WayCombine(int rmA, int rmB) {
		// Marks the room two-way combinable and records its position; a room number that matches
		// neither position leaves both flags false.
		debug(new StringBuffer("2 Way - For Rm: ").append(rmA).append(" combine with Rm: ").append(rmB).toString());

		is2WayCombinable = true;
		is3WayCombinable = false;

		combineRmA = rmA;
		combineRmB = rmB;
		isThisRmA = false;
		isThisRmB = false;

		if(rmA == getRoomNumber()) {
			isThisRmA = true;
		} else if(rmB == getRoomNumber()) {
			isThisRmB = true;
		}

	} /// Set 2 Way Combine ///
	
	public void set3WayCombine(int rmA, int rmB, int rmC) {
		// Same as the two-way setup with a third room; the debug line shows only rooms A and B.
		debug(new StringBuffer("3 Way - For Rm: ").append(rmA).append(" combine with Rm: ").append(rmB).toString());

		is2WayCombinable = false;
		is3WayCombinable = true;

		combineRmA = rmA;
		combineRmB = rmB;
		combineRmC = rmC;
		isThisRmA = false;
		isThisRmB = false;
		isThisRmC = false;

		if(combineRmA == getRoomNumber()) {
			isThisRmA = true;
		} else if(combineRmB == getRoomNumber()) {
			isThisRmB = true;
		} else if(combineRmC == getRoomNumber()) {
			isThisRmC = true;
		}

	} /// Set 3 way combine ///

	//----------------------------------------------------------------------------------
	// When I as a room have selected to combine or split from another room.
	// NOTE: sendInfo determines if this room forwards the command to its partner rooms.
	//       The forwarded call passes false so the rooms do not call each other endlessly.
	//----------------------------------------------------------------------------------
	public void processRoomCombine(int rm, int btn, boolean sendInfo) {
	    // All combine mode channels are cleared first so that only the chosen mode lights.
	    sendTPChannel (151, false);
	    sendTPChannel (152, false);
	    sendTPChannel (153, false);
	    sendTPChannel (154, false);
	    sendTPChannel (155, false);
		
	    // Buttons 151 and 155 both mean all rooms combined, 152 split, and 153 and 154 the partial
	    // combine states 1 and 2.
	    switch ( btn) {
	    	case 151:
				/// All Rooms Combined ///
		        combineState = 99;
		        sendTPChannel (151, true);
	    		break;
			case 152:
				/// Room is not combined ///
		        combineState = 0;
				sendTPChannel (152, true);
		        
				// Only the room that started the split resets the external switch, sending 0 to
				// both positions, so partner rooms do not repeat it.
				if(sendInfo) {
          	CampusSV.sendExternalSwitch(0, 1);
          	CampusSV.sendExternalSwitch(0, 2);
				}
	    		break;
	    	case 153:
		        combineState = 1;
		        sendTPChannel (153, true);
	    		break;
			case 154:
		        combineState = 2;
		        sendTPChannel (154, true);
	    		break;
			case 155:
				/// All Rooms Combined ///
		        combineState = 99;
				sendTPChannel (155, true);
	    		break;
			
			// Toggling A adds or removes room A from controlRm as far as the combine state allows;
			// anything else resets it to 0. For example, 0 becomes 1 on A; in state 1, B then
			// gives 11, and A again gives 2.
			case 161: /// Toggle A ///
				if(controlRm == 2 && combineState == 1)     
				{
					controlRm = 11;
				} else if (controlRm == 2 && combineState == 99) {         
					controlRm = 11;
				} else if (controlRm == 3 && combineState == 99) {         
					controlRm = 13;
				} else if (controlRm == 12 && combineState == 99) {         
					controlRm = 99;
				} else if (controlRm == 11) {          
					controlRm = 2;
				} else if (controlRm == 13) {          
					controlRm = 3;
				} else if (controlRm == 99) {          
					controlRm = 12;
				} else if (controlRm == 0) {          
					controlRm = 1;
				} else
				{
					controlRm = 0;
				}
				break;
			// Toggling B: for example, in state 2 with controlRm 3, B gives 12; with 11, B gives
			// 1.
			case 162: /// Toggle B ///
				if(controlRm == 1 && combineState == 1)     
				{
					controlRm = 11;
				} else if(controlRm == 1 && combineState == 99) {          
					controlRm = 11;
				} else if(controlRm == 3 && combineState == 2) {          
					controlRm = 12;
				} else if(controlRm == 3 && combineState == 99) {          
					controlRm = 12;
				} else if(controlRm == 13 && combineState == 99) {          
					controlRm = 99;
				} else if (controlRm == 11) {          
					controlRm = 1;
				} else if(controlRm == 12) {          
					controlRm = 3;
				} else if(controlRm == 99) {          
					controlRm = 13;
				} else if(controlRm == 0) {  
					controlRm = 2;
				} else {
					controlRm = 0;
				}
				break;
			// Toggling C: for example, in state 99 with controlRm 11, C gives 99; with 13, C gives
			// 1.
			case 163: /// Toggle C ///
				if(controlRm == 1 && combineState == 99) {          
					controlRm = 13;
				} else if(controlRm == 2 && combineState == 2) {          
					controlRm = 12;
				} else if(controlRm == 2 && combineState == 99) {          
					controlRm = 12;
				} else if(controlRm == 11 && combineState == 99) {          
					controlRm = 99;
				} else if(controlRm == 13) {          
					controlRm = 1;
				} else if(controlRm == 12) {          
					controlRm = 2;
				} else if(controlRm == 99) {          
					controlRm = 11;
				} else if(controlRm == 0) {         
					controlRm = 3;
				} else {
					controlRm = 0;
				}
				break;
			default:
				break;
		}

		/// Handle Combine Feedback ///
		handleCombineFdbk ();

		// Button 159 returns to the splash page. Button 160 ends the combine step by opening the
		// owned source's page, or the room controls page if no source is owned.
		if ( btn == 159 ) {
	        sendTPCommand("PAGE-Splash"); /// Open main page ///
		}
		else if ( btn == 160 )
	    {
			if(mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount) {
				/// Set Display Controls Page ///
				int src = mySrc - 1;
				if(CampusSV.getSource(src).nCtl == 99 || CampusSV.getSource(src).nCtl == 6) {
					sendTPCommand("PAGE-AuxSource_NoCtl");
				} else {
					sendTPCommand("PAGE-VideoSourceControls");
				}
				sendTPCommand("@PPX");

				clearMenuStates();
				sendTPLevel(11, 0);
				sendTPLevel(13, 1); /// Input Nav bar ///
				nCurMenu = 83;

				if(this.getPanelStyle()) {
					sendTPCommand( "^TXT-11,0,"+CampusSV.getSource(src).sName);
				} else {
					sendTPCommand( "^TXT-11,0,"+ CampusSV.getSource(src).sName.toUpperCase());
				}

				/// Aux sources need no control page update ///
				if(CampusSV.getSource(src).nCtl != 99 && CampusSV.getSource(src).nCtl != 6) {
					// Only sources with a control page get the control page refresh.
					SvUIControls.update430TP(rm, srcOption);
				}
			} else {
				sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[1]);
				sendTPCommand("@PPX");

		        clearMenuStates();
		        sendTPLevel(11, 1); /// Rm Ctls Nav bar ///
		        sendTPLevel(13, 0); /// Input Nav bar ///
		  		nCurMenu = 81;
			}

			/// Add Popup Menus ///
			addPagePopups(1);
			updateTeacherPanelSrcs();

		}

		// Every other combine button is passed on to each partner room with sendInfo false, so
		// partners apply it without passing it on again; 159 and 160 act only on the panel that
		// pressed them.
		if(sendInfo && btn != 159 && btn != 160) {
			debug(new StringBuffer("send info to other rooms.  This room is: ").append(getRoomNumber()).append(" RmA = ").append(combineRmA).append(" RmB = ").append(combineRmB).toString());
			if(combineRmA != getRoomNumber()) {
				CampusSV.getTeacherClient(combineRmA).processRoomCombine(rm, btn, false);
			}
			if(combineRmB != getRoomNumber()) {
				CampusSV.getTeacherClient(combineRmB).processRoomCombine(rm, btn, false);
			}
			if(is3WayCombinable && combineRmC != getRoomNumber()) {
				CampusSV.getTeacherClient(combineRmC).processRoomCombine(rm, btn, false);
			}
		}

	} /// Process Room Combine Event///

	public void handleCombineFdbk() {
		// The three room channels mirror controlRm, for example 13 lights 161 and 163 and 99
		// lights all three.
		sendTPChannel(161, false);
		sendTPChannel(162, false);
		sendTPChannel(163, false);

		switch(controlRm) {
			case 1:
				sendTPChannel(161, true);
				break;
			case 2:
				sendTPChannel(162, true);
				break;
			case 3:
				sendTPChannel(163, true);
				break;
			case 11:
				sendTPChannel(161, true);
				sendTPChannel(162, true);
				break;
			case 12:
				sendTPChannel(162, true);
				sendTPChannel(163, true);
				break;
			case 13:
				sendTPChannel(161, true);
				sendTPChannel(163, true);
				break;
			case 99:
				sendTPChannel(161, true);
				sendTPChannel(162, true);
				sendTPChannel(163, true);
				break;
			default:
				break;
		}
	} /// Handle Combine Fdbk ///

	public void setCurChannel(int ch) {
		int rm = getRoomNumber();

		// Channels outside 1 to nChannelCnt are ignored and the current channel stays.
		if(0 < ch && ch <= CampusSV.nChannelCnt) {
			v_nCurChnl = ch;
			CampusSV.sendCurCh(rm, ch);
		}
	} /// Set Current Channel ///
	
  //----------------------------------------------------------------------------------
  // Handle channel next/prev, default channel and channel buttons.
  //----------------------------------------------------------------------------------
  public void processChnlChange(int btn) {
    // Picks the target display from the button: 22/23 display 1, 32/33 display 2, 101–200 display
    // 0, 201–300 display 1, 301–399 display 2. Channel buttons carry the channel in the last two
    // digits, so 215 is channel 15 on display 1.
    int ch = 0;
    int disp = 0;
    int rm = getRoomNumber();
    String sIPAddr = CampusSV.getRoom(rm).sIPAddress;
    String sURL = "";
    boolean sendURL = false;

    if(btn == 22 || btn == 23){
      disp = 1;
    }else if(btn == 32 || btn == 33){
      disp = 2;
    }else if(101 <= btn && btn <= 200){
      disp = 0;
    }else if(201 <= btn && btn <= 300){
      disp = 1;
    }else if(301 <= btn && btn <= 399){
      disp = 2;
    }
      
    // Next wraps to channel 1 after the last, for example 12 of 12 becomes 1. Prev wraps to the
    // last, and a current channel not yet set also starts from the last.
    if(btn == 22  || btn == 32){
      /// Next - roll over to the first channel at the end of the list ///
      if(v_nCurChnl < CampusSV.nChannelCnt){
        ch = v_nCurChnl + 1;
        sendURL = true;
      }else{
        ch = 1;
        sendURL = true;
      }
    }else if(btn == 23 || btn == 33){
      /// Prev - roll over to the last channel at the start of the list ///
      if(1 < v_nCurChnl && v_nCurChnl <= CampusSV.nChannelCnt){
        ch = v_nCurChnl - 1;
        sendURL = true;
      }else{
        ch = CampusSV.nChannelCnt;
        sendURL = true;
      }
    }else if(btn == 99){
      /// Default channel select on the primary display ///
      disp = 0;
      // The default channel is sent only when it is configured within range, and always to display
      // 0.
      if(CampusSV.v_nDefaultCh > 0 && CampusSV.v_nDefaultCh <= CampusSV.nChannelCnt){
        ch = CampusSV.v_nDefaultCh;
        sendURL = true;
      }
    }else if(101 <= btn && btn < 400){
      /// Check to make sure channel is defined ///
      ch = btn % 100;
      // Buttons ending in 00, or naming a channel beyond nChannelCnt, send nothing.
      if(ch > 0 && ch <= CampusSV.nChannelCnt){
        sendURL = true;
      } 
    }

    if(sendURL){
      sURL = CampusSV.getRSChannel(ch).getURL();
  
      // A channel with an empty URL is replaced by the default channel and its URL.
      if(sURL.equals("")){  
        ch = CampusSV.v_nDefaultCh;
        sURL = CampusSV.getRSChannel(CampusSV.v_nDefaultCh).getURL();
      }
      
      // The queued message carries the display as its button and the channel as its value. The
      // volume feedback then shows the room's nCh6Gain, and the channel is remembered only after
      // that.
      this.addClassroomMsg(sIPAddr, 9, 1, disp, 0, ch, true, 1, sURL);
      /// Update volume controls ///
      updateVolFeedback(lastPwr, CampusSV.getRoom(rm).nCh6Gain);
      
      /// Remember the current channel ///
      this.setCurChannel(ch);
    }
    
  }//processChnlChange
	
	public void addCombinePopup() {
		// Popups change only when the combine state differs from the last one shown. Any state
		// without a match, including 0, closes all four selection popups.
		if(curCombineState != combineState) {
			/// Reset the current popups to match current combine state ///
			curCombineState = combineState;
			if(combineState == 1) {
				sendTPCommand("@PPN-SelectRoom2Way");
			} else if(combineState == 11) {
				sendTPCommand("@PPN-SelectRoom3WayAB");
			} else if(combineState == 2 || combineState == 12) {
				sendTPCommand("@PPN-SelectRoom3WayBC");
			} else if(combineState == 99) {
				if(is3WayCombinable) {
					sendTPCommand("@PPN-SelectRoom3WayAll");
				} else {
					sendTPCommand("@PPN-SelectRoom2Way");
				}
			} else {
				sendTPCommand("@PPF-SelectRoom2Way");
				sendTPCommand("@PPF-SelectRoom3WayAB");
				sendTPCommand("@PPF-SelectRoom3WayBC");
				sendTPCommand("@PPF-SelectRoom3WayAll");
			}
		}
	} /// Add Combine Popup ///
	
	public void addPagePopups(int top) {
		// Opens the top bar chosen by top, the volume popup, the combine popup for the current
		// state, and the call status popup while a call is active or pending.
		if(top == 1) {
			sendTPCommand("@PPN-TopBar_1");
		} else {
			sendTPCommand("@PPN-TopBar_2");
		}

		sendTPCommand("@PPN-VolControls");

		/// Combine feedback ///
		addCombinePopup();

		if(nCallActive == 1) {
			sendTPCommand("@PPN-CallStatus");
		} else if(nCallActive == 2) {
			sendTPCommand("@PPN-CallStatus");
		} else {
			sendTPCommand("@PPF-CallStatus");
		}

	} /// Add Page Popups ///
	
	//----------------------------------------------------------------------------------
	// Release of Control of the current source.
	//----------------------------------------------------------------------------------
	public void releaseCtl() {
		// tpDev stays 0 without a panel, so the touch panel page updates below are skipped.
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;
		boolean bSendRelease = true;
		int tpDev = 0;

		if(myPanel != null) {
			tpDev = myPanel.getDPS().getDevice();
		}

		// Does nothing unless this room owns a valid source.
		if(mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount) {
			int srcPtr = mySrc - 1;

			// Aux sources queue a message for device 15 with the source's button, and pass false
			// to releaseControl instead of sending the usual release.
			if(CampusSV.getSource(srcPtr).nCtl == 99 || CampusSV.getSource(srcPtr).nCtl == 6)  /* Aux source. no need to send release */
			{
				bSendRelease = false;
				addClassroomMsg(sIPAddr, 1, 15, CampusSV.getSource(srcPtr).nBtn, 0, 0, false, 1, "");
			}

			/// Release control object from owning room ///
         	CampusSV.getSource(srcPtr).releaseControl(bSendRelease);

			// The release is announced to the system along with this room's button.
			CampusSV.sendSourceProperty("ReleaseCtl", srcPtr, svRM.nBtn);

			/// For display controls page.  Return to Rm Ctls ///
			debug(new StringBuffer("Release my source. Set Display Controls Page. (D) - ID is ").append(srcPtr).toString());
			// mySrc 0 means this room owns no source.
			mySrc = 0;
			// If the source page was open, a touch panel returns to the display controls; nCurMenu
			// is set to 81 for every device type.
			if(nCurMenu == 83) {
				if(tpDev >= 11001) {
					sendTPCommand("PAGE-DisplayControls");
					sendTPCommand("@PPX");
					addPagePopups(1);
					clearMenuStates();
					sendTPLevel(11, 1);
				}
				nCurMenu = 81;
			}
			
			if(tpDev >= 11001) {
				updateSrcMenu();
			}
			
      // Room source status is refreshed only when something was released.
      svRM.updateSrcStatus();
    }//End this room currently controls a source
	} /// Release Control ///
	
	public void processSrcSelect(int btn) {
		// Turns the pressed slot into a source index, for example button 103 passed as 102 with
		// nFirstMenuSrc 5 gives 102 − 101 + 5 = 6.
		int srcPtr = btn - 101 + nFirstMenuSrc;
		int rm = getRoomNumber();

		int tpDev = 0;

		SvRooms svRM = CampusSV.getRoom(rm);
		if(myPanel != null) {
			tpDev = myPanel.getDPS().getDevice();
		}

		SvSources svSrc = CampusSV.getSource(srcPtr);
		String sIPAddr = svRM.sIPAddress;
		/// Process Source selection ///
		int nCtlRmBtn = svSrc.getControllingRm();
		debug(new StringBuffer(" Room #").append(rm).append(" has selected Src #").append(srcPtr).append(". Is it already controlling this source. Src Ctl Rm = ").append(nCtlRmBtn).toString());
			
		// Slots past the end of the source list do nothing.
		if(srcPtr < CampusSV.v_nTotalSrcCount) {
			/* First check that source isn't currently controlled by another room */
			if(nCtlRmBtn != Integer.MIN_VALUE && nCtlRmBtn != svRM.nBtn) {
				/* This source is currently controlled by another room, check for takeover  */
				nLastSrcBtn = srcPtr;
				// A source held by another room is remembered and the user is asked about viewing
				// only: a popup on touch panels, page 18 on CP remotes. Button 133 then opens it
				// view-only.
				if(tpDev >= 11001) {
					sendTPCommand("@PPN-ViewOnlyCheck");
				} else if(tpDev >= 6001) {
					sendTPCommand("PAGE-Page18");
				}

			} else {
				/* Source is not controlled or is controlled by me ... Set source page */
				debug(new StringBuffer(" I am currently controlling Src: ").append(mySrc).append(" Src assigned to Rm is: ").append(svRM.nCurSrc).toString());

				// Choosing a different source releases the one this room owns; choosing the same
				// one again keeps it.
				if(mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount && mySrc != srcPtr + 1) /* Release old source */
				{
					releaseCtl();
				}

				debug(new StringBuffer("For Src #").append(srcPtr).append(" Src Ctl Logic = ").append(svSrc.nCtl).toString());
				/// Aux sources and sources without a control page get no control page ///
				if(svSrc.nCtl == 99 || svSrc.nCtl == 6 || svSrc.nCtl >= SvConstants.SrcPgNames.length) {
					// Aux sources and sources whose control logic has no page name are owned
					// through mySrc and reported to the master with a setSourceCtl property, not
					// through setControllingRm.
					mySrc = srcPtr + 1;
					if(tpDev >= 11001) {
						sendTPCommand("PAGE-AuxSource_NoCtl");
						sendTPCommand("@PPX");
						addPagePopups(1);
						sendTPCommand("^TXT-11,0,"+svSrc.sName);
					} else if(tpDev >= 6001) {
						sendTPCommand("PAGE-Page4");
					}
					// The property command carries the source button, this room's button and its
					// name in tagged form.
					CampusSV.dvSysMaster.sendCommand(new StringBuffer("PROPERTY-setSourceCtl,<src>").append(svSrc.nBtn).append("</src>").append("<rm>").append(svRM.nBtn).append("</rm>").append("<nm>").append(svRM.name).append("</nm>").toString());
				} else {
					debug(new StringBuffer("Rm. ").append(rm).append(" Set Source Controls Page. (A) Source is: ").append(srcPtr).toString());
					/// this room will be controlling the source ///
					mySrc = srcPtr + 1;
					if(tpDev >= 11001) {
						sendTPCommand("PAGE-VideoSourceControls");
						sendTPCommand("@PPX");
						addPagePopups(1);
						sendTPCommand("^TXT-11,0,"+svSrc.sName);
					} else if(tpDev >= 6001) {
						// CP remotes have pages only for control logic 3 or 12 (page 8) and 11 or
						// 13 (page 9); other logic leaves the CP page unchanged.
						if(svSrc.nCtl == 3 || svSrc.nCtl == 12) {
							CPIControls.buildUI(rm, 1, 8);
							sendTPCommand("PAGE-Page8");
						} else if(svSrc.nCtl == 11 || svSrc.nCtl == 13) {
							CPIControls.buildUI(rm, 1, 9);
							sendTPCommand("PAGE-Page9");
						}
					}

					/* Update the source with appropriate room button id.  Then send src info up the chain */
					svSrc.setControllingRm(svRM.nBtn);
					// The new owner is recorded on the source before the CtlRm property is sent
					// up, so the property carries the new owner.
					CampusSV.sendSourceProperty("CtlRm", srcPtr, 0);

					/* Update the source control panel */
					if(tpDev >= 11001) {		
						// A newly controlled source always starts with option 0 in the control
						// panel.
						srcOption = 0;
						SvUIControls.update430TP(rm, srcOption);
					}
				}

				/* Update panel feedback */
				debug(new StringBuffer("Rm. ").append(rm).append(" Update Panel Feedback. Set In Control Src: ").append(srcPtr).toString());

				if(tpDev >= 11001) {
					clearMenuStates();
					sendTPLevel(13, 1);
					nCurMenu = 83;

					clearInputFdbk();
					setInputFdbk(76);

					updateSrcMenu();
				} else if(tpDev >= 6001) {
					nCurMenu = 83;
				}
				// The stream URL is queued for display 0 after the panel feedback, for owned and
				// aux sources alike.
				addClassroomMsg(sIPAddr, 9, 1, 0, 0, 0, true, 1, svSrc.sStreamURL);

        svRM.updateSrcStatus();
        
			}
		} // End btn is within num of sources
		
		System.out.println("End: ProcessSrcSelect");
	} /// End Process Src Select ///
	
	public void processMenuBtn(int btn) {
		int rm = getRoomNumber();

		// Touch panels clear the menu bars first. A disabled feature button therefore leaves every
		// bar cleared and nCurMenu unchanged.
		if(myTP > 11000) {
			clearMenuStates();

			switch(btn) {
				case 81:
					/// RmCtls ///
					sendTPLevel(11, 1);
					sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[1]);
					sendTPCommand("@PPX");
					addPagePopups(1);
					nCurMenu = btn;
					break;

				case 82:
					/// LocalInputs ///
					sendTPCommand("@PPG-LocalInputs");
					clearInputFdbk();
					setInputFdbk(nCurInput);
					break;

				case 83:
					/// VideoSources ///
					updateSrcMenu();
					sendTPCommand("@PPG-VideoSources");
					break;

				case 85:
					if(CampusSV.bFavChnls) {
						SvUIControls.update430FavChnls(rm);
						sendTPLevel(15, 1);
						sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[5]);
						sendTPCommand("@PPX");
						addPagePopups(1);
						nCurMenu = btn;
					}
					break;

				case 86:
					if(CampusSV.bOnDemand) {
						sendTPLevel(16, 1);
						sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[6]);
						sendTPCommand("@PPX");
						addPagePopups(2);
						nCurMenu = btn;
					}
					break;

				case 87:
					if(CampusSV.bIntercom) {
						sendTPLevel(17, 1);
						if(IsHotZone()) {
							sendTPCommand("PAGE-Intercom_Admin");
						} else {
							sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[7]);
						}
						sendTPCommand("@PPX");
						addPagePopups(2);
						nCurMenu = btn;
					}
					break;

				case 88:
					if(CampusSV.bEnergyMgmt) {
						sendTPLevel(18, 1);
						sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[8]);
						sendTPCommand("@PPX");
						addPagePopups(2);
						nCurMenu = btn;
					}
					break;
				default:
					break;
			}

			// Page changes close popups, so the call status popup is opened again while a call is
			// active or pending.
			if(nCallActive == 1) {
				sendTPCommand("@PPN-CallStatus");
			} else if(nCallActive == 2) {
				sendTPCommand("@PPN-CallStatus");
			} else {
				sendTPCommand("@PPF-CallStatus");
			}
		} else if(myTP > 6000) {
			// CP remotes only record the menu; only the source menu, 83, rebuilds the UI, as page
			// 5.
			nCurMenu = btn;
			/// Update page for branch ///
			switch(btn) {
     		case 83:
					CPIControls.buildUI(rm, 1, 5);
					break;
				default:
					break;
			}
		}
	} /// Process Menu Button ///
	
	public void processProjCtls(int btn) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;

		/// Update general projector controls ///
		int frz_mode = svRM.getFreezeMode();
		int adj_mode = svRM.getAdjustMode();
		int vmute_mode = svRM.getVMuteMode();
		int curInp = svRM.nCurInp;

		// Commands depend on the projector's modes. Freeze mode 2 offers buttons 31 and 32
		// (commands 2 and 3) while mode 1 offers 31 as command 7; adjust mode 1 makes 33 command
		// 8; video mute mode 2 offers 34 and 35 (4 and 5) while mode 1 makes 34 command 9.
		switch(btn) {
			case 30:
				// Button 30 prepares the options popup from the current modes and input.
				SvUIControls.prepareProjOptions(rm, adj_mode, frz_mode, vmute_mode, curInp);
				break;
			case 31:
				if(frz_mode == 2) {
					addClassroomMsg(sIPAddr, 1, 1, 2, 0, 0, true, 1, "");
				} else if(frz_mode == 1) {
					addClassroomMsg(sIPAddr, 1, 1, 7, 0, 0, true, 1, "");
				}
				break;
			case 32:
				if(frz_mode == 2) {
					addClassroomMsg(sIPAddr, 1, 1, 3, 0, 0, true, 1, "");
				}
				break;
			case 33:
				if(adj_mode == 1) {
					addClassroomMsg(sIPAddr, 1, 1, 8, 0, 0, true, 1, "");
				}
				break;
			case 34:
				if(vmute_mode == 2) {
					addClassroomMsg(sIPAddr, 1, 1, 4, 0, 0, true, 1, "");
				} else if(vmute_mode == 1) {
					addClassroomMsg(sIPAddr, 1, 1, 9, 0, 0, true, 1, "");
				}
				break;
			case 35:
				if(vmute_mode == 2) {
					addClassroomMsg(sIPAddr, 1, 1, 5, 0, 0, true, 1, "");
				}
				break;
			// Closes the options popup variant that matches whether the projector has any of the
			// three controls.
			case 39:
				//Close the options popup that matches the available controls
				if(frz_mode != 0 || adj_mode != 0 || vmute_mode != 0) {
					sendTPCommand("@PPF-ProjOptions");
				} else {
					sendTPCommand( "@PPF-ProjOptions_NoCtls");
				}
				break;
			default:
				break;
		}
	}/// Process Projector Controls ///
	
	public void processInputBtn(int btn) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;

		/// Show pages depending on the projector capabilities ///
		int frz_mode = svRM.getFreezeMode();
		int adj_mode = svRM.getAdjustMode();
		int vmute_mode = svRM.getVMuteMode();

		// Input 77 is sent to the room as command 29; inputs 73 to 76 are sent as their own
		// numbers.
		if(btn == 77)
		{
			addClassroomMsg(sIPAddr, 1, 1, 29, 0, 0, true, 1, "");
		} else {
			addClassroomMsg(sIPAddr, 1, 1, btn, 0, 0, true, 1, "");
		}

		clearMenuStates();

		sendTPLevel(12, 1); /// Local source menu bar ///
		nCurMenu = btn;

		clearInputFdbk();
		setInputFdbk(btn);

		// The page arrays are indexed by btn-72, so input 73 uses entry 1 and 77 uses entry 5; a
		// projector with none of the controls gets the page without controls.
		if(adj_mode == 0 && frz_mode == 0 && vmute_mode == 0) {
			/// Select the correct page from localSrcNoCtls Array ///
			sendTPCommand("PAGE-" + SvConstants.localSrcNoCtls[btn - 72]);
		} else {
			/// Select the correct page from localSrcPgNames Array ///
			sendTPCommand("PAGE-" + SvConstants.localSrcPgNames[btn - 72]);
		}

		sendTPCommand("@PPX");
		addPagePopups(1);
	} /// Process Input Btn ///

  //----------------------------------------------------------------------------------
  // Grants access to the room controls after a login
  //----------------------------------------------------------------------------------
  private void processSuccessfulLogin(){
  	// Marks the room logged in before anything else, then tells the master, builds the first page,
  	// pushes the room name and volume to clients, and starts the login timer.
  	bIsLoggedIn = true;

    int rm = getRoomNumber();
    SvRooms svRM = CampusSV.getRoom(rm);
    String sIPAddr = svRM.sIPAddress;

    sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>45<st>1</st></><//>" ).toString ());
    
    /// Number of intercom room pages ///
    maxRmPgs =  (int) (Math.floor (CampusSV.nIntercomRmCnt / c_nRowsPerRmPage) + 1);
  
    // maxRmPgs now holds the integer page count plus one, for example 20 rooms at 8 per page gives
    // 2 + 1 = 3 pages.
    prepareUI ( 1, 1 );
    // The room name goes only to remote clients, as the panel part is empty.
    sendTPCommand("", "^TXT-12,0," + svRM.getName ());
    
    int btn = svRM.getBtn ();
    
    // Force a volume update for the clients ///
    CampusSV.clientMgrPassThru ( btn, new StringBuffer ( "^LVL-1," ).append ( svRM.nCurVol ).toString () );
    
    //start the login timeout
    if (loginTimeout[0] != 0) {
      System.out.println(new StringBuffer("Start timer. Timeout is: ").append(loginTimeout[0]).toString());
      // A new timer is built for each login with the single timeout value.
      loginTimer = new Timeline(timerListener, loginTimeout, false, -1);
      loginTimer.start();
    }
  }
	
	public void doLogin() {
		boolean userFound = false;
		bIsLoggedIn = false;

		// An empty user name never matches; a known user must give the stored password exactly.
		if(newUser.length() > 0 && CampusSV.checkUser(newUser)) {
			/// username is found - compare the stored password ///
			debug(new StringBuffer("Check login for User: ").append(newUser).toString());
			if(CampusSV.getUserPwd(newUser).equals(newPwd)) {
				userFound = true;
			}
		}

		// bIsLoggedIn was already cleared above, so a failed attempt also ends any earlier login.
		if(userFound) {
			processSuccessfulLogin();
		} else {
			debug(" Display Error. Wrong user/password pair.");
			sendTPCommand( "^TXT-3,0,Login Error");
			sendTPCommand("^TXT-4,0,The username/password entered is incorrect.  Please try again.");
			sendTPCommand("@PPN-ErrorPopup");
		}
		// The password field on the panel is blanked whether or not the login succeeded.
		sendTPCommand("^TXT-2,0, ");

	} /// Do Teacher Client Login ///
	
	public void prepareUI(int pg, int mode) {
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);

	  /// Update general projector controls ///
	  int frz_mode = svRM.getFreezeMode();
	  int adj_mode = svRM.getAdjustMode();
	  int vmute_mode = svRM.getVMuteMode();
	  int curInp = svRM.nCurInp;

		// Touch panels only: mode 1 is the login start and mode 2 the intercom page; pg chooses
		// the top bar. CP remotes rebuild their UI whatever pg and mode are.
		if(myTP > 11000) {
		// Combinable rooms open the combine page first; button 160 on that page later opens the
		// source or room controls page.
		if(mode == 1) {
          if(is2WayCombinable)
          {
            /// Open the room combine selection page for initial login ///
            sendTPCommand("PAGE-RoomCombine2Way");
          }
          else if(is3WayCombinable)
          { 
            sendTPCommand("PAGE-RoomCombine3Way");
          }
          else
          {
            /// Set projector options correctly
            SvUIControls.configureProjOptions(rm, adj_mode, frz_mode, vmute_mode, curInp);          

            // If the room still owns a source, its page opens again with the source name and
            // control options.
            if(mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount) 
            {
              /// This room is controlling a source.  Open its page ///
              int src = mySrc - 1;
                
              	if(CampusSV.getSource(src).nCtl == 99 || CampusSV.getSource(src).nCtl == 6)
              	{
                	sendTPCommand("PAGE-AuxSource_NoCtl");
              	}
              	else
              	{
                	sendTPCommand("PAGE-VideoSourceControls");
              	}
                        
              	sendTPCommand("@PPX");

              	clearMenuStates();
              	sendTPLevel(11, 0); /// Rm Ctls Nav bar ///
              	sendTPLevel(13, 1);
              	sendTPLevel(17, 0); /// Non Active Intercom bar ///
              	nCurMenu = 83;

              	clearInputFdbk();
              	setInputFdbk(76);

            	if(this.getPanelStyle()) {
              		sendTPCommand("^TXT-11,0,"+CampusSV.getSource(src).sName);
            	} else {
            		sendTPCommand("^TXT-11,0,"+ CampusSV.getSource(src).sName.toUpperCase());
            	}
              	/// Aux sources need no control page update ///
              	if(CampusSV.getSource(src).nCtl != 99 && CampusSV.getSource(src).nCtl != 6) 
              	{
                	SvUIControls.update430TP(rm, srcOption);
              	}		
            	addPagePopups(pg);
        	} else {
              /// No source is controlled.  Open the room controls page ///
              debug("Open RoomCtls Page.");
              // With no owned source, the room controls page opens.
              sendTPCommand("PAGE-" + SvConstants.CtlPgNames[1]);
              sendTPCommand("@PPX");

              clearMenuStates();
              sendTPLevel(11, 1); /// Rm Ctls Nav bar ///
              sendTPLevel(13, 0); /// Input Nav bar ///
              sendTPLevel(17, 0); /// Non Active Intercom bar ///
              
              nCurMenu = 81;
              addPagePopups(pg);
            }    

          } /// End !is2WayCombinable ///

		} else if(mode == 2) {

			// wake up interface
			sendTPCommand("WAKE");

			/// Set projector options correctly
			SvUIControls.configureProjOptions(rm, adj_mode, frz_mode, vmute_mode, curInp);

			/// Open the intercom page ///
			if(this.IsHotZone()) {
				// Hot zone rooms get the intercom admin page, other rooms the normal intercom
				// page.
				sendTPCommand("PAGE-Intercom_Admin");
			} else {
				sendTPCommand( "PAGE-" + SvConstants.CtlPgNames[7]);
			}

			sendTPCommand("@PPX");

			clearMenuStates();
			sendTPLevel(11, 0); /// Rm Ctls Nav bar ///
			sendTPLevel(13, 0);
			sendTPLevel(17, 1); /// Active Intercom bar ///
			nCurMenu = 87;

			addPagePopups(pg);
		}

		}
		// CP devices rebuild their UI
		else if(myTP > 6000) {
			CPIControls.createUI(rm, 1, 1);
		}

	} /// Prepare UI ///
	
  //----------------------------------------------------------------------------------
  // Process messages not sourced at the touch panel or client classes
  //----------------------------------------------------------------------------------
	public void processLocalCmd (String key, String value) {
		int rm = getRoomNumber();
  		String sIPAddr = CampusSV.getRoom(rm).sIPAddress;

  	System.out.println(new StringBuffer(String.valueOf(CampusSV.getRoom(rm).getName())).append(" - Process Local Cmd: ").append(key).append(" data: ").append(value).toString());
		// Keys are matched without regard to case. Most events update the panel and then queue a
		// matching message for device 6 in the room, with a button number for each event.
		if(key.equalsIgnoreCase("IncomingCall")) {
			debug(new StringBuffer(" Incoming Call from ").append(value).toString());

			// Only touch panels are woken and shown the call. A logged-out panel gets an outside
			// intercom page, and a logged-in one gets the full intercom page through prepareUI.
			if(myTP > 11000) {
				sendTPCommand("WAKE");

			/** calls should bring up the outside intercom page if we are not logged in */
			if(!bIsLoggedIn) {

				if(this.IsHotZone()) {
					sendTPCommand("PAGE-Intercom_Admin_Outside");
				} else {
					sendTPCommand("PAGE-Intercom_Outside");
				}
			} else {
				prepareUI ( 2, 2 );
			}

			if(getPanelStyle()) {
				sendTPCommand("^TXT-441,0," + value);
			} else {
				sendTPCommand("^TXT-441,0,A call is incoming from " + value + ".  Press the ANSWER button to accept call.");
			}
				sendTPCommand("@PPN-CallStatus");
				sendTPChannel(406, false);
				sendTPCommand( "^TXT-410,0,"+value);
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 4, 0, 0, false, 1, value);

		} else if(key.equalsIgnoreCase("ClearIncomingCall")) {
			// Clears only the confirm mode; the panel is left as it is.
			v_nConfirmMode = 0; /// Clear Confirm Mode ///

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 15, 0, 0, false, 1, "");
		} else if(key.equalsIgnoreCase("IgnoreCallSent")) {
			if(myTP > 11000) {
				sendTPCommand( "^TXT-410,0, ");
				sendTPCommand("@PPF-CallStatus");
				sendTPChannel(400, false);
				sendTPCommand("@PPF-ConfirmPopup");
				sendTPCommand( "^TXT-3,0,Destination Unavailable");
				sendTPCommand("^TXT-4,0,The other party has chosen to ignore the call.  Please try again later.");
				sendTPCommand("@PPN-ErrorPopup");
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 17, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("CallTimerExpired")) {
			/* Ask the user through the panel if the call continues */
			v_nConfirmMode = 1;

			// Mode 1 makes the Yes and No buttons (18 and 19) answer this question.
			if(myTP > 11000) {
				sendTPCommand( "^TXT-16,0,Time Exceeded");
				sendTPCommand( "^TXT-17,0,Your call has exceeded the allotted call time.  Are you still talking to the other party?");
				sendTPCommand( "^TXT-18,0,Yes");
				sendTPCommand( "^TXT-19,0,No");
				sendTPCommand("@PPN-ConfirmPopup");
			}
			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 18, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("ClearCallTimer")) {
			v_nConfirmMode = 0; /// Clear Confirm Mode ///
			if(myTP > 11000) {
				sendTPCommand("@PPF-ConfirmPopup");
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 19, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("HangupCall")) {
			// The call state is set to none, and the next poll is skipped so stale call status
			// does not show again.
			nCallActive = 0;
			if(myTP > 11000) {
				sendTPCommand("@PPF-ConfirmPopup");
				sendTPCommand( "^TXT-410,0, ");
				sendTPChannel(400, false);
				sendTPCommand("@PPF-CallStatus");

				if(getPanelStyle()) {
					sendTPCommand("^TXT-401,0," + "PUSH|TO|TALK");
				}

				// A logged-out touch panel goes back to the splash page after the call.
				if(!bIsLoggedIn) {
					sendTPCommand("@PPX");
					sendTPCommand("PAGE-Splash");
				}
			} else if(myTP <= 6000 && myTP > 0) {
        myPanel.sendString("SL02=1");
        myPanel.sendString("SL20=1");
			}

			bSkipPolling = true;

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 93, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("CallAnswered")) {
			// Call feedback appears only when intercom is enabled; the room is told in any case.
			if(CampusSV.bIntercom) {
				if(myTP > 11000) {
          sendTPCommand("^BCT-400,2,VeryLightGreen");
					sendTPChannel(400, true);
					if(getPanelStyle()) {
						sendTPCommand("^TXT-401,0,"+"PUSH|TO|TALK");
					} else {
						sendTPCommand("^TXT-401,2,Call Active");
					}
					sendTPCommand("@PPN-CallStatus");
					sendTPChannel(406, true);
				}
				else if(myTP <= 6000 && myTP > 0) {
					myPanel.sendString("SL02=2");
					myPanel.sendString("SL20=2");
				}
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 15, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("SetCallActive")) {
			// Sets the active call display without telling the room logic; channel 406 is set even
			// when no user is logged in.
			if(CampusSV.bIntercom) {
				if(myTP > 11000) {
					if(bIsLoggedIn) {
						sendTPCommand("^BCT-400,2,VeryLightGreen");
						sendTPChannel(400, true);

						if(getPanelStyle()) {
							sendTPCommand("^TXT-401,0," + "PUSH|TO|TALK");
						} else {
							sendTPCommand("^TXT-401,2,Call Active");
						}
						sendTPCommand("@PPN-CallStatus");
					}
					sendTPChannel(406, true);
				}
				else if(myTP <=6000 && myTP > 0) {
					myPanel.sendString("SL02=2");
					myPanel.sendString("SL20=2");
				}
			}
		} else if(key.equalsIgnoreCase("ShowIntercomPage")) {
			this.addClassroomMsg(sIPAddr, 1, 6, 16, 0, 0, false, 1, "");

			// Touch panels and CP remotes get the caller text, and the next poll is skipped so the
			// page is not overwritten.
			if(myTP > 6000) {
				sendTPCommand( "^TXT-410,0," + value);
			}

			if(CampusSV.bIntercom) {
				if(myTP > 11000) {
					if(bIsLoggedIn) {
						prepareUI ( 2, 2 );
						sendTPCommand("^BCT-400,2,VeryLightGreen");
						sendTPChannel(400, true);
					} else {
						sendTPCommand("WAKE");

						if(this.IsHotZone()) {
							sendTPCommand("PAGE-Intercom_Admin_Outside");
						} else {
							sendTPCommand("PAGE-Intercom_Outside");
						}
					}

					sendTPCommand("@PPN-CallStatus");
					if(getPanelStyle()) {
						sendTPCommand("^TXT-401,0,"+"PUSH|TO|TALK");
					} else {
						sendTPCommand("^TXT-401,2,Call Active");
					}
					sendTPChannel(406, true);

				} else if(myTP > 6000) {
					prepareUI ( 2, 2 );
				} else if(myTP > 0) {
					myPanel.sendString("SL02=2");
					myPanel.sendString("SL20=2");
				}
			}
			bSkipPolling = true;

		} else if(key.equalsIgnoreCase("CallPending")) {
			// Logged-out touch panels are left alone, while keypads always show the pending state.
			if(myTP > 11000) {
				if(bIsLoggedIn) /// Do not perturb remote if not logged in ///
				{
					sendTPCommand( "^TXT-410,0,"+value);
					sendTPCommand("@PPN-CallStatus");
					sendTPChannel(406, false);
					sendTPCommand("^BCT-400,2,VeryLightYellow");
					sendTPChannel(400, true);
					if(getPanelStyle()) {
						sendTPCommand("^TXT-401,0,"+"PUSH|TO|TALK");
					} else {
						sendTPCommand("^TXT-401,2,Call Pending");
					}
				}
			}
			else if(myTP <=6000 && myTP > 0) {
				myPanel.sendString("SL02=3");
				myPanel.sendString("SL20=3");
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 6, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("OutboundPending") || key.equalsIgnoreCase("InboundPending"))
		{
			/// Nothing to do for pending notifications ///
		} else if(key.equalsIgnoreCase("DestDNDActive")) {
			if(myTP > 11000) {
				if(this.IsHotZone()) {
					sendTPCommand( "^TXT-3,0,Destination Error");
					sendTPCommand("^TXT-4,0,The selected destination has Do Not Disturb active.  Use Override to initiate the call.");
					sendTPCommand("@PPN-ErrorPopup");
				} else {
					sendTPCommand( "^TXT-3,0,Destination Error");
					sendTPCommand("^TXT-4,0,The selected destination has Do Not Disturb active.  Please try again later.");
					sendTPCommand("@PPN-ErrorPopup");
					sendTPCommand( "^TXT-410,0, ");
				}
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 7, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("CallUnavailable")) {
			if(myTP > 11000) {
				sendTPCommand( "^TXT-3,0,Destination Error");
				sendTPCommand("^TXT-4,0,The selected destination is currently in another call.  Please try again later.");
				sendTPCommand("@PPN-ErrorPopup");
				sendTPCommand( "^TXT-410,0, ");
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 8, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("SetHandsFree")) {
			bHandsFree = true;
			if(myTP > 11000) {
				sendTPChannel(405, true);
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 11, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("ClearHandsFree")) {
			bHandsFree = false;
			if(myTP > 11000) {
				sendTPChannel(405, false);
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 12, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("SetDNDActive")) {
			bDND = true;
			if(myTP > 11000) {
				sendTPChannel(403, true);
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 13, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("ClearDNDActive")) {
			bDND = false;
			if(myTP > 11000) {
				sendTPChannel(403, false);
			}

			/// And inform the room logic of the event ///
			this.addClassroomMsg(sIPAddr, 1, 6, 14, 0, 0, false, 1, "");

		} else if(key.equalsIgnoreCase("ReleaseSource")) {
			/* Find the source with the given button */
			int srcBtn = Integer.parseInt(value);
			// 999 marks a source button that was not found; when mySrc is 0 the test compares with
			// -1, so nothing is released. A value that is not a number makes parseInt throw.
			int srcPtr = 999;
			for(int i = 0; i < CampusSV.v_nTotalSrcCount; i++) {
				if(CampusSV.getSource(i).nBtn == srcBtn) {
					srcPtr = i;
					break;
				}
			}

			/* Release it when this room controls it */
			if(srcPtr == mySrc - 1) {
				// Releases only when the named source is the one this room owns.
				releaseCtl();
			}
		} else if(key.equalsIgnoreCase("ResetTCPSocket")) {
			/* Cleanup the room sockets on request */
			SvRooms svRM = CampusSV.getRoom(rm);
			svRM.cleanupSockets();
		}

	} /// End Process Local Messages ///
	
  //----------------------------------------------------------------------------------
  // Process Room Buttons
  //----------------------------------------------------------------------------------
	public void processRoomBtn(int btn) {
		// The checks run in order, so specific buttons such as 24, 30 to 40 and 73 to 77 are
		// handled before the general 6 to 80 range.
		System.out.println(new StringBuffer("Got rm btn - ").append(btn).toString());

		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;

		debug(new StringBuffer("Process btn - ").append(btn).toString());

		// Reset the login timer at all times except for the logout case
		if(loginTimer != null) {
			// Any room button counts as activity and restarts the login timer, except logout,
			// which stops it.
			if(btn != 5) {
				loginTimer.restart();
			} else {
				loginTimer.kill();
			}
		}

		// 1 tries the entered user and password, 2 cancels the login popup, and 3 starts a login
		// by clearing the password and refreshing the panel.
		if(btn == 1) {
			this.doLogin();
		} else if(btn == 2) {
			newPwd = "";
			sendTPCommand("^TXT-2,0, ");
			sendTPCommand("@PPF-Login");

			bLoginActive = false;
		} else if(btn == 3) {
			bIsLoggedIn = false;
			newPwd = ""; /// Force a pwd re-entry ///
			updateTeacherPanel();
			updateTeacherPanelSrcs();
			sendTPCommand( "^TXT-1,0,"+newUser);

			// With client login turned off, button 3 logs in at once.
			if(CampusSV.v_bEnableClientLogin) {
				sendTPCommand("@PPN-UserLogin");
			} else {
				this.processSuccessfulLogin();
			}
		} else if(btn == 4) /// Volume level pressed ///
		{
			bVolPressed = true;
		} else if(btn == 5) /// Logout ///
		{
			newPwd = ""; /// Force a pwd re-entry ///
			bIsLoggedIn = false;
			sendTPCommand("@PPX");
			sendTPCommand("PAGE-Splash");
		} else if(btn == 6) {
			sendTPCommand("@PPN-TopBar_2");
		} else if(btn == 7) {
			sendTPCommand("@PPN-TopBar_1");
		} else if(btn == 8) {
			sendTPCommand("@PPN-_keyboard"); /// Keyboard ///
		} else if(btn == 9) {
			sendTPCommand("@PPN-_keypadPrivate"); /// Keypad ///
		} else if(btn == 98) {
			// Button 98 logs in without checking the user.
			this.processSuccessfulLogin();
		} else if(btn == 18) /// Yes ///
		{
			// The Yes answer depends on the confirm mode; mode 1 also closes the popup. Button 19
			// handles No the same way with its own messages.
			switch(v_nConfirmMode) {
				case 1:
					/// Call timer expired and the call is still active ///
					sendTPCommand("@PPF-ConfirmPopup");
					sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>46<st>1</st></><//>" ).toString ());
					break;
				case 2:
					sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>42<st>1</st></><//>" ).toString ());
					break;
				default:
					break;
			}
		} else if(btn == 19) /// No ///
		{
			switch(v_nConfirmMode) {
				case 1:
					sendTPCommand("@PPF-ConfirmPopup");
					sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>47<st>1</st></><//>" ).toString ());
					break;
				case 2:
					sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>43<st>1</st></><//>" ).toString ());
					break;
				default:
					break;
			}

		} else if(btn == 22 || btn == 23 || btn == 99) {
			this.processChnlChange(btn);

			// MUTE TOGGLE
		} else if(btn == 24) {
			// Toggles mute from the stored volume: a level above 0 sends command 21 and keeps it
			// in nLastVol; 0 sends command 20 and restores nLastVol. For example, 22 mutes to 0
			// and a second press restores 22.
			svRM.myCurBtn = btn;
			System.out.println(new StringBuffer("Cur Vol is: ").append(svRM.nCurVol).toString());
			if(svRM.nCurVol > 0) {
        this.addClassroomMsg(sIPAddr, 1, 1, 21, 0, 0, true, 1, "");

				/// Keep track of the current volume level before muting ///
				svRM.nLastVol = svRM.nCurVol;
				svRM.nCurVol = 0;
				svRM.bMuteState = true;

				updateVolFeedback(svRM.nProjPwr, svRM.nCurVol);

			} else {
				this.addClassroomMsg(sIPAddr, 1, 1, ( 20), 0, 0, true, 1, "");
				// Restore the previous volume ///
				svRM.nCurVol = svRM.nLastVol;
				svRM.bMuteState = false;

				updateVolFeedback(svRM.nProjPwr, svRM.nCurVol);
			}

			/// Disable volume for x seconds or new message ///
			svRM.disableVolChange();

		} else if(btn >= 30 && btn <= 40) {
			processProjCtls(btn);

			// RECEIVED ONE OF THE INPUT BUTTONS ///
		} else if(btn >= 73 && btn <= 77) {
			processInputBtn(btn);

		} else if(btn >= 6 && btn <= 80) {
      // Other buttons from 6 to 80 go to the room as they are. Volume buttons 25 and 26 also end a
      // mute, so the stored volume comes back.
      svRM.myCurBtn = btn;
			this.addClassroomMsg(sIPAddr, 1, 1, btn, 0, 0, true, 1, "");
			if(btn == 25 || btn == 26) {
				System.out.println(new StringBuffer("Last Vol was: ").append(svRM.nLastVol).append(" Cur Mute is: ").append(svRM.bMuteState).toString());
				if(svRM.bMuteState) {
					svRM.nCurVol = svRM.nLastVol;
					svRM.bMuteState = false;
					updateVolFeedback(svRM.nProjPwr, svRM.nCurVol);
				}
			}
		} else if(btn >= 90 && btn <= 98) {
			// Buttons 90 to 98 are passed to the room as they are; 98 was handled above.
			this.addClassroomMsg(sIPAddr, 1, 1, btn, 0, 0, true, 1, "");

			// MENU BUTTONS
		} else if(btn >= 81 && btn <= 89) {
			processMenuBtn(btn);
		} else if(btn == 133) {
			this.setViewOnlySource(nLastSrcBtn);
		} else if(btn == 134) {
			/// No action ///
		} else if(btn == 135) {
			/// More ///
			if(myTP > 11000) {
				// On touch panels More only closes the source popup.
				sendTPCommand("@PPF-VideoSources");
			} else if(myTP > 6000) {
				/// CP remotes page through the sources 9 at a time ///
				if(CampusSV.v_nTotalSrcCount > 9) {
					// CP remotes page by 9 and wrap to the start, for example with 20 sources 0 →
					// 9 → 18 → 0, since 27 is not below 20.
					if(nFirstMenuSrc + 9 < CampusSV.v_nTotalSrcCount) {
						nFirstMenuSrc += 9;
					} else {
						nFirstMenuSrc = 0;
					}
				}
				CPIControls.buildUI(rm, 1, 5);
			}
		} else if(btn == 100) {
			/// Release Control ///
			if(mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount) {
				this.releaseCtl();
			}
		} else if(btn >= 101 && btn <= 106) {
			/// With more than 6 sources, button 101 pages through the list ///
			if(CampusSV.v_nTotalSrcCount > 6) {
				// Button 101 pages by 5 and wraps, for example with 8 sources 0 → 5 → 0. Slots 102
				// to 106 are passed as btn-1, so processSrcSelect's 101 offset still lines up.
				if(btn == 101) {
					if(nFirstMenuSrc + 5 < CampusSV.v_nTotalSrcCount) {
						nFirstMenuSrc += 5;
					} else {
						nFirstMenuSrc = 0;
					}
					updateSrcMenu();
				} else {
					processSrcSelect(btn - 1);
				}
			} else {
				// With 6 sources or fewer, buttons 101 to 106 map straight onto sources.
				processSrcSelect(btn);
			}

			// COMBINE OPTIONS
		} else if(btn >= 151 && btn <= 190) {
			// Buttons 151 to 190 are combine actions and are passed on to partner rooms.
			processRoomCombine(rm, btn, true);

			/// Source Controls ///
		} else if(btn >= 191 && btn <= 200) {
			// Button 191 switches the option, and every button from 191 to 200 refreshes the
			// control page with it.
			if(btn == 191) {
				if(srcOption == 0 || srcOption == 1) {
					srcOption = 2;
				} else {
					srcOption = 1;
				}
			}
			SvUIControls.update430TP(rm, srcOption);
		} else if(btn >= 201 && btn <= 299) {
			/// Send source transport controls for the selected source ///
			if(mySrc > 0 && mySrc <= CampusSV.v_nTotalSrcCount) {
				// Transport buttons act only when this room owns a source.
				int srcPtr = mySrc - 1;
				CampusSV.sendSourceTransport(srcPtr, btn);
			}

		} else if(btn >= 301 && btn <= 399) {
			/// No action ///
		} else if(btn >= 401 && btn <= 450) {
			// Intercom buttons go to the master as device 5 events with button btn-400 unless
			// handled below.
			if(btn == 442) {
				sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>42<st>1</st></><//>" ).toString ());
			} else if(btn == 443) {
				sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>43<st>1</st></><//>" ).toString ());
			} else if(btn == 401) {
				// Button 401 sends state 2 on push; its release in handleButtonEvent sends state
				// 3.
				sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>" ).append ( btn - 400 ).append ( "<st>2</st></><//>" ).toString ());
			} else if(btn == 406) {
				if(bIsLoggedIn) {
					processMenuBtn(87);
				}
			} else if(btn == 407) {
				sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>82<st>2</st></><//>" ).toString ());
			} else if(btn == 410) {
				// The room list opens only when no call is active or pending; otherwise an error
				// popup appears.
				if(nCallActive == 0) /// Only if not processing an active call ///
				{
					if(this.IsHotZone()) {
						sendTPCommand("@PPN-RoomList");
					} else {
						sendTPCommand("@PPN-IntercomLocations");
					}
				} else {
					sendTPCommand( "^TXT-3,0,Call Error");
					sendTPCommand("^TXT-4,0,You are already in an active call.  Please hang-up that call first.");
					sendTPCommand("@PPN-ErrorPopup");
				}
			} else if(411 <= btn && btn <= 414) // Quick call buttons for the hotzones
			{
				if(nCallActive == 0) /// Only if not processing an active call ///
				{
					// Quick call 411 is the first hot zone in hzMap, 412 the second, and so on.
					int hzPtr = btn - 411; /// zero based ptr to hotzone array ///
					HotZones hz = (HotZones) CampusSV.hzMap.getObject(new Integer(hzPtr));
					// The master gets the hot zone's button plus 100 as the event button.
					sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>" ).append ( hz.getBtn() + 100 ).append ( "<st>1</st></><//>" ).toString ());
				}
			} else if(431 <= btn && btn <= 438) {
				if(nCallActive == 0) /// Only if not processing an active call ///
				{
					// Maps the row to the room list through the page, for example button 433 on
					// page 2 is entry 2 + 8 = 10.
					int iPtr = btn - 431 + (iRmPg - 1) * c_nRowsPerRmPage;
					IntercomRoom iRm = CampusSV.getIntercomRoom(iPtr);
					// A room cannot call itself.
					if(svRM.nBtn != iRm.getBtn()) {
						sendTPCommand( "^TXT-410,0,"+iRm.getName());
						sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>" ).append ( iRm.getBtn() + 100 ).append ( "<st>1</st></><//>" ).toString ());
					} else {
						sendTPCommand( "^TXT-3,0,Destination Error");
						sendTPCommand("^TXT-4,0,You cannot select your own destination.  Please select another destination.");
						sendTPCommand("@PPN-ErrorPopup");
					}
				} else {
					sendTPCommand( "^TXT-3,0,Call Error");
					sendTPCommand("^TXT-4,0,You are already in an active call.  Please hang-up that call first.");
					sendTPCommand("@PPN-ErrorPopup");
				}
			} else if(btn == 421) {
				/// Previous page of intercom rooms ///
				if(iRmPg > 1) {
					// Previous and next wrap between page 1 and maxRmPgs.
					iRmPg--;
				} else {
					iRmPg = maxRmPgs;
				}
				/// Update the display ///
				this.getIntercomRooms(iRmPg);

			} else if(btn == 422) {
				/// Next page of intercom rooms ///
				if(iRmPg < maxRmPgs) {
					iRmPg++;
				} else {
					iRmPg = 1;
				}
				/// Update the display ///
				this.getIntercomRooms(iRmPg);
			} else {
				// Other intercom buttons send btn-400 with state 1, for example 405 sends 5.
				sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>" ).append ( btn - 400 ).append ( "<st>1</st></><//>" ).toString ());
			}

		} else if(btn >= 451 && btn <= 500) {
			// Buttons 451 to 500 go to the master as device 12 events with button btn-450.
			sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>12<bc>" ).append ( btn - 450 ).append ( "<st>01</st></><//>" ).toString ());

		} else if(btn > 500) {
			/// Fav Channels ///
			if(btn == 511) /// Prev ///
			{
				if(myTP > 11000) {
					// Touch panels show 10 favourites per page.
					if(nFavChnlPg > 1) {
						nFavChnlPg--;
						SvUIControls.update430FavChnls(rm);
					} else {
						// Wrapping back from page 1 goes to the last page, for example 25 channels
						// gives (24 / 10) + 1 = 3.
						nFavChnlPg = ((CampusSV.nChannelCnt - 1) / 10) + 1;
						SvUIControls.update430FavChnls(rm);
					}
				} else if(myTP > 6000) /// cp ///
				{
					if(nFavChnlPg > 1) {
						nFavChnlPg--;
					} else {
						// CP remotes use their own page size, c_nCPIFavsPerPg.
						nFavChnlPg = ((CampusSV.nChannelCnt - 1) / CampusSV.c_nCPIFavsPerPg) + 1;
					}
					// The CP page being shown decides whether page 22 or 21 is rebuilt.
					if(nCurPg == 21) /// Set Fav Page ///
					{
						CPIControls.buildUI(rm, 1, 22);
					} else {
						CPIControls.buildUI(rm, 1, 21);
					}
				}
			} else if(btn == 512) /// Next ///
			{
				if(myTP > 11000) {
					if(nFavChnlPg < ((CampusSV.nChannelCnt - 1) / 10) + 1) {
						nFavChnlPg++;
						SvUIControls.update430FavChnls(rm);
					} else {
						nFavChnlPg = 1;
						SvUIControls.update430FavChnls(rm);
					}
				} else if(myTP > 6000) {
					if(nFavChnlPg < ((CampusSV.nChannelCnt - 1) / CampusSV.c_nCPIFavsPerPg) + 1) {
						nFavChnlPg++;
					} else {
						nFavChnlPg = 1;
					}

					if(nCurPg == 21) /// Set Fav Page ///
					{
						CPIControls.buildUI(rm, 1, 22);
					} else {
						CPIControls.buildUI(rm, 1, 21);
					}
				}
			} else {
				// Favourite buttons hold the slot in btn-500; on touch panels the channel is the
				// slot plus 10 per earlier page, for example 503 on page 2 is channel 13.
				int chBtn = btn - 500;
				int ch = 0;

				/// Convert the page button to the channel number ///
				if(myTP > 11000) {
					ch = chBtn + ((nFavChnlPg - 1) * 10);
				} else if(myTP > 6000) {
					// On CP remotes page 1 shows the last block of channels, for example with 25
					// channels and 6 per page, slot 1 is 1 + 24 = 25; later pages start from
					// channel 1.
					if(nFavChnlPg == 1) {
						ch = chBtn + (((CampusSV.nChannelCnt - 1) / CampusSV.c_nCPIFavsPerPg) * CampusSV.c_nCPIFavsPerPg);
					} else {
						ch = chBtn + ((nFavChnlPg - 2) * CampusSV.c_nCPIFavsPerPg);
					}
				}

				// Adding 100 sends the channel through the display 0 channel path.
				processChnlChange(ch + 100);
				clearInputFdbk();
				setInputFdbk(76);
			}
		}
	} /// process button events ///
					
	public int remapCPIBtn(int rm, int btn) {
		// Moves CP buttons into the room button ranges for the current menu: on the source page
		// 160 becomes 260, a transport button; on intercom or energy pages 110 becomes 410; on
		// favourites 103 becomes 503. Other buttons keep their number.
		int mappedBtn = btn;

		/// Remap the CPI button id to a unique button index ///
		debug(new StringBuffer(" Remap CPI Btn. Pressed btn = ").append(btn).append(" Current Menu is: ").append(nCurMenu).toString());
		switch(nCurMenu) {
			case 83: /// Source Page ///
				if(btn >= 156 && btn <= 200) {
					mappedBtn = btn + 100;
				}
				break;
			case 88: /// Energy Mgmt ///
				if(btn > 100) {
					mappedBtn = btn + 300;
				}
				break;
			case 87: /// Intercom Page ///
				if(btn > 100) {
					mappedBtn = btn + 300;
				}
				break;
			case 86: /// On Demand ///
				break;
			case 85: /// FavChnls ///
				if(btn > 100) {
					mappedBtn = btn + 400;
				}
				break;
			default:
				break;

		}

		return mappedBtn;
	} /// Remap Button Id ///
	
  //----------------------------------------------------------------------------------
  // Remap the keypad buttons to the normalized room buttons.
  //----------------------------------------------------------------------------------
  public int remapKeypadBtn(int rm, int btn){
      // Fixed table from keypad keys to room buttons; keys not listed keep their number. Keys 3 to
      // 7 depend on the keypad page, for example key 4 is 22 (next channel) on page 1 and 34 on
      // page 2.
      SvRooms svRM = CampusSV.getRoom(rm);
      int mappedBtn = btn;
      debug(new StringBuffer (" Remap Keypad Btn. Pressed btn = ").append(btn).append(" Room Config is: ").append(svRM.nCfg).toString());
      switch(btn){
        case 1:
          mappedBtn = 14;
          break;
        case 18:
          mappedBtn = 22;
          break;
        case 19:
          mappedBtn = 23;
          break;
        /// Front buttons map to the local source buttons ///
        case 21:
          mappedBtn = 73;
          break;
        case 22:
          mappedBtn = 74;
          break;
        case 23:
          mappedBtn = 75;
          break;
        case 24:
          mappedBtn = 76;
          break;
        case 25:
          mappedBtn = 25;
          break;
        case 26:
          mappedBtn = 24;
          break;
        case 27:
          mappedBtn = 26;
          break;
        case 2:
          mappedBtn = 401;
          break;
        case 17:
          mappedBtn = 14;
          break;
        case 20:
          mappedBtn = 401;
          break;
        case 31:
          mappedBtn = 202;
          break;
        case 32:
          mappedBtn = 201;
          break;
        case 33:
          mappedBtn = 11;
          break;
        case 34:
          mappedBtn = 10;
          break;
        case 29:
          mappedBtn = 204;
          break;
        case 30:
          mappedBtn = 205;
          break;
        case 28:
          mappedBtn = 203;
          break;
        // Key 8 becomes button 70, whose hold time handleButtonEvent measures.
        case 8: // Ctrls ///
          mappedBtn = 70;
          break;
        /// Buttons 3 to 7 depend on the current keypad page ///
        case 3:
          if(v_nKypdCurPage == 1){
            mappedBtn = 25;
          }else{
            mappedBtn = 31;
          }
          break;
        case 5:
          if(v_nKypdCurPage == 1){
            mappedBtn = 26;
          }else{
            mappedBtn = 32;
          }
          break;
        case 4:
          if(v_nKypdCurPage == 1){
            mappedBtn = 22;
          }else{
            mappedBtn = 34;
          }
          break;
        case 7:
          if(v_nKypdCurPage == 1){
              mappedBtn = 24;
          }else{
              mappedBtn = 33;
          }
          break;
        case 6:
          if(v_nKypdCurPage == 1){
            mappedBtn = 23;
          }else{
            mappedBtn = 35;
          }
          break;
      }
      debug(new StringBuffer(" Remap Keypad Btn. Mapped btn = ").append( mappedBtn ).toString());
      return mappedBtn;
  }
	
  //----------------------------------------------------------------------------------
  // Button events from the room touch panel, CP remote or keypad.  Holding button 70
  // for more than 3 seconds toggles the keypad page.
  //----------------------------------------------------------------------------------
	public void handleButtonEvent(Event evt) {
		// Event type 1 is a push and 2 a release. Push remaps the button for CP remotes and
		// keypads and acts at once; release handles volume, the hold of button 70 and the 401
		// release.
		int btn = 0;

		int rm = getRoomNumber();
		int tpBtn = evt.idx;
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;

		switch(evt.type) {
			case 1: /// Push ///
				// A second push of the same button before its release is dropped.
				if(nLastBtn == tpBtn) {
					/// Drop this event.  redundant event received ///
				} else {
					nLastBtn = tpBtn;
					debug(new StringBuffer("Handle Button Press from: ").append(svRM.name).append(" Btn is: ").append(tpBtn).toString());
					if(myTP > 11000) {
						btn = tpBtn;
					} else if(myTP > 6000) {
						// A mapped button of 0 stops the event.
						btn = remapCPIBtn(rm, tpBtn);
						if(btn == 0) {
							return;
						}

					} else if(myTP > 0) {
						btn = remapKeypadBtn(rm, tpBtn);
						if(btn == 0) {
							return;
						}
					}

					if(myTP > 0) {
						// Button 70 acts on release, so a push only records the time.
						if(btn == 70) /// Start timing the hold ///
						{
							v_lholdTimer = System.currentTimeMillis();
						} else if(btn >= 301 && btn <= 399) {
							// Buttons 301 to 399 go to vision2 with the original event, not to
							// processRoomBtn.
							CampusSV.vision2.handleClassroomTPEvent(rm, evt);
						} else {
							processRoomBtn(btn);
						}
					}
				}
				break;

			case 2: /// Release ///
				// The repeat guard is cleared so the next push of any button counts.
				nLastBtn = 0;
				debug(new StringBuffer("Handle Button Release from: ").append(svRM.name).append(" Btn is: ").append(tpBtn).toString());

				// Devices numbered below 255 map releases through the keypad table; others use the
				// raw button.
				if(myTP < 255) {
					btn = remapKeypadBtn(rm, tpBtn);
					if(btn == 0) {
						return;
					}
				} else {
					btn = tpBtn;
				}

				if(btn == 1) {
					/// No action ///
				} else if(btn == 4) {
					int tpLvl = 1;
					// The slider value comes from the last level event, so handleLevelEvent must
					// have stored a level before this release.
					nCurLvl = myVolLvl.intValue();
					processVolChange(svRM, sIPAddr, tpLvl);
				} else if(btn == 70)
				{
					// A hold longer than 3000 ms switches keypad pages and shows the page on SL08;
					// a shorter press sends button 70 to the room. For example, a release 3500 ms
					// after the push switches pages.
					if(System.currentTimeMillis() > v_lholdTimer + 3000) {
						// Held: toggle the keypad page
						if(v_nKypdCurPage == 1) {
							v_nKypdCurPage = 2;
							myPanel.sendString("SL08=3");
						} else {
							v_nKypdCurPage = 1;
							myPanel.sendString("SL08=1");
						}
					} else {
						svRM.myCurBtn = btn;
						this.addClassroomMsg(sIPAddr, 1, 1, btn, 0, 0, true, 1, "");
					}
				} else if(btn == 401) {
					// The release of 401 sends state 3, ending the press reported on push.
					sendSysMsg ( new StringBuffer ( "<ip>").append ( sIPAddr ).append ( "</ip><dv>5<bc>" ).append ( btn - 400 ).append ( "<st>3</st></><//>" ).toString ());
				}
				break;

			default:
				break;
		} /// end src event ///
	} /// handle button ///
	
	public void handleLevelEvent(Event evt) {
		/// The level is always volume ///
		myVolLvl = (Level) evt.dataValue;
	} /// HandleLevelEvent ///
	
	public void handleDataEvent(Event evt) {
		int ptr1 = 0;
		int pnl = evt.getDPS().getDevice();

		// Events from any device other than this panel are ignored.
		if(pnl != myTP) /// This device does not match my touch panel ///
		{
			return;
		}

		switch(evt.type) {
			// Command events are only checked for the message end marker; nothing else is done
			// with them here.
			case 64: /// Command ///
				String rcvCmd = new String((byte[]) evt.dataValue);
				debug(new StringBuffer("Command Event. Msg = ").append(rcvCmd).toString());

				if(rcvCmd.indexOf("<//>") != -1) /// Complete message ///
				{
					ptr1 = rcvCmd.indexOf("<vidURL>");
				} else {
					debug("Received a partial message.");
				}
				break;

			case 32: /// String.  Login user/pwd ///
				rcvCmd = new String((byte[]) evt.dataValue);
				debug(new StringBuffer("String Event. Msg = ").append(rcvCmd).toString());
				
				// Strings with NewDesign or 430_sleep are ignored, though the login flag below is
				// still cleared.
				if(rcvCmd.indexOf( "NewDesign") == -1 && rcvCmd.indexOf("430_sleep") == -1) {
					
					if(rcvCmd.indexOf("ABORT") != -1) {
						nLoginMode = 0;
					} else if(rcvCmd.indexOf("<name>") != -1) {
						nLoginMode = 1;
					} else if(rcvCmd.indexOf("<pwd>") != -1) {
						nLoginMode = 2;
					} else if(rcvCmd.indexOf("KEYB-") != -1) {
						/// Grab the user name ///
						ptr1 = rcvCmd.indexOf("KEYB-");
						// The user name is everything after KEYB-, for example "KEYB-abc" gives
						// "abc", and it is shown on button 1.
						newUser = rcvCmd.substring(ptr1 + 5);
						sendTPCommand( "^TXT-1,0,"+newUser);
					} else if(rcvCmd.indexOf("99999-") != -1) {
						/// This is the pwd.  Place stars on the pwd field ///
						ptr1 = rcvCmd.indexOf("99999-");
						// The password is everything after 99999-, and the panel shows one star
						// per character, for example 5 characters show "*****".
						newPwd = rcvCmd.substring(ptr1 + 6);

						StringBuffer stars = new StringBuffer();
						for(int i = 1; i <= newPwd.length(); i++) {
							stars.append("*");
						}
						sendTPCommand( "^TXT-2,0," + stars.toString());
					} else if(rcvCmd.indexOf("IPHN-BYPASS") != -1) {
						/* Login bypass */
						bIsLoggedIn = true;
						// The bypass string logs in without a check and opens the first page.
						prepareUI(1, 1);
					}

				} /// end if indexOf("430_sleep" ... ///
				bLoginActive = false;
				break;
			case 512: /// Online ///
				// Runs on every online event; only the status report is limited to one per
				// transition.
				bIsOnline = true;

				int rm = getRoomNumber();
				SvRooms svRM = CampusSV.getRoom(rm);

				if(!bOnlineSent) {
					debug(new StringBuffer("MyPanel is Online. Rm = ").append(svRM.name).toString());
					
					CampusSV.handle430StatusChange(svRM, true);

		        	bOnlineSent = true;
		        	bOfflineSent = false;
				}

				if(myTP > 11000) {
					/******** Load the favorite channel button images ********/
					sendTPCommand("^RAF-FavChBlank_Off,%P1%H" + CampusSV.getPrimaryIPAddress() + "%FfavBtn.png%Uadministrator%SYOUR_PASSWORD%ACustomFavChIcons");
					// Each favourite image resource is defined from the primary master address and
					// then refreshed by name.
					sendTPCommand("^RFR-FavChBlank_Off");

					sendTPCommand("^RAF-FavChBlank_On,%P1%H" + CampusSV.getPrimaryIPAddress() + "%FfavBtnOn.png%Uadministrator%SYOUR_PASSWORD%ACustomFavChIcons");
					sendTPCommand("^RFR-FavChBlank_On");

					// G5 panels get one login agent that listens next to this client; after that
					// sendTPCommand converts panel messages.
					if(myPanel.getID() >= 410 && g5LoginAgent == null) {
						logger.info(new StringBuffer("G5 panel of type ").append(myPanel.getID()).append(" is coming online").toString());
						g5LoginAgent = new G5LoginAgent(this);
						myPanel.addDataListener(g5LoginAgent);
						myPanel.addButtonListener(g5LoginAgent);
					}
					
					// Rebuilt on every online event so that labels and layout match the current
					// panel.
					tpInputButtons = new TpInputButtons(this, myPanel.getID());

					sendTPCommand("^TXT-12,0," + svRM.getName (), "");

					// Failures while filling the intercom and quick call labels are ignored, so
					// the splash page still opens.
					try {
					
						/// Populate the Intercom Rooms page ///
						getIntercomRooms(iRmPg);
					
						/// Populate the hot zone quick-call buttons ///
						HotZones hz = new HotZones();
						int cnt = 0;
						for(int i = 0; i < CampusSV.v_nHotZoneCount; i++) {
							hz = (HotZones) CampusSV.hzMap.getObject(new Integer(i));
							if(hz.getBtn() != 0 && cnt < 4)
							{
								sendTPCommand( "^TXT-" + (411 + cnt) + ",0,"+ hz.getName());
								cnt++;
							}
						}
						/// If there are less than 4 hotzones defined, we need to fill in the band with blanks ///
						for(int i = cnt; i < 4; i++) {
							sendTPCommand( "^TXT-" + (411 + cnt) + ",0,"+ " ");
							cnt++;
						}
					} catch(Exception e){
						// Ignored
					}

					sendTPCommand("@PPX");
					sendTPCommand("PAGE-Splash");
				} else if(myTP > 6000) {
					// CP remotes get their UI built once, shared with defineTeacherPanel through
					// bCPIUpdateSent.
					if(cpiComms == null) {
						cpiComms = new CPIComms();
					}

					/// Force a status update on the CP UI ///
					if(!bCPIUpdateSent) {
						CPIControls.createUI(rm, 1, 1);
						bCPIUpdateSent = true;
					}

				} else if(myTP > 0) {
          // Keypads get their power and mute indicators back from the last sent states.
          myPanel.sendString("FR=50");

					if(lastPwr == 1) {
						myPanel.sendString("SL01=2");
            myPanel.sendString("SL17=2");
					} else {
						myPanel.sendString("SL01=1");
            myPanel.sendString("SL17=1");
					}

					if(lastMute == 2) {
						myPanel.sendString("SL07=2");
            myPanel.sendString("SL26=2");
					} else {
						myPanel.sendString("SL07=1");
            myPanel.sendString("SL26=1");
					}
				}

				break;

			case 1024: /// Offline ///
				// Going offline also ends the login.
				bIsOnline = false;
				bIsLoggedIn = false;

				// The status change is reported only once per offline transition.
				if(!bOfflineSent)
				{
					rm = this.getRoomNumber();
					svRM = CampusSV.getRoom(rm);

					if(!bIsOnline)
					{
						debug(new StringBuffer("MyPanel is Offline. Rm = ").append(svRM.name).toString());
					}

					CampusSV.handle430StatusChange(svRM, false);

		        	bOfflineSent = true;
		        	bOnlineSent = false;
				}
				break;
			default:
				break;
		} ///end switch ///
	} /// Handle Data Event ///
	
	public void handleControlChange(int id, int rmBtn, boolean bCtl) {
		/// Another room has taken or released control of a source ///
		int thisRm = getRoomNumber();
		// id is a zero-based source index, rmBtn the button of the room that changed it, and bCtl
		// true when control was taken and false when released.
		SvRooms svRM = CampusSV.getRoom(thisRm);

		debug(new StringBuffer("  ****  TC# ").append(thisRm).append(" HandleControlChange: ID = ").append(id).append(" Room = ").append(rmBtn).append(" Control: ").append(bCtl).toString());

		// A change from another room refreshes the source menu. If that room released the source
		// this room holds and it is not an aux source, this room drops its ownership locally
		// without calling releaseControl.
		if(svRM.nBtn != rmBtn) {
			if(!bCtl) {
				updateSrcMenu();

				/// Check to see if this room was in control ///
				if(mySrc == id + 1) {
					int srcPtr = mySrc - 1;
					if(CampusSV.getSource(srcPtr).nCtl != 99 && CampusSV.getSource(srcPtr).nCtl != 6) {
						CampusSV.sendSourceProperty("ReleaseCtl", srcPtr, svRM.nBtn);
						mySrc = 0;

						/// Set Display Controls Page ///
						if(nCurMenu == 83) {
							sendTPCommand("PAGE-DisplayControls");
							sendTPCommand("@PPX");
							addPagePopups(1);
							clearMenuStates();
							sendTPLevel(11, 1); /// Rm Ctls Nav bar ///
							nCurMenu = 81;
						}
            svRM.updateSrcStatus();

        	}
				} /// Endif MySrc ///

			} else {
				updateSrcMenu();
			}

		} else
		{
			// A release reported for this room's own button runs the full releaseCtl.
			if(!bCtl) {
				releaseCtl();
			}
		}
	} /// Handle Control Change ///


/********************* MISC FUNCTIONS *********************/

private int getRoomNumber() {
	return roomNumber;
}

public boolean getPanelStyle() {
	return bPanelIsNew;
}

/**
 * Fills intercom buttons 431 to 438 starting at entry (iRmPg-1)*8 of the room list, then blanks
 * the rest. A null entry is skipped and later names move up.
 */
private void getIntercomRooms(int pg) {
	/// Fill the intercom room buttons for the current page ///
	IntercomRoom iRm = new IntercomRoom();
	int cnt = 0;
	int ofst = (iRmPg - 1) * c_nRowsPerRmPage;
	for(int rm = ofst; rm < CampusSV.nIntercomRmCnt && rm < ofst + c_nRowsPerRmPage; rm++) {
		iRm = CampusSV.getIntercomRoom(rm);
		if(iRm != null) {
			sendTPCommand( "^TXT-" + (431 + cnt) + ",0,"+ iRm.getName());
			cnt++;
		}
	}

	/// Fill in any blanks since we always update the entire page ///
	for(int i = cnt; i < c_nRowsPerRmPage; i++) {
		// The index follows cnt, so every button after the last name is blanked.
		sendTPCommand( "^TXT-" + (431 + cnt) + ",0,"+ " ");
		cnt++;
	}
} /// Get Intercom Rooms ///

	public boolean IsHotZone() {
		// A room is in a hot zone when any hot zone in hzMap has a nonzero button equal to the
		// room's button.
		boolean bIsHotZone = false;
		int rm = getRoomNumber();
		int myBtn = CampusSV.getRoomBtn(rm);

		HotZones hz = new HotZones();
		for(int i = 0; i < CampusSV.v_nHotZoneCount; i++) {
			hz = (HotZones) CampusSV.hzMap.getObject(new Integer(i));
			if(hz.getBtn() != 0 && hz.getBtn() == myBtn) {
				/// room is part of a hotzone ///
				bIsHotZone = true;
				break;
			}
		}
		return bIsHotZone;
	}

	/**
	 * 1 selects the new style and 0 the old one; any other value leaves the style unchanged.
	 */
	public void setPanelStyle(int pnl) {
	/// 1 is new panel setup ///
	if(pnl == 1) {
		bPanelIsNew = true;
	} else if(pnl == 0) {
		bPanelIsNew = false;
	}
}

/// Only queue the polling for the room if it isn't already queued. ///

private boolean isPollMsgQueued() {
	// A room counts as queued while CampusSV.mapPollMsgQueued holds its number; dispose takes it
	// out.
	return (CampusSV.mapPollMsgQueued.containsKey(new Integer(getRoomNumber())));
}
public void triggerPollingMsg() {
	// The room is marked queued before its type 4 poll message is queued, so a second trigger in
	// between is refused.
	if(isPollMsgQueued() == false) {
		CampusSV.addToQueuedList(getRoomNumber());
		addMsgToQue( CampusSV.getRoom(getRoomNumber()).sIPAddress
                  	,1, 0, 0, 0, 0, true, 4, "");
	} else {
		debug(new StringBuffer ("Rm: ").append(getRoomNumber() + 1).append(" - Throw away polling msg").toString ());
	}
}

/// PRIVATE METHODS ///

private void processVolChange(SvRooms svRM, String addr, int tpLvl) {
	// Accepts a changed level from 15 to 31; anything else sends the previous level again. For
	// example, with previous 20 a new 25 is sent and stored, and a new 10 sends 20 again. Both
	// paths end the mute and disable polled volume until the next poll.
	System.out.println(new StringBuffer("***** Vol Change from Client - Lvl: ").append(nCurLvl).append(" (Prev Lvl=").append(nPrevLvl).append(")").toString());
	if(nCurLvl != nPrevLvl && c_nVolMin <= nCurLvl && nCurLvl <= c_nVolMax) {
		debug(new StringBuffer() .append(Utilities.now()).append("  Send Volume Level from Rm: ").append(svRM.name).append(". Value is: ").append(nCurLvl).toString());

		this.addClassroomMsg(addr, 2, 1, 0, tpLvl, nCurLvl, true, 1, "");
		nPrevLvl = nCurLvl; /// Reset the previously set level ///
		svRM.nCurVol = nCurLvl;
		svRM.bMuteState = false;
		updateVolFeedback(svRM.nProjPwr, svRM.nCurVol);

		/// Disable volume for x seconds or new message ///
		svRM.disableVolChange();
	} else {
		/// Out of range or unchanged: send the previous level again ///
		System.out.println(new StringBuffer(" Is Mute Active? Mute = ").append(bMuteActive).append(" Then send previous level").toString());
		nCurLvl = nPrevLvl;
		debug(new StringBuffer () .append(Utilities.now()).append("  Send Volume Level from Rm: ").append(svRM.name).append(". Value is: ").append(nCurLvl).toString());

		this.addClassroomMsg(addr, 2, 1, 0, tpLvl, nCurLvl, true, 1, "");

		svRM.nCurVol = nCurLvl;
		svRM.bMuteState = false;
		updateVolFeedback(svRM.nProjPwr, svRM.nCurVol);
		svRM.disableVolChange();
	}
	// The slider counts as released only after the level has been handled.
	bVolPressed = false;
} // processVolChange///

/// Messages from remote clients: field 3 is the device type, field 5 the channel, field 6 the command ///
public void processClientMsg(String msg) {
	System.out.println(new StringBuffer("Rm: ").append(getRoomNumber()).append(" process Client Msg: ").append(msg).toString());

	// Client messages are '|' separated and need at least 7 fields; field 3 is the device type and
	// field 5 the button or level. Fewer fields make the index access throw.
	String [] params = Utilities.Split(msg, "|");
	int dev = Integer.parseInt(params[3]); /// device type ///
	int ch = Integer.parseInt(params[5]); /// device channel ///
	String cmdMsg = params[6];

	System.out.println(new StringBuffer("Params: ").append(params[1]).append("|").append(params[2]).append("|").append(params[3]).append("|").append(params[4]).append("|").append(params[5]).append("|").append(params[6]).toString());

	// Device 1 is a room button, 2 a login string, 3 a command and 6 a volume level; other types
	// are ignored.
	if(dev == 1) {
		processRoomBtn(ch);
	} else if(dev == 2) {
		/// Same login string handling as the touch panel ///
	  	int ptr1 = 0;
	  	String rcvCmd = cmdMsg;
	  	debug(new StringBuffer("String Event. Msg = ").append(rcvCmd).toString());

		if(rcvCmd.indexOf( "NewDesign") == -1 && rcvCmd.indexOf("430_sleep") == -1) {
			if(rcvCmd.indexOf("ABORT") != -1) {
				nLoginMode = 0;
			} else if(rcvCmd.indexOf("<name>") != -1) {
				nLoginMode = 1;
			} else if(rcvCmd.indexOf("<pwd>") != -1) {
				nLoginMode = 2;
			} else if(rcvCmd.indexOf("KEYB-") != -1) {
				/// Grab the user name ///
				ptr1 = rcvCmd.indexOf("KEYB-");
				newUser = rcvCmd.substring(ptr1 + 5);
				sendTPCommand( "^TXT-1,0,"+newUser);
			} else if(rcvCmd.indexOf("KEYR-") != -1) {
				ptr1 = rcvCmd.indexOf("KEYR-");
			} else if(rcvCmd.indexOf("99999-") != -1) {
				/// This is the pwd.  Place stars on the pwd field ///
				ptr1 = rcvCmd.indexOf("99999-");
				newPwd = rcvCmd.substring(ptr1 + 6);

				StringBuffer stars = new StringBuffer();
				for(int i = 1; i <= newPwd.length(); i++) {
					stars.append("*");
				}
				sendTPCommand( "^TXT-2,0," + stars.toString());
			} else if(rcvCmd.indexOf("IPHN-BYPASS") != -1) {
				/* Login bypass */
				bIsLoggedIn = true;
				prepareUI(1, 1);
			}

		} /// end if indexOf("430_sleep" ... ///
 		bLoginActive = false;
	} else if(dev == 3)
	{
	  	String rcvCmd = cmdMsg;
	  	debug(new StringBuffer("Command Event. Msg = ").append(rcvCmd).toString());

		if(rcvCmd.indexOf("<//>") != -1) /// Complete message ///
		{
			rcvCmd.indexOf("<vidURL>");
		} else {
			debug("Received a partial message.");
		}
	} else if(dev == 6) /// Volume level change ///
	{
		int rm = getRoomNumber();
		SvRooms svRM = CampusSV.getRoom(rm);
		String sIPAddr = svRM.sIPAddress;
		int tpLvl = 1;
		// For volume, field 5 is the new level and goes through the same checks as a slider
		// release.
		nCurLvl = ch;

		processVolChange(svRM, sIPAddr, tpLvl);
	}
} /// End Process Client Msg ///

public void handleTimelineEvent(Timeline tmr) {
}

} /// End Class ///
