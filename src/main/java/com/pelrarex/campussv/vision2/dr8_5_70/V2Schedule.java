/*
 * Holds four weeks of seven days of 96 slots each, all created up front, together with a name and
 * an event count supplied by the caller. addEvent writes one slot by week, day and slot index, and
 * initSchedule resets every slot before a new parse.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

public class V2Schedule {

  public V2EventWeek wks[] = null;
  public int nEventCnt;
  public String name;
  
  public V2Schedule(String nm, int cnt) {
    wks = new V2EventWeek[4];
    for (int i = 0; i < wks.length; i++) wks[i] = new V2EventWeek();
    nEventCnt = cnt;
    name = nm;
  }
  
  /**
   * No bounds checks: wk must be 0..3, day 0..6 and time 0..95, or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  public void addEvent(int wk, int day, int time, String nm, String id, String start, String end, String dur) {
    wks[wk].days[day].addEvent(time,nm,id,start,end,dur);
  }

  /**
   * The loop limits 3, 6 and 95 match the array sizes built in the constructor; unlike
   * V2EventDay.deleteEvent this also blanks sID.
   */
  public void initSchedule() {
    for (int wk = 0; wk <= 3; wk++) {
      for (int day = 0; day <= 6; day++ ) {
        for (int evt = 0; evt <= 95; evt++) {
          wks[wk].days[day].events[evt].bActive = false;
          wks[wk].days[day].events[evt].name = "";
          wks[wk].days[day].events[evt].sID = "";
          wks[wk].days[day].events[evt].sStartTime = "";
          wks[wk].days[day].events[evt].sEndTime = "";
          wks[wk].days[day].events[evt].eventDur = "";
        }
      }
    }
  }

}
