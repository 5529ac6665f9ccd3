/*
 * An Application subclass used as a global store. Its static fields hold the chosen video path,
 * the snapshot interval text, the trim start and end in milliseconds, the project name, and the
 * video views and play buttons that screens share.
 */
package com.calsaro.videotoimages.videotoimageconverter.select;

import android.app.Application;
import android.widget.ImageButton;
import android.widget.VideoView;

import java.io.File;

public class Universal_Select extends Application {

    public static String Selected_Video;
    public static String SnapTime="2";
    public static int VideoDuration;
    public static int StartTime;
    public static int EndTime;
    public static int Selected_Video_height;
    public static int Selected_Video_width;
    public static int System_Calculate;
    public static String projName;
    public static VideoView videoScreen1;
    public static VideoView videoScreen2;

    public static ImageButton plyBtn1,plyBtn2;

    /**
     * Drops the directory and everything from the first dot, so "trip.day1.mp4" gives "trip". A
     * name with no dot makes substring throw.
     */
    public static String getVideoName(String str){
        File file = new File(str);

        return file.getName().substring(0,file.getName().indexOf("."));
    }
}
