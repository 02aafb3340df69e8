/*
 * Exercises the form screens whose inputs are EditText children of R.id.fields. submit fills those
 * inputs in child order from its arguments, presses OK and returns the alert text. Each test signs
 * in, opens a tile, submits good and bad values, and then checks the lists or balances the server
 * reports afterwards. Server state outlives a test, so the tests use fresh names derived from
 * System.nanoTime, read balances before acting, and assert only on the newest rows at the top of
 * each list.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;

public class FormsTest extends AppTest {

    /** Fills the form's fields in their order and presses OK; answers the alert. */
    static String submit(Activity a, String... values) {
        ViewGroup fields = (ViewGroup) a.findViewById(R.id.fields);
        int v = 0;
        for (int i = 0; i < fields.getChildCount(); i++) {
            // values needs at least one entry per EditText in fields, since too few throws
            // ArrayIndexOutOfBoundsException; extra values are ignored, and other child views are
            // skipped without using a value.
            if (fields.getChildAt(i) instanceof EditText) ((EditText) fields.getChildAt(i)).setText(values[v++]);
        }
        click(a, "OK");
        return alert();
    }

    @Test
    public void aPaymentRequestGoesToTheParent() {
        Activity a = open("ret3", "ret323", R.string.lbl_payment_request);
        // The reply formats the amount with two decimals and names the parent, which is dist1 for
        // ret3.
        assertEquals("Payment Request of 500.00 Sent to dist1", submit(a, "500", "cash deposited"));
        assertEquals("Payment Request of 250.00 Sent to dist1", submit(a, "250", ""));
        // The remark may be empty, but an empty amount is refused with Provide Amount.
        assertEquals("Provide Amount", submit(a, "", "no amount"));
    }

    @Test
    public void paymentTransferAndRevertMoveTheBalanceAndAreListed() {
        // ret3's balance is read before the transfers because earlier runs or other tests may have
        // changed it.
        double before = RechargeMobileTest.balanceOf("ret3", "ret323");
        Activity transfer = open("dist1", "dist123", R.string.lbl_payment_transfer);
        assertTrue(submit(transfer, "ret3", "300").startsWith("Transferred 300.00 to ret3 , Balance : "));
        assertTrue(submit(transfer, "ret3", "200").startsWith("Transferred 200.00 to ret3"));
        assertEquals("Invalid User", submit(transfer, "ret9", "200"));
        assertEquals("Provide User", submit(transfer, "", "200"));
        Activity revert = open("admin", "admin123", R.string.lbl_revert_payment);
        assertEquals("Revert Payment", revert.getTitle().toString());
        assertTrue(submit(revert, "dist1", "70").startsWith("Reverted 70.00 from dist1"));
        // Traced: dist1 sends 300 and then 200 to ret3, so ret3 gains 500; the refused transfers
        // move nothing, and the revert takes 70 from dist1 rather than from ret3, which leaves
        // before + 500.
        assertEquals(before + 500, RechargeMobileTest.balanceOf("ret3", "ret323"), 0.001);

        List<String> credits = rows(open("ret3", "ret323", R.string.lbl_credit_list));
        // Credits come newest first, so the 200 transfer is row 0 and the 300 one is row 1; inside
        // a row, label : value pairs are separated by newlines.
        assertTrue(credits.get(0), credits.get(0).contains("User : dist1\nAmount : 200.00\nRemark : Payment Transfer"));
        assertTrue(credits.get(1), credits.get(1).contains("Amount : 300.00"));
        List<String> debits = rows(open("dist1", "dist123", R.string.lbl_debit_list));
        // dist1's debits show admin's revert of 70 above the 200 transfer to ret3.
        assertTrue(debits.get(0), debits.get(0).contains("User : admin\nAmount : 70.00\nRemark : Revert Payment"));
        assertTrue(debits.get(1), debits.get(1).contains("User : ret3\nAmount : 200.00"));
    }

    @Test
    public void complaintsAreKeptAndListedWithTheirStatus() {
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        // recharge returns the reply text, and its sixth space-separated word is taken as the
        // recharge id.
        String rec1 = RechargeMobileTest.recharge(a, 3, "9844400001", "11").split(" ")[5];
        String rec2 = RechargeMobileTest.recharge(a, 3, "9844400002", "12").split(" ")[5];
        Activity complaint = open("ret1", "ret123", R.string.lbl_complaint);
        assertTrue(submit(complaint, rec1, "not received").startsWith("Complaint Registered"));
        assertTrue(submit(complaint, rec2, "late").startsWith("Complaint Registered"));
        // A second complaint for a recharge that already has one is refused.
        assertEquals("Complaint can not process for this Recharge.", submit(complaint, rec2, "again"));
        assertEquals("Provide Rec ID", submit(complaint, "", "x"));

        // Newest complaint first: row 0 refers to rec2, and row 1 carries rec1's remark with
        // status Pending.
        List<String> status = rows(open("ret1", "ret123", R.string.lbl_complaint_status));
        assertTrue(status.get(0), status.get(0).startsWith("ID : "));
        assertTrue(status.get(0), status.get(0).contains("Rec ID : " + rec2 + "\n"));
        assertTrue(status.get(1), status.get(1).contains("Remark : not received\nStatus : Pending"));
        List<String> disputes = rows(open("ret1", "ret123", R.string.lbl_last_10_dispute));
        // Both complained recharges now show status Dispute in the dispute list, with the later
        // one first.
        assertTrue(disputes.get(0), disputes.get(0).contains("Recharge No : 9844400002\nAmount : 12.00\nStatus : Dispute"));
        assertTrue(disputes.get(1), disputes.get(1).contains("Recharge No : 9844400001"));
    }

    @Test
    public void createdUsersAreFoundAndChangeTheirPassword() {
        // A name from System.nanoTime makes the users new on every run, and the suffixes a, b and
        // c share one prefix so a single search finds them.
        String name = "r" + System.nanoTime();
        Activity create = open("dist1", "dist123", R.string.lbl_create_user);
        assertEquals("User Created : " + name + "a", submit(create, name + "a", "pw1", "Shop A", "9855500001"));
        assertEquals("User Created : " + name + "b", submit(create, name + "b", "pw2", "Shop B", "9855500002"));
        assertEquals("Username Already Exists", submit(create, name + "a", "pw1", "Shop A", "9855500001"));
        // A two-digit mobile number is refused, so name + c is never created and the search by the
        // shared prefix finds exactly two users, with Shop A first.
        assertEquals("Enter Valid Mobile Number", submit(create, name + "c", "pw1", "Shop C", "12"));

        SearchUserActivity find = open("dist1", "dist123", R.string.lbl_find_user);
        type(find, R.id.search, name);
        click(find, "Search");
        assertEquals(2, rows(find).size());
        assertTrue(rows(find).get(0), rows(find).get(0).contains("Outlet : Shop A\nUser Type : 5\nBalance : 0.00"));
        type(find, R.id.search, "nobody-matches");
        click(find, "Search");
        // A second search replaces the rows; with no match, rows() reports size 0 whether or not
        // an adapter is set.
        assertEquals(0, rows(find).size());

        Activity change = open(name + "a", "pw1", R.string.lbl_change_password);
        assertEquals("Confirm Password does not match", submit(change, "pw1", "new1", "new2"));
        assertEquals("Old Password is wrong", submit(change, "bad", "new1", "new1"));
        assertEquals("Password Changed Successfully", submit(change, "pw1", "new1", "new1"));
        // A successful change also stores the new password under loginpwd in MyPrefs; the balance
        // check started right after, without a new sign-in, must still show the new user's 0.00
        // balance.
        assertEquals("new1", change.getSharedPreferences("MyPrefs", 0).getString("loginpwd", null));
        Activity balance = start(new android.content.Intent(change, BalanceCheckActivity.class));
        assertEquals("Balance : 0.00", text(balance, R.id.result));
    }

    @Test
    public void hisabEntriesKeepTheRemainingAndAreListed() {
        Activity hisab = open("dist1", "dist123", R.string.lbl_hisab);
        // Ten digits: 98 followed by the last eight decimal digits of nanoTime, zero padded, so
        // each run most likely uses a number with no earlier entries; for example, nanoTime
        // 123456789012 gives 9856789012.
        String number = String.format("98%08d", System.nanoTime() % 100000000L);
        assertEquals("Hisab Saved. Remaining : 1000.00", submit(hisab, number, "1000", "opening"));
        // Remaining is a running sum for the number: 0 + 1000 = 1000, then 1000 + 1000 = 2000.
        assertEquals("Hisab Saved. Remaining : 2000.00", submit(hisab, number, "1000", "second"));
        assertEquals("Enter Valid Mobile Number", submit(hisab, "123", "10", ""));

        List<String> rows = rows(open("dist1", "dist123", R.string.lbl_hisab_list));
        // Newest entry first: it opens at the previous 1000 and closes at 2000, while row 1, the
        // first entry, opened at 0.00.
        assertTrue(rows.get(0), rows.get(0).endsWith("|Mobile No : " + number
                + "|Opening : 1000.00|Amount : 1000.00|Task : Credit|Closing Balance : 2000.00|Remark : second|"));
        assertTrue(rows.get(1), rows.get(1).contains("|Opening : 0.00|"));
    }

    @Test
    public void aboutUsTellsWhatTheAppIs() {
        Activity about = open("ret1", "ret123", R.string.lbl_about_us);
        // Only the start of the message is checked, so later wording can change without breaking
        // the test.
        assertTrue(text(about, R.id.message).startsWith("Sample Telecom serves recharge retailers"));
    }
}
