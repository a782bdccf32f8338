/*
 * Runs the package's Test main with System.out captured and checks the first and last label lines
 * it prints. Each label appears three times, under button numbers ten apart, such as 53, 63 and
 * 73.
 */
package com.pelrarex.campussv.dr8_5_70;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/** The test console prints each input label against its three button numbers. */
public class LabelConsoleTest {
	@Test
	public void theConsolePrintsTheLabelNumbers() {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			com.pelrarex.campussv.dr8_5_70.Test.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		// Dropping carriage returns lets the checks hold whatever line ending println uses.
		String out = printed.toString().replace("\r", "");
		assertTrue(out.startsWith("53 = Teacher's PC\n63 = Teacher's PC\n73 = Teacher's PC\n54 = Local PC\n"));
		assertTrue(out.endsWith("56 = Campus Video\n66 = Campus Video\n76 = Campus Video\n"));
	}
}
