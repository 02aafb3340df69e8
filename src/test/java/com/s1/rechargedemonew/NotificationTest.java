package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTest {

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification titled(String title, String text) {
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && n.extras.getString(Notification.EXTRA_TEXT).contains(text)) return n;
        }
        return null;
    }

    /** Opens what a notification's tap opens, and answers the message it shows. */
    static String tapped(Notification n) {
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        return text(start(i), R.id.message);
    }

    @Test
    public void theBalanceServiceTellsAFailedRechargeAndTheNews() {
        RechargeMobileActivity a = open("ret2", "ret223", R.string.lbl_recharge);
        RechargeMobileTest.recharge(a, 6, "9833300001", "12");
        Robolectric.buildService(HelloService.class).create().startCommand(0, 1);
        waitUntil(() -> titled("Failure Alert !", " , 9833300001 , Amount : 12.00") != null);
        Notification failure = titled("Failure Alert !", " , 9833300001 , Amount : 12.00");
        assertTrue(tapped(failure), tapped(failure).startsWith("Recharge Failed. Rec ID : "));
        assertEquals("Recharge offers are live today", tapped(titled("Topup Hub Alert !", "Recharge offers")));
        assertEquals("Recharge offers are live today",
                a.getSharedPreferences("MyPrefs", 0).getString("english", null));
    }

    @Test
    public void aPushMessageIsShownUnlessItIsFreshchats() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        RemoteMessage chat = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("source", "freshchat").build();
        service.onMessageReceived(chat);
        assertTrue(Freshchat.getInstance(service).handledMessages.contains(chat));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("message", "Offer of the day").build());
        Notification n = titled("Topup Hub Alert !", "Offer of the day");
        assertEquals("Offer of the day", tapped(n));
    }
}
