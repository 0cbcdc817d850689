/*
 * Holds a width and height as public ints and moves them through an Android Parcel as a
 * two-element int array.
 */
package net.lanvarel.nanoStream.streamer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines a video resolution for the camera (width and height)
 * 
 */
public class Resolution implements Parcelable {
    public int w;
    public int h;

    public Resolution(int width, int height) {
        this.w = width;
        this.h = height;
    }

    public Resolution() {
        this.w = 0;
        this.h = 0;
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width goes at index 0 and height at index 1; the Parcel constructor reads them back in
        // that same order, so both sides must change together.
        dest.writeIntArray(new int[] { this.w, this.h });
    }

    /**
     * CREATOR lets Parcel rebuild instances through the private Parcel constructor; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Resolution createFromParcel(Parcel in) {
            return new Resolution(in);
        }

        @Override
        public final Resolution[] newArray(int size) {
            return new Resolution[size];
        }
    };

    private Resolution(Parcel in) {
        int[] resolution = new int[2];
        in.readIntArray(resolution);
        this.w = resolution[0];
        this.h = resolution[1];
    }

    @Override
    public String toString() {
        return w + "x" + h;
    }
}
