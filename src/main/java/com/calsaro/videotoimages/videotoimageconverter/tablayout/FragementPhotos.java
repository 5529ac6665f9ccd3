/*
 * Shows the selected video as a trim screen. A two-thumb slice bar picks start and end, the play
 * button plays only that slice, and a second seek bar sets the snapshot interval in tenths of a
 * second. State lives in static fields shared with Universal_Select. onCreateView reads
 * Selected_Video, names the project, wires the views and calls initVideoView. Once the player is
 * prepared, PreparedListener sizes the slice bar, and its listener writes the bounds to
 * VideoPlayerState and Universal_Select. StateObserver polls playback and pauses at the right
 * bound, and GetVideo fills the still image shown while paused.
 */
package com.calsaro.videotoimages.videotoimageconverter.tablayout;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.facebook.ads.InterstitialAd;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.model.ContentUtill;
import com.calsaro.videotoimages.videotoimageconverter.model.VideoPlayerState;
import com.calsaro.videotoimages.videotoimageconverter.model.VideoSliceSeekBar;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;

public class FragementPhotos extends Fragment {


	public static final String						ARG_PAGE	 = "ARG_PAGE";

	static TextView							textViewLeft;
	static TextView							textViewRight;

	public static VideoView		videoView;
	static ImageView ivScreen;
	static VideoSliceSeekBar videoSliceSeekBar;
	private AnimationDrawable       Anim;


	static ImageButton btnPlayVideo;

	public static SeekBar seekbar_snap;
	public static TextView snaptime;

	/**
	 * True while the button shows pause. Both click handlers flip it, and CompletionListener and
	 * StateObserver set it back to false when playback stops.
	 */
	public static Boolean plypush=false;


	private InterstitialAd interstitialAd1;

	InputMethodManager imm;
	/**
	 * Static so the slice listener can record start and stop without a fragment instance.
	 * onCreateView may swap it for the activity's retained instance.
	 */
	public static VideoPlayerState   videoPlayerState   = new VideoPlayerState();
	public static StateObserver 	 videoStateObserver = new StateObserver();

	static Context context;

