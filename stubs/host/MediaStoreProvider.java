// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric, the
// host here, does not have; it is the host's part, so the app's manifest does not declare it, and
// tests and runs register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
// One SQLite table, images, serves every media Uri (.../images/media and .../images/media/<id>); a
// column that a caller writes or asks for and the table lacks is added on the fly. Deleting a row
// deletes its _data file, and opening a row opens that file (a row without one gets a new file in
// the app's external Pictures dir first), as Android does.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, datetaken INTEGER,"
                        + " title TEXT, description TEXT, _display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                        + " is_pending INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The row id a Uri ends with, or null for a whole collection. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    private static String where(Uri uri, String selection) {
        return rowId(uri) == null ? selection : DatabaseUtils.concatenateWhere("_id = ?", selection);
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (rowId(uri) == null) return selectionArgs;
        return selectionArgs == null ? new String[]{rowId(uri)} : DatabaseUtils.appendSelectionArgs(new String[]{rowId(uri)}, selectionArgs);
    }

    private SQLiteDatabase db(Iterable<String> columns) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (columns == null) return db;
        Set<String> have = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + TABLE + ")", null)) {
            while (c.moveToNext()) have.add(c.getString(1));
        }
        for (String column : columns) {
            if (column.matches("\\w+") && have.add(column)) db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + column);
        }
        return db;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A projection that names a column the table lacks adds that column, which then reads as
        // null, whereas Android's provider rejects an unknown column with an exception.
        return db(projection == null ? null : Arrays.asList(projection))
                .query(TABLE, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) values = new ContentValues();
        // Only the values given are stored, so _data, date_added and _display_name stay null
        // unless the caller sets them, whereas Android's provider fills such columns itself on
        // insert.
        long id = db(values.keySet()).insert(TABLE, "_data", values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db(values.keySet()).update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db(null);
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) new File(c.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = rowId(uri);
        if (id == null) throw new FileNotFoundException("Not a media row: " + uri);
        SQLiteDatabase db = db(null);
        String path;
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, "_id = ?", new String[]{id}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException("No media row: " + uri);
            path = c.getString(0);
        }
        if (path == null) {
            path = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + id + ".jpg").getPath();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            db.update(TABLE, values, "_id = ?", new String[]{id});
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String id = rowId(uri);
        if (id == null) return "vnd.android.cursor.dir/image";
        try (Cursor c = db(null).query(TABLE, new String[]{"mime_type"}, "_id = ?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
