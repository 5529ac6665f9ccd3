/*
 * Binds GalleryData video entries to a RecyclerView of rows. Each row shows a micro thumbnail, the
 * file name, the size in MB and a formatted duration. A row tap stores the chosen path in the
 * static fields Universal_Select.Selected_Video and TimeUtils.video_name, and only then calls
 * VideoListner.Videoclick with no arguments. The listener is therefore expected to read the
 * selection from those fields. setFilter replaces the list with a copy and redraws.
 */
package com.calsaro.videotoimages.videotoimageconverter.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.videotoimages.videotoimageconverter.Globals.TimeUtils;
import com.calsaro.videotoimages.videotoimageconverter.Globals.Utils;
import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.model.GalleryData;
import com.calsaro.videotoimages.videotoimageconverter.select.Universal_Select;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    Context context;
    ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    VideoListner videoListner;
    /**
     * Overwritten on every bind, so it holds only the file of the row bound most recently.
     */
    File file;


    public VideoListAdapter(Context con, ArrayList<GalleryData> data, VideoListner listner){
        context = con;
        galleryDataArrayList = data;
        videoListner = listner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.gallery_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        GalleryData galleryData = galleryDataArrayList.get(position);
        File thumbFile = new File(galleryData.thumbnailPath);
        // Decodes a micro-size video thumbnail from thumbnailPath during each bind, and falls back
        // to the folder icon when decoding returns null.
        Bitmap thumbnail =
                ThumbnailUtils.createVideoThumbnail(thumbFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        if(thumbnail != null){
            holder.thumbImage.setImageBitmap(thumbnail);
        }else {
            holder.thumbImage.setImageResource(R.drawable.ic_folder);
        }

        file = new File(galleryData.path);
        Log.i("vbnm", "onBindViewHolder: "+file.getName());
        holder.filename.setText(file.getName());
        // File.length is 0 for a missing file, so such a row shows "0.0 MB".
        holder.filesize.setText(converToMB(file));
        humanReadableByteCount(Long.parseLong(galleryData.size), true);

        String duration = "";
        if (galleryData.duration != null){
            // Integer.parseInt throws NumberFormatException on a non-numeric duration. A null
            // duration leaves the text empty.
            duration = Utils.toFormattedTime(Integer.parseInt(galleryData.duration));
        }
        holder.fileduration.setText(duration);

        holder.id = position;
        holder.itemofvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the path through the position captured at bind time, not the holder's
                // current position.
                String str = galleryDataArrayList.get(position).getPath();
                // The name is the text after the last "/", so "/sdcard/a.mp4" gives "a.mp4". A
                // path with no slash gives lastIndexOf -1, plus 1 gives 0, and the whole string is
                // kept.
                TimeUtils.video_name = str.substring(str.lastIndexOf("/") + 1);
                Universal_Select.Selected_Video = str;
                // The static fields are set before this call, so they are in place when the
                // listener runs.
                videoListner.Videoclick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleryDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView thumbImage;
        TextView filename, fileduration, filesize;
        LinearLayout itemofvideo;
        int id;
        public ViewHolder(View itemView) {
            super(itemView);
            itemofvideo = (LinearLayout) itemView.findViewById(R.id.itemofvideo);
            thumbImage = (CircleImageView)itemView.findViewById(R.id.thumbImage);
            filename = (TextView)itemView.findViewById(R.id.filename);
            filename.setSelected(true);
            fileduration = (TextView)itemView.findViewById(R.id.fileduration);
            fileduration.setSelected(true);
            filesize = (TextView)itemView.findViewById(R.id.filesize);
            filesize.setSelected(true);
        }
    }
    /**
     * Divides the byte length by 1048576, then rounds to two decimals by scaling by 100 and back.
     * For example, 1,500,000 bytes gives 1.4305, then 143, then "1.43 MB"; 5,242,880 bytes gives
     * "5.0 MB".
     */
    private String converToMB(File file) {
        String fileSize = "";
        double size=file.length();
        size /= 1024*1024;

        double round=Math.round(size*100);
        round /= 100;
        fileSize = round+" MB";
        return fileSize;
    }

    /**
     * Picks the largest unit whose power fits the value, from the log of bytes in base 1000 (SI)
     * or 1024. For example, 1,500,000 with SI gives exponent 2, "M" and "1.5 MB"; 2048 without SI
     * gives exponent 1, "Ki" and "2.0 KiB". Values below one unit return plain bytes, such as "999
     * B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    /**
     * Copies the given videos into a new list, so the caller's list stays separate, and then
     * redraws all rows.
     */
    public void setFilter(List<GalleryData> videos) {
        galleryDataArrayList = new ArrayList<>();
        galleryDataArrayList.addAll(videos);
        notifyDataSetChanged();
    }

    public interface VideoListner{
        void Videoclick();
    }
}
