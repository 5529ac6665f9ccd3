package com.calsaro.videotoimages.videotoimageconverter.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media store look-ups for the video picker. The thumbnail "path" is a video's own file, which the
 * adapters hand to ThumbnailUtils.createVideoThumbnail.
 */
public class MediaDAO {

    private static final String BY_BUCKET = MediaStore.Video.Media.BUCKET_ID + " = ?";
    private static final String BY_ID = MediaStore.Video.Media._ID + " = ?";

    /**
     * The file of the bucket's first video, or null when the bucket has none.
     */
    public static String getVideoMediaThumbnailsPathByBucket(Context context, long bucketId) {
        return firstPath(context, BY_BUCKET, bucketId);
    }

    /**
     * The file of the video with this id, or null when there is none.
     */
    public static String getVideoMediaThumbnailsPathByID(Context context, long id) {
        return firstPath(context, BY_ID, id);
    }

    public static int getNumber(Context context, long bucketId) {
        Cursor cursor = query(context, new String[]{MediaStore.Video.Media._ID}, BY_BUCKET, bucketId);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static String firstPath(Context context, String selection, long value) {
        Cursor cursor = query(context, new String[]{MediaStore.Video.Media.DATA}, selection, value);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static Cursor query(Context context, String[] columns, String selection, long value) {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                selection, new String[]{String.valueOf(value)}, MediaStore.Video.Media._ID);
    }
}
