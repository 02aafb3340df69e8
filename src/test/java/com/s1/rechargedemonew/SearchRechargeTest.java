/*
 * Checks the complaint button in the search results. A complaint is refused on a failed recharge.
 * On a successful one it is registered after a confirmation, the recharge then shows as under
 * dispute, and a second complaint is refused. search() signs in as ret2 and returns the results
 * screen for a number. complain() presses a row's button.
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchRechargeTest extends AppTest {

    static MobileListActivity search(String number) {
        SearchMobileActivity search = open("ret2", "ret223", R.string.lbl_search_recharge);
        type(search, R.id.mobileno, number);
        click(search, "OK");
        return next(search);
    }

    static void complain(MobileListActivity list, int row) {
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        // Builds a fresh view for the row from the adapter rather than using the one on screen;
        // its button carries the click handler for that position.
        View item = lv.getAdapter().getView(row, null, lv);
        // The button is the second child of the row's first child group; a change to the row
        // layout breaks this cast.
        Button b = (Button) ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildAt(1);
        b.performClick();
        settle();
    }

    @Test
    public void aComplaintGoesOnlyOnASuccessfulRechargeAndPutsItUnderDispute() {
        RechargeMobileActivity a = open("ret2", "ret223", R.string.lbl_recharge);
        // Operator position 1 succeeds and position 6 fails, so the list holds one of each.
        RechargeMobileTest.recharge(a, 1, "9822200001", "15");
        RechargeMobileTest.recharge(a, 6, "9822200001", "25");
        MobileListActivity list = search("9822200001");
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // Newest first: row 0 is the failed recharge of 25, and row 1 the successful one of 15.
        assertTrue(rows.get(0), rows.get(0).contains("Status : Failure|"));
        complain(list, 0);
        assertEquals("Complaint can not process for this Recharge.", alert());
        complain(list, 1);
        // The first alert asks for confirmation and shows the recharge id; only the positive
        // button sends the complaint.
        assertTrue(alert(), alert().startsWith("Complaint Rec ID : "));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert(), alert().startsWith("Complaint Registered. Complaint ID : "));

        // Searches again so the rows show the status after the complaint.
        list = search("9822200001");
        assertTrue(rows(list).get(1), rows(list).get(1).contains("Status : Dispute|"));
        complain(list, 1);
        assertEquals("Complaint Already Under Process.", alert());
    }

    @Test
    public void withTheServerDownAComplaintSaysItHadNoReply() throws Exception {
        RechargeMobileTest.recharge(open("ret2", "ret223", R.string.lbl_recharge), 1, "9822200002", "15");
        MobileListActivity list = search("9822200002");
        whileTheServerIsDown(() -> {
            // The list was loaded before the outage, so only the complaint request itself goes
            // unanswered.
            complain(list, 0);
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(noReply(), alert());
        });
    }

    @Test
    public void anEmptyNumberIsRefused() {
        SearchMobileActivity search = open("ret2", "ret223", R.string.lbl_search_recharge);
        click(search, "OK");
        assertEquals("Provide Mobile Number", alert());
    }
}
