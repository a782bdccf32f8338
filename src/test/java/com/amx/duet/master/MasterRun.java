/*
 * Starts the master once for all tests and copies everything it prints into a buffer as well as to
 * the console. Tests take a mark from type, which feeds lines to the master, and then search only
 * the text printed after that mark with since, count or await. Marks are offsets into a buffer
 * that only grows, so each test sees only its own output.
 */
package com.amx.duet.master;

import java.io.OutputStream;
import java.io.PrintStream;
import org.osgi.framework.BundleContext;

/** Starts the master stand-in once for all tests, as its users do, and keeps what it prints. */
public class MasterRun {
	private static final StringBuffer printed = new StringBuffer();
	public static BundleContext context;

	public static synchronized void start() throws Exception {
		// A second call returns at once, so every test shares one master and one buffer.
		if (context != null)
			return;
		final PrintStream console = System.out;
		// Every byte still reaches the console; autoflush sends each println on at once.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				synchronized (printed) {
					// Each byte becomes one char, so only single-byte output is kept exactly.
					printed.append((char) b);
				}
			}
		}, true));
		context = Master.start("stubs/master.properties");
	}

	/** Types each line into the master; returns where the printed text stood before. */
	public static int type(String... lines) {
		// The mark is taken before typing, so output from these lines falls after it.
		int mark = printed.length();
		for (int i = 0; i < lines.length; i++)
			Master.type(lines[i]);
		return mark;
	}

	/** Waits up to ms for text to be printed after mark; returns whether it was. */
	public static boolean await(int mark, String text, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Polls every 20 ms and checks once more at the end, so a zero wait still looks once.
			if (since(mark).indexOf(text) >= 0)
				return true;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** How often text was printed after mark. */
	public static int count(int mark, String text) {
		String printed = since(mark);
		int n = 0;
		// Searching from i + 1 counts overlapping matches: "aa" appears twice in "aaa".
		for (int i = printed.indexOf(text); i >= 0; i = printed.indexOf(text, i + 1))
			n++;
		return n;
	}

	public static String since(int mark) {
		synchronized (printed) {
			return printed.substring(mark);
		}
	}
}
