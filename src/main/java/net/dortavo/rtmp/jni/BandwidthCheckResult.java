/*
 * Read-only holder for one bandwidth check's figures: average, median, maximum and minimum
 * bitrate, run time in milliseconds and an error code. All are set through a constructor and have
 * no setters.
 */
package net.dortavo.rtmp.jni;

public class BandwidthCheckResult {
	private int averageBitrate;
	private int medianBitrate;
	private int maxBitrate;
	private int minBitrate;
	private int runTimeMS;
	private int errorCode;
	
	/**
	 * Every figure, the error code included, starts at zero, so a default result cannot be told
	 * apart from a run that measured zero.
	 */
	public BandwidthCheckResult() {
		averageBitrate = 0;
		medianBitrate = 0;
		maxBitrate = 0;
		minBitrate = 0;
		runTimeMS = 0;
		errorCode = 0;
	}
	
	public BandwidthCheckResult(int avgBitrate, int medianBitrate, int maxBitrate, int minBitrate, int runTimeMS, int errorCode) {
		this.averageBitrate = avgBitrate;
		this.medianBitrate = medianBitrate;
		this.maxBitrate = maxBitrate;
		this.minBitrate = minBitrate;
		this.runTimeMS = runTimeMS;
		this.errorCode = errorCode;
	}
	
	public int getAverageBitrate() {
		return averageBitrate;
	}
	
	public int getMedianBitrate() {
		return medianBitrate;
	}
	
	public int getMaxBitrate() {
		return maxBitrate;
	}
	
	public int getMinBitrate() {
		return minBitrate;
	}
	
	public int getRunTimeMS() {
		return runTimeMS;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
