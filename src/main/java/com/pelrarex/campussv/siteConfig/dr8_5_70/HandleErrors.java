/*
 * Collects configuration errors and device hardware details, and either stores them locally or
 * forwards them, depending on whether this system is the primary master (CampusSV.v_nSysNumber
 * equal to CampusSV.v_nPrimaryMaster). On the primary, errors go into a TreeMap under sortable
 * string keys and are counted in numClassroomErrors. getNextBlockOfRooms later turns up to 14 of
 * them into text labels 113 to 126 through CampusSV.projPolling.sendAMXMsg, and getNextBlock and
 * getPrevBlock move the shared offset CampusSV.v_nConfigRmOffset by 14. On any other system the
 * same data is packed into a pipe-separated message and sent with CampusSV.sendConfigUpdateMsg or
 * CampusSV.sendConfigBarixUpdateMsg. initializeErrorMap and dispose both empty the map and zero
 * the count.
 */
package com.pelrarex.campussv.siteConfig.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HandleErrors{

  /**
   * One recorded error. It holds a display name (a room name, or the IP address for entries from
   * processBarixError), the room ID, the button number, and the error code that selects the
   * message in getNextBlockOfRooms.
   */
  static class ErrorRm {
    String name;
    int rmID;
    int rmBtn;
    int configErr;

    ErrorRm(String nm, int id, int btn, int err) {
      name = nm;
      rmID = id;
      rmBtn = btn;
      configErr = err;
    }
  } //end ErrorRm class

  /**
   * Counts every error added on this system, and getNextBlock uses it to bound the offset. It
   * grows on each add, so a repeated key raises it even though the map keeps only one entry for
   * that key.
   */
  public static int numClassroomErrors = 0;
  /**
   * Raw TreeMap from key string to ErrorRm. Iteration follows string order of the keys, and that
   * order sets the order of the lines on the display.
   */
  public static Map mapErrors = new TreeMap();


  public static int err =0;

  public static void debug(String msg) { System.out.println(msg); }


  /**
   * Empties the map and zeroes the count, the same reset that initializeErrorMap does for an
   * existing map.
   */
  public void dispose() {
    ErrorRm rm = null;

    Iterator it = mapErrors.keySet().iterator();
    while (it.hasNext()) {
      rm = (ErrorRm)mapErrors.get(it.next());
      if (rm != null) rm = null;
    } //end while

    mapErrors.clear();
    numClassroomErrors = 0;
  } //end dispose



  /**
   * Fills text labels 113 to 126 with messages for the errors at positions
   * CampusSV.v_nConfigRmOffset to offset+13 in key order, then blanks any labels left over.
   * Example: with offset 14 and 20 errors, entries 14 to 19 fill labels 113 to 118, and labels 119
   * to 126 are set to empty strings. A label is sent only when its text differs from the cached
   * copy in tpTxtLbl, so repeating the call with unchanged errors sends nothing.
   */
  public static void getNextBlockOfRooms(int listPtr) {
    String msg = "";
    String tpMsg = "";
    ErrorRm rm = null;

    // rmPtr is the entry's position in key order; vtPtr is the next free slot from 1 to 14, and
    // 112 is added to it to get the label number.
    int rmPtr = 0;
    int vtPtr = 1;
    Iterator it = mapErrors.keySet().iterator();
    while (it.hasNext()) {
      rm = (ErrorRm)mapErrors.get(it.next());
      if (rm != null) {
        if (rmPtr >= CampusSV.v_nConfigRmOffset && rmPtr  <  CampusSV.v_nConfigRmOffset + 14 ) {
          debug(new StringBuffer(" Room: ").append(rm.name).append(" had error #").
                               append(rm.configErr).append(". (Key = ").append(rm.rmID).
                               append(". Err = ").append(rm.configErr).append(")").toString());

          // Turns the error code into message text, and codes in the same case group share one
          // message. In the groups that test rmBtn, a button above 900 picks the "at IP" wording
          // and anything else picks "in Room"; both append the stored name. A code with no case,
          // such as 15, falls to the default line, which shows the number.
          switch (rm.configErr) {
            case 1 : if (rm.rmBtn > 900)
                        msg = new StringBuffer("Could not open socket to the Barix at IP: ").
                                     append(rm.name).toString();
                     else msg = new StringBuffer("Could not open socket to the Barix in Room: ").
                                        append(rm.name).toString();
                     break;
            case 2 : if (rm.rmBtn > 900)
                        msg = new StringBuffer("Error sending TCP message to Barix at IP: ").
                                     append(rm.name).toString();
                     else msg = new StringBuffer("Error sending TCP message to Barix in Room: ").
                                        append(rm.name).toString();
                     break;
            case 3 : if (rm.rmBtn > 900)
                        msg = new StringBuffer("Error sending TCP message to Barix at IP: ").
                                     append(rm.name).toString();
                     else msg = new StringBuffer("Error sending TCP message to Barix in Room: ").
                                        append(rm.name).toString();
                     break;
            case 4 : if (rm.rmBtn > 900)
                        msg = new StringBuffer("Error sending the Ops files to Barix at IP: ").
                                     append(rm.name).toString();
                     else msg = new StringBuffer("Error sending the Ops files to Barix in Room: ").
                                        append(rm.name).toString();
                     break;
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            case 9 : if (rm.rmBtn > 900)
                        msg = new StringBuffer("Error updating configuration for Barix at IP: ").
                                     append(rm.name).toString();
                     else msg = new StringBuffer("Error updating configuration for Barix in Room: ").
                                        append(rm.name).toString();
                     break;
            case 10 :
            case 11 :
                     if (rm.rmBtn > 900)
                        msg = new StringBuffer("Error pulling the MAC Address for Barix at IP: ").
                                     append(rm.name).toString();
                     else msg = new StringBuffer("Error pulling the MAC Address for Barix in Room: ").
                                        append(rm.name).toString();
                     break;
            case 12 : msg = new StringBuffer("The Barix device in Room: ").append(rm.name).append(" is offline.").toString(); break;
            case 13 : msg = new StringBuffer("The Barix device at IP: ").append(rm.name).append(" is offline.").toString(); break;
            case 14 : msg = new StringBuffer("The license key for the Barix device at IP: ").append(rm.name).append(" was rejected.").toString(); break;
            case 21 : msg = new StringBuffer("The 430 TP in Room: ").append(rm.name).append(" is offline.").toString(); break;
            case 41 : msg = new StringBuffer("The Amino in Room: ").append(rm.name).append(" is offline.").toString(); break;
            case 42 :
            case 43 : msg = new StringBuffer("There was an error configuring the Amino in Room: ").append(rm.name).toString();
                      break;
            case 44 : msg = "The Preview Amino STB is offline."; break;
            case 45 :
            case 46 : msg = "There was an error configuring the Preview Amino STB"; break;
            case 47 : msg = "The Audio Extract Amino STB is offline."; break;
            case 48 :
            case 49 : msg = "There was an error configuring the Audio Extract Amino STB."; break;
            default: msg = new StringBuffer("Room: ").append(rm.name).append(" had error #").append(rm.configErr).toString(); break;
          } //end switch

          // The command is built as ^TXT-<label>,1&2,<message>; after sending, the cache is
          // updated so the next comparison skips unchanged text.
          if (!CampusSV.projPolling.tpTxtLbl[112+vtPtr].equals(msg)) {
            tpMsg = new StringBuffer("^TXT-").append(112+vtPtr).append(",1&2,").append(msg).toString();
            CampusSV.projPolling.sendAMXMsg(CampusSV.dvProjFbkTP, tpMsg);
            CampusSV.projPolling.tpTxtLbl[112+vtPtr] = msg;
         }
         vtPtr++;
        } //end if
      } //end if (rm != null)

      // Stops once all 14 slots are used, so later entries are not scanned.
      if (vtPtr > 14) break;
      rmPtr++;
    } //end while

    // Clears every slot this block did not fill, so text from an earlier and longer block does not
    // stay on screen.
    for (int i = vtPtr; i <= 14; i++) {
      msg = "";

      if (!CampusSV.projPolling.tpTxtLbl[112+i].equals(msg)) {
        tpMsg = new StringBuffer("^TXT-").append(112+i).append(",1&2,").append(msg).toString();
        CampusSV.projPolling.sendAMXMsg(CampusSV.dvProjFbkTP, tpMsg);
        CampusSV.projPolling.tpTxtLbl[112+i] = msg;
      }
    }
  } //end getNextBlockOfRooms




  /**
   * Moves forward one block of 14, but pulls back so the last block ends at the last error.
   * Example: offset 14 with 20 errors becomes 28, which is at least 20, so it is reset to 6 and
   * entries 6 to 19 are shown.
   */
  public static void getNextBlock() {
    CampusSV.v_nConfigRmOffset += 14;
    if (CampusSV.v_nConfigRmOffset >= numClassroomErrors) CampusSV.v_nConfigRmOffset = numClassroomErrors - 14;
    getNextBlockOfRooms(CampusSV.v_nConfigRmOffset);
  } //end getNextBlock


  /**
   * Moves back by 14 only when a full step is possible; below 14, the offset stays as it is and
   * nothing is redrawn.
   */
  public static void getPrevBlock() {
    if (CampusSV.v_nConfigRmOffset >= 14) {
      CampusSV.v_nConfigRmOffset -= 14;
      getNextBlockOfRooms(CampusSV.v_nConfigRmOffset);
    }
  } //end getPrevBlock


  /**
   * On the primary, the key is the button number followed by Z, so button 905 gives "905Z". The
   * button also serves as the room ID, and the IP address is stored as the name. Other systems
   * send ip|btn|err through sendConfigBarixUpdateMsg instead.
   */
  public static void processBarixError(String ip, int btn, int err) {

    debug(new StringBuffer(" Add Box: ").append(ip).append(" to error list.").toString());

    String key = "";
    if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
      ErrorRm rm = new ErrorRm(ip, btn, btn, err);
      key = new StringBuffer(String.valueOf(btn)).append("Z").toString();
      addRmToMap(key, rm);
      numClassroomErrors++;
    }
    else {
      String msg = new StringBuffer().append(ip).append("|").append(btn).append("|").append(err).toString();
      CampusSV.sendConfigBarixUpdateMsg(msg);
    }
  } //end processBarixError



  public static void processErrorRoom(String nm, int id, int btn, int err) {

    debug(new StringBuffer(" Add Room: ").append(nm).append(" to error list.").toString());

    String key = "";
    if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
      ErrorRm rm = new ErrorRm(nm, id, btn, err);
      // Zero-pads the ID to three digits so that string order in the TreeMap matches numeric order
      // for IDs below 1000, then adds a letter for the error range: B for 20 and below, T for 21
      // to 40, A above 40. Example: ID 7 with error 43 gives "007A", and ID 120 with error 21
      // gives "120T".
      if (rm.rmID<10) key = "00";
	  else if (rm.rmID<100) key = "0";
      else key = "";

      if (err <= 20) key = new StringBuffer(String.valueOf(key)).append(id).append("B").toString();
      else if (err <= 40) key = new StringBuffer(String.valueOf(key)).append(id).append("T").toString();
      else key = new StringBuffer(String.valueOf(key)).append(id).append("A").toString();
      // A second error with the same key replaces the earlier one in the map.
      addRmToMap(key, rm);
      numClassroomErrors++;
    }
    else {
      // Other systems send name|id|err, for example Lab|7|43, and store nothing locally.
      String msg = new StringBuffer().append(nm).append("|").
                       append(id).append("|").
                       append(err).toString();
      CampusSV.sendConfigUpdateMsg(msg);
    } // end else
  } //end processErrorRoom




  /**
   * On the primary, looks the room up again by ID in CampusSV.mapDisplayHash and sets the values
   * on that stored object, not on rm. The lookup result is used without a null check, so the ID
   * must be present in the map. Other systems send name|id|amx|mac|sn.
   */
  public static void processAMXInfo(SvRooms rm, String mac, String sn) {

    if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
      Integer rmKey = new Integer(rm.getID());
      SvRooms amxRoom =(SvRooms)CampusSV.mapDisplayHash.get(rmKey);
      amxRoom.setAMXHdwInfo(mac, sn);
    } //end if
    else {
      String msg = new StringBuffer().append(rm.getName()).append("|").
                                      append(rm.getID()).append("|").
                                      append("amx").append("|").
                                      append(mac).append("|").
                                      append(sn).toString(); 
      CampusSV.sendConfigUpdateMsg(msg);
    } //end else
  } //end processAMXInfo

 


  /**
   * Splits the work the same way as processAMXInfo, with the tag brxRm and the enc flag appended
   * as the text true or false.
   */
  public static void processBarixRmInfo(SvRooms rm, String mac, String fmw, String ops, String pgm, String sn, boolean enc) {

    if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
      Integer rmKey = new Integer(rm.getID());
      SvRooms brxRoom =(SvRooms)CampusSV.mapDisplayHash.get(rmKey);
      brxRoom.setBarixHdwInfo(mac, fmw, ops, pgm, sn, enc);
    } //end if
    else {
      String msg = new StringBuffer().append(rm.getName()).append("|").
                                      append(rm.getID()).append("|").
                                      append("brxRm").append("|").
                                      append(mac).append("|").
                                      append(fmw).append("|").
                                      append(ops).append("|").
                                      append(pgm).append("|").
                                      append(sn).append("|").
                                      append(enc).toString();
      CampusSV.sendConfigUpdateMsg(msg);
    } //end else
  } //end processBarixRmInfo


  /**
   * Unlike the room version, the primary looks the device up by IP in CampusSV.mapSpecialBarix and
   * only logs when there is no entry. The forwarded message carries the IP where the room ID would
   * be, and uses the tag brxBox.
   */
  public static void processBarixBoxInfo(SvRooms rm, String mac, String fmw, String ops, String pgm, String sn, boolean enc, String ip) {

    if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
      SvRooms brxBox =(SvRooms)CampusSV.mapSpecialBarix.get(ip);
      if (brxBox != null) {
          System.out.println(new StringBuffer(" mac: ").append(mac).append(" fmw = ").append(fmw).append(" ops: ").append(ops).
	                   append(" pgm: ").append(pgm).append(" enc: ").append(enc).toString());
        brxBox.setBarixHdwInfo(mac, fmw, ops, pgm, sn, enc);
      }
      else System.out.println("brxBox is null ???");
    }
    else {
      String msg = new StringBuffer().append(rm.getName()).append("|").
                                      append(ip).append("|").
                                      append("brxBox").append("|").
                                      append(mac).append("|").
                                      append(fmw).append("|").
                                      append(ops).append("|").
                                      append(pgm).append("|").
                                      append(sn).append("|").
                                      append(enc).toString();
      CampusSV.sendConfigUpdateMsg(msg);
    } // end else
  } //end processBarixBoxInfo



  /**
   * Splits the work the same way as processAMXInfo, with the tag stb and the homepage placed
   * between the MAC and the serial number. AminoFunctions.aminoGetMacHandler calls it after
   * reading the values from the box.
   */
  public static void processAminoInfo(SvRooms rm, String mac, String home, String sn) {

    if (CampusSV.v_nSysNumber == CampusSV.v_nPrimaryMaster) {
      Integer rmKey = new Integer (rm.getID());
      SvRooms stbRoom = (SvRooms)CampusSV.mapDisplayHash.get(rmKey);
      stbRoom.setAminoHdwInfo(mac, home, sn);
    } //end if
    else {
      String msg = new StringBuffer().append(rm.getName()).append("|").
                                      append(rm.getID()).append("|").
                                      append("stb").append("|").
                                      append(mac).append("|").
                                      append(home).append("|").
                                      append(sn).toString(); 
      CampusSV.sendConfigUpdateMsg(msg);
    } //end else
  } //end processAminoInfo




  /**
   * Empties the map, creating it first if it is null, and resets the error count to zero.
   */
  public static void initializeErrorMap() {
    if (mapErrors != null) {
      mapErrors.clear();
      numClassroomErrors = 0;
    }
    else {
      mapErrors = new TreeMap();
      mapErrors.clear();
      numClassroomErrors = 0;
    } //end else
    Collections.synchronizedMap(mapErrors);
  } //end initializeErrorMap




  /**
   * Exceptions from put are printed and ignored, and the caller still increments
   * numClassroomErrors afterwards.
   */
  private static void addRmToMap(String key, ErrorRm rm) {
    try {
      mapErrors.put(key, rm);
    }
    catch(RuntimeException e) { e.printStackTrace(); }
  } //end addRmToMap




} //end HandleErrors class
