/*
 * Lists the user's complaints with no search box or fixed fields; each row shows the id, rec id,
 * date, remark and status.
 */
package com.s1.rechargedemonew;

public class ComplaintStatusActivity extends ReportListActivity {

    public ComplaintStatusActivity() {
        super(R.string.lbl_complaint_status, "https://www.rechargeportal.example/Android/ComplaintStatus.php",
                null, new String[] {},
                new String[] {"id", "rec_id", "complaint_date", "remark", "status"},
                new int[] {R.string.field_id, R.string.field_rec_id, R.string.field_date, R.string.field_remark, R.string.field_status});
    }
}
