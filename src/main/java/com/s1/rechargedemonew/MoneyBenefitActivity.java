/*
 * Registers a money-transfer beneficiary for a sender's mobile number. When the mobile field loses
 * focus, SenderAsyncTask looks up the sender and shows the returned "fullname". The OK button
 * validates the inputs, then HttpAsyncTask posts the sender and bank details. A reply whose
 * "message" is "OTP" opens MoneyBenefitOTPActivity with the returned id and number; any other
 * reply is shown in an alert. POST chooses which form fields to send by matching the URL, and both
 * tasks share pDialog.
 */
package com.s1.rechargedemonew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Form screen for adding a beneficiary; it is its own click listener for the OK and Cancel
 * buttons.
 */
public class MoneyBenefitActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnok;
    private Button btncancel;
    private EditText mob;
    private EditText bfirstname;
    private EditText blastname;
    private EditText baccount;
    private EditText bifsc;
    private TextView uinfo;
    private ProgressDialog pDialog;
    /**
     * Saved login read in onCreate; both values are null if nothing was saved, and POST sends them
     * as form fields.
     */
    private String usr,pwd;

    @SuppressLint("Recycle")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.money_benefit);


        mob = (EditText) findViewById(R.id.mobileno);
        // Fires every time the field loses focus, even when it is empty or invalid, and each time
        // starts a new lookup.
        mob.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    new SenderAsyncTask().execute("https://www.topuphub.example/Android/GetMoneyReg.php");
                }

            }

        });

        uinfo = (TextView) findViewById(R.id.userinfo);
        bfirstname = (EditText) findViewById(R.id.bfirstname);
        blastname = (EditText) findViewById(R.id.blastname);
        baccount = (EditText) findViewById(R.id.ben_account);
        bifsc = (EditText) findViewById(R.id.ben_ifsc);

        btnok = (Button) findViewById(R.id.BTN_OK);
        btnok.setOnClickListener(this);

        btncancel = (Button) findViewById(R.id.BTN_CANCEL);
        btncancel.setOnClickListener(this);

        String MyPREFERENCES = "MyPrefs" ;
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        usr = sharedpreferences.getString("loginuser",null);
        // These reads come after the listeners are set, but no lookup can run before onCreate
        // returns, so the values are ready for POST.
        pwd = sharedpreferences.getString("loginpwd",null);

    }

    /**
     * Saves this class name as "lastActivity", in the same way as the other screens.
     */
    @Override
    protected void onPause(){
        super.onPause();
        SharedPreferences prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastActivity", this.getClass().getName());
        editor.commit();
    }

    /**
     * Chooses the action by the button's visible text, so renaming or localizing "OK" or "Cancel"
     * changes which branch runs.
     */
    public void onClick(View v) {

        Button b = (Button)v;
        String buttonText = b.getText().toString();

        if (buttonText.equals("OK")) {

            String emsg = "";
            String mobile = mob.getText().toString();
            String ben_account = baccount.getText().toString();
            String ben_ifsc = bifsc.getText().toString();
            // Exactly ten digits, the first being 6, 7, 8 or 9: "9876543210" passes, while
            // "5876543210" and "98765" fail.
            String uex = "^[6789]\\d{9}$";
            Pattern p = Pattern.compile(uex);
            Matcher m = p.matcher(mobile);

            // Only the first failing check sets the message. The first and last names are not
            // checked.
            if (mobile.equals("")) {
                emsg = "Provide Registered Mobile Number";
            } else if(!m.matches()){
                emsg = "Enter Valid Mobile Number";
            } else if (ben_account.equals("")) {
                emsg =  "Provide Bank Account";
            } else if (ben_ifsc.equals("")) {
                emsg = "Provide Bank IFSC";
            }
            if (emsg == "") {
                new HttpAsyncTask().execute("https://www.topuphub.example/Android/add-money-benefit.php");
            } else {
                Toast.makeText(getBaseContext(), emsg, Toast.LENGTH_LONG).show();
            }

        } else if (buttonText.equals("Cancel")) {
            // Cancel leaves the screen the same way the back key does.
            onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so no items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the sender for the typed mobile number and shows the returned full name in uinfo.
     */
    private class SenderAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MoneyBenefitActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {

            // POST sends the lookup fields because this URL matches its first branch.
            return POST(urls[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            String fullname = "";

            try
            {
                JSONObject jObject = new JSONObject(result);
                // A missing "fullname" or an empty reply falls into the catch, so uinfo shows the
                // no-reply string instead.
                fullname = jObject.getString("fullname");
            }catch (Exception e){
                fullname = getString(R.string.no_reply);
            }

            uinfo.setText(fullname);

        }
    }

    /**
     * Submits the beneficiary form and either moves on to OTP entry or shows the server's message.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MoneyBenefitActivity.this);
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
            String spaisa_ben_id = "";

            try
            {
                JSONObject jObject = new JSONObject(result);
                message = jObject.getString("message");
                // optString returns "" when the key is absent, so a missing id does not send the
                // code into the catch.
                spaisa_ben_id = jObject.optString("dmt_ben_id");
            }catch (Exception e){
                message = getString(R.string.no_reply);
            }

            // Only the exact text "OTP" leads to the OTP screen; any other message, including the
            // no-reply string, is shown in an alert.
            if(message.equals("OTP")){
                Intent i = new Intent(MoneyBenefitActivity.this, MoneyBenefitOTPActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("spaisa_ben_id",spaisa_ben_id);
                // The mobile number is copied into the bundle before the fields are cleared below,
                // so the OTP screen still receives it.
                bundle.putString("mobileno",mob.getText().toString());
                i.putExtras(bundle);

                startActivity(i);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(MoneyBenefitActivity.this);
                alert.setTitle("Topup Hub");
                alert.setMessage(message);
                alert.setPositiveButton("OK",null);
                alert.show();
            }

            // The mobile, account and IFSC fields are cleared whatever the outcome; the name
            // fields keep their text.
            mob.setText("");
            baccount.setText("");
            bifsc.setText("");

        }
    }

    /**
     * Builds the form from the current field values. It picks the fields by an exact URL match, so
     * any other URL is posted with no body. Any exception is logged and the empty string is
     * returned.
     */
    public String POST(String url){
        HttpResponse httpResponse = null;
        String result = "";

        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // make POST request to the given URL
            HttpPost httppost = new HttpPost(url);

            try {
                if(url.equals("https://www.topuphub.example/Android/GetMoneyReg.php")){
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("username",usr));
                    nameValuePairs.add(new BasicNameValuePair("password",pwd));
                    nameValuePairs.add(new BasicNameValuePair("mobileno",mob.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                } else if(url.equals("https://www.topuphub.example/Android/add-money-benefit.php")){

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);

                    nameValuePairs.add(new BasicNameValuePair("username",usr));
                    nameValuePairs.add(new BasicNameValuePair("password",pwd));
                    nameValuePairs.add(new BasicNameValuePair("mobileno",mob.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("bfirstname",bfirstname.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("blastname",blastname.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("ben_account",baccount.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("ben_ifsc",bifsc.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                }

                // Execute HTTP Post Request
                httpResponse = httpclient.execute(httppost);

            }
            catch (ClientProtocolException e) {
                // Rethrown to the outer catch, which logs it and leaves result as "".
                throw e;
            }
            catch (IOException e) {
                throw e;
            }

            // a failed request goes on to the outer catch, which logs it
            InputStream inputStream = httpResponse.getEntity().getContent();

            // Only a null content stream gives the "Did not work!" text.
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }

    /**
     * Joins the lines without their line breaks and closes the stream in finally.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line;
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
     * Returns true only when an active network exists and reports that it is connected.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

}
