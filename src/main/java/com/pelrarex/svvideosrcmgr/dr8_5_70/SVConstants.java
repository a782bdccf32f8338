/*
 * Gathers the numeric codes the video source manager shares: feature and local input flags,
 * control port commands, control source types, button function numbers, IR command codes, feedback
 * numbers, message and delay settings, alarm inputs and page name arrays. Each int and boolean
 * field is a static final literal, so the compiler copies its value into every class that reads
 * it, and those classes need recompiling when a value changes. Numbers are unique only inside a
 * group, and several repeat across groups.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

/**
 * Holds no state or methods, and no member is public, so only classes in this package can read
 * these values.
 */
public class SVConstants {
    
    // Feature Enable flags
    static final int c_nFavChnls    = 1;
    /**
     * Feature flags take 1 to 4, a block apart from the local input flags at 11 to 15.
     */
    static final int c_nIntercom    = 2;
    static final int c_nEnergyMgmt  = 3;
    static final int c_nOnDemand    = 4;

    /**
     * Local input flags follow the order of localSrcPgNames entries 1 to 5, so subtracting 10
     * gives the entry, e.g. c_nAuxVideoEnable 13 minus 10 is 3, AuxVid_Input.
     */
    static final int c_nPC1Enable           = 11;
    static final int c_nPC2Enable           = 12;
    static final int c_nAuxVideoEnable      = 13;
    static final int c_nCampusVideoEnable   = 14;
    static final int c_nCampusAudioEnable   = 15;

    /** IR Control Port Controls
     **/
    static final int c_nPausePolling    = 81;
    static final int c_nStartPolling    = 82;
    /**
     * Control port commands fall into three runs: polling at 81 and 82, parameter sends at 91 to
     * 94, and system parameters at 98 and 99.
     */
    static final int c_nSendIPParams    = 91;
    static final int c_nSendAudioParams = 92;
    static final int c_nSendCommsParams = 93;
    static final int c_nSendBCLParams   = 94;
    static final int c_nConfirmSysParams    = 98;
    static final int c_nSendSysParams   = 99;

  /** IR Control Source Ctl Types
   **/
  static final int c_nCD_CtlType1        = 1;
  /**
   * Some device families have several types, e.g. AM/FM at 2, 14, 18 and 19 and CATV tuner at 4
   * and 5; each is its own value to compare against, not a combinable flag.
   */
  static final int c_nAMFM_CtlType1      = 2;
  /**
   * SvSources sends IR power on and off only when its control type equals this value, 3; when its
   * IR device is set, any other type does nothing on those calls.
   */
  static final int c_nDVD_CtlType1       = 3;
  static final int c_nCATV_Tuner_CtlType1= 4;
  static final int c_nCATV_Tuner_CtlType2= 5;
  static final int c_nBcstCart_CtlType1  = 6;
  static final int c_nRmtAudio_CtlType1  = 7;
  static final int c_nRmtAudio_CtlType2  = 8;
  static final int c_nChyTV_CtlType1     = 9;
  static final int c_nCableTV_CtlType1   = 10;
  static final int c_nSatRcvr_CtlType1   = 11;
  static final int c_nDVDVCR_CtlType1    = 12;
  static final int c_nDVR_CtlType1       = 13;
  static final int c_nAMFM_CtlType2      = 14;
  static final int c_nTRMS_CtlType1      = 15;
  static final int c_nProdCh_CtlType1    = 16;
  static final int c_nCD_CtlType2        = 17;
  /**
   * Declared ahead of 18 and 19, but the types still cover 1 to 20 with no gaps.
   */
  static final int c_nInspired_CtlType1  = 20;
  static final int c_nAMFM_CtlType3      = 18;
  static final int c_nAMFM_CtlType4      = 19;
	  
