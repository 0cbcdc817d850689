/*
 * Holds video capture and encoding options as plain mutable fields with getters and setters. The
 * no-argument constructor supplies defaults, the copy constructor copies another instance field by
 * field, and the full constructor stores its arguments without checks.
 */
package net.lanvarel.nanoStream.streamer;

public class VideoSettings {

    /**
     * Held by reference: getResolution and the copy constructor share this same object with the
     * caller.
     */
    private Resolution resolution;

    /**
     * parameter for MediaCodec.
     */
    private int bitrate;

    /**
     * Frame rate in frames per second.
     */
    private int frameRate;

    /**
     * keyframe interval in seconds.
     */
    private int keyFrameInterval;

    private nanoStream.VideoSourceType videoSourceType;

    private boolean useAutoFocus;

    private boolean useTorch;

    private AspectRatio aspectRatio;

    /**
     * Videosettings for MediaCodec.
     */
    public VideoSettings() {
        // Defaults are 640x480, 500000 bps, 30 fps and a keyframe every 4 s, which at 30 fps means
        // one keyframe per 120 frames; the back camera is used, autofocus is on, the torch is off
        // and the aspect ratio follows the input.
        resolution = new Resolution(640, 480);
        bitrate = 500 * 1000;
        frameRate = 30;
        keyFrameInterval = 4;
        videoSourceType = nanoStream.VideoSourceType.INTERNAL_BACK;
        useAutoFocus = true;
        useTorch = false;
        aspectRatio = AspectRatio.RATIO_KEEP_INPUT;
    }

    /**
     * Copies every field through the source's getters; a null source throws NullPointerException,
     * and the Resolution object is shared rather than duplicated.
     */
    public VideoSettings(VideoSettings videoSettings) {
        this.resolution = videoSettings.getResolution();
        this.bitrate = videoSettings.getBitrate();
        this.frameRate = videoSettings.getFrameRate();
        this.keyFrameInterval = videoSettings.getKeyFrameInterval();
        this.videoSourceType = videoSettings.getVideoSourceType();
        this.useAutoFocus = videoSettings.isUseAutoFocus();
        this.useTorch = videoSettings.isUseTorch();
        this.aspectRatio = videoSettings.getAspectRatio();
    }

    /**
     * @param res               resolution
     * @param bitrate           bitrate in bps
     * @param frameRate         frameRate per second
     * @param keyFrameInterval  keyFrameInterval in seconds
     * @param videoSourceType   videoSource
     * @param useAutoFocus      should autofocus used while streaming
     * @param useTorch          use torch while streaming
     * @param aspectRatio       aspect ratio
     */
    public VideoSettings(Resolution res, int bitrate, int frameRate, int keyFrameInterval, nanoStream.VideoSourceType videoSourceType,
                         boolean useAutoFocus, boolean useTorch, AspectRatio aspectRatio) {
        // Nothing is validated: null references and zero or negative numbers are stored as given.
        this.resolution = res;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.keyFrameInterval = keyFrameInterval;
        this.videoSourceType = videoSourceType;
        this.useAutoFocus = useAutoFocus;
        this.useTorch = useTorch;
        this.aspectRatio = aspectRatio;
    }


    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public int getBitrate() {
        return bitrate;
    }

    /**
     * Takes bits per second, like the constructor; the value is not checked.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getKeyFrameInterval() {
        return keyFrameInterval;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public nanoStream.VideoSourceType getVideoSourceType() {
        return videoSourceType;
    }

    public void setVideoSourceType(nanoStream.VideoSourceType videoSourceType) {
        this.videoSourceType = videoSourceType;
    }

    public boolean isUseAutoFocus() {
        return useAutoFocus;
    }

    public void setUseAutoFocus(boolean useAutoFocus) {
        this.useAutoFocus = useAutoFocus;
    }

    public boolean isUseTorch() {
        return useTorch;
    }

    public void setUseTorch(boolean useTorch) {
        this.useTorch = useTorch;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
