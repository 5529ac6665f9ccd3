/*
 * Lists each subfolder of the app's folder on external storage as a project, newest first, with a
 * grid of that folder's jpg images and a delete button for each row. Every onResume rescans the
 * disk through initData, ProjectList and createItems, then rebuilds all rows in ll_container.
 * Deleting asks for confirmation, removes the folder recursively, broadcasts a media scan for each
 * removed path and drops the row. onCreate starts a banner ad and preloads an interstitial, which
 * callShareIntent shows once it opens the share screen. The back button opens MainActivity3.
 */
package com.calsaro.videotoimages.videotoimageconverter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.object.FileImageListAdapter;
import com.calsaro.videotoimages.videotoimageconverter.object.FileListData;
import com.calsaro.videotoimages.videotoimageconverter.object.ProjectListData;
import com.calsaro.videotoimages.videotoimageconverter.videoalbum.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Home extends Activity {

    /**
     * Log tag used by the interstitial listener callbacks.
     */
    private static final String TAG = Home.class.getSimpleName();
    /**
     * Created in LOADINT during onCreate and released in onDestroy, so both ad fields are non-null
     * for the activity's whole life.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;


    /**
     * Starts MainActivity3 on top of this screen and leaves this activity on the back stack.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            startActivity(
                    new Intent(Home.this, MainActivity3.class));

        }

    }

    /**
     * Shared by every pass of the onResume loop, so after a rebuild these hold only the last row
     * built.
     */
    ViewHolder holder;
    View convertview;

    /**
     * Holds the views of one project row: its title, delete button and image grid.
     */
    class ViewHolder {

        LinearLayout llProjectList;
        TextView tvTitle;
        ImageButton btnProjectDelte;
        GridView gvImageList;

    }

    ImageButton btn_back;
    LinearLayout ll_container;
    LayoutInflater inflater;
    PopupWindow pwindow;
    View.OnClickListener click_back = new BackClickListener();

    ScrollView scroll_view;
    /**
     * Incremented once per row built in onResume and never reset.
     */
    int pos = 0;

    /* ******************************
     * Initializes all resources.
     * @param savedInstanceState
     * ****************************** * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home);

        // The back button is wired here, and the other views are looked up before onResume runs,
        // because onResume needs ll_container.
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(click_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        FindByID();

        // Adds the banner to banner_container at once, and it fills in when the ad loads.
        loadFbBanner(Home.this, (LinearLayout) findViewById(R.id.banner_container));


        // Starts loading the interstitial early, so it may be ready when callShareIntent tries to
        // show it.
        LOADINT();

        // onResume runs after onCreate, so the inflater is set before the first row is inflated.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    protected void onDestroy() {
        // Relies on both ad objects having been created in onCreate.
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }


    //---------- interstital ------------

    public void LOADINT() {
        // The placement id comes from a string resource, and every listener callback below only
        // logs.
        interstitialAd = new InterstitialAd(Home.this, getResources().getString(R.string.fbintertital1));
        InterstitialAdListener interstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
    }

    /**
     * Shows the interstitial only if it exists, has finished loading and has not been invalidated,
     * and otherwise returns without doing anything. It shows the ad at once, with no delay.
     */
    private void showAdWithDelay() {
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }

        if (interstitialAd.isAdInvalidated()) {
            return;
        }

        interstitialAd.show();
    }

    //---------- interstital end ------------


    //---------  banner ------------
    public void loadFbBanner(Activity context, LinearLayout adContainer) {
        // Creates a 50dp-high banner with the placement id from resources, and every listener
        // callback is empty.
        adView = new AdView(context, context.getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        adContainer.addView(adView);
    }
    //---------  banner  end------------


    public boolean isOnline() {
        // Reports true when the active network is connected or connecting, and false when there is
        // no active network.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /* ******************************
     * Find view items by ID.
     * ****************************** * */
    private void FindByID() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
    }

    private List<ProjectListData> projectList;
    private ArrayList<ProjectListData> remainigProjectList;
    private Intent intent;

    /* ******************************
     * Initializes all Data.
     * @return Boolean
     * ****************************** * */
    private Boolean initData() {
        // Builds a new list on every call, so rows from an earlier onResume are never kept.
        projectList = new ArrayList<ProjectListData>();
        projectList.clear();
        // Fills remainigProjectList with the project folders already sorted. Each one is copied
        // into a new ProjectListData and given its image list.
        ProjectList();
        for (ProjectListData tempData : remainigProjectList) {
            ProjectListData pData = createProjListData(tempData.getProjName(), tempData.getProjPath(), tempData.getLastModified());
            pData.setItemList(this.createItems(pData));
            projectList.add(pData);
        }
        // Always returns true, and the result is not used in onResume.
        return true;
    }

    /**
     * Scans the app folder for subdirectories and stores each one's name, path and modified time
     * as a string. Plain files are skipped.
     */
    private void ProjectList() {
        String outputFileName;
        String outputDirectory = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_name);

        remainigProjectList = new ArrayList<ProjectListData>();
        remainigProjectList.clear();
        File dir = new File(outputDirectory);
        // Returns null if the folder is missing or cannot be read. In that case the list stays
        // empty and no sort is done.
        String[] chld = dir.list();
        if (chld != null) {

            for (String Dir : chld) {
                File src1;
                src1 = new File(outputDirectory + "/" + Dir);

                if (src1.isDirectory()) {
                    ProjectListData projectdata = new ProjectListData();
                    outputFileName = Dir;
                    projectdata.setProjName(outputFileName);
                    projectdata.setProjPath(src1.getPath());
                    projectdata.setLastModified(String.valueOf(src1.lastModified()));
                    remainigProjectList.add(projectdata);
                }
            }
            Collections.sort(remainigProjectList, new ProjectComparator());
        }
    }

    /* ******************************
     * Creates the project list data.
     * @param projName and projPath and lastModified
     * @return ProjectListData
     * ****************************** * */
    private ProjectListData createProjListData(final String projName, final String projPath, final String lastModified) {
        // Goes through the three-argument constructor, which leaves the item list to be set
        // afterwards.
        return new ProjectListData(projName, projPath, lastModified);
    }

    /* **************************************************
     * Returns whether a value is integer or not
     * @param amount  as double
     * @return bln as boolean
     * ************************************************* */
    public static boolean isInteger(double amount) {
        // Returns false for infinity, and also for NaN, because floor(NaN) never equals NaN. For
        // example, 2.0 gives true and 1.25 gives false.
        return (Math.floor(amount) == amount)
                && !Double.isInfinite(amount);
    }

    /* ******************************
     * Creates the items.
     * @param projName as ProjectListData
     * @return projList as list of FileListData
     * ****************************** * */
    private List<FileListData> createItems(ProjectListData projName) {
        // Collects the files directly inside the project folder whose names end in "jpg". The
        // match is case-sensitive, there is no dot check and subfolders are not searched.
        List<FileListData> projList = new ArrayList<FileListData>();
        String fileName;
        projList.clear();

        File dir = new File(projName.getProjPath());

        String[] chld = dir.list();
        if (chld != null) {
            for (String Dir : chld) {
                File src1;

                src1 = new File(projName.getProjPath() + "/" + Dir);

                // Each entry records the file name, its absolute path and the project folder path.
                if (src1.getName().endsWith("jpg")) {
                    fileName = src1.getName();
                    projList.add(new FileListData(fileName, src1.getAbsolutePath(), projName.getProjPath()));

                }
            }
        }

        return projList;
    }

    /* ******************************
     * Deletes the project directory.
     * @param projName as ProjectListData
     * @return whether the directory is gone
     * ****************************** * */
    private boolean deleteTmpFile(ProjectListData projName) {
        // The path is rebuilt from the project name under the app folder, not taken from the
        // stored projPath.
        String imgOutputDirectory = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_name) + "/"
                + projName.getProjName();

        // Removes the entry from the scanned list before touching the disk, whether or not the
        // delete later works.
        remainigProjectList.remove(projName);
        File dir = new File(imgOutputDirectory);

        if (dir.exists()) {
            return this.deleteDir1(dir);
        }
        // A folder that is already gone counts as deleted.
        return true;
    }

    /**
     * Deletes depth-first: all children first, then the folder itself. It stops and returns false
     * at the first child that fails, or when a folder's contents cannot be listed.
     */
    public boolean deleteDir1(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir1(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        boolean status = dir.delete();
        // Sends a media scanner broadcast for each path it tries to delete, including when
        // dir.delete() returns false.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dir));
        sendBroadcast(intent);

        return status;
    }

    /* *******************************
     * Calls share intent.
     * @param imgPath as String
     * @param projName as String
     * *******************************/
    public void callShareIntent(String imgPath, String projName) {

        // Passes the image path and the project name to ShareSnapActivity, with fromlist set to
        // false.
        intent = new Intent(Home.this, ShareSnapActivity.class);
        intent.putExtra("imgpath", imgPath);
        intent.putExtra("projname", projName);
        intent.putExtra("fromlist", false);
        startActivity(intent);
        // Called after startActivity, so any ad that is ready appears together with the share
        // screen.
        showAdWithDelay();
    }

    FileImageListAdapter filemadapter;

    /* ******************************
     * Rebuilds the project list views.
     * ****************************** * */
    @Override
    protected void onResume() {

        super.onResume();
        initData();
        // Rows are built again from scratch on each resume, so files added or removed while this
        // screen was away show up here.
        ll_container.removeAllViews();

        for (ProjectListData projData : projectList) {

            holder = new ViewHolder();
            convertview = inflater.inflate(R.layout.row_myproj_list, null);
            List<FileListData> list = projData.getItemList();
            // Finds the number of grid rows, four images per row, rounded up. For 5 images, 1.25
            // is not a whole number and becomes 2.25, which truncates to 2 rows and 176 dp. For 8
            // images, 2.0 stays 2. With no images the height is 0.
            double value = (list.size() / 4.0);
            Log.e("", " == size ==" + list.size());
            if (!isInteger(value)) {
                value = value + 1;
            }

            int size = (int) value;
            Log.e("", "size of all" + size);
            // Each grid row takes 88 dp. The grid gets a fixed pixel height so it can show every
            // row inside the outer ScrollView.
            int dpSize = size * 88;
            Log.e("", "dp To Pixel " + Utils.dpToPx(dpSize));
            int height = Utils.dpToPx(dpSize);
            // This log uses 190 per row, which is not the height that is actually applied.
            Log.e("", " == height == " + size * 190);

            holder.gvImageList = (GridView) convertview.findViewById(R.id.gvImageList);
            holder.gvImageList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // Each row gets its own adapter. The field only keeps the last one.
            filemadapter = new FileImageListAdapter(Home.this, list);
            holder.gvImageList.setAdapter(filemadapter);
            filemadapter.notifyDataSetChanged();
            holder.gvImageList.invalidateViews();

            holder.llProjectList = (LinearLayout) convertview.findViewById(R.id.llProjectList);
            holder.tvTitle = (TextView) convertview.findViewById(R.id.tvMyProjectTitle);

            holder.btnProjectDelte = (ImageButton) convertview.findViewById(R.id.btnDelete);

            // The delete button's tag holds the row view, and the row's tag holds its
            // ProjectListData. DeleteClickListener follows this chain to find both.
            convertview.setTag(projData);
            holder.btnProjectDelte.setTag(convertview);
            holder.btnProjectDelte.setOnClickListener(new DeleteClickListener());
            holder.tvTitle.setText(projData.getProjName());
            ll_container.addView(convertview);
            pos++;
        }

    }

    /**
     * Asks for confirmation before deleting. Choosing No, or closing the dialog, changes nothing.
     */
    class DeleteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            // Follows the tag chain set in onResume: the button leads to its row
                            // view, and the row view leads to its project.
                            View projView = (View) v.getTag();
                            ProjectListData projData = (ProjectListData) projView.getTag();
                            // If the delete fails, a toast is shown and the row stays on screen,
                            // even though the entry has already been removed from
                            // remainigProjectList.
                            if (!deleteTmpFile(projData)) {
                                Toast.makeText(getApplicationContext(), "Delete failed..", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Toast.makeText(getApplicationContext(), "Delete successfully..", Toast.LENGTH_SHORT).show();
                            // Only the view is removed. projectList keeps the entry until the next
                            // onResume rescan.
                            ll_container.removeView(projView);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }

            };

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setMessage("Delete this snaps?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }

    }

    /**
     * Sorts newest first by comparing the stored millisecond strings in reverse order. This
     * matches numeric order when the timestamps have the same number of digits.
     */
    class ProjectComparator implements Comparator<ProjectListData> {

        @Override
        public int compare(ProjectListData p1, ProjectListData p2) {

            return p2.getLastModified().compareTo(p1.getLastModified());

        }

    }

}
