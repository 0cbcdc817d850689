package net.lanvarel.nanoStream.streamer;

/**
 * Mode and limits for adaptive bitrate control. Everything except the maximum bitrate is fixed
 * after construction.
 */
public class AdaptiveBitrateControlSettings
{
  /**
   * The AdaptiveBitrateControlMode defines the available possibilities to fit the currently used bitrate to the transfer speed of network connection.
   */
  public enum AdaptiveBitrateControlMode
  {
    /** Adaptive bitrate control turned off. */
    DISABLED(0),

    /** Adaptive graceful quality degradation by dynamic bitrate adaption. */
    QUALITY_DEGRADE(1),

    /** Adaptive frame drop. */
    FRAME_DROP(2),

    /** Adaptive graceful quality degradation by dynamic bitrate adaption and frame drop. */
    QUALITY_DEGRADE_AND_FRAME_DROP(3);

    private int value;

    private AdaptiveBitrateControlMode(int value) {
      this.value = value;
    }

    public final int getValue() {
      return value;
    }

    @Override
    public final String toString(){
      // Maps value to text. An unmatched value gives "unknown".
      String out = "unknown";

      switch(value){
        case 0:
          out = "disabled";
          break;
        case 1:
          out = "quality degrade";
          break;
        case 2:
          out = "frame drop";
          break;
        case 3:
          out = "quality degrade and frame drop";
          break;
      }

      return out;
    }
  }

  /**
   * Bitrates are in bits/s. The flush threshold is a percentage of the previous bitrate.
   */
  public static final int DEFAULT_MIN_BITRATE     =    50000; // 50 kBit/s in bits/s
  public static final int DEFAULT_MAX_BITRATE     =  2000000; //  2 MBit/s in bits/s
  public static final int DEFAULT_FLUSH_BUFFER_THRESHOLD = 50; // Percent value [0...100]
  public static final int DEFAULT_MIN_FRAMERATE =        5;    // 5 fps

  private final AdaptiveBitrateControlMode mode;
  private final int minimumBitrate; // allowed range: [50000...10000000]
  private int maximumBitrate;
  private final int flushBufferThreshold; // allowed range: [0...100] %
  private final int minimumFramerate; // allowed range: [5...60] fps
  private boolean audioABCEnabled = false; // adaptive bitrate control for audio off by default

 /**
  * Default constructor for AdaptiveBitrateControlSettings object with adaptive bitrate mode only
  * and default limits.
  * @param mode The adaptive bitrate mode to be used.
  */
 public AdaptiveBitrateControlSettings( AdaptiveBitrateControlMode mode ){
   this( mode, AdaptiveBitrateControlSettings.DEFAULT_MIN_BITRATE,
      AdaptiveBitrateControlSettings.DEFAULT_MAX_BITRATE,
      AdaptiveBitrateControlSettings.DEFAULT_FLUSH_BUFFER_THRESHOLD,
      AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE );
 }
 /**
  * Constructor for additional audio abc setting.
  * Default for audio abc is disabled.
  * @param mode The adaptive bitrate mode to be used.
  * @param minimumBitrate The minimum bandwidth to be used in bits/s.
  * @param maximumBitrate The maximum bandwidth to be used in bits/s.
  * @param flushBufferThreshold The percentage of the previous bitrate below which a lowered bitrate triggers a flush.
  * @param minimumFramerate The minimum framerate.
  * @param enableAudioABC Enable or disable audio abc
  */
 public AdaptiveBitrateControlSettings( AdaptiveBitrateControlMode mode, int minimumBitrate, int maximumBitrate,
    int flushBufferThreshold, int minimumFramerate, boolean enableAudioABC ) {
   this( mode, minimumBitrate, maximumBitrate, flushBufferThreshold, minimumFramerate );
   this.audioABCEnabled = enableAudioABC;
 }
 /**
 * Constructor for the AdaptiveBitrateControlSettings object.
 * @param mode The adaptive bitrate mode to be used.
 * @param minimumBitrate The minimum bandwidth to be used in bits/s.
 * @param maximumBitrate The maximum bandwidth to be used in bits/s.
 * @param flushBufferThreshold The percentage of the previous bitrate below which a lowered bitrate triggers a flush.
 * @param minimumFramerate The minimum framerate.
 */
  public AdaptiveBitrateControlSettings( AdaptiveBitrateControlMode mode, int minimumBitrate, int maximumBitrate,
    int flushBufferThreshold, int minimumFramerate ){
   // Out-of-range values are replaced with defaults instead of rejected, so the check below does
   // not throw for these inputs. A minimum outside [50000, 10000000] becomes 50000.
   if( minimumBitrate < AdaptiveBitrateControlSettings.DEFAULT_MIN_BITRATE || minimumBitrate > 10000000 ){
     minimumBitrate = AdaptiveBitrateControlSettings.DEFAULT_MIN_BITRATE;
   }
   // The maximum is raised to the minimum and has no upper limit.
   if( maximumBitrate < minimumBitrate ){
     maximumBitrate = minimumBitrate;
   }
   if( flushBufferThreshold < 0 || flushBufferThreshold > 100 ){
     flushBufferThreshold = AdaptiveBitrateControlSettings.DEFAULT_FLUSH_BUFFER_THRESHOLD;
   }
   if( minimumFramerate < AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE || minimumFramerate > 60  ){
     minimumFramerate = AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE;
   }

   if(!(minimumBitrate >= AdaptiveBitrateControlSettings.DEFAULT_MIN_BITRATE &&
        minimumBitrate <= 10000000 &&
        flushBufferThreshold >= 0 &&
        flushBufferThreshold <= 100 &&
        minimumFramerate >= AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE &&
        minimumFramerate <= 60))
     throw new IllegalArgumentException();

   // Mode is not checked. A null mode makes the recommendation methods return 0.
   this.mode = mode;
   this.minimumBitrate = minimumBitrate;
   this.maximumBitrate = maximumBitrate;
   this.flushBufferThreshold = flushBufferThreshold;
   this.minimumFramerate = minimumFramerate;
 }

 /**
  * Get The mode to be used for adaptive bitrate control.
  * @return the mode
  */
 public AdaptiveBitrateControlMode GetMode()
 {
   return this.mode;
 }

 /**
  * Get The minimum bandwidth to be used in bit/s.
  * @return the minimumBitrate in bits per second
  */
 public int GetMinimumBitrate()
 {
   return this.minimumBitrate;
 }


 /**
  * Get The maximum bandwidth to be used in bit/s.
  * @return the maximumBitrate in bits per second
  */
 public int GetMaximumBitrate()
 {
   return this.maximumBitrate;
 }


 /**
  * Gets the current bitrate threshold to trigger a flush from buffer.
  * @return the flushBufferThreshold in percent [0...100]
  */
 public int GetFlushBufferThreshold()
 {
   return this.flushBufferThreshold;
 }

 /**
  * Get the minimum framerate.
 * @return The minimum framerate.
 */
public int GetMinimumFramerate()
 {
   return this.minimumFramerate;
 }

 public boolean isAudioABCEnabled() {
   return audioABCEnabled;
 }

 /**
  * Not checked against the minimum, unlike the constructor.
  */
 public void SetMaximumBitrate( int rate )
 {
   this.maximumBitrate = rate;
 }
}
