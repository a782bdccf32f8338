// Stand-in for the NetLinx master (the host, which can't be had here): starts an embedded OSGi framework, starts each
// module listed in stubs/master.properties through its Activator, then reads typed NetLinx events, one a line:
//   command D:P:S text | string D:P:S text | push D:P:S ch | release D:P:S ch | channel D:P:S ch on|off
//   level D:P:S n value | online D:P:S | offline D:P:S | wait ms | quit      (# starts a comment)
// Everything a module sends to a device is printed as "-> D:P:S kind text".
package com.amx.duet.master;

import com.amx.duet.core.master.netlinx.DPS;
import com.amx.duet.core.master.netlinx.Event;
import com.amx.duet.core.master.netlinx.Level;
import com.amx.duet.da.NetLinxDevice;
import com.amx.duet.devicesdk.base.ModuleActivator;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class Master {
	private static Felix framework;

	public static void main(String[] args) throws Exception {
		BundleContext bc = start(args.length > 0 ? args[0] : "stubs/master.properties");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit"))
			type(line);
		framework.stop();
		System.exit(0);
	}

	/** Starts the framework, the stand-in for the sibling modules not in this tree, and every listed module. */
	public static BundleContext start(String settingsFile) throws Exception {
		Properties all = new Properties();
		FileInputStream f = new FileInputStream(settingsFile);
		all.load(f);
		f.close();
		Map config = new HashMap();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		framework = new Felix(config);
		framework.start();
		BundleContext bc = framework.getBundleContext();
		SiblingModules.register(bc, all.getProperty("siblings", "").trim().split("\\s+"));
		String[] modules = all.getProperty("modules").trim().split("\\s+");
		for (int i = 0; i < modules.length; i++) {
			Properties props = new Properties();
			String prefix = modules[i] + ".";
			for (java.util.Iterator it = all.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (key.startsWith(prefix))
					props.setProperty(key.substring(prefix.length()), all.getProperty(key));
			}
			String activator = props.getProperty("Activator");
			Class c;
			try {
				c = Class.forName(activator);
			} catch (ClassNotFoundException e) {
				System.out.println("master: " + modules[i] + " is not in the build");
				continue;
			}
			ModuleActivator.settings.put(activator, props);
			((BundleActivator) c.newInstance()).start(bc);
			System.out.println("master: started " + modules[i]);
		}
		return bc;
	}

	/** One typed event; returns false where the line isn't understood. */
	public static boolean type(String line) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#"))
			return true;
		String[] w = line.split("\\s+", 3);
		try {
			if (w[0].equals("wait")) {
				Thread.sleep(Long.parseLong(w[1]));
				return true;
			}
			DPS dps = new DPS(w[1]);
			String rest = w.length > 2 ? w[2] : "";
			String[] n = rest.split("\\s+");
			Event evt;
			if (w[0].equals("command"))
				evt = new Event(dps, 64, 0, rest.getBytes());
			else if (w[0].equals("string"))
				evt = new Event(dps, 32, 0, rest.getBytes());
			else if (w[0].equals("push"))
				evt = new Event(dps, 1, Integer.parseInt(n[0]), null);
			else if (w[0].equals("release"))
				evt = new Event(dps, 2, Integer.parseInt(n[0]), null);
			else if (w[0].equals("channel"))
				evt = new Event(dps, n[1].equals("on") ? 4 : 8, Integer.parseInt(n[0]), null);
			else if (w[0].equals("level"))
				evt = new Event(dps, 16, Integer.parseInt(n[0]), new Level(Integer.parseInt(n[1])));
			else if (w[0].equals("online"))
				evt = new Event(dps, 512, 0, null);
			else if (w[0].equals("offline"))
				evt = new Event(dps, 1024, 0, null);
			else
				throw new IllegalArgumentException(w[0]);
			if (NetLinxDevice.deliver(evt) == 0)
				System.out.println("master: no listener on " + dps);
			return true;
		} catch (Exception e) {
			System.out.println("master: can't read '" + line + "': " + e);
			return false;
		}
	}
}
