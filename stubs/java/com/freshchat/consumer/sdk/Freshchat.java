// Stand-in for the Freshchat SDK (no registry serves it, and its chat service can't be had):
// it shows no chat; it keeps the user it is given and counts what it is asked to do.
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class Freshchat {
    private static Freshchat instance;
    private FreshchatUser user = new FreshchatUser();
    /** How many times the conversations were asked for. */
    public static int conversationsShown;
    /** The push messages handed over to it. */
    public final List<RemoteMessage> handledMessages = new ArrayList<RemoteMessage>();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public static void showConversations(Context context) {
        conversationsShown++;
    }

    /** A Freshchat push carries "source" = "freshchat" in its data. */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat".equals(message.getData().get("source"));
    }

    public void handleFcmMessage(RemoteMessage message) {
        handledMessages.add(message);
    }
}
