/*
 * Handles a broadcast by posting one notification whose title and text are picked at random from
 * two matching arrays; tapping it opens TabbedActivity with the activities above it cleared.
 */
package com.callemex.arjun.newappl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class Notification_reciever extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //To specify the UI when the notification is clicked
        Intent notificationIntent = new Intent(context, TabbedActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with the fixed request code 100 updates the same pending intent on
        // each broadcast instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //To set the ringtone
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //To randomly generate notifications
        String title[] = {"Special offer", "green", "blue", "black"};
        String msg[] = {"Discounts upto 90% off on products", "green", "blue", "black"};

        Random n = new Random();
        // One index for both arrays keeps the title and message paired; it ranges from 0 to 3.
        int random = 0 + n.nextInt(title.length);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setContentTitle(title[random])
                .setContentText(msg[random])
                .setAutoCancel(true)
                .setSound(sound)
                .build();
        // The fixed id 100 makes each new notification replace the one before.
        notificationManager.notify(100, notification);
    }
}
