/*
 * Sends an amount to a named user: both fields must be filled, and they are posted as user and
 * amount. Subclasses reuse the whole form through the protected constructor, giving their own
 * title and path.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreditTransferActivity extends FormActivity {

	private EditText user, amt;

	public CreditTransferActivity() {
		this(R.string.lbl_payment_transfer, "https://www.rechargeportal.example/Android/CreditTransfer.php");
	}

	/**
	 * Lets a subclass such as DebitTransferActivity keep these fields and checks while posting to
	 * another path.
	 */
	protected CreditTransferActivity(int title, String url) {
		super(title, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = addField(getString(R.string.field_user), InputType.TYPE_CLASS_TEXT);
		// The amount field accepts digits only; check tests only that it is not empty.
		amt = addAmountField();
	}

	@Override
	protected String check() {
		if (user.getText().toString().equals("")) {
			return "Provide User";
		} else if (amt.getText().toString().equals("")) {
			return "Provide Amount";
		}
		return "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
		nameValuePairs.add(new BasicNameValuePair("user", user.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("amount", amt.getText().toString()));
	}
}
