/*
 * Runs the reminder cycle end to end under Robolectric. Stopping the activity must leave exactly
 * one daily alarm at the reminder hour. The alarm's saved intent, delivered to the service by
 * hand, must post the text set on the game. Restarting the activity must clear both the alarm and
 * the notification.
 */
package com.velledex.Strike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
	@Test
	public void reminderIsSetInTheBackgroundShownAndWithdrawnInTheForeground() {
		ActivityController<Strike> game = Robolectric.buildActivity(Strike.class).setup();
		AlarmManager alarms = game.get().getSystemService(AlarmManager.class);
		NotificationManager notifications = game.get().getSystemService(NotificationManager.class);
		game.get().setTimedReminderText("Come back!");
		// pause then stop is the path that is expected to call the background hook. No alarm
		// exists before it.
		game.pause().stop();

		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Calendar now = Calendar.getInstance();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The first trigger must lie strictly in the future and no more than one day ahead.
		assertTrue(at.after(now) && at.getTimeInMillis() - now.getTimeInMillis() <= Strike.DAY);
		assertEquals(GameConfig.TIMED_REMINDER_HOUR, at.get(Calendar.HOUR_OF_DAY));
		// Minute and second are never negative, so a sum of 0 means both are 0.
		assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
		assertEquals(Strike.DAY, alarm.getIntervalMs());

		// Robolectric does not fire alarms, so the test starts the service itself with the intent
		// the alarm would deliver.
		Intent started = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
		Notification shown = shadowOf(notifications).getNotification(GameConfig.NOTIFICATION_ID_TIMED_REMINDER);
		assertEquals("Come back!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Coming back to the foreground must cancel the alarm and withdraw the notification
		// already posted.
		game.restart().resume();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertNull(shadowOf(notifications).getNotification(GameConfig.NOTIFICATION_ID_TIMED_REMINDER));
	}
}