	static String startTime  = "00";
	static String endTime;
	String videopath;
	static int startVTime=0;
	static int endVTime=0;



	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_photos, container, false);

		// Reset for each new view so the button starts in the play state.
		plypush=false;

		if(Universal_Select.Selected_Video!=null){


			videopath=Universal_Select.Selected_Video;

			videoPlayerState.setFilename(videopath);

			String[] split=videopath.split("\\.");

			String ext=split[split.length-1];

			// Joins the video's base name with the current epoch milliseconds, so each visit gets
			// a new name unless two fall in the same millisecond.
			Universal_Select.projName = Universal_Select.getVideoName(videopath)+"_Snap_"+ System.currentTimeMillis();
		}

		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		videoSliceSeekBar 			= (VideoSliceSeekBar) view.findViewById(R.id.seek_bar);
		videoView 		   			= (VideoView     	) view.findViewById(R.id.videoView );
		ivScreen = (ImageView)view.findViewById(R.id.ivScreen);
		btnPlayVideo 	   			= (ImageButton   	) view.findViewById(R.id.btnPlayVideo);

		textViewLeft  	   			= (TextView   	 	) view.findViewById(R.id.left_pointer );
		textViewRight 	   			= (TextView   	 	) view.findViewById(R.id.right_pointer);

		String fileName = videopath.substring(videopath.lastIndexOf("/") + 1);
		String baseName = fileName.substring(0, fileName.lastIndexOf("."));

		Universal_Select.plyBtn1 = btnPlayVideo;

		snaptime=(TextView) view.findViewById(R.id.snaptime);
		seekbar_snap=(SeekBar) view.findViewById(R.id.seekbar_snap);
		// Progress runs from 0 to 100 and is shown in tenths of a second, so the starting 20 reads
		// "2.0".
		seekbar_snap.setMax(100);

		snaptime.setText(getConvertedValue(20));
		seekbar_snap.setProgress(20);


		// A VideoPlayerState retained by the activity replaces the static one and keeps start/stop
		// across a configuration change. The activity may retain other objects of its own.
		Object retained = getActivity().getLastNonConfigurationInstance();

		if ( retained instanceof VideoPlayerState) {

			videoPlayerState = (VideoPlayerState) retained;

		} else {

			videoPlayerState.setFilename(videopath);
		}

		initVideoView();

		btnPlayVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(plypush){

					ivScreen.setVisibility(View.VISIBLE);
					btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
					plypush=false;

				}else {

					ivScreen.setVisibility(View.GONE);
					btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_pause);
					plypush=true;

				}

				// The flag and icon flip first. performVideoViewClick then pauses or starts based
				// on the player's actual isPlaying state.
				performVideoViewClick();
			}
		});

		// VideoView reports -1 until the player is prepared, so PreparedListener sets this again
		// from the real duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);

		seekbar_snap.setOnSeekBarChangeListener(new SnapSeekBarListener());

		Universal_Select.videoScreen1=videoView;

		// Any failure of the thumbnail lookup is dropped, and the screen still opens without a
		// still image.
		try{

			GetVideo(getActivity(), videopath);

		}catch(Exception e){}


		Log.e("", " == System Calcute Time "+Universal_Select.System_Calculate);
		return view;
	}


	/**
	 * Static so listeners can call it without a fragment. It reads Selected_Video directly,
	 * ignores errors from the early seek to 200 ms, and then attaches the completion and prepared
	 * listeners.
	 */
	public static void initVideoView() {

		videoView.setVideoPath(Universal_Select.Selected_Video);

		try {

			videoView.seekTo(200);

		} catch (Exception e) {

		}

		videoView.setOnCompletionListener(new CompletionListener());
		videoView.setOnPreparedListener(new PreparedListener());
	}

	/**
	 * When the file plays to its natural end, this pauses and resets the button to play, as
	 * StateObserver does at the right slice bound.
	 */
	static class CompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer player) {

			videoView.pause();
			btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
			plypush=false;
		}
	}

	static class PreparedListener implements MediaPlayer.OnPreparedListener {

		public void onPrepared(MediaPlayer mp) {

			videoView.requestFocus();

			// The slice listener is attached only here, once the real duration can size the bar.
			// Both thumbs start at the ends, so a 95 s clip gives 0 and 95000. A minimum gap of 0
			// lets the thumbs meet.
			videoSliceSeekBar.setSeekBarChangeListener(new PreparedListener.SliceChangeListener());

			endTime = getTimeForTrackFormat(mp.getDuration(), true);

			videoSliceSeekBar.setMaxValue(mp.getDuration());
			videoSliceSeekBar.setLeftProgress(0);
			videoSliceSeekBar.setRightProgress(mp.getDuration());
			videoSliceSeekBar.setProgressMinDiff(0);
		}

		class SliceChangeListener implements VideoSliceSeekBar.SeekBarChangeListener {

			@Override
			public void SeekBarValueChanged(int leftThumb, int rightThumb) {

				Log.e("", "Left "+leftThumb);
				Log.e("", "Right "+rightThumb);

				// Only a drag of the left thumb (selected id 1) seeks the video, so the frame
				// previews the slice start. Moving the right thumb only updates the labels and the
				// stored bounds.
				if (videoSliceSeekBar.getSelectedThumb() == 1) {

					Log.e("", "Video View Seekbar seek "+videoSliceSeekBar.getLeftProgress());
					videoView.seekTo(videoSliceSeekBar.getLeftProgress());

				} else {

					Log.e("", "==running ");
				}

				textViewLeft.setText  (getTimeForTrackFormat(leftThumb , true));
				textViewRight.setText (getTimeForTrackFormat(rightThumb, true));

				// Each bound is kept three ways, all in milliseconds: as formatted text, in
				// VideoPlayerState for retention, and in Universal_Select for other screens.
				startTime = getTimeForTrackFormat(leftThumb, true);
				videoPlayerState.setStart(leftThumb);

				endTime = getTimeForTrackFormat(rightThumb, true);
				videoPlayerState.setStop(rightThumb);

				startVTime=leftThumb;
				endVTime=rightThumb;

				Universal_Select.StartTime=startVTime;
				Universal_Select.EndTime=endVTime;

			}



		}

	}





	/**
	 * Converts seek bar progress to tenths of a second with one decimal, so 35 becomes "3.5".
	 */
	public String getConvertedValue(int intVal){

		float floatVal = .1f * intVal;
		return String.format("%.01f", floatVal);
	}

	class SnapSeekBarListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			Log.e("", "=== progrssbar "+progress) ;


			// Zero is shown as "0.1" so the label does not read "0.0". The bar's progress itself
			// stays 0.
			if(progress==0){

				snaptime.setText(getConvertedValue(1));

			}else{

				snaptime.setText(getConvertedValue(progress));
			}

		}

	}

	/**
	 * Pausing unblocks the slice bar and removes the playback marker. Starting rewinds to the left
	 * thumb, plays, and starts polling so StateObserver can stop at the right thumb.
	 */
	private static void performVideoViewClick() {


		if (videoView.isPlaying()) {

			videoView.pause();

			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();

		} else {

			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	// Polls playback position every 50 ms and stops at the right slice bound.
	public static class StateObserver extends Handler {

		/**
		 * Keeps a second poll message from being queued while one is pending. It is cleared when
		 * the message is handled, so the next poll can be queued.
		 */
		private boolean  alreadyStarted = false;

		class ObserverWork implements Runnable {

			@Override
			public void run() {

				startVideoProgressObserving();
			}
		}

		/**
		 * Reused for every delayed repost. Running it calls startVideoProgressObserving, which
		 * sends the next message.
		 */
		private Runnable observerWork = new ObserverWork();

		private void startVideoProgressObserving() {

			if (!alreadyStarted) {

				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * Each poll moves the bar's playback marker. It reposts after 50 ms only while the video
		 * is playing and short of the right bound, so playback can run about one interval past the
		 * bound before it is paused.
		 */
		public void handleMessage(Message msg) {

			alreadyStarted = false;

			videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());

			if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {

				postDelayed(observerWork, 50);

			} else {

				if (videoView.isPlaying()) {

					videoView.pause();

					plypush=false;

					btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
				}

				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	/**
	 * Splits milliseconds into hours, minutes modulo 60 and seconds. The display flag pads hours
	 * and minutes to two digits, and seconds are always padded. For example, 3725000 gives hours
	 * 1, minutes 62 shown as 02 and seconds 5, so "01:02:05", or "1:2:05" without display.
	 */
	public static String getTimeForTrackFormat(int timeInMills, boolean display) {

		final int   HOURS   = 60 * 60 * 1000;
		final int   MINUTES = 60 * 1000;
		final int   SECONDS = 1000;

		int hours   = timeInMills / HOURS;
		int minutes = timeInMills / MINUTES;
		int seconds = timeInMills % MINUTES / SECONDS;

		String resault  = (display && hours   < 10 ? "0" + hours   : hours  ) + ":";
		resault += (display && minutes % 60 < 10 ? "0" : "") + (minutes % 60) + ":";
		resault += seconds < 10 ? "0" + seconds : seconds;

		return resault;
	}

	/**
	 * Toggles the flag, icon and still image the same way as the play button's listener in
	 * onCreateView, then hands off to performVideoViewClick.
	 */
	class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if(plypush){

				ivScreen.setVisibility(View.VISIBLE);
				btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_play);
				plypush=false;
			}else{

				ivScreen.setVisibility(View.GONE);
				btnPlayVideo.setBackgroundResource(R.drawable.ic_movie_pause);
				plypush=true;
			}

			performVideoViewClick();
		}
	}

	/**
	 * Finds the video in MediaStore with a LIKE match on its data path, newest id first. It shows
	 * the first row's MINI_KIND thumbnail in ivScreen, and with no match the image is left as it
	 * was.
	 */
	public void GetVideo(Context mContext,String path) {

		String selection = MediaStore.Video.Media.DATA + " like ?";
		String vPath = "%"+path+"%";

		String[] projection= new String[] {
				MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.DATA,
				MediaStore.Video.VideoColumns.DISPLAY_NAME,
				MediaStore.Video.VideoColumns.SIZE,
				MediaStore.Video.VideoColumns.DURATION,
				MediaStore.Video.VideoColumns.DATE_ADDED,
				MediaStore.Video.Media.ALBUM
		};

		String sortOrder = " _id DESC" ;

		// managedQuery ties the cursor's lifetime to the activity, so it is not closed here.
		Cursor cur = getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[] { vPath }, sortOrder);

		if (cur.moveToFirst()) {

			Uri ImageTableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			Uri ratingImage = Uri.withAppendedPath(ImageTableUri, ContentUtill.getLong(cur));

			String uri = cur.getString( cur.getColumnIndex(MediaStore.Video.Media.DATA) );

			// The row's _id serves as the video id for the thumbnail lookup, because
			// Thumbnails._ID names the same "_id" column.
			Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Thumbnails._ID)), MediaStore.Video.Thumbnails.MINI_KIND, null);
			ivScreen.setImageBitmap(bmp);
		}
	}
}
