/*
 * Lists the device's video folders (MediaStore video buckets) in a vertical list and the videos of
 * the chosen folder in a three-column grid, with a banner ad at the top. onCreate binds the views
 * and then goes through a storage-read permission check. Once reading is allowed, GetAlbumList
 * builds one AlbumData per bucket and loads the first album's videos through GetVideoList, and
 * each album tap runs GetVideoList again. Both lists live in public static fields that are
 * replaced on every load. A video callback opens HomeTab, and the results chain on to
 * MainActivity3 and back up to this activity's caller.
 */
package com.calsaro.videotoimages.videotoimageconverter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calsaro.videotoimages.videotoimageconverter.Globals.TimeUtils;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.adpter.AlbumListAdapter;
import com.calsaro.videotoimages.videotoimageconverter.adpter.VideoListAdapter;
import com.calsaro.videotoimages.videotoimageconverter.model.AlbumData;
import com.calsaro.videotoimages.videotoimageconverter.model.GalleryData;
import com.calsaro.videotoimages.videotoimageconverter.model.MediaDAO;
import com.calsaro.videotoimages.videotoimageconverter.tablayout.HomeTab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainAlbumActivity extends AppCompatActivity implements AlbumListAdapter.AlbumListner, VideoListAdapter.VideoListner {
    private static final int MY_REQUEST_CODE1 = 22;
    TextView lblTitle;
    ImageView headerimageback;
    Toolbar toolbar;
    public static ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    public static ArrayList<AlbumData> albumDataArrayList = new ArrayList<>();
    RecyclerView video_list;
    RecyclerView album_list;
    ImageView searchbtn, clear;
    EditText searchedittext;
    int count;
    Bitmap[] thumbnails;
    boolean[] thumbnailsselection;
    AlbumListAdapter albumListAdapter;
    VideoListAdapter videoListAdapter;
    TextView no_album_list, no_video_list;
    AdView adView;

    /**
     * Creates a 50dp-high banner for the fb_banner2 placement, starts its load and adds it to the
     * container straight away, so the view is in the layout before any ad arrives. The listener
     * callbacks do nothing. The banner is kept in adView because onDestroy calls destroy() on it.
     */
    public void loadFbBanner(final Activity activity, LinearLayout banner_container) {

        adView = new AdView(activity, activity.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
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

        banner_container.addView(adView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_main);
        // Keeps the soft keyboard hidden when the screen opens, even though the layout may hold
        // input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        LinearLayout banner_container = findViewById(R.id.banner_container);
        loadFbBanner(this,banner_container);


        toolbar = findViewById(R.id.toolbar);
        // The back button and the title are looked up inside the toolbar view, not across the
        // whole layout.
        headerimageback = (ImageView) toolbar.findViewById(R.id.headerimageback);
        lblTitle = (TextView) toolbar.findViewById(R.id.lblTitle);
        lblTitle.setVisibility(View.VISIBLE);

        headerimageback.setOnClickListener(new BackClickListener());

        album_list = findViewById(R.id.album_list);
        no_album_list = findViewById(R.id.no_album_list);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // relayout on updates.
        album_list.setHasFixedSize(true);
        album_list.setLayoutManager(new LinearLayoutManager(this));


        video_list = findViewById(R.id.video_list);
        no_video_list = findViewById(R.id.no_video_list);
        video_list.setHasFixedSize(true);
        video_list.setLayoutManager(new GridLayoutManager(MainAlbumActivity.this,3));

        // Albums load here only when read permission is already held. Otherwise loading continues
        // in onRequestPermissionsResult after the user answers.
        showVideoListWithPermission();



    }


    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Keeps the albums whose bucket name contains the query, ignoring case, in their original
     * order. For example, "cam" matches "Camera". An empty query matches every album. As a side
     * effect, each kept album is marked unselected. The input list itself is not changed.
     */
    private List<AlbumData> filter(List<AlbumData> albums, String query) {
        query = query.toLowerCase();
        final List<AlbumData> filteredAlbumList = new ArrayList<>();
        for (AlbumData album : albums) {

            final String text = album.getBucketname().toLowerCase();
            if (text.contains(query)) {
                filteredAlbumList.add(album);
                album.setSelected(false);
            }

        }

        return filteredAlbumList;
    }

    private void showVideoListWithPermission() {
        // Below API 23, permissions are granted at install time, so the albums load directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            GetAlbumList();
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                GetAlbumList();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_REQUEST_CODE1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE1:
                // An empty grantResults array, which happens when the request is cancelled, falls
                // through to the branch that may ask again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GetAlbumList();

                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Asks again only while the system would still show the dialog, so a denial
                    // for good ends the requests.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_REQUEST_CODE1);
                }

                break;
        }
    }

    /**
     * Queries every external video for its file path, bucket name and bucket id, sorted by bucket
     * id, and turns each new bucket id into one AlbumData. The list is then bound to the album
     * RecyclerView. The paths collected in thumblist are only logged.
     */
    private void GetAlbumList() {
        List<String> thumblist = new ArrayList<String>();
        Log.e("TT", thumblist.toString());
        thumblist.clear();
        albumDataArrayList = new ArrayList<AlbumData>();
        final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};
        final String orderBy = MediaStore.Video.Media.BUCKET_ID;


        Cursor imagecursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        int bucketColumnIndex1 = imagecursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int vid_url = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int bukeid = imagecursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        albumDataArrayList = new ArrayList<AlbumData>();
        albumDataArrayList.clear();
        Log.e("TAGcountttt", "" + imagecursor.getCount());

        if (imagecursor.getCount() < 0) {

            album_list.setVisibility(View.GONE);
            no_album_list.setVisibility(View.VISIBLE);
        } else {
            albumDataArrayList.clear();
            long bucketId;
            // The previous-id marker starts at 0, so a row whose bucket id is 0 never starts an
            // album.
            long lastparsedid=0;
            // rows are sorted by bucket id, so one album is created per bucket
            while (imagecursor.moveToNext()) {
                bucketId = imagecursor.getInt(bukeid);
                if (lastparsedid != bucketId) {
                    AlbumData albumData = new AlbumData();
                    albumData.bucketid = bucketId;
                    albumData.bucketname = imagecursor.getString(bucketColumnIndex1);
                    Log.e("TAG", "doInBackground: counter" + albumData.counter);
                    String thumbdata = MediaDAO.getVideoMediaThumbnailsPathByBucket(this, albumData.bucketid);
                    albumData.thumb = MediaDAO.getVideoMediaThumbnailsPathByBucket(this, albumData.bucketid);
                    albumData.counter = MediaDAO.getNumber(this, albumData.bucketid);
                    String data_path = imagecursor.getString(vid_url);
                    // The album folder is the first row's path without the file name. For example,
                    // "/storage/emulated/0/DCIM/Camera/a.mp4" becomes
                    // "/storage/emulated/0/DCIM/Camera".
                    albumData.fullpath = data_path.substring(0, data_path.lastIndexOf('/'));
                    albumData.setSelected(false);
                    Log.e("xxxxx", "path: " + albumData.fullpath);
                    File f1 = new File(albumData.fullpath);
                    // An album is listed only if its folder exists on disk. The marker still
                    // advances below, so the other rows of a dropped bucket are skipped too.
                    if (f1.exists()) {
                        albumDataArrayList.add(albumData);
                    }
                    thumblist.add(thumbdata);
                    lastparsedid = bucketId;
                }
            }
            imagecursor.close();
        }


        // With at least one album, the first album's videos load into the grid and that row is
        // highlighted. setSelect runs after the adapter is attached.
        if (albumDataArrayList != null && albumDataArrayList.size() > 0) {
            album_list.setVisibility(View.VISIBLE);
            no_album_list.setVisibility(View.GONE);
            albumListAdapter = new AlbumListAdapter(MainAlbumActivity.this, albumDataArrayList, this);
            album_list.setAdapter(albumListAdapter);
            GetVideoList(albumDataArrayList.get(0));
            albumListAdapter.setSelect(0);
        } else {
            album_list.setVisibility(View.GONE);
            no_album_list.setVisibility(View.VISIBLE);
        }
        Log.e("thumblist", String.valueOf(thumblist));

    }


    @Override
    public void Albumclick(AlbumData info, int position) {
        if (info != null) {
            GetVideoList(info);
            albumListAdapter.setSelect(position);
        }

    }
    /**
     * Queries all columns for the videos whose bucket id equals the album's, passing the id as a
     * selection argument. Each row becomes a GalleryData built by TimeUtils with the thumbnail
     * path from MediaDAO. Rows whose size text is exactly "0.0 MB" are left out. A new adapter
     * then replaces the grid's contents.
     */
    private void GetVideoList(AlbumData albumData) {
        galleryDataArrayList = new ArrayList<>();
        ContentResolver cr = this.getContentResolver();
        String bukedArray = "" + albumData.bucketid;
        String selection = MediaStore.Video.Media.BUCKET_ID + " = ?";
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bukedArray}, null);

        int columnindex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        String data = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME) + "";
        Log.i("gallary", "doInBackground: " + data);
        count = cursor.getCount();
        thumbnails = new Bitmap[count];
        // These arrays are resized to the cursor's row count on every album load.
        thumbnailsselection = new boolean[count];

        while (cursor.moveToNext()) {
            int vid_url = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            long id = cursor.getInt(columnindex);
            Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            String videoPath = cursor.getString(vid_url);
            GalleryData videoDetailsModel = TimeUtils.getVideoDetailsModel(cursor,MediaDAO.getVideoMediaThumbnailsPathByID(this,id));
            // The size is compared as text, so only the exact string "0.0 MB" is filtered out.
            if (!"0.0 MB".equals(videoDetailsModel.size)){
                galleryDataArrayList.add(videoDetailsModel);
            }

        }
        cursor.close();
        if (galleryDataArrayList != null && galleryDataArrayList.size() > 0) {

            video_list.setVisibility(View.VISIBLE);
            no_video_list.setVisibility(View.GONE);
            video_list.setVerticalScrollBarEnabled(false);
            video_list.setHorizontalScrollBarEnabled(false);
            videoListAdapter = new VideoListAdapter(MainAlbumActivity.this, galleryDataArrayList, this);
            video_list.setAdapter(videoListAdapter);

        } else {
            video_list.setVisibility(View.GONE);
            no_video_list.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // adView is set in onCreate by loadFbBanner, so this relies on onCreate having reached
        // that call.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void Videoclick() {
        Intent intent = new Intent(MainAlbumActivity.this, HomeTab.class);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {


            Intent intent = new Intent(MainAlbumActivity.this, MainActivity3.class);
            startActivityForResult(intent, 3);

        } else if (requestCode == 3) {
            if (null != data && data.getBooleanExtra("isSave", false)) {
                setResult(RESULT_OK);
                finish();
            }

        }

    }

    /**
     * Goes back by starting MainActivity3 as a new task that clears the existing back stack, then
     * finishes this activity.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent(MainAlbumActivity.this, MainActivity3.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }
    }


}
