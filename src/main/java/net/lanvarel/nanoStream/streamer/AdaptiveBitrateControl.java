/*
 * Turns statistics events into recommended video and audio bitrates and a video framerate for a
 * stream. Each GetRecommendedBitrate call folds param1, param2 and param3 of a statistics event
 * into running averages kept in the fields. On every fifth call, or when the latest sample jumps
 * sharply, it raises or lowers the current bitrate and may set the flag that GetFlushBuffer
 * reports. GetRecommendedFramerate scales the desired framerate by a bitrate, and both methods may
 * append lines to a log file. The constructor runs the four-argument Reset, whose values the
 * one-argument Reset later restores.
 */
package net.lanvarel.nanoStream.streamer;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class AdaptiveBitrateControl
{
   private AdaptiveBitrateControlSettings settings;
   /**
    * Counts samples from 1 to 5 and then wraps, so a regular evaluation happens on each fifth
    * statistics event.
    */
   private int    sampleCount;
   /**
    * Moving average of param2/param1 with weight 1/8 per sample; it is compared with 0.05 and 0.10
    * to choose a raise or a cut.
    */
   private double avgBufferRatio;
   /**
    * Moving average of param3 with weight 1/8; after the audio bitrate is subtracted, it limits
    * cuts and can move peakBitrate.
    */
   private double smoothedBufferLevel;
   /**
    * Highest level reached by the averaging; once the current bitrate exceeds it, further raises
    * are damped.
    */
   private int    peakBitrate;
   /**
    * Last recommended video bitrate; every raise or cut starts from this value.
    */
   private int    currentBitrate;
   private int    initialVideoBitrate;
   private int    audioBitrate;
   /**
    * Running sum of all param3 values, zeroed by Reset.
    */
   private long   accumulatedParam3;
   private int    updateCount;  // number of processed statistics events
   /**
    * Set only by a cut below the flush threshold and cleared at the start of every
    * GetRecommendedBitrate call, so it describes only the latest call.
    */
   private boolean flushBuffer;
   private int    desiredFramerate;

   /**
    * After a call, holds the latest param2/param1 minus the previous average, that is how far this
    * sample jumped; it is 0 if the event was not used.
    */
   private double sampleRatio;

   public AdaptiveBitrateControl( AdaptiveBitrateControlSettings settings, int videoBitrate, int audioBitrate,
      int desiredFramerate )
   {
      super();

      Reset( settings, videoBitrate, audioBitrate,
         desiredFramerate );
   }

   /**
    * Restarts the averaging with new settings but keeps the bitrate, audio bitrate and framerate
    * from the four-argument Reset; peak and current bitrate return to that starting bitrate.
    */
   public void Reset( AdaptiveBitrateControlSettings settings )
   {
      this.settings = settings;
      this.sampleCount = 0;
      this.avgBufferRatio = 0;
      this.smoothedBufferLevel = 0.0;
      this.peakBitrate = this.initialVideoBitrate;
      this.currentBitrate = this.initialVideoBitrate;
      this.accumulatedParam3 = 0L;
      this.updateCount = 0;
      this.flushBuffer = false;
      this.sampleRatio = 0.0;
      int desiredFramerate = this.desiredFramerate;
   }
   /**
    * Sets every piece of state; the given video bitrate becomes the starting, current and peak
    * bitrate at once.
    */
   public void Reset( AdaptiveBitrateControlSettings settings, int videoBitrate, int audioBitrate,
      int desiredFramerate )
   {
      this.settings = settings;
      this.sampleCount = 0;
      this.avgBufferRatio = 0;
      this.smoothedBufferLevel = 0.0;
      this.peakBitrate = videoBitrate;
      this.currentBitrate = videoBitrate;
      this.initialVideoBitrate = videoBitrate;
      this.audioBitrate = audioBitrate;
      this.accumulatedParam3 = 0L;
      this.updateCount = 0;
      this.flushBuffer = false;
      this.sampleRatio = 0.0;
      this.desiredFramerate = desiredFramerate;
      int desiredFramerate2 = this.desiredFramerate;
   }

   /**
    * True only if the most recent GetRecommendedBitrate call cut the bitrate below the flush
    * threshold.
    */
   public boolean GetFlushBuffer(){ return this.flushBuffer; }

   /**
    * Returns 32000 when param3 is below 300000 and 64000 otherwise, so param3 250000 gives 32000.
    * Returns 0 for null input, a non-statistics event, a nonzero code or DISABLED mode, and keeps
    * no state.
    */
   public int GetRecommendedAudioBitrate( NanostreamEvent properties )
   {
      if ( this.settings == null || properties == null )
      {
         return 0;
      }

      int returnVal = 0;
      final int EC_STATISTICS = 1;
      final int EC_OK = 0;
      final long AUDIO_BUFFERLEVEL_THRESHOLD = 300000;

      if ( properties.GetType() == EC_STATISTICS && properties.GetCode() == EC_OK)
      {
         if ( this.settings.GetMode() == AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.QUALITY_DEGRADE ||
            this.settings.GetMode() == AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.QUALITY_DEGRADE_AND_FRAME_DROP ||
            this.settings.GetMode() == AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.FRAME_DROP )
         {
            long param3 = properties.GetParam3();

            if ( param3 < AUDIO_BUFFERLEVEL_THRESHOLD )
            {
               returnVal = 32000;
            }
            else
            {
               returnVal = 64000;
            }
         }
      }
      return returnVal;
   }

   /**
    * Returns the new video bitrate in bits/s, or 0 when this call computed none: null input, a
    * wrong event type or code, DISABLED mode, a call that is not evaluated, or a buffer ratio
    * between 0.05 and 0.10.
    */
   public int GetRecommendedBitrate( NanostreamEvent properties )
   {
      // These are cleared first so the flag and the sample jump never carry over from a previous
      // call, including calls that return early.
      this.flushBuffer = false;
      this.sampleRatio = 0.0;
      int returnVal = 0;

      if ( this.settings == null || properties == null )
      {
         return returnVal;
      }

      final int EC_STATISTICS = 1;
      final int EC_OK = 0;

      if ( properties.GetType() == EC_STATISTICS && properties.GetCode() == EC_OK)
      {
         if ( this.settings.GetMode() == AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.QUALITY_DEGRADE ||
            this.settings.GetMode() == AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.QUALITY_DEGRADE_AND_FRAME_DROP ||
            this.settings.GetMode() == AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.FRAME_DROP )
         {
            long param1 = (long)properties.GetParam1();
            long param2 = properties.GetParam2();
            long param3 = properties.GetParam3();

            double AVG_BUFFER_SIZE = 8.0;
            double GOOD_BUFFER_RATIO_LOW = 0.05;
            double GOOD_BUFFER_RATIO_HIGH = 0.10;
            double TARGET_BUFFER_RATIO = 0.075;
            double DROPPED_THRESHOLD = 0.2;

            // Wraps the counter so it runs 1, 2, 3, 4, 5, 1, and so on.
            if ( this.sampleCount == 5 ) {
               this.sampleCount = 0;
            }
            this.sampleCount++;

            // A param1 below 1 gives a ratio of 0 instead of a division by zero. Example: param2
            // 40 and param1 100 give 0.4; with an average of 0 the jump is 0.4, which is above
            // 0.2, so this call evaluates at once and the average becomes 0.05.
            this.sampleRatio = (param1 < 1) ? 0.0 : (param2 / (double)param1);
                              this.sampleRatio -= this.avgBufferRatio;
            this.avgBufferRatio += this.sampleRatio / AVG_BUFFER_SIZE;

            double oldBufferLevel = this.smoothedBufferLevel;

            this.accumulatedParam3 += param3;
            // Uses the same 1/8 weighting: a level of 0 and a param3 of 800000 give 100000.
            this.smoothedBufferLevel += (param3 - this.smoothedBufferLevel) / AVG_BUFFER_SIZE;

            this.updateCount++;

            // wait until buffer ratio is sampled before calculating new ratio
            if ( this.sampleCount == 5  || this.sampleRatio > DROPPED_THRESHOLD)
            {
               double bufferRatio = this.avgBufferRatio;
               // Removes the audio share from the level and floors negative results at 0.
               double smoothBufferLevel = this.smoothedBufferLevel - this.audioBitrate;

               if ( smoothBufferLevel < 0.0 )
               {
                  smoothBufferLevel = 0.0;
               }

               int  currentVideoBitrate = this.currentBitrate;

               // increase bitrate only while the buffer ratio is low and the maximum is not reached
               if ( bufferRatio < GOOD_BUFFER_RATIO_LOW &&
                  currentVideoBitrate < this.settings.GetMaximumBitrate() &&
                  this.sampleRatio < GOOD_BUFFER_RATIO_LOW )
               {
                  // The raise is the current bitrate times the gap to 0.075, so 500000 at a ratio
                  // of 0.01 gives 32500.
                  int increase = (int)(currentVideoBitrate * (TARGET_BUFFER_RATIO - bufferRatio));

                  if ( smoothBufferLevel > this.peakBitrate )
                  {
                     this.peakBitrate = (int)smoothBufferLevel;
                  }

                  // slow down the increase once the current bitrate exceeds the peak bitrate
                  double peakRatioPow = Math.pow((double)currentVideoBitrate / this.peakBitrate, 10.0);
                  // A current bitrate at or below the peak keeps the full raise. With 550000
                  // against a peak of 500000, 1.1^10 is about 2.59, so a raise of 32500 shrinks to
                  // about 12530.
                  double damping = peakRatioPow < 1.0 ? 1.0 : 1.0 / peakRatioPow;

                  // Raises under 50 are added without damping.
                  if (increase < 50)
                  {
                     returnVal = currentVideoBitrate + increase;
                  }
                  else
                  {
                     returnVal = (int)(damping * increase) + currentVideoBitrate;
                  }

                  if (returnVal > this.settings.GetMaximumBitrate())
                     returnVal = this.settings.GetMaximumBitrate();

                  this.currentBitrate = returnVal;
               }
               else if ( bufferRatio > GOOD_BUFFER_RATIO_HIGH )
               {
                  // Cuts by the excess over 0.075, so 1000000 at a ratio of 0.2 gives 875000.
                  returnVal = (int)(currentVideoBitrate - (currentVideoBitrate *
                     (bufferRatio - TARGET_BUFFER_RATIO)));
                  if ( smoothBufferLevel > this.peakBitrate )
                  {
                     this.peakBitrate = (int)smoothBufferLevel;
                  }
                  else if ( this.peakBitrate == this.initialVideoBitrate && smoothBufferLevel < this.initialVideoBitrate )
                  {
                     // While the peak still equals the starting bitrate, a cut with a lower level
                     // pulls the peak down to that level.
                     this.peakBitrate = (int)smoothBufferLevel;
                  }

                  // A cut that is still above the level is averaged with it, so 875000 against
                  // 600000 gives 737500.
                  if (returnVal > smoothBufferLevel)
                     returnVal = (int)((returnVal + smoothBufferLevel) / 2.0);

                  // The minimum is applied after the averaging, so the result is never below the
                  // settings minimum.
                  if (returnVal < this.settings.GetMinimumBitrate())
                     returnVal = this.settings.GetMinimumBitrate();

                  this.currentBitrate = returnVal;
                  Log.d("ABCBITRATE", "2 : " + returnVal);

                  // flush if the new bitrate dropped below the flush threshold
                  if (returnVal > this.settings.GetMinimumBitrate() &&
                     (int)((returnVal * 100.0) / currentVideoBitrate) < this.settings.GetFlushBufferThreshold() )
                  {
                     // A cut from 1000000 to 737500 is 73 percent, so the default threshold of 50
                     // sets no flush, while a cut to 400000 (40 percent) would. A result equal to
                     // the minimum never flushes.
                     this.flushBuffer = true;
                  }
               }
               // Logs every evaluated call, including calls that return 0, and recomputes
               // param2/param1 as a percentage without the zero guard, so a param1 of 0 prints
               // Infinity or NaN. The file is opened in append mode for each line.
               if ( nanoStream.getLogSettings().getLogEnabled() > 0 ) {
                  String logFilePath = nanoStream.getLogSettings().getPath() + "/" + "adaptiveBitrate.log";
                  // creates/opens log file and appends new point
                  Writer writer = null;
                  try {
                     writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFilePath, true), "utf-8"));
                     writer.write( "avgbuf: " + String.format("%.2f", bufferRatio*100.0) +
                        ", samplbuf: " + String.format("%.2f", 100.0 * (param2 / (double)param1)) +
                        ", bitrate: " + currentVideoBitrate + ", new bitrate: " +
                        returnVal + "\n" );
                  } catch (IOException ex) {
                    // IO errors are printed and ignored, so logging never changes the returned
                    // bitrate.
                    ex.printStackTrace();
                  } finally {
                     try { writer.close(); } catch (Exception ex) {/*ignore*/}
                  }
               }
            }
         }
      }
      return returnVal;
   }

   /**
    * Returns recommended framerate based on given video bitrate value.
    * @param videoBitrate The currently set video bitrate.
    * @return The recommended framerate or zero if a bitrate or the desired framerate is not positive.
    */
   public int GetRecommendedFramerate( int videoBitrate ) {
      int result = 0;

      // Returns 0 unless the bitrate, the starting bitrate and the desired framerate are all
      // positive.
      if ( videoBitrate > 0 && this.initialVideoBitrate > 0 && this.desiredFramerate > 0 ) {
         int maxEstimate = Math.min(this.initialVideoBitrate, 500000); // if set bandwidth is higher than 500 kbps, 500 is used for framerate calculation
         int framerate = this.desiredFramerate;

         // At or above the reference bitrate, the desired framerate is returned unchanged and
         // nothing is logged.
         if ( videoBitrate < maxEstimate ) {

            // Uses integer scaling: desired 30, reference 500000 and bitrate 250000 give 15, while
            // 483334 gives 29, which the next step turns back into 30.
            framerate = (framerate * videoBitrate) / maxEstimate;

            if (1 == (this.desiredFramerate - framerate)) { // corner case: rounding down by one keeps the desired framerate
              framerate = this.desiredFramerate;
            }

            if (AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE <= framerate) {
                // only set new framerate if lower than desired framerate
               if (this.desiredFramerate < framerate)
                  framerate = this.desiredFramerate;
            } else {
               // Results under the constant 5 fps are raised to 5, so bitrate 50000 at 30 fps
               // gives 3, which then becomes 5.
               framerate = AdaptiveBitrateControlSettings.DEFAULT_MIN_FRAMERATE;
            }

            if ( nanoStream.getLogSettings().getLogEnabled() > 0 ) {
               String logFilePath = nanoStream.getLogSettings().getPath() + "/" + "adaptiveBitrate.log";
               // creates/opens log file and appends new point
               Writer writer = null;
               try {
                  writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFilePath, true), "utf-8"));
                  writer.write("recommendedFramerate: " + framerate + ", desiredFramerate: " + this.desiredFramerate + "\n");
               } catch (IOException ex) {
                 ex.printStackTrace();
               } finally {
                  try { writer.close(); } catch (Exception ex) {/*ignore*/}
               }
            }
         }

         result = framerate;
      }

      return result;
   }
}
