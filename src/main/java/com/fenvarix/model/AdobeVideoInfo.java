/*
 * Bundles an Adobe VideoInfo and QoSInfo with author and genre strings, and refreshes the playhead
 * from an OnTimeListener each time the VideoInfo is read.
 */
package com.fenvarix.model;

import android.text.TextUtils;

import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.fenvarix.player.listener.OnTimeListener;

public class AdobeVideoInfo {
    private VideoInfo videoInfo;
    private String author;
    private String mainGenre;
    private QoSInfo qoSInfo;
    private OnTimeListener onTimeListener;
    public AdobeVideoInfo() {
    }

    /**
     * When a listener was given, its onTime value is written into videoInfo.playhead on each read,
     * so the caller gets the current position; with a listener set, videoInfo must be non-null.
     */
    public VideoInfo getVideoInfo() {
        if(onTimeListener != null){
            videoInfo.playhead = onTimeListener.onTime();
        }
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo,OnTimeListener listener) {
        this.videoInfo = videoInfo;
        this.onTimeListener = listener;
    }

    public QoSInfo getQoSInfo() {
        return qoSInfo;
    }

    public void setQoSInfo(QoSInfo qoSInfo) {
        this.qoSInfo = qoSInfo;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        // Null or empty input keeps the old value; otherwise it is lower-cased with the default
        // locale, so "Drama" becomes "drama".
        if(!TextUtils.isEmpty(author)){
            this.author = author.toLowerCase();
        }
    }

    public String getMainGenre() {
        return mainGenre;
    }

    public void setMainGenre(String mainGenre) {
        if(!TextUtils.isEmpty(mainGenre)){
            this.mainGenre = mainGenre.toLowerCase();
        }
    }
}
