/*
 * Carries the details of a live beam slot and passes them between Android components as a
 * Parcelable. The details are date, duration, start time, stream name, time zone and id, unicast
 * base path and start date-time, plus an isLiveNowAllowed flag. writeToParcel and the Parcel
 * constructor handle the fields in the same order: eight strings, then the flag as one byte.
 * slotDate, slotDuration, startTime, timeZone and timeZoneId have setters but no getters.
 */
package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveNowBeamInfo implements Parcelable
{
    private String slotDate;
    private String slotDuration;
    private String startTime;
    private String streamName;
    private String timeZone;
    private String timeZoneId;
    private String unicastBasePath;
    private String startDateTime;
    private boolean isLiveNowAllowed;




    public LiveNowBeamInfo()
    {
    }

    /**
     * Reads eight strings and then one byte, matching writeToParcel step for step. If a field is
     * added or reordered on one side only, every later value lands in the wrong field.
     */
    public LiveNowBeamInfo(Parcel in)
    {
        slotDate = in.readString();
        slotDuration = in.readString();
        startTime = in.readString();
        streamName = in.readString();
        timeZone = in.readString();
        timeZoneId = in.readString();
        unicastBasePath = in.readString();
        startDateTime = in.readString();
        // The flag travels as one byte. writeToParcel stores 1 for true and 0 for false, and here
        // any non-zero byte reads back as true.
        isLiveNowAllowed = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(slotDate);
        dest.writeString(slotDuration);
        dest.writeString(startTime);
        dest.writeString(streamName);
        dest.writeString(timeZone);
        dest.writeString(timeZoneId);
        dest.writeString(unicastBasePath);
        dest.writeString(startDateTime);
        dest.writeByte((byte) (isLiveNowAllowed ? 1 : 0));
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel. It is declared with
     * the raw Creator type, and its overrides return LiveNowBeamInfo through covariant return
     * types.
     */
    public static final Creator CREATOR = new Creator()
    {
        @Override
        public LiveNowBeamInfo createFromParcel(Parcel source)
        {
            return new LiveNowBeamInfo(source);
        }

        @Override
        public LiveNowBeamInfo[] newArray(int size)
        {
            return new LiveNowBeamInfo[size];
        }
    };

    public boolean isLiveNowAllowed()
    {
        return isLiveNowAllowed;
    }

    public void setLiveNowAllowed(boolean liveNowAllowed)
    {
        isLiveNowAllowed = liveNowAllowed;
    }

    public void setSlotDate(String slotDate)
    {
        this.slotDate = slotDate;
    }

    public void setSlotDuration(String slotDuration)
    {
        this.slotDuration = slotDuration;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getStreamName()
    {
        return streamName;
    }

    public void setStreamName(String streamName)
    {
        this.streamName = streamName;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public void setTimeZoneId(String timeZoneId)
    {
        this.timeZoneId = timeZoneId;
    }


    public String getUnicastBasePath()
    {
        return unicastBasePath;
    }

    public void setUnicastBasePath(String unicastBasePath)
    {
        this.unicastBasePath = unicastBasePath;
    }

    public String getStartDateTime()
    {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime)
    {
        this.startDateTime = startDateTime;
    }

}
