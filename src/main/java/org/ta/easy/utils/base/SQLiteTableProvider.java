/*
 * Serves as the base for each table or view the content provider serves. A subclass supplies its
 * schema creation, upgrade steps and base URI, and inherits reads and writes that pass the stored
 * name to SQLiteDatabase. bulkInsert runs insert in a loop inside one transaction.
 */
package org.ta.easy.utils.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.sql.SQLException;

/**
 * A table or view that SQLiteContentProvider serves: its own schema steps, and the reads and
 * writes on it. Only a table (isTable) takes writes; the provider refuses them on a view.
 */
public abstract class SQLiteTableProvider {

    private final String mName;
    private final boolean mIsTable;

    public SQLiteTableProvider(String name, boolean isTable) {
        mName = name;
        mIsTable = isTable;
    }

    public boolean isTable() {
        return mIsTable;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract Uri getBaseUri();

    public Cursor query(SQLiteDatabase db, String[] columns, String selection,
                        String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null, so callers can only filter, project and sort.
        return db.query(mName, columns, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Throws when the database refuses the row, for example a NOT NULL column missing or a
     * duplicate key.
     */
    public void insert(SQLiteDatabase db, ContentValues values) throws SQLException {
        try {
            // insertOrThrow raises an exception on a refused row where insert would return -1. The
            // wrap into the checked java.sql.SQLException makes every caller handle the failure.
            db.insertOrThrow(mName, null, values);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Writes all rows in one transaction: a refused row keeps none of them.
     *
     * @return the number of rows written
     */
    public int bulkInsert(SQLiteDatabase db, ContentValues[] values) throws SQLException {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in finally
        // rolls back every earlier row. For example, rows 3 then 1 with key 1 already present
        // leave row 3 unwritten too.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                insert(db, row);
            }
            db.setTransactionSuccessful();
            // This is the count of rows given, and every one of them was written to reach this
            // point. An empty array returns 0 after committing an empty transaction.
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    public int update(SQLiteDatabase db, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Returns the number of rows changed. A null selection matches every row.
        return db.update(mName, values, selection, selectionArgs);
    }

    public int delete(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.delete(mName, selection, selectionArgs);
    }
}
