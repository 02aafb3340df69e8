/*
 * Lists the user's commission per operator, with no search box and no fixed fields; each row shows
 * an operator line and a commission line.
 */
package com.s1.rechargedemonew;

public class CommissionSlabeActivity extends ReportListActivity {

    public CommissionSlabeActivity() {
        super(R.string.lbl_my_commission, "https://www.rechargeportal.example/Android/Commission.php",
                null, new String[] {},
                new String[] {"operator", "commission"},
                new int[] {R.string.field_operator, R.string.field_commission});
    }
}
