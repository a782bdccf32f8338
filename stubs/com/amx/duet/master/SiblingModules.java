// Stand-in for the sibling modules that are not in this tree (RMS comm manager, client manager, DTMF manager, file
// management, tuner, set-top-box comm): each name is an empty subclass in stubs/, registered under its class name,
// and prints what it is sent.
package com.amx.duet.master;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.devicesdk.Utility;
import org.osgi.framework.BundleContext;

public class SiblingModules extends Utility {
	private final String name = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);

	static void register(BundleContext bc, String[] classNames) throws Exception {
		for (int i = 0; i < classNames.length; i++)
			if (classNames[i].length() > 0)
				bc.registerService(classNames[i], Class.forName(classNames[i]).newInstance(), null);
	}

	public void setProperty(String key, String value) {
		System.out.println("[" + name + "] " + key + "," + value);
	}

	public void handleAdvancedEvent(Event evt) {
		System.out.println("[" + name + "] " + (evt.dataValue instanceof byte[] ? new String((byte[]) evt.dataValue) : "event " + evt.type));
	}

	protected void doAddNetLinxDeviceListeners() { }

	protected boolean doNetLinxDeviceInitialization() { return true; }

	public boolean isDeviceOnLine() { return true; }

	public boolean isDataInitialized() { return true; }
}
