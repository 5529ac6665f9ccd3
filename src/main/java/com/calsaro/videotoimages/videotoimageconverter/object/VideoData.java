/*
 * Public-field record of one video: its id, name, path, duration text, content URI and thumbnail.
 */
package com.calsaro.videotoimages.videotoimageconverter.object;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoData {
	
	public long videoId;
	public String videoName;
	public String videoPath;
	public String VideoDuration;
	public Uri ImageUri;
	public Bitmap bmp;

}
