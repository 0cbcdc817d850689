/*
 * Java side of a native RTMP source. Connection settings are kept in fields, and the control and
 * data calls are passed straight to native code. Prepare stores the URI, stream name, track flags,
 * credentials and listener, and resets the stream-info fields to zero. Init with no arguments then
 * sends those stored values to nInit. The six-argument Init does both steps in one call.
 * StatusCallback logs each status value it receives and passes it to the listener when one is set.
 */
package net.dortavo.rtmp.jni;

import android.media.MediaFormat;
import android.util.Log;

import net.lanvarel.nanoStream.streamer.NanostreamEvent;
import net.lanvarel.nanoStream.streamer.NanostreamEventListener;

public class RTMPSource {
	static {
		try {
			System.loadLibrary("RTMPStream");
		} catch (Exception e) {
			Log.e("nanoStream_libs", "Failed to load native libs", e);
		}
	}

	private long m_NativeContext;

	private boolean isPrepared = false;

	// INIT
	private String m_strUri = "";
	private String m_strStreamname = "";
	private boolean m_bHaveVideo = true;
	private boolean m_bHaveAudio = true;
	private String m_strAuthUser = "";
	private String m_strAuthPass = "";
	
	private NanostreamEventListener listener;
	
	// StreamInfo
	private int m_iVideoWidth = 0;
	private int m_iVideoHeight = 0;
	private int m_iVideoFramerate = 0;
	private int m_iVideoBitrate = 0;
	private int m_iAudioSampleRate = 0;
	private int m_iAudioBitrate = 0;
	private int m_iAudioChannels = 0;

	public RTMPSource() {
		// The constructor already marks the object as prepared. Because of this, the no-argument
		// Init passes its guard even without Prepare, and nInit then gets the empty-string URI,
		// name and credentials and true for both track flags.
		this.isPrepared = true;
		this.listener = null;
		m_NativeContext = 0;
	}
	
	public void Prepare(String uri, String streamname, boolean haveVideo, boolean haveAudio, String auth_user, String auth_pass, NanostreamEventListener eventListener) {
		m_strUri = uri;
		m_strStreamname = streamname;
		m_bHaveVideo = haveVideo;
		m_bHaveAudio = haveAudio;
		m_iVideoWidth = 0;
		m_iVideoHeight = 0;
		m_iVideoFramerate = 0;
		m_iVideoBitrate = 0;
		m_iAudioSampleRate = 0;
		m_iAudioBitrate = 0;
		m_iAudioChannels = 0;
		m_strAuthUser = auth_user;
		m_strAuthPass = auth_pass;
		
		this.isPrepared = true;
		this.listener = eventListener;
	}
	
	public int Init() {
		if( ! this.isPrepared ) {
			// The IllegalStateException is wrapped in a RuntimeException, so a caller catching
			// IllegalStateException directly will not see it.
			throw new RuntimeException(new IllegalStateException("You need to prepare the stream data before using this method."));
		}
		return this.nInit(m_strUri, m_strStreamname, m_bHaveVideo, m_bHaveAudio, m_strAuthUser, m_strAuthPass);
	}
	
	public int Init(String uri, String streamname, boolean haveVideo, boolean haveAudio, String auth_user, String auth_pass) {
		// The listener is passed as null here, which drops any listener an earlier Prepare set, so
		// StatusCallback afterwards only logs.
		Prepare(uri, streamname, haveVideo, haveAudio, auth_user, auth_pass, null);
		return this.nInit(uri, streamname, haveVideo, haveAudio, auth_user, auth_pass);
	}
	
	public void StatusCallback(int status) {
		Log.d("StatusCallback", "status : " + status);
		if( this.listener != null )
		{
			// Each status becomes an event whose first argument is fixed at 0 and whose second
			// argument is the status value.
			this.listener.onNanostreamEvent( new NanostreamEvent( 0, status ) );
		}
	}

	// SETTERS
	public void setUri( String uri )
	{
		// Only the no-argument Init reads this field, so the new URI takes effect at the next such
		// call.
		this.m_strUri = uri;
	}

	/**
	 * Prepare sets width and height back to 0, so values set before a Prepare call are lost.
	 */
	public void setWidth( int width )
	{
		this.m_iVideoWidth = width;
	}

	public void setHeight( int height )
	{
		this.m_iVideoHeight = height;
	}

	protected native int nInit(String uri, String streamname, boolean haveVideo, boolean haveAudio, String auth_user, String auth_pass);
	public native int Create(String fileName, String objectStreamName,
			int duration, int bitrate);
	public native int Close();
	public native int Release();
	public native int CanSeek();
	public native int CanPause();
	public native int Seek(long time);
	public native int Pause();
	public native int Unpause();

	public native int PauseTime(long pausetime);

	public native int UnpauseTime(long pausetime);

	public native int GetData(int trackIdx, MediaData mediaData);

	public native Boolean IsLive();

	public native long GetCurrentTimestamp();

	public native long GetDuration();

	public native int GetTrackFormat(int trackIdx, MediaFormat format,
			MediaData mediaData);

	/*
	 * Set native log level (filter).
	 */
	public native int SetLogLevel( int level );
	
	public native int ClearAVConfig();
}
