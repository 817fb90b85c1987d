/*
 * Defines the SQLite user table for the shared table-provider base class, holding name, email,
 * phone, code, token and picture columns keyed by ID. onCreate builds the schema on a fresh
 * database. onUpgrade either only logs or drops and rebuilds the table, depending on the target
 * version. getProjection names the columns callers normally read, and getBaseUri gives the content
 * URI built from AUTHORITY and TABLE_NAME.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class UserTable extends SQLiteTableProvider {

  public static final String AUTHORITY = "taxi.salavat.provider";
  protected static final String TABLE_NAME = "user";
  public static final Uri CONTENT_URI = Uri
      .parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));
  private static final String TAG = "UserTable";
  private static final String TRIGGER = "prevent_duplicate_keys";

  UserTable() {
    super(TABLE_NAME, true);
  }

  /**
   * Leaves out ID and PICTURE, so reads through this projection never load the BLOB column.
   */
  public static String[] getProjection() {
    return new String[]{
        Columns.PHONE,
        Columns.CODE,
        Columns.TOKEN,
        Columns.FNAME,
        Columns.LNAME,
        Columns.MNAME,
        Columns.EMAIL
    };
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Besides ID, PHONE is the only NOT NULL column, so every insert must supply a phone.
    db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
        "[" + Columns.ID + "] INTEGER NOT NULL PRIMARY KEY UNIQUE," +
        "[" + Columns.FNAME + "] TEXT," +
        "[" + Columns.LNAME + "] TEXT," +
        "[" + Columns.MNAME + "] TEXT," +
        "[" + Columns.EMAIL + "] TEXT," +
        "[" + Columns.PHONE + "] TEXT NOT NULL," +
        "[" + Columns.CODE + "] CHAR(8)," +
        "[" + Columns.PICTURE + "] BLOB," +
        "[" + Columns.TOKEN + "] TEXT" +
        ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Chosen by newVersion alone: 0 to 2 only log, 20 and 21 rebuild the table, and any other
    // version does nothing.
    switch (newVersion) {
      case 0:
      case 1:
        Log.i(TAG, "Database version 1 or less is not updatable.");
        break;
      case 2:
        Log.i(TAG, "Database version 2 or less is not updatable.");
        break;
      case 21:
      // Dropping before the create discards every stored user row, and the new schema matches
      // onCreate column for column.
      case 20:
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        db.execSQL("CREATE TABLE [" + TABLE_NAME + "] (" +
            "[" + Columns.ID + "] INTEGER NOT NULL PRIMARY KEY UNIQUE," +
            "[" + Columns.FNAME + "] TEXT," +
            "[" + Columns.LNAME + "] TEXT," +
            "[" + Columns.MNAME + "] TEXT," +
            "[" + Columns.EMAIL + "] TEXT," +
            "[" + Columns.PHONE + "] TEXT NOT NULL," +
            "[" + Columns.CODE + "] CHAR(8)," +
            "[" + Columns.PICTURE + "] BLOB," +
            "[" + Columns.TOKEN + "] TEXT" +
            ");");
    }
  }

  @Override
  public Uri getBaseUri() {
    return CONTENT_URI;
  }

  public static String getTableName() {
    return TABLE_NAME;
  }

  public interface Columns {

    String ROWID = "rowid";
    String ID = "srv_id";
    String FNAME = "fname";
    String LNAME = "lname";
    String MNAME = "mname";
    String EMAIL = "email";
    String PHONE = "phone";
    String CODE = "code";
    String PICTURE = "ava";
    String TOKEN = "token";
  }
}
