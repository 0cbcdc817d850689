/*
 * Holds three video playback statistics: frame rate, dropped frames and video bit rate. Each one
 * starts at -1 and keeps that value until its setter stores another.
 */
package com.fenvarix.player.helper;

public class MetaData {

    private double frameRate = -1;
    private long droppedFrames = -1;
    private long videoBitRate = -1;


    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public long getDroppedFrames() {
        return droppedFrames;
    }

    public void setDroppedFrames(long droppedFrames) {
        this.droppedFrames = droppedFrames;
    }

    public long getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(long videoBitRate) {
        this.videoBitRate = videoBitRate;
    }
}
