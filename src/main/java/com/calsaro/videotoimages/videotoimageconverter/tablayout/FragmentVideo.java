/*
 * Plays a video chosen elsewhere, lets the user capture the frame at the current position, and
 * shows the captured frames as a horizontal strip of thumbnails. Playback state lives in static
 * fields, and the current position is shared through Universal_Select.VideoDuration. The play
 * button and the seek bar write that position, and the capture button reads it. A capture creates
 * the project folder, turns the position in milliseconds into a seconds string and starts
 * ProcessSnapAtTime. That task pulls the frame and writes a JPEG off the UI thread, then lists the
 * folder and rebuilds the strip on the UI thread. The static views are assigned in onCreateView,
 * so initVideoView and seekrunnable depend on that method having run first.
 */
package com.calsaro.videotoimages.videotoimageconverter.tablayout;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.facebook.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.activity.ShowSnapImageActivity;
import com.calsaro.videotoimages.videotoimageconverter.model.ContentUtill;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FragmentVideo extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public static final String ARG_PAGE = "ARG_PAGE";

    static Context context;
    /**
     * These static views are reassigned on each onCreateView, so the static runnable and listeners
     * always act on the most recently inflated layout.
     */
    public static VideoView videoViewa;
    public static ImageView ivScreen;
    /**
     * Length of the video in milliseconds, set in onPrepared. It becomes the seek bar's maximum,
     * so seek bar progress is a play position in milliseconds.
     */
    public static int duration;
    /**
     * Copied from Universal_Select.Selected_Video in onCreateView and used for the thumbnail query
     * and the file-name split.
     */
    public static String videopath;
    public static Handler handler = new Handler();
    private InterstitialAd interstitialAd1;
    private InterstitialAd interstitialAd2;
    public static ImageButton btnPlayVideo;
    public static SeekBar seekVideo;
    public static TextView tvStartVideo, tvEndVideo;
    LinearLayout lnr_snap_img_list;
    ImageLoader imgLoader;
    LayoutInflater inflater_row;
    HorizontalScrollView horizental_scroll;
    InputMethodManager imm;
    String Saved_Projname;
    TextView imgbtn_capture;
    /**
     * Absolute paths of the .jpg files in the project folder. getFileList rebuilds it and
     * onPostExecute reads it to draw the strip.
     */
    public static ArrayList<String> imgList = null;
    /**
     * Capture time in seconds as a decimal string. The capture click writes it on the UI thread
     * and ProcessSnapAtTime reads it in the background.
     */
    String last3;
    /**
     * Suffix for the next IMG<n>.jpg. It starts at 0 for each fragment instance and goes up once
     * per save attempt, including attempts that fail.
     */
    int Dynamic_number = 0;
    View.OnClickListener OnClickCapture = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };
    /**
     * True while the video plays. The play button and the completion listener toggle it.
     */
    public static Boolean isPlay = false;
    int endVTime = 0;
    String endTime;
    final Handler some_delay = new Handler();
    String startTime = "00";
    int startVTime = 0;
    /**
     * Polls the player every 200 ms while it plays, mirroring the position into the seek bar, the
     * start label and the shared position. It stops rescheduling itself once playback stops or the
     * position reaches the length.
     */
    public static Runnable seekrunnable = new Runnable() {

        public void run() {
            if (videoViewa.isPlaying()) {
                int position = videoViewa.getCurrentPosition();
                // Universal_Select.VideoDuration holds the play position in ms and is what capture
                // reads. It is written here, in onPrepared and when the user drags the seek bar.
                Universal_Select.VideoDuration = position;
                seekVideo.setProgress(position);
                try {
                    String time = formatTimeUnit(position);
                    tvStartVideo.setText(time);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // An exact match with the length resets the bar and label to zero instead of
                // posting another poll.
                if (position == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 200);
                }
            } else {
                // When the player is no longer playing, the bar is pinned to the full length and
                // the label shows the end time. For example, a length of 65000 shows "01:05".
                seekVideo.setProgress(duration);
                try {
                    tvStartVideo.setText(formatTimeUnit(duration));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);

            }
        }
    };
    View.OnClickListener onclickbtnPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // While playing, a press pauses, stops polling and shows the cover image again.
                if (isPlay) {
                    Log.e("", "=== 2 ==");
                    videoViewa.pause();
                    handler.removeCallbacks(seekrunnable);
                    btnPlayVideo.setVisibility(View.VISIBLE);
                    ivScreen.setVisibility(View.VISIBLE);
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
                } else {
                    Log.e("", "=== 1 ==");
                    // Playback resumes from the seek bar's progress, so a drag made while paused
                    // takes effect.
                    videoViewa.seekTo(seekVideo.getProgress());
                    videoViewa.start();
                    ivScreen.setVisibility(View.GONE);
                    handler.postDelayed(seekrunnable, 200);
                    videoViewa.setVisibility(View.VISIBLE);
                    btnPlayVideo.setVisibility(View.VISIBLE);
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_pause);
                }

                isPlay = !isPlay;
            } catch (Exception e) {
                Log.e("", "Error :" + e.getMessage());
            }
        }
    };

    /**
     * Loads Universal_Select.Selected_Video into the static player, shows the frame at 100 ms and
     * registers the prepare and completion listeners. It needs seekVideo and the two labels to be
     * assigned already.
     */
    public static void initVideoView() {
        videoViewa.setVideoPath(Universal_Select.Selected_Video);
        seekVideo.setProgress(100);
        videoViewa.seekTo(100);

        videoViewa.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                videoViewa.requestFocus();

                // The seek bar's maximum is only known once the player is prepared, so it is set
                // here rather than at load time.
                duration = videoViewa.getDuration();
                Universal_Select.VideoDuration = videoViewa.getCurrentPosition();
                seekVideo.setMax(duration);
                tvStartVideo.setText("00:00");

                try {
                    tvEndVideo.setText(formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        // On completion the video is hidden and rewound to 0, the cover image comes back, and
        // isPlay flips back from playing.
        videoViewa.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoViewa.setVisibility(View.GONE);
                ivScreen.setVisibility(View.VISIBLE);
                btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
                btnPlayVideo.setVisibility(View.VISIBLE);

                videoViewa.seekTo(0);
                seekVideo.setProgress(0);
                FragmentVideo.tvStartVideo.setText("00:00");

                handler.removeCallbacks(seekrunnable);
                isPlay = !isPlay;
            }
        });
    }

    /**
     * Splits the value into whole minutes and the seconds left over. For example, 125400 ms gives
     * 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped at 59, so 3725000 ms
     * gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public int getCurrentPosition() {
        return videoViewa.getCurrentPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tab_video, container, false);
        initImageLoader();
        // Each new view starts with an empty list, which is replaced, not cleared.
        imgList = new ArrayList<>();
        // A non-null selection gets a fresh project name made of the video name, "_Snap_" and the
        // current time in milliseconds. Captures from each new view therefore go to a new folder,
        // and Saved_Projname keeps the name for listing.
        if (Universal_Select.Selected_Video != null) {
            videopath = Universal_Select.Selected_Video;
            String[] split = videopath.split("\\.");
            String ext = split[split.length - 1];
            Universal_Select.projName = Universal_Select.getVideoName(videopath) + "_Snap_" + System.currentTimeMillis();
            Saved_Projname = Universal_Select.projName;
        }
        inflater_row = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        horizental_scroll = (HorizontalScrollView) view.findViewById(R.id.horizental_scroll);
        imgbtn_capture = (TextView) view.findViewById(R.id.imgbtn_capture);
        imgbtn_capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The folder must exist before SaveImage opens its output stream inside it.
                createFolderProject();
                // Capture time is built from the last known position in ms, e.g. 12345 gives
                // timeinsec 12, last35 "345" and last3 "12.345", and 45 gives "0.045". The zero
                // case yields "0".
                int timeinsec = Universal_Select.VideoDuration / 1000;
                last3 = String.valueOf(Universal_Select.VideoDuration);
                String last35 = "";
                if (Universal_Select.VideoDuration != 0) {
                    last35 = String.valueOf(1000 + Universal_Select.VideoDuration % 1000).substring(1);
                }
                if (Universal_Select.VideoDuration != 0) {
                    last3 = timeinsec + "." + last35;
                } else {
                    last3 = String.valueOf(timeinsec);
                }
                Log.e("", "Time at " + last3);
                Log.e("", "Current Time" + new Float(last3).longValue() * 1000 * 1000);
                // Frame extraction and the file write run off the UI thread, and the strip is
                // redrawn when the task finishes.
                new ProcessSnapAtTime().execute();
            }

        });
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        seekVideo = (SeekBar) view.findViewById(R.id.sbVideo);
        // The fragment itself handles seek bar changes through onProgressChanged.
        seekVideo.setOnSeekBarChangeListener(this);
        videoViewa = (VideoView) view.findViewById(R.id.videoView_vid);
        ivScreen = (ImageView) view.findViewById(R.id.ivScreen);
        btnPlayVideo = (ImageButton) view.findViewById(R.id.btnPlayVideo);
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isPlay) {
                        Log.e("", "=== 2 ==");
                        videoViewa.pause();
                        handler.removeCallbacks(seekrunnable);
                        btnPlayVideo.setVisibility(View.VISIBLE);
                        ivScreen.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
                    } else {
                        Log.e("", "=== 1 ==");
                        videoViewa.seekTo(seekVideo.getProgress());
                        videoViewa.start();
                        ivScreen.setVisibility(View.GONE);
                        handler.postDelayed(seekrunnable, 200);
                        videoViewa.setVisibility(View.VISIBLE);
                        btnPlayVideo.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_pause);
                    }

                    isPlay = !isPlay;
                } catch (Exception e) {
                    Log.e("", "Error :" + e.getMessage());
                }
            }
        });

        tvStartVideo = (TextView) view.findViewById(R.id.left_pointer);
        tvEndVideo = (TextView) view.findViewById(R.id.right_pointer);

        // The path must contain a "/" and a "." after it. Otherwise lastIndexOf returns -1 and the
        // second substring call throws.
        String fileName = videopath.substring(1 + videopath.lastIndexOf("/"));
        String baseName = fileName.substring(0, fileName.lastIndexOf("."));
        // The button and the player are published in Universal_Select so code outside this
        // fragment can reach them.
        Universal_Select.plyBtn2 = btnPlayVideo;
        lnr_snap_img_list = (LinearLayout) view.findViewById(R.id.lnr_snap_img_list);

        Universal_Select.videoScreen2 = videoViewa;
        // A failed thumbnail lookup is ignored, so the view is still returned, only without a
        // cover image.
        try {
            GetVideo(getActivity(), FragmentVideo.videopath);
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Finds MediaStore video rows whose file path contains the given path as a LIKE pattern,
     * newest _ID first. The first row's MINI_KIND thumbnail becomes the cover image shown before
     * playback. No match leaves ivScreen unchanged.
     */
    public void GetVideo(Context context, String path) {
        Cursor cursor = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.ALBUM},
                MediaStore.Video.Media.DATA + " like ?", new String[]{"%" + path + "%"}, " _id DESC");
        if (cursor.moveToFirst()) {
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUtill.getLong(cursor));
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            ivScreen.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MINI_KIND, null));
        }
    }

    /**
     * OPTION_CLOSEST returns the frame nearest the given time in microseconds, not only the
     * nearest key frame. Any failure is rethrown unchanged through sneakyThrow, so it surfaces
     * from doInBackground.
     */
    private Bitmap getFrameAtTimeByMMDR(String originalVideoUrl, long startTimeUs) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(originalVideoUrl);
            Bitmap bmFrame1 = retriever.getFrameAtTime(startTimeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            retriever.release();
            return bmFrame1;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            videoViewa.seekTo(progress);
            Universal_Select.VideoDuration = progress;

            try {
                tvStartVideo.setText(formatTimeUnit(progress));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * The steps run in a fixed order: extract and save in the background, then relist the folder
     * and redraw the strip on the UI thread.
     */
    class ProcessSnapAtTime extends AsyncTask<Void, Void, Boolean> {

        String outputpath;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // getFrameAtTime expects microseconds, so seconds are scaled by 1000*1000: "12.345"
            // becomes 12,345,000 µs.
            Bitmap bitmap = getFrameAtTimeByMMDR(Universal_Select.Selected_Video, Math.round(Double.parseDouble(last3)
                    * 1000 * 1000));

            // This runs on the background thread, and SaveImage reaches the activity and resources
            // from there.
            SaveImage(bitmap);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // The listing uses Saved_Projname while SaveImage writes under
            // Universal_Select.projName. The new image appears in the strip only while both hold
            // the same name. It runs here, on the UI thread, which alone reads imgList.
            getFileList(Saved_Projname);

            // The strip is cleared and rebuilt from the whole list on every capture, so it shows
            // one row per .jpg file in the folder, in listing order.
            lnr_snap_img_list.removeAllViews();
            ArrayList<String> files = imgList;
            for (int i = 0; i < files.size(); i++) {
                String path = files.get(i);
                Log.e("", "File path " + path);
                row_display(i, path);
            }

        }
    }


    public void row_display(final int arraypos, String item) {

        View view = inflater_row.inflate(R.layout.row_snap_image, null);

        imgLoader.displayImage("file://" + item, (ImageView) view.findViewById(R.id.imgview),
                new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.cardbg).cacheInMemory(true)
                        .showStubImage(R.color.cardbg).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).postProcessor(null)
                        .displayer(new SimpleBitmapDisplayer()).build());

        // Tapping any row opens ShowSnapImageActivity for the current project with fromlist false,
        // then finishes the hosting activity.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShowSnapImageActivity.class);
                intent.putExtra("projname", Universal_Select.projName);
                intent.putExtra("fromlist", false);
                startActivity(intent);
                getActivity().finish();
            }
        });

        lnr_snap_img_list.addView(view);
        // The delay gives the new row time to be laid out, so the scroll reaches the rightmost
        // row.
        horizental_scroll.postDelayed(new Runnable() {
            public void run() {
                horizental_scroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }


    /**
     * Writes the frame as a JPEG at quality 90 to <external
     * storage>/<app_name>/<projName>/IMG<n>.jpg. For example, with Dynamic_number at 0 it writes
     * IMG0.jpg and moves the counter to 1. A successful write is announced so media apps can index
     * it.
     */
    private void SaveImage(Bitmap finalBitmap) {

        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + Universal_Select.projName + "/IMG" + Dynamic_number + ".jpg";
        Dynamic_number++;
        File file = new File(path);
        // A file left under the same name from an earlier run is removed first.
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // If frame extraction returned null, this call throws a NullPointerException. The
            // catch below then removes the file and skips the broadcast.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A frame that could not be saved leaves no file to scan or to list.
            file.delete();
            return;
        }
        // From KitKat on, the single file is sent to the media scanner. Older versions get a
        // MEDIA_MOUNTED broadcast for the file's URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            getActivity().sendBroadcast(intent);
            return;
        }
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
    }

    void scanMediaFile(File photo) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(photo));
        getActivity().sendBroadcast(intent);
    }

    /**
     * mkdirs creates the app folder and the project folder in one call, and its result is not
     * checked.
     */
    void createFolderProject() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + Universal_Select.projName);
        if (!dir.exists())
            dir.mkdirs();
    }

    /**
     * Refills imgList from the named project folder. Every entry is sent to the media scanner, but
     * only names ending in "jpg" are listed. A missing folder leaves the list empty, and the order
     * follows File.list, which guarantees none.
     */
    private void getFileList(String projName) {
        String projPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + projName;
        imgList.clear();
        File file = new File(projPath);
        if (file.exists()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                File imgFile = new File(projPath + "/" + children[i]);
                scanMediaFile(imgFile);
                if (imgFile.getName().endsWith("jpg"))
                    imgList.add(imgFile.getAbsolutePath());
            }
        }
    }

    /**
     * Configures the process-wide ImageLoader singleton with a weak memory cache and, by default,
     * RGB_565 bitmaps with a 400 ms fade-in. It runs on every onCreateView.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration fullImageConfiguration = new ImageLoaderConfiguration.Builder(getActivity()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build()).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(fullImageConfiguration);
    }
}
