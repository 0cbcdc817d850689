// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va.plugins.videoplayer;

/**
 * Quality of service of the playing video: bitrate in bit/s, frames per second, dropped frames.
 */
public class QoSInfo {
    public long bitrate;
    public double fps;
    public long droppedFrames;

    @Override
    public String toString() {
        return "bitrate " + bitrate + ", fps " + fps + ", droppedFrames " + droppedFrames;
    }
}
