/*
 * Covers the recharge screens. A recharge must lower the balance and show in the search list; the
 * form refuses bad input; a picked contact fills the number; a GPS fix is read only with the
 * location permission; an offer fills the amount; every form reports a server that does not reply;
 * and the special recharge screen works the same way. recharge() and balanceOf() are shared with
 * the other test classes. Contacts is registered as the contacts provider so the picker's result
 * can be read without a device.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RechargeMobileTest extends AppTest {

    /** The device's contacts, as the contact picker's answer is read. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row whatever the uri, projection or selection; the
            // other operations do nothing, and onCreate returns true so the provider counts as
            // loaded.
            MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME});
            // The number carries a country code and spaces, and aPickedContactFillsTheNumber
            // expects "9811100009" in the field, so the screen must strip the "+91" and the
            // spaces.
            c.addRow(new Object[] {"+91 98111 00009", "Asha"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Works on any screen with the provider spinner, mobileno and amount fields and an OK button;
     * the operator is chosen by spinner position.
     */
    static String recharge(Activity a, int operator, String number, String amount) {
        ((Spinner) a.findViewById(R.id.provider)).setSelection(operator);
        type(a, R.id.mobileno, number);
        type(a, R.id.amount, amount);
        click(a, "OK");
        // OK opens a confirmation dialog; only its positive button sends the recharge, and alert()
        // then reads the reply.
        press(AlertDialog.BUTTON_POSITIVE);
        return alert();
    }

    static double balanceOf(String user, String password) {
        BalanceCheckActivity a = open(user, password, R.string.lbl_balance_inquiry);
        // balance() reads the amount from the balance text on the screen.
        return balance(text(a, R.id.result));
    }

    @Test
    public void twoRechargesLowerTheBalanceAndAreListed() {
        double before = balanceOf("ret1", "ret123");
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        String first = recharge(a, 1, "9811100001", "10");
        assertTrue(first, first.startsWith("Recharge Successful. Rec ID : "));
        assertEquals(before - 10, balance(first), 0.001);
        // Two recharges of 10 and 20 leave the balance 30 below its starting value.
        assertEquals(before - 30, balance(recharge(a, 1, "9811100001", "20")), 0.001);
        // After a successful recharge the number field is cleared.
        assertEquals("", text(a, R.id.mobileno));

        SearchMobileActivity search = open("ret1", "ret123", R.string.lbl_search_recharge);
        type(search, R.id.mobileno, "9811100001");
        click(search, "OK");
        List<String> rows = rows(next(search));
        // Both recharges are listed, newest first: row 0 is the 20.00 one, with commission 0.60,
        // which is 3% of 20.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Operator : Airtel|"));
        assertTrue(rows.get(0), rows.get(0).contains("Amount : 20.00|Commission : 0.60|"));
        assertTrue(rows.get(1), rows.get(1).contains("Status : Success|"));
    }

    @Test
    public void theNumberAndAmountAreChecked() {
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        // The checks run in this order: missing number, missing amount, then a number starting
        // with 5, which the screen refuses as invalid.
        click(a, "OK");
        assertEquals("Provide Mobile Number", alert());
        type(a, R.id.mobileno, "9811100002");
        click(a, "OK");
        assertEquals("Provide Amount", alert());
        type(a, R.id.mobileno, "5811100002");
        type(a, R.id.amount, "10");
        click(a, "OK");
        assertEquals("Enter Valid Mobile Number", alert());
        // An amount far above any balance is refused with the insufficient-balance reply.
        assertEquals("Insufficient Balance", recharge(a, 1, "9811100002", "9999999"));
    }

    @Test
    public void aPickedContactFillsTheNumber() {
        // Registered before the screen opens, so the picker result is read from this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        a.findViewById(R.id.imageButton1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        assertEquals("9811100009", text(a, R.id.mobileno));
    }

    @Test
    public void theGpsFixIsTakenOnlyWithThePermission() {
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(72.57);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The GPS provider is enabled and has a last known fix, yet the result is null until the
        // permission is granted.
        assertNull(a.appLocationService.getLocation(LocationManager.GPS_PROVIDER));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(72.57, a.appLocationService.getLocation(LocationManager.GPS_PROVIDER).getLongitude(), 0.001);
        // With location available, a recharge still succeeds.
        assertTrue(recharge(a, 1, "9811100006", "10").startsWith("Recharge Successful"));
    }

    @Test
    public void anOfferFillsTheAmount() {
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        ((Spinner) a.findViewById(R.id.provider)).setSelection(1);
        // Position 1 was selected above; the offers request must carry that operator's name.
        type(a, R.id.mobileno, "9811100003");
        a.findViewById(R.id.offers).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("Airtel", request.intent.getStringExtra("operator"));
        offers_list offers = start(request.intent);
        // Offers load in the background, so the test waits until both rows are there.
        waitUntil(() -> rows(offers).size() == 2);
        assertEquals("Amount : 149|Unlimited calls 1GB/day 28 days|", rows(offers).get(0));
        android.widget.ListView lv = (android.widget.ListView) offers.findViewById(android.R.id.list);
        // Clicking the second offer finishes the list with a result intent; feeding it back to the
        // recharge screen puts that offer's amount, 19, into the amount field.
        lv.performItemClick(null, 1, 1);
        assertTrue(offers.isFinishing());
        Intent result = shadowOf(offers).getResultIntent();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("19", text(a, R.id.amount));
    }

    @Test
    public void withTheServerDownEveryRechargeAndFormSaysItHadNoReply() throws Exception {
        // Every screen is opened while the server answers, so only the requests themselves fall
        // inside the outage.
        RechargeMobileActivity mobile = open("ret1", "ret123", R.string.lbl_recharge);
        Activity postpaid = open("ret1", "ret123", R.string.lbl_postpaid);
        Activity gas = open("ret1", "ret123", R.string.lbl_gas);
        Activity light = open("ret1", "ret123", R.string.lbl_lightbill);
        Activity request = open("ret1", "ret123", R.string.lbl_payment_request);
        whileTheServerIsDown(() -> {
            assertEquals(noReply(), recharge(mobile, 1, "9811100008", "10"));
            // BillTest.pay and FormsTest.submit fill and send the bill and payment-request forms
            // the same way recharge() does.
            assertEquals(noReply(), BillTest.pay(postpaid, "Airtel Postpaid", "ACE1", "10"));
            assertEquals(noReply(), BillTest.pay(gas, "Adani Gas", "ACE2", "10"));
            assertEquals(noReply(), BillTest.pay(light, "Torrent", "ACE3", "10"));
            assertEquals(noReply(), FormsTest.submit(request, "100", ""));
        });
    }

    @Test
    public void aSpecialRechargePaysTwoItemsAndRefusesAnEmptyNumber() {
        RechargeSTVActivity a = open("ret1", "ret123", R.string.lbl_special_recharge);
        assertEquals("Special Recharge", a.getTitle().toString());
        assertEquals("Airtel STV", ((Spinner) a.findViewById(R.id.provider)).getItemAtPosition(0));
        // The first recharge's reply gives the balance; the second, of 49, must leave it exactly
        // 49 lower.
        double first = balance(recharge(a, 0, "9811100004", "98"));
        assertEquals(first - 49, balance(recharge(a, 2, "9811100005", "49")), 0.001);
        // The number field was cleared by the last success, so a bare OK is refused for a missing
        // number.
        click(a, "OK");
        assertEquals("Provide Mobile Number", alert());
    }
}
