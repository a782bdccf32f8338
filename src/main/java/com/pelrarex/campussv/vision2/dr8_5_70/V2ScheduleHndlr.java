/*
 * Turns a schedule XML text into slot entries in a V2Schedule, and separately sends fixed sample
 * programs to the Vision2 server over HTTP. processSchedule first clears the schedule, then walks
 * the text one tag at a time, split at each '>', keeping the most recent week and day ids as the
 * target for the program tags that follow. Each program fills every quarter-hour slot from its
 * start minute through its end minute. Debug output is produced only when err is raised to 2 or
 * more.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

import com.amx.duet.tools.lang.dr8_5_70.ClassName;
import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class V2ScheduleHndlr {

  String myClassName = ClassName.getClassName(this);
  /**
   * Debug level passed to Utilities.debug; at 0 the err >= 2 checks below suppress all tracing.
   */
  int err = 0;

  public void debug( String msg ) {
    Utilities.debug( err, myClassName, msg );
  }

  // **** Parses V2 schedule XML string and stores event data in schedule. Returns
  // the event count.
  //
  public int processSchedule(StringBuffer sContent, V2Schedule schedule) {
    if (err >= 2)
      debug("processSchedule Begin");
    String scheduleData  = "";
    int eventCnt	       = 0;
    int wk               = 0;
    int day              = 0;
    int starttimemins    = 0;
    int endtimemins      = 0;
    int hrSlot		       = 0;
    int minSlot		       = 0;
    int startPtr		       = 0;
    int endPtr		       = 0;
    String nm            = "";
    String start	       = "";
    String end           = "";
    String dur	       = "";
    int ptr1		       = 0;
    int ptr2		       = 0;

    schedule.initSchedule();

    // Each chunk runs from just after the previous '>' up to, but not including, the next one, so
    // it holds one tag's opening text and attributes.
    ptr2 = sContent.indexOf(">",ptr1);
    while (ptr2 != -1) {
      scheduleData = sContent.substring(ptr1,ptr2);
      // Week and day tags are tested before "program", so a chunk containing "<week" or "<day" is
      // never taken as a program; their ids stay in force until the next such tag.
      if (scheduleData.indexOf("<week") != -1) {
      	wk = Utilities.parseIntegerTag(scheduleData, "id=\"","\"");
      }
      else if (scheduleData.indexOf("<day") != -1) {
	      day = Utilities.parseIntegerTag(scheduleData, "id=\"","\"");
	    }
      else if (scheduleData.indexOf("program") != -1) {
        nm = Utilities.parseStringTag(scheduleData,"name=\"","\"");
        starttimemins = Utilities.parseIntegerTag(scheduleData,"starttimemins=\"","\"");
        endtimemins = Utilities.parseIntegerTag(scheduleData,"endtimemins=\"","\"");
        start = Utilities.parseStringTag(scheduleData,"start=\"","\"");
        end = Utilities.parseStringTag(scheduleData,"end=\"","\"");
        dur = Utilities.parseStringTag(scheduleData,"duration=\"","\"");
        // Minutes map to quarter-hour slots: starttimemins 1351 gives hour 22 and (1351 % 60) / 15
        // = 31 / 15 = 2, so slot 22 * 4 + 2 = 90; endtimemins 1354 also gives slot 90, so one slot
        // is filled.
        hrSlot = starttimemins/60;
        minSlot = (starttimemins%60)/15;
        startPtr = hrSlot*4 + minSlot;
        hrSlot = endtimemins/60;
        minSlot = (endtimemins%60)/15;
        endPtr = hrSlot*4 + minSlot;
        // Week and day ids are used as array indexes exactly as given, so the XML must number them
        // from 0; a program outside the arrays is skipped but still counted below.
        if (wk < 0 || wk >= schedule.wks.length ||
            day < 0 || day >= schedule.wks[wk].days.length ||
            startPtr < 0 || startPtr >= schedule.wks[wk].days[day].events.length) {
          if (err >= 2)
            debug("Program outside schedule range: week=" + wk + " day=" + day + " slot=" + startPtr);
        }
        else {
          // An end past the last slot is clamped to 95, so a program running to midnight fills
          // through the final quarter hour.
          if (endPtr >= schedule.wks[wk].days[day].events.length)
            endPtr = schedule.wks[wk].days[day].events.length - 1;
          // the start slot is always filled, even if the end slot lies before it
          int i = startPtr;
          do {
            if (schedule.wks[wk].days[day].events[i].bActive) {
	            // When a slot is already active, the later program replaces its name with
	            // "Multiple" and overwrites its start, end and duration.
	            schedule.wks[wk].days[day].addEvent(i,"Multiple","",start,end,dur); //sID not used in this context, so blank
	          }
	          else {
              schedule.wks[wk].days[day].addEvent(i,nm,"",start,end,dur); //sID not used in this context, so blank
	          }
          } while (++i <= endPtr);
        }
        eventCnt++;
      }
      ptr1 = ptr2+1;
      ptr2 = sContent.indexOf(">",ptr1);
    }
    // The returned count is one less than the number of chunks that matched "program", so text
    // without any match returns -1.
    eventCnt--;
    if (err >= 2) {
      debug("Total Events = " + eventCnt);
      debug("processSchedule End");
    }
    return (eventCnt);
  }

  /**
   * Posts one of three fixed program entries, chosen by evt, to the AddItemToSchedule page on the
   * Vision2 host, always for week 1, day 2; any other evt value sends empty item XML.
   */
  public void sendScheduleData(int evt) {
    if (err >= 2)
      debug("sendSchedule Begin");
    String message1 	= "";
    String message2 	= "";
    String msg 			= "";
    String data 		= "";

    message1 = "http://" + CampusSV.vision2.v_strVision2_IP +
      "/v2Services/SampleCode/AddItemToSchedule.aspx?sServiceID=20090613071817750";
    message1 += "&sWeekID=1&sDayID=2&sItemXML=";
    message2 = "";

    if (evt == 1) {
      // starttimemins agrees with the start text: 22 * 60 + 31 = 1351, and 22 * 60 + 34 = 1354 for
      // the end.
      data =  "<program name=\" Glaciers\" duration=\"00:03\" colourindex=\"1\" id=\"000135\" uniqueid=\"entry5\" " +
      "starttimemins=\"1351\" endtimemins=\"1354\" start=\"22:31\" end=\"22:34\" " +
      "url=\"h:\\vcContent\\Archive1/0001/35/ts/high/video.ts\"/>";
    }
    else if (evt == 2) {
      data =  "<program name=\" Glaciers\" duration=\"00:03\" colourindex=\"1\" id=\"000135\" uniqueid=\"entry6\" " +
       "starttimemins=\"1381\" endtimemins=\"1384\" start=\"23:01\" end=\"23:04\" " +
       "url=\"h:\\vcContent\\Archive1/0001/35/ts/high/video.ts\"/>";
    }
    else if (evt == 3) {
      data =  "<program name=\" Glaciers\" duration=\"00:03\" colourindex=\"1\" id=\"000135\" uniqueid=\"entry7\" " +
      "starttimemins=\"1411\" endtimemins=\"1414\" start=\"23:31\" end=\"23:34\" " +
      "url=\"h:\\vcContent\\Archive1/0001/35/ts/high/video.ts\"/>";
    }

    BufferedReader in = null;
    try  {
      // Create the package and let send it out.
      msg = message1 + URLEncoder.encode( data, "UTF-8" ) + message2;
      URL sURL = new URL( msg );
      in = new BufferedReader(new InputStreamReader( sURL.openStream()));
      // The response is read to the end and discarded; any exception, including a failed
      // connection, is printed and not passed on.
      for(String inputLine = in.readLine(); inputLine != null; inputLine = in.readLine()) {
      }
      in.close();

    } catch (Exception e) {
      System.out.println( " sendscheduledata exception. " );
      System.err.println(e);
    }

    if (err >= 2)
      debug("sendSchedule End");
  }

}
