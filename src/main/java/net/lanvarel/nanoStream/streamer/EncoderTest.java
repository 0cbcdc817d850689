/*
 * Checks whether the first AVC video encoder on a device keeps chroma correct. It encodes eight
 * synthetic frames, decodes them, and compares sampled pixels against what was drawn. start resets
 * all statistics and picks an encoder and its input color format; runRoundTrip then feeds
 * fillTestFrame output to the encoder, forwards each packet to a decoder, and passes decoded
 * frames to checkFrame. checkFrame samples eight block centres per frame, and checkPixelDelta
 * folds each difference into the per-kind maximum and sum fields. The getters, getReportText and
 * getDeviceProperties read those fields, so they only mean something after start has returned.
 */
package net.lanvarel.nanoStream.streamer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class EncoderTest {
	/**
	 * Set by start and -1 until then, so a report taken earlier shows a -1x-1 resolution.
	 */
	private int width = -1;
	private int height = -1;
	private int bitrate = -1;
	private String mimeType = "video/avc";

	/**
	 * Largest absolute difference seen per comparison kind, filled by checkPixelDelta: Y against
	 * expected luma, UV against expected chroma, VU with U and V swapped, and the two 2k fields
	 * for chroma samples read a padding distance earlier.
	 */
	private int maxDeltaY = 0;
	private int maxDeltaUV = 0;
	private int maxDeltaVU = 0;
	private int maxDeltaUV2k = 0;
	private int maxDeltaVU2k = 0;

	/**
	 * Running sums of the same per-kind absolute differences, added to only when a difference is
	 * non-zero.
	 */
	private long absDeltaSumY = 0;
	private long absDeltaSumUV = 0;
	private long absDeltaSumVU = 0;
	private long absDeltaSumUV2k = 0;
	private long absDeltaSumVU2k = 0;

	/**
	 * framesChecked counts decoded frames whose color format checkFrame could handle; framesFailed
	 * counts those where any Y, U or V sample differed by more than 8.
	 */
	private int framesChecked = 0;
	private int framesFailed = 0;
	/**
	 * Encoder input format chosen by pickColorFormat; fillTestFrame lays out frames for it and
	 * checkFrame uses it to pick the 2k padding.
	 */
	private int colorFormat = 0;

	// Encoder input color formats in order of preference.
	private int[] supportedColorFormats = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
	};

	/**
	 * Matches the version in the header line of getReportText.
	 */
	public int getVersion() {
		return 1002;
	}

	/**
	 * False until checkFrame has counted a frame, for example when no AVC encoder was found or
	 * every decoded frame had an unhandled format.
	 */
	public boolean getTestIsValid() {
		return (this.getFramesChecked() > 0);
	}

	/**
	 * Applies the same thresholds as getReportText: at least one failure, and failures at least
	 * half of checked frames by integer division, so 3 of 7 qualifies (7 / 2 = 3). UV switch gives
	 * flag 1, UV offset 2k gives 2, and UV offset 2k plus switch gives 0; other cases leave the
	 * DeviceProperties as constructed.
	 */
	public DeviceProperties getDeviceProperties() {
		DeviceProperties dprops = new DeviceProperties();

		if(this.framesFailed > 0 && this.framesFailed >= (this.framesChecked / 2)) {
			// Large direct chroma error while the swapped comparison stays within 8 means decoded
			// U and V match the expected values exchanged.
			if(this.maxDeltaUV > 30 && 8 >= this.maxDeltaVU) {
				dprops.setFlags(1);
			}
			else if(this.maxDeltaUV > 100 && this.maxDeltaVU > 100) {
				// Direct and swapped chroma both far off; a V sample read one padding distance
				// earlier that lies within 8 of expected V marks a 2048-byte offset.
				if(8 >= this.maxDeltaUV2k) {
					dprops.setFlags(2);
				}
				else if(8 >= this.maxDeltaVU2k) {
					dprops.setFlags(0);
				}
			}
		}

		return dprops;
	}

	public int getMaxDeltaY() {
		return this.maxDeltaY;
	}

	public int getMaxDeltaUV() {
		return this.maxDeltaUV;
	}

	public int getMaxDeltaVU() {
		return this.maxDeltaVU;
	}

	public int getMaxDeltaUV2k() {
		return this.maxDeltaUV2k;
	}

	public int getMaxDeltaVU2k() {
		return this.maxDeltaVU2k;
	}

	public long getAbsDeltaSumY() {
		return this.absDeltaSumY;
	}

	public long getAbsDeltaSumUV() {
		return this.absDeltaSumUV;
	}

	public long getAbsDeltaSumVU() {
		return this.absDeltaSumVU;
	}

	public long getAbsDeltaSumUV2k() {
		return this.absDeltaSumUV2k;
	}

	public long getAbsDeltaSumVU2k() {
		return this.absDeltaSumVU2k;
	}

	public int getFramesChecked() {
		return this.framesChecked;
	}

	public int getFramesFailed() {
		return this.framesFailed;
	}

	/**
	 * Return the encoder report test as text.
	 *
	 * @return Test data as human readable text.
	 */
	public String getReportText() {
		String result = "Failed to create report.";
		StringBuilder sb = new StringBuilder();

		if(null != sb) {
			sb.append("EncoderTest 1002").append("\n");
			sb.append("Resolution: " + this.width + "x" + this.height).append("\n");
			sb.append("Frames checked/failed: " + this.framesChecked + "/" + framesFailed).append("\n");
			sb.append("\n");

			// With failures below half the frames checked, or a pattern matching none of the
			// cases, no Detected line is written; only a run with zero failures reports No Errors.
			if (this.framesFailed > 0) {
				if (this.framesFailed >= (this.framesChecked / 2)) {
					if (this.maxDeltaUV > 30 && 8 >= this.maxDeltaVU) {
						sb.append("Detected: UV Switch").append("\n");
						sb.append("\n");
					} else if (this.maxDeltaUV > 100 && this.maxDeltaVU > 100) {
						if (8 >= this.maxDeltaUV2k) {
							sb.append("Detected: UV Offset 2k").append("\n");
							sb.append("\n");
						} else if (8 >= this.maxDeltaVU2k) {
							sb.append("Detected: UV Offset 2k + UV Switch").append("\n");
							sb.append("\n");
						} else {
							sb.append("Detected: UV Offset Unknown").append("\n");
							sb.append("\n");
						}
					}
				}
			} else {
				sb.append("Detected: No Errors").append("\n");
				sb.append("\n");
			}

			// Statistics and Build fields follow the diagnosis, and toString here produces the
			// returned report.
			result = sb.append("Max delta Y: " + this.maxDeltaY).append("\n")
					   .append("Max delta UV: " + this.maxDeltaUV).append("\n")
					   .append("Max delta VU: " + this.maxDeltaVU).append("\n")
					   .append("Max delta UV2k: " + this.maxDeltaUV2k).append("\n")
					   .append("Max delta VU2k: " + this.maxDeltaVU2k).append("\n")
					   .append("Abs delta Y: " + this.absDeltaSumY).append("\n")
					   .append("Abs delta UV: " + this.absDeltaSumUV).append("\n")
					   .append("Abs delta VU: " + this.absDeltaSumVU).append("\n")
					   .append("Abs delta UV2k: " + this.absDeltaSumUV2k).append("\n")
					   .append("Abs delta VU2k: " + this.absDeltaSumVU2k).append("\n")
					   .append("\n")
					   .append("System Info: ").append("\n")
					   .append("Manufacturer: " + Build.MANUFACTURER).append("\n")
					   .append("Brand: " + Build.BRAND).append("\n")
					   .append("Android: " + Build.VERSION.RELEASE).append("\n")
					   .append("OS: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")").append("\n")
					   .append("API Level: " + Build.VERSION.SDK).append("\n")
					   .append("Model: " + Build.MODEL).append("\n")
					   .append("Device: " + Build.DEVICE).append("\n")
					   .append("Product: " + Build.PRODUCT).append("\n")
					   .append("CPU: " + Build.CPU_ABI + " / " + Build.CPU_ABI2).append("\n")
					   .append("Board: " + Build.BOARD).append("\n")
					   .append("Hardware: " + Build.HARDWARE).append("\n")
					   .append("Serial: " + Build.SERIAL).append("\n")
					   .append("Fingerprint: " + Build.FINGERPRINT).append("\n")
					   .toString();
		}

		return result;
	}

	/**
	 * Runs the whole round trip synchronously and leaves the results in the fields. Dimensions not
	 * divisible by 16 only cause a warning. Exceptions from codec setup propagate, but the finally
	 * block still releases whichever codecs were created.
	 */
	public void start(int width, int height) throws Exception {
		MediaCodec encoder = null;
		MediaCodec decoder = null;

		if (width % 16 != 0 || height % 16 != 0) {
			Log.w("EncoderTest", "WARNING: width or height not multiple of 16");
		}

		// Every statistic is reset so repeated calls on the same instance report only the latest
		// run.
		this.width = width;
		this.height = height;
		this.bitrate = 2000000;
		this.mimeType = "video/avc";
		this.maxDeltaY = 0;
		this.maxDeltaUV = 0;
		this.maxDeltaVU = 0;
		this.maxDeltaUV2k = 0;
		this.maxDeltaVU2k = 0;
		this.absDeltaSumY = 0;
		this.absDeltaSumUV = 0;
		this.absDeltaSumVU = 0;
		this.absDeltaSumUV2k = 0;
		this.absDeltaSumVU2k = 0;
		this.framesChecked = 0;
		this.framesFailed = 0;

		try {
			String mime = this.mimeType;

			// Find the first encoder that supports the MIME type
			int numCodecs = MediaCodecList.getCodecCount();
			MediaCodecInfo codecInfo = null;

			// Takes the first encoder in MediaCodecList order that lists video/avc, compared
			// case-insensitively; encoders are not ranked by capability.
			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

				if (!info.isEncoder()) {
					continue;
				}

				String[] types = info.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					if (types[j].equalsIgnoreCase(mime)) {
						codecInfo = info;
						break;
					}
				}

				if (codecInfo != null) {
					break;
				}
			}

			// Returning here leaves framesChecked at 0, so getTestIsValid reports false.
			if (codecInfo == null) {
				Log.e("EncoderTest", "Unable to find an appropriate codec for " + this.mimeType);
				return;
			}

			this.colorFormat = pickColorFormat(codecInfo, this.mimeType);

			MediaFormat videoFormat = MediaFormat.createVideoFormat(this.mimeType, this.width, this.height);
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, this.colorFormat);
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, this.bitrate);
			// 15 fps matches the timestamp step in runRoundTrip; the I-frame interval is given in
			// seconds.
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

			encoder = MediaCodec.createByCodecName(codecInfo.getName());
			encoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			encoder.start();

			// The decoder is picked by a fixed component name, independent of the encoder found
			// above; checkFrame reads the format it reports.
			decoder = MediaCodec.createByCodecName("OMX.google.h264.decoder");

			if (decoder != null) {
				runRoundTrip(encoder, this.colorFormat, decoder);
			}
		} finally {
			// The finally block runs after success, the early return or an exception, so codecs
			// are released and the counters logged in each case.
			if (encoder != null) {
				encoder.stop();
				encoder.release();
			}

			if (decoder != null) {
				decoder.stop();
				decoder.release();
			}

			Log.i("EncoderTest", "Frames checked/failed: " + this.framesChecked + "/" + framesFailed);
			Log.i("EncoderTest", "Max delta Y: " + this.maxDeltaY);
			Log.i("EncoderTest", "Max delta UV: " + this.maxDeltaUV);
			Log.i("EncoderTest", "Max delta VU: " + this.maxDeltaVU);
			Log.i("EncoderTest", "Max delta UV2k: " + this.maxDeltaUV2k);
			Log.i("EncoderTest", "Max delta VU2k: " + this.maxDeltaVU2k);
			Log.i("EncoderTest", "Abs delta Y: " + this.absDeltaSumY);
			Log.i("EncoderTest", "Abs delta UV: " + this.absDeltaSumUV);
			Log.i("EncoderTest", "Abs delta VU: " + this.absDeltaSumVU);
			Log.i("EncoderTest", "Abs delta UV2k: " + this.absDeltaSumUV2k);
			Log.i("EncoderTest", "Abs delta VU2k: " + this.absDeltaSumVU2k);

			// Same decision tree as getReportText, written to the log instead.
			if(this.framesFailed > 0 && this.framesFailed >= (this.framesChecked / 2)) {
				if(this.maxDeltaUV > 30 && 8 >= this.maxDeltaVU) {
					Log.e("EncoderTest", "Detected: UV Switch");
				}
				else if(this.maxDeltaUV > 100 && this.maxDeltaVU > 100) {
					if(8 >= this.maxDeltaUV2k) {
						Log.e("EncoderTest", "Detected: UV Offset 2k");
					}
					else if(8 >= this.maxDeltaVU2k) {
						Log.e("EncoderTest", "Detected: UV Offset 2k + UV Switch");
					}
					else {
						Log.e("EncoderTest", "Detected: UV Offset Unknown");
					}
				}
			}
		}
	}

	/**
	 * The outer loop runs over supportedColorFormats, so the earliest preferred format that the
	 * codec lists wins, regardless of the codec's own ordering. Returns 0 when none match, and
	 * isSemiPlanar rejects 0 with a RuntimeException once fillTestFrame runs.
	 */
	private int pickColorFormat(MediaCodecInfo codecInfo, String mimeType) {
		int result = 0;
		MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);

		for (int supportedColorFormat : supportedColorFormats) {
			for (int i = 0; i < capabilities.colorFormats.length; i++) {
				int colorFormat = capabilities.colorFormats[i];

				if (supportedColorFormat == colorFormat) {
					return colorFormat;
				}
			}
		}

		return result;
	}

	/**
	 * Only the five listed YUV420 formats are classified; any other value throws, so fillTestFrame
	 * and checkFrame never index a layout they do not know.
	 */
	private static boolean isSemiPlanar(int colorFormat) {
		boolean result = false;
		switch (colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				result = false;
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				result = true;
				break;
			default:
				throw new RuntimeException("unknown format " + colorFormat);
		}

		return result;
	}

	/**
	 * Drives encoder and decoder in one polling loop with 10 ms timeouts: each pass may queue one
	 * generated frame, move one encoder packet into the decoder and take one decoded frame. The
	 * loop exits only when a decoded buffer carries END_OF_STREAM. Buffer arrays are the older
	 * index-based ones and are refreshed on OUTPUT_BUFFERS_CHANGED.
	 */
	private void runRoundTrip(MediaCodec encoder, int colorFormat, MediaCodec decoder) {
		ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
		ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
		ByteBuffer[] decoderInputBuffers = null;
		ByteBuffer[] decoderOutputBuffers = null;

		MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();
		MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();

		int generateIndex = 0;

		// The size of a frame of video data, in the formats we handle, is stride*sliceHeight
		// for Y, and (stride/2)*(sliceHeight/2) for each of the Cb and Cr channels.  Application
		// of algebra and assuming that stride==width and sliceHeight==height yields:
		byte[] frameData = new byte[this.width * this.height * 3 / 2];

		boolean outputDone = false;
		boolean inputDone = false;
		boolean decoded = false;
		MediaFormat decoderOutputFormat = null;

		boolean decoderConfigured = false;

		while (!decoded) {
			if (!inputDone) {
				int inBufIndex = encoder.dequeueInputBuffer(10000L);

				if (inBufIndex >= 0) {
					// Generate video frame.
					long ptsUsec = generateIndex * 1000000 / 15 + 132;
					// Eight frames, indices 0 to 7, are encoded, covering each block position
					// once; the ninth input buffer carries only END_OF_STREAM.
					if (generateIndex == 8) {
						encoder.queueInputBuffer(inBufIndex, 0, 0, ptsUsec, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						inputDone = true;
					} else {
						fillTestFrame(generateIndex, colorFormat, frameData);
						ByteBuffer inBuf = encoderInputBuffers[inBufIndex];
						inBuf.clear();
						inBuf.put(frameData);
						// After put, inBuf.position() equals frameData.length, so the whole frame
						// is queued.
						encoder.queueInputBuffer(inBufIndex, 0, inBuf.position(), ptsUsec, 0);
					}

					generateIndex++;
				}
			}

			if (!outputDone) {
				int encoderStatus = encoder.dequeueOutputBuffer(encoderInfo, 10000L);
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					encoderOutputBuffers = encoder.getOutputBuffers();
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					encoder.getOutputFormat();
				} else if (encoderStatus < 0) {
				} else { // encoderStatus >= 0
					// Restricts the buffer to this packet's valid bytes, so the csd-0 handoff and
					// the copy into the decoder see only this packet.
					ByteBuffer outBuf = encoderOutputBuffers[encoderStatus];
					outBuf.position(encoderInfo.offset);
					outBuf.limit(encoderInfo.offset + encoderInfo.size);

					if (!decoderConfigured) {
						// Configure the decoder on the first encoder packet; codec config
						// info, if present, is passed on as csd-0.
						MediaFormat format = MediaFormat.createVideoFormat(this.mimeType, this.width, this.height);

						if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
							format.setByteBuffer("csd-0", outBuf);
						}

						// checkFrame uses the format the decoder reports later, not this requested
						// one.
						format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);

						decoder.configure(format,
								null,
								null,
								0);
						decoder.start();

						decoderInputBuffers = decoder.getInputBuffers();
						decoderOutputBuffers = decoder.getOutputBuffers();

						decoderConfigured = true;
					}

					// Codec-config packets are not queued because they went in as csd-0; a first
					// packet without the config flag is used both to configure the decoder and as
					// data.
					if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && decoderConfigured) {
						// Get a decoder input buffer
						int inBufIndex = decoder.dequeueInputBuffer(-1);
						ByteBuffer inBuf = decoderInputBuffers[inBufIndex];
						inBuf.clear();
						inBuf.put(outBuf);

						decoder.queueInputBuffer(inBufIndex,
								0,
								encoderInfo.size,
								encoderInfo.presentationTimeUs,
								encoderInfo.flags);
						// Encoder output counts as finished only once the END_OF_STREAM packet has
						// been forwarded, so the decoder also receives the end flag.
						outputDone = ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
					}

					encoder.releaseOutputBuffer(encoderStatus, false);
				}
			}

			if (decoderConfigured) {
				int decoderStatus = decoder.dequeueOutputBuffer(decoderInfo, 10000L);
				if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
				} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					decoderOutputBuffers = decoder.getOutputBuffers();
				} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// checkFrame reads color format, size and crop keys from this format, which
					// only this status sets.
					decoderOutputFormat = decoder.getOutputFormat();
				} else if (decoderStatus < 0) {
				} else { // decoderStatus >= 0
					ByteBuffer outBuf = decoderOutputBuffers[decoderStatus];
					outBuf.position(decoderInfo.offset);
					outBuf.limit(decoderInfo.offset + decoderInfo.size);

					// Empty buffers, such as a bare END_OF_STREAM, are not checked and do not
					// advance framesChecked.
					if (decoderInfo.size != 0) {
						// framesChecked doubles as the frame index, so decoded frames are taken to
						// arrive in the order they were generated.
						if (!checkFrame(this.framesChecked, decoderOutputFormat, outBuf)) {
							framesFailed++;
						}
					}

					decoded = ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0);
					decoder.releaseOutputBuffer(decoderStatus, false);
				}
			}
		}
	}

	/**
	 * Draws one lit block, half the height by a quarter of the width, on black (all-zero Y, U and
	 * V) in the encoder's input layout, taking stride as width and slice height as height.
	 */
	private void fillTestFrame(int frameIndex, int colorFormat, byte[] frameData) {
		int halfWidth = width / 2;
		int startX = 0;
		int startY = 0;
		int row = 0;
		int col = 0;
		byte y = (byte) 0xc8;
		byte u = (byte) 0xa0;
		byte v = (byte) 0x78;
		boolean semiPlanar = isSemiPlanar(colorFormat);

		Arrays.fill(frameData, (byte) 0x00);

		// Frames 0-3 light a quarter-width block in the top half from left to right,
		// frames 4-7 one in the bottom half from right to left.
		if((frameIndex % 8) < 4) {
			startX = (frameIndex % 8) * (width / 4);
		}
		else {
			// Example at 320x240: frame 5 starts at x = 80 * (7 - 5) = 160 and y = 120, filling
			// rows 120..239 and columns 160..239.
			startX = (width / 4) * (7 - (frameIndex % 8));
			startY = height / 2;
		}

		for (row = startY + height / 2 - 1; row >= startY; row--) {
			for (col = startX + width / 4 - 1; col >= startX; col--) {
				if (semiPlanar) {
					frameData[row * width + col] = y;

					// Chroma is subsampled 2x2, so only even rows and columns write a chroma
					// sample.
					if ((col & 0x01) == 0 && (row & 0x01) == 0) {
						// Semi-planar uses one interleaved UV plane with a row stride of width
						// bytes; for an even row, row * halfWidth equals (row / 2) * width, and U
						// at an even column sits just before its V.
						frameData[width * height + (row * halfWidth) + col] = u;
						frameData[width * height + (row * halfWidth) + col + 1] = v;
					}
				} else {
					frameData[row * width + col] = y;

					if ((col & 0x01) == 0 && (row & 0x01) == 0) {
						// Planar uses separate U then V planes, each halfWidth wide and height / 2
						// tall, so V starts a quarter frame after U.
						frameData[width * height + (row / 2 * halfWidth) + col / 2] = u;
						frameData[width * height + (height / 2 * halfWidth) + (row / 2 * halfWidth) + col / 2] = v;
					}
				}
			}
		}
	}

	/**
	 * Returns true without counting the frame when the decoder format is not one of the five
	 * YUV420 layouts. Otherwise it samples the centre of all eight block positions, expects the
	 * test colors only at block frameIndex % 8 and zero elsewhere, and fails the frame if any Y, U
	 * or V sample differs by more than 8.
	 */
	private boolean checkFrame(int frameIndex, MediaFormat format, ByteBuffer frameData) {
		int colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
		boolean semiPlanar = false;
		boolean supported = false;

		switch(colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
			case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
				supported = true;
				break;

			default:
				supported = false;
				break;
		}

		if(!supported) {
			Log.d("EncoderTest", "unable to check frame contents for colorFormat=" + Integer.toHexString(colorFormat));
			return true;
		}

		semiPlanar = isSemiPlanar(colorFormat);
		boolean prefSemiPlanar = isSemiPlanar(this.colorFormat);

		// Plane sizes and strides come from the decoder's reported width and height, while sample
		// positions come from the requested size plus crop offsets.
		int frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
		int frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
		int cropLeft = format.getInteger("crop-left");
		format.getInteger("crop-right");
		int cropTop = format.getInteger("crop-top");
		format.getInteger("crop-bottom");

		int frameSize = frameWidth * frameHeight;
		int prefFrameSize = this.width * this.height;
		int chromaSize = frameSize / 4;

		int halfWidth = frameWidth / 2;

		// Padding that aligns the chroma planes to 2048 bytes.
		int cbPadding = (2048 - (prefFrameSize % 2048)) & 0x07ff;
		// Example for 320x240: 76800 % 2048 = 1024, so cbPadding = 1024; then (76800 + 19200 +
		// 1024) % 2048 = 768, so crPadding = 1280. The & 0x07ff turns a full 2048 into 0 when the
		// size is already aligned.
		int crPadding = (2048 - ((prefFrameSize + (prefFrameSize / 4) + cbPadding) % 2048)) & 0x07ff;

		// With semi-planar encoder input only one shift is used: cbPadding itself against
		// semi-planar decoder output, half of it against planar output.
		if(prefSemiPlanar) {
			if(!semiPlanar) {
				crPadding = cbPadding = cbPadding / 2;
			}
			else {
				crPadding = cbPadding;
			}
		}

		boolean yTestResult = true;
		boolean uvTestResult = true;

		int testframeIndex = frameIndex % 8;

		for (int i = 0; i < 8; i++) {
			int startX = 0;
			int startY = 0;
			int expY = 0;
			int expU = 0;
			int expV = 0;

			int checkY = 0;
			int checkU = 0;
			int checkV = 0;
			int checkUn = 0;
			int checkVn = 0;

			// Sample points are block centres: the block's quarter-width column plus width / 8
			// across, and height / 4 or 3 * height / 4 down; at 320x240, block 5 is sampled at
			// (200, 180).
			if (i < 4) {
				startX = (i % 4) * (this.width / 4);
				startX += (this.width / 8);
				startY = (this.height / 4);
			} else {
				startX = (7 - (i % 8)) * (this.width / 4);
				startX += (this.width / 8);
				startY = this.height * 3 / 4;
			}

			startX += cropLeft;
			startY += cropTop;

			if(i == testframeIndex) {
				expY = 0xc8;
				expU = 0xa0;
				expV = 0x78;
			}

			boolean deltaCheck2k = true;

			if (semiPlanar) {
				checkY = frameData.get(startY * frameWidth + startX) & 0xff;
				// startY / 2 * 2 rounds the row down to even and startX / 2 * 2 does the same for
				// the column, giving the UV pair that covers this pixel.
				checkU = frameData.get(frameSize + (startY / 2 * 2 * halfWidth) + (startX / 2 * 2)) & 0xff;
				checkV = frameData.get(frameSize + (startY / 2 * 2 * halfWidth) + (startX / 2 * 2) + 1) & 0xff;

				// The shifted read is taken only when it stays inside the chroma area, that is,
				// when the unshifted offset is at least cbPadding; otherwise this sample skips the
				// 2k comparisons.
				if(frameSize + (startY / 2 * 2 * halfWidth) + (startX / 2 * 2) - cbPadding >= frameSize) {
					checkUn = frameData.get(frameSize + (startY / 2 * 2 * halfWidth) + (startX / 2 * 2) - cbPadding) & 0xff;
					checkVn = frameData.get(frameSize + (startY / 2 * 2 * halfWidth) + (startX / 2 * 2) + 1 - cbPadding) & 0xff;
				}
				else {
					deltaCheck2k = false;
				}
			} else {
				checkY = frameData.get(startY * frameWidth + startX) & 0xff;
				checkU = frameData.get(frameSize + (startY / 2 * halfWidth) + startX / 2) & 0xff;
				checkV = frameData.get(frameSize + (frameHeight / 2 * halfWidth) + (startY / 2 * halfWidth) + (startX / 2)) & 0xff;

				if(frameSize + (startY / 2 * halfWidth) + (startX / 2) - cbPadding >= frameSize) {
					checkUn = frameData.get(frameSize + (startY / 2 * halfWidth) + (startX / 2) - cbPadding) & 0xff;
				} else {
					deltaCheck2k = false;
				}

				// The shifted V sample must stay inside the V plane, which starts chromaSize bytes
				// after the U plane.
				if(frameSize + (frameHeight / 2 * halfWidth) + (startY / 2 * halfWidth) + (startX / 2) - crPadding >= frameSize + chromaSize) {
					checkVn = frameData.get(frameSize + (frameHeight / 2 * halfWidth) + (startY / 2 * halfWidth) + (startX / 2) - crPadding) & 0xff;
				} else {
					deltaCheck2k = false;
				}
			}

			// The non-short-circuit & makes every checkPixelDelta call run and update the
			// statistics even after a failure.
			yTestResult = checkPixelDelta(checkY, expY, 0) & yTestResult;

			uvTestResult = checkPixelDelta(checkU, expU, 1) & uvTestResult &
					checkPixelDelta(checkV, expV, 1);

			// Check for U & V channel switch.
			checkPixelDelta(checkU, expV, 2);
			// Results of the swap and 2k comparisons only feed the statistics and do not affect
			// pass or fail.
			checkPixelDelta(checkV, expU, 2);

			if(deltaCheck2k) {
				// Check for a wrong 2k-aligned U or V channel offset.
				checkPixelDelta(checkVn, expV, 4);
				checkPixelDelta(checkUn, expV, 8);
			}
		}

		// Counted only for frames in a handled format, so unhandled frames do not shift the
		// expected block index.
		this.framesChecked++;

		return yTestResult && uvTestResult;
	}

	/**
	 * plane selects the statistic: 0 Y, 1 UV, 2 VU, 4 UV2k, 8 VU2k; other values update nothing.
	 * Statistics change only for a non-zero difference, and the result is false only above 8, so 8
	 * itself passes; expected 0xc8 against 0xd1 gives 9 and fails.
	 */
	private boolean checkPixelDelta(int actual, int expected, int plane) {
		boolean result = true;
		int diff = 0;

		diff = Math.abs(actual - expected);

		if(diff > 0) {
			if(0 == plane) {
				this.absDeltaSumY += diff;

				if(diff > this.maxDeltaY) {
					this.maxDeltaY = diff;
				}
			}
			else if(1 == plane) {
				this.absDeltaSumUV += diff;

				if(diff > this.maxDeltaUV) {
					this.maxDeltaUV = diff;
				}
			}
			else if(2 == plane) {
				this.absDeltaSumVU += diff;

				if(diff > this.maxDeltaVU) {
					this.maxDeltaVU = diff;
				}
			}
			else if(4 == plane) {
				this.absDeltaSumUV2k += diff;

				if(diff > this.maxDeltaUV2k) {
					this.maxDeltaUV2k = diff;
				}
			}
			else if(8 == plane) {
				this.absDeltaSumVU2k += diff;

				if(diff > this.maxDeltaVU2k) {
					this.maxDeltaVU2k = diff;
				}
			}
		}

		if(diff > 8) {
			result = false;
		}

		return result;
	}
}
