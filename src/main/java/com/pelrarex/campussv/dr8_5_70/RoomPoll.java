/*
 * Polls every room in CampusSV.mapRooms by requesting its pollingInfo.html over HTTP, pausing
 * between rooms, and calls CampusSV.sendPollComplete after each full pass. run loops until
 * pollActive is cleared, and the polling flag decides whether a session runs at all. Rooms can be
 * skipped by id through setByPassRoom. The constructor registers this object with CampusSV and
 * names the thread that constructs it and sets its priority; because it uses Thread.currentThread,
 * that is the calling thread, not one that later runs this Runnable.
 */
package com.pelrarex.campussv.dr8_5_70;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RoomPoll implements Runnable {
    private long startTime 					= 0;
    private long elapsedTime 	= 0;
    private boolean polling 	= true;
    private int secondsToSleepIfNoRooms 	= 60;
    /**
     * Worked out once from the starting 60 seconds (60000 ms); setSecondsToWaitIfNoRooms works it
     * out again.
     */
    private long milliSleepNoRooms = secondsToSleepIfNoRooms * 1000;
    private long milliSleepBetweenRoomsDuringPoll = 5000;
    /**
     * Read by the constructor and by toString; setPollingThreadPriority only changes this stored
     * value.
     */
    private int pollingThreadPriority = Thread.MIN_PRIORITY;
    private String NEW_LINE 					= System.getProperty("line.separator");
    /**
     * Used as a set: the keys are room ids and the values are always null.
     */
    private Map mapByPassRooms = new HashMap();
    private boolean pollActive = true;
    /**
     * Every status print in this class checks err > 0, so with the default of 2 all of them print.
     */
    private int err = 2;

    public RoomPoll()
    {
        CampusSV.setRoomPoller(this);
        Thread.currentThread().setName("Polling Thread");
        Thread.currentThread().setPriority(getPollingThreadPriority());
    }

    public void dispose()
    {
        mapByPassRooms.clear();
    }

    public void run()
    {
        // Each turn runs a polling session if polling is on, then sleeps for the between-rooms
        // interval, so when polling is off the flag is checked again every 5 seconds by default.
        while(true)
        {
            if(isPolling())
            {
                if(err > 0)
                {
                    System.out.println("================================");
                    System.out.println("Room polling started");
                    System.out.println("================================");
                }
                runPollLoop();
                if(err > 0)
                {
                    System.out.println("================================");
                    System.out.println("Room polling stopped");
                    System.out.println("================================");
                }
            }
            // runPollLoop watches only polling, so stopping run during a session needs
            // setPolling(false) as well as stopPollingLoop.
            if (!pollActive) return;
            try
            {
                Thread.sleep(getMilliSecondsToSleepBetweenRoomsDuringPoll());
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    private boolean byPassRoom(int roomID)
    {
        // The id is boxed to Integer to match the keys that setByPassRoom stores.
        return mapByPassRooms.containsKey(new Integer(roomID));
    }

    public void stopPollingLoop()
    {
        pollActive = false;
    }

    public void setByPassRoom(int roomID, boolean block)
    {
        Integer key = new Integer(roomID);
        // Blocking a room that is already blocked, or unblocking one that is not, changes nothing.
        synchronized(this)
        {
            if(block)
            {
                if(!mapByPassRooms.containsKey(key))
                {
                    mapByPassRooms.put(key,null);
                }
            }
            else
            {
                if(mapByPassRooms.containsKey(key))
                {
                    mapByPassRooms.remove(key);
                }
            }
        }
    }

    private void runPollLoop()
    {
        SvRooms room = null;
        String addr = "";
        System.out.println(new	StringBuffer().append("Poll Loop has started. isPolling = ").append(isPolling()).toString());
        while(isPolling()) {
            startTime = System.currentTimeMillis();
            // mapRooms is read again on each pass, so rooms added or removed between passes show
            // up on the next pass.
            Iterator it = CampusSV.mapRooms.keySet().iterator();
            while(it.hasNext()) {
                room = (SvRooms) CampusSV.mapRooms.get(it.next());
                System.out.println(new StringBuffer().append("Poll Room IP is: ").append(room.sIPAddress).toString());
                // A room is skipped if it is bypassed, if nParam1 is 94 or if it has no address;
                // the sleep below still runs for skipped rooms.
                if(!byPassRoom(room.id) && room.nParam1 != 94 && room.sIPAddress != null)
                {
                    addr = room.sIPAddress;
                    if(addr.indexOf("0.0.") == -1 || addr.indexOf("0.0.") > 0)
                    {
                        GetURL.processURL(room.id, new StringBuffer().append("http://").append(room.sIPAddress).append("/pollingInfo.html").toString());
                        // A dome query is added to the room's send queue only when the dome is
                        // enabled and its IP is not empty.
                        if(room.getDomeEnable() && room.getDomeIP().length() > 0)
                        {
                            System.out.println(new StringBuffer().append("Poll MS200 in room: ").append(room.getName()).toString());
                            room.addDomeSendMsg("domecontrol $QMT:M");
                        }
                    }
                }
                try
                {
                    Thread.sleep(getMilliSecondsToSleepBetweenRoomsDuringPoll());
                }
                catch(InterruptedException e)
                {
                    if(err > 0)
                    {
                        System.out.println(" Rooms defined. But error trying to sleep.");
                    }
                }
                // Checked after each room, so setPolling(false) ends a pass partway and
                // sendPollComplete is not called for it.
                if(!isPolling()) break;
            }
            if(!isPolling()) break;
            CampusSV.sendPollComplete();
            // The time includes the sleeps between rooms: 3 rooms at 5000 ms take at least 15
            // seconds.
            elapsedTime = System.currentTimeMillis() - startTime;
            if(err > 0)
            {
                if(CampusSV.getRoomCount() > 0)
                    System.out.println(new StringBuffer().append(currentFormattedTime()).append(" Poll all rooms took: ").append(millisecondsToString(elapsedTime)).toString());
            }
            // With no rooms a pass has no sleep of its own, so this longer wait stops the loop
            // from spinning.
            if(isPolling() && CampusSV.getRoomCount() == 0)
            {
                try
                {
                    if(err > 0) System.out.println(new StringBuffer().append("No rooms, so going to sleep of ").append(getSecondsToSleepIfNoRooms()).append(" seconds").toString());
                    Thread.sleep(milliSleepNoRooms);
                }
                catch(InterruptedException e)
                {
                    if(err > 0)
                    {
                        System.out.println(" No Rooms. But error trying to sleep.");
                    }
                }
            }
        }
        System.out.println("Poll loop just ended.");
    }

    private String currentFormattedTime()
    {
        String fdt = "HH:mm:ss";

        String sRet = "";
        SimpleDateFormat sdf = new SimpleDateFormat(fdt);

        // No parsing should occur whatsoever
        sdf.setLenient(false);

        // format current date and return value as a string
        sRet = sdf.format(new Date());
        return sRet;
    }

    private String millisecondsToString(long time)
    {
        // Calculate time
        int milliseconds = (int) (time % 1000);
        int seconds = (int) (time / 1000 % 60);
        int minutes = (int) (time /(60 * 1000) % 60);
        int hours = (int) (time /(60 * 60 * 1000) % 24);

        // Format time output
        NumberFormat formatter = new DecimalFormat("00");

        String millisecondsStr = formatter.format(milliseconds);
        String secondsStr = formatter.format(seconds);
        String minutesStr = formatter.format(minutes);
        String hoursStr = formatter.format(hours);

        String sRet = new StringBuffer().append(hoursStr).append(":").append(minutesStr).append(":").append(secondsStr).append(".").append(millisecondsStr).toString();

        return sRet;
    }

    public boolean isPolling()
    {
        return polling;
    }

    public void setSecondsToWaitIfNoRooms(int secondsToWaitIfNoRooms)
    {
        try
        {
            this.secondsToSleepIfNoRooms = secondsToWaitIfNoRooms;
            // For example, 30 seconds gives 30000 ms.
            milliSleepNoRooms = getSecondsToSleepIfNoRooms() * 1000;
            if(err > 0) System.out.println(new StringBuffer().append("Seconds To wait if no rooms in list set to : ").append(secondsToWaitIfNoRooms).toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getSecondsToSleepIfNoRooms()
    {
        return secondsToSleepIfNoRooms;
    }

    public void setMilliSecondsToSleepBetweenRoomsDuringPoll(long milliSleepBetweenRoomsDuringPoll)
    {
        try
        {
            this.milliSleepBetweenRoomsDuringPoll = milliSleepBetweenRoomsDuringPoll;
            if(err > 0) System.out.println(new StringBuffer().append("Milliseconds to sleep between rooms during poll set to : ").append(milliSleepBetweenRoomsDuringPoll).toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public long getMilliSecondsToSleepBetweenRoomsDuringPoll()
    {
        return milliSleepBetweenRoomsDuringPoll;
    }

    public void setPolling(boolean poll)
    {
        this.polling = poll;
    }

    public void setPollingThreadPriority(int pollingThreadPriority)
    {
        // Only the minimum, normal and maximum priorities are accepted; any other value, such as
        // 3, prints a message and leaves the setting as it was.
        switch(pollingThreadPriority)
        {
        case Thread.MIN_PRIORITY:
        case Thread.NORM_PRIORITY:
        case Thread.MAX_PRIORITY:
            {
                this.pollingThreadPriority = pollingThreadPriority;
                if(err > 0)
                {
                    StringBuffer result = new StringBuffer();
                    result.append("Thread priority set to ");
                    switch(pollingThreadPriority)
                    {
                    case Thread.MIN_PRIORITY:
                        result.append("Minimum (" + Thread.MIN_PRIORITY + ")");
                        break;
                    case Thread.NORM_PRIORITY:
                        result.append("Normal (" + Thread.NORM_PRIORITY + ")");
                        break;
                    case Thread.MAX_PRIORITY:
                        result.append("Maximum (" + Thread.MAX_PRIORITY + ")");
                        break;
                    }
                    System.out.println(result.toString());
                }
                break;
            }
        default:
            System.out.println("Invalid thread priority, only Thread.MAX_PRIORITY (" + Thread.MAX_PRIORITY + "), Thread.MIN_PRIORITY (" + Thread.MIN_PRIORITY + "), NORM_PRIORITY(" + Thread.NORM_PRIORITY + ") are valid");
            break;
        }
    }

    public int getPollingThreadPriority()
    {
        return pollingThreadPriority;
    }

    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append(NEW_LINE);
        // elapsedTime comes from the last finished pass and is 0 before the first one.
        if(isPolling())
        {
            result.append(new StringBuffer().append("Room polling is active").append(NEW_LINE).toString());
            result.append(new StringBuffer().append(CampusSV.getRoomCount()).append(" rooms being polled").append(NEW_LINE).toString());
            result.append(new StringBuffer().append("Last poll of all rooms took: ").append(millisecondsToString(elapsedTime)).append(NEW_LINE).toString());
        }
        else
            result.append(new StringBuffer().append("Room polling is inactive").append(NEW_LINE).toString());
        result.append(new StringBuffer().append("Polling configuration").append(NEW_LINE).toString());
        result.append(new StringBuffer().append("\t").append(milliSleepBetweenRoomsDuringPoll).append(" milliseconds sleep between rooms").append(NEW_LINE).toString());
        result.append(new StringBuffer().append("\t").append(secondsToSleepIfNoRooms).append(" seconds of sleep if no rooms to poll").append(NEW_LINE).toString());
        result.append("\tPolling thread has a priority of ");
        // The setter accepts only these three values and the field starts at MIN_PRIORITY, so one
        // of these cases always matches.
        switch(pollingThreadPriority) {
        case Thread.MIN_PRIORITY:
            result.append(new StringBuffer().append("Minimum (" + Thread.MIN_PRIORITY + ")").append(NEW_LINE).toString());
            break;
        case Thread.NORM_PRIORITY:
            result.append(new StringBuffer().append("Normal (" + Thread.NORM_PRIORITY + ")").append(NEW_LINE).toString());
            break;
        case Thread.MAX_PRIORITY:
            result.append(new StringBuffer().append("Maximum (" + Thread.MAX_PRIORITY + ")").append(NEW_LINE).toString());
            break;
        }
        result.append(NEW_LINE);
        return result.toString();
    }
}
