/*
 * Fetches the recharge history for one mobile number from a server, shows it as a list, and lets
 * the user raise a complaint on a successful recharge. onCreate reads the saved login and the
 * intent extras, then starts GetRecharges, which posts them off the main thread, turns the JSON
 * array into rechargeList rows and binds them to the ListView. A row button calls myClickHandler,
 * which reads the record id and status back out of the row's text, keeps the id in rechargeid and,
 * for a success row, lets HttpAsyncTask send the complaint through POST. Both tasks share the
 * pDialog field.
 */
package com.s1.rechargedemonew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists past recharges; its state is filled once in onCreate and then read by the
 * background tasks.
 */
public class MobileListActivity extends AppCompatActivity {

    // Hashmap for ListView
    ArrayList<HashMap<String, String>> rechargeList;
    /**
     * option1 and mobile come from the intent extras and are sent as form fields by GetRecharges.
     */
    private String option1;
    private String mobile;
    /**
     * usr and pwd are null when the "MyPrefs" file has no saved login; they go out as form fields
     * in that case too.
     */
    private String usr;
    private String pwd;
    /**
     * Set by myClickHandler before the complaint task starts, because POST reads it later on a
     * background thread.
     */
    private String rechargeid;
    ListView lv;

    // URL to get recharges JSON
    private static String url = "https://www.topuphub.example/Android/display_mobile_new.php";

    // JSON Node names
    private static final String REC_ID = "rec_id";
    /**
     * Each constant is both the JSON field read from the server and the map key that SimpleAdapter
     * binds to a view.
     */
    private static final String REQ_DATE = "request_dt";
    private static final String OPERATOR = "operator_name";
    private static final String MOBILE = "recharge_no";
    private static final String AMOUNT = "amount";
    private static final String STATUS = "status";
    private static final String COMMISSION = "commission";
    private static final String CLOSING = "closing_balance";

