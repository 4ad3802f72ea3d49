/*
 * Runs real shell commands through OsCmd. A success fills the stdout buffer and reaches the
 * listener, while a failing command returns false with its message in stderr. An unknown program
 * reports failure to the listener, and a timeout ends the process.
 */
package tordelin.lib.CmdUtils.Service;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OsCmdTest {
    @Test
    void collectsOutputAndExitCode() {
        StringBuffer err = new StringBuffer(), out = new StringBuffer();
        String[] heard = new String[2];
        OsCmd.OnCmdFinishedListener listener = (ok, cmd, stdout, stderr) -> {
            heard[0] = stdout;
            heard[1] = stderr;
        };
        assertTrue(OsCmd.exec("echo hello", err, out, 5000, listener));
        assertEquals("hello\n", out.toString());
        assertEquals("hello\n", heard[0]);

        // err is reused across calls, so it is emptied first; the contains check and the
        // comparison with the listener's copy then see only this command's text.
        err.setLength(0);
        assertFalse(OsCmd.exec("ls /no/such/dir", err, new StringBuffer(), 5000, listener));
        assertTrue(err.toString().contains("/no/such/dir"));
        assertEquals(err.toString(), heard[1]);

        boolean[] ok = { true };
        assertFalse(OsCmd.exec("no-such-program", err, out, 5000, (s, cmd, o, e) -> ok[0] = s));
        assertFalse(ok[0]);
    }

    @Test
    void timeoutKillsTheProcess() throws Exception {
        // The odd duration gives a unique command line, so the search below matches only this
        // sleep; the 300 ms pause gives the kill time to take effect.
        assertFalse(OsCmd.exec("sleep 7.31", 300));
        Thread.sleep(300);
        assertTrue(ProcessHandle.allProcesses()
                .noneMatch(p -> p.info().commandLine().orElse("").contains("sleep 7.31")));
    }
}