  /**
   * This second set reuses 1, 2, 14 and 17 from the list above, so either name compares equal,
   * while 26 and 30 to 33 are new. SrcPgNames below has entries only for indices 0 to 20, lined up
   * with the first list, e.g. index 3 is DVDControls for c_nDVD_CtlType1, so these new values and
   * 99 have no entry there.
   */
  static final int c_nCD_CtlType1d       = 1;
  static final int c_nAMFM_CtlType1d     = 2;
  static final int c_nAMFM_CtlType2d     = 14;
  static final int c_nCD_CtlType2d       = 17;
  static final int c_nCD_CtlType3d       = 26;
  static final int c_nCD_CtlType4        = 30;
  static final int c_nCD_CtlType5        = 31;
  static final int c_nCD_CtlType6        = 32;
  static final int c_nCD_CtlType7        = 33;

  static final int c_nVidSrc_NoCtl       = 99;

    /** IR Device Power states
     **/
    static final boolean c_nPowerOn         = true;
    /**
     * Power states are booleans despite the n prefix, matching the boolean that
     * SvSources.setPowerState takes and IVidSrcDevice.getPower returns, where true means on.
     */
    static final boolean c_nPowerOff        = false;

    /** IR Transport Button Functions
     **/
    static final int c_Play_fn              = 201;
    /**
     * Transport functions run 201 to 208 in the same order as c_Play_ir to c_Record_ir, so each
     * equals its IR code plus 200, e.g. c_FFwd_fn 204 and c_FFwd_ir 4.
     */
    static final int c_Stop_fn              = 202;
    static final int c_Pause_fn             = 203;
    static final int c_FFwd_fn              = 204;
    static final int c_Rew_fn               = 205;
    static final int c_SkipFwd_fn           = 206;
    static final int c_SkipRev_fn           = 207;
    static final int c_Record_fn            = 208;

    /** IR Navigation Button Functions
     **/
    static final int c_Menu_fn              = 244;
    static final int c_NavUp_fn             = 245;
    static final int c_NavDown_fn           = 246;
    static final int c_NavLeft_fn           = 247;
    static final int c_NavRight_fn          = 248;
    static final int c_Enter_fn             = 249;
    static final int c_Display_fn           = 250;
    static final int c_Clear_fn             = 251;
    /**
     * c_ChUp_fn and c_ChDn_fn share 252 and 253 with c_nChUp_fn and c_nChDn_fn further down,
     * giving two names for each number.
     */
    static final int c_ChUp_fn              = 252;
    static final int c_ChDn_fn              = 253;
    static final int c_DVD_fn               = 254;
    static final int c_VCR_fn               = 255;
    static final int c_Subtitles_fn         = 256;
    static final int c_Guide_fn             = 257;
    static final int c_List_fn              = 258;
    static final int c_Previous_fn          = 259;
    static final int c_DVDVCR_fn            = 260;

    /** IR Navigation Function Group B Button Functions
     **/
    static final int c_Red_fn               = 265;
    /**
     * Group B uses 265 to 268 and 272 to 273, leaving 269 to 271 unassigned; like transport, each
     * is its IR code plus 200, e.g. c_Red_fn 265 and c_Red_ir 65.
     */
    static final int c_Yellow_fn            = 266;
    static final int c_Green_fn             = 267;
    static final int c_Blue_fn              = 268;
    static final int c_PageUp_fn            = 272;
    static final int c_PageDn_fn            = 273;

    /** IR Camera Button Functions
     **/
    static final int c_btnCam_TiltUp        = 101;
    /**
     * Camera functions 101 to 108 have no IR command codes in this class.
     */
    static final int c_btnCam_TiltDown      = 102;
    static final int c_btnCam_PanLeft       = 103;
    static final int c_btnCam_PanRight      = 104;
    static final int c_btnCam_ZoomIn        = 105;
    static final int c_btnCam_ZoomOut       = 106;
    static final int c_btnCam_FocusNear     = 107;
    static final int c_btnCam_FocusFar      = 108;


    /** IR Keypad Functions
     **/
    static final int c_nDig0_fn             = 210;
    /**
     * Digit functions are 210 plus the digit, e.g. c_nDig7_fn 217 is digit 7, with keypad enter
     * right after at 220.
     */
    static final int c_nDig1_fn             = 211;
    static final int c_nDig2_fn             = 212;
    static final int c_nDig3_fn             = 213;
    static final int c_nDig4_fn             = 214;
    static final int c_nDig5_fn             = 215;
    static final int c_nDig6_fn             = 216;
    static final int c_nDig7_fn             = 217;
    static final int c_nDig8_fn             = 218;
    static final int c_nDig9_fn             = 219;
    static final int c_nKypdEnter_fn        = 220;

