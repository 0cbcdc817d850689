/*
 * Builds nested string-keyed maps that describe a live stream session for reporting. One snapshot,
 * taken when a stream starts, holds device, network, encoder and bandwidth-check settings.
 * Repeated snapshots during the stream hold device state, issue details and real-time transfer
 * figures. The two public entry points, getBeamInitDetails and getBeamStatsDetails, each build a
 * top-level MyHashMap from per-topic builder methods, which read the streaming library's settings
 * objects, Android Build fields and NetworkUtility. The only shared state is the context, beam id
 * and start time set in the constructor, and each builder returns a new map.
 */
package com.fenvarix.utility;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;

import net.lanvarel.nanoStream.streamer.AdaptiveBitrateControlSettings;
import net.lanvarel.nanoStream.streamer.AudioSettings;
import net.lanvarel.nanoStream.streamer.NanostreamEvent;
import net.lanvarel.nanoStream.streamer.VideoSettings;
import net.lanvarel.nanoStream.streamer.nanoStreamSettings;
import net.dortavo.rtmp.jni.BandwidthCheckResult;

public class BeamPerformerData {

	/**
	 * Used only for network queries in getDeviceStatus and getNetworkDetails.
	 */
	Context mContext;
	/**
	 * mBeamId is the text form of the int id; mTimeStamp is the start time, and only
	 * getBeamInitDetails uses it.
	 */
	String mBeamId, mTimeStamp;

	public BeamPerformerData(Context context , int beamId , String timeStamp){
		mContext = context;
		// Joining with an empty string turns the id into text, so 42 becomes "42".
		mBeamId = "" + beamId;
		mTimeStamp = timeStamp;
	}


	/**
	 * Without settings only beamId and timeStamp are filled, so a null settings object gives a
	 * two-entry map. When settings is present, bandwidthCheckResult must be non-null, because
	 * getBandWidthCheckerSettings reads it without a check.
	 */
	public MyHashMap getBeamInitDetails(nanoStreamSettings settings , BandwidthCheckResult bandwidthCheckResult , String lanvaRelVersion){
		MyHashMap params = new MyHashMap();
		if(settings != null){
			params.put("deviceDetails" , getDeviceDetails());
			params.put("networkDetails" , getNetworkDetails());
			params.put("audioEncoderInitValues" , getAudioEncoderDetails(settings));
			params.put("videoEncoderInitValues" , getVideoEncoderDetails(settings));
			params.put("encoderAdaptiveSettings" , getEncoderAdaptiveSettings(settings));
			params.put("encoderAudioSettings" , getEncoderAudioSettings(settings));
			params.put("encoderVideoSettings" , getEncoderVideoSettings(settings));
			params.put("encoderBandwidthChecker" , getBandWidthCheckerSettings(bandwidthCheckResult , lanvaRelVersion));
		}

		params.put("beamId" , mBeamId);
		params.put("timeStamp" , mTimeStamp);
		return  params;
	}

	/**
	 * Unlike the init map, the timeStamp here is the caller's value, not the one from the
	 * constructor. bundle must be non-null, since getIssueDetails reads from it directly.
	 */
	public MyHashMap getBeamStatsDetails(NanostreamEvent nanostreamEvent , String timeStamp , int frameRate, Bundle bundle){
		MyHashMap params = new MyHashMap();
		params.put("beamDetails" , getBeamDetails());
		params.put("deviceStatus" , getDeviceStatus());
		params.put("issue" , getIssueDetails(bundle));
		params.put("beamId" , mBeamId);
		params.put("timeStamp" , timeStamp);
		// With no event the three transfer figures are reported as 0, while the frame rate is
		// still sent.
		if (nanostreamEvent != null)
			params.put("realTimeData" , getRealTimeData(nanostreamEvent.GetParam1() , nanostreamEvent.GetParam2() , nanostreamEvent.GetParam3(), frameRate));
		else
			params.put("realTimeData" , getRealTimeData(0, 0 , 0, frameRate));
		return  params;
	}

