/*
 * Static helpers for the video-to-photo screens. They format millisecond durations, turn a
 * MediaStore video row into GalleryData, and save bitmaps as JPEGs in the folder named by Glob.
 * They also list large .mp4 and .jpg files in storage folders, resolve a content URI to a path,
 * delete through a shell command, extract substrings and create folders. Image scans append to the
 * shared listimg list, and nothing here clears it.
 */
package com.calsaro.videotoimages.videotoimageconverter.Globals;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.calsaro.videotoimages.videotoimageconverter.model.GalleryData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class TimeUtils {

    public static ArrayList<String> listIcon = new ArrayList();
    public static ArrayList<String> listName = new ArrayList();
    public static ArrayList<String> listUrl = new ArrayList();
    public static ArrayList<String> listimg = new ArrayList();
    public static String outputpath;
    public static String RootPath = Environment.getExternalStorageDirectory() + "/";
    public static String temp_video_path1 = null;
    public static String video_name = null;
    public static String video_path1 = null;

    /**
     * Hours appear only when nonzero and are not padded, while minutes and seconds always have two
     * digits. For 3,725,000 ms, hours is 1 and the remainder 125,000 gives minutes 2 and seconds
     * 5, so the result is "1:02:05". For 65,000 ms the result is "01:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (minutes < 10) {
            finalTimerString += "0" + minutes;

        } else {
            finalTimerString += "" + minutes;

        }


        if (seconds < 10) {
            secondsString = "0" + seconds;

        } else {
            secondsString = "" + seconds;

        }
        finalTimerString =  finalTimerString + ":" + secondsString;

        //return formatted string
        return finalTimerString;
    }


    /**
     * Reads the row the cursor is currently on, so the cursor must be positioned on a row whose
     * projection includes every column read here. isImage false marks the entry as a video.
     */
    public static GalleryData getVideoDetailsModel(Cursor cursor, String thumbnail_path) {
        GalleryData currentVideoDetailsModel = new GalleryData();
        currentVideoDetailsModel._ID = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        currentVideoDetailsModel.bucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        currentVideoDetailsModel.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        currentVideoDetailsModel.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        currentVideoDetailsModel.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        currentVideoDetailsModel.thumbnailPath = thumbnail_path;
        currentVideoDetailsModel.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        currentVideoDetailsModel.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        currentVideoDetailsModel.isImage = false;

        return currentVideoDetailsModel;
    }

    public static String saveImageBitmap(Bitmap finalBitmap) {

        File myDir = new File(Glob.RootPath + "/" +  Glob.Edit_Folder_name + "/"+Glob.ImageFolder);
        System.out.println("dir-" + myDir);
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        int m = 10000;
        m = generator.nextInt(m) + 2;


        // n is 0 to 9999 and m is 2 to 10001, joined as digits. n=42 with m=7 gives Image-427.jpg,
        // and so does n=4 with m=27, so two saves can pick the same name and the delete below lets
        // the later save replace the earlier one. Only the name is returned, even when writing
        // fails.
        String fname = "Image-" + n + m + ".jpg";


        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, and the try-with-resources closes the
            // stream even when compress throws.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fname;
    }

    /**
     * Scans one level only and keeps files whose name contains ".mp4" anywhere (case-sensitive)
     * and that exceed 1024 bytes. A missing folder yields an empty list.
     */
    public static ArrayList<String> listAllVideo(String folderName) {
        ArrayList<String> currentVideoDetailsModel = new ArrayList<>();
        File f = new File(Environment.getExternalStorageDirectory(), "/" + folderName);
        File[] files = f.listFiles();

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.isFile()) {
                    System.out.println("File " + files[i].getName());
                    if (files[i].getName().contains(".mp4") && files[i].length() > 1024) {
                        currentVideoDetailsModel.add(files[i].getPath());
                    }
                } else if (file.isDirectory()) {
                    System.out.println("Directory " + files[i].getName());
                }
            }
            // Reverses the order that listFiles returned, which the platform does not define.
            Collections.reverse(currentVideoDetailsModel);
        }
        return currentVideoDetailsModel;

    }


    /**
     * loadInBackground runs the query on the calling thread, and the path comes from the DATA
     * column of the first row.
     */
    public static String _getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public static void listAllImages(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            int arraySize = files.length;
            // Walking from the end adds entries in reverse listFiles order, matching the reversal
            // that the video listers apply.
            for (int i = arraySize - 1; i >= 0; i--) {
                String path = files[i].toString();
                File sizeFile = new File(path);
                Log.d("" + sizeFile.length(), "" + sizeFile.length());
                if (sizeFile.length() > 1024) {
                    // This is a substring match, so names with ".JPG" in capitals are skipped.
                    // Files of 1024 bytes or less are only logged.
                    if (sizeFile.toString().contains(".jpg"))
                        listimg.add(path);
                } else {
                    Log.i("Invalid Image", "Delete Image");
                }
                System.out.println(path);

            }
        } else
            System.out.println("Empty Folder");
    }

    public static void deleteFiles(String inputStorePhotoPath) {
        File file = new File(inputStorePhotoPath);
        if (file.exists()) {
            try {
                // Pass the path as one argument so paths with spaces stay intact
                Runtime.getRuntime().exec(new String[]{"rm", "-r", inputStorePhotoPath});
                Log.i("delete", "delete");
            } catch (IOException e) {
                Log.i("not delete", "not delte");
            }
        }
    }


    /**
     * Returns the text after the first open marker, up to the next close marker found after it.
     * For "a[b]c" with "[" and "]", start is 1 and end is 3, so the result is "b". Any null
     * argument or a missing marker gives null, and adjacent markers give an empty string.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start != -1) {
            int end = str.indexOf(close, start + open.length());
            if (end != -1) {
                return str.substring(start + open.length(), end);
            }
        }
        return null;
    }

    /**
     * Uses the same filter and order as listAllVideo, but looks up the folder inside the app's
     * edit folder and logs when it is missing.
     */
    public static ArrayList<String> llistAudio(String folderName) {
        ArrayList<String> currentVideoDetailsModel = new ArrayList<>();
        File f = new File(Environment.getExternalStorageDirectory(), "/" + Glob.Edit_Folder_name + "/"+ folderName);
        File[] files = f.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (file.isFile()) {
                    System.out.println("File " + files[i].getName());
                    if (files[i].getName().contains(".mp4") && files[i].length() > 1024) {
                        currentVideoDetailsModel.add(files[i].getPath());
                    }
                } else if (file.isDirectory()) {
                    System.out.println("Directory " + files[i].getName());
                }
            }
            Collections.reverse(currentVideoDetailsModel);
        } else {
            System.out.println("No Audio Found");
        }
        return currentVideoDetailsModel;
    }

    /**
     * An existing path returns true at once, even when it is a plain file.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), "/" + path);
        if (!file.exists()) {
            // mkdir creates only the last level and fails when a parent is missing, and the mkdirs
            // call below then creates the whole chain.
            file.mkdir();
        } else {
            System.out.println("Can't create folder");
            return true;
        }

        // Succeeds if the directory exists after either call
        if (file.mkdirs() || file.isDirectory()) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
}
