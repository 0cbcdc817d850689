/*
 * Names the four quarter-turn rotations with their degree values, and toString maps the degrees to
 * a screen orientation name, so ROTATION_90 prints "Portrait" and ROTATION_180 "LandscapeLeft".
 */
package net.lanvarel.nanoStream.streamer;

public enum Rotation {
  ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

  private int degrees = 0;

  private Rotation(int value) {
    this.degrees = value;
  }

  public final int getDegrees() {
    return degrees;
  }

  @Override
  public final String toString() {
    String str = "unknown";
    switch (degrees) {
      case 0:
        str = "LandscapeRight";
        break;
      case 90:
        str = "Portrait";
        break;
      case 180:
        str = "LandscapeLeft";
        break;
      case 270:
        str = "PortraitUpsideDown";
        break;
    }
    return str;
  }
};
