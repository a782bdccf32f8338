package com.pelrarex.campussv.dr8_5_70;

/**
 * Shared constants. Values repeat across groups (1, 2, 14, 17 and 99 each appear in several), so
 * the group a number belongs to depends on where it is read.
 */
public class SvConstants {
	/**
	 * Test pairs size4, size7 and size10 with 4, 7 and 10 inch panels and passes them to the
	 * layout helpers.
	 */
	public final static Dimension size4 = new Dimension(480,272);
	public final static Dimension size7 = new Dimension(1024,600);
	public final static Dimension size10 = new Dimension(1280,800);
	
	public final static int sp08KypdEth=445;
	public final static int sp08KypdAx=230;
	public final static int met7NEth=444;
	public final static int msd430 = 342;
	public final static int nxd431 = 399;
	public final static int mst701 = 400;
	public final static int ipad = 348;             // Teacher app is running on iPad
	public final static int samsung = 356;             // Teacher app is running on Samsung
	public final static int mxt1001 = 414;
	public final static int mxd701 = 415;
	public final static int MT1002 = 517;
	
	public final static int MD1002 = 518;
	public final static int MT702 = 519;
	public final static int MD702 = 520;
	
	static final int c_nFavChnls = 1;
	static final int c_nIntercom = 2;
	static final int c_nEnergyMgmt = 3;
	static final int c_nOnDemand = 4;
	
	/**
	 * Values 11 to 15 follow the same order as entries 1 to 5 of localSrcPgNames and
	 * localSrcNoCtls.
	 */
	static final int	c_nPC1Enable		= 11;		// Btn Press: consider PC1 Enabled
	static final int	c_nPC2Enable		= 12;		// Btn Press: consider PC2 Enabled
	static final int	c_nAuxVideoEnable	= 13;		// Btn Press: consider AuxVideo Enabled
	static final int	c_nCampusVideoEnable = 14;
	static final int	c_nCampusAudioEnable = 15;
	
	static final int	c_nPausePolling		= 81;
	static final int	c_nStartPolling		= 82;
	
	/* Third Level Page Controls */
	static final int	c_nSendIPParams	= 91;
	static final int	c_nSendAudioParams	= 92;
	static final int	c_nSendCommsParams	= 93;
	static final int	c_nSendBCLParams	= 94;
	
	/* System Params - "Maint" Config Buttons for Switcher (Tech) */
	static final int c_nConfirmSysParams = 98;	// for setup param confirm
	static final int c_nSendSysParams = 99;

	/* Control Types */
	static final int	c_nCD_CtlType1 = 1;
	static final int	c_nAMFM_CtlType1 = 2;
	public final static int	c_nDVD_CtlType1 = 3;
	static final int	c_nCATV_Tuner_CtlType1 = 4;
	static final int	c_nCATV_Tuner_CtlType2 = 5;
	public final static int	c_nBcstCart_CtlType1 = 6;
	static final int	c_nRmtAudio_CtlType1 = 7;
	static final int	c_nRmtAudio_CtlType2 = 8;
	static final int	c_nChyTV_CtlType1 = 9;
	static final int	c_nCableTV_CtlType1 = 10;		// Cable TV
	public final static int	c_nSatRcvr_CtlType1 = 11;	// Sat Rcvr
	public final static int	c_nDVDVCR_CtlType1 = 12;	// DVD/VCR
	public final static int	c_nDVR_CtlType1 = 13;		// DVR
	
	static final int	c_nAMFM_CtlType2	= 14;
	static final int	c_nTRMS_CtlType1	= 15;		// Training Room
	static final int	c_nProdCh_CtlType1	= 16;     // Hard coded channel picklist
	static final int	c_nCD_CtlType2		= 17;
	/**
	 * Declared ahead of 18 and 19, but its value 20 is the last SrcPgNames entry.
	 */
	static final int	c_nInspired_CtlType1 = 20;
	static final int	c_nAMFM_CtlType3  = 18;
	static final int	c_nAMFM_CtlType4  = 19;
	
