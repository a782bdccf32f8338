/*
 * Drives a DSP device by queuing text commands and sending them one at a time. Each control method
 * builds a command string, appends it to msgQue, records the new state in local arrays and tells
 * the IDSPListener at once. init starts a thread chain that ends in GetNextMsgThread. That thread
 * takes the oldest command when bSendNext is set, sends it through SvDSPMgr.dvDSPPhysDevice and
 * starts lecTimer. A data event from that device, or the timer expiring, sets bSendNext again and
 * reports online or offline status, so a new command goes out only after a reply or a timeout.
 */
package com.pelrarex.svdspmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.amx.duet.util.Timer;
import com.amx.duet.util.TimerListener;

import java.util.Vector;

public class DM1612AudioDSP implements IDSPHandler, IButtonListener, TimerListener, IDataListener {
    String myClassName = ClassName.getClassName(this);

    /**
     * Starter thread created by init; while it is non-null, init starts no further thread.
     */
    msgQueThread processMsg = null;
    /**
     * FIFO of pending command strings, each already ending in a carriage return; the set methods
     * fill it and GetNextMsgThread drains it from index 0.
     */
    public Vector msgQue = new Vector();

    /**
     * Both loops of GetNextMsgThread check this flag, and dispose clears it to end them.
     */
    boolean runThread = true;
        
    /**
     * Send gate: true when the device may take the next command; cleared on each send and set
     * again by a reply or by timer expiry.
     */
    boolean bSendNext = true;
    boolean isIP = false;

    IDSPListener dspListener ;
    /**
     * Offset subtracted from a requested input level to form the gain value sent to the device.
     */
    static  int c_nMaxVol = 31;
    /**
     * Highest output number that setCrosspoint accepts.
     */
    static final int c_nNumOutputs = 12;

    /**
     * These state tables are indexed directly by input or output number starting at 1, so the set
     * methods never write index 0.
     */
    int[] v_nCrosspoints = new int[20];
    int[] v_nVolLevels = new int[20];
    boolean[] v_bMuteState = new boolean[20];
    boolean bResponsePending = false;

    long lecDelay = 1000; //Onset delay set to 1 second, must receive response in 1 sec or considered an error!
    /**
     * restartTimer replaces this on each send and parseResponse sets it to null; handleTimerEvent
     * acts only on the instance currently held here.
     */
    Timer lecTimer = new Timer(this, lecDelay, 0, null);

    /**
     *
     * @param msg
     */
    public  void sendToDevice(String msg)
    {
        if (!isIP)
        {
            // When the physical device is null, the message is dropped and nothing is sent.
            if (SvDSPMgr.dvDSPPhysDevice != null)
            {
                debug(new StringBuffer("Send DSP Cmd ").append(SvDSPMgr.dvDSPPhysDevice.getDPS().getDevice()).append(":").append(SvDSPMgr.dvDSPPhysDevice.getDPS().getPort()).append(":0 : ").append(msg).toString());
                SvDSPMgr.dvDSPPhysDevice.sendString(msg);
            }
        }
    }

    /**
     *
     * @param dspStatus
     */
    public DM1612AudioDSP(IDSPListener dspStatus)
    {
        dspListener = dspStatus;
    }

    /**
     *
     * @param msg
     */
    public void debug(String msg)
    {
        System.out.println(new StringBuffer("Lec DSP Send: ").append(msg).toString());
    }

    public  void dispose()
    {
        // Pending commands are discarded, not sent.
        if (msgQue != null)
            msgQue.clear();

        // The sender loops read this flag and exit at their next check.
        runThread = false;

        if (processMsg != null)
            while (processMsg.isAlive())
            {
                //Wait for thread to stop
            }
    }

    public void restartTimer()
    {
        // A fresh Timer per send means that an expiry left over from an earlier command compares
        // unequal in handleTimerEvent and is ignored.
        lecTimer = new Timer(this, lecDelay, 0, null);
        lecTimer.start();
    }

    /**
     * Sends queued messages one at a time, waiting for a response or timeout between them.
     */
    public static class GetNextMsgThread extends Thread
    {
        final DM1612AudioDSP owner;

        public GetNextMsgThread(DM1612AudioDSP dsp)
        {
            super("GetNextMsgThread");
            owner = dsp;
        }

