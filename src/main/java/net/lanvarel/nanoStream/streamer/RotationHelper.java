/*
 * Works out whether a device's natural orientation is landscape and turns an orientation value
 * into a Rotation.
 */
package net.lanvarel.nanoStream.streamer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Helper methods to deal with device rotation and default orientation.
 * 
 */
public class RotationHelper {

  /**
   * The context argument is ignored; both helpers are static.
   */
  public RotationHelper(Context context) {
  }

  public static int getDeviceDefaultOrientation(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Configuration config = context.getResources().getConfiguration();

    int rotation = windowManager.getDefaultDisplay().getRotation();

    // A landscape configuration at rotation 0 or 180, or a portrait one at 90 or 270, means the
    // natural orientation is landscape; every other combination yields portrait.
    return ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
        && config.orientation == Configuration.ORIENTATION_LANDSCAPE
        || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
        && config.orientation == Configuration.ORIENTATION_PORTRAIT) ? Configuration.ORIENTATION_LANDSCAPE
        : Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Unlisted orientation values match no case and return null. Example: value 1 gives ROTATION_180
   * when the default is landscape but ROTATION_90 when it is portrait, since the landscape table
   * is shifted by one quarter turn.
   */
  public static Rotation getRotation(int orientation, boolean isDefaultOrientationLandscape) {
    Rotation rotation = null;

    // orientation values: 0 landscape, 1 portrait, 8 reverse landscape, 9 reverse portrait
    if (isDefaultOrientationLandscape) {
      switch (orientation) {
        case 0:
          rotation = Rotation.ROTATION_90;
          break;
        case 1:
          rotation = Rotation.ROTATION_180;
          break;
        case 8:
          rotation = Rotation.ROTATION_270;
          break;
        case 9:
          rotation = Rotation.ROTATION_0;
          break;
      }
    } else {
      switch (orientation) {
        case 0:
          rotation = Rotation.ROTATION_0;
          break;
        case 1:
          rotation = Rotation.ROTATION_90;
          break;
        case 8:
          rotation = Rotation.ROTATION_180;
          break;
        case 9:
          rotation = Rotation.ROTATION_270;
          break;
      }
    }

    return rotation;
  }
}
