/*
 * Exercises the content provider end to end through the app's ContentResolver. It covers schema
 * creation and an upgrade from version 21, inserts that keep no refused row, queries with
 * projection, selection, arguments and sort, row URIs, the authority view that joins services to
 * users and refuses writes, MIME types and unknown URIs. Old databases are built by hand with the
 * tables' own onCreate steps, and openFile reads the same file directly, bypassing the provider.
 */
package org.ta.easy.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider as the manifest declares it, reached through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteContentProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Builds a services row with the given key and IP. The other columns hold fixed values, so
     * tests filter or sort only on srv_id and srv_ip, plus the format column in one test.
     */
    private static ContentValues service(int id, String ip) {
        ContentValues values = new ContentValues();
        values.put(ServicesTable.Columns.ID, id);
        values.put(ServicesTable.Columns.PROTOCOL, "https");
        values.put(ServicesTable.Columns.IP, ip);
        values.put(ServicesTable.Columns.FORMAT, "json");
        values.put(ServicesTable.Columns.DETAIL, "info");
        return values;
    }

    private static ContentValues user(int id, String phone) {
        ContentValues values = new ContentValues();
        values.put(UserTable.Columns.ID, id);
        values.put(UserTable.Columns.FNAME, "Ivan");
        values.put(UserTable.Columns.PHONE, phone);
        return values;
    }

    /**
     * Returns the single projected column as strings in cursor order. try-with-resources closes
     * the cursor even when an assertion fails.
     */
    private List<String> column(Uri uri, String column, String selection, String[] args,
                                String sort) {
        List<String> result = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, new String[]{column}, selection, args, sort)) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        }
        return result;
    }

    private SQLiteDatabase openFile() {
        return SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("taxiadmin.db"), null);
    }

    @Test
    public void firstUseCreatesTheTablesAndTheView() {
        // This first read makes the provider open the database, which creates it. The cursor is
        // closed at once because only the file's contents matter here.
        resolver.query(ServicesTable.CONTENT_URI, null, null, null, null).close();
        try (SQLiteDatabase db = openFile()) {
            assertEquals(23, db.getVersion());
            assertEquals(5, DatabaseUtils.longForQuery(db,
                    "SELECT count(*) FROM sqlite_master WHERE type = ? AND name IN"
                            + " ('services', 'user', 'messages', 'settings', 'companies')",
                    new String[]{"table"}));
            assertEquals(1, DatabaseUtils.longForQuery(db,
                    "SELECT count(*) FROM sqlite_master WHERE type = ? AND name = ?",
                    new String[]{"view", "authority"}));
        }
    }

    @Test
    public void version21IsUpgradedKeepingTheRowsItsStepsKeep() {
        try (SQLiteDatabase db = openFile()) {
            new SettingsTable().onCreate(db);
            new UserTable().onCreate(db);
            // This hand-made table stands for the version-21 messages schema. It has no image link
            // column, and srv_id and ord are NOT NULL with no default.
            db.execSQL("CREATE TABLE messages ([srv_id] INTEGER NOT NULL, [title] TEXT,"
                    + " [message] TEXT, [time] INTEGER NOT NULL, [ord] INTEGER NOT NULL)");
            db.execSQL("INSERT INTO settings (val, title) VALUES (?, ?)",
                    new Object[]{"city", "{}"});
            db.execSQL("INSERT INTO user (srv_id, phone) VALUES (?, ?)", new Object[]{1, "555"});
            db.execSQL("INSERT INTO messages (srv_id, message, time, ord) VALUES (?, ?, ?, ?)",
                    new Object[]{1, "hi", 10, 2});
            // The try block closes this connection before any resolver call, so the provider is
            // the first to open the file at version 21.
            db.setVersion(21);
        }

        assertEquals(List.of("{}"), column(SettingsTable.CONTENT_URI, "title", null, null, null));
        assertEquals(List.of("555"), column(UserTable.CONTENT_URI, "phone", null, null, null));
        // Settings and user rows survive the upgrade, while the old message row is gone because
        // the table was rebuilt.
        assertEquals(List.of(), column(MessagesTable.CONTENT_URI, "message", null, null, null));
        // The rebuilt table has the current schema: srv_id and ord take their defaults.
        ContentValues message = new ContentValues();
        message.put(MessagesTable.Columns.MESSAGE, "new");
        message.put(MessagesTable.Columns.TIME, 20);
        message.put(MessagesTable.Columns.IMG_LNK, "link");
        // This insert names the image link column and leaves out srv_id and ord, which only the
        // rebuilt schema accepts.
        resolver.insert(MessagesTable.CONTENT_URI, message);
        assertEquals(List.of("0"), column(MessagesTable.CONTENT_URI, "ord", null, null, null));
    }

    @Test
    public void insertAndBulkInsertKeepNoRefusedRow() {
        resolver.insert(UserTable.CONTENT_URI, user(1, "555"));
        // The null phone is refused, yet the test goes on, so the resolver reports the failure
        // without throwing. Only srv_id 1 is stored.
        resolver.insert(UserTable.CONTENT_URI, user(2, null));
        assertEquals(List.of("1"), column(UserTable.CONTENT_URI, "srv_id", null, null, null));

        assertEquals(2, resolver.bulkInsert(ServicesTable.CONTENT_URI,
                new ContentValues[]{service(1, "a"), service(2, "b")}));
        // A duplicate key refuses the second row, and the first goes with it.
        assertEquals(0, resolver.bulkInsert(ServicesTable.CONTENT_URI,
                new ContentValues[]{service(3, "c"), service(1, "d")}));
        // Sorting by srv_id makes the order fixed. Rows 1 and 2 remain, and neither c nor d was
        // written.
        assertEquals(List.of("a", "b"),
                column(ServicesTable.CONTENT_URI, "srv_ip", null, null, "srv_id"));
    }

    @Test
    public void queryTakesProjectionSelectionArgumentsAndSortOrder() {
        resolver.bulkInsert(ServicesTable.CONTENT_URI, new ContentValues[]{
                service(1, "b"), service(2, "c"), service(3, "a")});
        // Rows are 1 b, 2 c and 3 a. srv_id > 1 keeps c and a, and srv_ip DESC orders them c then
        // a.
        assertEquals(List.of("c", "a"), column(ServicesTable.CONTENT_URI, "srv_ip",
                "srv_id > ?", new String[]{"1"}, "srv_ip DESC"));
    }

    @Test
    public void rowUriReadsUpdatesAndDeletesOneRow() {
        resolver.bulkInsert(ServicesTable.CONTENT_URI, new ContentValues[]{
                service(7, "a"), service(8, "b")});
        Uri row = ContentUris.withAppendedId(ServicesTable.CONTENT_URI, 8);

        // The id in the URI decides the row. A selection naming srv_id 7 still returns only row
        // 8's b, so the id is not combined with the selection.
        assertEquals(List.of("b"), column(row, "srv_ip", "srv_id = ?", new String[]{"7"}, null));
        ContentValues values = new ContentValues();
        values.put(ServicesTable.Columns.IP, "z");
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(ServicesTable.CONTENT_URI, 7),
                null, null));
        // Row 8 was renamed z and row 7 deleted, leaving z alone.
        assertEquals(List.of("z"), column(ServicesTable.CONTENT_URI, "srv_ip", null, null, null));
    }

    @Test
    public void updateAndDeleteBySelectionCountTheRowsChanged() {
        resolver.bulkInsert(ServicesTable.CONTENT_URI, new ContentValues[]{
                service(1, "a"), service(2, "a"), service(3, "b")});
        ContentValues values = new ContentValues();
        values.put(ServicesTable.Columns.FORMAT, "xml");
        // Rows 1 and 2 match srv_ip a, so two change to xml.
        assertEquals(2, resolver.update(ServicesTable.CONTENT_URI, values, "srv_ip = ?",
                new String[]{"a"}));
        // srv_f is the column FORMAT writes. After the update, only row 3 still holds json, so one
        // row goes.
        assertEquals(1, resolver.delete(ServicesTable.CONTENT_URI, "srv_f = ?",
                new String[]{"json"}));
        // A selection matching nothing deletes nothing and returns 0 rather than failing.
        assertEquals(0, resolver.delete(ServicesTable.CONTENT_URI, "srv_ip = ?",
                new String[]{"none"}));
    }

    @Test
    public void authorityViewJoinsServicesToTheirUsers() {
        resolver.bulkInsert(ServicesTable.CONTENT_URI, new ContentValues[]{
                service(1, "a"), service(2, "b")});
        resolver.bulkInsert(UserTable.CONTENT_URI, new ContentValues[]{
                user(2, "555"), user(3, "777")});
        // Only srv_id 2 is present in both services and users, so the view yields one row: 2, b,
        // 555.
        try (Cursor cursor = resolver.query(AuthorityView.CONTENT_URI,
                new String[]{"srv_id", "srv_ip", "phone"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(2, cursor.getInt(0));
            assertEquals("b", cursor.getString(1));
            assertEquals("555", cursor.getString(2));
        }
    }

    @Test
    public void authorityViewRefusesWrites() {
        Uri view = AuthorityView.CONTENT_URI;
        ContentValues values = user(1, "555");
        assertRefused("insert", () -> resolver.insert(view, values));
        assertRefused("bulkInsert", () -> resolver.bulkInsert(view, new ContentValues[]{values}));
        assertRefused("update", () -> resolver.update(view, values, null, null));
        assertRefused("delete", () -> resolver.delete(view, null, null));
    }

    /**
     * Each write on the view must fail with SQLiteException, and the message must name the action
     * and the view.
     */
    private static void assertRefused(String action, org.junit.function.ThrowingRunnable call) {
        SQLiteException e = assertThrows(SQLiteException.class, call);
        assertEquals("The action '" + action + "' is unacceptable on authority", e.getMessage());
    }

    @Test
    public void getTypeAnswersEachTableAndUnknownUrisAreRefused() {
        assertEquals(SQLiteContentProvider.SERVICES_MIME_TYPE,
                resolver.getType(ServicesTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.USERS_MIME_TYPE,
                resolver.getType(UserTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.MESSAGES_MIME_TYPE,
                resolver.getType(MessagesTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.SETTINGS_MIME_TYPE,
                resolver.getType(SettingsTable.CONTENT_URI));
        assertEquals(SQLiteContentProvider.COMPANY_MIME_TYPE,
                resolver.getType(CompanyTable.CONTENT_URI));

        // No table answers the path orders, so the provider does not recognise this URI.
        Uri unknown = Uri.parse("content://" + SQLiteContentProvider.AUTHORITY + "/orders");
        // getType and query refuse an unknown URI differently: getType throws
        // IllegalStateException, and query throws SQLiteException starting with Unknown URI.
        assertThrows(IllegalStateException.class, () -> resolver.getType(unknown));
        SQLiteException e = assertThrows(SQLiteException.class,
                () -> resolver.query(unknown, null, null, null, null));
        assertTrue(e.getMessage().startsWith("Unknown URI"));
    }
}