        public void run()
        {
            String sendMsg ="";
            while(owner.runThread)     // run while application active
            {
                while (!owner.msgQue.isEmpty() && owner.runThread)
                {
                    // Only one command goes out per reply or timeout; while the gate is closed,
                    // this loop just sleeps and checks again.
                    if (owner.bSendNext)
                    {
                        owner.bSendNext = false; //clear flag
                        // Taking the oldest entry first makes commands reach the device in the
                        // order they were queued.
                        sendMsg = (String)owner.msgQue.get(0);
                        owner.msgQue.remove(0);
                        owner.sendToDevice(sendMsg);
                        // The timer starts after the send, so the reply window is measured from
                        // this command.
                        owner.restartTimer();
                    }
                    try
                    {
                        sleep(60); //Run this thread often to keep commands flowing
                    }
                    catch (InterruptedException e)
                    {
                        owner.debug("Some issue with Thread.sleep while sending strings");
                    }
                }// while ...
                try
                {
                    sleep(200); //Empty queue check for msgs to send
                }
                catch (InterruptedException e)
                {
                    owner.debug("Some issue with Thread.sleep when que is empty");
                }
            }//while thread hasnt been stopped
        }
    }


    static class msgQueThread extends Thread
    {
        final DM1612AudioDSP owner;

        msgQueThread(DM1612AudioDSP dsp)
        {
            owner = dsp;
        }

        public void run()
        {
            // Only spawns the sender thread and returns, so this thread ends at once while the
            // sender keeps running.
            new GetNextMsgThread(owner).start();
        }
    }

    /**
     *
     * @param inp
     */
    public void setInputMute(int inp)
    {
        debug("setInputMute");

        String msg = "";
        // Inputs outside 1 to SvDSPMgr.lecInps are ignored: no command, no state change and no
        // callback.
        if (inp > 0 && inp <= SvDSPMgr.lecInps)
        {
          msg = new StringBuffer("inmt(").append(inp).append(")=1").append('\r').toString();
          addRequestToQueue(msg);
          // State and listener are updated when the command is queued, not when the device
          // confirms it.
          v_bMuteState[inp] = true;
          dspListener.handleMuteState(inp, v_bMuteState[inp]);
        }
    }

    /**
     *
     * @param inp
     */
    public void setInputUnMute(int inp)
    {
        debug("setInputUnMute");

        String msg = "";
        if (inp > 0 && inp <= SvDSPMgr.lecInps )
        {
          msg = new StringBuffer("inmt(").append(inp).append(")=0").append('\r').toString();
          addRequestToQueue(msg);
          v_bMuteState[inp] = false;
          dspListener.handleMuteState(inp, v_bMuteState[inp]);
        }
    }

    /**
     *
     * @param inp
     * @param lvl
     */
    public void setInputVolLvl(int inp, int lvl)
    {
        debug("setInputVolLvl");

        String msg = "";

        if (inp > 0 && inp <= SvDSPMgr.lecInps)
        {
            //setup inp gain rpingn(inp)=gain, gain is the level offset by c_nMaxVol
            msg = new StringBuffer("rpingn(").append(inp).append(")=").append(lvl - c_nMaxVol).append('\r').toString();
            addRequestToQueue(msg);
            // The cache and the listener keep the caller's unshifted level; for example lvl 21
            // sends rpingn(inp)=-10, but getVolLvl later returns 21.
            v_nVolLevels[inp] = lvl;
            dspListener.handleVolLvlChange(inp, lvl);
        }
    }

    /**
     *
     * @param inp
     * @param out
     */
    public void setCrosspoint(int inp, int out)
    {
        debug("setCrosspoint");

        String msg = "";
        if (inp > 0 && inp <= SvDSPMgr.lecInps && out > 0 && out <= c_nNumOutputs)
        {
            //Unroute all inputs from the output, then route the selected input to it
            if (SvDSPMgr.lecInps == 8)
            {
                msg = new StringBuffer("xpmt(*,").append(out).append(")={1,1,1,1,1,1,1,1}").append('\r').toString(); //Unroute all inputs from the output
            }
            else
            {
                msg = new StringBuffer("xpmt(*,").append(out).append(")={1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1}").append('\r').toString(); //Unroute all inputs from the output
            }
            // Queue order matters here: the clear must reach the device before the single route,
            // or it would remove the new route. For inp 3 and out 5 with 8 inputs, the queue gets
            // xpmt(*,5)={1,1,1,1,1,1,1,1} followed by xpmt(3,5)=0.
            addRequestToQueue(msg);
            msg = new StringBuffer("xpmt(").append(inp).append(",").append(out).append(")=0").append('\r').toString();
            addRequestToQueue(msg);
            v_nCrosspoints[out] = inp;
            dspListener.handleCrosspointChange(inp, out);
        }
        else
        {
            // An out-of-range input with a valid output only clears that output and records 0, yet
            // the listener still receives the inp value passed in; an invalid output does nothing
            // at all.
            if (out > 0 && out <= c_nNumOutputs)
            {
                if (SvDSPMgr.lecInps == 8)
                {
                    msg = new StringBuffer("xpmt(*,").append(out).append(")={1,1,1,1,1,1,1,1}").append('\r').toString(); //Unroute all inputs from the output
                }
                else
                {
                    msg = new StringBuffer("xpmt(*,").append(out).append(")={1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1}").append('\r').toString(); //Unroute all inputs from the output
                }
                addRequestToQueue(msg);
                v_nCrosspoints[out] = 0;
                dspListener.handleCrosspointChange(inp, out);
            }
        }
    }


