package com.pelrarex.svcdpmgr.dr8_5_70;

/**
 * Shared constants: module, function, IR and page numbers and page names.
 */
public class SVConstants
{
	//Module Numbers
	static final int c_nFavChnls       = 1; 	// Favorite Channels
	/**
	 * With c_nFavChnls above, module numbers 1 to 4 repeat the source control numbers 1 to 4
	 * below.
	 */
	static final int c_nIntercom       = 2;
	static final int c_nEnergyMgmt     = 3;
	static final int c_nOnDemand       = 4; 	// on Demand Video
	
	//Local Source Modules.  These indices stay constant.
	static final int c_nPC1Enable		= 11;
	/**
	 * With PC1 above, localSrcPgNames lists these five sources in this order at indices 1 to 5.
	 */
	static final int c_nPC2Enable		= 12;
	static final int c_nAuxVideoEnable	= 13;
	static final int c_nCampusVideoEnable = 14;
	static final int c_nCampusAudioEnable = 15;

	//Page numbers
	static final int c_nPausePolling   = 81; // Pause Comm Status Polling
	static final int c_nStartPolling   = 82; // Start Comm Status Polling

	//Configuration Page numbers
	static final int c_nSendIPParams  = 91; // Send IP Parameters button
	static final int c_nSendAudioParams  = 92; // Send Audio Parameters button
	static final int c_nSendCommsParams = 93; // Send Comms Parameters button
	static final int c_nSendBCLParams = 94; // Send Building Control Parameters button
    
	static final int c_nConfirmSysParams = 98; // Confirm Sys Params button
	static final int c_nSendSysParams    = 99; // Send Sys Params button
    
	//Source Control module numbers
	static final int c_nCD_CtlType1        = 1;
	static final int c_nAMFM_CtlType1      = 2;
	static final int c_nDVD_CtlType1       = 3;
	static final int c_nCATV_Tuner_CtlType1= 4;
	static final int c_nCATV_Tuner_CtlType2= 5;
	static final int c_nBcstCart_CtlType1  = 6;
	static final int c_nRmtAudio_CtlType1  = 7;
	static final int c_nRmtAudio_CtlType2  = 8;
	static final int c_nChyTV_CtlType1     = 9; // Campus TV
	static final int c_nCableTV_CtlType1   = 10;
	static final int c_nSatRcvr_CtlType1   = 11; // Satellite Receiver
	static final int c_nDVDVCR_CtlType1    = 12; // DVD/VCR
	static final int c_nDVR_CtlType1       = 13; // Video Recording Device
	static final int c_nAMFM_CtlType2      = 14;
	static final int c_nTRMS_CtlType1      = 15; // Time & Attendance
	static final int c_nProdCh_CtlType1    = 16; // Product Channel
	static final int c_nCD_CtlType2        = 17;
	/**
	 * 20 sits before 18 and 19; the value, not the line order, identifies the type.
	 */
	static final int c_nInspired_CtlType1  = 20; // Inspiration
	static final int c_nAMFM_CtlType3      = 18;
	static final int c_nAMFM_CtlType4      = 19;
	
	//Local Source Control module numbers
	//May have multiple device types/drivers
	static final int c_nCD_CtlType1d = 1;
	/**
	 * With c_nCD_CtlType1d above, these reuse the values of c_nCD_CtlType1, c_nAMFM_CtlType1,
	 * c_nAMFM_CtlType2 and c_nCD_CtlType2 (1, 2, 14, 17).
	 */
	static final int c_nAMFM_CtlType1d = 2;
	static final int c_nAMFM_CtlType2d = 14;
	static final int c_nCD_CtlType2d = 17;
	
	
	/***********************/
	//Source Control Modules
	/***********************/
	static final int c_nCD_CtlType3d        = 26;
	static final int c_nCD_CtlType4        = 30;
	static final int c_nCD_CtlType5        = 31;
	static final int c_nCD_CtlType6        = 32;
	static final int c_nCD_CtlType7        = 33;
	static final int c_nCD_CtlType8        = 35;
	static final int c_nCD_CtlType9        = 37;
	static final int c_nCD_CtlType10       = 38;
	static final int c_nCD_CtlType11       = 39;

	//Power states
	static final boolean c_nPowerOn        = true;
	/**
	 * Passed to the player's setPower, where c_nPowerOn above, true, means on.
	 */
	static final boolean c_nPowerOff       = false;


