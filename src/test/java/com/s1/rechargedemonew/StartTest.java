/*
 * Checks signing in. After a good login the session values are saved in "MyPrefs", HelloService is
 * started, and the home screen is titled with the user. A later LoginActivity then goes straight
 * to HomeActivity. Missing or wrong credentials are refused and leave nothing saved.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void signingInKeepsTheSessionAndOpensTheHomeGrid() {
        HomeActivity home = login("ret1", "ret123");
        SharedPreferences p = home.getSharedPreferences("MyPrefs", 0);
        assertEquals("ret1", p.getString("loginuser", null));
        assertEquals("ret123", p.getString("loginpwd", null));
        assertEquals("5", p.getString("usertype_id", null));
        assertEquals("Ret One Mobile", p.getString("outlet", null));
        assertEquals("Yes", p.getString("money_transfer", null));
        assertEquals("1", p.getString("versioncode", null));
        assertEquals("en", p.getString("language", null));
        // The next started service on the application must be HelloService, so polling begins at
        // login.
        assertEquals(HelloService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("Sample Telecom - ret1", home.getTitle().toString());

        // A new LoginActivity built while "loginuser" is still saved skips its form and starts
        // HomeActivity at once.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, "ret1");
        // Username alone is refused locally for the missing password; the wrong password then gets
        // the server's refusal.
        click(a, "OK");
        assertEquals("Provide Password", alert());
        type(a, R.id.password, "wrong");
        click(a, "OK");
        assertEquals("Invalid Username or Password", alert());
        // A refused login starts no activity and saves no "loginuser".
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(a.getSharedPreferences("MyPrefs", 0).getString("loginuser", null));
    }
}
