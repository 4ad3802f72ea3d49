/*
 * Keeps one interactive adb shell open on the connected device and reopens it after the device
 * goes away, so callers can send commands to it and read the output back. A background thread
 * loops through the same steps: wait for a device, start the shell, hand its stdout and stderr to
 * reader threads that fill the shared buffers, then block until the shell ends and start over.
 * DeviceMonitor publishes the device and shell flags, so callers can block until the shell is up
 * before calling exec, which writes to the shell's stdin. Building the object starts the thread,
 * and stopAndWait ends it.
 */
package tordelin.lib.CmdUtils.Service;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.io.StringReader;

import tordelin.lib.Log;

public class AdbShellDaemon extends Thread {
    private static final boolean DEBUG = true;
    public DeviceMonitor mDeviceMonitor = new DeviceMonitor();
    /**
     * The loop in run reads this after each blocking step, and stopAndWait sets it.
     */
    public Boolean stop = false;
    /**
     * Replaced with the new shell's stdin on each reconnect; exec writes commands here.
     */
    public OutputStream stdin = null;
    /**
     * Cleared at the start of each exec and filled by the stdout reader while the shell runs, so
     * it holds only output that arrived since the last command was sent.
     */
    public StringBuffer stdout = new StringBuffer();
    public StringBuffer stderr = new StringBuffer();

    /**
     * The process that run is blocked on, first the device wait and then the shell; stopAndWait
     * destroys it to unblock run.
     */
    private Process exec = null;

    public AdbShellDaemon() {
        // The thread starts as soon as the object is built, so the shell may not be running yet
        // when the constructor returns.
        start();
    }

    /**
     * Both flags share this object's monitor, and every setter calls notifyAll so the wait methods
     * recheck their condition.
     */
    public class DeviceMonitor {
        private boolean mIsDeviceOn = false;
        private boolean mIsShellRunning = false;
        boolean DEBUG =true;
        public boolean isDeviceOn() {
            synchronized (this) {
                return mIsDeviceOn;
            }
        }

        public boolean isShellRunning() {
            synchronized (this) {
                return mIsShellRunning;
            }
        }

        public void setDeviceOn(boolean value) {
            synchronized (this) {
                mIsDeviceOn = value;
                notifyAll();
            }
        }

        public void setShellRunning(boolean value) {
            synchronized (this) {
                mIsShellRunning = value;
                notifyAll();
            }
        }

        /**
         * Blocks until the device flag equals onOff; an interrupt is printed and the wait resumes.
         */
        public void waitDeviceState(boolean onOff) {
            synchronized (this) {
                while (mIsDeviceOn != onOff) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("return device on stat:" + mIsDeviceOn);
            }
        }

        /**
         * Call with true before exec, which fails at once while the shell is not running.
         */
        public void waitShellRunning(boolean onOff) {
            synchronized (this) {
                while (mIsShellRunning != onOff) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("return Shell stat:" + mIsShellRunning);
            }
        }

    }

    public boolean exec(String cmd) {
        return exec(cmd, 0, null);
    }

    public boolean exec(String cmd, long timeOut) {
        return exec(cmd, timeOut, null);
    }

