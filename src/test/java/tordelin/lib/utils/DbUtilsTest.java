/*
 * Exercises the key-value helpers of DbUtils on a fresh SQLite file. Putting a key twice keeps the
 * newest value, and missing keys give back the supplied default. Writing into a missing table
 * returns 0 rows, and printTable lists the pairs in a fixed format.
 */
package tordelin.lib.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbUtilsTest {
    @Test
    void keyValueTable(@TempDir Path dir) throws Exception {
        try (Connection c = DbUtils.sqliteGetConnection(dir.resolve("kv.db").toString());
                Statement st = c.createStatement()) {
            DbUtils.createMapTable(st, "kv");
            DbUtils.putInt(st, "kv", "count", 3);
            DbUtils.putInt(st, "kv", "count", 4);
            assertEquals(4, DbUtils.getInt(st, "kv", "count", -1));
            // putString returns the number of affected rows, 1 for the first write and 1 again
            // when a shorter value overwrites it.
            assertEquals(1, DbUtils.putString(st, "kv", "name", "a long name"));
            assertEquals(1, DbUtils.putString(st, "kv", "name", "ab"));
            assertEquals("ab", DbUtils.getString(st, "kv", "name", null));

            assertEquals(-1, DbUtils.getInt(st, "kv", "none", -1));
            assertEquals("d", DbUtils.getString(st, "kv", "none", "d"));
            assertEquals(0, DbUtils.putString(st, "missing", "name", "x"));
            // Each row prints as key:, the key, three spaces, value:, the value, three spaces and
            // a newline, in the order the keys were stored.
            assertEquals("key:count   value:4   \nkey:name   value:ab   \n", DbUtils.printTable(st, "kv"));

            // quotes in keys and values are stored as they are
            DbUtils.putInt(st, "kv", "it's", 5);
            assertEquals(5, DbUtils.getInt(st, "kv", "it's", -1));
            assertEquals(1, DbUtils.putString(st, "kv", "it's", "o'k"));
            assertEquals("o'k", DbUtils.getString(st, "kv", "it's", null));
        }
    }
}
