/*
 * Defines the services table: one row per service, keyed by srv_id, with four required text
 * columns. The authority view joins it to the user table on that key. Its upgrade steps change
 * nothing, so the schema stays the one onCreate builds.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public final class ServicesTable extends SQLiteTableProvider {

	public static final String AUTHORITY = "taxi.salavat.provider";
	protected static final String TABLE_NAME = "services";
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

	private static final String TRIGGER = "prevent_duplicate_keys";

	private static final String TAG = "ServicesTable";

    public interface Columns {
        /* Ограничение по умолчанию: это стандартный столбец SQLite Rowid */
        String ROWID = "rowid";
        String ID = "srv_id";
        String PROTOCOL = "web";
        String IP = "srv_ip";
        String FORMAT = "srv_f";
        String DETAIL = "srv_info";
    }

	ServicesTable() {
		super(TABLE_NAME, true);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// srv_id, declared INTEGER PRIMARY KEY, becomes SQLite's alias for rowid, so "/services/3"
		// selects srv_id 3. CHAR(n) columns get text affinity, and SQLite does not enforce the
		// length.
		db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
				"[srv_id] INTEGER NOT NULL PRIMARY KEY UNIQUE," +
				"[web] CHAR (8) NOT NULL," +
				"[srv_ip] TEXT NOT NULL," +
				"[srv_f] CHAR(5) NOT NULL," +
				"[srv_info] CHAR(6) NOT NULL" +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerVersion) {
		
		// Steps 0 to 2 only log; every later step matches no case.
		switch (newerVersion) {
		case 0:
		case 1:
			Log.i(TAG, "Database version 1 or less is not updatable.");
			break;
		case 2:
			Log.i(TAG, "Database version 2 or less is not updatable.");
			break;
		}
	}

	@Override
	public Uri getBaseUri() {
		return CONTENT_URI;
	}

    /**
     * Gets a table name
     *
     * @return A table name or views
     */
    public static String getTableName() {
        return TABLE_NAME;
    }
}
