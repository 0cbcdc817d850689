// Stand-in for the native RTMP publish library (net.dortavo.rtmp.jni.RTMPStream, libRTMPStream.so),
// which cannot be had. It accepts the connection and counts the media it is sent; nothing goes
// over the network and no MP4 file is written.
package net.dortavo.rtmp.jni;

import android.util.Log;

import net.lanvarel.nanoStream.streamer.NanostreamEvent;
import net.lanvarel.nanoStream.streamer.NanostreamEventListener;
import net.lanvarel.nanoStream.streamer.nanoResults;

/**
 * Java side of an RTMP publish stream. Connection data is stored by Prepare; Init connects and
 * reports {@link NanostreamEvent#CODE_STREAM_STARTED}, Close disconnects and reports
 * {@link NanostreamEvent#CODE_STREAM_STOPPED}. Frames put while connected are counted.
 */
public class RTMPStream {
	private boolean isCreated = false;
	private boolean isPrepared = false;
	private boolean isConnected = false;
	private NanostreamEventListener listener;
	private int m_iLogLevel;

	// INIT
	private String m_strUri = "";
	private String m_strStreamname = "";
	private boolean m_bSendRtmp = true;
	private boolean m_bBackupMp4 = false;
	private String m_strMp4Path = "";

	// StreamInfo
	private int m_iVideoWidth = 0;
	private int m_iVideoHeight = 0;
	private int m_iVideoWidthMp4 = 0;
	private int m_iVideoHeightMp4 = 0;

	// Counters of the media sent while connected
	private long m_lVideoFrames = 0;
	private long m_lVideoBytes = 0;
	private long m_lAudioFrames = 0;
	private long m_lAudioBytes = 0;
	private int m_iFlushes = 0;

	/** The stream made last, for a test to look at what was sent. */
	public static volatile RTMPStream latest;

	public RTMPStream() {
		latest = this;
	}

	public String getUri() {
		return m_strUri;
	}

	public String getStreamName() {
		return m_strStreamname;
	}

	/**
	 * Every license is accepted, so the result is always N_OK.
	 */
	public int Create(String license, String logPath, int logLevel, int logEnabled, int sendRtmp, int recordMp4) {
		m_iLogLevel = logLevel;
		m_bSendRtmp = sendRtmp != 0;
		m_bBackupMp4 = recordMp4 != 0;
		isCreated = true;
		return nanoResults.N_OK;
	}

	public void Prepare(String uri, String streamname, boolean haveVideo, int width, int height, int framerate,
			int videoBitrate, boolean haveAudio, int audioSampleRate, int audioBitrate, int audioChannels,
			String authUser, String authPass, Boolean sendRtmp, Boolean recordMp4, String mp4Path,
			NanostreamEventListener eventListener) {
		m_strUri = uri;
		m_strStreamname = streamname;
		m_iVideoWidth = width;
		m_iVideoHeight = height;
		m_bSendRtmp = sendRtmp;
		m_bBackupMp4 = recordMp4;
		m_strMp4Path = mp4Path;
		listener = eventListener;
		isPrepared = true;
	}

	public void PrepareMp4(String mp4Path, int width, int height, int framerate, int bitrate) {
		m_strMp4Path = mp4Path;
		m_iVideoWidthMp4 = width;
		m_iVideoHeightMp4 = height;
	}

	/**
	 * Connects to the prepared URL. Without Create and Prepare the result is N_NOT_INITIALIZED.
	 */
	public int Init() {
		if (!isCreated || !isPrepared) {
			return nanoResults.N_NOT_INITIALIZED;
		}
		isConnected = true;
		StatusCallback(NanostreamEvent.CODE_STREAM_STARTED);
		return nanoResults.N_OK;
	}

	public void PutVideo(byte[] data, int size, long timestamp, int keyFrame, int configFrame) {
		if (isConnected) {
			m_lVideoFrames++;
			m_lVideoBytes += size;
		}
	}

	public void PutAudio(byte[] data, int size, long timestamp, int sendRtmp, int backupMp4) {
		if (isConnected) {
			m_lAudioFrames++;
			m_lAudioBytes += size;
		}
	}

	/**
	 * Frames are counted as sent when they arrive, so no frame is waiting to be dropped; only the
	 * request is counted.
	 */
	public void FlushBuffer() {
		m_iFlushes++;
	}

	/**
	 * Disconnects; only a connected stream reports CODE_STREAM_STOPPED.
	 */
	public void Close() {
		if (isConnected) {
			isConnected = false;
			StatusCallback(NanostreamEvent.CODE_STREAM_STOPPED);
		}
	}

	/**
	 * Forgets the prepared connection and the listener; Create and Prepare are needed again.
	 */
	public void Release() {
		isConnected = false;
		isCreated = false;
		isPrepared = false;
		listener = null;
	}

	/**
	 * Every status is logged. It is forwarded as a NanostreamEvent only when a listener is set.
	 */
	public void StatusCallback(int status) {
		Log.d("StatusCallback", "status : " + status + " " + m_strUri + "/" + m_strStreamname);
		if (this.listener != null) {
			this.listener.onNanostreamEvent(new NanostreamEvent(NanostreamEvent.TYPE_RTMP_STATUS, status));
		}
	}

	/*
	 * Set native log level (filter).
	 */
	public int SetLogLevel(int level) {
		m_iLogLevel = level;
		return nanoResults.N_OK;
	}

	// SETTERS
	public void setWidth(int width) {
		this.m_iVideoWidth = width;
	}

	public void setHeight(int height) {
		this.m_iVideoHeight = height;
	}

	public void setWidthMp4(int width) {
		this.m_iVideoWidthMp4 = width;
	}

	public void setHeightMp4(int height) {
		this.m_iVideoHeightMp4 = height;
	}

	// GETTERS
	public boolean isSendRtmp() {
		return m_bSendRtmp;
	}

	public boolean isBackupMp4() {
		return m_bBackupMp4;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public long getVideoFrames() {
		return m_lVideoFrames;
	}

	public long getVideoBytes() {
		return m_lVideoBytes;
	}

	public long getAudioFrames() {
		return m_lAudioFrames;
	}

	public long getAudioBytes() {
		return m_lAudioBytes;
	}

	public int getFlushCount() {
		return m_iFlushes;
	}
}
