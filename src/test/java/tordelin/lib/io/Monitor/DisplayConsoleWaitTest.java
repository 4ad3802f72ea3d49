/*
 * Captures System.out while a DisplayConsoleWait animates. Output must stop after exit, and it
 * must begin with carriage-return frames of one to three stars, padded to equal width, before the
 * cycle restarts.
 */
package tordelin.lib.io.Monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class DisplayConsoleWaitTest {
	@Test
	void animatesUntilExit() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			DisplayConsoleWait wait = new DisplayConsoleWait("wait", '*', 3, 10);
			Thread.sleep(200);
			wait.exit();
			int size = console.size();
			Thread.sleep(100);
			// The console not growing over 100 ms shows that exit stopped the animation.
			assertEquals(size, console.size());
		} finally {
			System.setOut(stdout);
		}
		String out = console.toString();
		assertTrue(out.startsWith("\rwait*  \rwait** \rwait***\rwait*  "), out);
	}
}
