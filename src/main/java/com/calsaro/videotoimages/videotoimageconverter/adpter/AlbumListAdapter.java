/*
 * Binds a list of AlbumData items to a RecyclerView of album rows. Each row shows a video
 * thumbnail or a folder icon, the bucket name, a count with " Video" appended, and a stroke
 * background marking the selected album. Row taps are passed to an AlbumListner with the tapped
 * item and its current position. The caller is expected to call setSelect to move the highlight,
 * and setFilter to swap in a new list.
 */
package com.calsaro.videotoimages.videotoimageconverter.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsaro.videotoimages.videotoimageconverter.R;
import com.calsaro.videotoimages.videotoimageconverter.model.AlbumData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> {

    Context context;
    public List<String> thumbList = new ArrayList<>();
    /**
     * The constructor keeps the caller's list itself, so changes the caller makes to it show up
     * here until setFilter replaces it with a copy.
     */
    ArrayList<AlbumData> albumDataArrayList = new ArrayList<>();
    AlbumListner albumListner;
    private int selectedPosition = 0;

    public AlbumListAdapter(Context con , ArrayList<AlbumData> album, AlbumListner listner){
        context = con;
        albumDataArrayList = album;
        albumListner = listner;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.album_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        AlbumData albumData = albumDataArrayList.get(position);
        // Decodes a micro-size video thumbnail from the album's thumb path each time a row is
        // bound. ThumbnailUtils returns null when it cannot decode the file, and the folder icon
        // is used instead.
        File thumbFile = new File(albumData.thumb);
        final Bitmap thumbnail =
                ThumbnailUtils.createVideoThumbnail(thumbFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        if(thumbnail != null){
            holder.imageView.setImageBitmap(thumbnail);
        }else {
            holder.imageView.setImageResource(R.drawable.ic_folder);
        }
        holder.textViewServiceTitle.setText(albumDataArrayList.get(position).getBucketname());
        // The count is turned into text and " Video" is appended, so a count of 3 shows "3 Video".
        holder.counterView.setText(albumDataArrayList.get(position).getCounter()+" Video");

        // The row container carries its AlbumData as a tag, so code holding only the view can get
        // the item back.
        holder.itemOfAlbum.setTag(albumDataArrayList.get(position));

        if (albumDataArrayList.get(position).isSelected()){
           // setBackground exists only from API 16 (JELLY_BEAN), so older devices keep the
           // layout's default background in both branches.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
               holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.stroke));
           }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                holder.ll_item.setBackground(context.getResources().getDrawable(R.drawable.stroke_normal));
            }
        }
    }

    @Override
    public int getItemCount() {
        return albumDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView textViewServiceTitle, counterView;
        LinearLayout itemOfAlbum, ll_item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemOfAlbum = (LinearLayout)itemView.findViewById(R.id.itemOfAlbum);
            imageView = (CircleImageView) itemView.findViewById(R.id.gcImageViewService);
            textViewServiceTitle = (TextView) itemView.findViewById(R.id.gcTextViewServiceTitle);
            // Marks the text views selected, which a marquee ellipsize set in the layout needs
            // before it will scroll.
            textViewServiceTitle.setSelected(true);
            counterView = (TextView) itemView.findViewById(R.id.gcTextCounter);
            counterView.setSelected(true);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);

            itemOfAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's adapter position at tap time, not at bind time, so the
                    // listener gets the item's current place after list changes.
                    albumListner.Albumclick(albumDataArrayList.get(getAdapterPosition()),getAdapterPosition());
                }
            });
        }
    }

    /**
     * Clears the flag on every item, then sets it on one, so at most one album is highlighted. A
     * full redraw then repaints every row's stroke. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    public void setSelect(int position){
        for (int i = 0; i < albumDataArrayList.size(); i++) {
            albumDataArrayList.get(i).setSelected(false);
        }
        albumDataArrayList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Appends to thumbList without clearing it, so repeated calls keep earlier entries and can add
     * duplicates.
     */
    public void setThumbList(List<String> thumbs) {
        for(String thumb: thumbs) {
            thumbList.add(thumb);
        }
    }

    public interface AlbumListner{
        void Albumclick(AlbumData albumData, int position);
    }


    /**
     * Copies the given albums into a new list, so later changes to the argument do not affect the
     * adapter, and then redraws all rows.
     */
    public void setFilter(List<AlbumData> albums) {
        albumDataArrayList = new ArrayList<>();
        albumDataArrayList.addAll(albums);
        notifyDataSetChanged();
    }
}
