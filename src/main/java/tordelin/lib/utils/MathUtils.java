/*
 * Enumerates k-of-n index combinations on a background thread that feeds a bounded queue. It also
 * parses numbers from text, returning null or a default instead of throwing, and range builds
 * inclusive integer sequences in either direction.
 */
package tordelin.lib.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

public class MathUtils {

	interface ChooseListener {
		void onChoose(int[] result);
	}

	public static class Chooser {
		/**
		 * Holds at most 100 pending combinations, so the producer blocks on put until next takes
		 * some.
		 */
		ArrayBlockingQueue<int[]> q = new ArrayBlockingQueue<int[]>(100);

		public Chooser(final int total, final int num) {
			Thread thd = new Thread(new Runnable() {
				@Override
				public void run() {
					if (total > 0 && num > 0 && total >= num)
						choose(total, num, 0, 0, new int[num], lsnr);
					// an empty array marks the end of the combinations
					try {
						q.put(new int[0]);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			// a chooser left before its end must not keep the JVM alive
			thd.setDaemon(true);
			thd.start();
		}

		/**
		 * max is the largest index that still leaves room for the num-1 picks after it; for total
		 * 4 and num 2 this yields 0,1 0,2 0,3 1,2 1,3 2,3 in that order.
		 */
		static void choose(int total, int num, int start, int level, int[] result, ChooseListener lsnr) {
			int max = total - num;
			for (int i = start; i <= max; i++) {
				result[level] = i;
				if (num == 1) {
					if (lsnr != null)
						lsnr.onChoose(result);
				} else {
					choose(total, num - 1, i + 1, level + 1, result, lsnr);
				}
			}
		}

		/**
		 * Field initializers run before the constructor body, so lsnr is set before the thread
		 * starts. The copy is needed because choose reuses one result array.
		 */
		ChooseListener lsnr = new ChooseListener() {
			@Override
			public void onChoose(int[] result) {
				try {
					q.put(Arrays.copyOf(result, result.length));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		// returns the next combination, or null when there are no more.
		public int[] next() {
			try {
				int[] r = q.take();
				// Only one end marker is queued, so a further call after null waits forever.
				return r.length == 0 ? null : r;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static Long valueOfLong(String num) {
		Long cnt = null;
		try {
			// Unparsable text, including null, leaves cnt null.
			cnt = Long.valueOf(num);
		} catch (NumberFormatException e) {
		}
		return cnt;
	}

	public static Long valueOfLong(String num, long defaultValue) {
		Long cnt = defaultValue;
		try {
			cnt = Long.valueOf(num);
		} catch (NumberFormatException e) {
		}
		return cnt;
	}

	public static Integer valueOfInteger(String num) {
		Integer cnt = null;
		try {
			cnt = Integer.valueOf(num);
		} catch (NumberFormatException e) {
		}
		return cnt;
	}

	public static Integer valueOfInteger(String num, int defaultValue) {
		Integer cnt = defaultValue;
		try {
			cnt = Integer.valueOf(num);
		} catch (NumberFormatException e) {
		}
		return cnt;
	}

	public static Float valueOfFloat(String num) {
		Float cnt = null;
		try {
			cnt = Float.valueOf(num);
		} catch (NumberFormatException e) {
		}
		return cnt;
	}

	public static Float valueOfFloat(String num, float defaultValue) {
		Float cnt = defaultValue;
		try {
			cnt = Float.valueOf(num);
		} catch (NumberFormatException e) {
		}
		return cnt;
	}

	public static Integer[] range(int from, int to, int step) {
		if (step < 1)
			return null;
		ArrayList<Integer> res = new ArrayList<Integer>();
		// Both ends are inclusive and the step moves toward to: range(5, 1, 2) gives 5, 3, 1 and
		// range(1, 4, 2) gives 1, 3.
		if (from > to) {
			while (from >= to) {
				res.add(from);
				from -= step;
			}
		} else {
			while (from <= to) {
				res.add(from);
				from += step;
			}
		}
		return res.toArray(new Integer[res.size()]);
	}

	public static void main(String[] args) {
	}
}
