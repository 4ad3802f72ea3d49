/*
 * Joins two protocol endpoints over a loopback socket pair. One side sends a command, a 20000-byte
 * random file and another command, and the other side reads them back in the same order, checking
 * that the file bytes match. Every write happens before any read, so the test relies on the socket
 * buffers to absorb them.
 */
package tordelin.lib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamCmdProcotolTest {
    @Test
    void sendsCommandsAndFiles(@TempDir Path dir) throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (ServerSocket ss = new ServerSocket(0, 1, lo);
                Socket a = new Socket(lo, ss.getLocalPort());
                Socket b = ss.accept()) {
            StreamCmdProcotol tx = new StreamCmdProcotol(a.getInputStream(), a.getOutputStream());
            StreamCmdProcotol rx = new StreamCmdProcotol(b.getInputStream(), b.getOutputStream());
            byte[] data = new byte[20000];
            // A fixed seed gives the same bytes on every run, so a failure can be repeated.
            new Random(1).nextBytes(data);
            File src = Files.write(dir.resolve("src"), data).toFile();
            File dst = dir.resolve("dst").toFile();

            tx.sendCmd("push");
            tx.sendFile(src);
            tx.sendCmd("done");
            assertEquals("push", rx.readCmd());
            assertTrue(rx.receiveFile(dst) > 0);
            assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
            assertEquals("done", rx.readCmd());
            // A missing source file surfaces as an IOException instead of an empty send.
            assertThrows(IOException.class, () -> tx.sendFile(new File(dir.toFile(), "missing")));
        }
    }
}
