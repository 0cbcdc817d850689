/*
 * Holds the user's own profile, follower counts, sharing text and location strings, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens the fields into a
 * Parcel in a fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence, so the two lists must always change together. The no-argument
 * constructor leaves every string null and both flags false, for setters to fill.
 */
package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <P>
 * This model class holds information related to user(You).
 * </P>
 *
 */

public class MyInfo extends Model implements Parcelable
{
	String userId;
	String fameName;
	String imageName;
	String username;
	String bio;
	String  residentCountryId;
	/**
	 * Counts are kept as strings, so callers must parse them before doing arithmetic; a null or
	 * non-numeric value is stored and parcelled unchanged.
	 */
	String 	completedBeamAndVodCount;
	String followerCount;
	String  followingCount;
	String medium;
	boolean isParticipated;
	String score;
	String beamId;
	String seasonId;
	boolean isAccountVerified;
	String sharingTitle;
	String sharingText;
	String sharingImageUrl;
	String userViewingLocationName;
	String userViewingRegionId;
	String formattedAddress;
	String userCityId;
	String userRegionId;
	String userRegionName;
	String actualAddress;

	/**
	 * Leaves all strings null and both booleans false; fields are filled afterwards through the
	 * setters.
	 */
	public MyInfo()
	{

	}

	/**
	 * Rebuilds an instance from a parcel produced by writeToParcel. A Parcel carries no field
	 * names, so each read takes whatever value sits at the current position; reading one field out
	 * of order shifts every later one, e.g. swapping the first two reads would put the userId
	 * value into fameName.
	 */
	protected MyInfo(Parcel in)
	{
		userId = in.readString();
		fameName = in.readString();
		imageName = in.readString();
		username = in.readString();
		bio = in.readString();
		residentCountryId = in.readString();
		completedBeamAndVodCount = in.readString();
		followerCount = in.readString();
		followingCount = in.readString();
		medium = in.readString();
		// writeToParcel stores true as byte 1 and false as 0; any non-zero byte is taken as true.
		isParticipated = in.readByte() != 0;
		score = in.readString();
		beamId = in.readString();
		seasonId = in.readString();
		// Second byte flag, read between seasonId and sharingTitle, exactly where writeToParcel
		// emits it.
		isAccountVerified = in.readByte() != 0;
		sharingTitle = in.readString();
		sharingText = in.readString();
		sharingImageUrl = in.readString();
		userViewingLocationName = in.readString();
		userViewingRegionId = in.readString();
		formattedAddress = in.readString();
		userCityId = in.readString();
		userRegionId = in.readString();
		userRegionName = in.readString();
		actualAddress = in.readString();
	}

	public String getActualAddress()
	{
		return actualAddress;
	}

	public void setActualAddress(String actualAddress)
	{
		this.actualAddress = actualAddress;
	}

	public String getFormattedAddress()
	{
		return formattedAddress;
	}

	public void setFormattedAddress(String formattedAddress)
	{
		this.formattedAddress = formattedAddress;
	}

	public String getUserCityId()
	{
		return userCityId;
	}

	public void setUserCityId(String userCityId)
	{
		this.userCityId = userCityId;
	}

	public String getUserRegionId()
	{
		return userRegionId;
	}

	public void setUserRegionId(String userRegionId)
	{
		this.userRegionId = userRegionId;
	}

	public String getUserRegionName()
	{
		return userRegionName;
	}

	public void setUserRegionName(String userRegionName)
	{
		this.userRegionName = userRegionName;
	}

	public void setUserViewingLocationName(String userViewingLocationName)
	{
		this.userViewingLocationName = userViewingLocationName;
	}

	public void setUserViewingRegionId(String userViewingRegionId)
	{
		this.userViewingRegionId = userViewingRegionId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getFameName()
	{
		return fameName;
	}

	public void setFameName(String fameName)
	{
		this.fameName = fameName;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getBio()
	{
		return bio;
	}

	public void setBio(String bio)
	{
		this.bio = bio;
	}

	public String getResidentCountryId()
	{
		return residentCountryId;
	}

	public String getCompletedBeamAndVodCount()
	{
		return completedBeamAndVodCount;
	}

	public void setCompletedBeamAndVodCount(String completedBeamAndVodCount)
	{
		this.completedBeamAndVodCount = completedBeamAndVodCount;
	}

	public String getFollowerCount()
	{
		return followerCount;
	}

	public void setFollowerCount(String followerCount)
	{
		this.followerCount = followerCount;
	}

	public String getFollowingCount()
	{
		return followingCount;
	}

	public void setFollowingCount(String followingCount)
	{
		this.followingCount = followingCount;
	}

	public void setMedium(String medium)
	{
		this.medium = medium;
	}

	public void setIsParticipated(boolean isParticipated)
	{
		this.isParticipated = isParticipated;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public void setBeamId(String beamId)
	{
		this.beamId = beamId;
	}

	public void setSeasonId(String seasonId)
	{
		this.seasonId = seasonId;
	}

	/**
	 * Overrides the method declared in Model. This class has no setter for the flag, so an
	 * instance built with the no-argument constructor reports false unless it came from a parcel.
	 */
	@Override
	public boolean isAccountVerified()
	{
		return isAccountVerified;
	}

	public String getSharingTitle()
	{
		return sharingTitle;
	}

	public void setSharingTitle(String sharingTitle)
	{
		this.sharingTitle = sharingTitle;
	}

	public String getSharingText()
	{
		return sharingText;
	}

	public void setSharingText(String sharingText)
	{
		this.sharingText = sharingText;
	}

	public String getSharingImageUrl()
	{
		return sharingImageUrl;
	}

	public void setSharingImageUrl(String sharingImageUrl)
	{
		this.sharingImageUrl = sharingImageUrl;
	}

	/**
	 * Returns 0 because the parcel holds only strings and bytes, no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the Parcel constructor reads them; flags is not used. Adding
	 * a field means inserting a write here and a read at the same position in that constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(userId);
		dest.writeString(fameName);
		dest.writeString(imageName);
		dest.writeString(username);
		dest.writeString(bio);
		dest.writeString(residentCountryId);
		dest.writeString(completedBeamAndVodCount);
		dest.writeString(followerCount);
		dest.writeString(followingCount);
		dest.writeString(medium);
		// Booleans are written as one byte, 1 for true and 0 for false, matching the readByte() !=
		// 0 checks on the reading side.
		dest.writeByte((byte) (isParticipated ? 1 : 0));
		dest.writeString(score);
		dest.writeString(beamId);
		dest.writeString(seasonId);
		dest.writeByte((byte) (isAccountVerified ? 1 : 0));
		dest.writeString(sharingTitle);
		dest.writeString(sharingText);
		dest.writeString(sharingImageUrl);
		dest.writeString(userViewingLocationName);
		dest.writeString(userViewingRegionId);
		dest.writeString(formattedAddress);
		dest.writeString(userCityId);
		dest.writeString(userRegionId);
		dest.writeString(userRegionName);
		dest.writeString(actualAddress);
	}

	/**
	 * Android uses this to recreate instances: createFromParcel delegates to the protected
	 * constructor, and newArray allocates an array of the requested size whose slots are all null,
	 * e.g. size 3 gives three null entries.
	 */
	public static final Creator<MyInfo> CREATOR = new Creator<MyInfo>()
	{
		@Override
		public MyInfo createFromParcel(Parcel in)
		{
			return new MyInfo(in);
		}

		@Override
		public MyInfo[] newArray(int size)
		{
			return new MyInfo[size];
		}
	};
}
