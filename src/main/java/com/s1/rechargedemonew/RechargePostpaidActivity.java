/*
 * Runs a postpaid and landline bill-payment screen with three server requests. Choosing an
 * operator in the spinner fetches up to three operator-specific extra field labels. The OK button
 * validates the inputs, asks for confirmation and posts the payment. The "Check Outstanding"
 * button posts a balance query and copies the returned amount into the amount box. Each request
 * runs in an AsyncTask whose background step calls POST, which picks its form parameters by
 * comparing the URL string. Each JSON reply is parsed on the UI thread, and all three tasks share
 * the progress dialog and the credential fields loaded in onCreate.
 */
package com.s1.rechargedemonew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargePostpaidActivity extends AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener{

	/**
	 * Shared by all three tasks: each onPreExecute replaces it with a new non-cancelable dialog,
	 * and each onPostExecute dismisses whichever dialog is stored here at that moment.
	 */
	private ProgressDialog pDialog;
	private Button btnok, btncancel, checkbal2;
	private EditText mob, amt, val1, val2, val3;
	private Spinner sp;
	private TableRow t1, t2, t3;
	/**
	 * usr, pwd, imei and versioncode come from "MyPrefs" in onCreate and are null when a key is
	 * absent. latitude and longtitude are set only when a GPS fix exists at OK time; otherwise
	 * they keep their earlier value or stay null, and are posted as they are.
	 */
	private String usr, pwd, imei, latitude, longtitude, versioncode;
	private boolean spenable = false;
	/**
	 * Position that last started a fields request, so selecting the same operator again does not
	 * refetch; it starts at 0, the placeholder entry.
	 */
	private int lastpos = 0;

	AppLocationService appLocationService;
	/**
	 * Entry 0 is a placeholder meaning no operator is chosen. The selected entry's text is sent
	 * verbatim as the "operator" parameter, and MyCustomAdapter picks icons by these exact
	 * strings, so a renamed entry needs the matching branch changed too.
	 */
	String[] providers = new String[] { "Select Operator",
			"Airtel Postpaid", "Idea Postpaid", "Jio Postpaid",
			"Reliance GSM Postpaid", "Docomo Postpaid",
			"Loop Mobile Postpaid", "BSNL Postpaid", "Aircel Postpaid",
			"MTS Postpaid", "Vodafone Postpaid", "Tata Indicom Postpaid",
			"Tata TeleServices Postpaid", "Airtel Landline",
			"BSNL Landline - Business", "BSNL Landline - Individual",
			"MTNL - Delhi", "Reliance Landline",
			"Tata Docomo Landline"	};

	@SuppressLint("Recycle")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_postpaid);


		sp = (Spinner) findViewById(R.id.provider);

		// The same row layout and getCustomView serve both the closed spinner and its dropdown
		// list.
		sp.setAdapter(new MyCustomAdapter(RechargePostpaidActivity.this,
				R.layout.row, providers));
		sp.setOnItemSelectedListener(this);

		mob = (EditText) findViewById(R.id.mobileno);

		amt = (EditText) findViewById(R.id.amount);

		val1 = (EditText) findViewById(R.id.value1);

		val2 = (EditText) findViewById(R.id.value2);

		val3 = (EditText) findViewById(R.id.value3);

		btnok = (Button) findViewById(R.id.BTN_OK);
		btnok.setOnClickListener(this);

		checkbal2 = (Button) findViewById(R.id.checkbal2);
		checkbal2.setOnClickListener(this);

		btncancel = (Button) findViewById(R.id.BTN_CANCEL);
		btncancel.setOnClickListener(this);

		String MyPREFERENCES = "MyPrefs";
		// Reads the values another screen stored under these keys; nothing here writes them.
		SharedPreferences sharedpreferences = getSharedPreferences(
				MyPREFERENCES, Context.MODE_PRIVATE);
		usr = sharedpreferences.getString("loginuser", null);
		pwd = sharedpreferences.getString("loginpwd", null);
		imei = sharedpreferences.getString("imei", null);
		versioncode = sharedpreferences.getString("versioncode", null);

		// Created once here and asked for a GPS location each time OK is pressed.
		appLocationService = new AppLocationService(
				RechargePostpaidActivity.this);

		t1 = (TableRow) findViewById(R.id.row1);
		t2 = (TableRow) findViewById(R.id.row2);
		t3 = (TableRow) findViewById(R.id.row3);
		
		// The extra-field rows stay hidden until FieldsAsyncTask reports labels; INVISIBLE keeps
		// their space in the layout, so the form does not shift when they appear.
		t1.setVisibility(View.INVISIBLE);
		t2.setVisibility(View.INVISIBLE);
		t3.setVisibility(View.INVISIBLE);

	}

	// item selected
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// For example, the initial callback at position 0 does nothing. Choosing position 3
		// fetches the fields and sets lastpos to 3, and choosing 3 again does not refetch. Going
		// back to 0 fetches nothing and leaves the rows as they were.
		if (pos != 0 && (lastpos != pos)) {
			new FieldsAsyncTask()
					.execute("https://www.topupcenter.example/Android/getfields.php");
			lastpos = pos;
		}

		spenable = true;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records this class name under "lastActivity"; commit writes synchronously before onPause
		// returns.
		SharedPreferences prefs = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lastActivity", getClass().getName());
		editor.commit();
	}

	/**
	 * Dispatches on the button's visible text rather than its id, so the layout labels must be
	 * exactly "OK", "Check Outstanding" and "Cancel". The cast assumes only buttons are registered
	 * with this listener.
	 */
	public void onClick(View view) {
		Button b = (Button) view;
		String buttonText = b.getText().toString();

		if (buttonText.equals("OK")) {

			String emsg = "";

			String mobile = mob.getText().toString();

			String amount = amt.getText().toString();

			String opr = sp.getSelectedItem().toString();

			// get latitude and longtitude
			Location gpsLocation = appLocationService
					.getLocation(LocationManager.GPS_PROVIDER);

			// Without a fix, the coordinates from any earlier press remain in the fields and are
			// sent with the next request.
			if (gpsLocation != null) {
				double lat = gpsLocation.getLatitude();
				latitude = "" + lat;
				double lng = gpsLocation.getLongitude();
				longtitude = "" + lng;

			}

			// check mandatory fields
			if (mobile.equals("")) {
				// Checks run in order and report only the first problem; for example, an empty
				// number and an empty amount together give "Provide Recharge Number".
				emsg = "Provide Recharge Number";
			} else if (amount.equals("")) {
				emsg = "Provide Amount";
			} else if (sp.getSelectedItemPosition() == 0) {
				emsg = "Select Operator";
			}

			// The request starts only when "Process" is tapped, and POST rereads the views at that
			// point, so edits made while the dialog is open are what get sent.
			if (emsg == "") {
				// recharge processing
				try {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					String msg1 = "Recharge No: " + mobile + "\n\n Operator: "
							+ opr + "\n\nAmount: " + amount + "\n";

					builder.setMessage(msg1)
							.setPositiveButton(
									"Process",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// This URL must match the string compared in POST
											// exactly, or the request is sent without the recharge
											// parameters.
											new HttpAsyncTask()
													.execute("https://www.topupcenter.example/Android2/RechargeNew.php");
										}

									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();

				} catch (Exception e) {

				}

			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Top Up Center");
				alert.setMessage(emsg);
				alert.setPositiveButton("OK", null);
				alert.show();
			}

		} else if (buttonText.equals("Check Outstanding")) {
			// check outstanding
			try {

				// Unlike OK, this path checks no fields before offering the charged query, so
				// empty inputs are posted as empty strings.
				new AlertDialog.Builder(this)
						.setMessage("5 RS. charge for Outstanding check service.\n\nDo you want to Continue ?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										new OutstandingAsyncTask()
												.execute("https://www.topupcenter.example/Android/check-outstanding.php");
									}

								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
			} catch (Exception e) {

			}

		} else if (buttonText.equals("Cancel")) {
			// go back
			onBackPressed();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Creates a new client per call and builds the form body from the branch whose URL equals the
	 * argument; any other URL is posted with no body. Returns the response body with line breaks
	 * removed, "Did not work!" when there is no content stream, or "" after logging any exception.
	 * An empty result makes the callers' JSON parsing fail, so they show no_reply.
	 */
	public String POST(String url) {
		InputStream inputStream = null;
		HttpResponse httpResponse = null;
		String result = "";
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			try {

				if (url
						.equals("https://www.topupcenter.example/Android2/RechargeNew.php")) {
					// The capacity 14 matches the fourteen pairs added below.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							14);

					nameValuePairs.add(new BasicNameValuePair("username", usr));
					nameValuePairs.add(new BasicNameValuePair("password", pwd));
					nameValuePairs.add(new BasicNameValuePair("operator", sp
							.getSelectedItem().toString()));
					// The circle is always sent as "*".
					nameValuePairs.add(new BasicNameValuePair("circle_id", "*"));
					nameValuePairs.add(new BasicNameValuePair("mobileno", mob
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("amount", amt
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("value1", val1
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("value2", val2
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("value3", val3
							.getText().toString()));
					// Either coordinate may still be null here when no GPS fix has ever been
					// obtained.
					nameValuePairs
							.add(new BasicNameValuePair("latitude", latitude));
					nameValuePairs.add(new BasicNameValuePair("longtitude",
							longtitude));
					nameValuePairs.add(new BasicNameValuePair("imei", imei));
					nameValuePairs.add(new BasicNameValuePair("versioncode",
							versioncode));
					nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				} else if (url
						.equals("https://www.topupcenter.example/Android/check-outstanding.php")) {

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							6);

					nameValuePairs.add(new BasicNameValuePair("operator", sp
							.getSelectedItem().toString()));
					nameValuePairs.add(new BasicNameValuePair("mobileno", mob
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("value1", val1
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("value2", val2
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("value3", val3
							.getText().toString()));
					nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				} else if (url
						.equals("https://www.topupcenter.example/Android/getfields.php")) {

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							4);

					nameValuePairs.add(new BasicNameValuePair("username", usr));
					nameValuePairs.add(new BasicNameValuePair("password", pwd));
					nameValuePairs.add(new BasicNameValuePair("operator", sp
							.getSelectedItem().toString()));
					nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));

					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				}

				// Both catches rethrow, so any network failure skips reading the body and lands in
				// the outer catch, leaving result as "".
				httpResponse = httpclient.execute(httppost);

			} catch (ClientProtocolException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}

			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null) {

				result = convertInputStreamToString(inputStream);
			} else {
				result = "Did not work!";
			}
			// Shutdown runs only when reading succeeds; the exception path skips it.
			httpclient.getConnectionManager().shutdown();

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		}

		return result;
	}

	/**
	 * readLine drops line terminators, so a body of "a\nb" comes back as "ab". Bytes are decoded
	 * with the platform default charset, and the stream is closed even if reading fails.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		try {
			while ((line = bufferedReader.readLine()) != null)
				result += line;
		} finally {
			inputStream.close();
		}
		return result;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network gives false.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Expects a JSON object with both "error" and "outstanding". If either key is missing or the
	 * reply is not JSON, only the no_reply toast appears and the amount box is left unchanged.
	 */
	private class OutstandingAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(RechargePostpaidActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			return POST(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing())
				pDialog.dismiss();

			try {

				JSONObject jObject = new JSONObject(result);

				String errormsg = jObject.getString("error");
				String outstanding = jObject.getString("outstanding");

				// set amount
				amt.setText(outstanding);

				if (!errormsg.equals("")) {

					Toast.makeText(getBaseContext(), errormsg, Toast.LENGTH_LONG)
							.show();
				}

			} catch (Exception e) {
				Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Expects "field1" to "field3" in the reply. Each non-empty label shows its row and sets the
	 * label text, and each empty one hides it; for example, {"field1":"Account
	 * No","field2":"","field3":""} shows only row1. Hiding a row does not clear its input, so val1
	 * to val3 are always posted with whatever text they hold.
	 */
	private class FieldsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(RechargePostpaidActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			return POST(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing())
				pDialog.dismiss();

			try {

				JSONObject jObject = new JSONObject(result);

				String field1 = jObject.getString("field1");
				String field2 = jObject.getString("field2");
				String field3 = jObject.getString("field3");

				if (!field1.equals("")) {
					t1.setVisibility(View.VISIBLE);
					TextView tt1 = (TextView) findViewById(R.id.field1);
					tt1.setText(field1);
				} else {
					t1.setVisibility(View.INVISIBLE);
				}

				if (!field2.equals("")) {
					t2.setVisibility(View.VISIBLE);
					TextView tt2 = (TextView) findViewById(R.id.field2);
					tt2.setText(field2);
				} else {
					t2.setVisibility(View.INVISIBLE);
				}

				if (!field3.equals("")) {
					t3.setVisibility(View.VISIBLE);
					TextView tt3 = (TextView) findViewById(R.id.field3);
					tt3.setText(field3);
				} else {
					t3.setVisibility(View.INVISIBLE);
				}

			} catch (Exception e) {
				// On a bad or incomplete reply, all three rows are hidden, even ones shown by an
				// earlier successful fetch.
				t1.setVisibility(View.INVISIBLE);
				t2.setVisibility(View.INVISIBLE);
				t3.setVisibility(View.INVISIBLE);
				Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Renders each operator with its name and an icon, inflating a new row on every call without
	 * reusing convertView.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		// This funtion called for each row ( Called data.size() times )
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.row, parent, false);
			TextView label = (TextView) row.findViewById(R.id.weekofday);
			label.setText(providers[position]);

			ImageView icon = (ImageView) row.findViewById(R.id.icon);

			// Each providers entry has its own branch; an entry added without a branch keeps
			// whatever image the row layout declares.
			if (providers[position] == "Select Operator") {
				icon.setImageResource(R.drawable.iconpostpaid);
			} else if (providers[position] == "Airtel Postpaid") {
				icon.setImageResource(R.drawable.airtel_rgh);
			} else if (providers[position] == "Idea Postpaid") {
				icon.setImageResource(R.drawable.idea_logo);
			} else if (providers[position] == "Jio Postpaid") {
				icon.setImageResource(R.drawable.reliancejio);
			} else if (providers[position] == "Reliance GSM Postpaid") {
				icon.setImageResource(R.drawable.reliancegsm_rgh);
			} else if (providers[position] == "Docomo Postpaid") {
				icon.setImageResource(R.drawable.tatadocomo_rgh);
			} else if (providers[position] == "Loop Mobile Postpaid") {
				icon.setImageResource(R.drawable.loop_logo);
			} else if (providers[position] == "BSNL Postpaid") {
				icon.setImageResource(R.drawable.bsnl_rgh);
			} else if (providers[position] == "Aircel Postpaid") {
				icon.setImageResource(R.drawable.aircel_rgh);
			} else if (providers[position] == "MTS Postpaid") {
				icon.setImageResource(R.drawable.mts_india);
			} else if (providers[position] == "Vodafone Postpaid") {
				icon.setImageResource(R.drawable.vodafon_rgh);
			} else if (providers[position] == "Tata Indicom Postpaid") {
				icon.setImageResource(R.drawable.tataindicom_logo);
			} else if (providers[position] == "Tata TeleServices Postpaid") {
				icon.setImageResource(R.drawable.tatawalky_logo);
			} else if (providers[position] == "Airtel Landline") {
				icon.setImageResource(R.drawable.airtel_landline);
			} else if (providers[position] == "BSNL Landline - Business") {
				icon.setImageResource(R.drawable.a70);
			} else if (providers[position] == "BSNL Landline - Individual") {
				icon.setImageResource(R.drawable.a69);
			} else if (providers[position] == "MTNL - Delhi") {
				icon.setImageResource(R.drawable.a71);
			} else if (providers[position] == "Reliance Landline") {
				icon.setImageResource(R.drawable.a72);
			} else if (providers[position] == "Tata Docomo Landline") {
				icon.setImageResource(R.drawable.a73);
			} 

			return row;
		}
	}

	/**
	 * Expects a "message" key and shows it, or the no_reply text when parsing fails. The form is
	 * reset on both paths, so a failed payment also clears the entered values.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(RechargePostpaidActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			return POST(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing())
				pDialog.dismiss();

			String message = "";

			try {

				JSONObject jObject = new JSONObject(result);

				message = jObject.getString("message");

			} catch (Exception e) {
				message = getString(R.string.no_reply);
			}

			// show the message
			AlertDialog.Builder alert = new AlertDialog.Builder(RechargePostpaidActivity.this);
			alert.setTitle("Top Up Center");
			alert.setMessage(message);
			alert.setPositiveButton("OK", null);
			alert.show();

			// reset the fields for next recharge
			sp.setSelection(0);
			mob.setText("");
			amt.setText("");
			val1.setText("");
			val2.setText("");
			val3.setText("");

		}
	}

}
