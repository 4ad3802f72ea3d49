/*
 * Tests the NetUtils search-count call against a local HTTP server, SearchStandIn, which counts
 * the temp-folder files that contain the query word; the URL property must be set before the
 * lookups run.
 */
package tordelin.lib.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NetUtilsTest {
    @Test
    void countsResultsFromTheSearchStandIn(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("a"), "apple pie");
        Files.writeString(dir.resolve("b"), "apple tart");
        Files.writeString(dir.resolve("c"), "pear");
        int port;
        // Port 0 lets the OS choose a free port, and the socket is closed again so the server can
        // bind it.
        try (ServerSocket ss = new ServerSocket(0)) {
            port = ss.getLocalPort();
        }
        // stubs/SearchStandIn, in the unnamed package
        Class.forName("SearchStandIn").getMethod("main", String[].class)
                .invoke(null, (Object) new String[] { "" + port, dir.toString() });
        System.setProperty("tordelin.search.url", "http://127.0.0.1:" + port + "/search?q=");
        // "apple" appears in files a and b, giving 2; "pear" appears only in c, giving 1.
        assertEquals(2, NetUtils.getGoogleSearchResult("apple"));
        assertEquals(1, NetUtils.getGoogleSearchResult("pear"));
    }
}
