/*
 * Feeds two lines through a pipe into a LineProcessor with two registered recorders. Once the
 * writer closes, both recorders must have seen every line in order, followed by the end marker.
 */
package tordelin.lib.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LineProcessorTest {
	/**
	 * Each recorder appends to its own list and counts down the shared latch at the end of input,
	 * so a latch of two waits for both recorders.
	 */
	static LineProcessor.ILineProcessor recorder(List<String> lines, CountDownLatch end) {
		return new LineProcessor.ILineProcessor() {
			public void processLine(String line) {
				lines.add(line);
			}

			public void reachLineEnd() {
				lines.add("<end>");
				end.countDown();
			}
		};
	}

	@Test
	void eachLineReachesEachProcessorThenTheEnd() throws Exception {
		PipedOutputStream pos = new PipedOutputStream();
		LineProcessor lp = new LineProcessor(new PipedInputStream(pos));
		List<String> a = new ArrayList<String>(), b = new ArrayList<String>();
		CountDownLatch end = new CountDownLatch(2);
		lp.addLineProcessor(recorder(a, end));
		lp.addLineProcessor(recorder(b, end));
		pos.write("one\ntwo\n".getBytes());
		// Closing the pipe ends the stream, which is what leads to the reachLineEnd calls awaited
		// below.
		pos.close();
		assertTrue(end.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("one", "two", "<end>"), a);
		assertEquals(a, b);
	}
}
