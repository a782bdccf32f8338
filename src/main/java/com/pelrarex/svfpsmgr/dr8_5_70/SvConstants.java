package com.pelrarex.svfpsmgr.dr8_5_70;

/**
 * Numeric codes shared across the module. Several values repeat in different groups, so a number
 * means something only together with the group it is used in.
 */
public class SvConstants {

  /**
   * These share 81 and 82 with c_nGetPower and c_nGetInput, so the context in which a number
   * arrives decides which one it is.
   */
  static final int c_nPausePolling = 81;
  static final int c_nStartPolling = 82;

  /**
   * Digit codes run 210 to 219 in order, so digit d is 210 + d. For example, 7 gives 217.
   */
  static final int c_nDig0_fn = 210;  // Keypad fed button
  static final int c_nDig1_fn = 211;
  static final int c_nDig2_fn = 212;
  static final int c_nDig3_fn = 213;
  static final int c_nDig4_fn = 214;
  static final int c_nDig5_fn = 215;
  static final int c_nDig6_fn = 216;
  static final int c_nDig7_fn = 217;
  static final int c_nDig8_fn = 218;
  static final int c_nDig9_fn = 219;
  static final int c_nKypdEnter_fn = 220;  // Keypad special feed button
  static final int c_nClear_fn       = 251;  // Clr button at bottom of keypad
  static final int c_nSubtitle_fn = 256;  //used by dtv

  static final int c_nPowerOn_fn = 227;
  static final int c_nPowerOff_fn = 228;

  static final int c_nChUp_fn        = 252;
  static final int c_nChDn_fn        = 253;

// for satellite radio
  static final int c_nTuneUp_fn = 231;
  static final int c_nTuneDown_fn  = 232;
  static final int c_nSeekUp_fn = 233;
  static final int c_nSeekDown_fn  = 234;
  static final int c_nAMBand_fn = 235;
  static final int c_nFMBand_fn  = 236;
  static final int c_nTuneMode_fn = 237;
  static final int c_nPresetMode_fn  = 238;
  static final int c_nDirectTuneMode_fn = 239;


  // Local Input Mute Feedback Values
  static final int c_nInp1Mute_fb     = 241;  // PC
  static final int c_nInp2Mute_fb     = 242;  // Laptop
  static final int c_nInp3Mute_fb     = 243;  // V/C, Document Cam
  static final int c_nInp4Mute_fb     = 244;  // VCR
  static final int c_nInp5Mute_fb     = 245;  // DVD
  static final int c_nInp6Mute_fb     = 246;  // Cable
  static final int c_nInp7Mute_fb     = 247;
  static final int c_nInp8Mute_fb     = 248;

  public final static int 	c_nGetPower		= 81;	//Project Power Feedback
  public final static int 	c_nGetInput		= 82;	//Project Input Selection Feedback
  public final static int 	c_nGetVolume		= 83;	//Project Volume Feedback
  public final static int 	c_nGetChannel		= 85;	//Cable Box Channel Feedback
  public final static int 	c_nGetVolMute		= 86;	//Projector Volume Mute Status Feedback
  public final static int 	c_nGetVideoMute		= 87;	//Video Mute Status Feedback
  public final static int 	c_nSetVolume		= 91;	//Set Projector Volume Directly
  public final static int 	c_nSetChannel		= 92;	//Set Cable Box Channel
  public final static int 	c_nSetURL			= 93;	//Set WebWall URL
  public final static int 	c_nChannelUp	= 22;	//Change Projector Input to Channel Up or VCR
  public final static int 	c_nChannelDown	= 23;	//Change Projector Input to Channel Down or DVD Input
  public final static int 	c_nVolumeUp		= 24;	//Change Projector Input to Volume Up or VideoCam
  public final static int 	c_nVolumeDown	= 25;	//Change Projector Input to Volume Down or Document Cam
  public final static int 	c_nVolumeMute	= 26;	//Change Projector Input to Volume Mute
  public final static int 	c_nPowerOn		= 11;	//Change Projector Input to Power On
  public final static int 	c_nPowerOff		= 10;	//Change Projector Input to Power Off
  public final static int 	c_nEventOn		= 27;	//Start Event
  public final static int 	c_nEventOff		= 28;	//Stop Event
  public final static int 	c_nInput1		= 15;	//Projector Input1 (Computer or Document Camera)
  public final static int 	c_nInput2		= 16;	//Projector Input2 (Videocassette player)
  public final static int 	c_nInput3		= 17;	//Projector Input3 (DVD)
  public final static int 	c_nInput4		= 18;	//Projector Input4 (BNC)
  public final static int 	c_nCableChannelUp		= 38;	//Cable Box Channel Up
  public final static int 	c_nCableChannelDown		= 39;	//Cable Box Channel Down
  public final static int 	c_nSetCableChannel		= 40;	//Cable Box Channel Set
  public final static int 	c_nVolumeMuteOn			= 61; 	//Mutes Projector Volume
  public final static int 	c_nVolumeMuteOff		= 62; 	//Un-Mutes Projector Volume
  public final static int 	c_nVideoMuteOn			= 63;	//Mute Projector Video
  public final static int 	c_nVideoMuteOff			= 64;	//Un-Mute Video
  public final static int 	c_nVideoMute			= 65;	//Mute/Un-Mute Video
  public final static int 	c_nEmergAlertStream		= 95;	//Emergency Alert of Local Feeds (Panic Button w/ Alarm)
  public final static int 	c_nAllClearStream		= 96;	//Clear All Local Streams and Emergency Alarm (Wall or TP)
  public final static int 	c_nEmergAlert			= 97;	//Emergency Alert (Panic Button w/o Alarm)
  public final static int 	c_nStartStream			= 98;	//Start Local Stream
  public final static int 	c_nRecallShow           = 99;   //Recall Show


//  NetLinx Channel numbers
  final static int c_nProjAlarm         = 1;
  final static int c_nPanicBtnAlarm         = 2;
  final static int c_nAlertIO         = 3;
  final static int c_nRoomAlarm = 4;
  final static int c_nMP3Alarm         = 5;
  final static int c_nIonAlarm = 6;
  final static int c_nAVXAlarm        = 7;
  final static int c_nPeerAlarm         = 8;
  final static int c_nDisplayAlarm = 9;

  /**
   * Page-name tables indexed by number. An empty entry means that index has no page, and index 0
   * is always empty. Valid indices are 0-9 for CtlPgNames, 0-5 for localSrcPgNames and 0-20 for
   * SrcPgNames; a larger index throws ArrayIndexOutOfBoundsException.
   */
  final static String[] CtlPgNames = {"", "DisplayControls", "", "", "", "FavChnls_1", "OnDemandVideo", "Intercom", "EnergyMgmt", ""};
  final static String[] localSrcPgNames = {"", "PC1_Input", "PC2_Input", "AuxVid_Input", "CampusVid_Input", "CampusAud_Input"};
  final static String[] SrcPgNames =  {"", "", "", "DVDControls", "CableTVControls", "CableTVControls", "", "", "", "", "", "SatRcvrControls", "DVDControls", "SatRcvrControls", "", "", "CampusTVControls", "", "", "", ""};


}
