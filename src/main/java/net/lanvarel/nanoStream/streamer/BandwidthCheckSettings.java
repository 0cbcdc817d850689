/*
 * Holds the values that BandwidthCheck passes to the native check: preroll and run time in
 * seconds, a bitrate ceiling, an RTMP URL and a stream id. The setters store values without
 * checks.
 */
package net.lanvarel.nanoStream.streamer;

public class BandwidthCheckSettings
{
  /**
   * The defaults are a 1 s preroll, a 5 s run, 3000000 bits/s, and an empty URL and stream id.
   */
  private int prerollSeconds = 1;
  private int runTimeSeconds = 5;
  private int maxBitrate = 3000000;
  private String rtmpUrl = "";
  private String streamId = "";

  public void setRtmpUrl( final String url )
  {
    rtmpUrl = url;
  }

  public void setStreamId( final String id )
  {
    streamId = id;
  }

  public void setPrerollSec( final int seconds )
  {
    prerollSeconds = seconds;
  }

  public void setRunTimeSec( final int seconds )
  {
    runTimeSeconds = seconds;
  }

  public void setMaxBitrate( final int bitrate )
  {
    maxBitrate = bitrate;
  }

  public int getPrerollSeconds()
  {
    return prerollSeconds;
  }

  public int getRunTimeSeconds()
  {
    return runTimeSeconds;
  }

  public int getMaxBitrate()
  {
    return maxBitrate;
  }

  public String getRtmpUrl()
  {
    return rtmpUrl;
  }

  public String getStreamId()
  {
    return streamId;
  }
}
