/*
 * Holds the state of one schedule slot: an active flag, a name, an ID and start, end and duration
 * text. All fields are public and are overwritten in place by V2EventDay and V2Schedule.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

public class V2Event {

  public boolean bActive;
  public String name;
  public String sID;
  public String sStartTime;
  public String sEndTime;
  public String eventDur;
 
  public V2Event(boolean active, String nm, String id, String start, String end, String dur) {
    bActive = active;
    name = nm;
    sID = id;
    sStartTime = start;
    sEndTime = end;
    eventDur = dur;
  }

}
