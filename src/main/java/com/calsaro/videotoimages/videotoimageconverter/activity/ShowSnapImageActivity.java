/*
 * Shows the JPG images found in one project folder under external storage as a grid, with the
 * folder chosen by the "projname" intent extra. onCreate sets up the window, the ads, the image
 * loader and the views, and onResume rebuilds the file list and the grid adapter each time.
 * Tapping a tile calls back from ImageListAdapter into callShareIntent, which opens
 * ShareSnapActivity. Back clears the image loader caches and returns to MainActivity3. An
 * interstitial ad loads at start and is shown only after the creation icon opens Home.
 */
package com.calsaro.videotoimages.videotoimageconverter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.adpter.ImageListAdapter;

import java.io.File;
import java.util.ArrayList;

public class ShowSnapImageActivity extends Activity {
    /**
     * Request code that onActivityResult compares against before it reads the "fromlist" extra.
     */
    private static final int RESULT_FROM_SHARE_SNAPIMAGE = 99;
    GridView gvImageList;
    ImageButton btn_back;
    TextView toolbar_title;
    /**
     * Created when the field is initialised and attached to the back button in FindByID, so a back
     * tap goes through onBackPressed.
     */
    View.OnClickListener OnBack = new BackClickListener();
    ImageListAdapter adapter;
    ImageLoader imgLoader, cimgLoader;
    /**
     * Replaced with a new list on every getFileList call, so it holds only the paths from the
     * latest scan.
     */
    public ArrayList<String> imgList = null;
    String ProjName;
    Boolean isFromList = false;
    private ImageView mycreation;
    private final String TAG = ShowSnapImageActivity.class.getSimpleName();
    private InterstitialAd interstitialAd;
    private AdView adView;
    /**
     * Builds the interstitial from a placement id held in a string resource and starts loading it.
     * The listener only logs, so nothing is shown here. showAdWithDelay shows the ad later, and
     * only if it has finished loading by then.
     */
    public void LOADINT() {

        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbintertital2));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }
    /**
     * Shows the interstitial at once, with no timer. It returns silently if the ad is missing,
     * still loading or invalidated, so a tap before loading finishes shows nothing.
     */
    private void showAdWithDelay() {
        if(interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Check if ad is already expired or invalidated, and do not show ad if that is the case.
        if(interstitialAd.isAdInvalidated()) {
            return;
        }
        // Show the ad
        interstitialAd.show();
    }

        /**
         * Creates a 50dp-high banner and starts its load, then adds it to the layout right away,
         * so the slot exists before any ad arrives. The view is kept in adView so that onDestroy
         * can release it.
         */
        public void  loadFbBanner(Activity con,LinearLayout layout ){
        adView = new AdView(con,con.getString(R.string.fb_banner2), AdSize.BANNER_HEIGHT_50);

        AdListener listener=new AdListener() {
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
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
        layout.addView(adView);
    }
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on while this grid is open. onBackPressed and onDestroy both clear the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.snapimage_list_layout);
        LOADINT();
        loadFbBanner(this,(LinearLayout)findViewById(R.id.banner_container));
        // The loader must be ready before onResume runs getFileList, because the adapter built
        // there receives imgLoader.
        initImageLoader();
        toolbar_title=findViewById(R.id.toolbar_title);
        FindByID();
        Intent data_intent=getIntent();
        // If the extra is missing, ProjName is null, and string concatenation in getFileList turns
        // the path into ".../null".
        ProjName=data_intent.getStringExtra("projname");
        Log.e("","Proj name "+ProjName);
        toolbar_title.setText(ProjName);
        isFromList = data_intent.getBooleanExtra("fromlist",false);
    }

    /**
     * Rescans the folder on every return to the foreground, so the grid matches the folder's
     * current contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFileList(ProjName);
    }

    private void FindByID() {
        gvImageList = (GridView) findViewById(R.id.gvVideoList);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(OnBack);
        mycreation=findViewById(R.id.mycreation);
        mycreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Home without finishing this activity, then shows the interstitial if it is
                // ready.
                Intent intent=new Intent(ShowSnapImageActivity.this,Home.class);
                startActivity(intent);
                showAdWithDelay();
            }
        });
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Builds the folder path from the external storage root, the app_name string and the project
     * name; for example, app_name "A" and path "P" give "<root>/A/P". If the folder is missing or
     * is not a directory, File.list returns null and the grid is set to an empty adapter.
     */
    private void getFileList(String path) {
        String projPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_name)+"/"+path;
        imgList = new ArrayList<String>();

        File f = new File(projPath);
        String[] children = f.list();
        if (children != null) {
            for (String child : children)
            {
                // Every entry is sent to the media scanner, including files that are not images.
                File imgFile = new File(projPath + "/" + child);

               scanMediaFile(imgFile);
                // The match is case-sensitive and does not require a dot, so "x.JPG" is left out
                // but "xjpg" is added. Order follows File.list, which does not guarantee any
                // order.
                if (imgFile.getName().endsWith( "jpg" )) {
                    imgList.add(imgFile.getAbsolutePath());
                }
            }
        }
        // A new adapter is built on each scan, so the grid always shows the list that was just
        // built.
        adapter = new ImageListAdapter(ShowSnapImageActivity.this,imgLoader, imgList);
        gvImageList.setAdapter(adapter);
    }

    void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read only when the result is OK and the request code matches, so data is
        // expected to be non-null in that case.
        if (resultCode == RESULT_OK) {
            if(requestCode == RESULT_FROM_SHARE_SNAPIMAGE){
               isFromList = data.getBooleanExtra("fromlist",false);
            }
        }
    }

    /**
     * Replaces the default back behaviour: it drops the keep-screen-on flag and clears both image
     * caches. It then starts MainActivity3 with CLEAR_TOP and NEW_TASK so that existing instance
     * comes forward, and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (imgLoader != null) {
            imgLoader.clearDiscCache();
            imgLoader.clearMemoryCache();
        }
        Intent i = new Intent(ShowSnapImageActivity.this, MainActivity3.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (imgLoader != null) {
            imgLoader.clearDiscCache();
            imgLoader.clearMemoryCache();
        }
        // Both ad objects were created in onCreate, so this relies on onCreate having completed.
        adView.destroy();
        interstitialAd.destroy();
    }

    /**
     * Sets up the image loader with a weak-reference memory cache. Its default display options use
     * RGB_565 bitmaps, which take half the memory of ARGB_8888, and a 400 ms fade-in.
     * ImageListAdapter passes its own options on each displayImage call, and these replace the
     * defaults for those images.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(
                        new DisplayImageOptions.Builder().cacheInMemory()
                                .cacheOnDisc()
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .displayer(new FadeInBitmapDisplayer(400))
                                .build()).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);

        // ImageLoader.getInstance returns the library singleton, so cimgLoader and imgLoader point
        // to the same object.
        cimgLoader = ImageLoader.getInstance();
        cimgLoader.init(config);

    }

    /**
     * Called from ImageListAdapter when a tile is tapped. It passes the image path and project
     * name, and sets "fromlist" to true.
     */
    public void callShareIntent(String pathname){
        Intent shareintent = new Intent(ShowSnapImageActivity.this,ShareSnapActivity.class);
        shareintent.putExtra("imgpath",pathname);
        shareintent.putExtra("projname",ProjName);
        shareintent.putExtra("fromlist",true);
        startActivity(shareintent);
    }
}
