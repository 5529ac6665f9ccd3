package com.calsaro.videotoimages.videotoimageconverter.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.activity.ShowSnapImageActivity;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<String> imgList;
	ImageLoader imageLoader;
	private InterstitialAd interstitialAd1;

    int pos;

    Context mContext;
	/**
	 * The context must be a ShowSnapImageActivity, because the click handler casts it to that
	 * class to call callShareIntent.
	 */
	public ImageListAdapter(Context context, ImageLoader imgLoader, ArrayList<String> imgArray) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = imgLoader;
		imgList = imgArray;
        mContext = context;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is no recycled view. Otherwise it reuses the holder
		// stored in the tag, which saves repeated findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_all_list, null);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivVideoThumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Loads the file through the shared loader with per-call options. The options show the
		// cardbg colour while loading or for an empty URI, cache in memory and on disk, scale
		// exactly to the view, decode full ARGB_8888 bitmaps, wait 100 ms before loading, and
		// display without animation.
		imageLoader.displayImage("file://" + imgList.get(position),
		holder.ivImage, new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.cardbg)
		.cacheInMemory(true).showStubImage(R.color.cardbg)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100)
		.postProcessor(null).displayer(new SimpleBitmapDisplayer()).build());

		// Tags the image view with its path, so a recycled view can be matched to the item it
		// currently shows.
		holder.ivImage.setTag(imgList.get(position));
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the final parameter captured when the view was bound, so the
				// listener opens the path this cell was last bound to.
				pos = position;
				((ShowSnapImageActivity)mContext).callShareIntent(imgList.get(position));
			}
		});


		return convertView;

	}


	class ViewHolder {
		ImageView ivImage;
	}
}
