/*
 * Extends User with profile, count, country, timezone, phone and account-list data, and implements
 * Parcelable so an instance can cross Android Parcel boundaries. writeToParcel and the Parcel
 * constructor handle fields positionally, so both must keep the same order and types. Superclass
 * values go through User's accessors rather than fields. CREATOR connects the Parcel constructor
 * to Android's unparcelling.
 */
package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserInfo extends User implements Parcelable {
    private String fameId;
    private String profileImageName;
    private String imageFolder;
    private String countryName;
    private String medium;
    private String contactEmailId;
    private String bio;
    private String timezoneName;
    private String dateCreated;
    private boolean isFavorite;
    private int totalFans;
    private int totalFavorites;
    private int residentCountryId;
    private String countryCode;
    private int timezoneId;
    private int viewersCount;
    private boolean isAccountVerified;

    private String isdCode;
    private int mobileCountryId;
    List<String> accountList;

    public UserInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Reordering either side silently
     * shifts every later value into the wrong field.
     */
    public UserInfo(Parcel in) {
        fameId = in.readString();
        profileImageName = in.readString();
        imageFolder = in.readString();
        countryName = in.readString();
        medium = in.readString();
        contactEmailId = in.readString();
        bio = in.readString();
        timezoneName = in.readString();
        dateCreated = in.readString();
        // A boolean travels as one byte. It is written as 1 or 0 and read back as true for any
        // nonzero byte.
        isFavorite = in.readByte() != 0;
        totalFans = in.readInt();
        totalFavorites = in.readInt();
        residentCountryId = in.readInt();
        countryCode = in.readString();
        timezoneId = in.readInt();
        viewersCount = in.readInt();
        isAccountVerified = in.readByte() != 0;
        // Superclass values are restored through setters, in the same sequence writeToParcel emits
        // the matching getters.
        setFameName(in.readString());
        setUserName(in.readString());
        setEmail(in.readString());
        setEmail(in.readString());
        setId(in.readString());
        setMobileNo(in.readString());
        isdCode=in.readString();
        mobileCountryId=in.readInt();
        // A new list is created first because readStringList fills an existing list rather than
        // returning one.
        accountList=new ArrayList<>();
        in.readStringList(accountList);
    }

    /**
     * Android locates this field by name when unparcelling, so it must stay public, static, final
     * and called CREATOR.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Math.max stops a negative size from throwing NegativeArraySizeException. For
            // example, a size of -1 yields an empty array.
            return new UserInfo[Math.max(size, 0)];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(fameId);
        dest.writeString(profileImageName);
        dest.writeString(imageFolder);
        dest.writeString(countryName);
        dest.writeString(medium);
        dest.writeString(contactEmailId);
        dest.writeString(bio);
        dest.writeString(timezoneName);
        dest.writeString(dateCreated);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeInt(totalFans);
        dest.writeInt(totalFavorites);
        dest.writeInt(residentCountryId);
        dest.writeString(countryCode);
        dest.writeInt(timezoneId);
        dest.writeInt(viewersCount);
        dest.writeByte((byte) (isAccountVerified ? 1 : 0));
        dest.writeString(getFameName());
        dest.writeString(getUserName());
        dest.writeString(getEmail());
        dest.writeString(getEmail());
        dest.writeString(getId());
        dest.writeString(getMobileNo());
        dest.writeString(isdCode);
        dest.writeInt(mobileCountryId);
        dest.writeStringList(accountList);

    }

    /**
     * Overrides User's accessor to use this class's own isAccountVerified field, which is also the
     * one carried through the Parcel.
     */
    @Override
    public boolean isAccountVerified() {
        return isAccountVerified;
    }

    @Override
    public void setAccountVerified(boolean accountVerified) {
        isAccountVerified = accountVerified;
    }

}