	/**
	 * Only Integer values are converted; Long, Boolean and other objects are stored as given,
	 * which is why getRealTimeData converts its long arguments itself.
	 */
	public class MyHashMap extends HashMap {

		MyHashMap() {}

		// Integer values are stored as their string form
		@Override
		public Object put(Object key, Object value) {
			return super.put(key, (value instanceof Integer) ? String.valueOf(value) : value);
		}
	}

	/**
	 * Copies three string extras; an absent key stores a null value, because Bundle.getString
	 * returns null when there is no mapping.
	 */
	public HashMap getIssueDetails(Bundle bundle)
	{
		MyHashMap hashMap = new MyHashMap();
		hashMap.put("type", bundle.getString("type"));
		hashMap.put("reason", bundle.getString("reason"));
		hashMap.put("isInternetOK", bundle.getString("isInternetOK"));
		return hashMap;
	}

	public HashMap getDeviceStatus()
	{
		MyHashMap hashMap = new MyHashMap();
		hashMap.put("ramUtilization", Utility.getUsedMemorySize());
		hashMap.put("networkType" , NetworkUtility.getNetworkType(mContext));
		return hashMap;
	}
	/**
	 * The same frameRate is stored under two keys, and as an Integer it is turned into text by
	 * MyHashMap.put.
	 */
	public HashMap getRealTimeData(long avgDataTransfer , long bandwidthLoad , long chosenDataTransfer, int frameRate)
	{
		MyHashMap hashMap = new MyHashMap();
		hashMap.put("avgDataTransfer", String.valueOf(avgDataTransfer));
		hashMap.put("bandwidthLoad", String.valueOf(bandwidthLoad));
		hashMap.put("chosenDataTransfer", String.valueOf(chosenDataTransfer));
		hashMap.put("framePerSecond" , frameRate);
		hashMap.put("currentVideoFrameRate" , frameRate);
		hashMap.put("platform", "ANDROID");
		return hashMap;
	}

	public HashMap getBeamDetails(){
		MyHashMap hashMap = new MyHashMap();
		// The app version is a fixed literal and is not read from the package at run time.
		hashMap.put("fameAppVersion" , "2.0.65");
		hashMap.put("beamId" , mBeamId);
		return hashMap;
	}

	public MyHashMap getDeviceDetails()
	{
		MyHashMap hashMap = new MyHashMap();
		// String.valueOf turns a null field into the text "null" instead of storing null.
		hashMap.put("manufacturer" , String.valueOf(Build.MANUFACTURER));
		hashMap.put("brand" , String.valueOf(Build.BRAND));
		hashMap.put("model" , String.valueOf(Build.MODEL));
		hashMap.put("osVersion" , String.valueOf(Build.VERSION.RELEASE));
		hashMap.put("osType" , "ANDROID");
		return hashMap;
	}

	private MyHashMap getNetworkDetails()
	{
		MyHashMap hashMap = new MyHashMap();
		String networkType = NetworkUtility.getNetworkType(mContext);
		// When there is no connection the type is replaced by a fixed message, though the raw type
		// is still used for the provider check below.
		hashMap.put("networkType" , NetworkUtility.isNetworkConnected(mContext) ? networkType :"No internet Connection");
		if(networkType != "WIFI"){
			hashMap.put("connectionProvider" , NetworkUtility.getConnectionProvider(mContext));
		}
		return hashMap;
	}

	MyHashMap getAudioEncoderDetails(nanoStreamSettings settings)
	{

		MyHashMap hashMap = new MyHashMap();
		if(settings != null)
		{
			AudioSettings audioSettings = settings.getAudioSettings();
			if(audioSettings != null)
			{
				hashMap.put("audioBitRate", audioSettings.getBitrate());
				// Format and profile are sent as empty strings; only bitrate, sample rate and
				// channel count come from the settings.
				hashMap.put("audioFormat", "");
				hashMap.put("sampleRate", audioSettings.getSamplerate());
				hashMap.put("aacProfile", "");
				hashMap.put("channelCount", audioSettings.getChannels());
			}
		}

		return hashMap;
	}

