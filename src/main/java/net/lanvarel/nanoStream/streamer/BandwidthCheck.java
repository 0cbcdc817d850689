/*
 * Runs one native bandwidth check per call on an AsyncTask worker thread and hands the result to
 * the caller's callback. runBandwidthCheck starts a task, and the task creates a
 * BandwidthCheckNative and stores it in the shared static field so that forceStop and abort can
 * reach it.
 */
package net.lanvarel.nanoStream.streamer;

import android.os.AsyncTask;

import net.dortavo.rtmp.jni.BandwidthCheckNative;
import net.dortavo.rtmp.jni.BandwidthCheckResult;

/**
 * Callback and native check are static and replaced by each run; each task keeps the callback
 * it was started with.
 */
public class BandwidthCheck
{
  private static BandwidthCheckResultCallback resultCallback = null;
  private static volatile BandwidthCheckNative nativeCheck = null;

  final static class BandwidthCheckTask extends AsyncTask<BandwidthCheckSettings,Void,Void>
  {
    private BandwidthCheckResultCallback callback;
    private BandwidthCheckTask()
    {
      super();
    }

    @Override
    protected final Void doInBackground( final BandwidthCheckSettings... p1 )
    {
      final BandwidthCheckSettings bch = p1[0];
      nativeCheck = new BandwidthCheckNative();
      // Blocks this worker thread until the native check returns; finished then runs on this
      // thread, not the UI thread, and is skipped when the result is null.
      final BandwidthCheckResult res = (BandwidthCheckResult)nativeCheck.RunBandwidthCheck(
        bch.getPrerollSeconds(),
        bch.getRunTimeSeconds(),
        bch.getMaxBitrate(),
        bch.getRtmpUrl(),
        bch.getStreamId() );

      if( null != res )
        callback.finished( res );

      return null;
    }
  }

  public static void runBandwidthCheck( final BandwidthCheckSettings settings, final BandwidthCheckResultCallback result )
  {
    resultCallback = result;
    final BandwidthCheckTask task = new BandwidthCheckTask();
    task.callback = result;
    task.execute( settings );
  }

  public static void forceStop()
  {
    // Acts on the most recently created check, so a call made before a new task reaches
    // doInBackground does nothing or reaches the previous run.
    if( null != nativeCheck )
      nativeCheck.ForceStop();
  }

  public static void abort()
  {
    if( null != nativeCheck )
      nativeCheck.Abort();
  }
}
