/*
 * Sets up a report list titled lbl_credit_list that adds no fixed parameters and pairs each of its
 * five row keys with the label resource at the same position.
 */
package com.s1.rechargedemonew;

public class SearchCreditHistoryActivity extends ReportListActivity {

    public SearchCreditHistoryActivity() {
        super(R.string.lbl_credit_list, "https://www.rechargeportal.example/Android/CreditList.php",
                null, new String[] {},
                new String[] {"id", "trans_date", "user", "amount", "remark"},
                new int[] {R.string.field_id, R.string.field_date, R.string.field_user, R.string.field_amount, R.string.field_remark});
    }
}
