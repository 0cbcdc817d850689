package com.fenvarix.model;

import java.util.ArrayList;

/**
 * <P>
 * This model class holds the list of reminders.
 * </P>
 *
 */

public class ReminderInterval extends Model
{
	/**
	 * A capacity of 4 is only a starting size, and the list grows past it.
	 */
	ArrayList<Reminder> mReminders=new ArrayList<>(4);

	public ReminderInterval()
	{
		mReminders.clear();
	}

	public ArrayList<Reminder> getReminders()
	{
		return mReminders;
	}
}
