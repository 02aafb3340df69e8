/*
 * Checks the home screen after signing in: which tiles each kind of account sees, that each tile
 * opens a screen, and the tiles that act in place instead of opening one. Every test signs in
 * through the AppTest helpers. tiles() reads the labels straight from the GridView adapter, so a
 * label's index in that list is also the position a test clicks. Session checks read the "MyPrefs"
 * shared preferences, where "loginuser" must be gone once a session has ended.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.freshchat.consumer.sdk.Freshchat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    /**
     * Casts every adapter item to String, so this holds only while the home adapter's items are
     * the tile labels; the list keeps adapter order, which is the grid's click order.
     */
    static List<String> tiles(HomeActivity home) {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        List<String> tiles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) tiles.add((String) grid.getAdapter().getItem(i));
        return tiles;
    }

    @Test
    public void eachUserTypeHasItsTiles() {
        assertEquals("[Payment Request, Balance Inquiry, Last 10 Transaction, Recharge History, Complaint, "
                + "Complaint Status, Last 10 Dispute, Search Recharge, Credit List, Debit List, My Commission, "
                + "Change Password, About Us, Exit]", tiles(login("api1", "api123")).toString());
        // Only the counts are pinned for these accounts, so adding or removing one tile for that
        // user type breaks exactly one of these lines.
        assertEquals(24, tiles(login("ret2", "ret223")).size());
        List<String> dist = tiles(login("dist1", "dist123"));
        assertEquals(20, dist.size());
        // Ties the transfer tile to the third place in the distributor grid, not just to its
        // presence.
        assertEquals("Payment Transfer", dist.get(2));
        assertEquals(29, tiles(login("admin", "admin123")).size());
    }

    @Test
    public void everyTileOpensItsScreen() {
        // The admin account is used because its grid has the most tiles, so the loop reaches the
        // most screens.
        HomeActivity home = login("admin", "admin123");
        List<String> tiles = tiles(home);
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        for (int i = 0; i < tiles.size(); i++) {
            // These two start no activity: Exit ends the session (see exitEndsTheSession) and Chat
            // Support counts a Freshchat conversation instead, so getNextStartedActivity would be
            // null for them.
            if (tiles.get(i).equals("Exit") || tiles.get(i).equals("Chat Support")) continue;
            // The clicked view is null and the id equals the position; the grid's item listener
            // gets only these.
            grid.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // before the next click and cannot be mistaken for a later one.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertNotNull(tiles.get(i), intent);
            // Starting the intent and reaching its decor view shows that the target screen is
            // declared and builds without throwing.
            Activity screen = start(intent);
            assertNotNull(tiles.get(i), screen.getWindow().getDecorView());
        }
    }

    @Test
    public void aUserWithoutMoneyTransferIsTold() {
        HomeActivity home = login("ret2", "ret223");
        tap(home, R.string.lbl_money_transfer);
        // Null means no activity was started; the refusal is shown as an alert on the home screen
        // instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Money Transfer Service temporarily unavailable. Please Contact Administrator - 9000000000.", alert());
    }

    @Test
    public void chatSupportHandsTheUserToFreshchat() {
        HomeActivity home = login("ret1", "ret123");
        // conversationsShown is a static counter, so it can keep counts from earlier tests; the
        // assertion compares it with its value before the tap rather than with a fixed number.
        int shown = Freshchat.conversationsShown;
        tap(home, R.string.lbl_chat_support);
        assertEquals(shown + 1, Freshchat.conversationsShown);
        assertEquals("ret1", Freshchat.getInstance(home).getUser().getFirstName());
        // The last name is " - " followed by the outlet name that StartTest finds saved for this
        // same account.
        assertEquals(" - Ret One Mobile", Freshchat.getInstance(home).getUser().getLastName());
    }

    @Test
    public void exitEndsTheSession() {
        final HomeActivity home = login("ret1", "ret123");
        // The lambda captures home, which is why it is declared final.
        assertExits(() -> tap(home, R.string.lbl_exit));
        assertNull(home.getSharedPreferences("MyPrefs", 0).getString("loginuser", null));
    }

    @Test
    public void aSessionSignedInElsewhereIsLoggedOut() {
        HomeActivity home = login("ret3", "ret323");
        // Overwrites the saved imei so it no longer matches the one the session was signed in
        // with; a new HomeActivity is then expected to end the session on its own.
        home.getSharedPreferences("MyPrefs", 0).edit().putString("imei", "another-device").commit();
        assertExits(() -> {
            Robolectric.buildActivity(HomeActivity.class).setup();
            // settle() runs inside the lambda, so work that finishes only after setup still counts
            // toward the exit that assertExits waits for.
            settle();
        });
        assertNull(home.getSharedPreferences("MyPrefs", 0).getString("loginuser", null));
    }
}
