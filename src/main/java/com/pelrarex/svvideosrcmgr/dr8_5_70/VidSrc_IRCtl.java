/*
 * Drives one video source through its IR port: panel buttons map through irMap to IR codes, which
 * are sent with SP as a single pulse or, for fast forward and rewind, held on from press to
 * release. Nothing is sent until assignPhysDevice provides the device, and unmapped buttons do
 * nothing, so the maps must be assigned first. configureBtns shows the mapped buttons and writes
 * the labels on a panel. The power state is only what was last sent, not read back from the
 * source.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.da.NetLinxDevice;

import java.util.Iterator;
import java.util.TreeMap;

/*
 *
 *    Video Source IR Control class
 *    
 *    handles physical access to a video source (DVD, cable box, ...)
 *    via the D:P:S of its IR port
 *    implements IVidSrcDevice interface and
 *    IButtonListener interface - handleButtonEvent() is called with the buttons of the control TP
 *    
 *    The IR map (button -> IR code) and the button labels come from CampusSV.
 */
public class VidSrc_IRCtl implements IVidSrcDevice, IButtonListener {

    /**
     * This stays null until assignPhysDevice is called, and sendToDevice sends nothing while it is
     * null.
     */
    NetLinxDevice nd;
    String name;

    /**
     * Changed only by sendPowerOn and sendPowerOff, even when no device is assigned.
     */
    boolean bPowerState = false;

    /**
     * Panel button (Integer) -> IR code (Integer), and panel button (Integer) -> label (String).
     */
    TreeMap irMap = new TreeMap();
    TreeMap irLabels = new TreeMap();

    /**
     * Disconnect device references
     */
    public void dispose() {
        // Only the device is released; the maps stay as they are.
        if (nd != null) nd.dispose();
    }

    /**
     * Send debug message to Utilities.debug() of the format:
     * VidSrcIRCtl.<msg>
     * 
     * @param msg  debug message
     */
    public void debug(String msg) {
        // Prints only at SvVideoSrcMgr.err 2 or higher.
        if (SvVideoSrcMgr.err >= 2) {
            Utilities.debug("VidSrcIRCtl." + msg);
        }
    }

    /**
     * Sends command to a physical device via IR send
     * 
     * @param pre   prefix character string to be sent ("SP", "CTON", "CTOF")
     * @param c     single byte to be sent
     */
    public void sendToDevice(String pre, int c) {
        // An empty prefix or an unassigned device sends nothing.
        if ( pre.length()>0 && nd!=null ) {
            debug(" Send Command to: " + this.name + " at D:P:S " + nd.getDPS().getDevice()+":"+nd.getDPS().getPort()+":"+nd.getDPS().getSystem() + " - Command is: " + pre + "$" + c);
            // The code is appended as one character, so code 5 sends "SP" followed by the
            // character with value 5.
            nd.sendCommand(pre+(char)c);
        }
    }

    /**
     * Assigns a NetLinx Device object
     * 
     * @param nd NetLinx Device object
     */
    public void assignPhysDevice(NetLinxDevice nd) {
        this.nd = nd;
    }

    /**
     * Initialize the source; the IR timing (CTON / CTOF) is sent by the caller
     * 
     * @param nm name of source
     */
    public void init(String nm) {
        name = nm;
    }

    public void assignIRMap(TreeMap map) {
        // The map is kept by reference, so later changes the caller makes to it are seen here.
        irMap = map;
    }

    public void assignIRLabels(TreeMap lbls) {
        irLabels = lbls;
    }

    /**
     * IR code of a panel button, or def when the IR map has none.
     */
    private int getIRCode(int btn, int def) {
        // Keys must be Integer panel buttons to match.
        Object code = irMap.get(new Integer(btn));
        if (code == null)
            return def;
        // A value that is not an Integer throws ClassCastException.
        return ((Integer) code).intValue();
    }

