package com.calsaro.videotoimages.videotoimageconverter.model;

/**
 * One video row of the media store, as TimeUtils.getVideoDetailsModel reads it.
 */
public class GalleryData {

    public long _ID;
    public String bucketID;
    public String bucketName;
    public String title;
    public String path;
    public String thumbnailPath;
    public String duration;
    public String size;
    public boolean isImage;

    public String getPath() {
        return path;
    }
}
