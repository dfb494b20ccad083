/*
 * When the game goes to the background, it schedules a repeating daily alarm whose PendingIntent
 * starts this service. The service posts one reminder notification and stops itself. When the game
 * returns to the foreground, the alarm and any posted reminder are cancelled. Both static methods
 * rebuild an equal PendingIntent through reminderIntent, so cancel matches the alarm that was set.
 * Both do nothing while Strike.getInstance() is null.
 */
package com.velledex.Strike;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.Quabelio.kdzs.sy37.R;

import java.util.Calendar;

/**
 * Shows the timed reminder: while the game is in the background an alarm starts this service every
 * day at GameConfig.TIMED_REMINDER_HOUR, and it posts the reminder notification.
 */
public class MainService extends Service {
	private static final String CHANNEL_ID = "timed_reminder";

	//定时提醒的闹钟意向，每次相同，所以新的闹钟替换旧的
	private static PendingIntent reminderIntent(Context ctx) {
		// Same request code, same target and no extras give an equal PendingIntent on every call,
		// which is what lets AlarmManager.cancel find the alarm that setRepeating registered.
		return PendingIntent.getService(ctx, GameConfig.NOTIFICATION_ID_TIMED_REMINDER, new Intent(ctx, MainService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	//游戏进入后台：设置每天的定时提醒
	public static void onGameEnterBackground() {
		Strike game = Strike.getInstance();
		if (game == null)
			return;
		Calendar now = Calendar.getInstance();
		Calendar time = (Calendar) now.clone();
		time.set(Calendar.HOUR_OF_DAY, GameConfig.TIMED_REMINDER_HOUR);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// Pushes today's slot to tomorrow once it has passed or is exactly now. With an hour of
		// 20, a call at 21:30 gives 20:00 tomorrow and a call at 19:00 gives 20:00 today.
		if (!time.after(now))
			time.add(Calendar.DAY_OF_MONTH, 1);
		AlarmManager alarm = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires on wall-clock time and wakes the device. Because the PendingIntent is
		// equal, each backgrounding replaces the previous alarm instead of adding one.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), Strike.DAY, reminderIntent(game));
	}

	//游戏回到前台：取消定时提醒
	public static void onGameEnterForground() {
		Strike game = Strike.getInstance();
		if (game == null)
			return;
		((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).cancel(reminderIntent(game));
		((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GameConfig.NOTIFICATION_ID_TIMED_REMINDER);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started by the alarm, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// On Android 8 and later a notification needs an existing channel, so the channel is
		// created on every start. Creating an existing channel id again does not add a second one.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// Tapping the reminder opens Strike, and setAutoCancel removes the reminder after that
		// tap.
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Strike.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(GameConfig.TIMED_REMINDER_TEXT)
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		// The fixed id means a later reminder replaces an unread one, and onGameEnterForground can
		// remove it by the same id.
		manager.notify(GameConfig.NOTIFICATION_ID_TIMED_REMINDER, notification);
		// The service has done its work once notify returns, so it ends at once. START_NOT_STICKY
		// keeps the system from restarting it, and the next alarm starts it again.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
