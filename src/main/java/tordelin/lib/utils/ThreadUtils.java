/*
 * Polls a condition every 100 ms while waiting on a monitor, for up to timeout milliseconds, and
 * reports whether it held in time.
 */
package tordelin.lib.utils;

public class ThreadUtils {

    public static interface CheckCondition{
        public boolean checkCondition();
    }

    public static boolean waitForCondition(CheckCondition condition, Object waitOnObject, int timeout) {
        if(timeout<0)
            return false;
        long lastTime = System.currentTimeMillis();
        while(!condition.checkCondition()&&System.currentTimeMillis()-lastTime<timeout) {
            try {
                // The caller must hold waitOnObject's monitor, or wait throws
                // IllegalMonitorStateException; a notify on it ends the 100 ms wait early.
                waitOnObject.wait(100);
            } catch (InterruptedException e) {
                // keep the interrupt for the caller and stop waiting
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // True when the loop ended before the deadline, which needs the condition to hold; a
        // timeout of 0 gives false.
        if (System.currentTimeMillis() - lastTime < timeout)
            return true;
        else
            return false;
    }
}
