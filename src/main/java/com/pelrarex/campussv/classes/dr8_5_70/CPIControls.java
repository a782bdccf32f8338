package com.pelrarex.campussv.classes.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvRooms;
import com.pelrarex.campussv.dr8_5_70.TeacherClient;
import com.pelrarex.campussv.dr8_5_70.Utilities;

import java.io.IOException;

/**
 * Builds the per-room control panel pages as URL-encoded "pageEditor" save requests and queues
 * them for the room's gateway. Page numbers are the case labels in buildUI and are also the
 * navigation targets inside each row.
 */
public class CPIControls {

	
	public void debug(String msg){
		
		System.out.println(msg);
		
	}
	
	
	// Control panel refresh rate.
	static int nRefreshRate = 10;

	// Queues a page editor request for the room's control panel gateway.
	public static void addButtons(int rm, String gway, String msg) throws IOException{
			TeacherClient tc = CampusSV.getTeacherClient(rm);
			String sUrl ="";

			if(gway != null && gway.length() > 0 && !gway.equals("0.0.0.0")){
			sUrl = "http://"+gway+"/web/app/pageEditor?"+msg;


			// With no teacher client or no cpiComms the URL is dropped without any error, so a
			// page can silently fail to reach the panel.
			if(tc != null && tc.cpiComms != null)
				tc.cpiComms.addSendMsg(sUrl);
			}
	}
	
	// Builds every control panel page for the room.
	public static void createUI(int rm, int cmd, int pg){

		// Main Menu Page
		CPIControls.buildUI(rm, 1, 1);
		
		
		// Source Pages
		CPIControls.buildUI(rm, 1, 2);		// Main Display Controls Page
		CPIControls.buildUI(rm, 1, 3);		// Display Options Page
		CPIControls.buildUI(rm, 1, 4);
		CPIControls.buildUI(rm, 1, 5);
		CPIControls.buildUI(rm, 1, 7);		// Energy Management Page
		CPIControls.buildUI(rm, 1, 8);
		CPIControls.buildUI(rm, 1, 9);
		CPIControls.buildUI(rm, 1, 10);
		CPIControls.buildUI(rm, 1, 11);		// Satellite Receiver 1 - Page 1
		CPIControls.buildUI(rm, 1, 12);		// Satellite Receiver 2 - Page 1
		CPIControls.buildUI(rm, 1, 13);		// DVD /VCR Page (More)
		CPIControls.buildUI(rm, 1, 14);		// Satellite Receiver 1 - Page 2 (More)
		CPIControls.buildUI(rm, 1, 15);		// Satellite Receiver 2 - Page 2 (More)
		
		// Page 21 is built from the current value of nFavChnlPg, before the increment below.
		CPIControls.buildUI(rm, 1, 21);		// Favorite Channels Page 
		
		TeacherClient tc = CampusSV.getTeacherClient(rm);
		
		
		// Page 22 shows the next block of favorites, so the counter advances by one before it is
		// built. Nothing here resets it, and each createUI call moves it forward again. A null
		// teacher client throws here.
		tc.nFavChnlPg += 1;
		CPIControls.buildUI(rm, 1, 22);		// Favorite Channels Page 
		
		
	}
	