    /**
     *
     * @param inp
     */
    public int getVolLvl(int inp)
    {
        // Reads the cached value without a range check; it reflects the last set call, not a query
        // to the device.
        return v_nVolLevels[inp];
    }

    /**
     *
     * @param inp
     */
    public boolean getMuteState(int inp)
    {
        return v_bMuteState[inp];
    }

    /**
     *
     * @param out
     */
    public int getCrosspoint(int out)
    {
        // 0 means the output was cleared or never routed.
        return v_nCrosspoints[out];
    }

    /**
     *
     * @param key
     * @param value
     */
    public void setProperty(String key, String value)
    {
        debug(new StringBuffer("DSP setProperty Begin. ").append(key).append(",").append(value).toString());
        // No property is acted on; the key and value are only logged.
        debug("unHandled SetProperty in DM1612AudioDSP");
    }

    /** Called when a data event is received; passes on data from the DSP device.
     * @param evt Event
     */
    public void handleDataEvent(Event evt)
    {
       DPS dev =  evt.getDPS();
        // Only data from the same device and port as SvDSPMgr.dvDSPPhysDevice counts as a DSP
        // reply.
        if (dev.getDevice() == SvDSPMgr.dvDSPPhysDevice.getDPS().getDevice())
        {
            if (dev.getPort() == SvDSPMgr.dvDSPPhysDevice.getDPS().getPort())
            {
                handleReceive(evt);
            }
        }
    }

    /** Process received data from the DSP device.
     *
     * @param evt
     */
    public void handleReceive(Event evt)
    {
        // The payload bytes are decoded with the platform default charset.
        parseResponse(new String((byte[])evt.dataValue));
    }

    /**
     *
     * @param response
     */

    private void parseResponse(String response)
    {
        System.out.println(new StringBuffer("DSP Response: ").append(response).toString());
        // Any reply, whatever its text, marks the DSP online and opens the send gate; the content
        // itself is only printed.
        SvDSPMgr.processDSPOnlineStatus(true);
        bSendNext = true;
        if (lecTimer != null)
        {
            // Cancelling and nulling the timer keeps a later expiry from marking the device
            // offline.
            lecTimer.cancel();
            lecTimer = null;
        }
    }

    public void init()
    {
        runThread = true;
        try
        {
            // Calling init again while a starter thread exists starts no second sender.
            if (processMsg == null)
            {
                processMsg = new msgQueThread(this);
                processMsg.start();
            }

        }
        catch (Exception e)
        {
            System.out.println(new StringBuffer(" Got error on DM1612 Init. Thread: ").append(processMsg.isAlive()).toString());
            e.printStackTrace();
        }
    }

    public void handleButtonEvent(Event evt) {
    }


    /**
     *
     * @param msg
     */
    public  void addRequestToQueue(String msg)
    {
        // Vector methods are synchronized, so adds from caller threads and removals by the sender
        // thread do not interleave part-way through.
        if (msgQue != null)
        msgQue.add(msg);
    }

    public boolean gotMessages()
    {
      return !msgQue.isEmpty();
    }

    //TimerListener
    /**
     *
     * @param tmr
     */
    public void handleTimerEvent(Timer tmr)
    {
        // Timers that are no longer the current lecTimer are ignored.
        if(tmr == lecTimer)
        {
            debug(" timer expired.");
            // A missed reply reports the DSP offline, but the unanswered command is not sent
            // again.
            SvDSPMgr.processDSPOnlineStatus(false);
            bSendNext = true;
            //continue processing messages on timeout, otherwise processing stops on a new thread until dsp response received.
        }
    }
}
