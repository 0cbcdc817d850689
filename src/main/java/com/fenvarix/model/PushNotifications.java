/*
 * Wraps a list of GenerlPushNotification items, a list of UserSpecificPushNotification items, and
 * a notificationCenterDisabled flag, all exposed through getters and setters.
 */
package com.fenvarix.model;

import java.util.ArrayList;

/**
 * <P>
 * This is push notification list wrapper model class.
 * </P>
 */


public class PushNotifications extends Model
{
	boolean notificationCenterDisabled;

	/**
	 * Both lists start empty rather than null, so the getters return non-null until a setter
	 * stores null. Getters hand back the stored list itself, so a caller's changes appear here,
	 * and setters replace the reference without copying.
	 */
	ArrayList<GenerlPushNotification> generlPushNotificationArrayList=new ArrayList<>();
	ArrayList<UserSpecificPushNotification> userSpecificPushNotificationList=new ArrayList<>();

	public boolean isNotificationCenterDisabled()
	{
		return notificationCenterDisabled;
	}

	public void setNotificationCenterDisabled(boolean notificationCenterDisabled)
	{
		this.notificationCenterDisabled = notificationCenterDisabled;
	}

	public ArrayList<GenerlPushNotification> getGenerlPushNotificationArrayList()
	{
		return generlPushNotificationArrayList;
	}

	public void setGenerlPushNotificationArrayList(ArrayList<GenerlPushNotification> generlPushNotificationArrayList)
	{
		this.generlPushNotificationArrayList = generlPushNotificationArrayList;
	}

	public ArrayList<UserSpecificPushNotification> getUserSpecificPushNotificationList()
	{
		return userSpecificPushNotificationList;
	}

	public void setUserSpecificPushNotificationList(ArrayList<UserSpecificPushNotification> userSpecificPushNotificationList)
	{
		this.userSpecificPushNotificationList = userSpecificPushNotificationList;
	}
}
