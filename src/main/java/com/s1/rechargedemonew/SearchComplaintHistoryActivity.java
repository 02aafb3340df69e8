/*
 * Sets up a report list titled lbl_last_10_dispute with the same address, row keys and labels as
 * SearchHistoryActivity, but with null in place of option1 and with option1 and Dispute added to
 * the fixed array.
 */
package com.s1.rechargedemonew;

public class SearchComplaintHistoryActivity extends ReportListActivity {

    public SearchComplaintHistoryActivity() {
        super(R.string.lbl_last_10_dispute, "https://www.topuphub.example/Android/display_mobile_new.php",
                null, new String[] {"mobileno", "", "option1", "Dispute"},
                new String[] {"rec_id", "request_dt", "operator_name", "recharge_no", "amount", "status"},
                new int[] {R.string.field_rec_id, R.string.field_rec_date, R.string.field_operator, R.string.field_recharge_no, R.string.field_amount, R.string.field_status});
    }
}
