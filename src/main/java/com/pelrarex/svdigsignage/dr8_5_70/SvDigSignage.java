/*
 * Routes signage commands from a NetLinx Duet device to one of three player objects chosen by a
 * numeric control type. A setProperty call with a definePlayer key parses the control type and IP
 * into static fields and creates and initializes the matching player. Later defineAlertCmd and
 * cleanDB keys, and type 64 command events, reach a player only while its type is the current one,
 * so definePlayer must come first. Construction also starts a ModuleComm watch for the CampusSV
 * module and tells that module signage is enabled whenever it registers.
 */
package com.pelrarex.svdigsignage.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;

import java.util.Properties;

import org.osgi.framework.BundleContext;

public class SvDigSignage extends Utility implements IModuleCommListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Class name used by ModuleComm as the objectClass filter, so it must match the name under
     * which CampusSV registers its service.
     */
    private static final String CampusSV_Path 	= "com.pelrarex.campussv.dr8_5_70.CampusSV";

	/**
	 * Set and cleared only by serviceChanged; null whenever CampusSV is not registered.
	 */
	private Utility campusSVmod = null;
	private ModuleComm comm = null;

    NetLinxDevice dvDuet;

    /**
     * Static, so it is shared by every instance loaded from this class.
     */
    static String v_strSignage_IP = "";
    /**
     * Compared against the control-type constants below; parseIntegerTag gives -1 for a missing or
     * non-numeric ctl tag, which matches none of them.
     */
    static int v_nCtlType = 0;
    public static int c_nNetworkTimeout = 5000;         // network timeout
    /**
     * Set by the DebugLvl property; debug() prints only when it is 2 or more.
     */
    static int err = 0;      // diagnostic message level

    /**
     * Each player is created by definePlayer of its type and cleared by cleanDB of that type;
     * after a type switch the old player stays in its field but receives nothing.
     */
    Tightrope soloPlayer;
    XPressSignage xPressPlayer;
    ChyTV chyPlayer;

    static final int c_nChyTV_CtlType1 = 9;
    static final int c_nCableTV_CtlType1 = 10;
    static final int c_nTRMS_CtlType1 = 15;
    static final int c_nInspired_CtlType1 = 20;

    public SvDigSignage() {}

    public SvDigSignage(BundleContext bctxt, NetLinxDevice nd, Properties props) {

        super(bctxt,nd, props);

        // The Duet-Device property supplies the DPS address of the device this module drives.
        dvDuet  = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")),true);

		comm = new ModuleComm(this, bctxt);
		if (comm != null)
		{
			// May call serviceChanged(REGISTERED) before returning if CampusSV is already
			// registered, which is why comm is assigned before this call.
			comm.initialize(CampusSV_Path);  // initialize comm utility
		}
    }

    @Override
    protected void doAddNetLinxDeviceListeners() {
    }

    @Override
    protected boolean doNetLinxDeviceInitialization() {
        setDebugState(3);
        dvDuet.notifyOnline();
        dvDuet.initialize();
        return true;
    }

    public boolean isDeviceOnLine() {
        return true;
    }

    public boolean isDataInitialized() {
        return true;
    }



    public void debug(String msg) {
	// Prints only at level 2 or above; the level is set by the DebugLvl property.
	if (err >= 2) {
	    System.out.println("SvDigSignage Handler: "+msg);
	}
    }

	/**
	 * Invoked when interested module becomes registered or un-registered
	 * @param status - occurance
	 */
	public void serviceChanged(int status)
	{
	    switch (status) {
		    case IModuleCommListener.UNREGISTERING:
			debug("SvDigSignage: CampusSV is offline.");
			campusSVmod = null;
			break;

		    case IModuleCommListener.REGISTERED:
			// CampusSV is online, let us get a reference to it
			campusSVmod = (Utility)comm.getModule();

			// tell CampusSV that digital signage is available
			if (campusSVmod != null) {
			    System.out.println("SvDigSignage: CampusSV is online.");
			    // Runs on every registration, so a restarted CampusSV is told again.
			    campusSVmod.setProperty("enableDigSignage","");
			}
			break;
	    }
	}


    /**
     * Only event types 32 and 64 are handled; any other type is ignored.
     */
    public void handleAdvancedEvent(Event event)
    {
        switch(event.type)
        {
            case 32:
                debug("INFO: String Event Trigger!");
                break;

            case 64:
                // Decodes the byte payload with the platform default charset.
                String rcvCmd = new String((byte[])event.dataValue);
                System.out.println("svDigitalSignage: Cmd = "+rcvCmd);

                debug("svDigSignage Cmd: "+rcvCmd);

                // send command to the player of the current control type
                if (v_nCtlType == c_nTRMS_CtlType1) {
                    // Without an earlier definePlayer of this same type the player field is
                    // null and the command is dropped.
                    if (soloPlayer != null)
                        soloPlayer.processCommand(rcvCmd);
                } else if (v_nCtlType == c_nInspired_CtlType1) {
                    System.out.println("Send cmd to XPress.");
					if (xPressPlayer != null)
						xPressPlayer.processCommand(rcvCmd);
                } else if (v_nCtlType == c_nChyTV_CtlType1) {
                    if (chyPlayer != null)
                        chyPlayer.processCommand(rcvCmd);
		}
                break;
        }
    }

    public void setProperty(String key, String value)
    {
        // Keys are matched by substring and tested in this order, so the first match wins.
        if (key.indexOf("definePlayer") >= 0 )
        {
            v_nCtlType = Utilities.parseIntegerTag(value, "<ctl>", "</>");
            v_strSignage_IP = Utilities.parseStringTag(value, "<ip>", "</>");

            System.out.println("SvDigSignage: Set Signage Player IP Address - "+ v_strSignage_IP +
                    " Control Type is: "+v_nCtlType);

            // Repeating definePlayer for a type replaces the field with a fresh player; only
            // cleanDB calls dispose.
            if (v_nCtlType == c_nTRMS_CtlType1) {
                soloPlayer = new Tightrope();
                soloPlayer.init();
            } else if (v_nCtlType == c_nInspired_CtlType1) {
				xPressPlayer = new XPressSignage();
				xPressPlayer.init();
            } else if (v_nCtlType == c_nChyTV_CtlType1) {
		chyPlayer = new ChyTV();
                chyPlayer.init();
			}
        }
        else if (key.indexOf("defineAlertCmd") >= 0 ) {

            // Exceptions from the player are printed and not passed on to the caller.
            try {
                if (v_nCtlType == c_nTRMS_CtlType1) {
                    if (soloPlayer != null)
                        soloPlayer.setProperty(key, value);
                } else if (v_nCtlType == c_nInspired_CtlType1) {
					if (xPressPlayer != null)
						xPressPlayer.setProperty(key, value);
				}
				else if (v_nCtlType == c_nChyTV_CtlType1) {
					if (chyPlayer != null)
						chyPlayer.setProperty(key, value);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (key.indexOf("cleanDB") >= 0 ) {
            // Only the player of the current control type is disposed and cleared.
            if (v_nCtlType == c_nTRMS_CtlType1) {
                if (soloPlayer != null)
                   soloPlayer.dispose();
                soloPlayer = null;
            } else if (v_nCtlType == c_nInspired_CtlType1) {
				if (xPressPlayer != null)
					xPressPlayer.dispose();
				xPressPlayer = null;
			} else if (v_nCtlType == c_nChyTV_CtlType1) {
			        if (chyPlayer != null)
					chyPlayer.dispose();
				chyPlayer = null;
			}
        } else if (key.indexOf("DebugLvl") >= 0) {
            // A non-numeric value throws NumberFormatException out of setProperty, unlike the tag
            // parsers, which return -1.
            err = Integer.parseInt(value);
            System.out.println("SvDigSignage: Debug Level = "+err);
        }
    }
}
