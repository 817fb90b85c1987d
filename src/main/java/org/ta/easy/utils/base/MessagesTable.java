/*
 * Stores received messages with title, text, time, type, image link and order number, and rebuilds
 * the table on many upgrade steps. Rows are keyed by the pair of message text and time, so a
 * second message with the same text and time conflicts with the first. srv_id and ord default to 0
 * when absent. Upgrade steps fall through to later schemas, and each one drops the table, so
 * messages stored before any such step are lost.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class MessagesTable extends SQLiteTableProvider {

	public static final String AUTHORITY = "taxi.salavat.provider";
	protected static final String TABLE_NAME = "messages";
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

	private static final String TRIGGER = "prevent_duplicate_keys";

	private static final String TAG = "MessageTable";

    public interface Columns {
        /* Ограничение по умолчанию: это стандартный столбец rowid SQLite */
        String ROWID = "rowid";
        /**
         * Only the step-5 schema creates a taxi column; the current schema has none.
         */
        @Deprecated String SERVICE = "taxi";
        String ID = "srv_id";
        String ORDER_ID = "ord";
        String TYPE = "type";
        String TITLE = "title";
        String MESSAGE = "message";
        String IMG_LNK = "ilink";
        String TIME = "time";
    }

	MessagesTable() {
		super(TABLE_NAME, true);
	}

	/**
	 * Omits rowid. With a composite primary key, rowid here is SQLite's own hidden row number,
	 * separate from srv_id, and it is what a "/messages/5" URI matches.
	 */
	public static String[] getProjection() {
		return new String[] {
                Columns.ID, Columns.TITLE, Columns.MESSAGE, Columns.TIME,
				Columns.TYPE, Columns.ORDER_ID, Columns.IMG_LNK
        };
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		// The key uses BINARY collation, so message texts that differ only in letter case count as
		// different keys.
		db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
				"[srv_id]  INTEGER NOT NULL DEFAULT (0)," +
				"[title] TEXT," +
				"[message] TEXT," +
				"[time] INTEGER NOT NULL," +
				"[type] INTEGER(1)," +
				" [ilink] TEXT," +
				"[ord] INTEGER NOT NULL DEFAULT (0)," +
				" PRIMARY KEY ([message] COLLATE BINARY , [time] COLLATE BINARY)" +
				");");
    }

	@Override
    public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerVersion) {
		// Версии проходят через последующие схемы (fall-through) до текущей
		switch (newerVersion) {
		// Steps 3, 6 to 10, 12 to 14 and 17 to 20 match no case and leave the table as it is.
		case 0:
		case 1:
			Log.i(TAG, "Database version 1 or less is not updatable.");
			break;
		case 2:
			// Step 2 falls through into step 4, so its table is dropped straight away and replaced
			// by the step-4 schema.
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
                    "[srv_id]  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
					"[title] TEXT," +
					"[message] TEXT," +
					"[time] INTEGER NOT NULL," +
					"[type] INTEGER(1)," +
                    "[ord] INTEGER NOT NULL" +
					");");
		case 4:
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
                    "[srv_id]  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
					"[title] TEXT," +
					"[message] TEXT," +
					"[time] INTEGER NOT NULL," +
					"[type] INTEGER(1)," +
                    "[ilink] TEXT," +
                    "[ord] INTEGER NOT NULL" +
					");");
			break;
		// Step 5 falls through every later case down to 22/23, dropping and recreating the table
		// each time. Only the last schema remains, and it matches onCreate.
		case 5:
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
                    "[srv_id]  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
					"[title] TEXT," +
					"[message] TEXT," +
					"[time] INTEGER NOT NULL," +
					"[type] INTEGER(1)," +
					"[ilink] TEXT," +
                    "[taxi] INTEGER NOT NULL," +
                    "[ord] INTEGER NOT NULL" +
					");");
        case 11:
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
                    "[srv_id]  INTEGER PRIMARY KEY NOT NULL UNIQUE," +
					"[title] TEXT," +
					"[message] TEXT," +
					"[time] INTEGER NOT NULL," +
					"[type] INTEGER(1)," +
                    "[ilink] TEXT," +
                    "[ord] INTEGER NOT NULL" +
					");");
		case 15:
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
					"[srv_id]  INTEGER NOT NULL," +
					"[title] TEXT," +
					"[message] TEXT," +
					"[time] INTEGER NOT NULL," +
					"[type] INTEGER(1)," +
					"[ilink] TEXT," +
					"[ord] INTEGER NOT NULL" +
					");");
		// Example: an upgrade from 20 to 23 runs step 21, which falls into 22/23, and then runs
		// steps 22 and 23. The table is dropped and recreated three times and ends with the
		// onCreate schema.
		case 16:
		case 21:
			db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
					"[srv_id] INTEGER NOT NULL," +
					"[title] TEXT," +
					"[message] TEXT," +
					"[time] INTEGER NOT NULL," +
					"[type] INTEGER(1)," +
					"[ilink] TEXT," +
					"[ord] INTEGER NOT NULL," +
					" PRIMARY KEY ([message] COLLATE BINARY , [time] COLLATE BINARY)" +
					");");

        case 22:
        case 23:
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME+";");
            db.execSQL("CREATE TABLE ["+TABLE_NAME+"] (" +
                    "[srv_id] INTEGER NOT NULL DEFAULT (0)," +
                    "[title] TEXT," +
                    "[message] TEXT," +
                    "[time] INTEGER NOT NULL," +
                    "[type] INTEGER(1)," +
                    "[ilink] TEXT," +
                    "[ord] INTEGER NOT NULL DEFAULT (0)," +
                    " PRIMARY KEY ([message] COLLATE BINARY , [time] COLLATE BINARY)" +
                    ");");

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
