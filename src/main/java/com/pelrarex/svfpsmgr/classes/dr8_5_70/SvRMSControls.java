/*
 * Builds RMS asset messages as comma-joined strings and hands them to the adapter module held in
 * SvFPSMgr.svRMSAdapterMod, either as a raw data event or as a key/value property.
 * registerRMSDevice declares an asset with its parameters, thresholds and control methods, and
 * updateRMSDevice later pushes parameter values under the same asset key, so both must build that
 * key identically. Incoming messages enter through processRMSMessage, which hands control method
 * calls to executeControlMethod to recover the client address from the asset key. Nothing is sent
 * while the adapter module is null.
 */
package com.pelrarex.svfpsmgr.classes.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.pelrarex.svfpsmgr.dr8_5_70.SvFPSMgr;
import com.pelrarex.svfpsmgr.dr8_5_70.Utilities;

public class SvRMSControls {

    /**
     * Private, so the class is used only through its static methods.
     */
    private SvRMSControls() {
    }

    /**
     * Wraps msg as the payload of a new Event and passes it straight to the adapter's
     * handleDataEvent with a second argument of 0; unlike the two-argument form it does not check
     * v_bEnableRMS.
     */
    public static void sendRMSMsg(String msg) {
        Event evt = new Event();
        // data event carrying a string payload
        evt.type = 64;
        evt.dataType = 9;
        // getBytes with no argument encodes with the platform default charset.
        byte[] sendMsg = msg.getBytes();
        evt.dataValue = sendMsg;
        if (SvFPSMgr.svRMSAdapterMod != null)
            SvFPSMgr.svRMSAdapterMod.handleDataEvent(evt, 0);
    }

    /**
     * All registration and update traffic in this class goes through this overload, and it is
     * dropped without notice when the adapter is null or v_bEnableRMS is false.
     */
    public static void sendRMSMsg(String key, String value) {
        if (SvFPSMgr.svRMSAdapterMod != null && SvFPSMgr.v_bEnableRMS) {
           SvFPSMgr.svRMSAdapterMod.setProperty(key, value);
        }
    }

    /**
     * Expects event as comma-separated fields: params[0] is the asset key and params[1] the method
     * name as registered by registerRMSDevice, for example proj.power.on.
     */
    public static void executeControlMethod(String event) {
        String addr = "";
        String[] params = Utilities.Split(event, ",");

        String clientKey = params[0];
        String methodKey = params[1];
        //Get the Client IP:
        int ptr1 = 0;
        int ptr2 = 0;
        if (clientKey.indexOf("(B)") >= 0) {
            ptr1 = clientKey.indexOf("-");
            ptr2 = clientKey.indexOf("(");
            addr = clientKey.substring(ptr1 + 1, ptr2);
        }
        else if (clientKey.indexOf("(A)") >= 0) {
            ptr1 = clientKey.indexOf("-");
            ptr2 = clientKey.indexOf("(");
            addr = clientKey.substring(ptr1 + 1, ptr2);
        }
        else if (clientKey.indexOf("(P)") >= 0) {
            ptr1 = clientKey.indexOf("-");
            ptr2 = clientKey.indexOf("(");
            addr = clientKey.substring(ptr1 + 1, ptr2);
            // Only the (P) branch reacts to method names, and each match only logs a line.
            if (methodKey.equals("system.power.on")){
                System.out.println("System On");
            }
            else if (methodKey.equals("system.power.off")){
                System.out.println("System Off");
            }
            else if (methodKey.equals("proj.power.on")){
               System.out.println("Send Power On to IP: " + addr);
            }
            else if (methodKey.equals("proj.power.off")){
                System.out.println("Send Power Off to IP: " + addr);
            }
        }
        else {
            // Keys with no suffix are used whole as the address, such as the 0:1:0 key under which
            // registerRMSDevice declares the system power methods.
            addr = clientKey;
            if (methodKey.equals("system.power.on"))
                System.out.println("System On");
            else if (methodKey.equals("system.power.off"))
                System.out.println("System Off");
        }



    }

