package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.campussv.classes.dr8_5_70.SvRMSControls;
import com.pelrarex.campussv.structures.dr8_5_70.IntercomRoom;
import java.util.HashMap;
import java.util.Map;

/**
 * All state below is static except irTxtLbl and v_strLastPollingMsg, so every instance in the JVM
 * shares the room, button, source and IR tables. The parse methods are fed one configuration line
 * at a time and carry context from earlier lines in these fields.
 */
public class CampusSV extends Utility implements IButtonListener,
    IDataListener, ILevelListener, IRoomStatusListener, IControlListener, IChannelListener,
    IModuleCommListener
{

    /**
     * When this is null, rooms are not announced to it.
     */
    public static Utility svAminoComm = null;
    public static Utility svClientMgrMod = null;

    public static NetLinxDevice dvSysMaster;

    public static Map mapRooms = new HashMap();
    public static Map mapBtn = new HashMap();

    //Map that contains all rooms regardless of which master device owns it.
    //Strictly for controls purpose to be able to query an entire room.
    public static Map mapDisplayHash;

    /**
     * Keyed by Integer source item, and filled from IR map lines.
     */
    public static Map lstIRCodes = new HashMap();

    static int nUserCnt = 0;
    public static int nChannelCnt = 0;
    static int nProjCnt = 0;
    static int nIntercomRmCnt = 0;
    static int v_nLocalRmCount = 0;
    static int v_nTotalRmCount = 0;
    static int v_nSrcCount = 0;
    public static int v_nSysNumber = 0;
    public static int v_nPrimaryMaster = 0;
    static int curIRItem = 0;
    static int curIRBtn = 0;
    String irTxtLbl = "";

    static SvIRCodes curIRDev = null;

    public static int v_nTotalSrcCount = 0;

    /**
     * The last applied polling message, used to drop repeats.
     */
    String v_strLastPollingMsg = "";
    public static int v_nDefaultCh = 0;
    /**
     * The record count announced for the current batch, and the count received so far.
     */
    static int v_nNumRecords = 0;
    static int v_nCurRecord = 0;

    public void configVideoSrcs(String value)
    {
        String temp = "";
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

        if (value.indexOf("<root>") >= 0 || value.indexOf("<irDev>") >= 0)
        {
            //No Action
        }
        else if (value.indexOf("<name>") >= 0)
        {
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
            // curIRBtn and irTxtLbl persist until the next btn line. Every pnl line after it
            // applies to this button.
            curIRBtn = ((Integer) Utilities.parseTag(3, value, "btn", null)).intValue();
            irTxtLbl = (String) Utilities.parseTag(1, value, "txt", null);
        }
        else if (value.indexOf("<pnl") >= 0)
        {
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

            // If no listed pnl tag matches, type and mode stay 0. This geometry is recorded only
            // for sources already present in lstIRCodes, so IR maps must be loaded before layouts.
            left = ((Integer) Utilities.parseTag(3, value, "x", null)).intValue();
            top = ((Integer) Utilities.parseTag(3, value, "y", null)).intValue();
            width = ((Integer) Utilities.parseTag(3, value, "w", null)).intValue();
            height = ((Integer) Utilities.parseTag(3, value, "h", null)).intValue();

            if (value.indexOf("<lbl>") >= 0)
            {
                left2 = ((Integer) Utilities.parseTag(3, value, "lblx", null)).intValue();
                top2 = ((Integer) Utilities.parseTag(3, value, "lbly", null)).intValue();
                width2 = ((Integer) Utilities.parseTag(3, value, "lblw", null)).intValue();
                height2 = ((Integer) Utilities.parseTag(3, value, "lblh", null)).intValue();
                if (lstIRCodes.containsKey(new Integer(curIRItem)))
                {
                    curIRDev = getIRList(curIRItem);
                    // Label geometry is stored under pnlMode + 1 beside the button geometry. For
                    // example, "<pnl2p>" gives type 1, mode 2, and the label goes in mode 3.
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
        else
        {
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

                // The scan moves just past the next "<p". The loop ends when no "<p" remains after
                // ptr. The tag tested above is the first match in p1..p5 order, not the nearest
                // one in the string.
                newPtr = value.indexOf("<p", ptr);
                ptr = newPtr + 2;

                if (sValue.indexOf("<c>", ptr) >= 0)
                {
                    temp = (String) Utilities.parseTag(1, sValue, "c");
                    coord = Utilities.Split(temp, "|");
                    left = Integer.parseInt(coord[0]);
                    top = Integer.parseInt(coord[1]);
                    width = Integer.parseInt(coord[2]);
                    height = Integer.parseInt(coord[3]);
                    System.out.println("Left: " + left + " Top: " + top + " Width: "
                        + width + " Height: " + height);
                    if (value.indexOf("<l>", ptr) >= 0)
                    {
                        temp = (String) Utilities.parseTag(1, sValue, "l");
                        coord = Utilities.Split(temp, "|");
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
            if(curIRDev != null){
            	addIRList(curIRItem, curIRDev);
            	curIRDev = null;
            }
        }
    }

    public void handleButtonEvent(Event evt)
    {

    }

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
                // The key is the text between the first '-' and the first ','. The value is
                // everything after that comma, so later commas stay in the value. For example,
                // "PROPERTY-roomOn,3" gives key "roomOn" and value "3". A message whose '-' comes
                // after its ',' is ignored.
                ptr1 = rcvCmd.indexOf("-");
                ptr2 = rcvCmd.indexOf(",");
                if (ptr1 >= 0 && ptr2 >= 0 && ptr2 > ptr1)
                {
                    key = rcvCmd.substring(ptr1 + 1, ptr2);
                    value = rcvCmd.substring(ptr2 + 1);
                    sys = Utilities.parseIntegerTag(rcvCmd, "sys");
                    // A message is applied only when its sys tag names this master.
                    if (sys == v_nSysNumber)
                    {
                        setProperty(key, value);
                    }
                }
                break;
        }
    }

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
                // Only the primary acts on polling messages. A message identical to the previous
                // one is skipped. The message is remembered before parsing, so a repeated
                // malformed message is skipped too.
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

        // The license message is forwarded whole as raw bytes, and none of it is applied here.
        if (key.equals("<<db>>licenseDB"))
        {
            passThru(dbMsg.getBytes());
            return;
        }
        else if (key.indexOf("GlobalDataReady") >= 0)
        {
            // A new batch announcement resets the received count. A shortfall in the previous
            // batch is only reported.
            if (v_nCurRecord != v_nNumRecords)
            {
                System.out.println(" ******  Last file was not received completely. (" + "Rcvd: " + v_nCurRecord + " Total: " + v_nNumRecords
                    + ") ***** ");
            }
            v_nNumRecords = Integer.parseInt(value);
            v_nCurRecord = 0;
        }
        else if (key.indexOf("ProcessGlobalDataDone") >= 0)
        {
            // A shortfall is logged and nothing else happens.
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

    public void defineUser(String value)
    {
        nUserCnt += 1;
        addUser(Utilities.parseStringTag(value, "userName"), Utilities.parseStringTag(value, "userPwd"));
    }

    public void defineVideoSource(String value)
    {
        // v_nSrcCount is 1-based and passed to the source. v_nTotalSrcCount is the 0-based key and
        // rises only after the add. For the first source, the key is 0 and the count is 1.
        v_nSrcCount += 1;
        String url = "";
        url = (String) Utilities.parseTag(1, value, "url", null);

        SvSources src = new SvSources(this, v_nTotalSrcCount,
            (String) Utilities.parseTag(1, value, "name", null), url, v_nSrcCount,
            ((Integer) Utilities.parseTag(3, value, "btn", null)).intValue(),
            ((Integer) Utilities.parseTag(3, value, "ctl", null)).intValue(),
            ((Integer) Utilities.parseTag(3, value, "ctn", null)).intValue(),
            ((Integer) Utilities.parseTag(3, value, "ctf", null)).intValue());
        int irCtl = ((Integer) Utilities.parseTag(3, value, "ir", null)).intValue();
        src.irCtl = irCtl;
        addSource(v_nTotalSrcCount, src);
        v_nTotalSrcCount++;
    }

    public void defineFavChnl(String value)
    {
        // Channels are keyed from 1 because the counter is raised before use.
        nChannelCnt += 1;
        String url = (String) Utilities.parseTag(1, value, "url", null);
        addRSChannel(nChannelCnt, new Channels(((Integer) Utilities.parseTag(3, value, "num", null)).intValue(),
            (String) Utilities.parseTag(1, value, "name", null), url,
            ((Integer) Utilities.parseTag(3, value, "icon", null)).intValue(),
            (String) Utilities.parseTag(1, value, "img", null)));
    }

    private void defineProjTypes(String value)
    {
        String units = "";
        try
        {
            // The counter is raised before parsing. A definition that throws still uses up its
            // number, so a bad second entry leaves slot 2 empty and the next one becomes 3.
            nProjCnt += 1;

            boolean bUnits = false;
            if (value.indexOf("units") >= 0)
            {
                units = (String) Utilities.parseTag(1, value, "units", null);
            }
            else
            {
                // Units default to hours. Only "MINUTES", in any letter case, sets bUnits.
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
        // Every call adds an intercom room, numbered from 0, even if the zone button is not
        // mapped.
        IntercomRoom iRm = new IntercomRoom(nm, btn);
        addIntercomRoom(nIntercomRmCnt, iRm);
        nIntercomRmCnt++;
        Integer key = new Integer(btn);

        // The button must already be mapped by defineClassroom. Otherwise the room parameters are
        // not applied.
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
                    if (tp != 0)
                    {
                        tc.defineTeacherPanel(tp, 1, v_nSysNumber);
                    }

                    if (svClientMgrMod != null)
                    {
                        svClientMgrMod.setProperty("addClassroomClient", btn + "");
                    }

                    if (svRM.sIPAddress.length() > 0 && svRM.sIPAddress.indexOf("0.0.") != 0)
                    {
                        SvRMSControls.registerRMSDevice(1, svRM.sIPAddress, svRM.name, svRM);
                        SvRMSControls.registerRMSDevice(2, svRM.sIPAddress, svRM.name, svRM);
                        SvRMSControls.registerRMSDevice(3, svRM.sIPAddress, svRM.name, svRM);
                        if (svRM.sSTBIPAddress.length() > 0)
                        {
                            SvRMSControls.registerRMSDevice(4, svRM.sSTBIPAddress, svRM.name, svRM);
                        }
                        addRoomByIPAddress(svRM.sIPAddress, rmPtr);
                    }
                    else if (svRM.sSTBIPAddress.length() > 0)
                    {
                        SvRMSControls.registerRMSDevice(4, svRM.sSTBIPAddress, svRM.name, svRM);
                    }

                    if (svRM != null)
                    {
                        tc.addClassroomMsg(svRM.sIPAddress, 0, rmPtr, 0,
                            0, 0, false, 3, "");
                    }
                    tc.setCurChannel(v_nDefaultCh);
                }
            }
            try
            {
                // The primary copies these fields into its display entry, including entries for
                // rooms owned by other masters.
                if (v_nSysNumber == v_nPrimaryMaster)
                {
                    key = new Integer(rmPtr);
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
                // The panel style comes from the audio parameters just applied to the room.
                tc.setPanelStyle(svRM.nPnlType);
            }
        }
    }

    public void defineClassroom(String value)
    {
        v_nTotalRmCount += 1;
        int rmPtr = v_nTotalRmCount;
        int btn = ((Integer) Utilities.parseTag(3, value, "zneBtn", null)).intValue();
        int mstr = ((Integer) Utilities.parseTag(3, value, "mstr", null)).intValue();
        TeacherClient tc = null;
        SvRooms svRM = null;

        // Rooms are numbered 1..n across the whole list on every master, so rmPtr matches between
        // masters only if each reads the same list in the same order. mstr is relative to the
        // primary. With primary 10 and this system 12, this master owns rooms with mstr 3, and the
        // primary owns mstr 1.
        if (mstr == v_nSysNumber - v_nPrimaryMaster + 1) //this room belongs to this master
        {
            try
            {
                // Instantiation of SvRm Object
                svRM = new SvRooms(rmPtr, this, value);
                // The teacher client is registered before init and only then attached to the room.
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
            // This count goes up even when the constructor throws and the exception is caught.
            v_nLocalRmCount++;
        }
        // A zero button means the room gets no button mapping. parseRoomParams and
        // parseAudioParams then never find it.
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
}
