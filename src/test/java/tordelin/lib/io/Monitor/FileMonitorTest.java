/*
 * Simulates copying a two-file folder. The directory monitor gets the file count and the current
 * target, and the file monitor gets per-file progress fed by MIOutils.copy. FileMonitor's fields
 * and its console line must reflect both. A display set afterwards must later be called with the
 * final state.
 */
package tordelin.lib.io.Monitor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import tordelin.lib.io.MIOutils;

class FileMonitorTest {
	@Test
	void followsTheCopyOfAFolder() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		FileMonitor fm = new FileMonitor();
		try {
			ProgressMonitor dirMonitor = fm.getDirectoryMonitor();
			ProgressMonitor fileMonitor = fm.getFileMonitor();
			dirMonitor.setSize(2);
			for (String name : new String[] { "a.txt", "b.txt" }) {
				dirMonitor.setCurrentTarget(new File("/src/" + name));
				fileMonitor.setSize(10000);
				assertEquals(10000, MIOutils.copy(new ByteArrayInputStream(new byte[10000]),
						new ByteArrayOutputStream(), fileMonitor));
				assertEquals(name, fm.curFileName);
				// Each 10000-byte copy must drive the file percentage to exactly 100.
				assertEquals(100, fm.filePercent);
				dirMonitor.addProgress(1);
			}
			assertEquals(0, fm.leftFileCount);
			String last = "\r0 files left, %100 finished, current file: b.txt";
			// The status line can lag behind the progress calls, so the test polls up to 50 times
			// at 100 ms for the final text.
			for (int i = 0; i < 50 && !console.toString().endsWith(last); i++)
				Thread.sleep(100);
			assertTrue(console.toString().endsWith(last), console.toString());
		} finally {
			System.setOut(stdout);
		}
		// System.out has been restored by now, so the replaced display is observed through the
		// latch instead of through printed output.
		CountDownLatch shown = new CountDownLatch(1);
		fm.setDisplay(() -> {
			if (fm.leftFileCount == 0 && "b.txt".equals(fm.curFileName))
				shown.countDown();
		});
		assertTrue(shown.await(5, TimeUnit.SECONDS));
	}
}
