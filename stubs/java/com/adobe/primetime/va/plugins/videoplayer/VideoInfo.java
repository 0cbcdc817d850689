// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va.plugins.videoplayer;

/**
 * The video being played; length and playhead are in seconds.
 */
public class VideoInfo {
    public String id;
    public String name;
    public double length;
    public double playhead;
    public String streamType;
    public String playerName;

    @Override
    public String toString() {
        return "id " + id + ", name " + name + ", length " + length + ", playhead " + playhead
                + ", streamType " + streamType + ", playerName " + playerName;
    }
}