	MyHashMap getVideoEncoderDetails(nanoStreamSettings settings)
	{
		MyHashMap hashMap = new MyHashMap();

		if(settings != null)
		{
			VideoSettings videoSettings = settings.getVideoSettings();
			if(videoSettings != null)
			{
				hashMap.put("initBitRate", videoSettings.getBitrate());
				hashMap.put("initFrameRate", videoSettings.getFrameRate());
				hashMap.put("iFrameInterval", videoSettings.getKeyFrameInterval());
			}
		}

		return hashMap;
	}

	MyHashMap getEncoderAdaptiveSettings(nanoStreamSettings settings)
	{
		MyHashMap hashMap = new MyHashMap();

		if(settings != null)
		{
			AdaptiveBitrateControlSettings abcSettings = settings.getAbcSettings();
			if(abcSettings != null)
			{
				// The mode is stored as its toString text, so a null mode throws a
				// NullPointerException here.
				hashMap.put("mode", abcSettings.GetMode().toString());
				hashMap.put("minBitRate", abcSettings.GetMinimumBitrate());
				hashMap.put("maxBitRate", abcSettings.GetMaximumBitrate());
				hashMap.put("minFrameRate", abcSettings.GetMinimumFramerate());
				hashMap.put("flushBufferThreshold", abcSettings.GetFlushBufferThreshold());
				// These two flags come from the top-level settings, not from the bitrate-control
				// object, but they are only added when that object exists.
				hashMap.put("sendRTMP", settings.isSendRtmp());
				hashMap.put("recordMP4", settings.isRecordMp4());
				hashMap.put("maxPercentBitRateChange", "");
				hashMap.put("isEnabled", abcSettings.isAudioABCEnabled());
			}
		}

		return hashMap;
	}

	MyHashMap getEncoderAudioSettings(nanoStreamSettings settings)
	{
		MyHashMap hashMap = new MyHashMap();

		if(settings != null)
		{
			AudioSettings audioSettings = settings.getAudioSettings();
			if(audioSettings != null)
			{
				hashMap.put("audioBitRate", audioSettings.getBitrate());
				hashMap.put("audioSampleRate", audioSettings.getSamplerate());
				hashMap.put("channels", audioSettings.getChannels());
			}
		}
		return hashMap;
	}

	MyHashMap getEncoderVideoSettings(nanoStreamSettings settings)
	{
		MyHashMap hashMap = new MyHashMap();

		if(settings != null)
		{
			VideoSettings videoSettings = settings.getVideoSettings();
			if(videoSettings != null)
			{
				hashMap.put("sourceType" , videoSettings.getVideoSourceType().toString());
				// Width and height both come from getResolution, which must return a non-null
				// value.
				hashMap.put("frameWidth", videoSettings.getResolution().getWidth());
				hashMap.put("frameHeight" , videoSettings.getResolution().getHeight());
				hashMap.put("videoBitRate", videoSettings.getBitrate());
				hashMap.put("frameRate" , videoSettings.getFrameRate());
				hashMap.put("keyFrameRate", videoSettings.getKeyFrameInterval());
				hashMap.put("autoFocusEnabled", videoSettings.isUseAutoFocus());
				hashMap.put("aspectRatio", videoSettings.getAspectRatio());
			}
		}

		return hashMap;
	}

	/**
	 * Reads every field without a null check, so callers must pass a result; the library version
	 * string is stored next to the measured figures.
	 */
	MyHashMap getBandWidthCheckerSettings(BandwidthCheckResult bandwidthCheckResult , String lanvaRelVersion){


		MyHashMap hashMap = new MyHashMap();

		hashMap.put("avgBitRate" , bandwidthCheckResult.getAverageBitrate());
		hashMap.put("medianBitRate" , bandwidthCheckResult.getMedianBitrate());
		hashMap.put("maxBitRate" , bandwidthCheckResult.getMaxBitrate());
		hashMap.put("minBitRate" , bandwidthCheckResult.getMinBitrate());
		hashMap.put("runTime" , bandwidthCheckResult.getRunTimeMS());
		hashMap.put("lanvaRelVersion" , lanvaRelVersion);

		return hashMap;


	}



}
