/*
 * Runs an operating-system command as its own process. When given a time limit, it collects stdout
 * and stderr through two reader threads and reports the exit status. The caller waits at most the
 * limit on a lock shared with the readers; reaching the limit counts as a timeout and kills the
 * process. Otherwise it waits for the exit code and lets the readers drain, and the result goes to
 * an optional listener as well as the return value.
 */
package tordelin.lib.CmdUtils.Service;

import tordelin.lib.Log;

public class OsCmd {
    static boolean DEBUG = false;

    /**
     * Starts the command and returns at once; no output is read.
     */
    public static boolean exec(String cmd) {
        return exec(cmd, null, null, 0, null);
    }

    public static boolean exec(String cmd, long timeOut) {
        return exec(cmd, new StringBuffer(), new StringBuffer(), timeOut, null);
    }

    /**
     * The stderr buffer comes before stdout in the parameters, but the listener receives stdout
     * first.
     */
    public static boolean exec(String cmd, StringBuffer stderr,
            StringBuffer stdout, long timeOut,
            OnCmdFinishedListener listener) {
        Process exec;
        boolean ret = true;
        StreamReadThread errThd = null, stdThd = null;

        try {
            if (DEBUG)
                Log.i("exec cmd:" + cmd);
            exec = Runtime.getRuntime().exec(cmd);
            // A zero limit means fire and forget: the buffers, which may be null, are never
            // touched and the listener is not called.
            if (timeOut == 0)
                return true;

            Object isRet = new Object();
            errThd = new StreamReadThread("stderr", exec.getErrorStream(),
                    stderr, isRet);
            stdThd = new StreamReadThread("stdout", exec.getInputStream(),
                    stdout, isRet);
            long lastTime = System.currentTimeMillis();
            synchronized (isRet) {
                stdThd.start();
                errThd.start();
                isRet.wait(timeOut);
            }

            // Reaching the limit counts as a timeout even if a notify came at that moment. For
            // example, timeOut 2000 with a notify after 300 ms goes on to read the exit code.
            if (System.currentTimeMillis()-lastTime >= timeOut) {
                Log.e("exec cmd timeout!!! " + timeOut);
                exec.destroy();
                ret = false;
            }
            else {
                // Success means exit code 0.
                ret = exec.waitFor() == 0;
                // the process ended: let both readers reach the end of their streams
                stdThd.join(timeOut);
                errThd.join(timeOut);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        // kill the stream thread
        if (errThd != null && errThd.isAlive())
            errThd.stop();
        if (stdThd != null && stdThd.isAlive())
            stdThd.stop();

        if (DEBUG) {
            Log.i("stdout:" + stdout.toString());
            Log.i("stderr:" + stderr.toString());
        }

        if (listener != null)
            listener.OnCmdFinished(ret, cmd,
                    stdout.toString(), stderr.toString());

        return ret;
    }

    /**
     * sucess is true only when the command finished within the limit with exit code 0.
     */
    static public interface OnCmdFinishedListener {
        public void OnCmdFinished(boolean sucess, String cmd,
                String stdout, String stderr);
    }

}
