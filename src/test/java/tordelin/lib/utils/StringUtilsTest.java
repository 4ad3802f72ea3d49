/*
 * Pins down StringUtils by example: suffix and path helpers, null defaults, SQL-style quote
 * doubling and bracketed array output.
 */
package tordelin.lib.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilsTest {
    @Test
    void suffixesPathsAndDefaults() {
        assertEquals("a.txt", StringUtils.removeSuffix("a.txt.gz", ".gz"));
        // Only the last extension is expected back, and a name with no dot yields an empty string.
        assertEquals(".gz", StringUtils.getSuffix("a.txt.gz"));
        assertEquals("", StringUtils.getSuffix("Makefile"));
        assertEquals("d", StringUtils.getDefault(null, "d"));
        assertEquals("s", StringUtils.getDefault("s", "d"));
        // Each of '/', ':' and '?' is expected to become the given character.
        assertEquals("a_b_c_d", StringUtils.trimPath("a/b:c?d", '_'));
    }

    @Test
    void dbQuoting() {
        assertEquals("it''s", StringUtils.encodeDbString("it's"));
        assertEquals("it's", StringUtils.decodeDbString("it''s"));
    }

    @Test
    void arrayFormatters() {
        // (byte) 255 is expected as 255, not -1, so bytes print unsigned.
        assertEquals("[1, 255]", StringUtils.toString(new byte[] { 1, (byte) 255 }));
        assertEquals("[]", StringUtils.toString(new byte[0]));
        assertEquals("[1.5, 2.0]", StringUtils.toString(new float[] { 1.5f, 2f }));
        // 10 and -1 become a and ff: lowercase hex with no zero padding.
        assertEquals("[a, ff]", StringUtils.toHexString(new byte[] { 10, -1 }));
    }
}
