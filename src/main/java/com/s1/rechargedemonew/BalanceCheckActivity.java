/*
 * Asks the server for the user's balance as soon as the screen opens, with no fields of its own,
 * and writes the reply's balance into the result view.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class BalanceCheckActivity extends FormActivity {

	public BalanceCheckActivity() {
		super(R.string.lbl_balance_inquiry, "https://www.rechargeportal.example/Android/HomeBalance.php");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs the shared click path with the OK button so the post starts without a tap; check
		// returns "", so validation always passes.
		onClick(findViewById(R.id.BTN_OK));
	}

	@Override
	protected String check() {
		return "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
	}

	@Override
	protected void onReply(JSONObject json) throws Exception {
		// If the reply lacks "balance", FormActivity swallows the exception and still shows the
		// message.
		result.setText(getString(R.string.field_balance) + " : " + json.getString("balance"));
	}
}
