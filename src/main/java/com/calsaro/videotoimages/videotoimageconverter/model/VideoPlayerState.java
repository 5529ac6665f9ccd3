package com.calsaro.videotoimages.videotoimageconverter.model;

/**
 * The file and the chosen slice (start and stop in ms) of the video being played.
 */
public class VideoPlayerState {

    private String filename;
    private int start;
    private int stop;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
