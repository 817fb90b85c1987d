/*
 * Defines the SQLite settings table and its content URI for the shared table-provider base class,
 * storing one JSON text value per key in Columns.TYPE. onCreate builds the schema on a fresh
 * database. onUpgrade rebuilds the table according to the target version alone. getProjection
 * exposes only the JSON column to readers.
 */
package org.ta.easy.utils.base;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

public class SettingsTable extends SQLiteTableProvider {

  public static final String AUTHORITY = "taxi.salavat.provider";
  protected static final String TABLE_NAME = "settings";
  /**
   * Built from AUTHORITY and TABLE_NAME, and handed out by getBaseUri.
   */
  public static final Uri CONTENT_URI = Uri
      .parse(String.format("content://%s/%s", AUTHORITY, TABLE_NAME));
  private static final String TAG = "SettingsTable";
  private static final String TRIGGER = "prevent_duplicate_keys";

  SettingsTable() {
    super(TABLE_NAME, true);
  }

  public static String[] getProjection() {
    return new String[]{
        Columns.JSON
    };
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // TYPE is UNIQUE, so at most one row can exist for each key value.
    db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
        "[" + Columns.TYPE + "] CHAR (10) NOT NULL UNIQUE," +
        "[" + Columns.JSON + "] TEXT" +
        ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The branch depends only on newVersion, and versions not listed leave the table untouched.
    switch (newVersion) {
      // With no break, 0 and 1 log and then run the version 7 create, which does nothing if the
      // table already exists.
      case 0:
      case 1:
        Log.i(TAG, "Database version 1 or less is not updatable.");
      case 7:
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
            "[" + Columns.ID + "]  INTEGER PRIMARY KEY NOT NULL UNIQUE," +
            "[" + Columns.JSON + "] TEXT" +
            ");");
        break;
      // Falls through into case 11, so the table is dropped and recreated twice, ends with the
      // same TYPE/JSON schema as onCreate, and loses its rows.
      case 9:
        db.execSQL("DROP TABLE " + TABLE_NAME + ";");
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
            "[" + Columns.ID + "]  INTEGER PRIMARY KEY NOT NULL UNIQUE," +
            "[" + Columns.TYPE + "] CHAR (10) NOT NULL ," +
            "[" + Columns.JSON + "] TEXT" +
            ");");
      case 11:
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" +
            "[" + Columns.TYPE + "] CHAR (10) NOT NULL UNIQUE," +
            "[" + Columns.JSON + "] TEXT" +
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
    @Deprecated
    String ID = "srv_id";
    String TYPE = "val";
    String JSON = "title";
  }
}
