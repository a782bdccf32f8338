/*
 * Models one day as 96 reusable V2Event slots, one per quarter hour, filled and cleared in place
 * rather than replaced. getEvtName summarises one, two or four consecutive slots depending on the
 * zoom level, reporting a quoted "Multiple Events" when more than one of them is active.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

public class V2EventDay {

  public V2Event[] events = null;

  public V2EventDay() {
    // 96 slots, because V2ScheduleHndlr addresses a slot as hour * 4 + quarter, giving 0 to 95
    // over 24 hours.
    events = new V2Event[96];
    for (int i = 0; i < events.length; i++) events[i] = new V2Event(false, "", "", "", "", "");
  }
 
  /**
   * Clears every field except sID, which keeps its last value; an index outside 0..95 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void deleteEvent(int Time) {
    events[Time].bActive = false;
    events[Time].name = "";
    events[Time].sStartTime = "";
    events[Time].sEndTime = "";
    events[Time].eventDur = "";
  }
  
  public void addEvent(int Time, String nm, String id, String start, String end, String dur) {
    events[Time].bActive = true;
    events[Time].name = nm;
    events[Time].sID = id;
    events[Time].sStartTime = start;
    events[Time].sEndTime = end;
    events[Time].eventDur = dur;
  }
  
  /**
   * zoom 0 reads only evt, zoom 1 reads evt and evt+1, and zoom 2 reads evt through evt+3, so the
   * caller must keep the last index read below 96; any other zoom returns "".
   */
  public String getEvtName(int evt, int zoom) {
    
    String name = "";
    if (zoom == 0) {
      name = events[evt].name;
    }
    else if (zoom == 1) {
      if (events[evt].bActive && events[evt+1].bActive) { // evt+1 slot is part of hour slot too
        name = "\"Multiple Events\"";
      }
      else if (events[evt].bActive)
        name = events[evt].name;
      else if (events[evt+1].bActive)
        name = events[evt+1].name;
      else
        name = "";
    }
    else if (zoom == 2) {
      
      // True when at least two of the four slots are active; for example, slots evt+1 and evt+3
      // active gives "Multiple Events", while only evt+2 active returns that slot's name.
      if ((events[evt].bActive && (events[evt+1].bActive || events[evt+2].bActive || events[evt+3].bActive)) ||
          (events[evt+1].bActive && (events[evt+2].bActive || events[evt+3].bActive)) ||
          (events[evt+2].bActive && events[evt+3].bActive)) { // evt+1, evt+2, evt+3 slot is part of day part slot too
        name = "\"Multiple Events\"";
      }
      else if (events[evt].bActive)
        name = events[evt].name;
      else if (events[evt+1].bActive)
        name = events[evt+1].name;
      else if (events[evt+2].bActive)
        name = events[evt+2].name;
      else if (events[evt+3].bActive)
        name = events[evt+3].name;
      else
        name = "";
    }
    return name;
  }
  
}
