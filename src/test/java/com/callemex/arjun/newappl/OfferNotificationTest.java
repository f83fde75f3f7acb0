/*
 * Robolectric tests of the daily offer. A launch of TabbedActivity must leave a one-day repeating
 * alarm aimed at Notification_reciever. Sending that alarm's intent must post a notification whose
 * tap opens TabbedActivity. Launching a second time must leave the first alarm as it was.
 */
package com.callemex.arjun.newappl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class OfferNotificationTest {

    @Test
    public void startSchedulesTheOfferWhichPostsANotificationOpeningTheApp() {
        TabbedActivity activity = ShopTestSupport.launch().get();
        // getNextScheduledAlarm takes the first scheduled alarm off the shadow's list and returns
        // it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent offer = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Notification_reciever.class.getName(), offer.getComponent().getClassName());

        // Sending the saved intent straight away delivers it without waiting a day. Idling the
        // main looper lets the receiver run to completion.
        activity.sendBroadcast(offer);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to post its notification under id 100.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        String pair = notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        // The receiver can post any one of these four title and text pairs, so any of them passes.
        // The pair is used as the assertion message.
        assertTrue(pair, Arrays.asList("Special offer|Discounts upto 90% off on products", "green|green", "blue|blue", "black|black").contains(pair));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TabbedActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void openingTheAppAgainLeavesTheOfferWhenItWasDue() throws Exception {
        TabbedActivity activity = ShopTestSupport.launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm in the list, so the count check further down
        // still sees it.
        long due = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        // The 10 ms pause means a fresh alarm would get a later trigger time, so an equal due time
        // shows the first alarm was left untouched.
        Thread.sleep(10);
        // Both launches share the test's application and AlarmManager, so the FLAG_NO_CREATE check
        // finds the first PendingIntent.
        ShopTestSupport.launch();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(due, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }
}
