/*
 * Groups seven V2EventDay objects, indexed 0 to 6, into one week.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

public class V2EventWeek {

  public V2EventDay days[] = null;

  public V2EventWeek() {
    days = new V2EventDay[7];
    for (int i = 0; i < days.length; i++) days[i] = new V2EventDay();
  }
  
}
