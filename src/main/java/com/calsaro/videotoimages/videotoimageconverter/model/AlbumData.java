package com.calsaro.videotoimages.videotoimageconverter.model;

/**
 * One video folder (media store bucket): its id, name, folder path, a video path for the
 * thumbnail, the number of videos and whether it is the selected one.
 */
public class AlbumData {

    public long bucketid;
    public String bucketname;
    public String fullpath;
    public String thumb;
    public int counter;
    private boolean selected;

    public String getBucketname() {
        return bucketname;
    }

    public int getCounter() {
        return counter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
