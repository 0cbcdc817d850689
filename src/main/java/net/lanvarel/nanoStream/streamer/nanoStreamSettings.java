/*
 * Mutable set of options for a streaming session. It holds the video and audio switches and their
 * settings, the preview surface, the license text, the stream URL and name, the credentials, the
 * event listener, adaptive bitrate and log settings, and whether to send over RTMP, record an MP4
 * file, or both. The no-argument constructor gives every field a default. The 13-argument
 * constructor takes everything except the output options, which it sets to RTMP only. The
 * 16-argument constructor takes every field as given. Getters and setters read or replace single
 * fields without checks.
 */
package net.lanvarel.nanoStream.streamer;

import android.view.SurfaceHolder;

public class nanoStreamSettings
{
    private boolean haveVideo;
    private VideoSettings videoSettings;
    private boolean haveAudio;
    private AudioSettings audioSettings;
    private boolean sendRtmp;
    private boolean recordMp4;
    private String mp4Path;
    private SurfaceHolder previewHolder;
    private String license;
    private String streamUrl;
    private String streamName;
    private String authUser;
    private String authPassword;
    private NanostreamEventListener eventListener;
    private AdaptiveBitrateControlSettings abcSettings;
    private Logging.LogSettings logSettings;


    public nanoStreamSettings()
    {
        // set defaults
        this.haveVideo = true;
        // The video settings must be created before the bitrate ceiling below, which reads their
        // bitrate. Moving this line after 526 would cause a NullPointerException.
        this.videoSettings = new VideoSettings();
        this.haveAudio = true;
        this.audioSettings = new AudioSettings();
        this.previewHolder = null;
        this.license = "";
        this.streamUrl = "";
        this.streamName = "";
        this.authUser = "";
        this.authPassword = "";
        this.eventListener = null;
        // The default adaptive mode is QUALITY_DEGRADE_AND_FRAME_DROP. Its ceiling is 1.5 times
        // the default video bitrate, truncated to int: if getBitrate() returned 500000, the
        // maximum would be 750000, and 333333 would give 499999. The ceiling is set once here and
        // does not follow later changes to the video settings.
        this.abcSettings = new AdaptiveBitrateControlSettings( AdaptiveBitrateControlSettings.AdaptiveBitrateControlMode.QUALITY_DEGRADE_AND_FRAME_DROP );
        this.abcSettings.SetMaximumBitrate( (int)(videoSettings.getBitrate() * 1.5));
        this.logSettings = new Logging.LogSettings();
        // By default the session streams over RTMP only. MP4 recording is off and its path is
        // empty.
        this.sendRtmp = true;
        this.recordMp4 = false;
        this.mp4Path = "";
    }


    public nanoStreamSettings(boolean haveVideo, VideoSettings vSettings,
                              boolean haveAudio, AudioSettings aSettings,
                              SurfaceHolder previewHolder, String license,
                              String streamUrl, String streamName,
                              String authUser, String authPassword,
                              NanostreamEventListener eventListener,
                              AdaptiveBitrateControlSettings abcSettings,
                              Logging.LogSettings logSettings,
                              boolean sendRtmp, boolean recordMp4, String mp4Path)
    {
        // References are stored as given, with no null check and no copy. The settings objects are
        // therefore shared with the caller, and later changes to them show here. Unlike the
        // default constructor, no bitrate ceiling is derived, so abcSettings is used as supplied.
        this.haveVideo = haveVideo;
        this.videoSettings = vSettings;
        this.haveAudio = haveAudio;
        this.audioSettings = aSettings;
        this.previewHolder = previewHolder;
        this.license = license;
        this.streamUrl = streamUrl;
        this.streamName = streamName;
        this.authUser = authUser;
        this.authPassword = authPassword;
        this.eventListener = eventListener;
        this.abcSettings = abcSettings;
        this.logSettings = logSettings;
        this.sendRtmp = sendRtmp;
        this.recordMp4 = recordMp4;
        this.mp4Path = mp4Path;
    }


    public nanoStreamSettings(boolean haveVideo, VideoSettings vSettings,
                              boolean haveAudio, AudioSettings aSettings,
                              SurfaceHolder previewHolder, String license,
                              String streamUrl, String streamName,
                              String authUser, String authPassword,
                              NanostreamEventListener eventListener,
                              AdaptiveBitrateControlSettings abcSettings,
                              Logging.LogSettings logSettings)
    {
        this.haveVideo = haveVideo;
        this.videoSettings = vSettings;
        this.haveAudio = haveAudio;
        this.audioSettings = aSettings;
        this.previewHolder = previewHolder;
        this.license = license;
        this.streamUrl = streamUrl;
        this.streamName = streamName;
        this.authUser = authUser;
        this.authPassword = authPassword;
        this.eventListener = eventListener;
        this.abcSettings = abcSettings;
        this.logSettings = logSettings;

    // set defaults for the fields not given here
        this.sendRtmp = true;
        this.recordMp4 = false;
        this.mp4Path = "";
    }


    public boolean isHaveVideo()
    {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo)
    {
        this.haveVideo = haveVideo;
    }

    public VideoSettings getVideoSettings()
    {
        // This returns the stored object itself, so changes made through it alter these settings
        // directly.
        return videoSettings;
    }

    public void setVideoSettings(VideoSettings vSettings)
    {
        // Replacing the video settings leaves the adaptive bitrate ceiling unchanged; it is not
        // recomputed from the new bitrate.
        this.videoSettings = vSettings;
    }

    public boolean isHaveAudio()
    {
        return haveAudio;
    }

    public void setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
    }

    public AudioSettings getAudioSettings() {
        return audioSettings;
    }

    public void setAudioSettings(AudioSettings aSettings) {
        this.audioSettings = aSettings;
    }

    public SurfaceHolder getPreviewHolder() {
        return previewHolder;
    }

    public void setPreviewHolder(SurfaceHolder previewHolder) {
        this.previewHolder = previewHolder;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getAuthPassword() {
        return authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public NanostreamEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(NanostreamEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public AdaptiveBitrateControlSettings getAbcSettings() {
        return abcSettings;
    }

    public void setAbcSettings(AdaptiveBitrateControlSettings abcSettings) {
        // The new object replaces the old one entirely, including any ceiling the default
        // constructor derived from the video bitrate.
        this.abcSettings = abcSettings;
    }

    public Logging.LogSettings getLogSettings() {
        return logSettings;
    }

    public void setLogSettings(Logging.LogSettings logSettings) {
        this.logSettings = logSettings;
    }

    public boolean isSendRtmp() {
        return sendRtmp;
    }

    public void setSendRtmp(boolean sendRtmp) {
        // This flag and recordMp4 are independent. Both may be true, for streaming and recording
        // together, or both false; no combination is rejected here.
        this.sendRtmp = sendRtmp;
    }

    public boolean isRecordMp4() {
        return recordMp4;
    }

    public void setRecordMp4(boolean recordMp4) {
        // Turning recording on does not check mp4Path, which stays empty unless setMp4Path or the
        // 16-argument constructor supplies a path.
        this.recordMp4 = recordMp4;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }
}
