/*
 * Declares a named collection of items that can be listed, added, updated and removed; SimpleTable
 * implements it.
 */
package tordelin.lib.db;

import java.util.List;

public interface Table<T> {
    public abstract String getTableName();

    public abstract List<T> getAll();

    public abstract void add(T item);

    public abstract void update(T item);

    public abstract void remove(T item);
}
