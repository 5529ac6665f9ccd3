/*
 * Stands in for the device's media store in Robolectric tests. register() builds the provider
 * under the "media" authority, and its onCreate makes an in-memory SQLite table named video.
 * addVideo() inserts rows with MediaStore column names and can write a zero-filled file to match
 * each row. query() serves every read from that table. insert, delete and update throw, so rows
 * can only be added through addVideo. The table is empty until a test adds rows.
 */
package com.calsaro.videotoimages.videotoimageconverter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media database, the host's part under Robolectric: a provider for MediaStore's
 * authority that answers the app's video queries from an in-memory table.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Set in onCreate, which create(info) in register() triggers; addVideo and query both depend
     * on it.
     */
    private SQLiteDatabase db;

    public static MediaStoreProvider register() {
        ProviderInfo info = new ProviderInfo();
        // "media" is the MediaStore authority, so content resolver queries on media URIs reach
        // this provider instead of a real one.
        info.authority = "media";
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
    }

    /**
     * Adds a video row; the file is written under the external storage unless its folder is named
     * "Gone", and its size is bytes long.
     */
    public String addVideo(long id, long bucketId, String folder, String name, int durationMs, int bytes) throws IOException {
        // The path is built and returned even for the "Gone" folder, so that row points at a file
        // and folder that were never created.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        File file = new File(dir, name);
        if (!folder.equals("Gone")) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The file is exactly `bytes` long, so its length matches the _size column; 3 *
                // 1024 * 1024, for example, gives a 3 MiB file.
                out.write(new byte[bytes]);
            }
        }
        ContentValues row = new ContentValues();
        row.put("_id", id);
        // _data holds the same absolute path that addVideo returns, so tests can compare the two
        // directly.
        row.put("_data", file.getPath());
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", folder);
        row.put("title", name);
        row.put("_display_name", name);
        row.put("duration", durationMs);
        row.put("_size", bytes);
        db.insert("video", null, row);
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // duration and _size are declared TEXT, so SQLite stores the numbers as text; date_added
        // and album are never filled by addVideo and stay null.
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " title TEXT, _display_name TEXT, duration TEXT, _size TEXT, date_added INTEGER, album TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is ignored, so every media URI reads the one table. Projection, selection,
        // arguments and sort order pass straight to SQLite, with no grouping.
        return db.query("video", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
