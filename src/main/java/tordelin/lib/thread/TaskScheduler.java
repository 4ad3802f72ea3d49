/*
 * Runs execute on every input over several worker threads, storing each result in outputs at the
 * input's index. A worker claims the next index through acquireInput, records the result in
 * finishOne, then replaces itself with a new thread of the same id until no index is left.
 * finishOne reports results, calls allFinished after the last one and wakes waitForAllFinish.
 */
package tordelin.lib.thread;

import java.util.ArrayList;
import java.util.List;

import tordelin.lib.Log;

public abstract class TaskScheduler<I, O> {

	private int threads;
	private I[] inputs;
	private List<O> outputs;
	private boolean[] availableIndicator;
	private Thread[] allThreads;
	private boolean started;
	private boolean inOrder;

	public TaskScheduler(int threads, boolean inOrder, I[] inputs, ArrayList<O> outputs) throws Exception {
		if (threads < 1)
			threads = 1;
		// outputs must already hold one slot per input, such as nulls, because workers fill it
		// with set rather than add.
		if (inputs.length != outputs.size())
			throw new Exception("inputs.length != outputs.length");

		this.threads = threads;
		this.allThreads = new Thread[threads];
		this.inputs = inputs;
		this.outputs = outputs;
		this.availableIndicator = new boolean[inputs.length];
		this.inOrder = inOrder;
	}

	protected abstract O execute(I input);

	protected abstract void onFinishOne(O output);

	// start all threads.
	public synchronized void start() {
		if (started)
			return;
		for (int i = 0; i < threads; i++)
			startThread(i);
		started = true;
	}

	public synchronized void forceStop() {
		for (Thread thd : allThreads) {
			try {
				thd.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void threadExit(int id) {
		threads--;
		allThreads[id] = null;
	}

	private synchronized void startThread(final int id) {
		allThreads[id] = new Thread(new Runnable() {
			@Override
			public void run() {
				int index;
				if ((index = acquireInput()) < 0) {
					// no more task, exit.
					Log.i("no more task, exits:" + Thread.currentThread().getName());
					threadExit(id);
					return;
				}
				outputs.set(index, execute(inputs[index]));
				finishOne(index);
				// Each input runs on a fresh thread that takes over slot id; this thread ends
				// right after the call.
				startThread(id);
			}
		}, "thread-" + id);
		allThreads[id].start();
	}

	private int lastConsumIndex = 0;
	private int lastAcquireIndex = 0;

	private synchronized int acquireInput() {
		if (lastAcquireIndex < inputs.length)
			return lastAcquireIndex++;
		return -1;
	}

	private synchronized boolean isAllFinished() {
		boolean ret = true;
		for (boolean b : availableIndicator) {
			if (!b) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	private synchronized void finishOne(int index) {
		availableIndicator[index] = true;


		// In order mode reports the run of finished results starting at lastConsumIndex and
		// remembers the first gap; if index 2 finishes before 0, nothing is reported until 0
		// finishes, then 0 alone, and 1 later brings 1 and 2.
		if (inOrder) {
			// consum all input which has been finished.
			for (int i = lastConsumIndex; i < inputs.length; i++) {
				if (!availableIndicator[i]) {
					lastConsumIndex = i;
					break;
				}
				onFinishOne(outputs.get(i));

			}
		} else {
			onFinishOne(outputs.get(index));
		}
		if (isAllFinished()) {
			allFinished();
			notifyAll();
		}
	}

	protected abstract void allFinished();

	public void waitForAllFinish() {
		synchronized (this) {
			// With no inputs the indicator array is empty, so this returns at once; wait releases
			// the monitor so workers can enter finishOne.
			while (!isAllFinished()) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
