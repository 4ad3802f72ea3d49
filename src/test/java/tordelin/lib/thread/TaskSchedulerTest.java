/*
 * Runs ten inputs through a TaskScheduler subclass constructed with 3 as its first argument, once
 * with inOrder true and once with it false. Each input must run once, on more than one thread,
 * with allFinished called once. When inOrder is true, onFinishOne sees the squares in input order;
 * otherwise the order differs, but the same squares arrive.
 */
package tordelin.lib.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import tordelin.lib.Common;

class TaskSchedulerTest {
	/**
	 * The inputs are unsorted and each sleeps ten times its value in ms, for example 90 ms for 9
	 * and 10 ms for 1, so tasks finish out of input order and the unordered run differs from input
	 * order.
	 */
	static final Integer[] INPUTS = { 9, 1, 7, 3, 5, 0, 8, 2, 6, 4 };

	static class Squares extends TaskScheduler<Integer, Integer> {
		List<Integer> finished = Collections.synchronizedList(new ArrayList<Integer>());
		Set<String> threads = ConcurrentHashMap.newKeySet();
		AtomicInteger runs = new AtomicInteger(), allFinished = new AtomicInteger();

		Squares(boolean inOrder, ArrayList<Integer> outputs) throws Exception {
			super(3, inOrder, INPUTS, outputs);
		}

		protected Integer execute(Integer input) {
			runs.incrementAndGet();
			threads.add(Thread.currentThread().getName());
			Common.sleep(input * 10);
			return input * input;
		}

		protected void onFinishOne(Integer output) {
			finished.add(output);
		}

		protected void allFinished() {
			allFinished.incrementAndGet();
		}
	}

	@Test
	void runsEachInputOnceOnSeveralThreads() throws Exception {
		for (boolean inOrder : new boolean[] { true, false }) {
			// outputs is pre-filled with one null per input; the final assertion shows that an
			// empty list makes the constructor throw.
			Squares s = new Squares(inOrder, new ArrayList<Integer>(Collections.nCopies(INPUTS.length, null)));
			s.start();
			s.waitForAllFinish();
			List<Integer> squares = new ArrayList<Integer>();
			for (int i : INPUTS)
				squares.add(i * i);
			assertEquals(INPUTS.length, s.runs.get());
			assertEquals(1, s.allFinished.get());
			assertTrue(s.threads.size() > 1);
			if (inOrder) {
				assertEquals(squares, s.finished);
			} else {
				assertNotEquals(squares, s.finished);
				Collections.sort(squares);
				Collections.sort(s.finished);
				assertEquals(squares, s.finished);
			}
		}
		assertThrows(Exception.class, () -> new Squares(true, new ArrayList<Integer>()));
	}
}
