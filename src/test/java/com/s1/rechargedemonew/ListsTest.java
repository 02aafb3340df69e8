/*
 * Checks the list screens that recharges feed: the last ten transactions, the history for one
 * date, and the commission rate of each operator. Each test makes its recharges through
 * RechargeMobileTest.recharge, then reads a screen with rows(), whose rows join their texts with
 * "|".
 */
package com.s1.rechargedemonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ListsTest extends AppTest {

    @Test
    public void theLastTenRechargesAreListedNewestFirst() {
        RechargeMobileActivity a = open("admin", "admin123", R.string.lbl_recharge);
        // Eleven recharges with amounts 1 to 11, so a ten-row list must drop one; "98666000" + (10
        // + i) gives 9866600011 for i = 1 and 9866600021 for i = 11.
        for (int i = 1; i <= 11; i++) RechargeMobileTest.recharge(a, 0, "98666000" + (10 + i), "" + i);
        List<String> rows = rows(open("admin", "admin123", R.string.lbl_last_10_transaction));
        assertEquals(10, rows.size());
        // Row 0 is the newest recharge (i = 11, amount 11.00), so the list is newest first.
        assertTrue(rows.get(0), rows.get(0).contains("Operator : Vodafone\nRecharge No : 9866600021\nAmount : 11.00\nStatus : Success"));
        // Row 9 is i = 2, so the recharge left out is the oldest one, 9866600011.
        assertTrue(rows.get(9), rows.get(9).contains("Recharge No : 9866600012"));
    }

    @Test
    public void theHistoryOfADateListsThatDaysRecharges() {
        RechargeMobileActivity a = open("ret1", "ret123", R.string.lbl_recharge);
        RechargeMobileTest.recharge(a, 0, "9877700001", "13");
        SearchHistoryActivity history = open("ret1", "ret123", R.string.lbl_recharge_history);
        // Today's date in yyyy-MM-dd form, the form the search field is given here, so it matches
        // the recharge just made.
        type(history, R.id.search, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        click(history, "Search");
        assertTrue(rows(history).get(0), rows(history).get(0).contains("Recharge No : 9877700001"));
        // A date long before any recharge must give an empty list, not the unfiltered one.
        type(history, R.id.search, "2001-01-01");
        click(history, "Search");
        assertEquals(0, rows(history).size());
    }

    @Test
    public void myCommissionListsEachOperatorsRate() {
        List<String> rows = rows(open("ret1", "ret123", R.string.lbl_my_commission));
        // The exact text pins the first operator's row, including the " %" after the rate and the
        // closing "|".
        assertEquals("Operator : Vodafone\nCommission : 3.0 %|", rows.get(0));
        assertTrue(rows.contains("Operator : LIC of India\nCommission : 0.25 %|"));
    }
}
