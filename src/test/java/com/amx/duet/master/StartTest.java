package com.amx.duet.master;

import static org.junit.Assert.assertNotNull;

import java.io.FileInputStream;
import java.util.Properties;
import org.junit.Test;

/** J0: the master starts every module in the build and registers it under its class name. */
public class StartTest {
	@Test
	public void everyModuleInTheBuildIsRegistered() throws Exception {
		MasterRun.start();
		Properties all = new Properties();
		all.load(new FileInputStream("stubs/master.properties"));
		String[] modules = all.getProperty("modules").trim().split("\\s+");
		for (int i = 0; i < modules.length; i++) {
			try {
				Class.forName(all.getProperty(modules[i] + ".Activator"));
			} catch (ClassNotFoundException notInBuild) {
				continue;
			}
			String main = all.getProperty(modules[i] + ".Main-Class");
			assertNotNull(main, MasterRun.context.getServiceReference(main));
		}
	}
}
