/*
 * Creates a new user under the logged-in one: username, password, outlet and mobile number are
 * checked in that order, then posted beside the caller's own credentials.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import java.util.regex.Pattern;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateUserActivity extends FormActivity {

	private EditText user, pass, outlet, mob;

	public CreateUserActivity() {
		super(R.string.lbl_create_user, "https://www.rechargeportal.example/Android/CreateUser.php");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = addField(getString(R.string.field_username), InputType.TYPE_CLASS_TEXT);
		pass = addField(getString(R.string.field_password), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		outlet = addField(getString(R.string.field_outlet), InputType.TYPE_CLASS_TEXT);
		mob = addField(getString(R.string.field_mobileno), InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected String check() {
		if (user.getText().toString().equals("")) {
			return "Provide Username";
		} else if (pass.getText().toString().equals("")) {
			return "Provide Password";
		} else if (outlet.getText().toString().equals("")) {
			return "Provide Outlet";
		} else if (!Pattern.matches("^[6789]\\d{9}$", mob.getText().toString())) {
			return "Enter Valid Mobile Number";
		}
		return "";
	}

	@Override
	protected void addParams(List<NameValuePair> nameValuePairs) {
		// The new user's values go under new_ keys, beside the username and password that
		// FormActivity already puts first for the logged-in user.
		nameValuePairs.add(new BasicNameValuePair("new_username", user.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("new_password", pass.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("outlet", outlet.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("mobileno", mob.getText().toString()));
	}
}
