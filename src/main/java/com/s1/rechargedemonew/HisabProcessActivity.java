/*
 * Records a credit or debit entry against a mobile number. The number must be ten digits starting
 * with 6 to 9 and the amount must be filled, but the remark may be empty. The selected spinner
 * text is posted as task.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.regex.Pattern;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HisabProcessActivity extends FormActivity {

	private EditText mob, amt, remark;
	private Spinner task;

	public HisabProcessActivity() {
		super(R.string.lbl_hisab, "https://www.rechargeportal.example/Android/HisabProcess.php");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mob = addField(getString(R.string.field_mobileno), InputType.TYPE_CLASS_PHONE);
		amt = addAmountField();
		// The spinner starts on its first item, so "Credit" is sent unless the user picks "Debit".
		task = addChoice("Credit", "Debit");
		remark = addField(getString(R.string.field_remark), InputType.TYPE_CLASS_TEXT);
	}

	@Override
	protected String check() {
		// The empty check comes first, so an empty number gets its own message instead of the
		// format message.
		if (mob.getText().toString().equals("")) {
			return "Provide Mobile Number";
		} else if (!Pattern.matches("^[6789]\\d{9}$", mob.getText().toString())) {
			return "Enter Valid Mobile Number";
		} else if (amt.getText().toString().equals("")) {
			return "Provide Amount";
		}
		return "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
		nameValuePairs.add(new BasicNameValuePair("mobileno", mob.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("amount", amt.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("task", task.getSelectedItem().toString()));
		nameValuePairs.add(new BasicNameValuePair("remark", remark.getText().toString()));
	}
}
