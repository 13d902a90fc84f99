/*
 * Turns incoming Firebase data messages into notifications. onMessageReceived shows a message only
 * when its "push_id" is greater than the last stored id and then stores that id, so repeated or
 * older pushes are dropped. showNotification builds the notification from the "title", "body",
 * "extended" and "link" keys. Each new token subscribes to a fixed topic.
 */
package com.quanodor.vasya.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.PlayStoreActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.AppSettings;

public class VsFirebaseMessagingService extends FirebaseMessagingService {
    void showNotification(RemoteMessage remoteMessage) {
        Intent newIntent = new Intent(this, PlayStoreActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "vasya_channel")
                        .setColorized(true)
                        .setColor(ContextCompat.getColor(this, R.color.color_on))
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.vs_launcher))
                        .setSmallIcon(R.drawable.vs_notif_small_icon)
                        .setContentTitle(remoteMessage.getData().containsKey("title") ? remoteMessage.getData().get("title") : "title")
                        .setContentText(remoteMessage.getData().containsKey("body") ? remoteMessage.getData().get("body") : "body")
                        .setAutoCancel(true)
                        .setLights(ContextCompat.getColor(this, R.color.color_on), 1000, 1000)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        if (remoteMessage.getData().containsKey("extended")) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(remoteMessage.getData().get("extended"));
            builder.setStyle(bigTextStyle);
        }
        // Without a "link" no content intent is set, so tapping opens nothing. With one, the link
        // is passed to PlayStoreActivity under the package-name extra key.
        if (remoteMessage.getData().containsKey("link")) {
            newIntent.putExtra(getString(R.string.extra_package_name), remoteMessage.getData().get("link"));
            // Request code 0 with FLAG_UPDATE_CURRENT makes all link notifications share one
            // PendingIntent, whose extra is replaced by the latest link.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(this);

        // The push id doubles as the notification id, so different pushes stack and a repeated id
        // replaces its notification.
        manager.notify(Integer.valueOf(remoteMessage.getData().get("push_id")), builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage == null) return;
        // For example, with 5 stored, push_id 5 is ignored while 6 is shown and stored. push_id
        // must parse as an integer, or Integer.valueOf throws NumberFormatException.
        if (remoteMessage.getData().containsKey("push_id") &&
                Integer.valueOf(remoteMessage.getData().get("push_id")) > AppSettings.getLastPushId()) {
            showNotification(remoteMessage);
            // The id is stored only after showing, so a push that throws while its notification is
            // built is not recorded.
            AppSettings.setLastPushId(Integer.valueOf(remoteMessage.getData().get("push_id")));
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Runs on every new token, subscribing again to the same fixed topic.
        FirebaseMessaging.getInstance().subscribeToTopic("com.quanodor.newappreleased");
    }
}
