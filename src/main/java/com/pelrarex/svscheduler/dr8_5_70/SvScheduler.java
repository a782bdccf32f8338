/*
 * Runs a once-a-second clock check that fires scheduled bell and system events, and keeps per-room
 * call and hangup countdowns, reporting each outcome to the Duet device as PROPERTY-... commands.
 * Events and timer requests arrive as setProperty keys. Each event is stored in an EventMap twice:
 * once by its integer id and once by its time string. handleTimerEvent serves both the repeating
 * clock timer and the one-shot room timers, which it tells apart by the timer object and by which
 * map holds its argument. When a call timer expires, it starts a hangup timer, so the two maps
 * feed one chain.
 */
package com.pelrarex.svscheduler.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.amx.duet.util.Timer;
import com.amx.duet.util.TimerListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.osgi.framework.BundleContext;

/**
 * Registered as timer, channel, data and button listener, but only the timer and data handlers do
 * more than log.
 */
public class SvScheduler extends Utility implements TimerListener, IChannelListener, IDataListener, IButtonListener
{
    private static final long serialVersionUID = 1L;
    String myClassName = ClassName.getClassName(this);
    NetLinxDevice dvDuet;
    NetLinxDevice dvSchedEng;
    /**
     * Scratch reference shared by the add, delete and reset methods; each call overwrites it, so
     * it holds only the last event touched.
     */
    SchedEvent evt = null;
    /**
     * Bell events fire every time their minute comes round, while system events fire only when
     * notFired() agrees (see handleTimerEvent).
     */
    EventMap bellEvents = new EventMap();
    EventMap sysEvents = new EventMap();
    String curTime = "";
    /**
     * Set only after a minute in which an event time matched, and cleared by the resetAllEvents
     * key, so the same minute can be processed again.
     */
    String prevTime = "";
    /**
     * Clock polling period in milliseconds for myTimer; at one tick a second each HH:mm value is
     * seen about sixty times, which is why prevTime guards firing.
     */
    long triggerRate = 1000;
    Timer myTimer;
    /**
     * Call timers are keyed by room number and hangup timers by room + 1000 (room 12 gives 1012),
     * so a timer's argument is found in only one map and handleTimerEvent can route it.
     */
    Map mapCallTimers = new HashMap(); //<Integer, Timer>
    Map mapHangupTimers = new HashMap(); //<Integer, Timer>
    
    /**
     * Replaced by the setCallTimeout key; the new value only affects timers started afterwards.
     */
    long icomDelay = 240000;  //4 minutes.
    long hangupDelay = 60000;  //1 minutes. This is the time between a call time expiration and a hangup command.
    
    Calendar cal = null;

    /**
     * The clock is formatted with this pattern and looked up in mapTimes, so event times match
     * only when stored in the same 24-hour minute form, such as 08:05.
     */
    private static final String EVENT_TIME_NOW = "HH:mm";

public int err = 0; // debug indicator; lower end = no debug; raise to 2 or more for debug information.

	/**
	 * Leaves dvDuet, dvSchedEng and myTimer unset; the lifecycle methods below dereference dvDuet.
	 */
	public SvScheduler() {}