	// Builds one control panel page and sends it to the room's gateway.
	public static void buildUI(int rm, int cmd, int pg){

		// Both lookups are dereferenced without a null check, so the room and its teacher client
		// must exist before any page is built.
		SvRooms svRM = CampusSV.getRoom(rm);
		TeacherClient tc = CampusSV.getTeacherClient(rm);
		// Records the last page built. After createUI this is always 22.
		tc.nCurPg = pg;
		
		
		int frz_mode = svRM.getFreezeMode();
		int adj_mode = svRM.getAdjustMode();
		int vmute_mode = svRM.getVMuteMode();
		
		
		String msg = "";
		String pgTitle = "";
		String rows = "";
		// nextRow must end one past the last row a case writes. The loop before sending blanks
		// rows nextRow through 10, so a value set too low or too high leaves stale or missing rows
		// on the panel.
		int nextRow = 0;
		int cnt = 0;
		
		// Favorite Channel Variables
		int initCh = 0;
		
		
		// Sentinel value. Only pages 8 and 9 overwrite it.
		int mySrc=Integer.MIN_VALUE;
			
		String addr = svRM.sIONIPAddress;
		
		// Massive Switch Statement, this is what makes making changes to the page rather difficult
		switch(pg){
		
		case 1:
			// Main Menu Page
			pgTitle = "Main Menu";
			// Row format is "&rowN=||label||page||buttonId". The page field is the case number to
			// open (5 is Video Sources, 1 is Main Menu) and may be empty when the button only
			// sends its id. The label is URL-encoded because the whole string becomes a query
			// string.
			rows+="&row1=||"+Utilities.urlEncode_Msg("Room Controls")+"||2||81";	// 2;
			rows+="&row2=||"+Utilities.urlEncode_Msg("Video Sources")+"||5||83";	// 5;
			
			// Do we have favorites & energy management
			if(CampusSV.bFavChnls == true && CampusSV.bEnergyMgmt == true){
				// Build the page with more stuff
				rows+="&row3=||"+Utilities.urlEncode_Msg("Favorite Channels")+"||21||85";	// 21;
				// Row numbers depend on which features are on, so Energy Management is row 4 here
				// but row 3 in the branch below.
				rows+="&row4=||"+Utilities.urlEncode_Msg("Energy Management")+"||7||88";	// 7;
				nextRow = 5;

			// Do we have Favorite Channels Only
			}else if(CampusSV.bFavChnls == true){
				rows+="&row3=||"+Utilities.urlEncode_Msg("Favorite Channels")+"||21||85";	// 21;
				nextRow = 4;

			// Do we have Energy Management Only
			}else if(CampusSV.bEnergyMgmt == true){
				rows+="&row3=||"+Utilities.urlEncode_Msg("Energy Management")+"||7||88";	// 7;
				nextRow = 4;
			
			}else{
				nextRow = 3;
			}


			break;
			
		case 2:
			
			// Main Display Controls Page
			pgTitle ="Display Controls";

			rows+="&row1=||"+Utilities.urlEncode_Msg("Display On")+"||||11"; // 11;
			rows+="&row2=||"+Utilities.urlEncode_Msg("Display Off")+"||||10"; // 10;

			// The Options button is only shown when a freeze, adjust or mute mode is set
			
			if(adj_mode == 0 && frz_mode == 0 && vmute_mode == 0){
				rows+="&row3=||"+Utilities.urlEncode_Msg("Input Select")+"||"+4+"||82";		// 4;
				rows+="&row4=||"+Utilities.urlEncode_Msg("Channel Up")+"||||22";	// 22;
				rows+="&row5=||"+Utilities.urlEncode_Msg("Channel Down")+"||||23";	// 23;				
				rows+="&row6=||"+Utilities.urlEncode_Msg("Default Channel")+"||||99";	// 99;
				nextRow = 7;
			}else{
				// Options is inserted only when at least one mode is non-zero. The later rows
				// shift down by one, which is why nextRow is 8 here instead of 7.
				rows+="&row3=||"+Utilities.urlEncode_Msg("Options")+"||"+3+"||30";			// 3;
				rows+="&row4=||"+Utilities.urlEncode_Msg("Input Select")+"||"+4+"||82";		// 4;
				rows+="&row5=||"+Utilities.urlEncode_Msg("Channel Up")+"||||22";	// 22;
				rows+="&row6=||"+Utilities.urlEncode_Msg("Channel Down")+"||||23";	// 23;				
				rows+="&row7=||"+Utilities.urlEncode_Msg("Default Channel")+"||||99";	// 99;
				nextRow = 8;
			}

			// Always Have Return Button 
			rows+="&row"+nextRow+"=||"+Utilities.urlEncode_Msg("Return")+"||1||";	// 1;
			nextRow++;			
			break;

		case 3:
			
			// Main Display Options Page. Here we display what options we currently have
			pgTitle = "Display Options";

			int cpiOptions=0;
			// From the mapping, a freeze or mute mode of 2 gives separate On and Off buttons, 1
			// gives a single button, and 0 gives none. An adjust mode of 1 adds PC Adjust. For
			// example, adjust 1, freeze 1, mute 2 is option 3: Picture Freeze, PC Adjust, Mute On,
			// Mute Off.
			if (adj_mode == 1 && frz_mode == 2 && vmute_mode == 2) cpiOptions = 1;	// All options avaliable
			else if (adj_mode == 1 && frz_mode == 2 && vmute_mode == 1) cpiOptions = 2;	// No Mute ON button
			else if (adj_mode == 1 && frz_mode == 1 && vmute_mode == 2) cpiOptions = 3;	// No Freeze ON button
			else if (adj_mode == 1 && frz_mode == 1 && vmute_mode == 1) cpiOptions = 4;	// No Mute ON, No Freeze ON buttons
			else if (adj_mode == 1 && frz_mode == 2 && vmute_mode == 0) cpiOptions = 5;	// No Mute Controls
			else if (adj_mode == 1 && frz_mode == 1 && vmute_mode == 0) cpiOptions = 6;	// No Mute Controls, No Freeze ON button
			else if (adj_mode == 1 && frz_mode == 0 && vmute_mode == 2) cpiOptions = 7;	// No Freeze Controls
			else if (adj_mode == 1 && frz_mode == 0 && vmute_mode == 1) cpiOptions = 8;	// No Freeze Controls, No Mute ON Button
			else if (adj_mode == 0 && frz_mode == 2 && vmute_mode == 2) cpiOptions = 9;	// No PC Adjust Controls
			else if (adj_mode == 0 && frz_mode == 2 && vmute_mode == 1) cpiOptions = 10; // No PC Adjust Controls, No Mute ON Button
			else if (adj_mode == 0 && frz_mode == 1 && vmute_mode == 2) cpiOptions = 11; // No PC Adjust Controls, No Freeze ON Button
			else if (adj_mode == 0 && frz_mode == 1 && vmute_mode == 1) cpiOptions = 12; // No PC Adjust Controls, No Freeze ON Button, No Mute ON Button Controls
			else if (adj_mode == 0 && frz_mode == 2 && vmute_mode == 0) cpiOptions = 13; // No PC Adjust Controls, No Mute Controls
			else if (adj_mode == 0 && frz_mode == 1 && vmute_mode == 0) cpiOptions = 14; // No PC Adjust Controls, No Freeze ON Controls, No Mute Controls
			else if (adj_mode == 0 && frz_mode == 0 && vmute_mode == 2) cpiOptions = 15; // No PC Adjust Controls, No Freeze Controls
			else if (adj_mode == 0 && frz_mode == 0 && vmute_mode == 1) cpiOptions = 16; // No Pc Adjust Controls, No Freeze Controls, No Mute ON Button
			else if (adj_mode == 1 && frz_mode == 0 && vmute_mode == 0) cpiOptions = 17; // No Freeze Controls, No Mute Controls	

			// If no triple matched, cpiOptions stays 0 and no case adds rows, so nextRow is never
			// set by this switch.
			switch(cpiOptions){

			// All Controls 
			case 1:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze On")+"||||31";		//31;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Picture Freeze Off")+"||||32";	//32;
			
				rows+="&row3=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;
				

				rows+="&row4=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";		//34;
				rows+="&row5=||"+Utilities.urlEncode_Msg("Video Mute Off")+"||||35";		//35;
				nextRow = 6;
				break;
		
			// No Mute ON Button
			case 2:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze On")+"||||31";		//31;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Picture Freeze Off")+"||||32";	//32;

				rows+="&row3=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;

				rows+="&row4=||"+Utilities.urlEncode_Msg("Video Mute")+"||||34";			//34;
				nextRow = 5;
				break;
				
			// No Freeze ON Button
			case 3:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze")+"||||31";		//31;
			
				rows+="&row2=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;

				rows+="&row3=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";			//34;
				rows+="&row4=||"+Utilities.urlEncode_Msg("Video Mute Off")+"||||35";		//35;
				
				nextRow = 5;
				break;
				
			// No Mute ON Button, No Freeze ON Button
			case 4:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze")+"||||31";		//31;
				
				rows+="&row2=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;

				rows+="&row3=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";			//34;
				nextRow = 4;
				break;			
				
			// No Mute Controls
			case 5:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze On")+"||||31";		//31;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Picture Freeze Off")+"||||32";	//32;

