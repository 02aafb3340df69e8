/*
 * Signs the user in, or goes straight to the home screen when a username is already stored. The
 * login posts the username, the password, the value from GetImeiDevice's getImeiNumber and the
 * app's version code. A reply whose message is exactly "Success" saves the credentials and account
 * fields in "MyPrefs", which the other screens read, and then opens home. Any other outcome shows
 * the message in an alert and leaves the form open.
 */
package com.s1.rechargedemonew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText usr, pwd;
	private String imei, versioncode;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// A stored username alone skips the form; returning before setContentView leaves the
		// fields unset, and openHome finishes this screen.
		if (sharedpreferences.getString("loginuser", null) != null) {
			openHome();
			return;
		}
		setContentView(R.layout.login);
		usr = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.password);
		findViewById(R.id.BTN_OK).setOnClickListener(this);
		imei = new GetImeiDevice(this).getImeiNumber();
		try {
			// versionCode is an int, so it is turned into text; if the package cannot be found, an
			// empty string is sent.
			versioncode = "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versioncode = "";
		}
	}

	/**
	 * Starts HelloService, then opens HomeActivity and finishes this screen, so Back from home
	 * does not return to the login form.
	 */
	private void openHome() {
		startService(new Intent(this, HelloService.class));
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		String emsg = "";
		if (usr.getText().toString().equals("")) {
			emsg = "Provide Username";
		} else if (pwd.getText().toString().equals("")) {
			emsg = "Provide Password";
		}
		if (emsg == "") {
			new HttpAsyncTask().execute("https://www.rechargeportal.example/Android/Login.php");
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Sample Telecom");
			alert.setMessage(emsg);
			alert.setPositiveButton("OK", null);
			alert.show();
		}
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			nameValuePairs.add(new BasicNameValuePair("username", usr.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("password", pwd.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair("versioncode", versioncode));
			nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
			return new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.POST, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing())
				pDialog.dismiss();
			// Used as the alert text when the reply is null, is not JSON, or has no "message".
			String message = "Server not reachable";
			try {
				JSONObject json = new JSONObject(result);
				message = json.getString("message");
				// Every getString below must find its key; if one is missing, the exception skips
				// the commit and the alert shows "Success" with nothing saved.
				if (message.equals("Success")) {
					SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
					editor.putString("loginuser", usr.getText().toString());
					editor.putString("loginpwd", pwd.getText().toString());
					editor.putString("imei", imei);
					editor.putString("versioncode", versioncode);
					editor.putString("usertype_id", json.getString("usertype_id"));
					editor.putString("outlet", json.getString("outlet"));
					editor.putString("money_transfer", json.getString("money_transfer"));
					// Stores the device's language as it was at login time.
					editor.putString("language", Locale.getDefault().getLanguage());
					editor.commit();
					openHome();
					return;
				}
			} catch (Exception e) {
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
			alert.setTitle("Sample Telecom");
			alert.setMessage(message);
			alert.setPositiveButton("OK", null);
			alert.show();
		}
	}
}
