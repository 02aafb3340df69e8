/*
 * Walks the money-transfer screens: adding a beneficiary for a sender, confirming it with the OTP,
 * and moving money to a confirmed one. addBeneficiary fills the add form and returns the OTP
 * screen that next() hands back; otp() supplies the code issued for the sender. Some refusals come
 * as toasts, read through ShadowToast, and the others as alerts, read through alert(). The last
 * test opens every screen first and then repeats each request while the server is down.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoneyTransferTest extends AppTest {

    /**
     * Ends on the OTP screen with the beneficiary added but not confirmed; callers type the code
     * themselves.
     */
    static MoneyBenefitOTPActivity addBeneficiary(MoneyTransferMain main, String sender, String first, String account) {
        click(main, "Add Beneficiary");
        MoneyBenefitActivity add = next(main);
        type(add, R.id.mobileno, sender);
        View mob = add.findViewById(R.id.mobileno);
        // Leaving the number field is imitated by calling its focus listener with hasFocus false,
        // since typing alone does not fire it; settle() then lets the sender lookup fill userinfo
        // before it is read.
        mob.getOnFocusChangeListener().onFocusChange(mob, false);
        settle();
        assertEquals("Suresh Shah", text(add, R.id.userinfo));
        type(add, R.id.bfirstname, first);
        type(add, R.id.blastname, "Shah");
        type(add, R.id.ben_account, account);
        type(add, R.id.ben_ifsc, "SBIN0000001");
        click(add, "OK");
        return next(add);
    }

    @Test
    public void aBeneficiaryConfirmedWithItsOtpTakesATransfer() throws Exception {
        MoneyTransferMain main = open("ret1", "ret123", R.string.lbl_money_transfer);
        MoneyBenefitOTPActivity otp = addBeneficiary(main, "9898989898", "Mina", "1234567890");
        type(otp, R.id.otpno, otp("9898989898"));
        click(otp, "Confirm");
        assertEquals("Beneficiary Added Successfully", alert());
        // A second Confirm on a screen that has already confirmed is refused with a toast,
        // whatever code is typed.
        type(otp, R.id.otpno, "111111");
        click(otp, "Confirm");
        assertEquals("You can not Resubmit OTP", ShadowToast.getTextOfLatestToast());

        MoneyBenefitOTPActivity second = addBeneficiary(main, "9898989898", "Ravi", "5555555555");
        // Picks a code that is sure to be wrong: "999999" unless that is the code issued, in which
        // case "999998".
        type(second, R.id.otpno, otp("9898989898").equals("999999") ? "999998" : "999999");
        click(second, "Confirm");
        assertEquals("Invalid OTP", alert());

        type(main, R.id.mobileno, "9898989898");
        click(main, "OK");
        MoneyTransferBackActivity transfer = next(main);
        assertEquals("Suresh Shah", text(transfer, R.id.textView1));
        Spinner ben = (Spinner) transfer.findViewById(R.id.beneficiary);
        // Two items: position 0 is a placeholder, since Transfer with nothing chosen says "Select
        // Beneficiary", and position 1 is the one confirmed beneficiary; the second one was never
        // confirmed, so it is not listed.
        assertEquals(2, ben.getCount());
        assertEquals("Mina Shah - 1234567890", ben.getItemAtPosition(1));
        click(transfer, "Transfer Money");
        assertEquals("Select Beneficiary", alert());
        ben.setSelection(1);
        click(transfer, "Get Details");
        assertEquals("Beneficiary Name = Mina Shah\nAccount No = 1234567890\nIFSC = SBIN0000001", alert());
        type(transfer, R.id.amt, "500");
        // The second amount field must equal the first; 50 against 500 is refused before any
        // transfer.
        type(transfer, R.id.amt2, "50");
        click(transfer, "Transfer Money");
        assertEquals("Enter amount same as above", alert());
        type(transfer, R.id.amt2, "500");
        click(transfer, "Transfer Money");
        String first = alert();
        assertTrue(first, first.startsWith("Transfer Successful"));
        type(transfer, R.id.amt, "200");
        type(transfer, R.id.amt2, "200");
        click(transfer, "Transfer Money");
        // balance() reads the balance from each reply; the second transfer of 200 must leave
        // exactly 200 less than the first reply showed, within 0.001.
        assertEquals(balance(first) - 200, balance(alert()), 0.001);
    }

    @Test
    public void theSendersNumberIsChecked() {
        MoneyTransferMain main = open("ret1", "ret123", R.string.lbl_money_transfer);
        // The checks run in this order: empty number (toast), too short (toast), then a
        // well-formed number with no registered sender (alert).
        click(main, "OK");
        assertEquals("Provide Registered Mobile Number", ShadowToast.getTextOfLatestToast());
        type(main, R.id.mobileno, "12345");
        click(main, "OK");
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());
        type(main, R.id.mobileno, "9000000009");
        click(main, "OK");
        assertEquals("Sender Not Registered", alert());

        // The add form gets the same sender check when OK is pressed, even with no names filled
        // in.
        click(main, "Add Beneficiary");
        MoneyBenefitActivity add = next(main);
        type(add, R.id.mobileno, "9000000009");
        type(add, R.id.ben_account, "1234567890");
        type(add, R.id.ben_ifsc, "SBIN0000001");
        click(add, "OK");
        assertEquals("Sender Not Registered", alert());
    }

    @Test
    public void withTheServerDownEachStepSaysItHadNoReply() throws Exception {
        MoneyTransferMain main = open("ret1", "ret123", R.string.lbl_money_transfer);
        // The first beneficiary is confirmed so the transfer screen can list and select it; the
        // second is left pending so its Confirm still has something to send during the outage.
        MoneyBenefitOTPActivity confirm = addBeneficiary(main, "9898989898", "Gita", "2222222222");
        type(confirm, R.id.otpno, otp("9898989898"));
        click(confirm, "Confirm");
        MoneyBenefitOTPActivity pending = addBeneficiary(main, "9898989898", "Hari", "3333333333");
        type(main, R.id.mobileno, "9898989898");
        click(main, "OK");
        MoneyTransferBackActivity transfer = next(main);
        ((Spinner) transfer.findViewById(R.id.beneficiary)).setSelection(1);
        // The transfer screen already has its beneficiary selected (position 1) and both amounts
        // equal, so Transfer passes the form's checks and reaches the server.
        type(transfer, R.id.amt, "100");
        type(transfer, R.id.amt2, "100");
        // The add form is opened from the main screen while the transfer screen stays open, so all
        // four screens are ready before the outage begins.
        click(main, "Add Beneficiary");
        MoneyBenefitActivity add = next(main);
        type(add, R.id.mobileno, "9898989898");
        type(add, R.id.ben_account, "4444444444");
        type(add, R.id.ben_ifsc, "SBIN0000001");
        // Each step inside must end in the no-reply message rather than a local refusal, which is
        // why every form was filled out beforehand.
        whileTheServerIsDown(() -> {
            click(main, "OK");
            assertEquals(noReply(), alert());
            click(transfer, "Transfer Money");
            assertEquals(noReply(), alert());
            type(pending, R.id.otpno, "123456");
            click(pending, "Confirm");
            assertEquals(noReply(), alert());
            click(add, "OK");
            assertEquals(noReply(), alert());
        });
    }
}
