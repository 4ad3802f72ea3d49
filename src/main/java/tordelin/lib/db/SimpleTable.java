/*
 * Loads every row of a named table into an in-memory list once, at construction, and getAll
 * returns that list. Subclasses supply the table name and the add, update and remove operations.
 */
package tordelin.lib.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 最简单的Table实现, 只要个private List<T>列表基本不做持久化实现接口而已
 */
public abstract class SimpleTable<T extends SqlOperation<T>> implements
        Table<T> {
    private List<T> mLs = new ArrayList<T>();
    private Connection mCon;
    private PreparedStatement mSql;

    /**
     * init serves only as a factory: fromSql is called on it once per row.
     */
    public SimpleTable(Connection connection,T init) throws SQLException {
        // getTableName is called just below, from this constructor, before subclass fields are
        // set, so it must not rely on them.
        mCon = connection;
        // a table name cannot be bound as a statement parameter
        mSql = mCon.prepareStatement("select * from " + getTableName());

        try {
            ResultSet rs = mSql.executeQuery();
            while (rs.next())
                mLs.add(init.fromSql(rs));
        } finally {
            // closing the statement closes its result set too
            mSql.close();
        }
    }

    @Override
    public abstract void add(T item);

    @Override
    public abstract void update(T item);

    @Override
    public abstract void remove(T item);

    @Override
    public List<T> getAll() {
        // Returns the list itself, so changes made through it change this table's data.
        return mLs;
    }

    @Override
    public abstract String getTableName();
}
