/*
 * The constructor builds the DM1612AudioDSP handler and then starts ModuleComm. String data from
 * the DSP's physical device goes through handleDataEvent to the handler, which reports back
 * through the IDSPListener methods and processDSPOnlineStatus. The online state and the CampusSV
 * module reference are kept in static fields. This lets the status be reported both when the DSP
 * state changes and when CampusSV registers. setProperty expects CampusSV to send as many "|"
 * fields as each key reads.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;

import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * Duet module for the lectern DSP (DM1612). The <<dsp>> keys CampusSV passes on become mute, gain
 * and crosspoint calls on DM1612AudioDSP, and the DSP's online state goes back to CampusSV's RMS.
 */
public class SvDSPMgr extends Utility implements IDataListener, IDSPListener, IModuleCommListener
{
    private static final long serialVersionUID = 1L;
    private static final String CampusSV_Path = "com.pelrarex.campussv.dr8_5_70.CampusSV";

    /**
     * Static so the static reporting methods can reach it; null while CampusSV is away.
     */
    private static Utility campusSVmod = null;
    private ModuleComm comm = null;

    NetLinxDevice dvDuet;
    /** The DSP's port, from the Physical-Device setting. */
    static NetLinxDevice dvDSPPhysDevice;

    /** Inputs of the DSP: 16 on the DM1612, 8 on the 8-input unit. */
    static int lecInps = 16;

    /** -1 until the first reply or timeout, then 0 offline or 1 online. */
    static int v_nDSPOnline = -1;
    /** Whether the current CampusSV has been asked to register the DSP with RMS. */
    static boolean bRegistered = false;

    static int err = 0;      // diagnostic message level

    DM1612AudioDSP dspHandler;

    public SvDSPMgr() {}

    public SvDSPMgr(BundleContext bctxt, NetLinxDevice nd, Properties props)
    {
        super(bctxt, nd, props);

        dvDuet = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);

        // Replies from the DSP arrive as strings on its port.
        if (props.getProperty("Physical-Device") != null)
        {
            dvDSPPhysDevice = new NetLinxDevice(new DPS(props.getProperty("Physical-Device")), false);
            dvDSPPhysDevice.addDataListener(this);
        }

        // The handler is made before the link to CampusSV is started, so dspHandler is set by
        // then.
        dspHandler = new DM1612AudioDSP(this);
        dspHandler.init();

        comm = new ModuleComm(this, bctxt);
        if (comm != null)
            comm.initialize(CampusSV_Path);
    }

    protected void doAddNetLinxDeviceListeners() {
    }

    protected boolean doNetLinxDeviceInitialization() {
        setDebugState(3);
        dvDuet.notifyOnline();
        dvDuet.initialize();
        if (dvDSPPhysDevice != null)
        {
            dvDSPPhysDevice.notifyOnline();
            dvDSPPhysDevice.initialize();
        }
        return true;
    }

    public boolean isDeviceOnLine() {
        return true;
    }

    public boolean isDataInitialized() {
        return true;
    }

    public static void debug(String msg)
    {
        Utilities.debug(err, "SvDSPMgr: " + msg);
    }

    /**
     * Invoked when CampusSV becomes registered or un-registered
     * @param status - occurance
     */
    public void serviceChanged(int status)
    {
        switch (status)
        {
            case IModuleCommListener.UNREGISTERING:
                debug("CampusSV is offline.");
                campusSVmod = null;
                break;

            case IModuleCommListener.REGISTERED:
                campusSVmod = (Utility)comm.getModule();
                if (campusSVmod != null)
                {
                    System.out.println("SvDSPMgr: CampusSV is online.");
                    campusSVmod.setProperty("enableDSPMgr", "");
                    // Reset on each registration, so a CampusSV that comes back registers the DSP
                    // with RMS again.
                    bRegistered = false;
                    reportDSPStatus();
                }
                break;
        }
    }

    /**
     * Called on every reply (true) and every timeout (false); only a change goes to CampusSV.
     */
    public static synchronized void processDSPOnlineStatus(boolean online)
    {
        int state = online ? 1 : 0;
        // Example: five replies in a row report online once, and a timeout after them reports
        // offline once.
        if (state == v_nDSPOnline)
            return;
        v_nDSPOnline = state;
        System.out.println("SvDSPMgr: DSP is " + (online ? "online." : "offline."));
        reportDSPStatus();
    }

    /**
     * CampusSV drops RMS messages until the database enables RMS, so the asset is registered with
     * the first state CampusSV is given, not when CampusSV appears.
     */
    static synchronized void reportDSPStatus()
    {
        // Nothing is sent while CampusSV is away or before the first reply or timeout.
        // serviceChanged calls this again when CampusSV registers.
        if (campusSVmod != null && v_nDSPOnline != -1)
        {
            if (!bRegistered)
                campusSVmod.setProperty("<<rms>>registerLecDSP", "");
            // The register key goes out once per registration; after that every call sends only
            // the update.
            bRegistered = true;
            campusSVmod.setProperty("<<rms>>updateLecDSP", v_nDSPOnline == 1 ? "Online" : "Offline");
        }
    }

    public void handleDataEvent(Event evt)
    {
        // Only type 32 events go to the handler; all others are dropped.
        if (evt.type == 32)
            dspHandler.handleDataEvent(evt);
    }

    public void handleAdvancedEvent(Event evt)
    {
        debug("Advanced Event. Type = " + evt.type);
    }

    /**
     * The values are "inp" for mute and unmute, "inp|lvl" for the gain and "inp|out" for a
     * crosspoint.
     */
    public void setProperty(String key, String value)
    {
        debug("setProperty " + key + "," + value);
        // Keys that read params[1] need a value with two fields; with only one, the index throws
        // ArrayIndexOutOfBoundsException.
        String[] params = Utilities.Split(value, "|");

        if (key.equals("<<dsp>>setInputMute")) {
            dspHandler.setInputMute(Utilities.parseIntegerValue(params[0]));
        } else if (key.equals("<<dsp>>setInputUnMute")) {
            dspHandler.setInputUnMute(Utilities.parseIntegerValue(params[0]));
        } else if (key.equals("<<dsp>>setInputVolLvl")) {
            dspHandler.setInputVolLvl(Utilities.parseIntegerValue(params[0]), Utilities.parseIntegerValue(params[1]));
        } else if (key.equals("<<dsp>>setCrosspoint")) {
            dspHandler.setCrosspoint(Utilities.parseIntegerValue(params[0]), Utilities.parseIntegerValue(params[1]));
        } else if (key.equals("<<dsp>>setNumInputs")) {
            // setNumInputs parses the whole value, and lecInps is static, so the count is shared.
            lecInps = Utilities.parseIntegerValue(value);
        } else if (key.equalsIgnoreCase("DebugLvl")) {
            // Only bit 0 counts, as in CampusSV: an odd level gives 2 and an even level gives 0.
            err = (Integer.parseInt(value) & 1) * 2;
            debug("Debug Level = " + err);
        }
    }

    /**
     * These handler callbacks only log; nothing is sent back to CampusSV.
     */
    public void handleVolLvlChange(int inp, int value)
    {
        debug("Input " + inp + " level = " + value);
    }

    public void handleMuteState(int inp, boolean value)
    {
        debug("Input " + inp + " mute = " + value);
    }

    public void handleCrosspointChange(int inp, int out)
    {
        debug("Output " + out + " input = " + inp);
    }
}
