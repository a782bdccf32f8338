/*
 * CampusSV sends database and <<cdp>> keys through setProperty. Each music source definition
 * builds a driver on a new NetLinxDevice and stores it, with its control type, under the source's
 * btn; any driver already there is disposed and replaced. Button presses from the control panel go
 * to the driver of curSrce, while pushSourceBtn and releaseSourceBtn name the source themselves.
 * Every routed event first sets the static nCDPType. ModuleComm makes the link to CampusSV, and
 * serviceChanged tells CampusSV the module is ready each time it registers.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.IButtonListener;
import com.amx.duet.core.master.netlinx.IDataListener;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import com.pelrarex.svcdpmgr.devicectl.dr8_5_70.DenonDN501C;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.BundleContext;

/**
 * Duet module that keeps the music sources CampusSV defines, creates for each CD source a Denon
 * DN-501C serial driver or an IR CD changer on the source's device, and routes touch panel buttons,
 * <<cdp>> keys and system power to them.
 */
public class SVCDPMgr extends Utility
					implements IModuleCommListener, IButtonListener, ICDPDeviceListener {
	static final long serialVersionUID = 1L;

	/**
	 * Passed to ModuleComm.initialize to name the module this one links to.
	 */
	private static final String CampusSV_Path = "com.pelrarex.campussv.dr8_5_70.CampusSV";

	/**
	 * Set on REGISTERED and cleared on UNREGISTERING, so it is null while CampusSV is away.
	 */
	private Utility campusSVmod = null;
	private ModuleComm comm = null;

	NetLinxDevice	dvDuet;
	NetLinxDevice	dvCtlTP;

	/**
	 * Keyed by the source's btn: the driver (DenonDN501CPlayer or CDP_IRChanger) and its control
	 * type. Only cleanDB empties them.
	 */
	Map mapSources = new HashMap();
	Map mapTypes = new HashMap();

	/**
	 * Panel buttons go to the source with this btn; it stays 0 until <<cdp>>setCurSource.
	 */
	int curSrce = 0;

	/**
	 * debug() prints only when this is 2 or more. The DebugLvl command sets it to 0 or 2.
	 */
	public static int err = 0;

	/**
	 * Control type of the source the last button event went to; the IR changer reads it.
	 */
	static int nCDPType = 0;

	public SVCDPMgr() {
	}

	public SVCDPMgr(BundleContext bctxt, NetLinxDevice nd, Properties props) {
		super(bctxt, nd, props);

		// comm is assigned before initialize, which may call serviceChanged at once
		comm = new ModuleComm(this, bctxt, 1);
		if (comm != null) {
			comm.initialize(CampusSV_Path);
		}

		// The Duet device is brought online later, in doNetLinxDeviceInitialization.
		dvDuet = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);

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

	public void serviceChanged(int instance, int status) {
		switch(status) {
		case IModuleCommListener.UNREGISTERING:
			debug("SVCDPMgr: CampusSV is offline.");
			campusSVmod = null;
			break;
		case IModuleCommListener.REGISTERED:
			campusSVmod = (Utility) comm.getModule();
			if (campusSVmod != null){
				System.out.println("SVCDPMgr: CampusSV is online.");
				// Notify CampusSV that this module is now available
				campusSVmod.setProperty("enableCDPMgr","");
			}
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
	 * The text between <tag> and </tag>, or "" when either is missing.
	 */
	static String parseTag(String msg, String tag) {
		int ptr1 = msg.indexOf("<" + tag + ">");
		int ptr2 = msg.indexOf("</" + tag + ">");
		// The test also catches a missing close tag, since -1 is below ptr1. Example: for
		// "<btn>21</btn>", ptr1 is 0 and ptr2 is 7, so the text from 0 + 3 + 2 = 5 up to 7 is
		// "21". Only the first pair of each tag is found.
		if (ptr1 < 0 || ptr2 < ptr1) {
			return "";
		}
		return msg.substring(ptr1 + tag.length() + 2, ptr2);
	}

	/**
	 * A missing or non-numeric tag gives -1.
	 */
	static int parseIntegerTag(String msg, String tag) {
		try {
			// Example: the "" from a missing tag fails to parse and gives -1, as does "x"; spaces
			// around a number are trimmed.
			return Integer.parseInt(parseTag(msg, tag).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Example: <musicSrc><name>CD1</name><dev>5001</dev><prt>3</prt><sys>0</sys><btn>21</btn><ctl>39</ctl>.
	 * Control type c_nCD_CtlType11 gets the Denon DN-501C driver and the other CD types the IR
	 * changer; other types (the tuner's) are left alone.
	 */
	public void defineMusicSource(String value) {
		debug("Define music source - " + value);
		int ctl = parseIntegerTag(value, "ctl");
		switch (ctl) {
		case SVConstants.c_nCD_CtlType1: case SVConstants.c_nCD_CtlType2: case SVConstants.c_nCD_CtlType3d:
		case SVConstants.c_nCD_CtlType4: case SVConstants.c_nCD_CtlType5: case SVConstants.c_nCD_CtlType6:
		case SVConstants.c_nCD_CtlType7: case SVConstants.c_nCD_CtlType8: case SVConstants.c_nCD_CtlType9:
		case SVConstants.c_nCD_CtlType10: case SVConstants.c_nCD_CtlType11:
			break;
		default:
			debug(" Not a CD source. Ctl = " + ctl);
			return;
		}
		String nm = parseTag(value, "name");
		int btn = parseIntegerTag(value, "btn");
		// Example: dev 5001, prt 3 and sys 0 give "5001:3:0"; a missing tag puts -1 in its place.
		String dps = "" + parseIntegerTag(value, "dev") + ":" + parseIntegerTag(value, "prt") + ":"
				+ parseIntegerTag(value, "sys");

		NetLinxDevice nd = new NetLinxDevice(new DPS(dps), false);
		nd.notifyOnline();
		nd.initialize();
		Object drv;
		if (ctl == SVConstants.c_nCD_CtlType11) {
			DenonDN501CPlayer player = new DenonDN501CPlayer(this);
			player.assignPhysDevice(nd);
			// The baud command goes out on the new device after the player is bound to it and
			// before init.
			nd.sendCommand("SET BAUD " + DenonDN501C.getCommParams());
			player.init(nm);
			drv = player;
		} else {
			CDP_IRChanger changer = new CDP_IRChanger();
			changer.assignPhysDevice(nd);
			changer.init(nm);
			drv = changer;
		}
		// The driver gets the device's data events, so its class must implement IDataListener or
		// this cast throws ClassCastException.
		nd.addDataListener((IDataListener) drv);

		Integer key = new Integer(btn);
		// A source redefined with the same btn has its old driver disposed before the new one is
		// stored. disposeSource ignores null, so a new btn needs no check.
		disposeSource(mapSources.get(key));
		mapSources.put(key, drv);
		mapTypes.put(key, new Integer(ctl));
	}

	/**
	 * Objects of any other class, and null, are left alone.
	 */
	private void disposeSource(Object drv) {
		if (drv instanceof DenonDN501CPlayer) {
			((DenonDN501CPlayer) drv).dispose();
		} else if (drv instanceof CDP_IRChanger) {
			((CDP_IRChanger) drv).dispose();
		}
	}

	/**
	 * Hands a button event to the source with this btn, after setting nCDPType to its type.
	 */
	private void sendButton(int src, Event evt) {
		Integer key = new Integer(src);
		if (!mapSources.containsKey(key)) {
			debug(" Can't process Btn. Source not found.");
			return;
		}
		// mapTypes is filled together with mapSources, so a btn found in one is in the other.
		nCDPType = ((Integer) mapTypes.get(key)).intValue();
		((IButtonListener) mapSources.get(key)).handleButtonEvent(evt);
	}

	/**
	 * Builds an event with only type and idx set: type 1 for a push and 2 for a release.
	 */
	private void sendButton(int src, int type, int ch) {
		Event evt = new Event();
		evt.type = type;
		evt.idx = ch;
		sendButton(src, evt);
	}

	/**
	 * handles incoming Property Changes
	 */
	public void setProperty(String key, String value) {
		if(key.equals("<<db>>defineMusicSource") || key.equals("<<db>>srcDefinesDB")) {
			defineMusicSource(value);
		}else if(key.equalsIgnoreCase("cleanDB")){
			// Every driver is disposed before both maps are cleared, and curSrce goes back to 0.
			Iterator it = mapSources.values().iterator();
			while (it.hasNext()) {
				disposeSource(it.next());
			}
			mapSources.clear();
			mapTypes.clear();
			curSrce = 0;
		}else if(key.equalsIgnoreCase("DebugLvl")){
			// Only bit 1 counts: 2 or 3 gives err = 2 and enables debug output, while 1 or 4 gives 0.
			err = Integer.parseInt(value) & 2;
			debug("SVCDPMgr: Debug Level = " + value);
		}else if(key.equals("setSystemPower")){
			debug("SVCDPMgr: Set Power to " + value);
			// Each stored driver is powered on or off in turn; an empty map sends nothing.
			Iterator it = mapSources.values().iterator();
			while (it.hasNext()) {
				Object drv = it.next();
				// Any value other than "ON" (case ignored) powers the sources off.
				boolean on = value.equalsIgnoreCase("ON");
				if (drv instanceof DenonDN501CPlayer) {
					if (on) ((DenonDN501CPlayer) drv).sendPowerOn(); else ((DenonDN501CPlayer) drv).sendPowerOff();
				} else if (drv instanceof CDP_IRChanger) {
					if (on) ((CDP_IRChanger) drv).sendPowerOn(); else ((CDP_IRChanger) drv).sendPowerOff();
				}
			}
		}else if(key.equals("<<cdp>>setCurSource")){
			// The value is the source's btn.
			curSrce = Integer.parseInt(value.trim());
			debug("SVCDPMgr: Current source = " + curSrce);
		}else if(key.equals("<<cdp>>pushSourceBtn")){
			// The value is <id>source btn</id><btn>channel</btn>.
			sendButton(parseIntegerTag(value, "id"), 1, parseIntegerTag(value, "btn"));
		}else if(key.equals("<<cdp>>releaseSourceBtn")){
			// A missing or bad tag gives -1, which finds a source only if one was stored under btn
			// -1; otherwise sendButton only logs.
			sendButton(parseIntegerTag(value, "id"), 2, parseIntegerTag(value, "btn"));
		}
	}

	public void handleButtonEvent(Event evt) {
		debug("SVCDPMgr. Button Event. Btn = " + evt.getChannelID());
		// Until setCurSource arrives, curSrce is 0, so a press reaches a driver only if a source
		// was defined with btn 0.
		sendButton(curSrce, evt);
	}

	public void handlePowerState(boolean bState) {
		debug("SVCDPMgr: Power State Change. State = " + bState);
	}

	public void handleModeChange(int nNewMode) {
		debug("SVCDPMgr: Mode Change. Mode = " + nNewMode);
	}
}
