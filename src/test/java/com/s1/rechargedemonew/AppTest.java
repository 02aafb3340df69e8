package com.s1.rechargedemonew;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/Server.java), which it starts
 * when nothing listens on port 443 yet; the server's output goes to target/server.log. The server
 * keeps its state until a test of a failed network stops it, so tests compare with what they read before
 * they act.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    static final File LOG = new File("target/server.log");
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (listening()) return;
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Server.java")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 600 && !listening(); i++) Thread.sleep(100);
    }

    /** Runs r with the stand-in server stopped, as when the network fails, then starts it anew. */
    static void whileTheServerIsDown(Runnable r) throws Exception {
        assertNotNull("the tests stop only a server that they started", server);
        server.destroy();
        server.waitFor();
        try {
            r.run();
        } finally {
            startServer();
        }
    }

    static String noReply() {
        return RuntimeEnvironment.getApplication().getString(R.string.no_reply);
    }

    static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper, and the clock by 50 ms a turn (which delayed messages of background
     * loopers wait for), until done holds, while the app's background calls go on.
     */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until no progress dialog shows: the screen's call has been answered. */
    static void settle() {
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }

    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", d);
        return shadowOf(d).getMessage().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the button whose label is given, and waits for the call it starts. */
    static void click(Activity a, String label) {
        View button = find(a.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        settle();
    }

    private static View find(View v, String label) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(label)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the latest alert's button (AlertDialog.BUTTON_POSITIVE or NEGATIVE) and waits. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    /** Signs in from the launcher screen and answers the home grid it opens. */
    static HomeActivity login(String user, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().clear().commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, user);
        type(a, R.id.password, password);
        click(a, "OK");
        return next(a);
    }

    /** Builds and starts the activity that a started last, and waits for its first call. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return (T) start(i);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent i) {
        try {
            Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, i).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs in and opens the home grid's tile of the given label. */
    static <T extends Activity> T open(String user, String password, int label) {
        HomeActivity home = login(user, password);
        tap(home, label);
        return next(home);
    }

    static void tap(HomeActivity home, int label) {
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(home.getString(label))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        fail("no tile " + home.getString(label));
    }

    /** The texts of a list's rows, each its TextViews' texts joined by "|". */
    static List<String> rows(Activity a) {
        ListView lv = (ListView) a.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        if (lv.getAdapter() == null) return rows;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return rows;
    }

    static String texts(View v) {
        if (v instanceof Button) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString() + "|";
        String s = "";
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s += texts(((android.view.ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** The last OTP the server printed for a sender. */
    static String otp(String sender) throws Exception {
        String otp = null;
        Matcher m = Pattern.compile("of sender " + sender + ": (\\d+)").matcher(new String(Files.readAllBytes(LOG.toPath())));
        while (m.find()) otp = m.group(1);
        assertNotNull("no OTP", otp);
        return otp;
    }

    /** The number after "Balance : " in a message. */
    static double balance(String message) {
        Matcher m = Pattern.compile("Balance : ([\\d.]+)").matcher(message);
        if (!m.find()) fail("no balance in " + message);
        return Double.parseDouble(m.group(1));
    }

    static class Exit extends SecurityException {
    }

    /** Runs r and checks that it ends the process, which it is kept from doing. */
    static void assertExits(Runnable r) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            r.run();
        } catch (Throwable t) {
            for (Throwable c = t; c != null; c = c.getCause()) {
                if (c instanceof Exit) return;
            }
            throw t;
        } finally {
            System.setSecurityManager(old);
        }
        fail("the app did not exit");
    }
}
