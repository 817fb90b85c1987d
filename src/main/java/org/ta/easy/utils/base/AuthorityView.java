/*
 * Exposes a read-only SQLite view that pairs each services row with the user rows sharing its
 * srv_id through an inner join, so a row appears only when both sides exist. The content provider
 * can query it by its name but refuses writes on it. Upgrades that pass step 11 rebuild it.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class AuthorityView extends SQLiteTableProvider {

	public static final String AUTHORITY = "taxi.salavat.provider";
	protected static final String TABLE_NAME = "authority";
	public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));

    private static final String TAG = "AuthorityView";

    public interface Columns {
        /* Ограничение по умолчанию: это стандартный столбец SQLite Rowid */
        String ROWID = "rowid";
        /* Служебные */
        String ID = "srv_id";
        String PROTOCOL = "web";
        String IP = "srv_ip";
        String FORMAT = "srv_f";
        String DETAIL = "srv_info";
        /* Пользовательские */
        String FNAME = "fname";
        String LNAME = "lname";
        String EMAIL = "email";
        String PHONE = "phone";
        String CODE = "code";
    }

	AuthorityView() {
		super(TABLE_NAME, false);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// srv_id is taken from alias a because both joined tables carry that column, and a bare
		// srv_id would be ambiguous.
		db.execSQL("CREATE VIEW IF NOT EXISTS "+TABLE_NAME+" AS SELECT a.srv_id, web, srv_ip, srv_f, srv_info, fname, lname, email, phone, code FROM "+
                ServicesTable.getTableName()+" as a INNER JOIN "+UserTable.getTableName()+" as b ON a.srv_id = b.srv_id;");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int olderVersion, int newerVersion) {
		// Called once per step version. Only step 11 changes anything: it drops the view and
		// rebuilds it with the same definition as onCreate, so an upgrade from 10 to 23 rebuilds
		// it once.
		switch (newerVersion) {
		case 0:
		case 1:
			Log.i(TAG, "Database version 1 or less is not updatable.");
			break;
		case 2:
			Log.i(TAG, "Database version 2 or less is not updatable.");
			break;
		case 11:
			db.execSQL("DROP VIEW IF EXISTS "+TABLE_NAME+";");
			db.execSQL("CREATE VIEW IF NOT EXISTS "+TABLE_NAME+" AS SELECT a.srv_id, web, srv_ip, srv_f, srv_info, fname, lname, email, phone, code FROM "+
                    ServicesTable.getTableName()+" as a INNER JOIN "+UserTable.getTableName()+" as b ON a.srv_id = b.srv_id;");
			break;
		}
	}

	@Override
	public Uri getBaseUri() {
		return CONTENT_URI;
	}

	/**
	 * Gets a table name (view)
	 * @return A table name or views
	 */
	public static String getTableName() {
		return TABLE_NAME;
	}
}