    /**
     * Holds the daemon's lock across the write and the wait, so commands from different threads do
     * not interleave. The listener is called after the lock is released, with the buffers as they
     * stand.
     */
    public boolean exec(String cmd, long timeOut,
            OsCmd.OnCmdFinishedListener listener) {
        boolean ret = true;
        synchronized (this) {
            try {
                if (!mDeviceMonitor.isShellRunning()) {
                    Log.e("can't exec cmd, shell not running");
                    return false;
                }
                stdout.setLength(0);
                stderr.setLength(0);

                Log.i("shell cmd: " + cmd);
                // The trailing newline makes the shell run the command.
                this.stdin.write((cmd + "\n").getBytes());
                this.stdin.flush();

                long startTime = System.currentTimeMillis();

                // With timeOut 0 the method returns right after sending, without waiting for any
                // output.
                if (timeOut != 0) {
                    int lastLenOut = 0, lastLenErr = 0;
                    // Polls every 100 ms and stops only once timeOut has passed and a whole 100 ms
                    // went by with no new output on either stream. For timeOut 500 and output that
                    // stops at 700 ms, it returns about 800 ms after sending.
                    do {
                        lastLenOut = stdout.length();
                        lastLenErr = stderr.length();
                        Thread.sleep(100);
                    } while (stdout.length() != lastLenOut
                            || stderr.length() != lastLenErr
                            || System.currentTimeMillis() - startTime < timeOut);
                    Log.i("stdout:" + stdout.toString());
                    Log.i("stderr:" + stderr.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }

        if (listener != null) {
            listener.OnCmdFinished(ret, cmd, stdout.toString(),
                    stderr.toString());
        }
        return ret;
    }

    @Override
    public void run() {
        Log.i("adb shell daemon started!!");
        while (!stop) {
            StreamReadThread errThd = null, stdThd = null;
            try {
                // Blocks until adb reports a connected device.
                exec = Runtime.getRuntime().exec("adb wait-for-devices");
                exec.waitFor();

                if (stop)
                    break;
                mDeviceMonitor.setDeviceOn(true);
                // getDeviceName starts two separate adb processes here, each allowed up to 2 s.
                Log.i("\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78\ufffd\ufffd" + getDeviceName());

                exec = Runtime.getRuntime().exec("adb shell");
                this.stdin = exec.getOutputStream();
                Object isRet = new Object();
                errThd = new StreamReadThread("stderr", exec.getErrorStream(),
                        stderr, isRet);
                stdThd = new StreamReadThread("stdout", exec.getInputStream(),
                        stdout, isRet);

                // The readers start while this thread holds isRet, so any notify on isRet from
                // them can only happen after wait has released the lock, and it cannot be missed.
                synchronized (isRet) {
                    errThd.start();
                    stdThd.start();
                    // Marked running before the wait, since the wait lasts as long as the shell
                    // does.
                    mDeviceMonitor.setShellRunning(true);
                    isRet.wait();
                }

                // When stopAndWait destroyed the shell, the loop exits without clearing the flags.
                if (stop)
                    break;
                // shell returned: mark device gone and restart
                mDeviceMonitor.setShellRunning(false);
                mDeviceMonitor.setDeviceOn(false);
                Log.i("\ufffd\u8c78\ufffd\u0470\u03b3\ufffd");
                // Readers still alive after the shell ended are stopped before new ones are made
                // for the next shell.
                if (errThd.isAlive())
                    errThd.stop();
                if (stdThd.isAlive())
                    stdThd.stop();
                // Pauses before waiting for a device again.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Wakes stopAndWait, which waits on this object.
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Repeats until the thread has ended. Each pass sets stop, destroys the current process so the
     * blocked device wait or shell returns, then waits up to 1 s; the notifyAll at the end of run
     * wakes it early. Taking the daemon lock also makes it wait for a running exec to finish.
     */
    public void stopAndWait() {
        while (isAlive()) {
            synchronized (this) {
                stop = true;
                try {
                    // no process yet while the thread is starting
                    if (exec != null)
                        exec.destroy();
                    wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("adb shell daemon exits!");
    }

    /**
     * Runs getprop in its own adb process with a 2000 ms limit rather than in the daemon's shell.
     * The listener runs before OsCmd.exec returns and keeps only the first stdout line, so no
     * output gives "".
     */
    public static String getProperty(String s) {
        final StringBuffer res = new StringBuffer();
        OsCmd.OnCmdFinishedListener listener = new OsCmd.OnCmdFinishedListener() {
            @Override
            public void OnCmdFinished(boolean sucess, String cmd,
                    String stdout, String stderr) {
                BufferedReader reader = new BufferedReader(new StringReader(
                        stdout));
                String line = null;
                try {
                    if ((line = reader.readLine()) == null) {
                        return;
                    }
                    res.append(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        OsCmd.exec("adb shell getprop " + s, new StringBuffer(),
                new StringBuffer(), 2000, listener);
        return res.toString();
    }

    /**
     * Joins the manufacturer and model with a dash, for example "Maker-Model"; each part is "" if
     * its getprop gives no output.
     */
    public static String getDeviceName() {
        return getProperty("ro.product.manufacturer") + "-"
                + getProperty("ro.product.model");
    }
}
