/*
 * Holds the channel count, bitrate and sample rate for audio as plain mutable fields, with no
 * range checks.
 */
package net.lanvarel.nanoStream.streamer;

public class AudioSettings
{
   private int channels;
   private int bitrate;
   private int samplerate;

   public int getChannels() {
      return channels;
   }

   public void setChannels(int channels) {
      this.channels = channels;
   }

   public int getBitrate() {
      return bitrate;
   }

   public void setBitrate(int bitrate) {
      this.bitrate = bitrate;
   }

   public int getSamplerate() {
      return samplerate;
   }

   public void setSamplerate(int samplerate) {
      this.samplerate = samplerate;
   }

   public AudioSettings()
   {
      super();

      // The defaults are two channels, 64000 bits/s and 44100 Hz.
      channels 	= 2;
      bitrate 	= 64000;
      samplerate 	= 44100;
   }

   public AudioSettings(int channels, int bitrate, int samplerate )
   {
      super();

      this.channels 	= channels;
      this.bitrate   = bitrate;
      this.samplerate = samplerate;
   }

   public AudioSettings(AudioSettings audioSettings)
   {
      super();

      // Copies the three values so later setters on either object do not affect the other; a null
      // argument throws NullPointerException here.
      this.channels 	= audioSettings.channels;
      this.bitrate   = audioSettings.bitrate;
      this.samplerate = audioSettings.samplerate;
   }
}
