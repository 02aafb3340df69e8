/*
 * Sends a payment request for an amount with an optional remark; only the amount must be filled,
 * and both are posted as amount and remark. FormActivity shows the reply's message in an alert.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentRequestActivity extends FormActivity {

	private EditText amt, remark;

	public PaymentRequestActivity() {
		super(R.string.lbl_payment_request, "https://www.rechargeportal.example/Android/PaymentRequest.php");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amt = addAmountField();
		remark = addField(getString(R.string.field_remark), InputType.TYPE_CLASS_TEXT);
	}

	@Override
	protected String check() {
		// A remark left empty is still posted, as an empty value.
		return amt.getText().toString().equals("") ? "Provide Amount" : "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
		nameValuePairs.add(new BasicNameValuePair("amount", amt.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("remark", remark.getText().toString()));
	}
}
