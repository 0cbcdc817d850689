package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One tracked user behaviour (for example watch seconds): its type, when it happened and its
 * values by name. Parcelable so that it can be handed to a service in an Intent.
 */
public class BehaviourProfile implements Parcelable {

    private String type;

    private String timestamp;

    private HashMap<String, String> data;

    public BehaviourProfile() {
    }

    /**
     * Reads in the order writeToParcel writes: type, timestamp, then the data map.
     */
    protected BehaviourProfile(Parcel in) {
        type = in.readString();
        timestamp = in.readString();
        // A size of -1 stands for a null map.
        int size = in.readInt();
        if (size >= 0) {
            data = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                data.put(key, in.readString());
            }
        }
    }

    public static final Creator<BehaviourProfile> CREATOR = new Creator<BehaviourProfile>() {
        @Override
        public BehaviourProfile createFromParcel(Parcel in) {
            return new BehaviourProfile(in);
        }

        @Override
        public BehaviourProfile[] newArray(int size) {
            return new BehaviourProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(timestamp);
        if (data == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(data.size());
            for (HashMap.Entry<String, String> entry : data.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