	/**
	 * The "d" names repeat values 1, 2, 14 and 17, so they compare equal to the plain names, and
	 * one switch cannot use both as case labels.
	 */
	static final int    c_nCD_CtlType1d		= 1;
	static final int 	c_nAMFM_CtlType1d	= 2;
	static final int 	c_nAMFM_CtlType2d	= 14;
	static final int    c_nCD_CtlType2d		= 17;
	/**
	 * Types 26, 30 to 39 and 99 fall outside the 0 to 20 range that SrcPgNames covers.
	 */
	static final int    c_nCD_CtlType3d		= 26;
	static final int    c_nCD_CtlType4		= 30;
	static final int    c_nCD_CtlType5		= 31;
	static final int    c_nCD_CtlType6		= 32;
	static final int    c_nCD_CtlType7		= 33;
	
	static final int	c_nCD_CtlType8		= 35;
	static final int	c_nCD_CtlType9		= 37;
	static final int	c_nCD_CtlType10		= 38;
	static final int	c_nCD_CtlType11		= 39;
	
	/**
	 * Same value as c_nSendSysParams; the two are kept apart only by context.
	 */
	static final int	c_nVidSrc_NoCtl		= 99;

	
	static final boolean	c_nPowerOn        = true;
	static final boolean	c_nPowerOff       = false;
	
	static final int c_btnCam_TiltUp=101;
	static final int c_btnCam_TiltDown=102;
	static final int c_btnCam_PanLeft=103;
	static final int c_btnCam_PanRight=104;

	static final int c_btnCam_ZoomIn=105;
	static final int c_btnCam_ZoomOut=106;
	
	static final int c_btnCam_FocusNear=107;
	static final int c_btnCam_FocusFar=108;
	
	
	/**
	 * Digit d maps to 210 + d, e.g. digit 7 is 217, and Enter follows at 220.
	 */
	static final int c_nDig0_fn 	= 210;
	static final int c_nDig1_fn 	= 211;
	static final int c_nDig2_fn 	= 212;
	static final int c_nDig3_fn 	= 213;
	static final int c_nDig4_fn 	= 214;
	static final int c_nDig5_fn 	= 215;
	static final int c_nDig6_fn 	= 216;
	static final int c_nDig7_fn 	= 217;
	static final int c_nDig8_fn 	= 218;
	static final int c_nDig9_fn 	= 219;
	
	static final int c_nKypdEnter_fn		= 220;
	
	static final int c_nClear_fn	= 251;
	
	static final int c_nSubtitle_fn	= 256;

	
	static final int c_nPowerOn_fn    = 227;
	static final int c_nPowerOff_fn   = 228;
	
	static final int c_nChUp_fn   = 252;
	static final int c_nChDn_fn   = 253;
	
	
	static final int c_nTuneUp_fn   = 231;
	static final int c_nTuneDown_fn   = 232;
	
	static final int c_nSeekUp_fn   = 233;
	static final int c_nSeekDown_fn   = 234;
	
	static final int c_nAMBand_fn   = 235;
	static final int c_nFMBand_fn   = 236;
	
	static final int c_nTuneMode_fn = 237;
	static final int c_nPresetMode_fn = 238;
	static final int c_nDirectTuneMode_fn = 239;
	
	
	/**
	 * Input n mute feedback is 240 + n, e.g. input 3 is 243.
	 */
	static final int c_nInp1Mute_fb = 241;
	static final int c_nInp2Mute_fb = 242;
	static final int c_nInp3Mute_fb = 243;
	static final int c_nInp4Mute_fb = 244;
	static final int c_nInp5Mute_fb = 245;
	static final int c_nInp6Mute_fb = 246;
	static final int c_nInp7Mute_fb = 247;
	static final int c_nInp8Mute_fb = 248;
	
	
	/* IR Blast Numbers */
	static final int c_nPresetUp_ir = 46;
	static final int c_nPresetDown_ir = 47;
	
	static final int c_nMute_ir = 26;
	
	static final int c_nPowerOn_ir   = 27;
	static final int c_nPowerOff_ir  = 28;
	
	static final int c_nTuneUp_ir = 44;
	static final int c_nTuneDown_ir = 45;
	
	static final int c_nSeekUp_ir   = 48;
	static final int c_nSeekDown_ir = 49;
	
	static final int c_nBand_ir = 43;
	
	static final int c_nAMBand_ir   = 71;
	static final int c_nFMBand_ir   = 72;
	
	static final int c_nTuneMode_ir = 73;
	
	static final int c_nDirectMode_fb = 281;
	
	/* Default assumption of Tuner Band setting */
	static final int c_nTunerBand_fb = 282;
		
	
	
