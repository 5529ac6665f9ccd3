/*
 * Turns a selected video into still images saved in a per-project folder on external storage,
 * using a two-tab screen. On the first tab, the done button checks the typed interval against the
 * trimmed length and reads the video size. ProcessSnapAtInterval then pulls one frame per interval
 * with MediaMetadataRetriever and writes each frame as a JPEG through SaveImage. On the second
 * tab, done opens ShowSnapImageActivity only when FragmentVideo.imgList is non-empty. Selection
 * state is shared through static fields of Universal_Select, Universal and both fragments, and
 * ClearGlobalVal resets it after a run.
 */
package com.calsaro.videotoimages.videotoimageconverter.tablayout;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.activity.ShowSnapImageActivity;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the pager, the banner and the done and back buttons. Its done paths read
 * Universal_Select.Selected_Video, StartTime, EndTime and projName, so these must be set before
 * the button is pressed.
 */
public class HomeTab extends AppCompatActivity {

    ViewPager viewPager;
    SlidingTabLayout tabs;
    /**
     * Public and static, so it can be reached without an instance; it holds the button of the most
     * recently created HomeTab.
     */
    public static ImageButton btn_done;
    ImageButton btn_back;
    /**
     * Interval text from the first tab, defaulted to "02" when blank; it is also shown in the
     * progress message of ProcessSnapAtInterval.
     */
    String snaptime;
     /**
      * Only logged, by AtNEWInterval.
      */
     long Attime;
     /**
      * Video duration that ProcessSnapAtTime formats as seconds with three decimals, e.g.
      * "12.045", and parses back in its background step.
      */
     String last3;
    /**
     * Whole seconds of Universal_Select.VideoDuration, used as the integer part of last3.
     */
    int attime;
    /**
     * Progress dialog shared by both snap tasks; each one creates it in onPreExecute and dismisses
     * it in onPostExecute.
     */
    ProgressDialog pd;
    /**
     * Suffix of the next IMG<n>.jpg that SaveImage writes; it starts at 0 for each HomeTab
     * instance and grows by one on every call.
     */
    int Dynamic_number = 0;
    /**
     * A no-op listener; the done button gets its own listener in onCreate.
     */
    View.OnClickListener OnClickDone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private InterstitialAd interstitialAd1;
    /**
     * Banner created in loadFbBanner during onCreate and destroyed in onDestroy.
     */
    private AdView adView;

    /**
     * Tab titles indexed by page position and read by TabPagerAdapter.getPageTitle, so there must
     * be one entry per page counted in PAGE_COUNT.
     */
    CharSequence Titles[] = {"   Snap at time Interval   ", "   Snap at time Image   "};

    /**
     * Builds a 50dp Facebook banner from the fb_banner2 placement string, starts loading it and
     * adds it to viewAdd at once. The view sits in the layout before any ad arrives, and every
     * listener callback does nothing.
     */
    public void loadFbBanner(Activity activity, LinearLayout viewAdd) {
        adView = new AdView(activity, activity.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {



            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }).build());
        viewAdd.addView(adView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_image);

        LinearLayout mAdViewLayout = (LinearLayout) findViewById(R.id.banner_container);
        // The banner is set up first in onCreate, so adView is non-null by the time onDestroy
        // calls destroy on it.
        loadFbBanner(HomeTab.this, mAdViewLayout);

        btn_back = (ImageButton) findViewById(R.id.btn_back);

        btn_done = (ImageButton) findViewById(R.id.btn_done);

