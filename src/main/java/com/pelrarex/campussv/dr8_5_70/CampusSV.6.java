package com.pelrarex.campussv.dr8_5_70;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.classes.dr8_5_70.SvUIControls;
import com.pelrarex.campussv.vision2.dr8_5_70.Vision2Comms;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared room, source and teacher state lives in static fields, so every instance sees the same
 * data.
 */
public class CampusSV extends Utility implements IButtonListener, IDataListener,
	ILevelListener, IRoomStatusListener, IControlListener, IChannelListener,
	IModuleCommListener {

  /**
   * All PROPERTY- commands to the master go through this device.
   */
  public static NetLinxDevice dvSysMaster;
  static NetLinxDevice dvPollingSend1;

  public static BarixComm projPolling;
  public static Vision2Comms vision2;

  public static NetLinxDevice dvProjFbkTP;

  // let's keep a list of teacher clients
  public static Map mapTeachers = new HashMap();

  /**
   * Keyed by Integer room pointer. Membership marks a room as local.
   */
  public static Map mapRooms = new HashMap();
  public static Map mapDisplayHash;

  /**
   * Keyed by Integer source ID.
   */
  public static Map lstIRCodes = new HashMap();

  // Shared Variables

  public static int v_nSysNumber = 0;
  public static int v_nPrimaryMaster = 0;
  public static int v_nTotalSrcCount = 0;
  static  int v_nRmOffset = 0;
  public static String v_strPvwSTB_IP = "";
  public static String v_strAudioSTB_IP = "";
  public static boolean bFavChnls = false;
  public static boolean bIntercom = false;
  public static boolean bEnergyMgmt = false;
  public static int c_nNetworkTimeout = 5000;

  /**
   *  Gets the value of property.
   *
   *  @param key  property name
   *
   *  @return   Value, "0" if the key is unknown
   **/
  public String getProperty(String key) {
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
        // Requires vision2 to be assigned before these keys are queried. A null IP field itself
        // comes back as "null".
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
    Object rtnObj = defValue;
    // Keys are expected to start with the prefix, because the ID is taken from a fixed offset.
    // "irMap12" gives 12. A key with no digits after the prefix throws NumberFormatException.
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
      // "irLabel3" gives 3.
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
    // The first command whose marker appears anywhere in cmd is handled, and the rest are skipped.
    if (cmd.indexOf("<<mstr>>setSrcNoCtl") != -1) {
      int srcBtn = Utilities.parseIntegerTag(strParam, "src");
      // In this branch 999 marks "not found". The other branches use Integer.MIN_VALUE.
      int srcPtr = 999;
      int rmBtn = Utilities.parseIntegerTag(strParam, "rm");
      int rmPtr = 999;
      String sName = Utilities.parseStringTag(strParam, "nm");

      // Linear search. The first source whose button matches wins, giving a zero-based index.
      for (int i = 0; i < CampusSV.v_nTotalSrcCount; i++) {
        if (CampusSV.getSource(i).nBtn == srcBtn) {
          srcPtr = i;
          break;
        }
      }


      rmPtr = getRmFromBtn(rmBtn);

      if (CampusSV.mapRooms.containsKey(new Integer(rmPtr))) {
        debug(" Assign View Only Source - Src = " + srcPtr + " Ctl Rm = " + sName + "  Rm Ptr = " + rmPtr);

        // Only rooms held locally in mapRooms get their view-only source set.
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

            // The controlling room is stored as a room button, not a map key, so it goes through
            // getRmFromBtn before any map lookup.
            int ctlRmBtn = svSrc.getControllingRm();
            if (ctlRmBtn != Integer.MIN_VALUE && ctlRmBtn != rmBtn) { // if we are not already controlling the same room...
              int nPrevCtlRm = getRmFromBtn(ctlRmBtn);
              if (CampusSV.mapRooms.containsKey(new Integer(nPrevCtlRm)) && nPrevCtlRm != Integer.MIN_VALUE) {
                int rm = nPrevCtlRm;
                TeacherClient tc = CampusSV.getTeacherClient(rm);
                // mySrc holds the source index plus one, and 0 means no source. The previous room
                // is reset only if it is still showing this same source.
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
                    // Levels 13 and 11 are set the opposite way from the source-controls branch,
                    // and nCurMenu 81 goes with this pairing.
                    tc.sendTPLevel(13, 0);
                    tc.sendTPLevel(11, 1);
                    tc.nCurMenu = 81;
                  }
                }
              }
            }

            TeacherClient tc = CampusSV.getTeacherClient(rmPtr);
            // The page refresh is skipped when the room already shows this source.
            if (tc != null && tc.mySrc != srcPtr + 1) {
              tc.mySrc = srcPtr + 1;
              if (tc.bIsLoggedIn) {
                debug(" Set Source Controls Page. (B) Source is: " + tc.mySrc);
                // Sources with nCtl 99 or 6 get the no-control page and skip the 430 panel update.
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

          // Control is released for remote rooms too, and only after the local panel reset above
          // has read the old controlling room.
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
    // For CtlRm the room is read from the source and ctlRmBtn is not used. For ReleaseCtl it comes
    // from ctlRmBtn. Either way, only rooms held in mapRooms send anything.
    if (myCommand.equals("CtlRm")) {
      rmBtn = getSource(src).getControllingRm();
      rm = getRmFromBtn(rmBtn);
      if (CampusSV.mapRooms.containsKey(new Integer(rm)) && rm != Integer.MIN_VALUE) {
        // The src, rm and nm tags match those parsed in processRemoteComms. Example: source button
        // 12, room button 3 named Rm3 gives
        // "PROPERTY-setSourceCtl,<src>12</src><rm>3</rm><nm>Rm3</nm>".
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

  /**
   * Every teacher client receives each control change.
   */
  public void handleControlChange(int id, int rmBtn, boolean bCtl) {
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
    // Example: in 3, out 5 gives "PROPERTY-sendExternalSwitch,<sw><in>3</in><out>5</out></sw>".
    CampusSV.dvSysMaster.sendCommand(
        "PROPERTY-sendExternalSwitch,<sw><in>" + in + "</in><out>" + out + "</out></sw>");
  }

  /**
   * Method send to process maintenance mode change
   */
  public static void handleMaintModeChange(int rm) {

    String msg = "";
    // mapDisplayHash is not created in this class and must be assigned before this is called.
    if (CampusSV.mapDisplayHash.containsKey(new Integer(rm)) ) {

          boolean mode = false;
      SvRooms svRM = (SvRooms)CampusSV.mapDisplayHash.get(new Integer(rm));
      mode = svRM.getMaintMode();
      // Each call flips the mode, so two calls restore the original state.
      mode = !mode;
      svRM.setMaintMode(mode);
      CampusSV.mapDisplayHash.put(new Integer(rm),svRM);
      // nCh also indexes projPolling.tpTxtLbl, so it must stay inside that array. Example: rm 5
      // with v_nRmOffset 1 gives channel 32.
      int nCh = rm - v_nRmOffset + 28;

          // Maintenance overrides everything. Otherwise the order is offline (bOnline2 false),
          // then error (nProjErr above 1), then online, so an nProjErr of 1 still shows Online.
          if (mode) { // maint mode on?
            // add maint mode display bargraph
            msg = "^ANI-"+nCh+",4,4,0";
            projPolling.sendAMXMsg(CampusSV.dvProjFbkTP,msg);
            // tpTxtLbl caches the last label sent per channel, so text is resent only on change.
            // It must be updated after each send or the cache drifts from the panel.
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

          // The master is told the new mode after the panel has been updated.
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
	String msg = "";
    // Both branches report the alarm to dvSysMaster. Only a non-primary master also notifies
    // dvPollingSend1 and RMS, while the primary records the offline state through
    // storeRemoteUpdates instead.
    if (v_nSysNumber != v_nPrimaryMaster) { // we are going out...
      debug("Send Room Alarm from Room = " + svRM.nBtn + " Alarm = " + nAlm);
      dvSysMaster.sendCommand("PROPERTY-processRoomAlarm,<rm>" + svRM.nBtn + "</rm>" + "<alm>" + nAlm + "</alm>");
      if (nAlm == 99) {
  		msg = "<rm>" + svRM.id + "</rm>" + "<param>" + 0 + "</param>" + "<sts>" + "false" + "</sts>";
  		dvPollingSend1.sendCommand("PROPERTY-processStatusChange," + msg);
      }
      switch (nAlm) {
        case 99: // offline
        	// A null address skips the RMS update.
        	if(svRM.sIPAddress != null)
	        if (svRM.sIPAddress.indexOf("0.0.") != 0) { // not disabled
	          SvRMSControls.updateRMSDevice(1, svRM.sIPAddress, nAlm, false, "", 0);
	        }
          break;
      default:
        break;
      }
    }
    else { // we need to send the status to the master firmware
        dvSysMaster.sendCommand("PROPERTY-processRoomAlarm,<rm>" + svRM.nBtn + "</rm>" + "<alm>" + nAlm + "</alm>");

        if (nAlm == 99) {
    		msg = "<rm>" + svRM.id + "</rm>" + "<param>" + 0 + "</param>" + "<sts>" + "false" + "</sts>";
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
		  String addr = svRM.sIONIPAddress;
		  if (addr != null)
		  if(addr.indexOf("0.0.") != 0) {
		    // Registration happens only when the status is true, while the status update below is
		    // sent either way.
		    if(bStatus)
                SvRMSControls.registerRMSDevice(5,svRM.sIONIPAddress,svRM.name,svRM);
		    // The panel device number picks the RMS name suffix: above 11000 none, 6001 to 11000
		    // "(C)", 1 to 6000 "(K)". A value of 0 or below sends no update.
		    if (svRM.nTPDev > 11000) {
		      SvRMSControls.updateRMSDevice(5, addr, 99, bStatus, "", 0);
		    } else if (svRM.nTPDev > 6000) {
		      SvRMSControls.updateRMSDevice(5, addr+"(C)", 99, bStatus, "", 0);
		    } else if (svRM.nTPDev > 0) {
		      SvRMSControls.updateRMSDevice(5, addr+"(K)", 99, bStatus, "", 0);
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

    // A non-empty stream sends a stream report with code 1 and status false. An empty stream sends
    // an online/offline status with code 99.
    if (strStream.length() > 0) {
      // "audioExtract" and "previewSTB" are aliases resolved to the configured box addresses. Any
      // other value is used as the address itself, so strIP must be non-null.
      if(strIP.equals("audioExtract")) {
        if (v_strAudioSTB_IP != null)
        if (v_strAudioSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(8, v_strAudioSTB_IP, 1, false, strStream, 0);
        }
      }
      else if (strIP.equals("previewSTB")) {
        if (v_strPvwSTB_IP != null)
        if (v_strPvwSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(7, v_strPvwSTB_IP, 1, false, strStream, 0);
        }
      }
      else {
        if(strIP != null)
        if (strIP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(4, strIP, 1, false, strStream, 0);
        }
      }
    } else {
      if(strIP.equals("audioExtract")) {
        if (v_strAudioSTB_IP != null)
        if (v_strAudioSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(8, v_strAudioSTB_IP, 99, bStatus, "", 0);
        }
      }
      else if (strIP.equals("previewSTB")) {
        if (v_strPvwSTB_IP != null)
        if (v_strPvwSTB_IP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(7, v_strPvwSTB_IP, 99, bStatus, "", 0);
        }
      }
      else {
        if(strIP != null)
        if (strIP.indexOf("0.0.") != 0) { // not disabled
          SvRMSControls.updateRMSDevice(4, strIP, 99, bStatus, "", 0);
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
  String[] ips = Utilities.Split(sParams,"|");
  String strIP = ips[0];
  boolean bOnline = false;
  // Example: "host|true" gives online. Any second field other than exactly "true" means offline.
  if (ips[1].equals("true")) {
    bOnline = true;
  } else {
    bOnline = false;
  }
      handleAminoStatusChange(strIP, bOnline, "");
  }
}
