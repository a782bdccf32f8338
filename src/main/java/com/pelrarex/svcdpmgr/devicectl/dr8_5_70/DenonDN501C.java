/*
 * Holds a device's serial control strings and port settings in static fields with built-in
 * defaults, which getStringsFromXML can overwrite from DENON.XML in the working directory. The
 * loader walks the root element's children, turns a trailing literal backslash-r into a carriage
 * return, and passes each value to the static setter matching its tag name. The getters return
 * whatever value is current, so callers that read before the load see the defaults. Because every
 * value is static, one load changes the strings for all users of the class.
 */
package com.pelrarex.svcdpmgr.devicectl.dr8_5_70;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.tools.xml.dr8_5_70.Tag;
import com.amx.duet.tools.xml.dr8_5_70.XMLNode;
import com.amx.duet.tools.xml.dr8_5_70.XMLParser;
import com.pelrarex.svcdpmgr.dr8_5_70.SVCDPMgr;
import com.pelrarex.svcdpmgr.dr8_5_70.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/* 
 * this object holds the serial control strings for a Denon DN-501C CDP
 * 
 * reads file "DENON.XML" from the working directory
 * with the following entries:
 * 
 * <denon>
 * 			<powerOn>@023PW\r</powerOn>
 * 			<powerOff>@02312\r</powerOff>
 * 			<play>@02353\r</play>
 * 			<stop>@02354\r</stop>
 * 			<pause>@02348\r</pause>
 * 			<ffwd>@02352\r</ffwd>
 * 			<rew>@02350\r</rew>
 * 			<trackFwd>@02332\r</trackFwd>
 * 			<trackRev>@02333\r</trackRev>
 * 			<randomOn></randomOn>
 * 			<randomOff></randomOff>
 * 			<random></random>
 * 			<repeatOn></repeatOn>
 * 			<repeatOff></repeatOff>
 * 			<repeat></repeat>
 * 			<comm>38400,N,8,1</comm>
 * </denon>
 */


public class DenonDN501C implements IChannelListener {
    /**
     * Tag passed to Utilities.debug so that messages from this class can be told apart.
     */
    String myClassName = "DenonDN501C";
    
    /**
     * These defaults stay in force until getStringsFromXML finds a matching tag, and they are
     * shared by every instance because they are static.
     */
    static String powerOnCmd = "@023PW\r";
    static String powerOffCmd = "@02312\r";
    static String playCmd = "@02353\r";
    static String stopCmd = "@02354\r";
    static String pauseCmd = "@02348\r";
    static String ffwdCmd = "@02352\r";
    static String rewCmd = "@02350\r";
    static String trackFwdCmd = "@02332\r";
    static String trackRevCmd = "@02333\r";
    /**
     * The random and repeat strings stay empty unless the file supplies text for them.
     */
    static String randomOnCmd = "";
    static String randomOffCmd = "";
    static String randomCmd = "";
    static String repeatOnCmd = "";
    static String repeatOffCmd = "";
    static String repeatCmd = "";
    /**
     * Written as baud, parity, data bits and stop bits; a comm tag in the file replaces it, for
     * example with 38400,N,8,1.
     */
    static String commParams = "9600,N,8,1";

