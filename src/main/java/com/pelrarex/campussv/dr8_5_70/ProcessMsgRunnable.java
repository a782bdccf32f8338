/*
 * Sends one queued TeacherClientMsgObject to its room and then logs how long it waited and how
 * long it took. startTime is taken when the object is built, so elapsedTime, measured as run
 * starts, is the time spent queued, while the report measures from construction to the report
 * itself. Command messages go out through GetURL.processSocket as a basic.cgi query, and setup
 * messages go through GetURL.processURL as an http URL. IP address messages send nothing but are
 * still timed and reported.
 */
package com.pelrarex.campussv.dr8_5_70;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProcessMsgRunnable implements Runnable {

    int err = 0;
    TeacherClientMsgObject rcvdBtn;
    private long startTime = System.currentTimeMillis();
    long elapsedTime = 0;

    /**
     * Only the message is stored; caller is not kept.
     */
    public ProcessMsgRunnable(TeacherClient caller, TeacherClientMsgObject rcvdBtn) {
        this.rcvdBtn = rcvdBtn;
    }

    public void reportTimeToProcess() {
        String sTCPMsg = "";

        // Types other than command and setup leave sTCPMsg empty, so the report shows only the IP
        // address.
        if (rcvdBtn.nMsgType == SvConstants.c_nCmdMsg) {
            sTCPMsg = new StringBuffer().append("basic.cgi?Msg=").append(rcvdBtn.nMsg).append("&nDev=1&nBtn=").append(rcvdBtn.nBtn).append("&nLvl=").append(rcvdBtn.nLvl).append("&nVal=").append(rcvdBtn.nVal).append("&sCmd=").append(rcvdBtn.sCmdMsg).append("<//>").toString();
        } else if (rcvdBtn.nMsgType == SvConstants.c_nSetupMsg) {
            sTCPMsg = new StringBuffer().append("/").append(rcvdBtn.sCmdMsg).toString();
        }

        Utilities.debug(err, new StringBuffer().append(currentFormattedTime()).append(" Message [").append(rcvdBtn.sIPAddress).append(" ").append(sTCPMsg).append("]\n\twas queued for : ").append(millisecondsToString(elapsedTime)).append(" with a total time to process of ").append(millisecondsToString(System.currentTimeMillis() - startTime)).toString());
    }

    public void run() {
        if (err >= 2) debug("ProcessMsgThread Begin.");
        // Taken before any work, so this is the queue time from construction until a thread runs
        // the task.
        elapsedTime = System.currentTimeMillis() - startTime;
        String sTCPMsg = "";
        int nMsgType = 0;
        int rm = 0;
        try {
            rm = rcvdBtn.rm;

            nMsgType = rcvdBtn.nMsgType;
            if (nMsgType == SvConstants.c_nIPAddressMsg) {
                // Don't do anything.
            } else if (nMsgType == SvConstants.c_nCmdMsg) {
                // For example, nMsg 3, nDev 1, nBtn 5, nLvl 0, nVal 0 and sCmd "X" give
                // basic.cgi?Msg=3&nDev=1&nBtn=5&nLvl=0&nVal=0&sCmd=X<//>.
                sTCPMsg = new StringBuffer().append("basic.cgi?Msg=").append(rcvdBtn.nMsg).append("&nDev=").append(rcvdBtn.nDev).append("&nBtn=").append(rcvdBtn.nBtn).append("&nLvl=").append(rcvdBtn.nLvl).append("&nVal=").append(rcvdBtn.nVal).append("&sCmd=").append(rcvdBtn.sCmdMsg).append("<//>").toString();
                Utilities.debug(err, new StringBuffer().append(rm).append(": Send Command Msg: ").append(sTCPMsg).toString());
                GetURL.processSocket(rm, rcvdBtn.sIPAddress, sTCPMsg);
            } else if (nMsgType == SvConstants.c_nSetupMsg) {
                sTCPMsg = new StringBuffer().append(rcvdBtn.sCmdMsg).toString();

                // err starts at 0, so this line and the begin and end lines print only if err is
                // raised to 2 or more.
                if (err >= 2) Utilities.debug(err, new StringBuffer().append(rm).append(": Send Setup Msg: ").append(sTCPMsg).toString());

                GetURL.processURL(rm, new StringBuffer().append("http://").append(rcvdBtn.sIPAddress).append(sTCPMsg).toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (err >= 2) debug("ProcessMsgThread End.");
        // Called after the try block, so a send that throws RuntimeException is still reported.
        reportTimeToProcess();
    }

    public void debug(String msg) {
        System.out.println(new StringBuffer(" ProcessMsgRunnable: ").append(msg).toString());
    }

    private String currentFormattedTime() {
        String fdt = "HH:mm:ss";

        String sRet = "";
        SimpleDateFormat sdf = new SimpleDateFormat(fdt);

        // No parsing should occur whatsoever
        sdf.setLenient(false);

        // format current date and return value as a string
        sRet = sdf.format(new Date());
        return sRet;
    }

    /**
     * Hours wrap at 24, and milliseconds are padded to only two digits: 3723045 ms gives
     * 01:02:03.45, 5 ms gives 00:00:00.05, and 345 ms keeps all three digits.
     */
    private String millisecondsToString(long time) {
        // Calculate time
        int milliseconds = (int) (time % 1000);
        int seconds = (int) (time / 1000 % 60);
        int minutes = (int) (time / (60 * 1000) % 60);
        int hours = (int) (time / (60 * 60 * 1000) % 24);

        // Format time output
        NumberFormat formatter = new DecimalFormat("00");

        String millisecondsStr = formatter.format(milliseconds);

        String secondsStr = formatter.format(seconds);
        String minutesStr = formatter.format(minutes);
        String hoursStr = formatter.format(hours);

        String sRet = new StringBuffer().append(hoursStr).append(":").append(minutesStr).append(":").append(secondsStr).append(".").append(millisecondsStr).toString();

        return sRet;
    }
}
