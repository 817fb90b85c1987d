/*
 * Routes content URIs under taxi.salavat.provider to table objects that create, upgrade, query and
 * change each SQLite table or view. A URI is matched to a table name, and the name looks up its
 * object in SCHEMA. Each operation runs on the database from one shared open helper, and a
 * trailing numeric segment turns into a rowid selection. Writes are refused on the view; change
 * notifications go to the base URI for inserts and to the request URI for updates and deletes. The
 * helper creates all objects in one transaction and, on a version change, calls every object's
 * upgrade once per intermediate version.
 */
package org.ta.easy.utils.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An implementation of the ContentProvider.
 */
public class SQLiteContentProvider extends ContentProvider {

    private static final String TAG = "SQLiteContentProvider";

    private static final String DATABASE_NAME = "taxiadmin.db";
    /**
     * Raising this makes the open helper call onUpgrade on an existing database. That steps each
     * table through every version between the stored one and this one.
     */
    private static final int DATABASE_VERSION = 23;
    public static final String AUTHORITY = "taxi.salavat.provider";

    /**
     * A table's bare path and its "/#" path share one code, so the code alone names the table, and
     * hasID tells the two apart.
     */
    private static final int SERVICES = 101;
    private static final int USER = 102;
    private static final int MESSAGES = 103;
    private static final int SETTINGS = 104;
    private static final int COMPANIES = 105;
    private static final int AUTH = 100;

    /**
     * Static, so it is shared by every instance of this provider in the process and replaced each
     * time onCreate runs.
     */
    private static SQLiteOpenHelper mHelper;
    private Context mContext;

    /**
     * Each of these is a directory type, even for single-row URIs, e.g.
     * vnd.android.cursor.dir/vnd.taxi.salavat.provider.services.
     */
    public static final String SERVICES_MIME_TYPE = String
            .format("vnd.android.cursor.dir/vnd.%s.services", AUTHORITY);
    public static final String USERS_MIME_TYPE = String
            .format("vnd.android.cursor.dir/vnd.%s.user", AUTHORITY);
    public static final String MESSAGES_MIME_TYPE = String
            .format("vnd.android.cursor.dir/vnd.%s.msg", AUTHORITY);
    public static final String SETTINGS_MIME_TYPE = String
            .format("vnd.android.cursor.dir/vnd.%s.prefs", AUTHORITY);
    public static final String COMPANY_MIME_TYPE = String
            .format("vnd.android.cursor.dir/vnd.%s.company", AUTHORITY);

    /**
     * Selections built from an id in the path compare against this column.
     */
    static final String GLOB_TABLES_ROWID = "rowid"; // column unique ID
    static final String GLOB_TABLES_ID = "_id"; // column unique ID

    /**
     * Keyed by table name, so the output of getTableName(Uri) finds the object. It is filled once
     * in the static block before any URI is served.
     */
    private static final Map<String, SQLiteTableProvider> SCHEMA = new ConcurrentHashMap<>();

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        /* Dictionary of tables*/
        SCHEMA.put(ServicesTable.getTableName(), new ServicesTable());
        SCHEMA.put(UserTable.getTableName(), new UserTable());
        SCHEMA.put(MessagesTable.getTableName(), new MessagesTable());
        SCHEMA.put(SettingsTable.getTableName(), new SettingsTable());
        SCHEMA.put(CompanyTable.getTableName(), new CompanyTable());
        SCHEMA.put(AuthorityView.getTableName(), new AuthorityView());

        /* Definition of basic tables */
        uriMatcher.addURI(AUTHORITY, ServicesTable.getTableName(), SERVICES);
        uriMatcher.addURI(AUTHORITY, UserTable.getTableName(), USER);
        uriMatcher.addURI(AUTHORITY, MessagesTable.getTableName(), MESSAGES);
        uriMatcher.addURI(AUTHORITY, SettingsTable.getTableName(), SETTINGS);
        uriMatcher.addURI(AUTHORITY, CompanyTable.getTableName(), COMPANIES);
        // The view gets no row pattern below, so "authority/5" yields NO_MATCH and getTableName
        // throws.
        uriMatcher.addURI(AUTHORITY, AuthorityView.getTableName(), AUTH);

