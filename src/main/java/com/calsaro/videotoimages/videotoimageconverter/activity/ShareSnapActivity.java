/*
 * Shows the .jpg snapshots of one folder in a swipeable, zoomable pager, with share and delete
 * buttons and a banner ad. onCreate reads the "projname", "imgpath" and "fromlist" extras, builds
 * fileListData from that folder, sets up the Universal Image Loader, and then binds the views so
 * the pager opens at the given image. fileListData is the list shared by the pager adapter and by
 * the share and delete handlers, which act on the pager's current index. The screen is kept on
 * while this activity exists, and onDestroy clears that flag.
 */
package com.calsaro.videotoimages.videotoimageconverter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calsaro.videotoimages.videotoimageconverter.Globals.Glob;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.object.ExtendedViewPager;
import com.calsaro.videotoimages.videotoimageconverter.object.FileListData;
import com.calsaro.videotoimages.videotoimageconverter.object.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareSnapActivity extends Activity {

    ImageButton btn_back;
    ImageButton btnShare;
    ImageButton btnDelete;
    View.OnClickListener OnBack = new BackClickListener();
    ExtendedViewPager mViewPager;
    String ProjName;
    private ImageLoader imageLoader;
    DisplayImageOptions optsFull;
    DisplayImageOptions optsThumb;
    List<FileListData> fileListData;
    String imgPath;
    Uri imgUri;
    Boolean isFromList = false;
    AdView adView;



    public void loadFbBanner(final Activity activity, LinearLayout banner_container) {

        // Same banner setup as in the album screen, but for the fb_banner1 placement. The banner
        // is kept so onDestroy can destroy it.
        adView = new AdView(activity, activity.getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);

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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.snap_imagepreview_layout);

        LinearLayout banner_container =  findViewById(R.id.banner_container);

        loadFbBanner(this,banner_container);

        Intent callingIntent = getIntent();
        ProjName = callingIntent.getStringExtra("projname");
        imgPath = callingIntent.getStringExtra("imgpath");
        // Prepared as a file URI of the passed path. The share handler later overwrites it with
        // the current page's file.
        imgUri = Uri.parse("file://" + imgPath);

        isFromList = callingIntent.getBooleanExtra("fromlist", false);

        // getfileList reads isFromList, so the "fromlist" extra must be read before this call.
        fileListData = getfileList(ProjName);
        // Must run before FindByID, because attaching the adapter can create pages, and page
        // creation uses imageLoader and optsFull.
        initImageLoader();
        FindByID();

    }

    private void FindByID() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(OnBack);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(onclickbtnShare);
        btnDelete = (ImageButton) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(onclickDelebtn);
        mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);

        mViewPager.setAdapter(new TouchImageAdapter());
        // Leaves 10 pixels between neighbouring pages.
        mViewPager.setPageMargin(10);
        mViewPager.setCurrentItem(0);
        // Opens at the picture passed in "imgpath" when it is one of the pages.
        for (int i = 0; i < fileListData.size(); i++) {
            if (fileListData.get(i).getFilePath().equals(imgPath)) {
                mViewPager.setCurrentItem(i);
            }
        }

    }

    /**
     * With "fromlist" set, the name resolves to <external storage>/<app_name>/<name>; otherwise it
     * is used as the path itself. A missing folder, or a path that cannot be listed, gives an
     * empty list.
     */
    private List<FileListData> getfileList(String mProjName) {
        if (isFromList)
            mProjName = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name) + "/" + mProjName;
        List<FileListData> FileList = new ArrayList<FileListData>();
        String path = mProjName;
        File f = new File(path);
        String[] files = f.list();
        if (files != null) {
            for (String file : files) {
                File fileData = new File(path + "/" + file);
                // The test is case-sensitive and only checks the name's end. So "a.jpg" is kept,
                // but "a.JPG" and "a.jpeg" are not. Pages follow File.list order, which has no
                // guaranteed order.
                if (fileData.getName().endsWith("jpg"))
                    FileList.add(new FileListData(fileData.getName(), fileData.getAbsolutePath(), mProjName));
            }
        }
        return FileList;
    }


    //Image loader class
    private void initImageLoader() {
        // optsFull shows the image unscaled, and optsThumb scales it to the view exactly. Both
        // cache to disk and decode at ARGB_4444. The global loader is initialised with optsThumb
        // as its default and a weak-reference memory cache.
        imageLoader = ImageLoader.getInstance();
        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache()).build());
    }

    //share this snap image
    View.OnClickListener onclickbtnShare = new ShareClickListener();

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With no pictures, get(position) would fail, so the button does nothing.
            if (fileListData.isEmpty()) {
                return;
            }
            int position = mViewPager.getCurrentItem();
            // The file shared is the page currently shown, not the one passed in on launch.
            imgUri = Uri.parse("file://" + fileListData.get(position).getFilePath());
            Intent shareInt = new Intent(Intent.ACTION_SEND);
            shareInt.setType("image/*");

            // sharing text and image
            shareInt.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
            shareInt.putExtra(Intent.EXTRA_STREAM, imgUri);
            startActivity(Intent.createChooser(shareInt, "Share Image"));
        }
    }

    /**
     * Builds one TouchImageView per page from fileListData at that position. The page count is the
     * list size. The imageView and path fields only hold the most recently created page.
     */
    class TouchImageAdapter extends PagerAdapter {

        TouchImageView imageView;
        String path;

        @Override
        public int getCount() {
            return fileListData.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            path = fileListData.get(position).getFilePath();

            imageView = new TouchImageView(container.getContext());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The file is decoded at once at ARGB_8888 and shown. displayImage with optsFull then
            // loads the same path and replaces it.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setImageBitmap(bitmap);
            imageLoader.displayImage(path, imageView, optsFull);
            container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are keyed by their own view, so removing the key removes the page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so identity comparison is enough
            // here.
            return view == object;
        }
    }


    //delete snap image
    View.OnClickListener onclickDelebtn = new DeleteClickListener();

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Nothing to delete when the folder has no pictures, and the dialog is not shown.
            if (fileListData.isEmpty()) {
                return;
            }
            DeleteDialogListener deleteDialog = new DeleteDialogListener();

            AlertDialog dialog = new AlertDialog.Builder(ShareSnapActivity.this)
                    .setMessage("Delete this snap?").setPositiveButton("Yes", deleteDialog)
                    .setNegativeButton("No", deleteDialog).show();
        }

        class DeleteDialogListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int request) {
                switch (request) {
                    // "No" matches no case and only dismisses the dialog. finish() does not stop
                    // this method, so deletion of the current page still runs; both branches do
                    // the same.
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        if (isFromList) {

                            // The pager can still be read after finish(), because the activity
                            // object stays alive until the handler returns.
                            int position = mViewPager.getCurrentItem();
                            imgPath = fileListData.get(position).getFilePath();
                            deleteTmpFile(imgPath);
                            finish();
                        } else {
                            Log.e("", "=== Home is Running ");
                            int position = mViewPager.getCurrentItem();
                            imgPath = fileListData.get(position).getFilePath();
                            deleteTmpFile(imgPath);
                            finish();
                        }
                }
            }
        }
    }

    //Delete Image

    public void deleteTmpFile(String fileName) {
        // Only an existing file is deleted. The media scan broadcast lets the gallery drop it, and
        // the toast tells whether delete() succeeded.
        File file = new File(fileName);
        if (file.exists()) {
            boolean deleted = file.delete();
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The URI names the path even after the file is gone. The broadcast is sent whether or
            // not delete() succeeded.
            Uri uri = Uri.fromFile(file);
            mediaScannerIntent.setData(uri);
            sendBroadcast(mediaScannerIntent);
            Toast.makeText(getApplicationContext(), deleted ? "Snap deleted successfully.." : "Snap not deleted..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For fileName, this does the same as the one-argument form: it deletes the file if it exists,
     * sends a media scan broadcast and shows the result in a toast.
     */
    public void deleteTmpFile(String fileName, String thumbFileName) {
        File file = new File(fileName);
        if (file.exists()) {
            boolean deleted = file.delete();
            Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            mediaScannerIntent.setData(uri);
            sendBroadcast(mediaScannerIntent);
            Toast.makeText(getApplicationContext(), deleted ? "Snap deleted successfully.." : "Snap not deleted..", Toast.LENGTH_SHORT).show();
        }
        File file2 = new File(thumbFileName);
    }

    /**
     * Delegates to onBackPressed, so the back button behaves the same as the system back key.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag added in onCreate. adView is destroyed, which assumes
        // onCreate reached loadFbBanner.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adView.destroy();
        super.onDestroy();
    }

}
