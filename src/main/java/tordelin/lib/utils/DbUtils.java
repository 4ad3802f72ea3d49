package tordelin.lib.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import tordelin.lib.Log;

public class DbUtils {

    public static Connection sqliteGetConnection(String dbFileName) {
        Connection connection = null;
        try {
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }

    public static void createMapTable(Statement sql, String table) throws SQLException {
        sql.executeUpdate("create table if not exists " + table + " (key, value)");
    }

    public static int getInt(Statement sql, String table, String key, int defaultValue) {
        String s = String.format("select * from %1s where key='%2s'", table, key);
        try {
            ResultSet rs = sql.executeQuery(s);
            if (!rs.next())
                return defaultValue;
            else
                return rs.getInt("value");
        } catch (SQLException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void putInt(Statement sql, String table, String key, int value) {
        String s = String.format("delete from %1s where key='%2s';", table, key);
        try {
            sql.executeUpdate(s);
            s = String.format("insert into %1s values('%2s', %3$d);", table, key, value);
            sql.executeUpdate(s);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static String getString(Statement sql, String table, String key, String defaultValue) {
        String s = String.format("select * from %1s where key='%2s'", table, key);
        try {
            ResultSet rs = sql.executeQuery(s);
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
        String s = String.format("delete from %1s where key='%2s';", table, key);
        Log.i("query:"+s);
        try {
            sql.executeUpdate(s);
            s = String.format("insert into %1s values('%2s', '%3$s');", table, key, value);
            return sql.executeUpdate(s);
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