    /** IR Power Control Functions
     **/
    static final int c_nPowerOn_fn          = 227;
    /**
     * Power functions also follow the plus-200 pairing: c_nPowerOn_fn 227 and c_nPowerOff_fn 228
     * match c_nPowerOn_ir 27 and c_nPowerOff_ir 28.
     */
    static final int c_nPowerOff_fn         = 228;

    /** IR Channel Control Functions
     **/
    static final int c_nChUp_fn             = 252;
    static final int c_nChDn_fn             = 253;

    /** IR Tuner Control Functions
     **/
    static final int c_nTuneUp_fn           = 231;
    /**
     * Tuner functions do not follow the plus-200 pairing: c_nTuneUp_fn 231 pairs by name with
     * c_nTuneUp_ir 44, and the preset and direct tune modes have no same-named IR code.
     */
    static final int c_nTuneDown_fn         = 232;
    static final int c_nSeekUp_fn           = 233;
    static final int c_nSeekDown_fn         = 234;
    static final int c_nAMBand_fn           = 235;
    static final int c_nFMBand_fn           = 236;
    static final int c_nTuneMode_fn         = 237;
    static final int c_nPresetMode_fn       = 238;
    static final int c_nDirectTuneMode_fn   = 239;

    /** IR Channel Mute Status Feedback
     **/
    static final int c_nInp1Mute_fb         = 241;
    static final int c_nInp2Mute_fb         = 242;
    static final int c_nInp3Mute_fb         = 243;
    /**
     * Mute feedback 244 to 248 reuses the numbers of c_Menu_fn to c_NavRight_fn, so which list a
     * value came from must be known to read it.
     */
    static final int c_nInp4Mute_fb         = 244;
    static final int c_nInp5Mute_fb         = 245;
    static final int c_nInp6Mute_fb         = 246;
    static final int c_nInp7Mute_fb         = 247;
    static final int c_nInp8Mute_fb         = 248;

  /** IR Command Codes
   **/
  static final int c_Play_ir         = 1;
  static final int c_Stop_ir         = 2;
  static final int c_Pause_ir        = 3;
  static final int c_FFwd_ir         = 4;
  static final int c_Rew_ir          = 5;
  static final int c_SkipFwd_ir      = 6;
  static final int c_SkipRev_ir      = 7;
  static final int c_Record_ir       = 8;

  static final int c_nMute_ir        = 26;
  static final int c_nPowerOn_ir     = 27;
  static final int c_nPowerOff_ir    = 28;
  static final int c_nPresetUp_ir    = 46;
  static final int c_nPresetDown_ir  = 47;

  /**
   * Navigation IR codes overlap the tuner codes: 44, 45, 48 and 49 are also c_nTuneUp_ir,
   * c_nTuneDown_ir, c_nSeekUp_ir and c_nSeekDown_ir, e.g. c_Menu_ir and c_nTuneUp_ir are both 44.
   */
  static final int c_Menu_ir         = 44;
  static final int c_NavUp_ir        = 45;
  static final int c_NavDown_ir      = 46;
  static final int c_NavLeft_ir      = 47;
  static final int c_NavRight_ir     = 48;
  static final int c_Enter_ir        = 49;
  static final int c_Display_ir      = 58;
  static final int c_Clear_ir        = 55;
  static final int c_ChUp_ir         = 22;
  static final int c_ChDn_ir         = 23;
  static final int c_DVD_ir          = 112;
  static final int c_VCR_ir          = 113;
  static final int c_Subtitles_ir    = 99;
  static final int c_Guide_ir        = 53;
  static final int c_List_ir         = 83;
  /**
   * Shares 55 with c_Clear_ir, so both names send the same code.
   */
  static final int c_Previous_ir     = 55;
  static final int c_DVDVCR_ir       = 60;

