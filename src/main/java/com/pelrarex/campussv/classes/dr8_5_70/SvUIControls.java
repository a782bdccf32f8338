package com.pelrarex.campussv.classes.dr8_5_70;

import com.pelrarex.campussv.dr8_5_70.CampusSV;
import com.pelrarex.campussv.dr8_5_70.SvIRCodes;
import com.pelrarex.campussv.dr8_5_70.SvSources;
import com.pelrarex.campussv.dr8_5_70.TeacherClient;

/**
 * Static helpers that drive a room's touch panel by sending command strings through the room's
 * TeacherClient.
 */
public class SvUIControls {
    /**
     * Not meant to be instantiated, since every method is static.
     */
    private SvUIControls() {
    }

    /**
     * Rebuilds the source-control page for the room's current source. The source type (nCtl 3, 11,
     * 12 or 13) picks the popups. Option 0 and 1 behave alike, and 2 shows the alternate view. Any
     * other source type gets the bare page with only the popup from addPagePopups, and any other
     * option leaves only the per-source bars and indicators.
     */
    public static void update430TP(int rm, int option) {
        TeacherClient tc = CampusSV.getTeacherClient(rm);  // Get Teacher Client for the current room.

        // mySrc is one-based and getSource takes a zero-based index, so source 1 reads entry 0.
        SvSources svSrc = CampusSV.getSource(tc.mySrc - 1);
        // Nothing is sent and no later step runs when the room has no panel.
        if (tc.myPanel != null) {
            tc.sendTPCommand("PAGE-VideoSourceControls");
            // The popup clear goes before any popup is opened, so popups left from an earlier
            // source do not stay on screen over the new set.
            tc.sendTPCommand("@PPX");

            tc.addPagePopups(1);  // Add Video Source Popup

            // Each branch sets indicator buttons 201 to 205 explicitly, so switching between
            // source types never leaves an indicator from the previous type.
            if (svSrc.nCtl == 3) {
                // Source is Cable Box. Show Cable Box Controls

                tc.sendTPCommand("@PPN-SrcLeftBar");  //Left Side Control Bar and Source Menu
                tc.sendTPCommand("@PPN-SrcTransports");  // Transport Buttons
                tc.sendTPCommand("^SHO-201,0");   // Hide Active DVD Indicator
                tc.sendTPCommand("^SHO-202,0");   // Hide Active Apple TV  Indicator
                tc.sendTPCommand("^SHO-204,0");   // Hide Active Roku Indicator
                tc.sendTPCommand("^SHO-205,1");   // Show Active GoogleTV Indicator
                tc.sendTPCommand("^SHO-203,1");   // Show Active Cable Indicator

                if (option == 0 || option == 1) {
                    // Show First Level Menu (also used when showing Main Cable Controls Screen)

                    tc.sendTPCommand("^TXT-191,0,Menu|Controls");
                    tc.sendTPCommand("@PPN-SrcKeypadLgRt");
                    tc.sendTPCommand("@PPF-SrcMenuNav");
                } else if (option == 2) {
                    // Show Keypad for Cable Box.

                    tc.sendTPCommand("^TXT-191,0,Keypad");
                    tc.sendTPCommand("@PPF-SrcKeypadLgRt");
                    tc.sendTPCommand("@PPN-SrcMenuNav");
                }
            } else if (svSrc.nCtl == 11) {
                // Source is Apple TV. Show Apple TV Controls

                tc.sendTPCommand("@PPN-SrcLeftBar2");   //Left Side Control Bar
                tc.sendTPCommand("@PPN-SrcChannels");   // Channel Up/Down Buttons
                tc.sendTPCommand("^SHO-201,1");   // Show Active DVD Indicator
                tc.sendTPCommand("^SHO-202,1");   // Show Active Apple TV  Indicator
                tc.sendTPCommand("^SHO-204,1");   // Show Active Roku Indicator
                tc.sendTPCommand("^SHO-205,0");   // Hide Active GoogleTV Indicator
                tc.sendTPCommand("^SHO-203,0");   // Hide Active Cable Indicator

                if (option == 0 || option == 1) {
                    // Show Large Keypad for Apple TV

                    tc.sendTPCommand("^TXT-191,0,Menu|Controls");
                    tc.sendTPCommand("@PPN-SrcKeypadLg");
                    tc.sendTPCommand("@PPF-SrcMenuNav3a");  //Will cycle between two Nav Pages (Menu & Straight Controls)
                    tc.sendTPCommand("@PPF-SrcOptionBtns3");
                } else if (option == 2) {
                    // Show Menu Navigation for Apple TV

                    tc.sendTPCommand("^TXT-191,0,Keypad");
                    tc.sendTPCommand("@PPF-SrcKeypadLg");
                    tc.sendTPCommand("@PPN-SrcMenuNav3a");
                    // The option-button popup is only decided when the source has a nonzero IR
                    // controller that is registered in lstIRCodes. Otherwise no command for it is
                    // sent here, and it keeps whatever state the earlier commands left.
                    if (svSrc.irCtl != 0) {
                        if (CampusSV.lstIRCodes.containsKey(new Integer(svSrc.irCtl))) {
                            // Check to see if Red Button Functions are defined for the IR Controller
                            SvIRCodes irDev = (SvIRCodes) CampusSV.lstIRCodes.get(new Integer(svSrc.irCtl));
                            // Code 265 is the IR key whose presence in the device's irList turns
                            // the option buttons on.
                            int redBtn = 265;
                            if (irDev.irList.containsKey(new Integer(redBtn))) {
                                // Red Button Functions are supported for this device
                                tc.sendTPCommand("@PPN-SrcOptionBtns3");
                            } else {
                                tc.sendTPCommand("@PPF-SrcOptionBtns3");   // Hide Option Buttons
                            }
                        }
                    }
                }

            } else if (svSrc.nCtl == 12) {
                // Source is Roku. Show Simple Keypad for Controls

                tc.sendTPCommand("@PPN-SrcLeftBar3");   //Left Side Control Bar
                tc.sendTPCommand("@PPN-SrcTransports");   // Navigation Buttons
                tc.sendTPCommand("^SHO-201,1");   // Show Active DVD Indicator
                tc.sendTPCommand("^SHO-202,1");   // Show Active Apple TV  Indicator
                tc.sendTPCommand("^SHO-204,1");   // Show Active Roku Indicator
                tc.sendTPCommand("^SHO-205,0");   // Hide Active GoogleTV Indicator
                tc.sendTPCommand("^SHO-203,0");   // Hide Active Cable Indicator

                if (option == 0 || option == 1) {
                    // Show First Level Menu (also used when showing Main Cable Controls Screen)
                    tc.sendTPCommand("^TXT-191,0,Menu|Controls");
                    tc.sendTPCommand("@PPN-SrcKeypadLgRt");
                    tc.sendTPCommand("@PPF-SrcMenuNav");
                    // In this view the Roku option buttons are always hidden, whatever the IR
                    // device supports.
                    tc.sendTPCommand("@PPF-SrcOptionBtns2");   // Hide Option Buttons
                } else if (option == 2) {
                    // Show Keypad for Roku.

                    tc.sendTPCommand("^TXT-191,0,Keypad");
                    tc.sendTPCommand("@PPF-SrcKeypadLgRt");
                    tc.sendTPCommand("@PPN-SrcMenuNav");
                    if (svSrc.irCtl != 0) {
                        if (CampusSV.lstIRCodes.containsKey(new Integer(svSrc.irCtl))) {
                            // Check to see if Red Button Functions are defined for the IR Controller
                            SvIRCodes irDev = (SvIRCodes) CampusSV.lstIRCodes.get(new Integer(svSrc.irCtl));
                            int redBtn = 265;
                            if (irDev.irList.containsKey(new Integer(redBtn))) {
                                // Red Button Functions are supported for this device
                                tc.sendTPCommand("@PPN-SrcOptionBtns2");
                            } else {
                                tc.sendTPCommand("@PPF-SrcOptionBtns2");   // Hide Option Buttons
                            }
                        }
                    }
                }
            } else if (svSrc.nCtl == 13) {
                // Source is GoogleTV. Show Standard Controls.

                tc.sendTPCommand("@PPN-SrcLeftBar2");   //Left Side Control Bar
                tc.sendTPCommand("@PPN-SrcTransports");   // Transport Buttons
                tc.sendTPCommand("@PPN-SrcChannels");   // Channel Up/Down Buttons
                tc.sendTPCommand("^SHO-201,1");   // Show Active DVD Indicator
                tc.sendTPCommand("^SHO-202,1");   // Show Active Apple TV  Indicator
                tc.sendTPCommand("^SHO-204,1");   // Show Active Roku Indicator
                tc.sendTPCommand("^SHO-205,0");   // Hide Active GoogleTV Indicator
                tc.sendTPCommand("^SHO-203,0");   // Hide Active Cable Indicator

                // For this source, option 0 and 1 open the menu navigation and option 2 the
                // keypad, which is the reverse of the other source types.
                if (option == 0 || option == 1) {
                    // Show Menu Navigation for GoogleTV

                    tc.sendTPCommand("^TXT-191,0,Keypad");
                    tc.sendTPCommand("@PPF-SrcKeypad");
                    tc.sendTPCommand("@PPN-SrcMenuNav1");
                    if (svSrc.irCtl != 0) {
                        if (CampusSV.lstIRCodes.containsKey(new Integer(svSrc.irCtl))) {
                            // Check to see if Red Button Functions are defined for the IR Controller
                            SvIRCodes irDev = (SvIRCodes) CampusSV.lstIRCodes.get(new Integer(svSrc.irCtl));
                            int redBtn = 265;
                            if (irDev.irList.containsKey(new Integer(redBtn))) {
                                // Red Button Functions are supported for this device
                                tc.sendTPCommand("@PPN-SrcOptionBtns2");
                            } else {
                                tc.sendTPCommand("@PPF-SrcOptionBtns2");   // Hide Option Buttons
                            }
                        }
                    }
                } else if (option == 2) {
                    // Show Keypad for GoogleTV
                    tc.sendTPCommand("^TXT-191,0,Menu|Controls");
                    tc.sendTPCommand("@PPN-SrcKeypad");
                    tc.sendTPCommand("@PPF-SrcMenuNav1");  // Will cycle between 2 nav pages (Menu & Controls)
                    tc.sendTPCommand("@PPF-SrcOptionBtns2");
                }
            }
        }
    }

