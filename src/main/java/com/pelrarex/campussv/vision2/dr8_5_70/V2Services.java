/*
 * Holds the name, ID and service type strings of one Vision2 service.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

public class V2Services {

  public String v2Name;
  public String v2ID;
  public String v2Type;

  public V2Services(String nm, String id, String type) {
    v2Name = nm;
    v2ID = id;
    v2Type = type;
  }

}
