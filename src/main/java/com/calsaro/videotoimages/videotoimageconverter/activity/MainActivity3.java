/*
 * Sets up the shared Universal Image Loader once, then wires two buttons that open other screens.
 * Both buttons share one small listener class that holds the target activity's class and starts it
 * with an explicit intent. The loader setup runs before the buttons are wired, so it is done
 * before either screen can be opened from here.
 */
package com.calsaro.videotoimages.videotoimageconverter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.calsaro.videotoimages.videotoimageconverter.R;

/**
 * The launcher: opens the video picker or My Creation.
 */
public class MainActivity3 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // Home's thumbnails use the shared loader without initialising it, so it is set up here.
        initImageLoader();

        findViewById(R.id.btn_select_video).setOnClickListener(new OpenClickListener(MainAlbumActivity.class));
        findViewById(R.id.btn_my_creation).setOnClickListener(new OpenClickListener(Home.class));
    }

    /**
     * The loader keeps bitmaps in a weak-reference memory cache and caches them in memory and on
     * disc by default. It decodes them as RGB_565, which takes 2 bytes per pixel where ARGB_8888
     * takes 4, and fades each image in over 400 ms.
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
        // The configuration has to be applied here, before any screen asks the singleton to
        // display an image.
        ImageLoader.getInstance().init(config);
    }

    /**
     * One instance per button, so a single class serves both screens.
     */
    class OpenClickListener implements View.OnClickListener {

        private final Class<?> screen;

        OpenClickListener(Class<?> screen) {
            this.screen = screen;
        }

        @Override
        public void onClick(View v) {
            // The outer activity is the intent's context, since this listener is not a Context
            // itself.
            startActivity(new Intent(MainActivity3.this, screen));
        }
    }
}
