/*
 * Files a complaint about a recharge: takes a numeric rec id and a remark, requires both, and
 * posts them as rec_id and remark. Only the reply's message is used, because onReply is not
 * overridden.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ComplaintActivity extends FormActivity {

	private EditText recId, remark;

	public ComplaintActivity() {
		super(R.string.lbl_complaint, "https://www.topuphub.example/Android/Complaint.php");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number input type limits the keyboard to digits; check only tests that the value is
		// not empty.
		recId = addField(getString(R.string.field_rec_id), InputType.TYPE_CLASS_NUMBER);
		remark = addField(getString(R.string.field_remark), InputType.TYPE_CLASS_TEXT);
	}

	@Override
	protected String check() {
		if (recId.getText().toString().equals("")) {
			return "Provide Rec ID";
		} else if (remark.getText().toString().equals("")) {
			return "Provide Remark";
		}
		return "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
		nameValuePairs.add(new BasicNameValuePair("rec_id", recId.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("remark", remark.getText().toString()));
	}
}