	/*********************************************/
	//Control Page Correlation to Transport Buttons
	/*********************************************/
	////////////////////////////////////////////
	//Transport buttons...
	////////////////////////////////////////////
	static final int c_Play_fn      = 201;
	/**
	 * With Play above, these 2xx codes differ from the player's own transport codes 101 to 107, so
	 * the two sets are not interchangeable.
	 */
	static final int c_Stop_fn      = 202;
	static final int c_Pause_fn     = 203;
	static final int c_FFwd_fn      = 204;//Fast Forward
	static final int c_Rew_fn       = 205;
	static final int c_SkipFwd_fn   = 206;
	static final int c_SkipRev_fn   = 207;
	static final int c_Record_fn    = 208;
	/**
	 * Menu to NavRight (244 to 248) share values with c_nInp4Mute_fb to c_nInp8Mute_fb, and ChUp
	 * and ChDn equal c_nChUp_fn and c_nChDn_fn.
	 */
	static final int c_Menu_fn      = 244;
	static final int c_NavUp_fn     = 245;
	static final int c_NavDown_fn   = 246;
	static final int c_NavLeft_fn   = 247;
	static final int c_NavRight_fn  = 248;
	static final int c_Enter_fn     = 249;
	static final int c_Display_fn   = 250;
	static final int c_Clear_fn     = 251;
	static final int c_ChUp_fn      = 252;
	static final int c_ChDn_fn      = 253;
	static final int c_DVD_fn       = 254;
	static final int c_VCR_fn       = 255;
	static final int c_Subtitles_fn = 256;
	static final int c_Guide_fn     = 257;
	static final int c_List_fn      = 258;
	static final int c_Previous_fn  = 259;
	static final int c_DVDVCR_fn    = 260;
	
	///////////////////////////////////////////
	//Camera control push buttons
	///////////////////////////////////////////
	static final int c_btnCam_TiltUp    = 101;
	/**
	 * With TiltUp above, 101 to 107 are also the player's transport codes, so a channel number
	 * alone does not say which is meant.
	 */
	static final int c_btnCam_TiltDown  = 102;
	static final int c_btnCam_PanLeft   = 103;
	static final int c_btnCam_PanRight  = 104;
	static final int c_btnCam_ZoomIn    = 105;
	static final int c_btnCam_ZoomOut   = 106;
	static final int c_btnCam_FocusNear = 107;
	static final int c_btnCam_FocusFar  = 108;

	/**
	 * The keypad has no Clear here; the player's own keypad uses 110 to 121.
	 */
	static final int c_nDig0_fn     	= 210; //Numeric Keypad button number 0
	static final int c_nDig1_fn       = 211;
	static final int c_nDig2_fn       = 212;
	static final int c_nDig3_fn       = 213;
	static final int c_nDig4_fn       = 214;
	static final int c_nDig5_fn       = 215;
	static final int c_nDig6_fn       = 216;
	static final int c_nDig7_fn       = 217;
	static final int c_nDig8_fn       = 218;
	static final int c_nDig9_fn       = 219;
	static final int c_nKypdEnter_fn  = 220;
	
	/**
	 * Same values as the player's c_PowerOn_fn and c_PowerOff_fn.
	 */
	static final int c_nPowerOn_fn  	= 227;
	static final int c_nPowerOff_fn 	= 228;


	static final int c_nChUp_fn       = 252;
	static final int c_nChDn_fn       = 253;
	static final int c_nTuneUp_fn     = 231;
	static final int c_nTuneDown_fn   = 232;
	static final int c_nSeekUp_fn     = 233;
	static final int c_nSeekDown_fn   = 234;

	static final int c_nAMBand_fn     = 235;//distinct button that jumps to AM
	static final int c_nFMBand_fn     = 236;//distinct button that jumps to FM
	static final int c_nTuneMode_fn   = 237;//toggles tune mode
	static final int c_nPresetMode_fn = 238;//direct set to use preset mode
	static final int c_nDirectTuneMode_fn
		= 239;//direct set to use direct tune mode
	
	/**
	 * 244 to 248 repeat c_Menu_fn to c_NavRight_fn.
	 */
	static final int c_nInp1Mute_fb   = 241;

	static final int c_nInp2Mute_fb   = 242;

	static final int c_nInp3Mute_fb   = 243;


	static final int c_nInp4Mute_fb   = 244;


	static final int c_nInp5Mute_fb   = 245;

	static final int c_nInp6Mute_fb   = 246;
	static final int c_nInp7Mute_fb   = 247;
	static final int c_nInp8Mute_fb   = 248;

   

