/*
 * Lets a type build an instance of T from the current row of a ResultSet, as SimpleTable does for
 * each row.
 */
package tordelin.lib.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface SqlOperation<T> {
    T fromSql(ResultSet rs) throws SQLException;
}