    /**
     * param selects which value is reported and which of boolVal, stringVal or intVal is read; the
     * other two are ignored. Any devType or param value without a case sends nothing.
     */
    public static void updateRMSDevice(int devType, String addr,
                                       int param, boolean boolVal,
                                       String stringVal, int intVal) {
        // Skips empty addresses and any beginning with "0.0.". registerRMSDevice applies the same
        // test, so updates go out only for addresses it would also register.
        if (addr.length() > 0 && addr.indexOf("0.0.") != 0) {
            switch (devType) {
                case RMSDeviceType.ClassroomProj:
                    switch (param) {
                        case 1:
                            // The asset key here must equal the addr + "(P)" key used at
                            // registration.
                            if (boolVal)
                                sendRMSMsg("Asset.Param.Update",
                                        addr + "(P)" + ",projector.lamp.power" +
                                        ",SET_VALUE,ON,FALSE");
                            else
                                sendRMSMsg("Asset.Param.Update",
                                        addr + "(P)" + ",projector.lamp.power" +
                                        ",SET_VALUE,OFF,FALSE");

                            // Each parameter update is followed by a submit for the same asset
                            // key.
                            sendRMSMsg("Asset.Param.Update.Submit", addr + "(P)");
                            break;
                        case 2:
                            sendRMSMsg("Asset.Param.Update", addr + "(P)" + ",lamp.consumption" +
                                    ",SET_VALUE," + intVal + ",FALSE");
                            sendRMSMsg("Asset.Param.Update.Submit", addr + "(P)");
                            break;

                        // Param 99 is the online state for both device types, sent as one of the
                        // Offline|Online values declared at registration.
                        case 99:
                            if (boolVal)
                                sendRMSMsg("Asset.Param.Update",
                                        addr + "(P)" + ",asset.online" +
                                        ",SET_VALUE,Online,FALSE");
                            else
                                sendRMSMsg("Asset.Param.Update",
                                        addr + "(P)" + ",asset.online" +
                                        ",SET_VALUE,Offline,FALSE");

                            sendRMSMsg("Asset.Param.Update.Submit", addr + "(P)");
                            break;
                        default:
                            break;

                    }

                    break;
                case RMSDeviceType.ClassroomAmino:
                    switch (param) {
                        case 99:
                            // Amino assets are keyed by the bare address, with no suffix.
                            if (boolVal)
                                sendRMSMsg("Asset.Param.Update",
                                        addr + "" + ",asset.online" +
                                        ",SET_VALUE,Online,FALSE");
                            else
                                sendRMSMsg("Asset.Param.Update",
                                        addr + "" + ",asset.online" +
                                        ",SET_VALUE,Offline,FALSE");

                            sendRMSMsg("Asset.Param.Update.Submit", addr);
                            break;
                        // Cases 10 to 12 send no submit of their own, so a param 0 call is what
                        // sends Asset.Metadata.Submit after them.
                        case 0:
                            sendRMSMsg("Asset.Metadata.Submit", addr);
                            break;
                        case 10:
                            sendRMSMsg("Asset.Metadata.Update", addr + "" + ",mac.address" +
                                    "," + stringVal + ",FALSE");
                            break;
                        case 11:
                            sendRMSMsg("Asset.Metadata.Update", addr + "" + ",serial.number" +
                                    "," + stringVal + ",FALSE");
                            break;
                        case 12:
                            sendRMSMsg("Asset.Metadata.Update", addr + "" + ",home.page" +
                                    "," + stringVal + ",FALSE");
                            break;
                        // The tuner station is sent as a string value and submitted at once.
                        case 1:
                            sendRMSMsg("Asset.Param.Update", addr + "" + ",tuner.station" +
                                    ",SET_VALUE," + stringVal + ",FALSE");
                            sendRMSMsg("Asset.Param.Update.Submit", addr);
                            break;

                        default:
                            break;
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * cdName only names the asset, with _Proj or _Amino appended, while addr builds the asset key.
     * Each device sends in a fixed order: register, asset submit, parameter definitions and
     * thresholds, parameter submit, then for projectors the methods and method submit.
     */
    public static void registerRMSDevice(int devType, String addr, String cdName) {


        if (addr.length() > 0 && addr.indexOf("0.0.") != 0) {
            switch (devType) {
                case RMSDeviceType.ClassroomProj:
                    sendRMSMsg("Asset.Register", addr + "(P)" + "," + cdName + "_Proj" + "," + "VideoProjector");

                    sendRMSMsg("Asset.Submit", addr + "(P)");

                    //Define Parameters:
                    sendRMSMsg("Asset.Param",
                               addr + "(P)" + ",asset.online," +
                               "Online Status, " +
                               ",ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

                    sendRMSMsg("Asset.Param",
                               addr + "(P)" + ",projector.lamp.power," +
                               "Projector Power, " +
                               ",ENUMERATION,ASSET_POWER,0, ,false,0,0,1,OFF|ON");


                    // Both this definition and the lamp life threshold below carry the value 2000,
                    // so changing the lamp life limit means editing both strings.
                    sendRMSMsg("Asset.Param",
                               addr + "(P)" + ",lamp.consumption,Lamp Hours, ,NUMBER,LAMP_USAGE,0,Hours,false,0,0,2000, ,true,lamp.consumption");


                    // The threshold compares asset.online against Online, the same text
                    // updateRMSDevice sends for param 99 when boolVal is true.
                    sendRMSMsg("Asset.Param.Threshold",
                               addr + "(P)" + ",asset.online," +
                               "Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");


                    //Send lamp life threshold
                    sendRMSMsg("Asset.Param.Threshold",
                               addr + "(P)" + ",lamp.consumption,Lamp Life Exceeded,true,Equipment_Usage,GREATER_THAN_EQUAL_TO,2000,true,true");

                    sendRMSMsg("Asset.Param.Submit", addr + "(P)");

                    //Define Projector Control Methods.
                    sendRMSMsg("ASSET.METHOD",
                               addr + "(P)" + ",proj.power.on,Projector Power On");

                    sendRMSMsg("ASSET.METHOD",
                               addr + "(P)" + ",proj.power.off,Projector Power Off");

                    // These method names are what executeControlMethod later receives and compares
                    // in its (P) branch.
                    sendRMSMsg("ASSET.METHOD.Submit", addr + "(P)");

                    break;

                case RMSDeviceType.ClassroomAmino:

                    // The bare address is the key here, matching the Amino cases in
                    // updateRMSDevice.
                    sendRMSMsg("Asset.Register", addr + "" + "," + cdName + "_Amino" + "," + "SettopBox");

                    //Send Manufacturer to RMS
                    sendRMSMsg("Asset.Manuf", addr + "" + "," + "Amino");

                    //Send Model Name to RMS
                    sendRMSMsg("Asset.Model", addr + "" + "," + "Aminet Set Top Box");

                    sendRMSMsg("Asset.Submit", addr);

                    //Define Parameters:
                    sendRMSMsg("Asset.Param",
                               addr + "" + ",asset.online," +
                               "Online Status, " +
                               ",ENUMERATION,ASSET_ONLINE,0, ,false,0,0,1,Offline|Online");

                    sendRMSMsg("Asset.Param",
                               addr + "" + ",asset.power.consumption," +
                               "Power Consumption Rate, " +
                               ",NUMBER,POWER_CONSUMPTION,1, ,false,1,1,1");

                    sendRMSMsg("Asset.Param.Threshold",
                               addr + "" + ",asset.online," +
                               "Offline Alarm,true,ROOM_COMMUNICATION_ERROR,NOT_EQUAL_TO,Online,true,true");

                    //Define Tuner Parameters:
                    sendRMSMsg("Asset.Param",
                               addr + "" + ",tuner.station," +
                               "Current Channel, " +
                               ",STRING,NONE, , ,false, , , , ,Yes, true");

                    sendRMSMsg("Asset.Param.Submit", addr);

                    break;

                // System methods use the fixed key 0:1:0 rather than addr, yet this case is still
                // reached only when addr passes the address test above.
                case RMSDeviceType.SystemParams:


                    //Define System Parameters:
                    System.out.println(" **  Define System Parameters. (A) ** ");

                    //Define System Control Methods.
                    sendRMSMsg("ASSET.METHOD", "0:1:0,system.power.on,System Power On");
                    sendRMSMsg("ASSET.METHOD", "0:1:0,system.power.off,System Power Off");

                    sendRMSMsg("ASSET.METHOD.Submit", "0:1:0");


                    break;

                default:
                    break;
            }
        }
        else {

            switch (devType) {
                default:
                    break;
            }

        }

    }

    /**
     * Entry point for messages coming back from RMS. Keys are compared ignoring case, and other
     * keys are only logged by the line below. Any exception from handling the value, such as a
     * substring range error in executeControlMethod when '(' precedes '-', is caught and printed,
     * so it does not reach the caller.
     */
    public static void processRMSMessage(String key, String value) {
       System.out.println("Begin: processRMSMessage. key: " + key + " value: " + value);
        try {

            // Amino messages are only logged.
            if (key.equalsIgnoreCase("<<rms>>aminoUpdate")) {
                System.out.println("RMS Amino Msg:  " + value);

            } else if (key.equalsIgnoreCase("<<rms>>executeControlMethod")) {
                executeControlMethod(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
