/*
 * Keeps a registry of video sources for a Duet module and routes touch-panel and CampusSV commands
 * to them. The constructor links to the CampusSV module through ModuleComm and sets up the Duet
 * and touch-panel devices. When CampusSV registers, serviceChanged keeps a reference to it and
 * announces this module, after which CampusSV drives everything through setProperty keys. Each
 * source definition is parsed into an SvSources entry in the static mapSources, keyed by a running
 * id, and fetches its IR tables from CampusSV only if CampusSV is already registered at that
 * moment. Selecting a source sets curSrce, which handleButtonEvent uses to pick the IR device that
 * receives panel buttons.
 */
package com.pelrarex.svvideosrcmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IChannelListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.core.master.netlinx.ILevelListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.osgi.framework.BundleContext;

public class SvVideoSrcMgr extends Utility 						
					implements IChannelListener, IDataListener, IModuleCommListener, IButtonListener {
	static final long serialVersionUID = 1L;

	/**
	 * Class path handed to comm.initialize so ModuleComm can locate the CampusSV module.
	 */
	private static final String CampusSV_Path = "com.pelrarex.campussv.dr8_5_70.CampusSV";

	/**
	 * Set on REGISTERED and cleared on UNREGISTERING; while null, defineVideoSource skips the IR
	 * table lookup.
	 */
	private Utility campusSVmod = null;
	private ModuleComm comm = null;

	NetLinxDevice			dvDuet;
	static NetLinxDevice	dvCtlTP;
	
	/**
	 * Maps Integer ids (1, 2, 3… from v_nSrcCount) to SvSources; it is static so getSource can
	 * read it without an instance, and cleanDB empties it.
	 */
	public static Map 	mapSources = new HashMap();
	
	//** Video Source IR Code Info **//
	static TreeMap irMap = new TreeMap();
	/**
	 * irMap above and irLabels hold only the tables fetched for the most recent definition; each
	 * definition overwrites both, so they are not per-source state.
	 */
	static TreeMap irLabels = new TreeMap();
	
	/**
	 * Both counters are bumped once per definition and reset together by cleanDB; v_nSrcCount
	 * supplies the next id.
	 */
	static int v_nTotalSrcCount = 0;
	static int v_nSrcCount = 0;

	SvSources 			curSrcDev;
	/**
	 * Key into mapSources used by handleButtonEvent; it starts at 0, which no id matches because
	 * ids start at 1, so panel buttons are ignored until a source is selected.
	 */
	int					curSrce = 0;

	/**
	 * debug prints only when this is at least 2; the DebugLvl property sets it to 0 or 8.
	 */
	public static int err = 0;

    public SvVideoSrcMgr() {
    }

	public SvVideoSrcMgr(BundleContext bctxt,NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);
		
		// Setup inter-module communication with CampusSV;
		// its availability is reported through serviceChanged()
		comm = new ModuleComm(this, bctxt);
		if (comm != null) {
			comm.initialize(CampusSV_Path);
		}

	    // The "Duet-Device" property supplies the DPS string of the virtual Duet device; it is
	    // initialized later in doNetLinxDeviceInitialization, while the panel below is initialized
	    // here.
	    dvDuet = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);
	    dvDuet.addChannelListener(this);

	    // Setup to receive Button Presses from the Touch Panel
	    dvCtlTP = new NetLinxDevice(new DPS(props.getProperty("SV-ControlTP")), true);
	    dvCtlTP.addButtonListener(this);
	    dvCtlTP.notifyOnline();
	    dvCtlTP.initialize();		
 	}
	
	public static void debug(String msg){
		if(err >= 2){
			Utilities.debug(msg);
		}
	}

	@Override
	public void serviceChanged(int status) {
		// Called from Interface IModuleCommListener.
		// Notification of the availability of the CampusSV module
		switch(status) {
		case UNREGISTERING:
			Utilities.debug("INFO: CampusSV is offline.");
			campusSVmod = null;
			break;
		case REGISTERED:
			// Capture a reference to the CampusSV module
			campusSVmod = (Utility) comm.getModule();
			// getModule can yield null, in which case no announcement is sent; otherwise the
			// enableVideoSrcMgr property tells CampusSV that this module can accept its
			// definitions.
			if (campusSVmod != null){
				Utilities.debug("SvVideoSrcMgr: CampusSV is online.");

				// Notify CampusSV that this module is now available
				campusSVmod.setProperty("enableVideoSrcMgr","");  
			}
			break;
		default:
			break;
		}
	}

	protected void doAddNetLinxDeviceListeners() {
    }

	protected boolean doNetLinxDeviceInitialization() {
		setDebugState(3);
		dvDuet.notifyOnline();
		dvDuet.initialize();
		
	    return true;
    }

	public boolean isDeviceOnLine() {
		return true;
	}

	public boolean isDataInitialized() {
		return true;
	}
	
	/**
	 * Every character of delimiter is a separator, and empty fields are kept: "12|2" gives
	 * ["12","2"], "a||b" gives ["a","","b"], and "" gives [""].
	 */
	public static String[] Split(String splitStr, String delimiter) {
		StringBuffer token = new StringBuffer();
		Vector tokens = new Vector();
		// split
		char[] chars = splitStr.toCharArray();
		for (int i=0; i < chars.length; i++) {
			if (delimiter.indexOf(chars[i]) != -1) {
				if(token.length()>0){
					tokens.addElement(token.toString());
					token.setLength(0);
				}else{
					tokens.addElement("");
					token.setLength(0);
				}
			} else {
				token.append(chars[i]);
			}
		}
		// The final field is always appended, even when it is empty, so a trailing delimiter
		// yields a trailing "".
		if (token.length() > 0) {
			tokens.addElement(token.toString());
		}else{
			tokens.addElement("");
		}
		// convert to array
		String[] splitArray = new String[tokens.size()];
		for (int i=0; i < splitArray.length; i++) {
			splitArray[i] = (String)tokens.elementAt(i);
		}
		return(splitArray);
	}
	
	/**
	 * logs a power state change 
	 */
	public void handlePowerState(int src, boolean state) {
		debug("Process Power State Change. State = " + state + '\r');
	}

	
	public void handleChannelEvent( Event evt ) {
	}

	public void handleChannelEvent( Event evt, int channel, boolean on ) {
	}

	public void handleDataEvent(Event evt) {
		debug("SvVideoSrcMgr: Data Event.");
	    switch(evt.type) {
	    // Only events of type 64 are decoded; their byte payload is turned into a string that is
	    // only logged.
	    case 64: { 
			debug("INFO: Command Event Trigger!");
	        String rcvCmd = new String((byte[]) evt.dataValue);
	        debug("Command Event. Msg = " + rcvCmd);
	    	}
			break;
		default:
			// other event types are not processed by  this application 
		}
	}

	
	public void handleAdvancedEvent(Event evt) {
		debug("SvVideoSrcMgr: Advanced Event.");
	}
	
	/**   
	 * creates a NetLinxDevice Instance with the specified Listeners assigned  
	 *    @param dps is the String dps for the device Instance  
	 *    @param iDatal is the IDataListener reference to assign  
	 *    @param iBtnl is the IButtonListener reference to assign  
	 *    @param iChanl is the IChannelListener reference to assign  
	 *    @param iLvll is the ILevelListener reference to assign  
	 *    @param bVirtual is a boolean value to indicate of the NetLinxDevice should be Virtual  
	 */
	public static NetLinxDevice createNetlinxDev(String dps, IDataListener iDatal, IButtonListener iBtnl, 
			IChannelListener iChanl, ILevelListener iLvll, boolean bVirtual) {	
		// Listeners are attached only for non-null arguments, and always before notifyOnline and
		// initialize.
		NetLinxDevice dev = new NetLinxDevice(new DPS(dps), bVirtual);
		//Add the Listener Interfaces
		if(iBtnl!=null)dev.addButtonListener(iBtnl);			
		if(iChanl!=null)dev.addChannelListener(iChanl);
		if(iLvll!=null)dev.addLevelListener(iLvll);
		if(iDatal!=null)dev.addDataListener(iDatal);
		
		dev.notifyOnline();
		dev.initialize();
		
		return dev;
	}
	
	/**
	 * Reads the tags name, dev, prt, sys, btn, ir, ctl, ctn and ctf from a "<tag>value</tag>"
	 * string; an absent integer tag comes back from parseTag as -1.
	 */
	public void defineVideoSource(String value){
		int id, dev, prt, sys, btn, nIRMap, ctl, ctn, ctf;
		String nm, dps;
		debug("Define new video source - " + value);
		v_nSrcCount++;
		id = v_nSrcCount;
		nm = (String)Utilities.parseTag(1, value, "name", null);
		dev = ((Integer)Utilities.parseTag(3, value, "dev", null)).intValue();
		prt = ((Integer)Utilities.parseTag(3, value, "prt", null)).intValue();
		sys = ((Integer)Utilities.parseTag(3, value, "sys", null)).intValue();
		// Builds the device address as dev:prt:sys, e.g. dev 5001, prt 1, sys 0 gives "5001:1:0".
		dps = "" + dev + ":"+ prt + ":" + sys;
		btn = ((Integer)Utilities.parseTag(3, value, "btn", null)).intValue();
		nIRMap = ((Integer)Utilities.parseTag(3, value, "ir", null)).intValue();
		// Get CTL, CTN, CTF values
		ctl = ((Integer)Utilities.parseTag(3, value, "ctl", null)).intValue();
		ctn = ((Integer)Utilities.parseTag(3, value, "ctn", null)).intValue();
		ctf = ((Integer)Utilities.parseTag(3, value, "ctf", null)).intValue();

		NetLinxDevice nd = createNetlinxDev(dps, null, null, 
										null, null, false);
		
		SvSources vidSrc = new SvSources(id, nm, btn, ctl, ctn, ctf, nd);

		// The id always comes from the counter, so defining the same source twice adds a second
		// entry rather than replacing the first.
		addSourceToMap(id,vidSrc);
		v_nTotalSrcCount++;

		try{
			// nIRMap picks the CampusSV keys, e.g. 3 reads "irMap3" and "irLabel3"; 0 means the
			// source has no IR tables.
			if(nIRMap != 0){		
				if((campusSVmod != null) && (vidSrc.irDev != null)){
					debug("SvVideoSrc:  get IR Codes for source with ID: " + nIRMap);
					irMap = (TreeMap)campusSVmod.getProperty("irMap" + nIRMap, new TreeMap());
					irLabels = (TreeMap)campusSVmod.getProperty("irLabel" + nIRMap, new TreeMap());
					if(irMap != null){
						vidSrc.irDev.assignIRMap(irMap);
					}else if(irMap == null){
						debug(" irMap returned as NULL.");
					}
					if(irLabels != null){
						vidSrc.irDev.assignIRLabels(irLabels);
					}else if(irLabels == null){
						debug(" irLabels returned as NULL.");
					}
				}else{
					debug(" Either CampusSV or irDevice == null.");
				}
			}else{
				debug(" No IR Type defined.");
			}
		}catch(Exception e){
			debug(" Got error in SvVideoSrc.");
			e.printStackTrace();
		}
	}	
	
	/**    
	 * handles incoming Property Changes
	 */
	public void setProperty(String key, String value) {
		Iterator it;
		Object obj;
		SvSources src = null;
		int dev, btn;
		int nDebugLvl;
		String dps;
		
		// CampusSV forwards <<vid>> keys with their prefix
		if(key.startsWith("<<vid>>")) key = key.substring(7);
		// This key is matched case-sensitively, while cleanDB and DebugLvl ignore case.
		if(key.equals("<<db>>srcDefinesDB")) {		
			defineVideoSource(value);
		}else if(key.equalsIgnoreCase("cleanDB")){
			// Each source is disposed first; if one throws, the remaining ones are not disposed,
			// but the counters and the map are still reset below.
			try{
				src = null;
				it = mapSources.keySet().iterator();
				while (it.hasNext()) {
					obj = it.next();
					src = (SvSources) mapSources.get(obj);
					src.dispose();
					src = null;
				}
			}catch(Exception e){
				debug(" Exception deleting unused rooms.");
				e.printStackTrace();
			}
			v_nSrcCount = 0;
			v_nTotalSrcCount = 0;
			mapSources.clear();
		}else if(key.equalsIgnoreCase("DebugLvl")){
			nDebugLvl = Integer.parseInt(value);
			// Only bit 4 matters: 4 or 12 gives 8 and turns logging on, while 3 gives 0 and turns
			// it off; a non-numeric value throws NumberFormatException.
			err = (nDebugLvl & 4) * 2;
			debug("SvVideoSrc: Debug Level = " + nDebugLvl);
		}else if(key.equals("setCur430Source")){
			dev = ((Integer)Utilities.parseTag(3, value, "dev", null)).intValue();
			btn = ((Integer)Utilities.parseTag(3, value, "btn", null)).intValue();
			// Port and system are fixed, so dev 10001 gives "10001:1:0"; configureBtns receives
			// this address with panel 0.
			dps = "" + dev + ":"+ 1 + ":" + 0;
			curSrcDev = null;
			it = mapSources.keySet().iterator();
			while (it.hasNext()){
				Object x = it.next();
				src = (SvSources)(mapSources.get(x));
				// Matches on the source's button number; with duplicates, whichever entry HashMap
				// iteration reaches first wins.
				if(src.nBtn == btn){
					curSrce = src.srcPtr;
					curSrcDev = src;
					break;
				}
			}
			if(curSrcDev != null){
				curSrcDev.irDev.configureBtns(dps, 0);
			}else{
				debug(" No Source Mapping found.");
			}
		}else if(key.equals("setCurSource")){
			// Expects "btn|panel", e.g. "12|2" gives button 12 on panel 2; a value without "|" has
			// no params[1] and throws.
			String[] params = Split(value,"|");
			btn = Integer.parseInt(params[0]);
			int pnl = Integer.parseInt(params[1]);
			
			curSrcDev = null;
			it = mapSources.keySet().iterator();
			while (it.hasNext()){
				Object x = it.next();
				src = (SvSources)(mapSources.get(x));
				if(src.nBtn == btn){
					curSrce = src.srcPtr;
					curSrcDev = src;
					break;
				}
			}
			if(curSrcDev != null){
				curSrcDev.irDev.configureBtns(null, pnl);
			}else{
				debug(" No Source Mapping found.");
			}
		}else if(key.equals("setSystemPower")){
			debug("svVideoSrcMgr: Set Power to " + value);
			it = mapSources.keySet().iterator();
			while (it.hasNext()){
				Object x = it.next();
				src = (SvSources)(mapSources.get(x));
				if(src != null){
					// "ON" in any case powers every source on; any other value powers them all
					// off.
					if(value.equalsIgnoreCase("ON")){
						src.sendPowerOn();
					}else{
						src.sendPowerOff();
					}
				}
			}
		}else if(key.equals("pushSourceBtn")){
			// id is compared with each source's nBtn, and btn is the button to press; with an
			// empty map src stays null.
			int id = Utilities.parseIntegerTag(value, "id");
			btn = Utilities.parseIntegerTag(value, "btn");
			
			it = mapSources.keySet().iterator();
			while (it.hasNext()){
				Object x = it.next();
				src = (SvSources)(mapSources.get(x));
				if(src.nBtn == id){
					break;
				}
			}
			// only act on the source whose button matches
			if(src != null && src.nBtn == id){
				src.pressBtn(btn);
			}
		}else if(key.equals("releaseSourceBtn")){
			// Same lookup as pushSourceBtn; after the loop src is the last entry examined, so the
			// check below rejects a non-match.
			int id = Utilities.parseIntegerTag(value, "id");
			btn = Utilities.parseIntegerTag(value, "btn");
			
			it = mapSources.keySet().iterator();
			while (it.hasNext()){
				Object x = it.next();
				src = (SvSources)(mapSources.get(x));
				if(src.nBtn == id){
					break;
				}
			}
			if(src != null && src.nBtn == id){
				src.releaseBtn(btn);
			}
		}else if(key.equals("clickSourceBtn")){
			// Same lookup and guard as the press and release cases, ending in clickBtn.
			int id = Utilities.parseIntegerTag(value, "id");
			btn = Utilities.parseIntegerTag(value, "btn");
			
			it = mapSources.keySet().iterator();
			while (it.hasNext()){
				Object x = it.next();
				src = (SvSources)(mapSources.get(x));
				if(src.nBtn == id){
					break;
				}
			}
			if(src != null && src.nBtn == id){
				src.clickBtn(btn);
			}
		}
	}

	/**
	 * returns requested property values
	 */
	public String getProperty(String key) {
		// Every key, including getPower, returns "".
		if(key.equals("getPower")){
			return "";
		}else{
			return "";
		}
	}
	
	public void handleButtonEvent(Event evt) {
		debug("SvVideoSrcMgr. Button Event. Btn = " + evt.getChannelID());
		SvSources curSrc;
		// Boxed so the lookup uses the same Integer key type that addSourceToMap stores.
		Integer idx = new Integer(curSrce);
		if (mapSources.containsKey(idx)){
			curSrc = (SvSources) mapSources.get(idx);
			if(curSrc.irDev != null){
				curSrc.irDev.handleButtonEvent(evt);
			}else{
				debug(" Can't process Btn. irDVD is NULL");
			}
		}else{
			debug(" Can't process Btn. Source not found.");
		}
	}	
	
	/**
	 * Manage Source Data
	 * index, data struct    
	 */
	private void addSourceToMap(int idx, SvSources src){
		// put replaces any existing entry under the same id.
		Integer key;
		
		try{
			key = new Integer(idx);
			mapSources.put(key, src);
		}catch (RuntimeException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Manage Source Data
	 * index, data struct    
	 */
	public static SvSources getSource(int idx){
		// Never returns null: an unknown id yields a fresh, empty SvSources that is not stored in
		// the map.
		Integer key;
		
		try{
			key = new Integer(idx);
			if (mapSources.containsKey(key)){
				return (SvSources) mapSources.get(key);
			}else{
				return new SvSources();
			}
		}catch (RuntimeException e){
			e.printStackTrace();
		}
		return new SvSources();
	}

}