    /**
     * Fills the ten favourite-channel slots for the room's current favourite page. Slots 1 to 10
     * use buttons 501 to 510 for images and 511 to 520 for names, and slots past the last channel
     * are hidden.
     */
    public static void update430FavChnls(int rm) {
        TeacherClient tc = CampusSV.getTeacherClient(rm);  // Get Teacher Client for the current room.
        int initCh = 0;
        int cnt = 0;
        String imgFile = "";
        String imgFileName = "";



        if (tc.myPanel != null) {
            // Set Channel Btns with Favorite Channels
            initCh = (tc.nFavChnlPg - 1) * 10;
            // Stops at nChannelCnt, so with 25 channels page 3 fills slots 1 to 5. cnt ends at 5,
            // and the loop below hides slots 6 to 10.
            for (int i = 1; (i <= 10) && (i + initCh) <= CampusSV.nChannelCnt; i++) {
                cnt++;
                imgFile = CampusSV.getRSChannel(i + initCh).getImageFile();
                // A positive favIcon selects panel icon favIcon + 1, so favIcon 2 shows icon 3,
                // and the blank images are used as the button backgrounds. A favIcon of 0 or less
                // clears the icon and falls back to the custom image.
                if (CampusSV.getRSChannel(i + initCh).getFavIcon() > 0) {
                    // Use Preset Icon for Favorite Channel
                    tc.sendTPCommand("^ICO-" + (500 + i) + ",0," + (CampusSV.getRSChannel(i + initCh).getFavIcon() + 1), "");
                    tc.sendTPCommand("^SHO-" + (500 + i) + ",1", "");
                    tc.sendTPCommand("^BBR-" + (500 + i) + ",1," + "FavChBlank_Off", "");
                    tc.sendTPCommand("^BBR-" + (500 + i) + ",2," + "FavChBlank_On", "");
                } else {
                    // No Preset Icon for Favorite Channel defined. Use Custom Image
                    tc.sendTPCommand("^ICO-" + (500 + i) + ",0,0", "");
                    tc.sendTPCommand("^SHO-" + (500 + i) + ",1", "");
                    // Names of four characters or fewer get the blank images rather than a custom
                    // one.
                    if (imgFile.length() > 4) {
                        // Drops the last four characters, taken as the file extension. "news.png"
                        // becomes "news", and the panel then fetches "news_Off.png" and
                        // "news_On.png" from the primary IP address.
                        imgFileName = imgFile.substring(0, imgFile.length() - 4);
                        // Each dynamic resource is named after the channel number, not the slot,
                        // so every channel keeps its own Off and On images across pages.
                        tc.sendTPCommand("^RAF-FavChannel" + (i + initCh) + "_Off" + ",%P1%H" + CampusSV.getPrimaryIPAddress() + "%F" + imgFileName + "_Off.png" + "%U<USERNAME>%S<PASSWORD>%ACustomFavChIcons", "");
                        // The resource is refreshed after it is defined and before it is assigned
                        // to the button, so the button gets the newly fetched image.
                        tc.sendTPCommand("^RFR-FavChannel" + (i + initCh) + "_Off", "");
                        tc.sendTPCommand("^BBR-" + (500 + i) + ",1," + "FavChannel" + (i + initCh) + "_Off", "");
                        tc.sendTPCommand("^RAF-FavChannel" + (i + initCh) + "_On" + ",%P1%H" + CampusSV.getPrimaryIPAddress() + "%F" + imgFileName + "_On.png" + "%U<USERNAME>%S<PASSWORD>%ACustomFavChIcons", "");
                        tc.sendTPCommand("^RFR-FavChannel" + (i + initCh) + "_On", "");
                        tc.sendTPCommand("^BBR-" + (500 + i) + ",2," + "FavChannel" + (i + initCh) + "_On", "");
                    } else {
                        tc.sendTPCommand("^BBR-" + (500 + i) + ",1," + "FavChBlank_Off", "");
                        tc.sendTPCommand("^BBR-" + (500 + i) + ",2," + "FavChBlank_On", "");
                    }
                }
                tc.sendTPCommand("^TXT-" + (510 + i) + ",0," + CampusSV.getRSChannel(i + initCh).getName(), "");
                tc.sendTPCommand("^SHO-" + (510 + i) + ",1", "");
            }

            // Hides both the image and the name of every slot the loop above did not fill. When
            // the page starts past the last channel, cnt is 0 and all ten slots are hidden.
            for (int i = cnt + 1; i <= 10; i++) {
                tc.sendTPCommand("^SHO-" + (500 + i) + ",0", "");
                tc.sendTPCommand("^SHO-" + (510 + i) + ",0", "");
            }
        }
    }

