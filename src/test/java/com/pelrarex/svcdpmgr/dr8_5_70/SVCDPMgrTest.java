/*
 * Checks what the music-source manager sends to player devices when driven through the master's
 * command line. source() builds a srcDefinesDB record and key() a push or release of a source
 * button, both sent to whatever prefix is passed, so the same helpers serve direct and routed
 * commands. The ctl value picks how a source is driven: 39 gets a baud command and strings, 1 and
 * 30 get commands, and 32 gets channel on and off, as the assertions show.
 */
package com.pelrarex.svcdpmgr.dr8_5_70;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amx.duet.master.MasterRun;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** P1: music sources drive a Denon DN-501C over serial or an IR CD changer. */
public class SVCDPMgrTest {
	/**
	 * CDP addresses the manager's own device 41007; SV sends the same keys through device 41001.
	 */
	static final String CDP = "command 41007:1:0 PROPERTY-", SV = "command 41001:1:0 PROPERTY-";

	/**
	 * E.g. source(db, 5071, 71, 39) makes a source named CD71 on device 5071, port 1, button 71,
	 * control type 39.
	 */
	static String source(String to, int dev, int btn, int ctl) {
		return to + "<<db>>srcDefinesDB,<musicSrc><name>CD" + btn + "</name><dev>" + dev
				+ "</dev><prt>1</prt><sys>0</sys><btn>" + btn + "</btn><ctl>" + ctl + "</ctl></musicSrc>";
	}

	/**
	 * E.g. key(SV, "push", 71, 227) gives an SV command with
	 * <<cdp>>pushSourceBtn,<id>71</id><btn>227</btn>.
	 */
	static String key(String to, String press, int src, int ch) {
		return to + "<<cdp>>" + press + "SourceBtn,<id>" + src + "</id><btn>" + ch + "</btn>";
	}

	/** Records come from CampusSV's database load, keys and power through CampusSV. */
	@Test
	public void panelKeysAndSystemPowerReachBothPlayers() throws Exception {
		MasterRun.start();
		String db = "string 41015:1:0 ";
		// Loads two sources, makes 72 current, pushes two panel buttons and key 227 of source 71,
		// then turns system power off.
		int mark = MasterRun.type(SV + "DebugLvl,2", db + "cleanDB,0", source(db, 5071, 71, 39), source(db, 5072, 72, 1),
				SV + "<<cdp>>setCurSource,72", "push 10007:1:0 101", "push 10007:1:0 113", key(SV, "push", 71, 227),
				SV + "setSystemPower,OFF");
		String out = MasterRun.since(mark);
		assertTrue(out, out.contains("-> 5071:1:0 command SET BAUD 9600,N,8,1"));
		assertTrue(out, out.contains("-> 5072:1:0 command CTOF$07"));
		assertTrue(out, out.contains("-> 5072:1:0 command SP$01") && out.contains("-> 5072:1:0 command SP$0D"));
		assertTrue(out, out.contains("-> 5072:1:0 command SP$1C"));
		assertTrue(out, out.contains("Power State Change. State = true"));
		// These strings can arrive after the lines read above, so they are awaited for up to 2.5
		// s.
		assertTrue(MasterRun.await(mark, "-> 5071:1:0 string @023PW$0D", 2500));
		assertTrue(MasterRun.await(mark, "-> 5071:1:0 string @02312$0D", 2500));
	}

	@Test
	public void denonSendsOneCommandEvery2sAndPlaysWhenScanIsReleased() throws Exception {
		MasterRun.start();
		int mark = MasterRun.type(source(CDP, 5073, 73, 39), key(CDP, "push", 73, 106), key(CDP, "release", 73, 106));
		assertTrue(MasterRun.await(mark, "-> 5073:1:0 string @02352$0D", 2500));
		// The first string is out; the second must not be there yet, and when it arrives at least
		// 1.9 s must have passed, a 2 s spacing with 100 ms of slack.
		long first = System.currentTimeMillis();
		assertFalse(MasterRun.since(mark).contains("-> 5073:1:0 string @02353$0D"));
		assertTrue(MasterRun.await(mark, "-> 5073:1:0 string @02353$0D", 2500));
		assertTrue(System.currentTimeMillis() - first >= 1900);
	}

	@Test
	public void irChangerHoldsScanWhileHeldOnlyForTypes1And32() throws Exception {
		MasterRun.start();
		// Source 74 has control type 32 and source 75 has type 30.
		MasterRun.type(source(CDP, 5074, 74, 32), source(CDP, 5075, 75, 30));
		int mark = MasterRun.type(key(CDP, "push", 74, 106), key(CDP, "release", 74, 106), key(CDP, "push", 75, 107),
				key(CDP, "release", 75, 107));
		String out = MasterRun.since(mark);
		// Type 32 holds channel 6 on for the press and turns it off on release, with no command;
		// type 30 sends one command and never turns a channel off.
		assertTrue(out, out.contains("-> 5074:1:0 on 6\n") && out.contains("-> 5074:1:0 off 6\n"));
		assertFalse(out, out.contains("-> 5074:1:0 command"));
		assertTrue(out, out.contains("-> 5075:1:0 command SP$07"));
		assertFalse(out, out.contains("-> 5075:1:0 off"));
	}

	/** The master runs in a temp working folder that holds DENON.XML. */
	@Test
	public void denonXmlInTheWorkingFolderOverridesCommands() throws Exception {
		// A separate master process is started so its working folder can be this temp folder,
		// which holds the override file.
		File dir = Files.createTempDirectory("h9").toFile();
		File xml = new File(dir, "DENON.XML"), log = new File(dir, "out.txt");
		FileWriter w = new FileWriter(xml);
		// The expected output shows the trailing \r of pause sent as $0D, while the \r inside stop
		// stays as written.
		w.write("<denon><pause>@02349\\r</pause><stop>@0\\r2354</stop><comm>38400,N,8,1</comm></denon>");
		w.close();
		// The child uses the same java and class path as the test run (the surefire path when set)
		// and the properties file by absolute path, since its working folder differs.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"com.amx.duet.master.Master", new File("stubs/master.properties").getAbsolutePath());
		pb.directory(dir).redirectErrorStream(true).redirectOutput(log);
		Process p = pb.start();
		// Commands go in through stdin; wait 4500 gives the strings time to go out before quit,
		// and closing stdin ends the input.
		p.getOutputStream().write((source(CDP, 5076, 76, 39) + "\n" + key(CDP, "push", 76, 103) + "\n" + key(CDP, "push", 76, 102)
				+ "\nwait 4500\nquit\n").getBytes());
		p.getOutputStream().close();
		// A master still running after 30 s is killed, and the log is read either way.
		if (!p.waitFor(30, TimeUnit.SECONDS))
			p.destroy();
		String out = new String(Files.readAllBytes(log.toPath()));
		xml.delete();
		log.delete();
		dir.delete();
		assertTrue(out, out.contains("-> 5076:1:0 command SET BAUD 38400,N,8,1"));
		assertTrue(out, out.contains("-> 5076:1:0 string @02349$0D\n") && out.contains("-> 5076:1:0 string @0\\r2354\n"));
	}
}
