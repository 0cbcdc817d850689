package com.fenvarix.model;

/**
 * <P>
 * This model class holds the count of unread notifications.
 * </P>
 *
 */

public class NotificationCountModel extends Model
{
	/**
	 * Stays 0 until setUnReadNotificationCount is called.
	 */
	int unReadNotificationCount;

	public int getUnReadNotificationCount()
	{
		return unReadNotificationCount;
	}

	public void setUnReadNotificationCount(int unReadNotificationCount)
	{
		this.unReadNotificationCount = unReadNotificationCount;
	}
}