  static final int c_Red_ir          = 65;
  static final int c_Yellow_ir       = 66;
  static final int c_Green_ir        = 67;
  static final int c_Blue_ir         = 68;
  static final int c_PageUp_ir       = 72;
  static final int c_PageDn_ir       = 73;

  /**
   * c_nFMBand_ir and c_nTuneMode_ir reuse 72 and 73 from c_PageUp_ir and c_PageDn_ir, and
   * c_nBand_ir 43 has no same-named function number.
   */
  static final int c_nTuneUp_ir      = 44;
  static final int c_nTuneDown_ir    = 45;
  static final int c_nSeekUp_ir      = 48;
  static final int c_nSeekDown_ir    = 49;
  static final int c_nBand_ir        = 43;
  static final int c_nAMBand_ir      = 71;
  static final int c_nFMBand_ir      = 72;
  static final int c_nTuneMode_ir    = 73;

    /** IR Feedback Addresses
     **/

   static final int c_nDirectMode_fb  = 281; // Digital Feedback 1
   /**
    * Feedback numbers 281 and 282 sit above every function number in this class.
    */
   static final int c_nTunerBand_fb   = 282; // Digital Feedback 2


    /** IR Command Message Defs
     **/
    static final int c_nCmdMsg              = 1;            // SM.MsgType field cmd string to source
    static final int c_nSetupMsg            = 2;            // SM.MsgType field setup msg to source
    /**
     * c_nCmdDelay is twice c_nDefaultDelay, and c_nSetupDelay is fifty times c_nCmdDelay.
     */
    static final int c_nCmdDelay            = 100;          // Inter command delay
    static final int c_nDefaultDelay        = 50;           // Default inter command delay
    static final int c_nSetupDelay          = 5000;         // setup command delay

    /** Alarm Inputs
     **/
    static final int c_nProjAlarm = 1;
  /**
   * Alarm inputs number 1 to 9 with no gaps, starting from c_nProjAlarm.
   */
  static final int c_nPanicBtnAlarm = 2;
  static final int c_nAlertIO = 3;
  static final int c_nRoomAlarm = 4;
  static final int c_nMP3Alarm = 5;
  static final int c_nIonAlarm = 6;
  static final int c_nAVXAlarm = 7;
  static final int c_nPeerAlarm = 8;
  static final int c_nDisplayAlarm = 9;

    /** Automate specific control pages
     **/
    static final String[] CtlPgNames =          {"",                    // 0
                                                "DisplayControls",        // 1
                                                "",                     // 2
                                                "",                     // 3
                                                "",                     // 4
                                                "FavChnls_1",           // 5
                                                "OnDemandVideo",        // 6
                                                "Intercom",             // 7
                                                "EnergyMgmt",           // 8
                                                "" };

    /**
     * Six entries: 0 is empty and 1 to 5 are named; the comma after the last name adds no seventh
     * entry, since Java allows a trailing comma in an array initializer. For example
     * c_nCampusAudioEnable 15 minus 10 is 5, CampusAud_Input.
     */
    static final String[] localSrcPgNames =     {"",
                                                 "PC1_Input",
                                                 "PC2_Input",
                                                 "AuxVid_Input",
                                                 "CampusVid_Input",
                                                 "CampusAud_Input",};

    /** Automate specific Source pages
     **/

    static final String[] SrcPgNames =          {"",                    // 0
                                                "",                     // 1
                                                "",                     // 2
                                                "DVDControls",          // 3
                                                "CableTVControls",      // 4
                                                "CableTVControls",      // 5
                                                "",                     // 6
                                                "",                     // 7
                                                "",                     // 8
                                                "",                     // 9
                                                "",                     // 10
                                                "SatRcvrControls",      // 11
                                                "DVDControls",          // 12
                                                "SatRcvrControls",      // 13
                                                "",                     // 14
                                                "",                     // 15
                                                "CampusTVControls",     // 16
                                                "",                     // 17
                                                "",                     // 18
                                                "",                     // 19
                                                "" };                   // 20

}
