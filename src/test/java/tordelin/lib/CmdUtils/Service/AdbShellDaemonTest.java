/*
 * Drives one AdbShellDaemon through its whole life. It waits for the shell, then checks that each
 * exec replaces the stdout and stderr buffers. It reads properties and the device name, then
 * closes stdin so later commands return false, and finally stops the daemon. The buffers are read
 * right after exec returns, so these assertions expect the output to be complete by then.
 */
package tordelin.lib.CmdUtils.Service;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// runs against stubs/adb, which Surefire puts first on PATH
class AdbShellDaemonTest {
    @Test
    void runsCommandsInTheDeviceShell() throws Exception {
        AdbShellDaemon daemon = new AdbShellDaemon();
        daemon.mDeviceMonitor.waitShellRunning(true);
        String[] heard = new String[1];
        assertTrue(daemon.exec("echo one", 300, (ok, cmd, out, err) -> heard[0] = out));
        assertEquals("one\n", daemon.stdout.toString());
        assertEquals("one\n", heard[0]);
        daemon.exec("echo two; echo oops >&2", 300);
        assertEquals("two\n", daemon.stdout.toString());
        assertEquals("oops\n", daemon.stderr.toString());

        assertEquals("Stub1", AdbShellDaemon.getProperty("ro.product.model"));
        assertEquals("", AdbShellDaemon.getProperty("no.such.property"));
        assertEquals("Tordelin-Stub1", AdbShellDaemon.getDeviceName());

        daemon.stdin.close();
        // With stdin closed, exec reports failure by returning false rather than by throwing.
        assertFalse(daemon.exec("echo three"));
        daemon.stopAndWait();
        assertFalse(daemon.isAlive());
    }
}
