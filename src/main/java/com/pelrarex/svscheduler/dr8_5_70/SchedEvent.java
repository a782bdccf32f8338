package com.pelrarex.svscheduler.dr8_5_70;

/**
 * The constructors leave oneTimeEvt and evtReady false.
 */
public class SchedEvent
{
	int id;
	String evtName;
	String evtDays;
	String evtTime;
	
	boolean oneTimeEvt;
	boolean evtReady;
		
	public SchedEvent()
	{	
	}
	public SchedEvent(int id, String nm, String dt, String tm)
	{
		this.id = id;
		evtName = nm;
		evtDays = dt;  	//Days are Sun-Sat, one character per day, expressed as SMTWTFS when active
		evtTime = tm;		//Time expressed as HH:NN
	}
	/**
	 * Method determines if the Schedule Event matches the time of day.
	 * @param String time, must match time format for event object.
	 * @return true if time matches
	 */
	public boolean doesTimeMatch(String time)
	{
		// Plain text comparison, so "9:05" does not match "09:05".
		if( this.evtTime.equalsIgnoreCase(time) )
			return true;
		else
			return false;
	}
	/**
	 * Method determines if the Schedule Event matches the day of the week
	 * @param String dayOfWeek, matches first 3 letters of the current date.
	 * @return true if the event is active on the given day of week
	 */
	public boolean isEventToday(String dayOfWeek)
	{
		boolean isToday = false;

		// Positions 0 to 6 stand for Sun to Sat, e.g. "-M-W-F-" is active on Monday, Wednesday and
		// Friday. A string shorter than the checked position throws, and an unrecognised day name
		// gives false.
		if( dayOfWeek.equals("Sun") )
		{
			if( evtDays.charAt(0) == 'S')
				isToday = true;
		}
		else
			if( dayOfWeek.equals("Mon") )
		{
			if( evtDays.charAt(1) == 'M')
				isToday = true;
		}
		else
			if( dayOfWeek.equals("Tue") )
		{
			if( evtDays.charAt(2) == 'T')
				isToday = true;
		}
		else
			if( dayOfWeek.equals("Wed") )
		{
			if( evtDays.charAt(3) == 'W')
				isToday = true;
		}
		else
			if( dayOfWeek.equals("Thu") )
		{
			if( evtDays.charAt(4) == 'T')
				isToday = true;
		}
		else
			if( dayOfWeek.equals("Fri") )
		{
			if( evtDays.charAt(5) == 'F')
				isToday = true;
		}
		else
			if( dayOfWeek.equals("Sat") )
		{
			if( evtDays.charAt(6) == 'S')
				isToday = true;
		}
		
		return isToday;
	}
	/**
	 * Method determines if this schedule event is a one-time event
	 * @return true if it is a one-time event
	 */
	public boolean isOneTimeEvt() 
	{
		return oneTimeEvt;
	}
	
	/**
	 * Method to determine if an event has not fired yet
	 * @return true if the event is ready to fire
	 */
	public boolean notFired()
	{
		// True means ready to fire, not that it has fired.
		return evtReady;
	}	
}
