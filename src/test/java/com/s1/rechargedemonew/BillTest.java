/*
 * Drives the bill payment screens of the home grid as user ret3. select picks an operator in the
 * provider spinner, and pay fills in number and amount, presses OK, confirms the alert and returns
 * the reply alert's text. paysTwoAndRefusesAnEmptyNumber runs pay twice on one tile and then
 * checks the message shown for an empty number. The postpaid test also checks the fields that
 * depend on the operator and the outstanding lookup. Because the server keeps its state between
 * tests, balances are compared with the first reply's balance rather than with fixed numbers.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BillTest extends AppTest {

    static void select(Activity a, String operator) {
        Spinner sp = (Spinner) a.findViewById(R.id.provider);
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).equals(operator)) {
                sp.setSelection(i);
                // settle runs the main looper, so whatever the new selection starts has finished
                // before the caller inspects the screen.
                settle();
                return;
            }
        }
        throw new AssertionError("no operator " + operator);
    }

    static String pay(Activity a, String operator, String number, String amount) {
        select(a, operator);
        type(a, R.id.mobileno, number);
        type(a, R.id.amount, amount);
        click(a, "OK");
        // OK first shows an alert whose positive button must be pressed; the alert read after that
        // is the server's reply.
        press(AlertDialog.BUTTON_POSITIVE);
        return alert();
    }

    /** Pays two bills on the screen of the tile and checks its empty-number message. */
    static void paysTwoAndRefusesAnEmptyNumber(int tile, String title, String operator1, String operator2, String emsg) {
        Activity a = open("ret3", "ret323", tile);
        assertEquals(title, a.getTitle().toString());
        double first = balance(pay(a, operator1, "ACC" + tile, "100"));
        // The second payment is 50, so its reply's balance must equal the first reply's balance
        // minus 50, within 0.001; for example 950.00 followed by 900.00.
        assertEquals(first - 50, balance(pay(a, operator2, "ACD" + tile, "50")), 0.001);
        // Nothing here clears the number field, so the expected empty-number message requires the
        // screen to have emptied it after the last payment.
        click(a, "OK");
        assertEquals(emsg, alert());
    }

    @Test
    public void postpaidShowsTheOperatorsFieldsChecksTheOutstandingAndPays() {
        Activity a = open("ret3", "ret323", R.string.lbl_postpaid);
        // row1 starts hidden and appears only for an operator that needs an extra field, labelled
        // Account Number for the first operator chosen; the next operator hides it again.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.row1).getVisibility());
        select(a, "MTNL - Delhi");
        assertEquals(View.VISIBLE, a.findViewById(R.id.row1).getVisibility());
        assertEquals("Account Number", text(a, R.id.field1));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.row2).getVisibility());
        select(a, "Airtel Postpaid");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.row1).getVisibility());

        type(a, R.id.mobileno, "9825067890");
        click(a, "Check Outstanding");
        press(AlertDialog.BUTTON_POSITIVE);
        // The outstanding amount found for the number is written into the amount field: 480.50
        // before paying and 0.00 once the bill is paid.
        assertEquals("480.50", text(a, R.id.amount));
        click(a, "OK");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert(), alert().startsWith("Recharge Successful"));

        type(a, R.id.mobileno, "9825067890");
        click(a, "Check Outstanding");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0.00", text(a, R.id.amount));
        type(a, R.id.mobileno, "9000000001");
        click(a, "Check Outstanding");
        press(AlertDialog.BUTTON_POSITIVE);
        // A number with no bill produces a toast rather than an alert, so the test reads it
        // through ShadowToast.
        assertEquals("No Outstanding Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postpaidPaysTwoBills() {
        paysTwoAndRefusesAnEmptyNumber(R.string.lbl_postpaid, "Sample Telecom", "Airtel Postpaid", "BSNL Postpaid",
                "Provide Recharge Number");
    }

    @Test
    public void gasPaysTwoBills() {
        paysTwoAndRefusesAnEmptyNumber(R.string.lbl_gas, "Sample Telecom", "Adani Gas", "Mahanagar Gas",
                "Provide Policy Number");
    }

    @Test
    public void lightBillPaysTwoBills() {
        paysTwoAndRefusesAnEmptyNumber(R.string.lbl_lightbill, "Sample Telecom", "Torrent", "MSEDC - Maharastra",
                "Provide Recharge Number");
    }

    @Test
    public void dthPaysTwoItems() {
        paysTwoAndRefusesAnEmptyNumber(R.string.lbl_dth, "DTH", "Tata Sky", "Dish TV", "Provide Recharge Number");
    }

    @Test
    public void insurancePaysTwoPremiums() {
        paysTwoAndRefusesAnEmptyNumber(R.string.lbl_insurance, "Insurance", "LIC of India", "SBI Life",
                "Provide Policy Number");
    }

    @Test
    public void aRechargeWithoutAnOperatorIsRefused() {
        // With no operator chosen, the refusal Select Operator comes only after the confirmation
        // is pressed.
        Activity a = open("ret3", "ret323", R.string.lbl_gas);
        type(a, R.id.mobileno, "GJ1234567");
        type(a, R.id.amount, "10");
        click(a, "OK");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Select Operator", alert());
    }
}