	/**
	 * Builds both devices from the Duet-Device and Physical-Device properties and starts the
	 * repeating clock timer, so polling begins before device initialization runs.
	 */
	public SvScheduler(BundleContext bctxt, NetLinxDevice nd, Properties props)
	{
		super(bctxt, nd, props);
		this.dvSchedEng = nd;
		this.dvDuet = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true); 
		this.dvSchedEng = new NetLinxDevice(new DPS(props.getProperty("Physical-Device")), true);
		if(this.myTimer == null) this.myTimer = new Timer(this, this.triggerRate, -1, null);
		this.myTimer.start();
	}

    public void debug(String msg)
    {
        if(this.err >= 2) System.out.println("svScheduler: " + msg);
    }
	
	/**
	 * Left empty because the listeners are attached in doNetLinxDeviceInitialization.
	 */
	protected void doAddNetLinxDeviceListeners() {
		/* nothin' . . . */
	}

	/**
	 * Attaches this object to dvDuet before initializing it, then sends PROPERTY-initSchedEngine,0
	 * so the schedule engine can start loading events.
	 */
	protected boolean doNetLinxDeviceInitialization() {
		this.setDebugState(3);
  		
		this.dvDuet.addButtonListener(this);
		this.dvDuet.addChannelListener(this);
		this.dvDuet.addDataListener(this);
		this.dvDuet.notifyOnline();
		this.dvDuet.initialize();

		this.dvSchedEng.notifyOnline();
		this.dvSchedEng.initialize();

		this.dvDuet.sendCommand("PROPERTY-initSchedEngine,0");
		
		System.out.println("svScheduler is online.");
		return true;
	}
	
	/**
	 * Always reports online and initialized, whatever the devices' actual state.
	 */
	public boolean isDeviceOnLine(){
		return true;
	}
	
	public boolean isDataInitialized() {
		return true;
	}
	
	public void reinitialize()
	{
		super.reinitialize();
	}
	
	/**
	 * The key argument is ignored; the full property set is returned.
	 */
	protected Properties getProperties(String key){
		return super.getProperties();
	}
	
	/**
	 * Any typ containing "Weekly" makes a repeating event, and anything else a one-time event (for
	 * example "Weekly-Mon" gives oneTimeEvt false, "Once" gives true). Unlike addSysEvent, this
	 * method does not check whether the id already exists before storing.
	 */
	public void addBellEvent(int id, String nm,  String typ, String dt, String tm)
	{
	    Integer key = new Integer(id);
	    this.evt = new SchedEvent(id,nm,dt,tm);
	    if (typ.indexOf("Weekly") >= 0)
	    {
	    	this.evt.oneTimeEvt = false;
	    }
	    else
	    {
	    	this.evt.oneTimeEvt = true;
	    }

        this.evt.evtReady = true;
	    
	    this.debug(" Add Bell Event. name = " + this.evt.evtName + " Event Time = " + this.evt.evtTime);
	    bellEvents.addObject(bellEvents.mapEvents, key, this.evt);
	    bellEvents.addObject(bellEvents.mapTimes, this.evt.evtTime, this.evt);
	}

	/**
	 * Ids that are not present are ignored.
	 */
	public void delBellEvent(int id)
	{
		Integer key = new Integer(id);

		if (bellEvents.checkMap(bellEvents.mapEvents, key))
        {
        	this.evt = (SchedEvent)bellEvents.getObject(bellEvents.mapEvents, key);

        	bellEvents.mapEvents.remove(key);

        	// The time entry goes with the last event of that minute, so the clock still finds the others.
        	if (!bellEvents.checkTimes(bellEvents.mapEvents, this.evt.evtTime))
        	{
        		bellEvents.mapTimes.remove(this.evt.evtTime);
        	}
        }		
	}

	/**
	 * A duplicate id is rejected with a message and evt is cleared, so the first definition stays
	 * in both maps.
	 */
	public void addSysEvent(int id, String nm,  String typ, String dt, String tm)
	{
	    Integer key = new Integer(id);
	    this.evt = new SchedEvent(id,nm,dt,tm);
	    if (typ.indexOf("Weekly") >= 0)
	    {
	    	this.evt.oneTimeEvt = false;
	    }
	    else
	    {
	    	this.evt.oneTimeEvt = true;
	    }

        this.evt.evtReady = true;
	    
	    if (!sysEvents.checkMap(sysEvents.mapEvents, key))
	    {
	        System.out.println("Create System Event: " + nm);
		    sysEvents.addObject(sysEvents.mapEvents, key, this.evt);
		    sysEvents.addObject(sysEvents.mapTimes, this.evt.evtTime, this.evt);
	    }
	    else
	    {
	    	System.out.println("System Event: " + nm + " already exists.");
	    	this.evt = null;
	    }
	}

	/**
	 * Follows the same steps as delBellEvent: remove by id, then drop the time key only when no
	 * other system event shares that minute.
	 */
	public void delSysEvent(int id)
	{
		Integer key = new Integer(id);

		if (sysEvents.checkMap(sysEvents.mapEvents, key))
        {
        	this.evt = (SchedEvent)sysEvents.getObject(sysEvents.mapEvents, key);

        	sysEvents.mapEvents.remove(key);

        	if (!sysEvents.checkTimes(sysEvents.mapEvents, this.evt.evtTime))
        	{
        		sysEvents.mapTimes.remove(this.evt.evtTime);
        	}
        }		
	}

	
	/**
	 * Clearing both maps means no minute matches until events are added again; the resetBellSched
	 * key applies this to bells only.
	 */
	public void removeAllEvents(EventMap sched)
	{
		Iterator it=sched.mapEvents.keySet().iterator();

		while (it.hasNext())
		{
        	this.evt = (SchedEvent)sched.mapEvents.get(it.next());
        	this.evt = null;
		}
		
		sched.mapEvents.clear();
		sched.mapTimes.clear();
	}

	/**
	 * Re-arms every event by setting evtReady without removing any; the resetAllEvents key calls
	 * this for both maps and clears prevTime as well.
	 */
	public void resetAllEvents(EventMap sched)
	{
		Iterator it=sched.mapEvents.keySet().iterator();

		while (it.hasNext())
		{
        	this.evt = (SchedEvent)sched.mapEvents.get(it.next());
        	this.evt.evtReady = true;
		}
	}

	public void handleButtonEvent(Event event) {/* empty */}
	
	public void handleChannelEvent(Event event) {/* empty */}
	
	/**
	 * Only the on-edge of a channel is logged.
	 */
	public void handleChannelEvent(Event event, int channel, boolean on)
	{
		if(on) this.debug("Channel Event ON() happened!");
	}
	
	public void handleDataEvent(Event evt) {}

	/**
	 * Type 64 payloads are decoded with the platform default charset and only logged; no command
	 * is acted on here.
	 */
	public void handleDataEvent(Event evt, int type)
	{
		this.debug("Schedule Data Event.");
		switch(type)
		{
		case 64: // command data
			this.debug("Command Event Trigger!");
			String rcvCmd = new String((byte [])(evt.dataValue));
			this.debug("Command Event. Msg = " + rcvCmd);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dispatches on key. The clear keys take a bare integer id, and the add keys take a tagged
	 * value read for id, nm, typ, dt and tm. The timer keys take "send|rcv" room numbers, for
	 * example "12|15" or "0|15".
	 */
	public void setProperty(String key, String value)
	{
		Timer tmr = null; //just a holder variable.
		String[] btns = new String[2];
		int send = 0, rcv = 0;

        this.debug(" Process Schedule SetProperty - Key = " + key);

		if (key.equals("initSched"))
		{
			//nothin'
		}
		else
		{						
			if (key.equals("resetBellSched"))
			{
				this.debug(" Reset Bell Schedule.");
				this.removeAllEvents(this.bellEvents);
			}
			else if (key.equals("resetAllEvents"))
			{
				this.debug("Got Reset All Events.");
				this.resetAllEvents(this.bellEvents);
				this.resetAllEvents(this.sysEvents);
				this.prevTime = "";  //reset this too, so we can get in there again!
			}
			else if (key.equals("clearBellEvent"))
			{
	            int id = Utilities.parseIntegerValue(value);
	
	        	this.debug(" Delete Bell Event with ID = " + id );
	            this.delBellEvent(id);
			}
			else if (key.equals("addBellEvent"))
			{
	        	String nm = "", dt = "", tm = "", typ = "";
	            int id = 0;
	
	            // The id result is cast to Integer and unboxed, so a null result throws
	            // NullPointerException here.
	            id = (Integer) Utilities.parseTag(3, value, "id", null); nm = (String)Utilities.parseTag(1, value, "nm", null);
	            typ = (String)Utilities.parseTag(1, value, "typ", null); dt = (String)Utilities.parseTag(1, value, "dt", null);
	            tm = (String)Utilities.parseTag(1, value, "tm", null);
	
	        	this.debug(" Add Bell Event with ID = " + id + " Event Details: Name=" + nm + " Date=" + dt + " Time=" + tm);
	         	this.addBellEvent(id, nm, typ, dt, tm);
			}
			else if (key.equals("clearSysEvent"))
			{
	            int id = Utilities.parseIntegerValue(value);
	
	            this.debug(" Delete Sys Event with ID = " + id );
	            this.delSysEvent(id);
			}
			else if (key.equals("addSysEvent"))
			{
	        	String nm = "", dt = "", tm = "", typ = "";
	            int id = 0;
	
	            id = (Integer) Utilities.parseTag(3, value, "id", null); nm = (String)Utilities.parseTag(1, value, "nm", null);
	            typ = (String)Utilities.parseTag(1, value, "typ", null); dt = (String)Utilities.parseTag(1, value, "dt", null);
	            tm = (String)Utilities.parseTag(1, value, "tm", null);
	
	            this.debug(" Add Sys Event with ID = " + id + " Event Details: ");
	        	this.addSysEvent(id, nm, typ, dt, tm);
			}
			else if (key.equals("debugLvl"))
			{
				
				//no code yet.
			}
			else if (key.equals("setCallTimeout"))
			{
				this.icomDelay = Utilities.parseIntegerValue(value);
			}
			else if (key.equals("startCallTimer"))
			{
				// Parsing happens outside the try blocks, so a non-numeric part escapes
				// setProperty as a NumberFormatException.
				btns = Utilities.Split(value, "|");
				send = Integer.parseInt(btns[0]);
				rcv = Integer.parseInt(btns[1]);

				// With send set, the call and hangup timers of both rooms are cancelled, but only
				// send gets a new call timer. For "12|15", keys 12, 15, 1012 and 1015 are cleared
				// and call timer 12 starts with icomDelay. When both parts are 0, nothing happens.
				if (send > 0) //send and receive values: do both
				{
					try
					{
						System.out.println(" Start Call Timer for Rm: " + send + " and " + rcv + " with delay = " + this.icomDelay);
						//check for existing call timers and delete them.
						synchronized(this.mapCallTimers)
						{
							if (this.mapCallTimers.containsKey(new Integer(send)))
							{
								tmr = (Timer) this.mapCallTimers.get(new Integer(send));
								tmr.cancel();
								tmr = null;
								this.mapCallTimers.remove(new Integer(send));
							}
							
							if(rcv > 0) //check the RX one.
							{
								if (this.mapCallTimers.containsKey(new Integer(rcv)))
								{
									tmr = (Timer) this.mapCallTimers.get(new Integer(rcv));
									tmr.cancel();
									tmr = null;
									this.mapCallTimers.remove(new Integer(rcv));
								}
							}
						}

						//same for hangup timers
						synchronized(this.mapHangupTimers)
						{
							if (this.mapHangupTimers.containsKey(new Integer(send+1000)))
							{
								tmr = (Timer) this.mapHangupTimers.get(new Integer(send+1000));
								tmr.cancel();
								tmr = null;
								this.mapHangupTimers.remove(new Integer(send+1000));
							}
							
							if(rcv > 0) //check the RX one.
							{
								if (this.mapHangupTimers.containsKey(new Integer(rcv+1000)))
								{
									tmr = (Timer) this.mapHangupTimers.get(new Integer(rcv+1000));
									tmr.cancel();
									tmr = null;
									this.mapHangupTimers.remove(new Integer(rcv+1000));
								}
							}
						}
						
						// The room number is passed as the timer argument, so handleTimerEvent can
						// find the entry under this same key.
						tmr = new Timer(this, this.icomDelay, -2, new Integer(send)); //the -2 indicator says this is a one shot timer.
						this.addCallTimer(new Integer(send), tmr);
						tmr.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else //assume RX is correct.
				{
					if (rcv > 0)
					{
						try
						{
							System.out.println(" Start Call Timer for Rm: " + rcv + " with delay = " + this.icomDelay);
							synchronized(this.mapCallTimers)
							{
								if (this.mapCallTimers.containsKey(new Integer(rcv)))
								{
									tmr = (Timer) this.mapCallTimers.get(new Integer(rcv));
									tmr.cancel();
									tmr = null;
									this.mapCallTimers.remove(new Integer(rcv));
								}
							}
							
							//same for hangups.
							synchronized(this.mapHangupTimers)
							{
								if (this.mapHangupTimers.containsKey(new Integer(rcv+1000)))
								{
									tmr = (Timer) this.mapHangupTimers.get(new Integer(rcv+1000));
									tmr.cancel();
									tmr = null;
									this.mapHangupTimers.remove(new Integer(rcv+1000));
								}
							}
							
							tmr = new Timer(this, this.icomDelay, -2, new Integer(rcv)); //the -2 indicator says this is a one shot timer.
							this.addCallTimer(new Integer(rcv), tmr);
							tmr.start();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else if (key.equals("killCallTimer"))
			{
				// Cancels only call timers; any hangup timers for these rooms keep running.
				btns = Utilities.Split(value, "|");
				send = Integer.parseInt(btns[0]);
				rcv = Integer.parseInt(btns[1]);
				if(send > 0)
				{
					try
					{
						System.out.println(" Clear Call Timer for Rm: " + send + " and " + rcv);
						synchronized(this.mapCallTimers)
						{
							if (this.mapCallTimers.containsKey(new Integer(send)))
							{
								tmr = (Timer) this.mapCallTimers.get(new Integer(send));
								tmr.cancel();
								tmr = null;
								this.mapCallTimers.remove(new Integer(send));
							}
							
							if(rcv > 0)
							{
								if (this.mapCallTimers.containsKey(new Integer(rcv)))
								{
									tmr = (Timer) this.mapCallTimers.get(new Integer(rcv));
									tmr.cancel();
									tmr = null;
									this.mapCallTimers.remove(new Integer(rcv));
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					if( rcv > 0)
					{
						try
						{
							System.out.println(" Clear Call Timer for Rm: " + rcv);
							synchronized(this.mapCallTimers)
							{
								if (this.mapCallTimers.containsKey(new Integer(rcv)))
								{
									tmr = (Timer) this.mapCallTimers.get(new Integer(rcv));
									tmr.cancel();
									tmr = null;
									this.mapCallTimers.remove(new Integer(rcv));
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else if (key.equals("startHangupTimer"))
			{
				// Cancels call timers for both rooms but the hangup timer for send only, then
				// starts a hangup timer keyed send + 1000 with hangupDelay; for "12|15" that is
				// key 1012.
				btns = Utilities.Split(value, "|");
				send = Integer.parseInt(btns[0]);
				rcv = Integer.parseInt(btns[1]);
				if (send > 0)
				{
					try
					{
						System.out.println(" Start Hangup Timer for Rm: " + send + " and " + rcv);
						//check for existing call timers and delete them.
						synchronized(this.mapCallTimers)
						{
							if (this.mapCallTimers.containsKey(new Integer(send)))
							{
								tmr = (Timer) this.mapCallTimers.get(new Integer(send));
								tmr.cancel();
								tmr = null;
								this.mapCallTimers.remove(new Integer(send));
							}
							if(rcv > 0) //check the RX one.
							{
								if (this.mapCallTimers.containsKey(new Integer(rcv)))
								{
									tmr = (Timer) this.mapCallTimers.get(new Integer(rcv));
									tmr.cancel();
									tmr = null;
									this.mapCallTimers.remove(new Integer(rcv));
								}
							}
						}
						//same for hangup
						synchronized(this.mapHangupTimers)
						{
							if (this.mapHangupTimers.containsKey(new Integer(send+1000)))
							{
								tmr = (Timer) this.mapHangupTimers.get(new Integer(send+1000));
								tmr.cancel();
								tmr = null;
								this.mapHangupTimers.remove(new Integer(send+1000));
							}
						}
						
						tmr = new Timer(this, this.hangupDelay, -2, new Integer(send+1000)); //the -2 indicator says this is a one shot timer.
						this.addHangupTimer(new Integer(send+1000), tmr);
						tmr.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// On the receive-only path, rcv's own hangup timer is also cancelled before
					// its new one starts.
					if( rcv > 0)
					{
						try
						{
							System.out.println(" Start Hangup Timer for Rm: " + rcv);
							
							synchronized(this.mapCallTimers)
							{
								if (this.mapCallTimers.containsKey(new Integer(rcv)))
								{
									tmr = (Timer) this.mapCallTimers.get(new Integer(rcv));
									tmr.cancel();
									tmr = null;
									this.mapCallTimers.remove(new Integer(rcv));
								}
							}
							//same for hangup
							synchronized(this.mapHangupTimers)
							{
								if (this.mapHangupTimers.containsKey(new Integer(rcv+1000)))
								{
									tmr = (Timer) this.mapHangupTimers.get(new Integer(rcv+1000));
									tmr.cancel();
									tmr = null;
									this.mapHangupTimers.remove(new Integer(rcv+1000));
								}
							}
							
							
							tmr = new Timer(this, this.hangupDelay, -2, new Integer(rcv+1000)); //the -2 indicator says this is a one shot timer.
							this.addHangupTimer(new Integer(rcv+1000), tmr);
							tmr.start();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else if (key.equals("killHangupTimer"))
			{
				// Affects only hangup timers, looked up under room + 1000.
				btns = Utilities.Split(value, "|");
				send = Integer.parseInt(btns[0]);
				rcv = Integer.parseInt(btns[1]);
				if (send > 0)
				{
					try
					{
						System.out.println(" Kill Call Timer for Rm: " + send + " and " + rcv);
						synchronized(this.mapHangupTimers)
						{
							if (this.mapHangupTimers.containsKey(new Integer(send+1000)))
							{
								tmr = (Timer) this.mapHangupTimers.get(new Integer(send+1000));
								tmr.cancel();
								tmr = null;
								this.mapHangupTimers.remove(new Integer(send+1000));
							}
							if(rcv > 0)
							{
								if (this.mapHangupTimers.containsKey(new Integer(rcv+1000)))
								{
									tmr = (Timer) this.mapHangupTimers.get(new Integer(rcv+1000));
									tmr.cancel();
									tmr = null;
									this.mapHangupTimers.remove(new Integer(rcv+1000));
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					if( rcv > 0)
					{
						try
						{
							System.out.println(" Kill Call Timer for Rm: " + rcv);
							synchronized(this.mapHangupTimers)
							{
								if (this.mapHangupTimers.containsKey(new Integer(rcv+1000)))
								{
									tmr = (Timer) this.mapHangupTimers.get(new Integer(rcv+1000));
									tmr.cancel();
									tmr = null;
									this.mapHangupTimers.remove(new Integer(rcv+1000));
								}
							}							
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}				
			}
		}
	}
		
	/**
	 * The clock timer takes the first branch; every other timer is treated as a room timer whose
	 * argument is its map key.
	 */
	public void handleTimerEvent(Timer tmr)
	{
		Map evts = new HashMap();
		
		if (tmr == this.myTimer)
		{
			this.cal = Calendar.getInstance();

	        SimpleDateFormat sdf = new SimpleDateFormat(EVENT_TIME_NOW);

	        this.curTime = sdf.format(cal.getTime());

			// After a match at 08:05, prevTime becomes "08:05" and the remaining ticks of that
			// minute are skipped. A minute with no match is not recorded, so each tick checks it
			// again.
			if (!this.curTime.equals(this.prevTime))
			{
				try
				{
					if (bellEvents.checkMap(bellEvents.mapTimes,this.curTime))
			        {
				        // All bell events stored for this minute are sent. evtReady is not checked
				        // first, so repeats within the minute are held back only by prevTime.
				        evts = (TreeMap)bellEvents.getAllObjects(bellEvents.mapEvents, this.curTime);
				        Iterator it = evts.keySet().iterator();
				
				        while (it.hasNext())
		                {
		                	SchedEvent evt = (SchedEvent)evts.get(it.next());
		                	this.dvDuet.sendCommand("PROPERTY-trigBellEvent," + evt.id);
		                	evt.evtReady = false;
		                }
				        this.prevTime = this.curTime;
			        }
				    // Checked independently of the bell branch, so bell and system events due in
				    // the same minute all fire on one tick.
				    if (sysEvents.checkMap(sysEvents.mapTimes,this.curTime))
                    {
				        System.out.println("Got event for time: " + this.curTime);
		                evts = (TreeMap)sysEvents.getAllObjects(sysEvents.mapEvents, this.curTime);
				        Iterator it = evts.keySet().iterator();

					    while (it.hasNext())
			            {
			               	SchedEvent evt = (SchedEvent)evts.get(it.next());
		                	System.out.println(" Found System Event. name = " + evt.evtName + " Ready? " + evt.evtReady);

			                // Clearing evtReady below stays in effect until resetAllEvents sets it
			                // again, so a system event is sent only while notFired() allows it.
			                if (evt.notFired())
			                {
			                	this.dvDuet.sendCommand("PROPERTY-trigSysEvent," + evt.id);
			    				evt.evtReady = false; // Mark the event as fired now that we fired a command.
			                }
			            }
					    this.prevTime = this.curTime;
                    }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Call timers are checked first. This works only because hangup keys sit 1000 above
			// room numbers, so one timer's argument cannot be in both maps.
			int btn = ((Integer)tmr.getArgument()).intValue();
			if(this.checkCallTimer(tmr))
			{
				btn = ((Integer)tmr.getArgument()).intValue();
				System.out.println("************************************");
				System.out.println("Call Timer for Rm: " + btn + " has expired.");
				System.out.println("************************************");
				
				try
				{
					// Removes the entry for the timer that just fired, so a later kill or start
					// for this room finds nothing stale.
					synchronized(this.mapCallTimers)
					{
						if (this.mapCallTimers.containsKey(new Integer(btn)))
						{
							tmr = (Timer) this.mapCallTimers.get(new Integer(btn));
							tmr.cancel();
							tmr = null;
							this.mapCallTimers.remove(new Integer(btn));
						}
					}
					
					// Chains the hangup countdown: for room 12, the call timer expires after
					// icomDelay and timer 1012 then fires hangupDelay later, reporting
					// hangupTimerExpired,12.
					Timer hangupTmr = new Timer(this, this.hangupDelay, -2, new Integer(btn+1000)); //the -2 indicator says this is a one shot timer.
					this.addHangupTimer(new Integer(btn+1000), hangupTmr);
					hangupTmr.start();  //this timer will expire, and not be reset.
				}
				catch (Exception err)
				{
					err.printStackTrace();
				}
				// Sent after the try block, so the expiry is reported even if starting the hangup
				// timer threw.
				this.dvDuet.sendCommand("PROPERTY-callTimerExpired," + btn);
			}
			else if (this.checkHangupTimer(tmr))
			{
				btn = ((Integer)tmr.getArgument()).intValue();
				// Removes the offset so the report names the room; 1012 becomes 12.
				btn = btn - 1000;
				System.out.println("************************************");
				System.out.println("Hangup Timer for Rm: " + btn + " has expired.");
				System.out.println("************************************");
			
				try
				{
					synchronized(this.mapHangupTimers)
					{
						if (this.mapHangupTimers.containsKey(new Integer(btn+1000)))
						{
							tmr = (Timer) this.mapHangupTimers.get(new Integer(btn+1000));
							tmr.cancel();
							tmr = null;
							this.mapHangupTimers.remove(new Integer(btn+1000));
						}
					}
				}
				catch (Exception err)
				{
					err.printStackTrace();
				}
				
				this.dvDuet.sendCommand("PROPERTY-hangupTimerExpired," + btn);
			}
			else
			{
				// Reached when the firing timer's argument is in neither map, such as a timer
				// whose entry a kill or restart command already removed.
				System.out.println("************************************");
				System.out.println("Some other Timer has expired.");
				System.out.println("************************************");
			}
		}
	}

	/**
	 * put replaces any timer already under this key without cancelling it, which is why
	 * setProperty cancels the existing entries before calling this.
	 */
	public void addCallTimer (Integer btn, Timer tmr)
	{
		System.out.println("Begin: AddCallTimer.");

		try
		{
			synchronized(this.mapHangupTimers)
			{
				this.mapCallTimers.put(btn, tmr);
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		
		System.out.println("End: AddCallTimer.");
	}	

	/**
	 * Membership alone decides the routing in handleTimerEvent; the room is printed from the
	 * argument before the try block.
	 */
	public boolean checkCallTimer(Timer tmr)
	{
		System.out.println("Begin: CheckCallTimer.");
		
		System.out.println("Check timer for rm: " + ((Integer)tmr.getArgument()).intValue());
		
		try
		{
			if (this.mapCallTimers.containsKey(tmr.getArgument()))
			{
				System.out.println("End: CheckCallTimer. 1");
				return true;
			}
			else
			{
				System.out.println("End: CheckCallTimer. 2");
				return false;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		System.out.println("End: CheckCallTimer. 3");
		return false;
	}

	/**
	 * Like addCallTimer, this overwrites an existing entry for the same key without cancelling the
	 * old timer.
	 */
	public void addHangupTimer (Integer btn, Timer tmr)
	{
		System.out.println("Begin: addHangupTimer.");

		try
		{
			synchronized(this.mapHangupTimers)
			{
				this.mapHangupTimers.put(btn, tmr);
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		System.out.println("End: addHangupTimer.");
	}	

	/**
	 * Looks up the raw argument, so hangup timers must be stored and started with the same room +
	 * 1000 key.
	 */
	public boolean checkHangupTimer(Timer tmr)
	{
		System.out.println("Begin: CheckHangupTimer.");

		try
		{
			if (this.mapHangupTimers.containsKey(tmr.getArgument()))
			{
				System.out.println("End: CheckHangupTimer.");
				return true;
			}
			else
			{
				System.out.println("End: CheckHangupTimer.");
				return false;
			}
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
		System.out.println("End: CheckHangupTimer.");
		return false;
	}	
}
