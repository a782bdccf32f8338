// Stand-in for the sibling modules that are not in this tree (RMS comm manager, client manager, DTMF manager, file
// management, tuner, set-top-box comm): registered under their class names, it prints what it is sent.
package com.amx.duet.master;

import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.devicesdk.Utility;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class SiblingModules extends Utility {
	private final String name;

	SiblingModules(String className) {
		name = className.substring(className.lastIndexOf('.') + 1);
	}

	static void register(BundleContext bc, String[] classNames) {
		for (int i = 0; i < classNames.length; i++) {
			if (classNames[i].length() == 0)
				continue;
			final SiblingModules module = new SiblingModules(classNames[i]);
			bc.registerService(classNames[i], new ServiceFactory() {
				public Object getService(Bundle bundle, ServiceRegistration registration) { return module; }
				public void ungetService(Bundle bundle, ServiceRegistration registration, Object service) { }
			}, null);
		}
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
