/*
 * Checks that createCustomFile refuses to run until its input XML files exist, and then merges
 * each room's audio bypass, room type and dome address into CUSTOM.XML. The test runs only in a
 * working folder that holds none of the listed files, and it deletes all of them afterwards
 * whether it passes or fails.
 */
package com.pelrarex.campussv.dr8_5_70;

import static com.pelrarex.campussv.dr8_5_70.Room161.CMD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.amx.duet.master.MasterRun;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;

/** createCustomFile builds CUSTOM.XML in the working folder from AUDIOLEVELS.XML, ROOMS.XML and ROOMTYPES.XML. */
public class CustomFileTest {
	/**
	 * Every file the test may create or that createCustomFile may leave behind. The skip check and
	 * the cleanup both walk this list, so any new file name belongs here.
	 */
	static final String[] FILES = { "SYSPARAMS.XML", "AUDIOLEVELS.XML", "ROOMS.XML", "ROOMTYPES.XML", "CUSTOM.XML",
			"AUDIOLEVELS_TEMP.XML", "ROOMS_TEMP.XML", "ROOMTYPES_TEMP.XML" };

	/**
	 * Wraps the rows in a root element with CRLF line ends and writes them as ISO-8859-1, the same
	 * encoding the result is read back in.
	 */
	static void write(String name, String rows) throws Exception {
		FileOutputStream f = new FileOutputStream(name);
		f.write(("<root>\r\n" + rows + "</root>\r\n").getBytes("ISO-8859-1"));
		f.close();
	}

	@Test
	public void customFlagsComeFromBypassAndRoomType() throws Exception {
		// Skips the test rather than failing it when any of these files already exists, so an
		// existing configuration in the working folder is never overwritten or deleted.
		for (int i = 0; i < FILES.length; i++)
			assumeFalse(new File(FILES[i]).exists());
		MasterRun.start();
		try {
			// With no input files, the command only prints its FileNotFound message and writes no
			// CUSTOM.XML.
			int mark = MasterRun.type(CMD + "createCustomFile,0");
			assertTrue(MasterRun.since(mark).contains("createCustomFile FileNotFound."));
			assertFalse(new File("CUSTOM.XML").exists());

			write("SYSPARAMS.XML", "<sys><poll>5</poll></sys>\r\n");
			write("AUDIOLEVELS.XML", "<rm><zneBtn>161</zneBtn><bypass>6</bypass></rm>\r\n"
					+ "<rm><zneBtn>162</zneBtn><bypass>OFF</bypass></rm>\r\n");
			write("ROOMS.XML", "<rm><zneBtn>161</zneBtn><rmType>3</rmType><dome>127.0.6.180</dome></rm>\r\n"
					+ "<rm><zneBtn>162</zneBtn><rmType>4</rmType></rm>\r\n<rm><zneBtn>163</zneBtn></rm>\r\n");
			write("ROOMTYPES.XML", "<rm><num>3</num><special>17</special><exstreamer>2</exstreamer></rm>\r\n"
					+ "<rm><num>4</num><special>2</special><exstreamer>0</exstreamer></rm>\r\n");
			// Room 163 appears only in ROOMS.XML, with no room type and no audio entry, and it
			// gets no row in the expected result: 87 for room 161 is 1 + 2 + 4 + 64 + 16.
			MasterRun.type(CMD + "createCustomFile,0");
			// 161: bypass 6 gives 1 + 2, special 0x11 gives 4 + 64, exstreamer 2 gives 16; only bit 1 adds the dome
			assertEquals("<root>\r\n<rm><zneBtn>161</zneBtn><custom>87</custom><dome>127.0.6.180</dome></rm>\r\n"
					+ "<rm><zneBtn>162</zneBtn><custom>8</custom></rm>\r\n</root>\r\n",
					new String(Files.readAllBytes(new File("CUSTOM.XML").toPath()), "ISO-8859-1"));
			// The merge must not leave ROOMS_TEMP.XML behind once the command returns.
			assertFalse(new File("ROOMS_TEMP.XML").exists());
		} finally {
			for (int i = 0; i < FILES.length; i++)
				new File(FILES[i]).delete();
		}
	}
}
