// Stand-in for the Duet runtime (the NetLinx master is the host and can't be had here): starts a module.
// The master hands each Activator its settings; start creates the main class with (context, its Duet device,
// settings), registers it as an OSGi service under its class name, then sets up its devices.
package com.amx.duet.devicesdk.base;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.Utility;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ModuleActivator implements BundleActivator {
	/** Settings of each module, by its Activator's class name; the master fills it. */
	public static final Map settings = new HashMap();

	private Utility module;
	private ServiceRegistration registration;

	public void start(BundleContext bc) throws Exception {
		Properties props = (Properties) settings.get(getClass().getName());
		Class main = Class.forName(props.getProperty("Main-Class"));
		NetLinxDevice nd = new NetLinxDevice(new DPS(props.getProperty("Duet-Device")), true);
		module = (Utility) main.getConstructor(new Class[] { BundleContext.class, NetLinxDevice.class, Properties.class })
				.newInstance(new Object[] { bc, nd, props });
		registration = bc.registerService(main.getName(), module, null);
		module.startModule();
	}

	public void stop(BundleContext bc) throws Exception {
		if (registration != null)
			registration.unregister();
		registration = null;
	}

	public Utility getModule() {
		return module;
	}
}
