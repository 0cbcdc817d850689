package net.dortavo.rtmp.jni;

import java.nio.ByteBuffer;

import net.lanvarel.nanoStream.streamer.FrameType;
import net.lanvarel.nanoStream.streamer.TrackType;

/**
 * One media sample plus its timing and type. Fields are public and written in place, so one
 * instance can be reused across calls.
 */
public class MediaData {
	public ByteBuffer buffer;
	public int datasize;
	public long pts;
	public long dts;
	public long duration;
	public boolean config;
	public boolean preroll;
	public FrameType frameType;
	public TrackType trackType;
	
	public MediaData() {
		reset();
	}
	
	/**
	 * Drops the buffer reference and clears all metadata. Enum fields go back to FRAME_NONE and
	 * TRACK_UNDEF rather than null.
	 */
	public void reset() {
		buffer = null;
		datasize = 0;
		pts = 0;
		dts = 0;
		duration = 0;
		config = false;
		preroll = false;
		this.frameType = FrameType.FRAME_NONE;
		this.trackType = TrackType.TRACK_UNDEF;
	}
	
	/**
	 * Allocates backend memory for the buffer
	 * @param buffersize
	 */
	public void init(int buffersize) {
		// Clears old metadata first, so nothing from the previous sample stays attached to the new
		// buffer.
		reset();
		// A direct buffer, so native code can reach its memory. A negative size throws
		// IllegalArgumentException.
		this.buffer = ByteBuffer.allocateDirect(buffersize);
	}

	/**
	 * Returns the size of the allocated buffer. If there's no buffer allocated, 0 is returned.
	 * @return
	 */
	public int getBufferSize() {
		// Returns capacity, not datasize, so it reports allocated space rather than valid bytes.
		if (buffer != null) {
			return buffer.capacity();
		} else {
			return 0;
		}
	}
	
	/**
	 * Only drops the reference. The direct memory is released when the buffer is garbage
	 * collected.
	 */
	public void close() {
		reset();
	}
	
	/**
	 * Set the values. No memory allocation happens, only values are copied
	 * @param datasize
	 * @param pts
	 * @param dts
	 * @param duration
	 * @param config
	 * @param preroll
	 * @param frameType
	 * @param trackType
	 */
	public void setValues(
			int datasize, long pts, long dts, long duration,
			boolean config, boolean preroll, int frameType, int trackType) {
		// The buffer is left untouched. Only metadata changes, so datasize should not exceed
		// getBufferSize().
		this.datasize = datasize;
		this.pts = pts;
		this.dts = dts;
		this.duration = duration;
		this.config = config;
		this.preroll = preroll;
		
		// Integer codes are matched against the enum values. Unknown codes become FRAME_NONE
		// rather than throwing.
		if (frameType == FrameType.FRAME_I.value()) {
			this.frameType = FrameType.FRAME_I;
		} else if (frameType == FrameType.FRAME_P.value()) {
			this.frameType = FrameType.FRAME_P;
		} else if (frameType == FrameType.FRAME_B.value()) {
			this.frameType = FrameType.FRAME_B;
		} else {
			this.frameType = FrameType.FRAME_NONE;
		}
		
		// Unknown track codes become TRACK_UNDEF in the same way.
		if (trackType == TrackType.TRACK_AUDIO.value()) {
			this.trackType = TrackType.TRACK_AUDIO;
		} else if (trackType == TrackType.TRACK_VIDEO.value()) {
			this.trackType = TrackType.TRACK_VIDEO;
		} else if (trackType == TrackType.TRACK_DATA.value()) {
			this.trackType = TrackType.TRACK_DATA;
		} else {
			this.trackType = TrackType.TRACK_UNDEF;
		}
	}
}