	/*******************************/
	//CD Player IR command numbers
	/*******************************/
	static final int c_Play_ir      = 1;
	/**
	 * Transport and power IR numbers sit 200 below their function codes, e.g. c_Play_fn 201 and
	 * c_Play_ir 1, c_nPowerOn_fn 227 and c_nPowerOn_ir 27.
	 */
	static final int c_Stop_ir      = 2;
	static final int c_Pause_ir     = 3;
	static final int c_FFwd_ir      = 4;
	static final int c_Rew_ir       = 5;
	static final int c_SkipFwd_ir   = 6;
	static final int c_SkipRev_ir   = 7;
	static final int c_Record_ir    = 8;

	static final int c_nMute_ir     = 26;


	  static final int c_nPowerOn_ir = 27;
	static final int c_nPowerOff_ir   = 28;

	//AM/FM IR command numbers
	static final int c_nPresetUp_ir   = 46;
	/**
	 * With PresetUp above, 46 and 47 repeat c_NavDown_ir and c_NavLeft_ir, so an IR number does
	 * not identify a function on its own.
	 */
	static final int c_nPresetDown_ir = 47;

	//Navigation IR command numbers
	static final int c_Menu_ir      = 44;  //TVGuide
	static final int c_NavUp_ir     = 45;  //UpArrow
	static final int c_NavDown_ir   = 46;  //DownArrow
	static final int c_NavLeft_ir   = 47;  //LeftArrow
	static final int c_NavRight_ir  = 48;  //RightArrow
	static final int c_Enter_ir     = 49;  //OK
	static final int c_DVDDisplay_ir= 58;
	static final int c_SatDisplay_ir= 51;
	/**
	 * 55 is used by both c_DVDClear_ir and c_Previous_ir.
	 */
	static final int c_DVDClear_ir  = 55;
	static final int c_SatClear_ir  = 84;
	static final int c_ChUp_ir      = 22;
	static final int c_ChDn_ir      = 23;
	static final int c_DVD_ir       = 112;
	static final int c_VCR_ir       = 113;

	static final int c_Subtitles_ir = 99;
	static final int c_Guide_ir     = 53;
	static final int c_List_ir      = 83;
	static final int c_Previous_ir  = 55;
	static final int c_DVDVCR_ir    = 60;

	/**
	 * 44, 45, 48 and 49 repeat c_Menu_ir, c_NavUp_ir, c_NavRight_ir and c_Enter_ir.
	 */
	static final int c_nTuneUp_ir    = 44;
	static final int c_nTuneDown_ir  = 45;
	static final int c_nSeekUp_ir    = 48;
	static final int c_nSeekDown_ir  = 49;

	static final int c_nBand_ir=      43;
	static final int c_nAMBand_ir    = 71;
	static final int c_nFMBand_ir    = 72;
	static final int c_nTuneMode_ir  = 73;

	static final int c_nIRBlank_ir   = 199;

	/*****************************/
	//AM/FM Feedback command numbers
	/**********************************/
	static final int c_nDirectMode_fb   = 281;
	// AM or FM
	static final int c_nTunerBand_fb  = 282;

	static final int c_nCmdMsg    =  1;
	static final int c_nSetupMsg  =  2;
	static final int c_nCmdDelay  =  100;
	static final int c_nDefaultDelay = 50;
	static final int c_nSetupDelay= 5000;

	static final int c_nProjAlarm = 1;
	static final int c_nPanicBtnAlarm = 2;
	static final int c_nAlertIO = 3;
	static final int c_nRoomAlarm = 4;
	static final int c_nMP3Alarm = 5;
	static final int c_nIonAlarm = 6;
	static final int c_nAVXAlarm = 7;
	static final int c_nPeerAlarm = 8;
	static final int c_nDisplayAlarm = 9;

	//Names of the Control Pages.
	static final String[] CtlPgNames = {
		"",
		"DisplayControls",
		"",
		"",
		"",
		"FavChnls_1",                                       //TV Channels
		"OnDemandVideo",
		"Intercom",
		"EnergyMgmt",
		""
	};

	//Names of the SourceControl Pages.
	static final String[] localSrcPgNames = {
		"",
		"PC1_Input",
		"PC2_Input",
		"AuxVid_Input",
		"CampusVid_Input",
		"CampusAud_Input"
	};

	/**
	 * Twenty-one entries, indices 0 to 20. Entries 3 and 12 are DVDControls, 4 and 5
	 * CableTVControls, 11 and 13 SatRcvrControls, and empty strings mark numbers with no page.
	 */
	static final String[] SrcPgNames = {
		"", 															//0
		"",
		"",
		"DVDControls",
		"CableTVControls",
		"CableTVControls",
		"",
		"",
		"",
		"",
		"",
		"SatRcvrControls",
		"DVDControls",
		"SatRcvrControls",
		"",
		"",
		"CampusTVControls",
		"",
		"",
		"",
		""
	};
}
