/*
 * Sends touch-panel output to a NetLinxDevice: addTPMsg turns a button channel on or off when a
 * button number is given, and otherwise sends the command string. Debug lines are printed only
 * when err is above 2, and err starts at 2, so they stay silent unless the field is raised. Each
 * method catches RuntimeException, prints the stack trace and returns normally.
 */
package com.pelrarex.campussv.dr8_5_70;

import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;

public class MsgComms {

    String myClassName = ClassName.getClassName(this);

    int err = 2;


    public MsgComms() {
    }

    public void addTPMsg(NetLinxDevice nd, int nBtn, boolean on, String sCmdMsg) {
        try {
            // A button number of zero selects the command path; any nonzero value, negatives
            // included, is treated as a channel.
            if (nBtn != 0) {
                changeTPChannel(nd, nBtn, on);
            } else {
                sendTPMsg(nd, sCmdMsg);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void changeTPChannel(NetLinxDevice nd, int nBtn, boolean on) {
        try {
            // There is no null check on nd here; a null device raises NullPointerException, which
            // the catch below prints.
            if (on == true) {
                nd.on(nBtn);
                if (err > 2)
                    Utilities.debug(err, myClassName, nd.getDPS().toString() + " changeTPChannel : Channel : " + nBtn + " on");
            } else {
                nd.off(nBtn);
                if (err > 2)
                    Utilities.debug(err, myClassName, nd.getDPS().toString() + " changeTPChannel : Channel : " + nBtn + " off");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void sendTPMsg(NetLinxDevice nd, String sCmdMsg) {
        try {
            // A null device, a null message or an empty message is skipped without any output.
            if (nd != null) {
                if (sCmdMsg != null) {
                    if (sCmdMsg.length() > 0) {
                        nd.sendCommand(sCmdMsg);
                        if (err > 2)
                            Utilities.debug(err, myClassName, nd.getDPS().toString() + " sendTPMsg : message : " + sCmdMsg);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
