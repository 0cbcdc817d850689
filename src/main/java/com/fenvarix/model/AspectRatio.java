/*
 * Width and height pair, printed as "width:height".
 */
package com.fenvarix.model;

public class AspectRatio {
    public int width, height; //eg 9/16

    public boolean isPortrait() {
        // This is a text match, so 18:32 is not portrait.
        return "9:16".equals(this.toString());
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }
}
