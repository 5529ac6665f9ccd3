/*
 * Shows saved image files as thumbnail rows, one per FileListData, loading each file through the
 * Universal Image Loader with memory and disk caching and scaling the decoded bitmap to 150 by
 * 150. Each thumbnail carries its own entry as a tag. A tap casts the adapter's context to Home
 * and passes the entry's path and project name to callShareIntent, so the adapter must be built
 * with a Home activity as its context.
 */
package com.calsaro.videotoimages.videotoimageconverter.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.activity.Home;

import java.util.List;

public class FileImageListAdapter extends BaseAdapter {

    LayoutInflater   inflater;
	/**
	 * Held by reference with no copy, so getCount and getItem see whatever the caller's list holds
	 * when the view next asks.
	 */
	List<FileListData> imgList;
	Context mContext;

    public FileImageListAdapter(Context context, List<FileListData> list) {

    	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	imgList = list;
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
        
        // Rows are recycled: a new row is inflated only when no old view is offered. The
        // ViewHolder kept in its tag saves the findViewById lookup on reuse.
        if (convertView == null) {
        	
        	convertView = inflater.inflate(R.layout.row_img_listadapter, null);
        	holder = new ViewHolder();
        	holder.ivImage = (ImageView)convertView.findViewById(R.id.ivVideoThumb);
        	convertView.setTag( holder );
        	
        } else {
        	
        	holder = (ViewHolder)convertView.getTag();
        }
        
       
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.color.transparent)
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.postProcessor(new ThumbnailProcessor())
		.build();
        
        
        ImageLoader.getInstance().displayImage("file://"+imgList.get(position).getFilePath(), holder.ivImage, options);
		
        // The tag lets ThumbClickListener find this row's entry without knowing its position.
        holder.ivImage.setTag(imgList.get(position));
		holder.ivImage.setOnClickListener(new ThumbClickListener());

        return convertView;
    }
    
    class ThumbClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			FileListData mdata = (FileListData)v.getTag();
			
			((Home)mContext).callShareIntent(mdata.getFilePath(), mdata.getProjName());
		}
		
		
	}
    
    class ThumbnailProcessor implements BitmapProcessor {

        @Override
        public Bitmap process(Bitmap bmp) {
        	
            // Stretches to exactly 150 by 150 with filtering off, so the aspect ratio is not kept.
            return Bitmap.createScaledBitmap(bmp, 150, 150, false);
        }
    }
    
    
    class ViewHolder{
    	
    	ImageView ivImage;
    }
    
}
