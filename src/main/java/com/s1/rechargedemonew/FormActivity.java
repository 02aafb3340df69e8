/*
 * Subclasses build their fields in onCreate after calling super, which has to run first because it
 * sets up the fields container, the stored credentials and the button listeners. A tap on OK runs
 * check. An empty result starts a background post with the username, the password, the subclass's
 * params and then submit; any other text is shown in an alert. Cancel just goes back. When the
 * reply arrives, its message is shown in an alert and the parsed object is passed to onReply.
 */
package com.s1.rechargedemonew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A screen of fields that posts them, with the user's username and password, to one path of
 * the server, and shows the reply's "message" in an alert.
 */
public abstract class FormActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Read from "MyPrefs" once in onCreate, so a screen already open does not see a later login;
	 * subclasses may replace pwd.
	 */
	protected String usr, pwd;
	protected TextView result;
	private LinearLayout fields;
	/**
	 * Replaced by each task's onPreExecute and dismissed in that task's onPostExecute.
	 */
	private ProgressDialog pDialog;
	private final String url;
	private final int title;

	protected FormActivity(int title, String url) {
		this.title = title;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		setTitle(title);
		SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		usr = sharedpreferences.getString("loginuser", null);
		pwd = sharedpreferences.getString("loginpwd", null);
		fields = (LinearLayout) findViewById(R.id.fields);
		result = (TextView) findViewById(R.id.result);
		findViewById(R.id.BTN_OK).setOnClickListener(this);
		findViewById(R.id.BTN_CANCEL).setOnClickListener(this);
	}

	/**
	 * Each call adds the new field below the previous one, so the order of calls in onCreate is
	 * the order on screen.
	 */
	protected EditText addField(String hint, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		fields.addView(field);
		return field;
	}

	protected EditText addAmountField() {
		return addField(getString(R.string.field_amount), InputType.TYPE_CLASS_NUMBER);
	}

	protected Spinner addChoice(String... items) {
		Spinner choice = new Spinner(this);
		choice.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items));
		fields.addView(choice);
		return choice;
	}

	/** The message for the first field that is missing or wrong, or "" when all are right. */
	protected abstract String check();

	/** Adds the screen's own fields to the post. */
	protected abstract void addParams(List<NameValuePair> nameValuePairs);

	/** Takes what a reply carries besides its message. */
	protected void onReply(JSONObject json) throws Exception {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.BTN_CANCEL) {
			onBackPressed();
			return;
		}
		String emsg = check();
		// Only an exact "" counts as passing; any other text, even a space, is shown as the error.
		if (emsg.equals("")) {
			new HttpAsyncTask().execute(url);
		} else {
			alert(emsg);
		}
	}

	private void alert(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setPositiveButton("OK", null);
		alert.show();
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FormActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("username", usr));
			nameValuePairs.add(new BasicNameValuePair("password", pwd));
			addParams(nameValuePairs);
			// submit is always the last field, after the subclass's own fields.
			nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
			return new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.POST, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String reply) {
			if (pDialog.isShowing())
				pDialog.dismiss();
			// This default stays when the reply is null, is not JSON, or has no "message"; in
			// those cases onReply is not called.
			String msg = getString(R.string.no_reply);
			try {
				JSONObject json = new JSONObject(reply);
				// The message is read before onReply runs, so the server's message is still shown
				// even if onReply throws.
				msg = json.getString("message");
				onReply(json);
			} catch (Exception ignored) {
			}
			alert(msg);
		}
	}
}
