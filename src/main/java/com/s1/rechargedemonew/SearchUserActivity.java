/*
 * Sets up a user search report list that passes search as its third argument and shows username,
 * outlet, user type and balance for each row.
 */
package com.s1.rechargedemonew;

public class SearchUserActivity extends ReportListActivity {

    public SearchUserActivity() {
        super(R.string.lbl_find_user, "https://www.rechargeportal.example/Android/SearchUser.php",
                "search", new String[] {},
                new String[] {"username", "outlet", "usertype_id", "balance"},
                new int[] {R.string.field_user, R.string.field_outlet, R.string.field_user_type, R.string.field_balance});
    }
}