	// socket message types
	public final static int c_nCmdMsg = 1;
	static final int c_nSetupMsg = 2;
	static final int c_nIPAddressMsg = 3;		// no polling
	static final int c_nPollMsg = 4;
	
	static final int c_nCmdDelay = 200;
	static final int c_nDefaultDelay = 200;
	/**
	 * 150 times c_nCmdDelay, in the same unit.
	 */
	static final int c_nSetupDelay = 30000;			
	
	/* "Fake" Buttons for user name and password entry */
	public final static int USER_NAME_BUTTON_FB = 1;
	public final static int PASSWORD_BUTTON_FB = 2;
	public final static int USER_NAME_BUTTON = 1001;
	public final static int PASSWORD_BUTTON = 1002;
	
	
	/* Third Level Alarm Pages, "Virtual Buttons" */
	static final int	c_nProjAlarm		= 1;
	
	static final int	c_nPanicBtnAlarm	= 2;
	static final int	c_nAlertIO	= 3;
	
	static final int	c_nRoomAlarm		= 4;
	
	static final int	c_nMP3Alarm			= 5;
	static final int	c_nIonAlarm			= 6;
	static final int	c_nAVXAlarm			= 7;
	static final int	c_nSTBAlarm			= 8;
	static final int	c_nDisplayAlarm		= 9;
	
	
	static final int	c_nFPSZoneAlarm		= 11;
	static final int	c_nFPSDisplayAlarm	= 12;

	static final int	c_nCA1000Alarm		= 13;
	static final int	c_nNetlinxCommsAlarm = 14;
	static final int	c_nTLD100Alarm	= 17;
	
	
	
	/**
	 * An empty string means no page for that index, and index 0 is always empty.
	 */
	static final String[] CtlPgNames = 	// Touch Panel Page Names for 2nd level
	{
		"",
		"DisplayControls",
		"",
		"",
		"",
		"FavChnls_1",
		"OnDemandVideo",
		"Intercom",
		"EnergyMgmt",
		""
	};

	static final String[] localSrcPgNames = 	// Touch Panel Page Names for 2nd Level p653Src
	{
		"",
		"PC1_Input",
		"PC2_Input",
		"AuxVid_Input",
		"CampusVid_Input",
		"CampusAud_Input"
	};

	/**
	 * Entry 5 names the same page as in localSrcPgNames, so campus audio shows one page with or
	 * without controls.
	 */
	static final String[] localSrcNoCtls = 	// Touch Panel Page Names for 2nd Level p653Src if no controls
	{
		"",
		"PC1_NoCtls",
		"PC2_NoCtls",
		"AuxVid_NoCtls",
		"CampusVid_NoCtls",
		"CampusAud_Input"
	};


	/**
	 * Indexed by control type, 0 to 20. An empty string means that type has no third level page.
	 */
	static final String[] SrcPgNames = 	//	Touch Panel Page Names for 3rd Level
	{
		"",							//	0		No Ctl
		"",							//	1		CD Player/Tuner 		// can't display on 4" wall keypad		
		"",							//	2		AM/FM Tuner
		"DVDControls",				//	3		DVD Player/VCR
		"CableTVControls",			//	4		CATV Tuner
		"CableTVControls",			//	5		CATV Tuner
		"",							//	6		Broadcast cart machine 		// can't display on 4" wall keypad
		"",							//	7		Remote Audio			// can't display on 4" wall keypad
		"",							//	8		Remote Audio Ctl2 			// can't display on 4" wall keypad
		"",							//	9		CHY channels	no third level page!
		"",							//	10		Cable TV ch browser		no third level page!
		"SatRcvrControls",			//	11		Sat Rcvr
		"DVDVCRControls",			//  12		DVD/VCR Combo
		"SatDVRControls",			//  13		Sat DVR Rcvr
		"",							//	14		AM/FM Tuner CtlType 2 channel knob
		"",							//  15		Training room past SRC
		"CampusTVControls",			//  16		Hard coded channel picklist
		"",				//  17		CD Tuner type 2		// can't display on 4" wall keypad	
		"",							//  18		AM/FM Tuner CtlType3 channel knob 	// can't display on 4" wall keypad
		"",							//  19		AM/FM Tuner CtlType4 channel knob 	// can't display on 4" wall keypad
		""							//  20		Inspired Src type 1
	};
}