    /**
     * Send power on command to "name" device
     */
    public void sendPowerOn() {
        debug("Set Power State - State = ON");
        bPowerState = SVConstants.c_nPowerOn;
        // The map's power-on button entry wins; without one the SVConstants default code is sent.
        sendToDevice("SP", getIRCode(SVConstants.c_nPowerOn_fn, SVConstants.c_nPowerOn_ir));
    }

    /**
     * Send power off command to "name" device
     */
    public void sendPowerOff() {
        debug("Set Power State - State = OFF");
        bPowerState = SVConstants.c_nPowerOff;
        sendToDevice("SP", getIRCode(SVConstants.c_nPowerOff_fn, SVConstants.c_nPowerOff_ir));
    }

    /**
     * Shows the buttons of this source's IR map on a panel and writes their labels
     * 
     * @param dps   D:P:S of an NXD-430 panel, or null for the control TP
     * @param pnl   panel number of the control TP
     */
    public void configureBtns(String dps, int pnl) {
        NetLinxDevice tp;
        Iterator it;
        Object btn;

        debug("configureBtns. Source: " + name + " Panel: " + (dps != null ? dps : "" + pnl));
        // A given D:P:S gets a temporary device, disposed at the end; otherwise the shared control
        // panel is used and kept.
        if (dps != null)
            tp = SvVideoSrcMgr.createNetlinxDev(dps, null, null, null, null, false);
        else
            tp = SvVideoSrcMgr.dvCtlTP;

        // TreeMap keys come in ascending order, so buttons are shown lowest first.
        it = irMap.keySet().iterator();
        while (it.hasNext()) {
            btn = it.next();
            // Only buttons in the IR map are shown; buttons not mapped are not hidden here.
            tp.sendCommand("^SHO-" + btn + ",1");
        }
        it = irLabels.keySet().iterator();
        while (it.hasNext()) {
            btn = it.next();
            // A label is written even for a button the IR map lacks.
            tp.sendCommand("^TXT-" + btn + ",0," + irLabels.get(btn));
        }
        if (dps != null)
            tp.dispose();
    }

    /**
     * Turns a panel button into IR output. A press sends the button's code once, except FFwd and
     * Rew, whose IR channel stays on until the release; a click sends the code once.
     * 
     * @param btn      panel button
     * @param action   1 press, 2 release, 0 click
     */
    public void processButton(int btn, int action) {
        // -1 marks a button with no IR code.
        int code = getIRCode(btn, -1);
        boolean bHeld = (btn == SVConstants.c_FFwd_fn || btn == SVConstants.c_Rew_fn);

        debug("processButton. Btn: " + btn + " Action: " + action + " IR code: " + code);
        if (code < 0 || nd == null)
            return;
        switch (action) {
        case 1:	// press
            // Held buttons turn the IR channel on so the source keeps seeing the key until the
            // release.
            if (bHeld)
                nd.on(code);
            else
                sendToDevice("SP", code);
            break;
        case 2:	// release
            // A release of any other button sends nothing, since its press already sent the pulse.
            if (bHeld)
                nd.off(code);
            break;
        case 0:	// click
            sendToDevice("SP", code);
            break;
        }
    }

    /**
     * Returns power state
     * @return boolean power state
     */
    public boolean getPower() {
        return bPowerState;
    }

    /**
     * Returns system's current state
     * @return int current state
     */
    public int getCurState() {
        // Always 0, whatever was sent.
        return 0;
    }

    /**
     * Handle NetLinx data change event
     * @param evt NetLinx data change event
     */
    public void handleDataEvent(Event evt) {
    }

    /**
     * Handle NetLinx button event of the control TP
     * @param evt NetLinx button event to process
     */
    public void handleButtonEvent(Event evt) {
        // Only press and release arrive here; click (0) is reached only by calling processButton
        // directly.
        switch (evt.type) {
        case 1:	// button press
            processButton(evt.getChannelID(), 1);
            break;
        case 2:	// button release
            processButton(evt.getChannelID(), 2);
            break;
        }
    }
}