    /*
     * reads DENON.XML file to get serial control strings
     */
    public static void getStringsFromXML(){
    	XMLParser parser = null;
    	String cmd = "";
     	// A relative name, so it is looked up in the process's working directory rather than next
     	// to the class.
     	File file = new File("DENON.XML");
    	if  ( file.exists() ) {
    		try {
    			parser = new XMLParser("DENON.XML");
    			
    			if( parser != null ) {
    				// Takes the first node as the root and reads only its direct children, so any
    				// deeper nesting is ignored.
    				XMLNode node = parser.getNextNode();
    				Tag tag = node.getData();
    				XMLNode childNode;
    				// Children are applied in file order, so if a tag name appears twice, the
    				// later value wins.
    				for (int i=0; i < node.size(); i++){
    					childNode = node.getNode(i);
    					// File text @02353\r (eight characters, a backslash and r at the end)
    					// becomes @02353 followed by one carriage return. The last two characters
    					// are dropped only when the text ends with \r.
    					tag = childNode.getData();
    					
    					// a literal "\r" at the end of the text becomes a carriage return
    					if ( tag.getText().endsWith("\\r") )
    					     cmd = tag.getText().substring( 0, tag.getText().length()-2 ) +'\r';
    					else cmd = tag.getText();
    					
    					// Names must match exactly, including case. Tags that match no name are
    					// skipped, and matched text is stored without checks, so an empty element
    					// replaces the default with an empty string.
    					if ( (tag.getName()).equals("play") )              			setPlayCmd(cmd);
    					else if ( (tag.getName()).equals("stop") )        			setStopCmd(cmd);
    					else if ( (tag.getName()).equals("pause") )        			setPauseCmd(cmd);
    					else if ( (tag.getName()).equals("ffwd") )      			setFFWDCmd(cmd);
    					else if ( (tag.getName()).equals("rew") )       			setRewCmd(cmd);
    					else if ( (tag.getName()).equals("trackFwd") )      		setTrackFwdCmd(cmd);
    					else if ( (tag.getName()).equals("trackRev") )        		setTrackRevCmd(cmd);
    					else if ( (tag.getName()).equals("powerOn") )    			setPowerOnCmd(cmd);
    					else if ( (tag.getName()).equals("powerOff") )    			setPowerOffCmd(cmd);
    					else if ( (tag.getName()).equals("randomOn") )    			setRandomOnCmd(cmd);
    					else if ( (tag.getName()).equals("randomOff") )    			setRandomOffCmd(cmd);
    					else if ( (tag.getName()).equals("random") )    			setRandomCmd(cmd);
    					else if ( (tag.getName()).equals("repeatOn") )    			setRepeatOnCmd(cmd);
    					else if ( (tag.getName()).equals("repeatOff") )    			setRepeatOffCmd(cmd);
    					else if ( (tag.getName()).equals("repeat") )    			setRepeatCmd(cmd);
    					else if ( (tag.getName()).equals("comm") )    			    setCommParams(cmd);
    				}
    			}
    		}
    		catch (FileNotFoundException e) {
    			// Each failure is only printed. Settings applied before the failure are kept, and
    			// the rest keep their earlier values, so a bad file can leave a mix of loaded
    			// values and defaults.
    			e.printStackTrace();
    		} catch (XmlPullParserException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	else {
    		// When the file is absent, only this banner is printed and every default stays in
    		// place.
    		System.out.println(" ****************   DENON.XML is missing. ***************** ");
    	}		
    }
   
    /**
     * Output appears only when the manager's err level is 2 or higher.
     */
    public void debug(String msg) {
        if (SVCDPMgr.err >= 2) {
            Utilities.debug(myClassName,msg);
        }
    }
    
    /**
     * Each setter assigns its argument directly, with no check on format or null, so
     * getStringsFromXML and outside callers alike can replace a string at any time.
     */
    static public void setPowerOnCmd(String pwrCmd){
    	powerOnCmd = pwrCmd;
    }
    
    static public void setPowerOffCmd(String pwrCmd){
    	powerOffCmd = pwrCmd;
    }
    
    static public void setPlayCmd(String play){
    	playCmd = play;
    }
    
    static public void setStopCmd(String stop){
    	stopCmd = stop;
    }
    
    static public void setPauseCmd(String pause){
    	pauseCmd = pause;
    }
    
    static public void setFFWDCmd(String ffwd){
    	ffwdCmd = ffwd;
    }
    
    static public void setRewCmd(String rew){
    	rewCmd = rew;
    }
    
    static public void setTrackFwdCmd(String tkFwd){
    	trackFwdCmd = tkFwd;
    }
    
    static public void setTrackRevCmd(String tkRev){
    	trackRevCmd = tkRev;
    }
    
    static public void setRandomOnCmd(String rdmOn){
    	randomOnCmd = rdmOn;
    }
    
    static public void setRandomOffCmd(String rdmOff){
    	randomOffCmd = rdmOff;
    }
    
    static public void setRandomCmd(String rdm){
    	randomCmd = rdm;
    }
    
    static public void setRepeatOnCmd(String repOn){
    	repeatOnCmd = repOn;
    }
    
    static public void setRepeatOffCmd(String repOff){
    	repeatOffCmd = repOff;
    }
    
    static public void setRepeatCmd(String rep){
    	repeatCmd = rep;
    }
      
    static public void setCommParams(String params){
    	commParams = params;
    }

    /**
     * Each getter returns the current static value, which is either the default or the last value
     * set.
     */
    static public String getPowerOnCmd() {
        return powerOnCmd;
    }

    static public String getPowerOffCmd() {
        return powerOffCmd;
    }

    static public String getPlayCmd() {
        return playCmd;
    }
    
    static public String getStopCmd() {
        return stopCmd;
    }
    
    static public String getPauseCmd() {
        return pauseCmd;
    }
    
    static public String getFFWDCmd() {
        return ffwdCmd;
    }
    
    static public String getRewindCmd() {
        return rewCmd;
    }
    
    static public String getTrackFwdCmd() {
        return trackFwdCmd;
    }
    
    static public String getTrackRevCmd() {
        return trackRevCmd;
    }
    
    static public String getRandomOnCmd() {
        return randomOnCmd;
    }
    
    static public String getRandomOffCmd() {
        return randomOffCmd;
    }
    
    static public String getRandomCmd() {
        return randomCmd;
    }
    
    static public String getRepeatOnCmd() {
        return repeatOnCmd;
    }
    
    static public String getRepeatOffCmd() {
        return repeatOffCmd;
    }
    
    static public String getRepeatCmd() {
        return repeatCmd;
    }
    
    static public String getCommParams() {
        return commParams;
    }    

 	/**
 	 * Treats event type 4 as the on case and then switches on the channel number. The switch has
 	 * only a default branch, so no channel has any effect, and events of other types are ignored.
 	 */
 	public void handleChannelEvent(Event e) {
		int ch = e.getChannelID();
		boolean on = 4 == e.type;
		if(on){
			switch(ch){
			default:
			    break;
			}
		}

	}

}
