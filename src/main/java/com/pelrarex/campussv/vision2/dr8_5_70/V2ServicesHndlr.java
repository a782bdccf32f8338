/*
 * Scans Vision2 services XML for "<service" occurrences and reads the servicetype, name and id
 * attributes of each into the caller's array.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.Utilities;

public class V2ServicesHndlr {

  static String myClassName = "v2ServicesHndlr";
  static int err = 0;

  public static void debug( String msg ) {
    Utilities.debug( err, myClassName, msg );
  }

  // Parses V2 Services XML document and returns count of services, returning service names and IDs in paramater array.
  //
  public static int parseIDs(StringBuffer sContent, V2Services[] services) {
    if (err >= 2)
      debug("processServiceIDs Begin");
    String newService = "";
    String name       = "";
    String id	        = "";
    String type       = "";
    int nCnt	= 0;
    int ptr1	= 0;
  	int ptr2	= sContent.indexOf("<service",ptr1);
  	int ptr3	= 0;
  	while (ptr2 != -1) {
  	  ptr3 = sContent.indexOf("/>",ptr2);
  	  newService = sContent.substring(ptr2,ptr3);
  	  type = Utilities.parseStringTag(newService, "servicetype=\"","\"");
  	  name = Utilities.parseStringTag(newService, "name=\"","\"");
  	  id = Utilities.parseStringTag(newService, "id=\"","\"");
    	services[nCnt] = new V2Services(name,id,type);
    	if (err >= 2)
  	    debug("Service # " + nCnt + ". Service: " + name + ". ID=" + id + ". Type of Service=" + type);
  	  ptr1 = ptr2+1;
  	  ptr2 = sContent.indexOf("<service",ptr1);
  	  nCnt++;
   	}
    nCnt--; // <service doesn't count as service
    if (err >= 2)
  	  debug("processServiceIDs End");
    return (nCnt);
   }
}
