/*
 * Holds one reminder's type, display text, id and isSet flag. The text and flag can only be
 * written through this class, via setDisplayText and setSet.
 */
package com.fenvarix.model;

/**
 * <P>
 * This model class keeps track of the reminder contents.
 * </P>
 *
 */
public class Reminder extends Model
{
	/**
	 * An explicit null is the same as the field default, so a new Reminder returns null from both
	 * getters.
	 */
	String mReminderType=null;
	String mDisplayText=null;
	String mReminderId=null;
	boolean isSet;

	public String getReminderType()
	{
		return mReminderType;
	}

	public void setReminderType(String mReminderType)
	{
		this.mReminderType=mReminderType;
	}

	public void setDisplayText(String mDisplayText)
	{
		this.mDisplayText=mDisplayText;
	}

	public String getReminderId() {
		return mReminderId;
	}

	public void setReminderId(String mReminderId)
	{
		this.mReminderId=mReminderId;
	}

	public void setSet(boolean isSet)
	{
		this.isSet=isSet;
	}
}
