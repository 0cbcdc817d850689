package net.lanvarel.nanoStream.streamer;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Base class for video sources
 * 
 */
public abstract class NanostreamVideoSource {
	
	
    /**
     * Long.MIN_VALUE is used as a marker for "no timestamp", outside the range of ordinary time
     * values.
     */
    public final static long NO_TIME  = Long.MIN_VALUE; 	
	
    /**
     * The int values are stable codes returned by toInt(). toString switches on them, so a new
     * constant needs a matching case, or it prints "unknown".
     */
    public static enum VideoEncoding {
        VIDEO_ENCODING_RAW_NV21(0),
        VIDEO_ENCODING_RAW_YV12(1);
        
        private int value;
        private VideoEncoding(int value){
        	this.value = value;
        }
        public final int toInt(){
        	return value;
        }
        
        @Override
        final public String toString(){
        	String str = "unknown";
        	switch(value){
        	case 0:
        		str = "NV21";
        		break;
        	case 1:
        		str = "YV12";
        		break;
        	}
        	return str;
        }
    }
    

    /**
     * This is an inner (non-static) class, so building one requires an enclosing
     * NanostreamVideoSource instance.
     */
    public class VideoFormat {
        private VideoEncoding encoding;
        private int width;
        private int height;
        private float framerate;

        /**
         * Nothing is validated. Zero or negative sizes and frame rates are stored as given.
         */
        public VideoFormat(VideoEncoding encoding, int width, int height, float framerate) {
            this.encoding = encoding;
            this.width = width;
            this.height = height;
            this.framerate = framerate;
        }

        /**
         * @return encoding of current video buffers
         */
        public VideoEncoding getEncoding() {
            return encoding;
        }

        /**
         * Set the video buffer encoding.
         * 
         * @param encoding
         *            the encoding
         */
        public void setEncoding(VideoEncoding encoding) {
            this.encoding = encoding;
        }

        /**
         * @return the video frame width
         */
        public int getWidth() {
            return width;
        }

        /**
         * Set the video frame width.
         * 
         * @param width
         *            the video frame width
         */
        public void setWidth(int width) {
            this.width = width;
        }

        /**
         * @return the video frame height
         */
        public int getHeight() {
            return height;
        }

        /**
         * Set the video frame height.
         * 
         * @param height
         *            the video frame height
         */
        public void setHeight(int height) {
            this.height = height;
        }

        /**
         * @return the frame rate of video frames
         */
        public float getFramerate() {
            return framerate;
        }

        /**
         * Set the frame rate of video frames.
         * 
         * @param framerate
         *            the framerate
         */
        public void setFramerate(float framerate) {
            this.framerate = framerate;
        }

        @Override
        public String toString() {
            // This throws NullPointerException when encoding is null. For example, 1280, 720, 30
            // and NV21 give "Resolution: 1280x720 framerate: 30.0 encoding: NV21".
            return "Resolution: " + width + "x" + height + " framerate: " + framerate + " encoding: " + encoding.toString();
        }
    }

    /**
     * Add a callback to be notified with new video frame buffers
     * 
     * @param videoFrameCallback
     */
    public abstract void addVideoFrameCallback(VideoFrameCallback videoFrameCallback);

    /**
     * Remove a registered video frame callback
     * 
     * @param videoFrameCallback
     */
    public abstract void removeVideoFrameCallback(VideoFrameCallback videoFrameCallback);

    /**
     * Starts the live stream video source via this source
     */
    public abstract void startVideoSource();

    /**
     * Stops the live stream video via this source
     */
    public abstract void stopVideoSource();

    /**
     * @return list of supported framerates of this video source
     */
    public abstract List<Integer> getSupportedFramerates();

    /**
     * @return supported video resolutions of this video source
     */
    public abstract Resolution[] getSupportedResolutions();

    /**
     * @return the current video format of this video source
     */
    public abstract VideoFormat getVideoFormat();

    /**
     * Release video source.
     */
    public abstract void release();

    /**
     * Interface definition for callbacks to be invoked with new video frame buffer
     */
    public interface VideoFrameCallback {
        /**
         * Callback method to get notified with video frame byte buffers
         * 
         * @param buffer
         *            video data byte buffer to read from
         * @param size
         *            size of the raw video buffer
         * @param timestamp
         *            timestamp of the current video buffer
         */
        public void onVideoFrame(ByteBuffer buffer, int size, long timestamp);
    }
}