    /**
     * Stays null when there is no response or the JSON cannot be parsed; onPostExecute checks it
     * to decide whether to show the no-reply toast.
     */
    JSONArray recharges = null;
    /**
     * Both tasks write to this one field, so each task's onPreExecute replaces the previous
     * dialog.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_list);

        String MyPREFERENCES = "MyPrefs" ;
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        usr = sharedpreferences.getString("loginuser",null);
        pwd = sharedpreferences.getString("loginpwd",null);

        // Precondition: the launching intent must carry extras, because getExtras() returns null
        // otherwise and the next line would throw.
        Bundle extras = getIntent().getExtras();
        mobile = extras.getString("mobileno");
        option1 = extras.getString("option1");

        // The list is created before the task starts so that doInBackground can add rows to it.
        rechargeList = new ArrayList<>();

        lv = (ListView) findViewById(android.R.id.list);
        // Tapping a row does nothing; complaints are raised only through the row button wired to
        // myClickHandler.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        // Calling async task to get json
        new GetRecharges().execute();

    }

    /**
     * Records this screen's class name under "lastActivity" in the shared preferences; commit()
     * writes it at once, before the screen is paused.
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
     * Depends on the list_item layout: v's parent holds the rec-id text at index 0, and the
     * grandparent's child 2 is a LinearLayout whose child 1 holds the status. A different layout
     * makes these casts or indexes fail.
     */
    public void myClickHandler(View v) {
        LinearLayout vwParentRow = (LinearLayout)v.getParent();
        LinearLayout vwParentRow2 = (LinearLayout)vwParentRow.getParent();
        LinearLayout vwParentRow3 = (LinearLayout) vwParentRow2.getChildAt(2);
        TextView status = (TextView)vwParentRow3.getChildAt(1);
        TextView rec_id = (TextView)vwParentRow.getChildAt(0);
        String str = status.getText().toString();
        String rec_id1 = rec_id.getText().toString();
        // Rows are stored as "label : value", so index 1 is the value; for example "Rec ID : 1234"
        // gives "1234". Text without " : " throws ArrayIndexOutOfBoundsException.
        rec_id1 = rec_id1.split(" : ")[1];
        rechargeid = rec_id1;
        str = str.split(" : ")[1];
        // The match is exact and case-sensitive: "Success" offers a complaint, "Dispute" and
        // "Failure" get fixed messages, and any other status gets the waiting message.
        if(str.equals("Success")) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(MobileListActivity.this);
                builder.setMessage("Complaint Rec ID : "+rec_id1)
                        .setPositiveButton("Complaint", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The complaint is posted only when the positive button is
                                // pressed, and it uses the rechargeid stored above.
                                new HttpAsyncTask().execute("https://www.topuphub.example/Android/Complaint.php");
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // CLOSE DIALOG
                                dialog.cancel();
                            }
                        })
                        .show();
            }catch (Exception ignored){
            }
        } else if (str.equals("Dispute")){
            AlertDialog.Builder alert = new AlertDialog.Builder(MobileListActivity.this);
            alert.setTitle("Topup Hub");
            alert.setMessage("Complaint Already Under Process.");
            alert.setPositiveButton("OK",null);
            alert.show();
        } else if (str.equals("Failure")){
            AlertDialog.Builder alert = new AlertDialog.Builder(MobileListActivity.this);
            alert.setTitle("Topup Hub");
            alert.setMessage("Complaint can not process for this Recharge.");
            alert.setPositiveButton("OK",null);
            alert.show();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(MobileListActivity.this);
            alert.setTitle("Topup Hub");
            alert.setMessage("Waiting for Server Response.");
            alert.setPositiveButton("OK",null);
            alert.show();
        }
    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetRecharges extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a modal progress dialog that the user cannot cancel while the history loads.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MobileListActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Runs off the main thread. It posts the username, mobile number and option1, then parses
         * the reply into rechargeList.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("username",usr));
            nameValuePairs.add(new BasicNameValuePair("mobileno",mobile));
            nameValuePairs.add(new BasicNameValuePair("option1",option1));


            // A null reply is treated as no data and is handled by the else branch below.
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    // Getting JSON Array node
                    recharges = new JSONArray(jsonStr);

                    // looping through all recharges
                    for (int i = 0; i < recharges.length(); i++) {
                        JSONObject c = recharges.getJSONObject(i);

                        String rec_id = c.getString(REC_ID);
                        String req_date = c.getString(REQ_DATE);
                        String operator = c.getString(OPERATOR);
                        String mobile = c.getString(MOBILE);
                        String amount = c.getString(AMOUNT);
                        String status = c.getString(STATUS);
                        String commission = c.getString(COMMISSION);
                        String closing = c.getString(CLOSING);

                        // creating new HashMap
                        HashMap<String, String> recharge = new HashMap<>();

                        // Each value is prefixed with its localized label and " : ".
                        // myClickHandler splits on the same separator, so the two must change
                        // together.
                        recharge.put(REC_ID,getString(R.string.field_rec_id)+" : "+rec_id);
                        recharge.put(REQ_DATE,getString(R.string.field_rec_date)+" : "+req_date);
                        recharge.put(OPERATOR,getString(R.string.field_operator)+" : "+operator);
                        recharge.put(MOBILE,getString(R.string.field_recharge_no)+" : "+mobile);
                        recharge.put(AMOUNT,getString(R.string.field_amount)+" : "+amount);
                        recharge.put(STATUS, getString(R.string.field_status)+" : "+status);
                        recharge.put(COMMISSION,getString(R.string.field_commission)+" : "+commission);
                        recharge.put(CLOSING,getString(R.string.field_closing_bal)+" : "+closing);

                        // adding recharge to recharge list
                        rechargeList.add(recharge);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recharges = null;
                }
            } else {
                // recharges is still null here, so onPostExecute shows the no-reply toast.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The toast is only a warning. The adapter is still set below with whatever rows were
            // parsed, which may be none.
            if (recharges == null)
                Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
    /**
     * Updating parsed JSON data into ListView
     * */
            ListAdapter adapter = new SimpleAdapter(
                    MobileListActivity.this, rechargeList,
                    R.layout.list_item, new String[] { REC_ID, REQ_DATE,
                    OPERATOR, MOBILE, AMOUNT,STATUS,COMMISSION,CLOSING }, new int[] {
                    R.id.rec_id, R.id.req_date, R.id.operator,
                    R.id.mobile, R.id.amount, R.id.status, R.id.commission, R.id.closing });

            // Runs on the main thread after doInBackground has finished filling rechargeList.
            lv.setAdapter(adapter);
        }

    }

    /**
     * Sends the complaint for rechargeid and shows the server's "message" in an alert.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MobileListActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the complaint endpoint passed in by myClickHandler.
            return POST(urls[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            String msg = "";

            try
            {
                // POST returns an empty string on any failure. That, or the "Did not work!" text,
                // fails to parse here, so the user sees the no-reply string.
                JSONObject jObject = new JSONObject(result);
                msg = jObject.getString("message");
            }catch (Exception e){
                msg = getString(R.string.no_reply);
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(MobileListActivity.this);
            alert.setTitle("Topup Hub");
            alert.setMessage(msg);
            alert.setPositiveButton("OK",null);
            alert.show();
        }
    }

    /**
     * Posts username, password, rec_id, a fixed remark and a submit field, then returns the
     * response body. Any exception is logged and the empty string is returned.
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
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

                nameValuePairs.add(new BasicNameValuePair("username",usr));
                nameValuePairs.add(new BasicNameValuePair("password",pwd));
                nameValuePairs.add(new BasicNameValuePair("rec_id",rechargeid));
                nameValuePairs.add(new BasicNameValuePair("remark","Balance not Received"));
                nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Execute HTTP Post Request
                httpResponse = httpclient.execute(httppost);

            }
            catch (ClientProtocolException e) {
                // Rethrown so the outer catch logs it; httpResponse is never read after a failed
                // execute.
                throw e;
            }
            catch (IOException e) {
                throw e;
            }

            // a failed request goes on to the outer catch, which logs it
            InputStream inputStream = httpResponse.getEntity().getContent();

            // Only a null content stream gives the "Did not work!" text instead of the body.
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            // The client is shut down only on the success path; an exception skips this line.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }

    /**
     * Joins the lines without their line breaks, so "a\nb" becomes "ab". The stream is closed in
     * finally even if reading fails, and bytes are decoded with the platform default charset.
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
     * Returns true without inflating a menu, so no items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The settings item is consumed with no action; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
