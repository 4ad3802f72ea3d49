/*
 * Stores string and integer values under string keys in a two-column SQLite table through JDBC.
 * Reads select the row for a key and fall back to a default when none exists or the query fails.
 * Writes delete the key's rows and insert one new row, so repeated puts leave a single row per
 * key. The table name is formatted into the SQL text, while keys and values are bound as
 * parameters.
 */
package tordelin.lib.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import tordelin.lib.Log;

public class DbUtils {

    public static Connection sqliteGetConnection(String dbFileName) throws ClassNotFoundException, SQLException {
        // Loads the SQLite JDBC driver class so DriverManager can resolve the jdbc:sqlite URL; a
        // missing driver surfaces as ClassNotFoundException.
        Class.forName("org.sqlite.JDBC");
        return DriverManager.getConnection("jdbc:sqlite:" + dbFileName);
    }

    public static void createMapTable(Statement sql, String table) throws SQLException {
        // SQLite accepts untyped columns, so key and value keep whatever type each bound value
        // has.
        sql.executeUpdate("create table if not exists " + table + " (key, value)");
    }

    public static int getInt(Statement sql, String table, String key, int defaultValue) {
        String s = String.format("select * from %1s where key=?", table);
        try (PreparedStatement ps = sql.getConnection().prepareStatement(s)) {
            ps.setString(1, key);
            ResultSet rs = ps.executeQuery();
            // If several rows share the key, only the first returned row is read.
            if (!rs.next())
                return defaultValue;
            else
                return rs.getInt("value");
        } catch (SQLException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int putInt(Statement sql, String table, String key, int value) {
        String s = String.format("delete from %1s where key=?;", table);
        try (PreparedStatement del = sql.getConnection().prepareStatement(s);
                PreparedStatement ins = sql.getConnection().prepareStatement(
                        String.format("insert into %1s values(?, ?);", table))) {
            del.setString(1, key);
            // Deleting first makes the put an overwrite, so the insert adds the only row for this
            // key. The method returns the inserted row count, 1 on success, or 0 after an
            // SQLException.
            del.executeUpdate();
            ins.setString(1, key);
            ins.setInt(2, value);
            return ins.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getString(Statement sql, String table, String key, String defaultValue) {
        String s = String.format("select * from %1s where key=?", table);
        try (PreparedStatement ps = sql.getConnection().prepareStatement(s)) {
            ps.setString(1, key);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                return defaultValue;
            else
                return rs.getString("value");
        } catch (SQLException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int putString(Statement sql, String table, String key, String value) {
        String s = String.format("delete from %1s where key=?;", table);
        Log.i("query:"+s);
        try (PreparedStatement del = sql.getConnection().prepareStatement(s);
                PreparedStatement ins = sql.getConnection().prepareStatement(
                        String.format("insert into %1s values(?, ?);", table))) {
            del.setString(1, key);
            del.executeUpdate();
            ins.setString(1, key);
            ins.setString(2, value);
            return ins.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String printTable(Statement sql, String table) throws SQLException {
        ResultSet rs = sql.executeQuery("select * from " + table);
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            ResultSetMetaData rsm = rs.getMetaData();
            for (int i = 1; i <= rsm.getColumnCount(); i++) {
                // Each row becomes one line of name:value pairs separated by three spaces, for
                // example key:a   value:1.
                sb.append(rsm.getColumnName(i) + ":" + rs.getObject(i));
                sb.append("   ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    public static void main(String[] args) throws ClassNotFoundException {
        Connection connection = null;
        try {
            // create a database connection
            connection = DbUtils.sqliteGetConnection("hello");

            Statement statement = connection.createStatement();
            DbUtils.createMapTable(statement, "hello");


            Log.i(DbUtils.printTable(statement, "hello"));

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (SQLException e) {
                System.err.println(e);
            }
        }
    }
}
