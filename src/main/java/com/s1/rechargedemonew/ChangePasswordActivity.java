/*
 * Takes the old, new and confirmation passwords, checks them in order, and posts only the old and
 * new ones; the confirmation is compared on the device. When the reply's status is "1", the new
 * password is adopted here and in storage, and the fields are cleared.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePasswordActivity extends FormActivity {

	private EditText oldpwd, newpwd, confirm;

	public ChangePasswordActivity() {
		super(R.string.lbl_change_password, "https://www.rechargeportal.example/Android/ChangePassword.php");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		oldpwd = addField("Old Password", type);
		newpwd = addField("New Password", type);
		confirm = addField("Confirm Password", type);
	}

	@Override
	protected String check() {
		// Checks stop at the first failure, so an empty new password is reported before any
		// mismatch.
		if (oldpwd.getText().toString().equals("")) {
			return "Provide Old Password";
		} else if (newpwd.getText().toString().equals("")) {
			return "Provide New Password";
		} else if (!newpwd.getText().toString().equals(confirm.getText().toString())) {
			return "Confirm Password does not match";
		}
		return "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
		nameValuePairs.add(new BasicNameValuePair("oldpassword", oldpwd.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("newpassword", newpwd.getText().toString()));
	}

	@Override
	protected void onReply(JSONObject json) throws Exception {
		if (json.getString("status").equals("1")) {
			// Updating pwd makes later posts from this screen use the new password; the stored
			// copy serves screens opened afterwards, which read it in onCreate.
			pwd = newpwd.getText().toString();
			getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().putString("loginpwd", pwd).commit();
			oldpwd.setText("");
			newpwd.setText("");
			confirm.setText("");
		}
	}
}
