/*
 * Lets a user pay an electricity bill from a form: pick a provider in a spinner, enter a number,
 * an amount and up to three provider-specific values, then confirm. Choosing a provider asks the
 * server for the labels of the extra values and shows only the rows that get a label. A second
 * button asks the server for the outstanding amount and writes it into the amount field. All three
 * requests go through POST, which picks its form fields by comparing the URL, and each runs in its
 * own AsyncTask that shows a shared progress dialog and parses a JSON reply back on the UI thread.
 * Login, device and version values come from the MyPrefs preferences read in onCreate.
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

/**
 * The activity is both the click listener for its three buttons and the spinner's selection
 * listener, so onClick and onItemSelected receive every event the form produces.
 */
public class RechargeLbillActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Form inputs; POST reads their current text each time it builds a request, so what is sent is
     * what the fields hold when the background task runs.
     */
    private EditText mob, amt, val1, val2, val3;
    private Spinner sp;
    private boolean spenable = false;
    /**
     * Spinner position for which the field labels were last requested; it starts at 0, the
     * placeholder, so the first real choice of a provider always triggers a fetch.
     */
    private int lastpos = 0;
    /**
     * onClick tells these buttons apart by their visible label text, not by view id.
     */
    private Button btnok, btncancel,checkbal2;
    /**
     * Login, device and version strings come from preferences in onCreate and are null when a key
     * was never stored; latitude and longtitude stay null until a GPS fix is found in onClick and
     * then keep the last fix found.
     */
    private String usr, pwd, imei, versioncode, latitude, longtitude;
    /**
     * Rows holding val1 to val3; they stay hidden until FieldsAsyncTask returns a non-empty label
     * for them.
     */
    private TableRow t1, t2, t3;
    /**
     * One dialog field shared by all three tasks: each onPreExecute replaces it with a new dialog
     * and each onPostExecute dismisses whatever dialog it holds at that moment.
     */
    private ProgressDialog pDialog;
    AppLocationService appLocationService;
    /**
     * Index 0 is a placeholder that both validation and onItemSelected treat as no choice. The
     * selected text is sent verbatim as the operator value in every request, and MyCustomAdapter
     * picks icons by these same strings, so renaming an entry changes both what the server
     * receives and which icon is drawn.
     */
    String[] providers = {"Select Operator", "Uttar Gujarat", "Torrent", "Madhya Gujarat",
            "Paschim Gujarat", "Dakshin Gujarat", "Ajmer Vidyut Vitran Nigam - Rajasthan", "BESCOM - Bengaluru",
            "BEST Undertaking - Mumbai", "BSES Rajdhani - Delhi", "BSES Yamuna - Delhi", "CESC - West Bengal",
            "CSEB - Chhattisgarh", "India Power", "Jaipur Vidyut Vitran Nigam - Rajasthan", "Jamshedpur Utilities & Services (JUSCO)",
            "Jodhpur Vidyut Vitran Nigam - Rajasthan", "Madhya Kshetra Vitaran - Madhya Pradesh", "MSEDC - Maharastra",
            "Noida Power", "Paschim Kshetra Vitaran - Madhya Pradesh", "Adani Electricity - Mumbai", "Southern Power - Andhra Pradesh",
            "Southern Power - Telangana", "Tamil Nadu Electricity Board", "Tata Power - Delhi", "North Bihar Power", "South Bihar Power",
            "Assam Power Distribution - RAPDR", "Assam Power Distribution - NON RAPDR", "Bharatpur Electricity", "Bikaner Electricity",
            "Chamundeshwari - CESCOM", "Daman and Diu Electricity", "Dakshin Haryana Bijli", "DNH Power Distribution",
            "Eastern Power Distribution - Andhra Pradesh", "Gulbarga Electricity Supply", "Hubli Electricity - HESCOM",
            "Jharkhand Bijli Vitran - JBVNL", "Kota Electricity Distribution", "Meghalaya Power Distribution", "North Delhi - Tata Power",
            "Odisha Discoms", "Punjab State Power - PSPCL", "Rajasthan Vidyut Vitran", "SNDL Nagpur", "Tripura State Electricity",
            "TP Ajmer Distribution", "Uttar Haryana Bijli", "Uttarakhand Power Corporation", "UPPCL - Urban", "UPPCL - Rural",
            "West Bengal State Electricity"};
    /**
     * Wires the views and listeners, loads the stored login, imei and version code, and hides the
     * three extra rows so that nothing shows until a provider's labels arrive.
     */
    @SuppressLint("Recycle")
	@Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_lbill);
        sp = (Spinner) findViewById(R.id.provider);
        // The adapter draws both the closed spinner and its dropdown through getCustomView using
        // R.layout.row.
        sp.setAdapter(new MyCustomAdapter(RechargeLbillActivity.this, R.layout.row, providers));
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
        // Same preferences file that onPause writes to.
        String MyPREFERENCES = "MyPrefs";
        SharedPreferences sharedpreferences  = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        usr = sharedpreferences.getString("loginuser", null);
        pwd = sharedpreferences.getString("loginpwd", null);
        imei = sharedpreferences.getString("imei", null);
        versioncode = sharedpreferences.getString("versioncode", null);
        // Kept for onClick, which asks it for a GPS location each time OK is pressed.
        appLocationService = new AppLocationService(RechargeLbillActivity.this);
        t1 = (TableRow) findViewById(R.id.row1);
        t2 = (TableRow) findViewById(R.id.row2);
        t3 = (TableRow) findViewById(R.id.row3);
        // INVISIBLE hides the rows but keeps their space in the layout, so the form does not shift
        // when labels arrive.
        t1.setVisibility(View.INVISIBLE);
        t2.setVisibility(View.INVISIBLE);
        t3.setVisibility(View.INVISIBLE);
    }



    /**
     * Fetches field labels only for a real provider that differs from the last one fetched.
     * Example: lastpos 0, user picks 3, so a request is sent and lastpos becomes 3; picking 3
     * again sends nothing. Picking 0 sends nothing and leaves lastpos at 3.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int pos,
                               long id) {
        if(pos != 0 && lastpos != pos) {
            new FieldsAsyncTask().execute("https://www.rechargeportal.example/Android/getfields.php");
            lastpos = pos;
        }
        spenable = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Records this activity's class name under lastActivity on every pause; commit writes
     * synchronously before onPause returns.
     */
    @Override
    protected void onPause(){
        super.onPause();
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastActivity", this.getClass().getName());
        editor.commit();
    }

    /**
     * Routes by the button's label text, so a label changed in the layout stops its button from
     * matching any branch here.
     */
    @Override
    public void onClick(View v) {
        Button b = (Button) v;
        String buttonText = b.getText().toString();
        if (buttonText.equals("OK")) {
            String emsg = "";
            String mobile = mob.getText().toString();
            String amount = amt.getText().toString();
            String opr = sp.getSelectedItem().toString();
            // Coordinates are refreshed only when a GPS fix exists; otherwise the values from an
            // earlier press, or null, are sent.
            Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                latitude = gpsLocation.getLatitude()+"";
                longtitude = gpsLocation.getLongitude()+"";
            }
            // Checks run in order and only the first missing item is reported; the three extra
            // values are never checked here.
            if (mobile.equals(""))
                emsg = "Provide Recharge Number";
            else if (amount.equals(""))
                emsg = "Provide Amount";
            else if (sp.getSelectedItemPosition() == 0)
                emsg = "Select Operator";
            // With valid input, shows a summary and sends the payment only when the user picks
            // Process.
            if (emsg == "")
            {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String msg1 = "Number: " + mobile + "\n\n Operator: " + opr +
                            "\n\nAmount: " + amount +"\n";
                    builder.setMessage(msg1).setPositiveButton("Process", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The request runs only after this confirmation, and POST
                                    // reads the form again at that time.
                                    new HttpAsyncTask().execute("https://www.rechargeportal.example/Android2/RechargeNew.php");
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                } catch (Exception e) {
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Recharge Portal");
                alert.setMessage(emsg);
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        } else if (buttonText.equals("Check Outstanding"))
        {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Warns of a charge before the outstanding request runs; the request is sent only
                // on Yes.
                String msg = "5 RS. charge for Outstanding check service.\n\nDo you want to Continue ?";
                builder.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new OutstandingAsyncTask().execute("https://www.rechargeportal.example/Android/check-outstanding.php");
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
            } catch (Exception e) {}
        } else if (buttonText.equals("Cancel"))
        {
            // Cancel leaves the screen the same way the back key does.
            onBackPressed();
        }
    }

    /**
     * Returns true without inflating anything, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a form-encoded POST and returns the whole reply body as one string. The form fields
     * depend on which of the three known URLs is passed; a URL that matches no branch is posted
     * with no body. Blocking network I/O, so it is called only from the tasks' doInBackground
     * methods.
     */
    public String POST(String url) {
        InputStream inputStream = null;
        String result = "";
        try {

            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);
            HttpResponse httpResponse = null;
            try {
                // URL strings must match the ones passed to execute exactly for the matching field
                // set to be attached.
                if (url.equals("https://www.rechargeportal.example/Android2/RechargeNew.php")) {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(14);
                    nameValuePairs.add(new BasicNameValuePair("username", usr)); //0
                    nameValuePairs.add(new BasicNameValuePair("password", pwd)); //1
                    nameValuePairs.add(new BasicNameValuePair("operator", sp.getSelectedItem().toString())); //2
                    // circle_id is always sent as the fixed value "*" for this screen.
                    nameValuePairs.add(new BasicNameValuePair("circle_id", "*")); //3
                    nameValuePairs.add(new BasicNameValuePair("mobileno", mob.getText().toString())); //4
                    nameValuePairs.add(new BasicNameValuePair("amount", amt.getText().toString())); //5
                    nameValuePairs.add(new BasicNameValuePair("value1", val1.getText().toString())); //6
                    nameValuePairs.add(new BasicNameValuePair("value2", val2.getText().toString())); //7
                    nameValuePairs.add(new BasicNameValuePair("value3", val3.getText().toString())); //8
                    nameValuePairs.add(new BasicNameValuePair("latitude", latitude)); //9
                    nameValuePairs.add(new BasicNameValuePair("longtitude", longtitude)); //10
                    nameValuePairs.add(new BasicNameValuePair("imei", imei)); //11
                    nameValuePairs.add(new BasicNameValuePair("versioncode", versioncode)); //12
                    // Every branch also sends submit=Submit along with its fields.
                    nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                }
                else if (url.equals("https://www.rechargeportal.example/Android/check-outstanding.php")) {
                    // The outstanding check sends no login values, only the operator, the number
                    // and the extra values.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
                    nameValuePairs.add(new BasicNameValuePair("operator", sp.getSelectedItem().toString())); //0
                    nameValuePairs.add(new BasicNameValuePair("mobileno", mob.getText().toString())); //1
                    nameValuePairs.add(new BasicNameValuePair("value1", val1.getText().toString())); //2
                    nameValuePairs.add(new BasicNameValuePair("value2", val2.getText().toString())); //3
                    nameValuePairs.add(new BasicNameValuePair("value3", val3.getText().toString())); //4
                    nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                }
                else if (url.equals("https://www.rechargeportal.example/Android/getfields.php")) {
                    // The labels request needs only the login and the operator display name.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("username", usr)); //0
                    nameValuePairs.add(new BasicNameValuePair("password", pwd)); //1
                    nameValuePairs.add(new BasicNameValuePair("operator", sp.getSelectedItem().toString())); //2
                    nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                }

                // Runs the request on the calling thread and blocks until the server answers or
                // the call fails.
                httpResponse = httpclient.execute(httppost);
            }  catch (ClientProtocolException e) {throw e;}
            catch (IOException e) {throw e;}

            // Reads the reply body; a null stream gives the text "Did not work!", which the tasks
            // then fail to parse as JSON.
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
            // On any failure the error is logged and result stays "", so each task's JSON parse
            // fails and it falls back to its no_reply handling.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
        return result;
    }

    /**
     * Joins the lines without their line breaks, so a reply of "a\nb" becomes "ab". The stream is
     * closed in finally even when reading fails, and bytes are decoded with the platform default
     * charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;

    }

    /**
     * True only when an active network exists and reports itself connected; a missing network
     * object counts as offline.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Runs the outstanding-amount request behind a dialog that cannot be cancelled and puts the
     * reply into the amount field.
     */
    private class OutstandingAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RechargeLbillActivity.this);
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
            // Dismisses the shared dialog before parsing, so it closes on both success and
            // failure.
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                // Expects keys error and outstanding. error is read first, so a reply missing
                // either key throws before the amount field is changed and shows no_reply instead.
                JSONObject jObject = new JSONObject(result);
                String errormsg = jObject.getString("error");
                String outstanding = jObject.getString("outstanding");
                amt.setText(outstanding);
                // An empty error string means success and shows no toast; the amount is filled in
                // either way.
                if (!(errormsg.equals("")))
                    Toast.makeText(getBaseContext(), errormsg, Toast.LENGTH_LONG).show();
            } catch (Exception e){
                Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the labels for the selected provider's extra values and shows only the rows whose
     * label is non-empty.
     */
    private class FieldsAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RechargeLbillActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... urls) {
            return POST(urls[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                // The reply must hold field1, field2 and field3; a missing key throws and lands in
                // the catch below.
                JSONObject jObject = new JSONObject(result);
                String field1 = jObject.getString("field1");
                String field2 = jObject.getString("field2");
                String field3 = jObject.getString("field3");
                // Each row is handled alone: a non-empty label shows the row and sets its text, an
                // empty one hides it, so a provider with one label shows only the first row.
                if (!field1.equals("")) {
                    t1.setVisibility(View.VISIBLE);
                    TextView tt1 = (TextView) findViewById(R.id.field1);
                    tt1.setText(field1);
                } else
                    t1.setVisibility(View.INVISIBLE);
                if (!field2.equals("")) {
                    t2.setVisibility(View.VISIBLE);
                    TextView tt2 = (TextView) findViewById(R.id.field2);
                    tt2.setText(field2);
                } else
                    t2.setVisibility(View.INVISIBLE);
                if (!field3.equals("")) {
                    t3.setVisibility(View.VISIBLE);
                    TextView tt3 = (TextView) findViewById(R.id.field3);
                    tt3.setText(field3);
                } else
                    t3.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                // On any bad reply all three rows are hidden, so stale labels from an earlier
                // provider do not stay on screen.
                t1.setVisibility(View.INVISIBLE);
                t2.setVisibility(View.INVISIBLE);
                t3.setVisibility(View.INVISIBLE);
                Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the confirmed payment and reports the server's message in a dialog.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RechargeLbillActivity.this);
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
                // Uses the reply's message value, or the no_reply text when the reply is not JSON
                // or lacks that key.
                JSONObject oneObject = new JSONObject(result);
                message = oneObject.getString("message");
            } catch (Exception e){
                message = getString(R.string.no_reply);
            }
            // Built on the activity rather than the task, since AlertDialog needs an activity
            // context.
            AlertDialog.Builder alert = new AlertDialog.Builder(RechargeLbillActivity.this);
            alert.setTitle("Recharge Portal");
            alert.setMessage(message);
            alert.setPositiveButton("OK", null);
            alert.show();
            // Clears the form after every attempt, success or not. lastpos is not reset here, so
            // choosing the same provider again does not repeat the labels request and the extra
            // rows keep their earlier visibility.
            sp.setSelection(0);
            mob.setText("");
            amt.setText("");
            val1.setText("");
            val2.setText("");
            val3.setText("");
        }
    }
    /**
     * Spinner adapter that shows each provider with an icon in both the closed view and the
     * dropdown.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        /**
         * Inflates R.layout.row, takes the label text from providers by position, and picks an
         * icon with the chain below.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.row, parent, false);
            TextView label = (TextView) row.findViewById(R.id.weekofday);
            label.setText(providers[position]);
            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            // Icons are chosen by comparing the entry's text with literal strings; an entry with
            // no matching branch keeps whatever image R.layout.row gives the icon.
            if (providers[position]=="Select Operator")
                icon.setImageResource(R.drawable.electricity);
            else if (providers[position]=="Uttar Gujarat")
                icon.setImageResource(R.drawable.ugvcl);
            else if (providers[position]=="Torrent")
                icon.setImageResource(R.drawable.torrent);
            else if (providers[position]=="Madhya Gujarat")
                icon.setImageResource(R.drawable.mgvcl);
            else if (providers[position]=="Paschim Gujarat")
                icon.setImageResource(R.drawable.pgvcl);
            else if (providers[position]=="Dakshin Gujarat")
                icon.setImageResource(R.drawable.dgvcl);
            else if (providers[position]=="Ajmer Vidyut Vitran Nigam - Rajasthan")
                icon.setImageResource(R.drawable.a106);
            else if (providers[position]=="BESCOM - Bengaluru")
                icon.setImageResource(R.drawable.a107);
            else if (providers[position]=="BEST Undertaking - Mumbai")
                icon.setImageResource(R.drawable.a108);
            else if (providers[position]=="BSES Rajdhani - Delhi")
                icon.setImageResource(R.drawable.a109);
            else if (providers[position]=="BSES Yamuna - Delhi")
                icon.setImageResource(R.drawable.a110);
            else if (providers[position]=="CESC - West Bengal")
                icon.setImageResource(R.drawable.a111);
            else if (providers[position]=="CSEB - Chhattisgarh")
                icon.setImageResource(R.drawable.a112);
            else if (providers[position]=="India Power")
                icon.setImageResource(R.drawable.a113);
            else if (providers[position]=="Jaipur Vidyut Vitran Nigam - Rajasthan")
                icon.setImageResource(R.drawable.a114);
            else if (providers[position]=="Jamshedpur Utilities & Services (JUSCO)")
                icon.setImageResource(R.drawable.a115);
            else if (providers[position]=="Jodhpur Vidyut Vitran Nigam - Rajasthan")
                icon.setImageResource(R.drawable.a116);
            else if (providers[position]=="Madhya Kshetra Vitaran - Madhya Pradesh")
                icon.setImageResource(R.drawable.a117);
            else if (providers[position]=="MSEDC - Maharastra")
                icon.setImageResource(R.drawable.a118);
            else if (providers[position]=="Noida Power")
                icon.setImageResource(R.drawable.a119);
            else if (providers[position]=="Paschim Kshetra Vitaran - Madhya Pradesh")
                icon.setImageResource(R.drawable.a120);
            else if (providers[position]=="Adani Electricity - Mumbai")
                icon.setImageResource(R.drawable.a121);
            else if (providers[position]=="Southern Power - Andhra Pradesh")
                icon.setImageResource(R.drawable.a122);
            else if (providers[position]=="Southern Power - Telangana")
                icon.setImageResource(R.drawable.a123);
            else if (providers[position]=="Tamil Nadu Electricity Board")
                icon.setImageResource(R.drawable.a124);
            else if (providers[position]=="Tata Power - Delhi")
                icon.setImageResource(R.drawable.a125);
            else if (providers[position]=="North Bihar Power")
                icon.setImageResource(R.drawable.a136);
            else if (providers[position]=="Assam Power Distribution - RAPDR")
                icon.setImageResource(R.drawable.a137);
            else if (providers[position]=="Assam Power Distribution - NON RAPDR")
                icon.setImageResource(R.drawable.a138);
            else if (providers[position]=="Bharatpur Electricity")
                icon.setImageResource(R.drawable.a139);
            else if (providers[position]=="Bikaner Electricity")
                icon.setImageResource(R.drawable.a140);
            else if (providers[position]=="Chamundeshwari - CESCOM")
                icon.setImageResource(R.drawable.a141);
            else if (providers[position]=="Daman and Diu Electricity")
                icon.setImageResource(R.drawable.a142);
            else if (providers[position]=="Dakshin Haryana Bijli")
                icon.setImageResource(R.drawable.a143);
            else if (providers[position]=="DNH Power Distribution")
                icon.setImageResource(R.drawable.a144);
            else if (providers[position]=="Eastern Power Distribution - Andhra Pradesh")
                icon.setImageResource(R.drawable.a145);
            else if (providers[position]=="Gulbarga Electricity Supply")
                icon.setImageResource(R.drawable.a146);
            else if (providers[position]=="Hubli Electricity - HESCOM")
                icon.setImageResource(R.drawable.a147);
            else if (providers[position]=="Jharkhand Bijli Vitran - JBVNL")
                icon.setImageResource(R.drawable.a148);
            else if (providers[position]=="Kota Electricity Distribution")
                icon.setImageResource(R.drawable.a149);
            else if (providers[position]=="Meghalaya Power Distribution")
                icon.setImageResource(R.drawable.a150);
            else if (providers[position]=="North Delhi - Tata Power")
                icon.setImageResource(R.drawable.a151);
            else if (providers[position]=="Odisha Discoms")
                icon.setImageResource(R.drawable.a152);
            else if (providers[position]=="Punjab State Power - PSPCL")
                icon.setImageResource(R.drawable.pspcl);
            else if (providers[position]=="Rajasthan Vidyut Vitran")
                icon.setImageResource(R.drawable.a154);
            else if (providers[position]=="SNDL Nagpur")
                icon.setImageResource(R.drawable.a155);
            else if (providers[position]=="Tripura State Electricity")
                icon.setImageResource(R.drawable.a156);
            else if (providers[position]=="TP Ajmer Distribution")
                icon.setImageResource(R.drawable.a157);
            else if (providers[position]=="Uttar Haryana Bijli")
                icon.setImageResource(R.drawable.a158);
            else if (providers[position]=="Uttarakhand Power Corporation")
                icon.setImageResource(R.drawable.a159);
            else if (providers[position]=="UPPCL - Urban")
                icon.setImageResource(R.drawable.a160);
            else if (providers[position]=="UPPCL - Rural")
                icon.setImageResource(R.drawable.a161);
            else if (providers[position]=="West Bengal State Electricity")
                icon.setImageResource(R.drawable.a162);
            else if (providers[position]=="South Bihar Power")
                icon.setImageResource(R.drawable.a169);
            // A new row is returned on each call, so the spinner and its dropdown never share a
            // view.
            return row;
        }
    }
}