        // viewPager is read only at click time; it is assigned later in onCreate, before any click
        // can be delivered.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The project folder is made before either branch runs, because SaveImage writes
                // into it and each write would fail without it.
                createFolderProject();
                int selectedPosition = viewPager.getCurrentItem();
                if (selectedPosition == 0) {

                    // The raw field text is copied into shared state; the default below replaces
                    // it when the field is blank.
                    Universal_Select.SnapTime = FragementPhotos.snaptime.getText().toString();

                    if (Universal_Select.videoScreen1.isPlaying()) {
                        Universal_Select.videoScreen1.pause();
                        Universal_Select.plyBtn1.setBackgroundResource(R.drawable.ic_movie_play);
                        Universal_Select.plyBtn1.setVisibility(View.VISIBLE);
                    }

                    float UserEnt = 0, current = 0;

                    snaptime = Universal_Select.SnapTime;
                    // The text field's value overrides the shared value read on the line above.
                    snaptime = FragementPhotos.snaptime.getText().toString();
                    // A blank interval becomes two seconds and skips the range checks below.
                    if (snaptime.equals("")) {
                        snaptime = "02";
                        // the background task parses the shared value, so it needs the default too
                        Universal_Select.SnapTime = snaptime;
                    } else {
                        UserEnt = Float.parseFloat(snaptime);
                        // Trimmed length in seconds from the shared start and end in milliseconds;
                        // for example, 5000 and 20000 give 15.
                        current = (Universal_Select.EndTime / 1000) - (Universal_Select.StartTime / 1000);
                        Log.e("", "user timing " + UserEnt);
                        Log.e("", "user  duration " + current);
                        // The interval must satisfy 0 < interval < trimmed length, so with a 15 s
                        // cut, 14.9 passes and 15 is refused. A refused value resets the field to
                        // 2.0 and the seek bar to 20, and returns before any frame is taken.
                        if (UserEnt <= 0) {
                            Toast.makeText(getApplicationContext(), "Snap time greater than Zero..", Toast.LENGTH_SHORT).show();
                            FragementPhotos.snaptime.setText("2.0");
                            FragementPhotos.seekbar_snap.setProgress(20);
                            return;
                        } else if (UserEnt >= current) {
                            Toast.makeText(getApplicationContext(), "Snap time value lower than cutting duration..", Toast.LENGTH_SHORT).show();
                            FragementPhotos.snaptime.setText("2.0");
                            FragementPhotos.seekbar_snap.setProgress(20);
                            return;
                        }
                    }
                    // Runs on the UI thread up to the point where ProcessSnapAtInterval is
                    // started.
                    getFrames();

                } else if (selectedPosition == 1) {
                    if (Universal_Select.videoScreen2.isPlaying()) {
                        Universal_Select.videoScreen2.pause();
                        Universal_Select.plyBtn2.setBackgroundResource(R.drawable.ic_movie_play);
                        Universal_Select.plyBtn2.setVisibility(View.VISIBLE);
                    }
                    Log.e("", " array list  is null" + FragmentVideo.imgList.size());
                    // With no captures, this shows a dialog whose Yes button only closes it;
                    // nothing else is opened.
                    if (FragmentVideo.imgList.size() == 0) {
                        new AlertDialog.Builder(HomeTab.this)
                                .setMessage("Sorry , Capture Image?")
                                .setPositiveButton(android.R.string.yes, new EmptyClickListener.EmptyDialogListener())
                                .show();
                    } else {
                        // FragmentVideo.imgList is static, so it is emptied before leaving; the
                        // viewer gets the project name and fromlist false, and this activity
                        // finishes.
                        FragmentVideo.imgList.clear();
                        Intent inta = new Intent(HomeTab.this, ShowSnapImageActivity.class);
                        inta.putExtra("projname", Universal_Select.projName);
                        inta.putExtra("fromlist", false);
                        startActivity(inta);
                        finish();

                    }
                }
            }
        });


        // Logs the large-heap memory class in megabytes.
        ActivityManager myAM = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int myRAM = myAM.getLargeMemoryClass();
        Log.v("onCreate", "memoryClass:" + Integer.toString(myRAM));


        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter and the pager are also published in the static fields Universal.fadt and
        // Universal.vobj.
        Universal.fadt = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(Universal.fadt);

        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        Universal.vobj = viewPager;

        // Links the tab strip to the pager; the page listener added next calls call_method on
        // every page change, whether the tab was tapped or swiped.
        tabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabChangeListener());
        tabs.setDistributeEvenly(true);
        tabs.setCustomTabColorizer(new TabColorizerImpl());
        btn_back.setOnClickListener(new BackButtonListener());
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Tab 0 always finishes. Tab 1 finishes at once only when it has no captures; otherwise it
        // asks whether to delete them.
        int selectedPosition = viewPager.getCurrentItem();
        if (selectedPosition == 0) {
            finish();
        } else if (selectedPosition == 1) {
            if (FragmentVideo.imgList.size() == 0) {
                finish();
            } else
                new AlertDialog.Builder(HomeTab.this)
                        .setMessage("Are you sure you want to delete this images ?")
                        .setPositiveButton("Yes", new DeleteConfirmListener())
                        .setNegativeButton("No", new CancelExitListener())
                        .show();
        }
    }

    /**
     * Sets up an adapter with fixed fragment instances titled "Quick Capture" and "Time Capture",
     * in page order.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        FragementPhotos fragementPhotos = new FragementPhotos();
        FragmentVideo fragementVideo = new FragmentVideo();


        adapter.addFragment(fragementPhotos, "Quick Capture");
        adapter.addFragment(fragementVideo, "Time Capture");

        viewPager.setAdapter(adapter);
    }

    ////////////////////////////////////// delete existing project
    private class Delete extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            deleteTmpFile(Universal_Select.projName);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            finish();

        }
    }

    /**
     * The path is external storage root, then app name, then Dir, the same layout
     * createFolderProject and SaveImage use; a folder that does not exist is left alone.
     */
    private void deleteTmpFile(String Dir) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + Dir);
        if (dir.exists()) {
            deleteDir1(dir);
        }
    }


    /**
     * Works depth-first, removing children before their directory. The first child that fails to
     * delete stops the walk and returns false, leaving its parent and later siblings in place.
     * Every path that reaches delete gets a media scan broadcast, whether or not it was removed,
     * so the media store can update its entry.
     */
    public boolean deleteDir1(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir1(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        boolean deleted = dir.delete();

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dir));
        sendBroadcast(intent);

        return deleted;


    }

    /**
     * mkdirs also creates the app folder when it is missing; an existing project folder is kept
     * with its files.
     */
    void createFolderProject() {
        String apppath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + Universal_Select.projName;
        File dir = new File(apppath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Resets the shared selection after a run and drops the static references to both video views
     * and play buttons; anything reading them afterwards sees null until they are set again.
     */
    public void ClearGlobalVal() {
        Universal_Select.SnapTime = "";
        Universal_Select.StartTime = 0;
        Universal_Select.EndTime = 0;
        Universal_Select.VideoDuration = 0;
        Universal_Select.videoScreen1 = null;
        Universal_Select.videoScreen2 = null;
        Universal_Select.plyBtn1 = null;
        Universal_Select.plyBtn2 = null;


    }

    //////////////////////////////////////////  create Image
    private Bitmap getFrameAtTimeByMMDR(String srcFile, long time) {
        // time is in microseconds, and OPTION_CLOSEST asks for the frame nearest that time, not
        // only a sync frame. A new retriever is opened and released for every frame.
        Bitmap bm = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(srcFile);
        bm = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
        release(retriever);
        return bm;
    }

    /**
     * Shared by getFrameAtTimeByMMDR, getFrames and getFrames1 to free each retriever once it has
     * been read; a failure on release is only logged.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            // The SDK declares an IOException for release since API 29.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the toolbar back button through onBackPressed, so it gets the same tab checks and
     * delete prompt.
     */
    class BackButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Takes no frame itself: its background step only logs Attime and reads the path, and
     * onPostExecute hands its bmp field to SaveImage.
     */
    class AtNEWInterval extends AsyncTask<Void, Void, Boolean> {
        Bitmap bmp;
        String outputpath;

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Boolean doInBackground(Void... params) {


            Log.e("", "Snap Time is user selected " + Attime);


            String path = Universal_Select.Selected_Video;


            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SaveImage(bmp);
        }
    }

    /**
     * Pulls one frame per interval across the trimmed range and saves each one, then opens the
     * viewer and clears the shared state.
     */
    class ProcessSnapAtInterval extends AsyncTask<Void, Void, Boolean> {
        String outputpath;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user waits until every frame is saved.
            pd = new ProgressDialog(HomeTab.this);
            pd.setMessage("Please wait...Snapping Image every " + snaptime + " Sec.");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap bmp;
            Log.e("", "Snap Time is user selected " + Universal_Select.SnapTime);

            String path = Universal_Select.Selected_Video;
            String Minute = String.valueOf(Universal_Select.StartTime / 1000);
            // Start time in microseconds, the unit getFrameAtTime takes. StartTime / 1000 goes
            // through parseInt, so the start is whole seconds; for example, 5500 ms gives
            // 5,000,000.
            long frametime = Integer.parseInt(Minute) * 1000L * 1000L;

            // End in whole seconds, computed as start plus trimmed length; for example, start 5000
            // and end 20000 give 5 + 15 = 20.
            int ends = Integer.parseInt(Minute) + Integer.parseInt(String.valueOf((Universal_Select.EndTime / 1000) - (Universal_Select.StartTime / 1000)));
            Log.e("", "Video End Duration " + ends);
            String ser = Universal_Select.SnapTime;
            float secs =  (Float.parseFloat(ser) * 1000);

            // Converts the interval to whole milliseconds and then to microseconds: "2.0" gives
            // 2000, then 2,000,000, and 1.0005 gives 1000 because the cast drops the fraction.
            int xt = (int) secs;
            Log.e("", "Selected Time is Micro" + xt);
            xt = xt * 1000;
            long tx = ends * 1000L * 1000L;
            // The limit is pulled back by one interval, and frametime advances before each grab,
            // so every frame falls strictly before the end. For start 5 s, end 20 s and an
            // interval of 2 s, tx is 18,000,000, and frames are taken at 7, 9, 11, 13, 15, 17 and
            // 19 s, giving seven images; none is taken at the start itself.
            tx = tx - xt;
            while (frametime < tx) {
                frametime = frametime + xt;
                Log.e(" ", "current time" + frametime);
                Log.e(" ", "Testing time" + tx);
                bmp = getFrameAtTimeByMMDR(path, frametime);
                // Frames are written in order on this background thread, as IMG0.jpg, IMG1.jpg and
                // so on.
                SaveImage(bmp);
            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed first; then the viewer opens for the project, the shared
            // state is cleared and this activity finishes.
            pd.dismiss();
            Intent inta = new Intent(HomeTab.this, ShowSnapImageActivity.class);
            inta.putExtra("projname", Universal_Select.projName);
            inta.putExtra("fromlist", false);
            startActivity(inta);
            ClearGlobalVal();
            finish();
        }
    }

    /**
     * Formats the whole video duration as seconds for its dialog, computes a frame time from it in
     * the background, and finishes by opening the viewer.
     */
    class ProcessSnapAtTime extends AsyncTask<Void, Void, Boolean> {
        String outputpath;

        @Override
        protected void onPreExecute() {
            // Integer division to whole seconds; for example, 12045 gives 12.
            attime = (Universal_Select.VideoDuration / 1000);
            last3 = String.valueOf(Universal_Select.VideoDuration);
            if (Universal_Select.VideoDuration != 0) {
                // Adding 1000 before dropping its first digit keeps leading zeros. 12045 ms gives
                // "12.045" and 45 ms "0.045", where 12045 % 1000 alone would print 45.
                last3 = String.valueOf(1000 + Universal_Select.VideoDuration % 1000).substring(1);
                last3 = attime + "." + last3;
            } else {
                last3 = String.valueOf(attime);
            }
            pd = new ProgressDialog(HomeTab.this);
            pd.setMessage("Please wait...Snapping image at " + last3 + " sec.");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Log.e("", "At time " + last3);


            String path = Universal_Select.Selected_Video;
            // Parsing last3 back gives 12.045, and the long cast keeps 12, so ti becomes
            // 12,000,000 µs and is logged.
            float SnapTime = new Float(last3);
            long ti = ((long) SnapTime) * 1000L * 1000L;
            Log.e("", "current frame time " + ti);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Intent inta = new Intent(HomeTab.this, ShowSnapImageActivity.class);
            inta.putExtra("projname", Universal_Select.projName);
            inta.putExtra("fromlist", false);
            startActivity(inta);
            ClearGlobalVal();
            pd.dismiss();
            System.exit(0);
            finish();
        }
    }

    /**
     * Asks the media scanner to index one file, the same broadcast SaveImage sends on KitKat and
     * later.
     */
    void scanMediaFile(File photo) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        intent.setData(contentUri);
        sendBroadcast(intent);
    }


    /**
     * Reads the video's pixel size into Universal_Select on the UI thread and releases the
     * retriever, then starts the interval task, so the size fields are set before any frame is
     * taken.
     */
    private void getFrames() {


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(Universal_Select.Selected_Video);
        String height = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        release(retriever);

        Universal_Select.Selected_Video_width = Integer.parseInt(width);
        Universal_Select.Selected_Video_height = Integer.parseInt(height);

        new ProcessSnapAtInterval().execute();

    }

    /**
     * The same size lookup as getFrames, but it starts ProcessSnapAtTime.
     */
    private void getFrames1() {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(Universal_Select.Selected_Video);
        String height = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        release(retriever);

        Universal_Select.Selected_Video_width = Integer.parseInt(width);
        Universal_Select.Selected_Video_height = Integer.parseInt(height);

        new ProcessSnapAtTime().execute();


    }

    /**
     * Writes one JPEG at quality 90 into the project folder as IMG<n>.jpg, replacing any file of
     * that name, then announces it to the media store. It is called on the interval task's
     * background thread and from AtNEWInterval's onPostExecute.
     */
    private void SaveImage(Bitmap finalBitmap) {


        String path = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + Universal_Select.projName + "/IMG" + Dynamic_number + ".jpg";
        // Incremented before the write, so a failed write still uses up its number and the next
        // image gets n+1.
        Dynamic_number++;
        File file = new File(path);
        if (file.exists())
            file.delete();
        // A failed write is logged and leaves no file; no media scan is sent for it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return;
        }

        // KitKat and later scan the single file; older releases get a MEDIA_MOUNTED broadcast for
        // the file's URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            intent.setData(contentUri);
            sendBroadcast(intent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
        }
    }

    /**
     * No-op listeners; EmptyDialogListener lets the capture dialog close on Yes without doing
     * anything else.
     */
    static class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Do nothing
        }

        static class EmptyDialogListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        }
    }

    /**
     * Yes in the back dialog deletes the project folder in the background, and the activity
     * finishes once that is done.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            new Delete().execute();
        }
    }

    /**
     * No in the back dialog leaves the images on disk and just finishes.
     */
    class CancelExitListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Supplies the two tabs, FragementPhotos at position 0 and FragmentVideo at 1, returning a new
     * fragment each time getItem is asked.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the length of Titles and the cases in getItem; a larger count would reach the
         * null return in getItem and an index past the end of Titles.
         */
        final int PAGE_COUNT = 2;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragementPhotos();
                case 1:
                    return new FragmentVideo();

            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * POSITION_NONE makes ViewPager drop and rebuild every page whenever notifyDataSetChanged
         * is called on this adapter, including through Universal.fadt.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: index i in both belongs to the same page, and only addFragment keeps
         * them in step.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Runs call_method for the tab that is shown, whether it was tapped or swiped to.
     */
    class TabChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            call_method(position);
        }
    }

    /**
     * Uses the same colours for every tab: a white indicator and an accent-coloured divider.
     */
    class TabColorizerImpl implements SlidingTabLayout.TabColorizer {

        public int getIndicatorColor(int position) {
            return getResources().getColor(R.color.white);
        }

        public int getDividerColor(int position) {
            return getResources().getColor(R.color.colorAccent);

        }
    }


    /**
     * Static, so it works only through the fragments' static fields. Going to page 0 stops
     * FragmentVideo's player if it is playing, sets isPlay true and restores its play icon, then
     * runs FragementPhotos.initVideoView. Going to page 1 stops FragementPhotos' player if it is
     * playing, sets plypush false and restores its icon, then runs FragmentVideo.initVideoView.
     * Both fragments' static views must exist before the first page change.
     */
    public static void call_method(int pos) {
        Log.e("", "calling id" + pos);
        if (pos == 0) {
            if (FragmentVideo.videoViewa.isPlaying()) {
                FragmentVideo.videoViewa.stopPlayback();
                FragmentVideo.isPlay = true;
                FragmentVideo.btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
            }
            FragementPhotos.initVideoView();

        } else if (pos == 1) {
            if (FragementPhotos.videoView.isPlaying()) {
                FragementPhotos.videoView.stopPlayback();
                FragementPhotos.plypush = false;
                FragementPhotos.btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
            }
            FragmentVideo.initVideoView();
        }
    }

}