				rows+="&row3=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;
				nextRow = 4;
				break;		
			
			// No Mute Controls, No Freeze ON Button
			case 6:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze")+"||||31";		//31;			
				rows+="&row2=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;
				nextRow = 3;
				break;
			
			// No Freeze Controls
			case 7:
				rows+="&row1=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;
		
				rows+="&row2=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";			//34;
				rows+="&row3=||"+Utilities.urlEncode_Msg("Video Mute Off")+"||||35";		//35;				
				nextRow = 4;
				break;	
			
			// No Freeze Controls, No Mute ON Button
			case 8:
				rows+="&row1=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Video Mute")+"||||34";			//34;		
				nextRow = 3;
				break;

			// No Pc Adjust Controls
			case 9:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze On")+"||||31";		//31;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Picture Freeze Off")+"||||32";	//32;

				rows+="&row3=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";			//34;
				rows+="&row4=||"+Utilities.urlEncode_Msg("Video Mute Off")+"||||35";		//35;							
				nextRow = 5;
				break;	

			// No PC Adjust Controls, No Mute ON Button
			case 10:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze On")+"||||31";		//31;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Picture Freeze Off")+"||||32";	//32;

				rows+="&row3=||"+Utilities.urlEncode_Msg("Video Mute")+"||||34";				//34;	
				
				nextRow = 4;
				break;	 
		
			// No PC Adjust Controls, No Freeze ON Button
			case 11:

				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze")+"||||31";		//31;			

				rows+="&row2=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";			//34;
				rows+="&row3=||"+Utilities.urlEncode_Msg("Video Mute Off")+"||||35";		//35;				
				nextRow = 4;
				break;				
	
			// No PC Adjust Controls, No Freeze ON Button, No Mute ON Button Controls	
			case 12:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze")+"||||31";		//31;				
				rows+="&row2=||"+Utilities.urlEncode_Msg("Video Mute")+"||||34";				//34;	
				nextRow = 3;
				break;
	
			// No PC Adjust Controls, No Mute Controls
			case 13:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze On")+"||||31";		//31;
				rows+="&row2=||"+Utilities.urlEncode_Msg("Picture Freeze Off")+"||||32";	//32;

				nextRow = 3;
				
				break;				
							
			// No PC Adjust Controls, No Freeze ON Controls, No Mute Controls
			case 14:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Picture Freeze")+"||||31";		//31;			
				nextRow = 2;
				
				break;	

			// No PC Adjust Controls, No Freeze Controls
			case 15:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Video Mute On")+"||||34";				//34;	
				
				rows+="&row2=||"+Utilities.urlEncode_Msg("Video Mute Off")+"||||35";				//35;	
				
				nextRow = 3;
				
				break;	
	
			// No Pc Adjust Controls, No Freeze Controls, No Mute ON Button	
			case 16:
				rows+="&row1=||"+Utilities.urlEncode_Msg("Video Mute")+"||||34";				//34;		
				nextRow = 2;
				
				break;		

			// No Freeze Controls, No Mute Controls	
			case 17:
				rows+="&row1=||"+Utilities.urlEncode_Msg("PC Adjust")+"||||33";				//33;		
				nextRow = 2;
				
				break;			
				
			}
			// Return on the options page goes back to Display Controls (page 2), not to the main
			// menu.
			rows+="&row"+nextRow+"=||"+Utilities.urlEncode_Msg("Return")+"||2||81";	// 2;
			nextRow++;			
			break;
		
		case 4:
			// Input Select Page
			pgTitle="Input Select";
			// Each configuration picks which input names appear. Every button returns to page 2
			// after selecting.
			int cfg = svRM.nCfg;

			if(cfg == 9)
			{
				rows+="&row1=||"+Utilities.urlEncode_Msg("Cable TV")+"||2||73";
				// sInputNames is read at indices 1 to 4, so the array must hold at least five
				// entries.
				rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[4])+"||2||76";	// 76;
				rows+="&row3=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";	// 77;					
				nextRow = 4;				
			}
			else 
				if(cfg == 8)
				{
					rows+="&row1=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[4])+"||2||76";
					rows+="&row2=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";			// 77;
					
					nextRow = 3;				
				}
				else{
					

					// Every configuration from here on starts with input 1 as row 1. Any cfg value
					// not listed below gets only this row.
					rows+="&row1=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[1])+"||2||73";
					nextRow = 2;
				    
					if(cfg == 1){
						rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[2])+"||2||74";	// 74;
						rows+="&row3=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[4])+"||2||76";	// 76;
						rows+="&row4=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";							// 77;
						nextRow = 5;
					}else{
					
						if(cfg == 2 || cfg == 3){
								rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[2])+"||2||74";		// 74;
								rows+="&row3=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[3])+"||2||75";		// 75;
								rows+="&row4=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[4])+"||2||76";		// 76;								
								rows+="&row5=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";		//77;	
								nextRow = 6;
					   }else{

						if(cfg == 4)
						{
							rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[4])+"||2||76";		// 76;
							rows+="&row3=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";		//77;	
							nextRow = 4;
						}

						else 
							if(cfg == 5)
							{
								rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[3])+"||2||75";	// 75;
								rows+="&row3=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[4])+"||2||76";		// 76;								
								rows+="&row4=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";		//77;	
								nextRow = 5;
							}
							else   
									if(cfg == 12)
	                                	{
										rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[2])+"||2||74";	// 74;
										rows+="&row3=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[3])+"||2||75";		// 75;
										rows+="&row4=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";		// 77;										
										nextRow = 5;
									}
									else
										if (cfg == 6)
										{
											rows+="&row2=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";		// 77;										
											nextRow = 3;
										}
										else if (cfg == 7)
										{
											rows+="&row2=||"+Utilities.urlEncode_Msg(CampusSV.sInputNames[2])+"||2||74";	// 74;
											rows+="&row3=||"+Utilities.urlEncode_Msg("Campus Audio")+"||2||77";		// 77;										
											nextRow = 4;
										}
						
					}// else
				}
		}
		// Always Have A Return Button
		rows+="&row"+nextRow+"=||"+Utilities.urlEncode_Msg("Return")+"||2||81";	// 2;
		nextRow++;
			
			break;
			
		case 5:
			
			// Source Select Page
			pgTitle="Video Sources";
			
			// If there are more than 9 sources, insert a more menu button
			// else put the return to main button
						
			if (tc.nFirstMenuSrc < 0 || tc.nFirstMenuSrc >= CampusSV.v_nTotalSrcCount) tc.nFirstMenuSrc = 0;; 
			
			// srcPtr advances in step with i, so both always point at the same source.
			int srcPtr = tc.nFirstMenuSrc;
			cnt = 1;
			// Examines at most 10 sources, from nFirstMenuSrc through nFirstMenuSrc+9, and stops
			// early at the total source count. The guard above resets an out-of-range start to 0.
			for (int i = tc.nFirstMenuSrc; i <= tc.nFirstMenuSrc +9 && i < CampusSV.v_nTotalSrcCount && (CampusSV.v_nTotalSrcCount <= 9 || cnt <= 9); i++)
			{
				// Sources with control type 3, 12, 11 or 13 get a link to page 19. Other shown
				// sources only send their button id.
				if (CampusSV.getSource(srcPtr).nCtl == 3 || CampusSV.getSource(srcPtr).nCtl == 12)
				{
					// cnt counts only the rows actually written, so skipped sources leave no gaps.
					// The first shown source is row 1 with id 102.
					rows+="&row"+cnt+"=||"+Utilities.urlEncode_Msg(CampusSV.getSource(srcPtr).sName)+"||"+19+"||"+(101+cnt);
					cnt++;
				}
				else
				{
				    if (CampusSV.getSource(srcPtr).nCtl == 11 || CampusSV.getSource(srcPtr).nCtl == 13)
				    {
				    	rows+="&row"+cnt+"=||"+Utilities.urlEncode_Msg(CampusSV.getSource(srcPtr).sName)+"||"+19+"||"+(101+cnt);
				    	cnt++;
	
				    }
				    else
				    {
						// Sources with control type 6 are never listed.
						if (CampusSV.getSource(srcPtr).nCtl != 6)
						{
							rows+="&row"+cnt+"=||"+Utilities.urlEncode_Msg(CampusSV.getSource(srcPtr).sName)+"||||"+(101+cnt);
							cnt++;
						}
				    }
				}
				srcPtr++;
			}
			// With more than 9 sources in total, More is always written as row 10, whatever cnt
			// reached.
			if (CampusSV.v_nTotalSrcCount > 9) 
			{
				for (int j = cnt; j < 10; j++) rows+="&row"+j+"=||||||";
				rows+="&row10=||"+Utilities.urlEncode_Msg("More")+"||||135";	// 135
				nextRow = 11;
			}
			else
			{
				// Return takes the first unused row. For example, 4 shown sources give Return at
				// row 5 and nextRow 6.
				rows+="&row"+cnt+"=||"+Utilities.urlEncode_Msg("Return")+"||1||135";	// 135
				nextRow = cnt+1;
			}
			
			break;
			
		case 7:
			
			// Power Reduction Page
			pgTitle="Energy Management";
			rows+="&row1=||"+Utilities.urlEncode_Msg("Shutdown Now")+"||||152";
			rows+="&row2=||"+Utilities.urlEncode_Msg("15min Override")+"||||161";
			rows+="&row3=||"+Utilities.urlEncode_Msg("30min Override")+"||||162";
			rows+="&row4=||"+Utilities.urlEncode_Msg("1hr Override")+"||||163";			
			rows+="&row5=||"+Utilities.urlEncode_Msg("2hr Override")+"||||164";
			rows+="&row6=||"+Utilities.urlEncode_Msg("Return")+"||1||";		// 1
			nextRow = 7;			
			break;
			
		case 8:
			// Blue Ray Controls Page 
			mySrc = tc.mySrc - 1;
			// tc.mySrc is the source key plus 1, so mySrc 3 reads source 2. The title is set only
			// for a source that exists. Otherwise the page title stays empty.
			if (mySrc >= 0 && mySrc < CampusSV.v_nTotalSrcCount) pgTitle = CampusSV.getSource(mySrc).sName;
			
			rows+="&row1=||"+Utilities.urlEncode_Msg("Play")+"||||201";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Stop")+"||||202";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Pause")+"||||203";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Fast Forward")+"||||204";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Rewind")+"||||205";
			rows+="&row6=||"+Utilities.urlEncode_Msg("Skip Foward")+"||||206";
			rows+="&row7=||"+Utilities.urlEncode_Msg("Skip Reverse")+"||||207";
			rows+="&row8=||"+Utilities.urlEncode_Msg("Menu")+"||10||";
			rows+="&row9=||"+Utilities.urlEncode_Msg("Display")+"||||250";		
			rows+="&row10=||"+Utilities.urlEncode_Msg("Return")+"||1||";			// 1;
			
			nextRow = 11;
			break;
					
		case 9:
			// DVR Controls Page
			mySrc = tc.mySrc - 1;
			if (mySrc >= 0 && mySrc < CampusSV.v_nTotalSrcCount) pgTitle = CampusSV.getSource(mySrc).sName;
			rows+="&row1=||"+Utilities.urlEncode_Msg("Channel Up")+"||||252";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Channel Down")+"||||253";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Menu")+"||11||";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Guide")+"||12||";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Display")+"||||250";
			rows+="&row6=||"+Utilities.urlEncode_Msg("Clear")+"||||251";
			rows+="&row7=||"+Utilities.urlEncode_Msg("More")+"||14||";
			rows+="&row8=||"+Utilities.urlEncode_Msg("Return")+"||1||";				// 1;
			
			nextRow = 9;
			break;
			
		case 10:
			
			// DVD Controls Page
			pgTitle ="DVD Controls";
			rows+="&row1=||"+Utilities.urlEncode_Msg("Menu")+"||||244";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Up")+"||||245";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Down")+"||||246";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Left")+"||||247";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Right")+"||||248";
			rows+="&row6=||"+Utilities.urlEncode_Msg("Select")+"||||249";
			rows+="&row7=||"+Utilities.urlEncode_Msg("Display")+"||||250";
			rows+="&row8=||"+Utilities.urlEncode_Msg("Clear")+"||||251";
			rows+="&row9=||"+Utilities.urlEncode_Msg("More")+"||13||";
			rows+="&row10=||"+Utilities.urlEncode_Msg("Return")+"||8||";
			nextRow = 11;
			
			break;			
	
		case 11:
			// Satellite Reveiver 1 Controls Page
			pgTitle ="Satellite Receiver Controls";
			rows+="&row1=||"+Utilities.urlEncode_Msg("Menu")+"||||244";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Up")+"||||245";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Down")+"||||246";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Left")+"||||247";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Right")+"||||248";
			rows+="&row6=||"+Utilities.urlEncode_Msg("Select")+"||||249";
			rows+="&row7=||"+Utilities.urlEncode_Msg("Clear")+"||||251";
			rows+="&row8=||"+Utilities.urlEncode_Msg("More")+"||14||";
			rows+="&row9=||"+Utilities.urlEncode_Msg("Return")+"||9||";
			
			nextRow = 10;
			break;		
	
		case 12:
			
			// Satellite Receiver 2 Controls Page
			pgTitle ="Satellite Receiver Controls";
			rows+="&row1=||"+Utilities.urlEncode_Msg("Guide")+"||||157";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Up")+"||||245";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Down")+"||||246";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Left")+"||||247";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Right")+"||||248";
			rows+="&row6=||"+Utilities.urlEncode_Msg("Select")+"||||249";
			rows+="&row7=||"+Utilities.urlEncode_Msg("Clear")+"||||251";
			rows+="&row8=||"+Utilities.urlEncode_Msg("More")+"||15||";
			rows+="&row9=||"+Utilities.urlEncode_Msg("Return")+"||9||";
			
			nextRow = 10;
			break;			
	
		case 13:
			// DVD / VCR Contrals Page - More Controls				
			pgTitle ="DVD Controls";
			rows+="&row1=||"+Utilities.urlEncode_Msg("DVD")+"||||254";
			rows+="&row2=||"+Utilities.urlEncode_Msg("VCR")+"||||255";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Subtitles")+"||||156";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Return")+"||10||";
			
			nextRow = 5;
			break;	
	
		case 14:
			// Satellite 1 Controls Page - More Controls				
			pgTitle ="Satellite Receiver Controls";
			rows+="&row1=||"+Utilities.urlEncode_Msg("Red")+"||||165";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Yellow")+"||||166";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Green")+"||||167";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Blue")+"||||168";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Return")+"||11||";
			
			nextRow = 6;
			break;	
				
	
		case 15:
			
			// Satellite 2 Controls Page - More Controls				
			pgTitle ="Satellite Receiver Controls";
			rows+="&row1=||"+Utilities.urlEncode_Msg("Red")+"||||165";
			rows+="&row2=||"+Utilities.urlEncode_Msg("Yellow")+"||||166";
			rows+="&row3=||"+Utilities.urlEncode_Msg("Green")+"||||167";
			rows+="&row4=||"+Utilities.urlEncode_Msg("Blue")+"||||168";
			rows+="&row5=||"+Utilities.urlEncode_Msg("Return")+"||12||";
				
			nextRow = 6;
			break;	
				
	case 21: // Favorite Channels Page
		
		// Everything is based on that you know what page you are on
		pgTitle = "Favorite Channels";
		
		// Channels are numbered from 1. Page n shows channels initCh+1 through
		// initCh+c_nCPIFavsPerPg. For example, with 5 per page, page 2 shows channels 6 to 10,
		// stopping early at nChannelCnt.
		initCh = (tc.nFavChnlPg - 1) * CampusSV.c_nCPIFavsPerPg;
		cnt = 1;
		
		// Starting Button ID 101
		for(int i = 1; ((i <= CampusSV.c_nCPIFavsPerPg) && (i+initCh <= CampusSV.nChannelCnt)); i++){
			// Button ids run 101, 102, … by position on the page, not by channel number. The
			// handler must add initCh to recover the channel.
			rows+="&row"+i+"=||"+Utilities.urlEncode_Msg(CampusSV.getRSChannel(i + initCh).getName())+"||||"+(100+i);
			cnt++;
		}
		
		// cnt ends one past the last channel written, so the clearing loop blanks the rest. A page
		// past the last channel writes no rows.
		nextRow = cnt;	
		
		
		break;
		
	case 22: // Favorite Channels Page
		
		// Everything is based on that you know what page you are on
		pgTitle = "Favorite Channels";
		
		initCh = (tc.nFavChnlPg - 1) * CampusSV.c_nCPIFavsPerPg;
		cnt = 1;
		
		// Starting Button ID 101
		for(int i = 1; ((i <= CampusSV.c_nCPIFavsPerPg) && (i+initCh <= CampusSV.nChannelCnt)); i++){
			rows+="&row"+i+"=||"+Utilities.urlEncode_Msg(CampusSV.getRSChannel(i + initCh).getName())+"||||"+(100+i);
			cnt++;
		}
		
		nextRow = cnt;	
		
		
		break;		
		} // Switch Statement

		// Every page is saved under its own number with the shared refresh rate. The title also
		// serves as the description. Fixed soft keys are added, plus a More key that links pages
		// 21 and 22 to each other. Rows from nextRow up to 10 are then sent empty, because a page
		// holds at most 10 rows.
		msg = "action=save&pageID="+pg+"&refreshRate="+nRefreshRate+
				"&description="+Utilities.urlEncode_Msg(pgTitle)+"&title="+Utilities.urlEncode_Msg(pgTitle);
// Global Buttons
		msg += "&soft1=||Home||1||1&soft2=||VolUp||||25&soft3=||VolDn||||26&soft4=||VolMute||||24";			
		
		// The favorite channel pages link to each other
			if(pg == 21)
			msg+="&soft5=||More||22||112";
			else if(pg == 22)
				msg+="&soft5=||More||21||112";

			
		
// Add All Rows
		msg += rows;
// Clear Remainder Of Rows

		for(int i = nextRow; i <= 10; i++) msg+="&row"+i+"=||||||";

		
			// A send failure is only printed. createUI carries on with the remaining pages, so a
			// failure leaves those pages unchanged on the panel.
			try{
			CPIControls.addButtons(rm, addr, msg);
			}catch(IOException e){
				System.out.println(" Got error on delete page.");
				e.printStackTrace();
			}
	
	}
 
}
