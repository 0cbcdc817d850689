/*
 * Numbers four track kinds from 0 to 3; value() returns the stored number.
 */
package net.lanvarel.nanoStream.streamer;

public enum TrackType {
  TRACK_UNDEF(0), TRACK_AUDIO(1), TRACK_VIDEO(2), TRACK_DATA(3);

  private int value;

  private TrackType(int value) {
    this.value = value;
  }

  public final int value() {
    return value;
  }
}