    /**
     * Shows and positions the projector option buttons: 33 for display adjustments, 31/32 for
     * freeze and 34/35 for video mute. Freeze and mute modes are 0 for hidden, 1 for one button
     * and 2 for an On/Off pair.
     */
    public static void configureProjOptions(int rm, int adj_mode, int frz_mode, int vmute_mode, int inp) {
        TeacherClient tc = CampusSV.getTeacherClient(rm);       // Get Teacher Client for the current room.

        // Only adj_mode 1 counts as enabled, both here and in the layout below.
        if (adj_mode == 1) {
            tc.sendTPCommand("^SHO-33,1", "");    // Show Display Adjusments Option
        } else {
            tc.sendTPCommand("^SHO-33,0", "");    // Hide Display Adjusments
        }
        // Any freeze or mute mode other than 1 or 2 hides the buttons here. The layout below tests
        // only zero against nonzero, so a mode of 3 is still positioned as the two-button form
        // while staying hidden.
        if (frz_mode == 1) {
            tc.sendTPCommand("^SHO-31,1", "");    // Show Picture Freeze Option
            tc.sendTPCommand("^SHO-32,0", "");    // Hide Picture Freeze OFF Option
            tc.sendTPCommand("^TXT-31,0,PICTURE FREEZE", "");
        } else if (frz_mode == 2) {
            tc.sendTPCommand("^SHO-31,1", "");    // Show Picture Freeze ON Option
            tc.sendTPCommand("^SHO-32,1", "");    // Show Picture Freeze OFF Option
            tc.sendTPCommand("^TXT-31,0,PICTURE FREEZE ON", "");
            tc.sendTPCommand("^TXT-32,0,PICTURE FREEZE OFF", "");
        } else {
            tc.sendTPCommand("^SHO-31,0", "");    // Hide Picture Freeze Option
            tc.sendTPCommand("^SHO-32,0", "");    // Hide Picture Freeze OFF Option
        }
        if (vmute_mode == 1) {
            tc.sendTPCommand("^SHO-34,1", "");    // Show Video Mute Option
            tc.sendTPCommand("^SHO-35,0", "");    // Hide Video Mute OFF Option
            tc.sendTPCommand("^TXT-34,0,VIDEO MUTE", "");
        } else if (vmute_mode == 2) {
            tc.sendTPCommand("^SHO-34,1", "");    // Show Video MUTE Option
            tc.sendTPCommand("^SHO-35,1", "");    // Show Video MUTE OFF Option
            tc.sendTPCommand("^TXT-34,0,VIDEO MUTE ON", "");
            tc.sendTPCommand("^TXT-35,0,VIDEO MUTE OFF", "");
        } else {
            tc.sendTPCommand("^SHO-34,0", "");    // Hide Video MUTE Option
            tc.sendTPCommand("^SHO-35,0", "");    // Hide Video MUTE OFF Option
        }
        // Button rectangles are left, top, right and bottom, each 100 by 43 pixels. The lower row
        // (126 to 169) sits 5 pixels under the upper row (78 to 121). Three columns use x 83, 190
        // and 298, two columns use 136 and 244, and a single column is centred at 190.
        if (adj_mode == 1) {
            if ((frz_mode != 0) && (vmute_mode != 0)) {
                tc.sendTPCommand("^BMF-33,0,%R190,78,290,121", "");   // Position Display Adjustments Button (Center)
                if (frz_mode == 1) {
                    tc.sendTPCommand("^BMF-31,0,%R83,78,183,121", "");    //Position Picture Freeze Button (Left)
                } else {
                    // Both Freeze Frame Options are Displayed
                    tc.sendTPCommand("^BMF-31,0,%R83,78,183,121", "");    //Position Picture Freeze On Option (Left Upper)
                    tc.sendTPCommand("^BMF-32,0,%R83,126,183,169", "");    //Position Picture Freeze Off Option (Left Lower)
                }
                if (vmute_mode == 1) {
                    tc.sendTPCommand("^BMF-34,0,%R298,78,398,121", "");   // Position Video Mute On Button (Right)
                } else {
                    // Both Video Mute Options are Displayed
                    tc.sendTPCommand("^BMF-34,0,%R298,78,398,121", "");   // Position Video Mute On Button (Right Upper)
                    tc.sendTPCommand("^BMF-35,0,%R296,126,398,169", "");    //Position Video Mute Off Option (Right Lower)
                }
            } else if ((frz_mode == 0) && (vmute_mode == 0)) {
                // Neither Freeze Frame Options nor Video Mute are Enabled. Show Display Adjustment button only
                tc.sendTPCommand("^BMF-33,0,%R190,78,290,121", "");    // Position Display Adjustments Button (Center)
            } else {
                // Only one of freeze and mute is nonzero in this branch. The adjustments button
                // therefore goes right of freeze or left of mute, and never both.
                if (frz_mode != 0) {
                    // Show Display Adustments (Right) and Freeze Options (Left)

                    tc.sendTPCommand("^BMF-33,0,%R244,78,344,121", "");   // Position Display Adjustments Button (Right)
                    if (frz_mode == 1) {
                        tc.sendTPCommand("^BMF-31,0,%R136,78,236,121", "");   // Position Picture Freeze Button (Left)
                    } else {
                        // Both Freeze Frame Options are Displayed
                        tc.sendTPCommand("^BMF-31,0,%R136,78,236,121", "");    //Position Picture Freeze On Button (Left Upper)
                        tc.sendTPCommand("^BMF-32,0,%R136,126,236,169", "");    //Position Picture Freeze Off Button (Left Lower)
                    }
                }
                if (vmute_mode != 0) {
                    // Show Display Adjustments (Left) and Vide Mute Options (Right)

                    tc.sendTPCommand("^BMF-33,0,%R136,78,236,121", "");      // Position Display Adjustments Button (Left)
                    if (vmute_mode == 1) {
                        tc.sendTPCommand("^BMF-34,0,%R244,78,344,121", "");   // Position Video Mute Button (Right)
                    } else {
                        // Both Video Mute Options are Displayed
                        tc.sendTPCommand("^BMF-34,0,%R244,78,344,121", "");   // Position Video Mute On Button (Right Upper)
                        tc.sendTPCommand("^BMF-35,0,%R244,126,344,169", "");    //Position Video Mute Off Button (Right Lower)
                    }
                }
            }
        } else {
            // Display Adjustments is NOT Enabled
            if ((frz_mode != 0) && (vmute_mode != 0)) {
                // Show Freeze Options (Left) and Video Mute Options (Right)

                if (frz_mode == 1) {
                    tc.sendTPCommand("^BMF-31,0,%R136,78,236,121", "");   // Position Picture Freeze Button (Left)
                } else {
                    // Both Freeze Frame Options are Displayed
                    tc.sendTPCommand("^BMF-31,0,%R136,78,236,121", "");    //Position Picture Freeze On Button (Left Upper)
                    tc.sendTPCommand("^BMF-32,0,%R136,126,236,169", "");    //Position Picture Freeze Off Button (Left Lower)
                }
                if (vmute_mode == 1) {
                    tc.sendTPCommand("^BMF-34,0,%R244,78,344,121", "");   // Position Video Mute Button (Right)
                } else {
                    // Both Video Mute Options are Displayed
                    tc.sendTPCommand("^BMF-34,0,%R244,78,344,121", "");   // Position Video Mute On Button (Right Upper)
                    tc.sendTPCommand("^BMF-35,0,%R244,126,344,169", "");    //Position Video Mute Off Button (Right Lower)
                }
            } else {
                // Freeze Options or Video Mute Options (Center) are Displayed
                if (frz_mode != 0) {
                    // Show Freeze Options (Center)

                    if (frz_mode == 1) {
                        tc.sendTPCommand("^BMF-31,0,%R190,78,290,121", "");   // Position Picture Freeze Button (Center)
                    } else {
                        // Both Freeze Frame Options are Displayed
                        tc.sendTPCommand("^BMF-31,0,%R190,78,290,121", "");    //Position Picture Freeze On Button (Center Upper)
                        tc.sendTPCommand("^BMF-32,0,%R190,126,290,169", "");    //Position Picture Freeze Off Button (Center Lower)
                    }
                }
                if (vmute_mode != 0) {
                    // Show Vide Mute Options (Center)

                    if (vmute_mode == 1) {
                        tc.sendTPCommand("^BMF-34,0,%R190,78,290,121", "");   // Position Video Mute Button (Center)
                    } else {
                        // Both Video Mute Options are Displayed
                        tc.sendTPCommand("^BMF-34,0,%R190,78,290,121", "");   // Position Video Mute On Button (Center Upper)
                        tc.sendTPCommand("^BMF-35,0,%R190,126,290,169", "");    //Position Video Mute Off Button (Center Lower)
                    }
                }
            }
        }
    }

    /**
     * Opens the projector options popup, choosing the no-controls version only when all three
     * modes are 0. inp is not used.
     */
    public static void prepareProjOptions(int rm, int adj_mode, int frz_mode, int vmute_mode, int inp) {
        // Prepare the correct version of Projector Options buttons, if any adjust Freeze or Mute are enabled

        /****************************************************************
         *  Display either the Projector Options popup, or the version
         *  without controls when Display Adjust, Freeze and Mute are
         *  all disabled for the room
         ****************************************************************/

        TeacherClient tc = CampusSV.getTeacherClient(rm);       // Get Teacher Client for the current room.

        // adj_mode is tested against 0 here but against 1 in configureProjOptions. An adj_mode of
        // 2 therefore opens the full popup while button 33 stays hidden.
        if ((frz_mode == 0) && (adj_mode == 0) && (vmute_mode == 0)) {
            // Freeze, Mute and Display Adj. Disabled
            tc.sendTPCommand("@PPN-ProjOptions_NoCtls");
        } else {
            // At least one of Display Adjustments, Freeze or Mute is enabled
            tc.sendTPCommand("@PPN-ProjOptions");
        }
    }

}
