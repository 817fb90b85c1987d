/*
 * Holds one settings text per company, keyed by srv_id, and is served by the content provider
 * under "companies". The table is created on a fresh install and again at upgrade steps 13 and 21.
 * Because every create uses IF NOT EXISTS, existing rows survive those steps.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

/**
 * Настройки компаний в формате JSON
 */
public class CompanyTable extends SQLiteTableProvider {

    public static final String AUTHORITY = "taxi.salavat.provider";
    protected static final String TABLE_NAME = "companies";
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    private static final String TRIGGER = "prevent_duplicate_keys";

    private static final String TAG = "CompaniesTable";

    public interface Columns {
        /* Ограничение по умолчанию: это стандартный столбец SQLite Rowid */
        String ROWID = "rowid";
        String ID = "srv_id";
        String JSON = "setting";
    }

    CompanyTable() {
        super(TABLE_NAME, true);
    }

    /**
     * Returns srv_id and setting only. Rowid is not listed, but srv_id, declared INTEGER PRIMARY
     * KEY, is SQLite's alias for rowid, so a "/companies/7" URI selects srv_id 7.
     */
    public static String[] getProjection() {
        return new String[] {
                Columns.ID, Columns.JSON
        };
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
                "[srv_id] INTEGER NOT NULL PRIMARY KEY," +
                "[setting] TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerVersion) {
        // Example: an upgrade from 12 to 23 creates the table at step 13. Step 21 then finds it
        // present and leaves it and its rows untouched.
        switch (newerVersion) {
            case 0:
            case 1:
                Log.i(TAG, "Database version 1 or less is not updatable.");
                break;
            case 2:
                Log.i(TAG, "Database version 2 or less is not updatable.");
                break;
            case 13:
            case 21:
                db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
                        "[srv_id] INTEGER NOT NULL PRIMARY KEY," +
                        "[setting] TEXT" +
                        ");");
                break;
        }
    }

    @Override
    public Uri getBaseUri() {
        return CONTENT_URI;
    }

    /**
     * Gets a table name
     * @return A table name or views
     */
    public static String getTableName() {
        return TABLE_NAME;
    }
}