        /* A row of a table by its rowid */
        uriMatcher.addURI(AUTHORITY, ServicesTable.getTableName() + "/#", SERVICES);
        uriMatcher.addURI(AUTHORITY, UserTable.getTableName() + "/#", USER);
        uriMatcher.addURI(AUTHORITY, MessagesTable.getTableName() + "/#", MESSAGES);
        uriMatcher.addURI(AUTHORITY, SettingsTable.getTableName() + "/#", SETTINGS);
        uriMatcher.addURI(AUTHORITY, CompanyTable.getTableName() + "/#", COMPANIES);
    }

    private static String getTableName(Uri uri) {
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case SERVICES:
                return ServicesTable.getTableName();
            case USER:
                return UserTable.getTableName();
            case MESSAGES:
                return MessagesTable.getTableName();
            case SETTINGS:
                return SettingsTable.getTableName();
            case COMPANIES:
                return CompanyTable.getTableName();
            case AUTH:
                return AuthorityView.getTableName();
            default:
                throw new SQLiteException("Unknown URI " + uri + " with match " + uriMatch);
        }
    }

    /**
     * True only for a two-segment path whose second segment is digits. For example, "messages/12"
     * gives segments [messages, 12] and true, while "messages" gives false.
     */
    private static boolean hasID(Uri uri) {
        return uri.getPathSegments() != null
                && uri.getPathSegments().size() == 2
                && TextUtils.isDigitsOnly(uri.getPathSegments().get(1));
    }

    @Override
    public String getType(Uri uri) {
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case SERVICES:
                return SERVICES_MIME_TYPE;
            case USER:
                return USERS_MIME_TYPE;
            case MESSAGES:
                return MESSAGES_MIME_TYPE;
            case SETTINGS:
                return SETTINGS_MIME_TYPE;
            case COMPANIES:
                return COMPANY_MIME_TYPE;
            default:
                throw new IllegalStateException("Unknown URI " + uri + " with match " + uriMatch);
        }
    }

    @Override
    public boolean onCreate() {
        try {
            mContext = getContext();
            mHelper = new SQLiteOpenHelperImpl(getContext());
            return true;
        } catch (Exception e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs,
                        String sort) {
        String tableName = getTableName(uri);
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table == null) {
            throw new SQLiteException("No such table " + tableName);
        }
        if (hasID(uri)) {
            // The id from the path replaces the caller's selection and arguments entirely and is
            // matched against rowid.
            selectionArgs = new String[]{uri.getLastPathSegment()};
            selection = GLOB_TABLES_ROWID + "=?";
        }
        Cursor result = table.query(mHelper.getReadableDatabase(), columns, selection,
                selectionArgs, sort);
        result.setNotificationUri(mContext.getContentResolver(), uri);
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String tableName = getTableName(uri);
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table == null) {
            throw new SQLiteException("No such table " + tableName);
        } else {
            // Views reject every write here, before the database is opened for writing.
            if (!table.isTable()) {
                throw new SQLiteException("The action 'bulkInsert' is unacceptable on " + tableName);
            }
        }
        int records = 0;
        try {
            // Returns the count the table object reports. The base URI is notified only when at
            // least one row went in, and an exception caught below leaves the count at 0.
            records = table.bulkInsert(mHelper.getWritableDatabase(), values);
            if (records > 0) {
                mContext.getContentResolver().notifyChange(table.getBaseUri(), null);
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage() + "");
        }
        return records;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table == null) {
            throw new SQLiteException("No such table " + tableName);
        } else {
            if (!table.isTable()) {
                throw new SQLiteException("The action 'insert' is unacceptable on " + tableName);
            }
        }
        try {
            table.insert(mHelper.getWritableDatabase(), values);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage() + "");
        } finally {
            mContext.getContentResolver().notifyChange(table.getBaseUri(), null);
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table == null) {
            throw new SQLiteException("No such table " + tableName);
        } else {
            if (!table.isTable()) {
                throw new SQLiteException("The action 'delete' is unacceptable on " + tableName);
            }
        }
        if (hasID(uri)) {
            selectionArgs = new String[]{uri.getLastPathSegment()};
            selection = GLOB_TABLES_ROWID + "=?";
        }
        int result = table.delete(mHelper.getWritableDatabase(), selection, selectionArgs);
        // Notifies the request URI, so a delete through "/messages/5" notifies that row URI rather
        // than the base URI used by inserts.
        if (result > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteTableProvider table = SCHEMA.get(tableName);
        if (table == null) {
            throw new SQLiteException("No such table " + tableName);
        } else {
            if (!table.isTable()) {
                throw new SQLiteException("The action 'update' is unacceptable on " + tableName);
            }
        }
        if (hasID(uri)) {
            selectionArgs = new String[]{uri.getLastPathSegment()};
            selection = GLOB_TABLES_ROWID + "=?";
        }
        // As in delete, the count of changed rows decides the notification; 0 rows sends nothing.
        int result = table.update(mHelper.getWritableDatabase(), values, selection, selectionArgs);
        if (result > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * A SQLiteOpenHelper class.
     */
    private static final class SQLiteOpenHelperImpl extends SQLiteOpenHelper {

        /**
         * Opens taxiadmin.db at DATABASE_VERSION. The version stored in the file decides whether
         * onCreate or onUpgrade runs.
         */
        SQLiteOpenHelperImpl(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All six creates share one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every create back.
            db.beginTransaction();
            try {
                // Services and user are created before the view that joins them.
                doTableCreate(ServicesTable.getTableName(), db);
                doTableCreate(UserTable.getTableName(), db);
                doTableCreate(AuthorityView.getTableName(), db);
                doTableCreate(MessagesTable.getTableName(), db);
                doTableCreate(SettingsTable.getTableName(), db);
                doTableCreate(CompanyTable.getTableName(), db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("TEST", "onUpgrade: ver:" + oldVersion + " to: " + newVersion);
            // The whole upgrade, across all tables and steps, commits or rolls back as one.
            db.beginTransaction();
            try {
                doTableUpgrade(ServicesTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade(UserTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade(AuthorityView.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade(MessagesTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade(SettingsTable.getTableName(), db, oldVersion, newVersion);
                doTableUpgrade(CompanyTable.getTableName(), db, oldVersion, newVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * A name that is not in SCHEMA is skipped without error.
         */
        private void doTableCreate(String tableName, SQLiteDatabase db) {
            if (SCHEMA.containsKey(tableName)) {
                SQLiteTableProvider tableSQL = SCHEMA.get(tableName);
                if (tableSQL != null) {
                    tableSQL.onCreate(db);
                }
            }
        }

        private void doTableUpgrade(String tableName, SQLiteDatabase db, int oldVersion,
                                    int newVersion) {
            if (SCHEMA.containsKey(tableName)) {
                SQLiteTableProvider tableSQL = SCHEMA.get(tableName);
                if (tableSQL != null) {
                    // Calls once per version after oldVersion through newVersion inclusive, always
                    // passing the same oldVersion. For example, 21 to 23 calls steps 22 and 23;
                    // the step of the old version already ran when the database reached it.
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        tableSQL.onUpgrade(db, oldVersion, version);
                    }
                }
            }
        }

    }

}
