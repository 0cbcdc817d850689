/*
 * Holds another user's profile, counts, follow flag and sharing text, and lets Android pass it
 * between components as a Parcelable. writeToParcel emits values in a fixed order and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that order, so the two
 * must be edited together. Instances made with the no-argument constructor start with null strings
 * and false flags.
 */
package com.fenvarix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <P>
 * This model class holds information related to target user.
 * </P>
 *
 */

public class OtherUserInfo extends Model implements Parcelable
{
	private String userId;
	private String fameName;
	private String username;
	private String imageName;
	private String bio;
	private String countryName;
	private String completedBeamAndVodCount;
	private String followerCount;
	private String followingCount;
	private boolean isParticipated;
	private String score;
	private String beamId;
	private String seasonId;
	private boolean isAccountVerified;
	/**
	 * Exposed through amIFollowing() and setAmIFollowing; like the other two booleans it travels
	 * in the parcel as a single byte.
	 */
	private boolean amIFollowing;
	private String sharingTitle;
	private String sharingText;
	private String sharingImageUrl;
	/**
	 * Last value in the parcel layout; it is both written and read at the very end.
	 */
	private String mActualAddress;

	public OtherUserInfo()
	{

	}

	/**
	 * Reads values back in exactly the sequence writeToParcel wrote them. A Parcel has no field
	 * names, so one read placed out of order shifts all later values into the wrong variables.
	 */
	protected OtherUserInfo(Parcel in)
	{
		userId = in.readString();
		fameName = in.readString();
		imageName = in.readString();
		bio = in.readString();
		countryName = in.readString();
		completedBeamAndVodCount = in.readString();
		followerCount = in.readString();
		followingCount = in.readString();
		isParticipated = in.readByte() != 0;
		score = in.readString();
		beamId = in.readString();
		seasonId = in.readString();
		isAccountVerified = in.readByte() != 0;
		// Third byte flag, read right after isAccountVerified to match the write order; any
		// non-zero byte means true.
		amIFollowing = in.readByte() != 0;
		sharingTitle = in.readString();
		sharingText = in.readString();
		sharingImageUrl = in.readString();
		mActualAddress = in.readString();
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

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getImageName()
	{
		return imageName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	public String getBio()
	{
		return bio;
	}

	public void setBio(String bio)
	{
		this.bio = bio;
	}

	public String getCountryName()
	{
		return countryName;
	}

	public void setCountryName(String countryName)
	{
		this.countryName = countryName;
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
	 * Overrides Model's method. This class has no setter for the flag, so only the Parcel
	 * constructor can change it from false.
	 */
	@Override
	public boolean isAccountVerified()
	{
		return isAccountVerified;
	}

	public boolean amIFollowing()
	{
		return amIFollowing;
	}

	public void setAmIFollowing(boolean amIFollowing)
	{
		this.amIFollowing = amIFollowing;
	}

	public String getSharingTitle() {
		return sharingTitle;
	}

	public void setSharingTitle(String sharingTitle) {
		this.sharingTitle = sharingTitle;
	}

	public String getSharingText() {
		return sharingText;
	}

	public void setSharingText(String sharingText) {
		this.sharingText = sharingText;
	}

	public String getSharingImageUrl() {
		return sharingImageUrl;
	}

	public void setSharingImageUrl(String sharingImageUrl) {
		this.sharingImageUrl = sharingImageUrl;
	}

	public String getmActualAddress() {
		return mActualAddress;
	}

	public void setmActualAddress(String mActualAddress) {
		this.mActualAddress = mActualAddress;
	}

	/**
	 * 0 because only strings and bytes are written, no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes values in the order the Parcel constructor reads them; flags is not used. Each
	 * boolean becomes one byte, e.g. amIFollowing true writes byte 1 immediately before
	 * sharingTitle.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(userId);
		dest.writeString(fameName);
		dest.writeString(imageName);
		dest.writeString(bio);
		dest.writeString(countryName);
		dest.writeString(completedBeamAndVodCount);
		dest.writeString(followerCount);
		dest.writeString(followingCount);
		dest.writeByte((byte) (isParticipated ? 1 : 0));
		dest.writeString(score);
		dest.writeString(beamId);
		dest.writeString(seasonId);
		dest.writeByte((byte) (isAccountVerified ? 1 : 0));
		dest.writeByte((byte) (amIFollowing ? 1 : 0));
		dest.writeString(sharingTitle);
		dest.writeString(sharingText);
		dest.writeString(sharingImageUrl);
		dest.writeString(mActualAddress);
	}

	/**
	 * Android uses this to rebuild instances: createFromParcel delegates to the protected
	 * constructor, and newArray returns an array of the given size with every slot null.
	 */
	public static final Creator<OtherUserInfo> CREATOR = new Creator<OtherUserInfo>()
	{
		@Override
		public OtherUserInfo createFromParcel(Parcel in)
		{
			return new OtherUserInfo(in);
		}

		@Override
		public OtherUserInfo[] newArray(int size)
		{
			return new OtherUserInfo[size];
		}
	};
}
