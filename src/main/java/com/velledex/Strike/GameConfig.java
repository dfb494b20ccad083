/*
 * Holds the notification IDs, the reminder hour and the mutable reminder text that
 * Strike.setTimedReminderText writes.
 */
package com.velledex.Strike;

public class GameConfig {
	//广告通知ID
	public static final int NOTIFICATION_ID_FREE_COIN = 0;
	//定时提醒通知ID
	public static final int NOTIFICATION_ID_TIMED_REMINDER = 1;
	//定时提醒的时刻(小时)
	public static final int TIMED_REMINDER_HOUR = 20;
	public static String TIMED_REMINDER_TEXT = "";
}
