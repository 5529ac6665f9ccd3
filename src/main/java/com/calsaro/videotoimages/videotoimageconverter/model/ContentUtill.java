package com.calsaro.videotoimages.videotoimageconverter.model;

import android.database.Cursor;
import android.provider.MediaStore;

public class ContentUtill {

    /**
     * The current row's _id as text, ready to be appended to a content URI.
     */
    public static String getLong(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
    }
}
