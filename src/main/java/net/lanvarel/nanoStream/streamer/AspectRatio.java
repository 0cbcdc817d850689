package net.lanvarel.nanoStream.streamer;

/**
 * The AspectRatio enum defines the most common aspect ratios.
 */
public enum AspectRatio {
  /**
   * 0:0 stands for keeping the input aspect ratio.
   */
  RATIO_KEEP_INPUT(0,0),
  RATIO_16_9(16,9),
  RATIO_4_3(4,3),
  RATIO_1_1(1,1),
  RATIO_9_16(9,16),
  RATIO_3_4(3,4);

  private int width;
  private int height;

  private AspectRatio(int width, int height) {
    this.width = width;
    this.height = height;
  }

 /**
  * Get the string representation of the AspectRatio enum.
  * @return the string representation
  */
  @Override
  public final String toString(){
    // Every declared constant matches one branch, so a declared value never returns null.
    String out = null;

    // get string
    if( width == 0 && height == 0 )
    {
      out = "Keep input aspect ratio";
    }
    else if( width == 16 && height == 9 ){
      out = "16:9";
    }
    else if( width == 9 && height == 16 ){
      out = "9:16";
    }
    else if( width == 3 && height == 4 ){
      out = "3:4";
    }
    else if( width == 4 && height == 3 ){
      out = "4:3";
    }
    else if( width == 1 && height == 1 ){
      out = "1:1";
    }

    return out;
  }
  /**
  *  Compares if with given AspectRatio
  *  @return the result of the compare
  */
  public final boolean compare( AspectRatio d ) {
    // Compares by width and height. A null argument throws NullPointerException.
    if ( width == d.width && height == d.height )
      return true;
    else
      return false;
  }


}
