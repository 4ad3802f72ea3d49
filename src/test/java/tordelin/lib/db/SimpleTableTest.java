/*
 * Checks that a SimpleTable subclass loads existing rows by turning each result row into an object
 * through the mapper's fromSql. The rows are inserted with plain SQL before the table object is
 * built. getAll must then return them in insertion order, with both columns mapped.
 */
package tordelin.lib.db;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tordelin.lib.utils.DbUtils;

class SimpleTableTest {
    /**
     * fromSql returns a new Person for each row instead of filling this one, which lets the same
     * instance be passed to the constructor as the mapper.
     */
    static class Person implements SqlOperation<Person> {
        String name;
        int age;

        @Override
        public Person fromSql(ResultSet rs) throws SQLException {
            Person p = new Person();
            p.name = rs.getString("name");
            p.age = rs.getInt("age");
            return p;
        }
    }

    /**
     * Only getTableName matters here; the write methods are empty because this test only reads
     * rows.
     */
    static class People extends SimpleTable<Person> {
        People(Connection connection) throws SQLException {
            super(connection, new Person());
        }

        public void add(Person item) {
        }

        public void update(Person item) {
        }

        public void remove(Person item) {
        }

        public String getTableName() {
            return "people";
        }
    }

    @Test
    void loadsTheRowsThroughTheMapper(@TempDir Path dir) throws Exception {
        try (Connection c = DbUtils.sqliteGetConnection(dir.resolve("t.db").toString());
                Statement st = c.createStatement()) {
            // The columns are untyped, which SQLite allows, and getInt still reads age as a
            // number.
            st.executeUpdate("create table people (name, age)");
            st.executeUpdate("insert into people values ('ann', 30), ('bob', 25)");
            People people = new People(c);
            assertEquals(2, people.getAll().size());
            assertEquals("ann", people.getAll().get(0).name);
            assertEquals(30, people.getAll().get(0).age);
            assertEquals("bob", people.getAll().get(1).name);
        }
    }
}
