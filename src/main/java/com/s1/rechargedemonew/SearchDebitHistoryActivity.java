/*
 * Sets up the debit report list, which matches SearchCreditHistoryActivity in keys, labels and
 * empty fixed parameters and differs only in title and address.
 */
package com.s1.rechargedemonew;

public class SearchDebitHistoryActivity extends ReportListActivity {

    public SearchDebitHistoryActivity() {
        super(R.string.lbl_debit_list, "https://www.rechargeportal.example/Android/DebitList.php",
                null, new String[] {},
                new String[] {"id", "trans_date", "user", "amount", "remark"},
                new int[] {R.string.field_id, R.string.field_date, R.string.field_user, R.string.field_amount, R.string.field_remark});
    }
}
