/*
 * Host part: stands in for the device's media store (the "media" content provider), which the
 * host (Robolectric) lacks. One SQLite table of indexed files, queried through SQLiteQueryBuilder
 * like the real provider, so the pickers' album query (selection "1) GROUP BY 1,(2") runs.
 * The images uri sees only images; the files uri sees every row; a uri that ends in an id sees
 * that row alone. Deleting a row also deletes its file, as the real provider does. Registered by
 * the start and the tests with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: the database lives in memory for as long as the provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, size INTEGER,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                        + " datetaken INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        String rule = where(uri, null);
        if (rule != null) {
            builder.appendWhere(rule);
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, args(uri, selectionArgs), null, null, sortOrder);
    }

    /** Indexes the file at values' "_data", filling the columns the media scanner would derive. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString("_data"));
        File parent = file.getParentFile();
        String name = file.getName();
        String mime = URLConnection.guessContentTypeFromName(name);
        putIfAbsent(row, "_display_name", name);
        putIfAbsent(row, "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        putIfAbsent(row, "mime_type", mime);
        putIfAbsent(row, "media_type", mime != null && mime.startsWith("image/")
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        putIfAbsent(row, "size", file.length());
        // The bucket is the parent folder, keyed like the real provider: hash of its lower-case path.
        putIfAbsent(row, "bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase().hashCode());
        putIfAbsent(row, "bucket_display_name", parent == null ? null : parent.getName());
        putIfAbsent(row, "date_added", System.currentTimeMillis() / 1000);
        putIfAbsent(row, "date_modified", file.lastModified() / 1000);
        putIfAbsent(row, "datetaken", file.lastModified());
        // Indexing a path again replaces its row.
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        Uri base = row.getAsInteger("media_type") == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        SQLiteDatabase db = helper.getWritableDatabase();
        selectionArgs = args(uri, selectionArgs);
        Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete(TABLE, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas the platform's media provider returns a MIME type for
        // its uris.
        return null;
    }

    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().contains("images");
    }

    /** The uri's id, where its last segment is one; else null. */
    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? last : null;
    }

    /** The uri's own rule (images only, the one id as the first argument) joined with selection. */
    private static String where(Uri uri, String selection) {
        String rule = isImages(uri) ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : null;
        if (id(uri) != null) {
            rule = rule == null ? "_id=?" : "_id=? AND " + rule;
        }
        if (rule == null) {
            return selection;
        }
        return selection == null ? rule : rule + " AND (" + selection + ")";
    }

    /** selectionArgs with the uri's id, if it has one, in front. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String id = id(uri);
        if (id == null) {
            return selectionArgs;
        }
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = id;
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else {
                values.put(key, (String) value);
            }
        }
    }
}
