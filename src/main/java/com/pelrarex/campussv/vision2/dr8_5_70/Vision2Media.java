/*
 * Holds the details of one Vision2 media item, including which MPEG2, MPEG4 and WMV quality levels
 * exist. Each format getter reduces its three flags to a single level, and returnDetails renders
 * name, duration and path as one tag-like string.
 */
package com.pelrarex.campussv.vision2.dr8_5_70;

public class Vision2Media {

  String name = "";
  /**
   * MIN_VALUE marks an int never set, as after the no-argument constructor.
   */
  int ID = Integer.MIN_VALUE;
  int duration = Integer.MIN_VALUE;
  int mediaType = Integer.MIN_VALUE;
  String videopath = ""; //Where is it located?
  String contentpath = ""; // potential icons, thumbnails, slides(attacthed)
  boolean published = false ;
  //GradeLevel
  String GradeLevel = "";
  //Subject
  String Subject = "";
  //Info
  String Info = "";
  //Lyrics
  String Lyrics = "";
  //Synopsis
  String Synopsis = "";
  //Credits
  String Credits = "";
  //user data
  String[] User_Col1 = new String[8]; //We can have 8 different adhoc types
  /**
   * Both user column arrays start with eight null entries; no code here fills them.
   */
  String[] User_Col2 = new String[8];
  boolean MPEG2_HI = false;
  boolean MPEG2_MED = false;
  boolean MPEG2_LO = false;
  boolean MPEG4_HI = false;
  boolean MPEG4_MED = false;
  boolean MPEG4_LO = false;
  boolean WMV_HI = false;
  boolean WMV_MED = false;
  boolean WMV_LO = false;

  public Vision2Media() {
  }

  /**
   * Leaves GradeLevel, Subject, Info, Lyrics, Synopsis, Credits and the user columns at their
   * defaults.
   */
  public Vision2Media(String nm, int nID, int dur, String vidpth,
                      String contpth, boolean publ, boolean MPG2_HI,
                      boolean MPG2_MED, boolean MPG2_LO ,boolean MPG4_HI,
                      boolean MPG4_MED, boolean  MPG4_LO ,boolean WV_HI,
                      boolean WV_MED, boolean WV_LO) {
    name = nm;
    ID = nID;
    duration = dur;
    videopath = vidpth;
    contentpath = contpth;
    published = publ;
    MPEG2_HI = MPG2_HI;
    MPEG2_MED = MPG2_MED;
    MPEG2_LO = MPG2_LO;
    MPEG4_HI = MPG4_HI;
    MPEG4_MED = MPG4_MED;
    MPEG4_LO = MPG4_LO;
    WMV_HI = WV_HI;
    WMV_MED = WV_MED;
    WMV_LO = WV_LO;
  }

  /**
   * Returns the highest level available: 3 for HI, 2 for MED, 1 for LO, 0 for none; with MED and
   * LO both set the result is 2. The MPEG4 and WMV getters follow the same rule.
   */
  public int getMPEG2Format(){
    int nFormat = 0;

    if ( MPEG2_HI ) {
      nFormat = 3;
    }
    else if ( MPEG2_MED ) {
      nFormat = 2;
    }
    else if ( MPEG2_LO ) {
      nFormat = 1;
    }
    else {
      nFormat = 0;
    }
    return nFormat;
  }

public int getMPEG4Format(){
    int nFormat = 0;

    if ( MPEG4_HI ) {
      nFormat = 3;
    }
    else if ( MPEG4_MED ) {
      nFormat = 2;
    }
    else if ( MPEG4_LO ) {
      nFormat = 1;
    }
    else {
      nFormat = 0;
    }
    return nFormat;
  }

  public int getWMVFormat(){
    int nFormat = 0;

    if ( WMV_HI ) {
      nFormat = 3;
    }
    else if ( WMV_MED ) {
      nFormat = 2;
    }
    else if ( WMV_LO ) {
      nFormat = 1;
    }
    else {
      nFormat = 0;
    }
    return nFormat;
  }

  /**
   * For ptr 4 and name "Intro" the result begins <num="4" Name="Intro"; values are inserted
   * without escaping quotes.
   */
  public String returnDetails( int ptr ) {

    return("<num=\"" + ptr + "\" " + "Name=\"" + name + "\" Duration=\"" + duration + "\" VideoPath=\"" + videopath + "\"/>");
  }

}
