/*
 * Receives push messages. Those recognised as Freshchat notifications go to the Freshchat SDK.
 * Every other message has its "message" data value shown as a notification that opens
 * DisplayNotificationActivity.
 */
package com.s1.rechargedemonew;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(Freshchat.isFreshchatNotification(remoteMessage)){
            Freshchat.getInstance(this).handleFcmMessage(remoteMessage);
        }
        else {
            // A message without a "message" key passes null on, as both the notification text and
            // the extra.
            showNotification(remoteMessage.getData().get("message"));
        }
    }

    private void showNotification(String message)
    {
        Intent i = new Intent(this,DisplayNotificationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("message",message);
        // FLAG_CANCEL_CURRENT first drops any matching PendingIntent, so the new one carries this
        // message's extra. The request code comes from NotificationID.getID(), which is called
        // again below for the notification id.
        PendingIntent pendingIntent= PendingIntent.getActivity(this,NotificationID.getID(),i,PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle("Topup Hub Alert !")
                .setContentText(message)
                .setSmallIcon(R.drawable.logo_small)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        nm.notify(NotificationID.getID(),builder.build());
    }
}
