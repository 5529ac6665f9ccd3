/*
 * Shared static state for the app: folder names that other code joins under the external storage
 * root, path lists for images and videos, and two file helpers. deleteDirectory removes a folder
 * tree by recursing into subfolders, and createDir builds a folder chain relative to the storage
 * root.
 */
package com.calsaro.videotoimages.videotoimageconverter.Globals;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class Glob {

    public static final int BATTERY_USAGE_UNRESTRICTED = 256;

    public static Bitmap txtBitmap;

    public static String privasy_link = "https://sites.google.com/view/exampleapp/home";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example Apps";

    public static String gcm_link = "http://service.example/service/storeGCM/prank_scanner";
    public static int appID=269;

    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    public static ArrayList<String> VideoGeallary = new ArrayList<>();

    public static String DEVICE_ID           = "DEVICE_ID";

    /**
     * Read once when the class loads, so later changes to the storage location are not seen here.
     */
    public static String RootPath = Environment.getExternalStorageDirectory().getPath();
    public static String AudioFolder = "Audio";
    public static  String VideoFolder = "Videos";
    public static String ImageFolder = "Images";
    public static  String TempFolder = "temp";
    public static  String Edit_Folder_name = "Video To Photo";
    public static  String app_link = "https://play.google.com/store/apps/details?id=com.calsaro.videotoimages.videotoimageconverter&hl=en";
    public static String app_name = "Video To Photo";

    public static final float HUE_VIOLET = 270;
    public static final float HUE_CYAN = 180;
    public static final float HUE_MAGENTA = 300;

    /**
     * Children go first because File.delete removes only empty folders. Failures on children are
     * ignored, and only the final delete of dir decides the result. A missing dir returns false,
     * and a path where listFiles gives null returns true without deleting anything.
     */
    public static boolean deleteDirectory(File dir) {
        if(dir.exists()) {
            File[] files = dir.listFiles();
            if(files == null) {
                return true;
            }
            for(int i=0; i < files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                }
                else {
                    files[i].delete();
                }
            }
        }
        return(dir.delete());
    }


    public static void createDir(String outputpath1) {

        // mkdirs also creates any missing parent folders, and its result is not checked.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+outputpath1);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }


}
