/*
 * Checks the notifications raised by HelloService's polling and by FirebaseMessagingService.
 * titled() finds a posted notification by title and text in Robolectric's NotificationManager
 * shadow, and tapped() starts the intent behind it and reads its R.id.message view, so a test
 * checks both what was posted and what tapping it shows. pollers() counts the live threads running
 * code of HelloService's nested or anonymous classes; it is used to check that repeated starts
 * share one polling thread and that destroy stops it. The news text ends up under "english" in
 * "MyPrefs".
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

public class NotificationTest extends AppTest {

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification titled(String title, String text) {
        // Returns the first match, or null when none is posted yet, which waitUntil callers use to
        // wait.
        for (Notification n : shadowOf(notifications()).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && n.extras.getString(Notification.EXTRA_TEXT).contains(text)) return n;
        }
        return null;
    }

    /** Opens what a notification's tap opens, and answers the message it shows. */
    static String tapped(Notification n) {
        // getSavedIntent reads the intent the PendingIntent wraps without firing it, so the screen
        // is started directly with start().
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        return text(start(i), R.id.message);
    }

    @Test
    public void theBalanceServiceTellsAFailedRechargeAndTheNews() {
        RechargeMobileActivity a = open("ret2", "ret223", R.string.lbl_recharge);
        // Operator position 6 is the one whose recharges come back as failures (see
        // SearchRechargeTest), so polling has a failure to report.
        RechargeMobileTest.recharge(a, 6, "9833300001", "12");
        // Flags 0 and start id 1; one start is enough to begin polling.
        ServiceController<HelloService> service = Robolectric.buildService(HelloService.class).create().startCommand(0, 1);
        waitUntil(() -> titled("Failure Alert !", " , 9833300001 , Amount : 12.00") != null);
        // Destroyed before the assertions so the polling thread does not keep posting while they
        // run.
        service.destroy();
        Notification failure = titled("Failure Alert !", " , 9833300001 , Amount : 12.00");
        assertTrue(tapped(failure), tapped(failure).startsWith("Recharge Failed. Rec ID : "));
        assertEquals("Recharge offers are live today", tapped(titled("Topup Hub Alert !", "Recharge offers")));
        assertEquals("Recharge offers are live today",
                a.getSharedPreferences("MyPrefs", 0).getString("english", null));
    }

    /** The threads that run the balance service's polling loop. */
    static int pollers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A thread is counted once, thanks to the break, if any frame's class name starts with
            // "HelloService$"; frames of HelloService itself do not count.
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(HelloService.class.getName() + "$")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    @Test
    public void oneThreadPollsForEveryStartAndStopsWithTheService() throws Exception {
        int before = pollers();
        ServiceController<HelloService> service = Robolectric.buildService(HelloService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        // Gives the polling thread time to start; after both starts there must be exactly one more
        // poller than before.
        Thread.sleep(500);
        assertEquals(before + 1, pollers());
        service.destroy();
        // Passes once every poller started here has stopped; waitUntil gives up if the count never
        // returns.
        waitUntil(() -> pollers() == before);
    }

    @Test
    public void aPollWithoutAReplyKeepsTheNewsItHasShown() throws Exception {
        login("ret2", "ret223");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        prefs.edit().putString("english", "Recharge offers are live today").commit();
        whileTheServerIsDown(() -> {
            ServiceController<HelloService> service = Robolectric.buildService(HelloService.class).create().startCommand(0, 1);
            int[] turns = {0};
            // Waits for the first "InputStream" log entry, then for 25 more checks; the count
            // lives in an array so the lambda can change it, and && leaves it unchanged until a
            // log exists.
            waitUntil(() -> ShadowLog.getLogsForTag("InputStream").size() > 0 && ++turns[0] > 25);
            service.destroy();
        });
        // The news saved before the outage must survive polls that got no reply.
        assertEquals("Recharge offers are live today", prefs.getString("english", null));
    }

    @Test
    public void aPushMessageIsShownUnlessItIsFreshchats() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // The "source" value "freshchat" marks the message as Freshchat's; it must go to
        // Freshchat's handler and post nothing.
        RemoteMessage chat = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("source", "freshchat").build();
        service.onMessageReceived(chat);
        assertTrue(Freshchat.getInstance(service).handledMessages.contains(chat));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        // A message with only a "message" value is posted under the app's alert title, and tapping
        // it shows that same text.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("message", "Offer of the day").build());
        Notification n = titled("Topup Hub Alert !", "Offer of the day");
        assertEquals("Offer of the day", tapped(n));
    }
}
