/*
 * Measures elapsed wall-clock time per label with a static map from label to start time. start
 * records the time, and the stop methods remove the label and report the difference.
 */
package tordelin.lib;

import java.util.HashMap;
import java.util.Map;

public class TrackTime {
    static Map<String, Long> lastTimes = new HashMap<String, Long>();

    /**
     * Starting a label again overwrites its earlier start time.
     */
    public static void start(String label) {
        lastTimes.put(label, System.currentTimeMillis());
    }

    private static long stop(String label) {
        Long r = lastTimes.get(label);
        lastTimes.remove(label);
        return System.currentTimeMillis() - r;
    }

    /**
     * The label must have been started. For example, a start at 1000 ms and a call at 1250 ms give
     * "TRACK::label:250".
     */
    public static String stopAndGetMessage(String label) {
        Long r = lastTimes.get(label);
        lastTimes.remove(label);
        return "TRACK::" + label + ":"
                + (System.currentTimeMillis() - r);
    }

    public static void stopAndPrintMessage(String label) {
        Log.p(stopAndGetMessage(label));
    }

    
}
