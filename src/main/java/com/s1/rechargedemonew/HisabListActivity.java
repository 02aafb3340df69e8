/*
 * Shows the logged-in user's transaction history as a list. onCreate reads the username from
 * MyPrefs and starts GetHisab. GetHisab shows a blocking progress dialog, posts the username
 * through ServiceHandler, and turns each object of the returned JSON array into a map of labelled
 * strings in hisabList. Its onPostExecute dismisses the dialog, warns with a toast when no array
 * was parsed, and binds hisabList to the ListView through a SimpleAdapter. onPause records this
 * class name under lastActivity in the same preferences.
 */
package com.s1.rechargedemonew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HisabListActivity extends AppCompatActivity {

    // Hashmap for ListView
    ArrayList<HashMap<String, String>> hisabList;
    /**
     * Found by android.R.id.list, so the hisab_list layout must contain a ListView with that id.
     */
    ListView lv;

    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog pDialog;

    // URL to get entries JSON
    private static String url = "https://www.rechargeportal.example/Android/displayHisab.php";

    // JSON Node names

    private static final String ID = "id";
    /**
     * These keys name both the JSON fields read from each reply object and the map keys the
     * SimpleAdapter binds to views.
     */
    private static final String TRANS_DATE = "trans_date";
    private static final String MOBILENO = "mobileno";
    private static final String PRE_REMAINING = "pre_remaining";
    private static final String POST_REMAINING = "post_remaining";
    private static final String TASK = "task";
    private static final String AMOUNT = "amount";
    private static final String REMARK = "remark";

    /**
     * Stays null when the call returns null or parsing fails. onPostExecute uses that null to
     * decide whether to show the no-reply toast.
     */
    JSONArray entries = null;
    private String usr;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisab_list);
        String MyPREFERENCES = "MyPrefs";
        SharedPreferences sharedpreferences= getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read once here and sent later by the task. It is null when no login is stored.
        this.usr = sharedpreferences.getString("loginuser",null);
        this.pwd = sharedpreferences.getString("loginpwd", null);
        // Hashmap for ListView
        hisabList = new ArrayList<HashMap<String, String>>();

        lv = (ListView) findViewById(android.R.id.list);

        // Listview on item click listener
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Clicking a row does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        // Calling async task to get json
        new GetHisab().execute();
    }
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the fully qualified class name, com.s1.rechargedemonew.HisabListActivity, each
        // time the activity leaves the foreground.
        editor.putString("lastActivity",getClass().getName());
        editor.commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Async task class to get json by making HTTP call
     * */

    private class GetHisab extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(HisabListActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // Only the username is posted, as the single form field.
            nameValuePairs.add(new BasicNameValuePair("username", usr));
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);

            Log.d("Response: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    // The reply must be a top-level JSON array; an object or other text raises
                    // JSONException.
                    entries = new JSONArray(jsonStr);

                    // looping through all entries
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject c = entries.getJSONObject(i);

                        // getString throws when a key is missing, which ends the loop. Rows added
                        // before the failing object stay in hisabList.
                        String id = c.getString(ID);
                        String trans_date = c.getString(TRANS_DATE);
                        String mobileno = c.getString(MOBILENO);
                        String pre_remaining = c.getString(PRE_REMAINING);
                        String amount = c.getString(AMOUNT);
                        String task = c.getString(TASK);
                        String post_remaining = c.getString(POST_REMAINING);
                        String remark = c.getString(REMARK);


                        // tmp hashmap for single entry
                        HashMap<String, String> entry = new HashMap<String, String>();

                        // adding each child node to HashMap key => value

                        entry.put(ID, getString(R.string.field_id) + " : " + id );
                        // Each value is prefixed with its localized label. For example, a
                        // trans_date of x is stored as the field_date text, then " : ", then x.
                        entry.put(TRANS_DATE, getString(R.string.field_date) +  " : " + trans_date);
                        entry.put(MOBILENO, getString(R.string.field_mobileno) + " : " + mobileno);
                        entry.put(PRE_REMAINING, getString(R.string.field_opening) +  " : " + pre_remaining) ;
                        entry.put(AMOUNT, getString(R.string.field_amount) + " : " + amount);
                        entry.put(TASK, getString(R.string.field_task) + " : " + task);
                        entry.put(POST_REMAINING, getString(R.string.field_closing_bal) + " : " + post_remaining);
                        entry.put(REMARK, getString(R.string.field_remark) + " : " + remark);

                        // adding entry to hisab list
                        hisabList.add(entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Resetting to null makes onPostExecute show the no-reply toast, even when
                    // some rows were already parsed.
                    entries = null;
                }
            } else {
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
            // The adapter is still set after the toast, so any rows parsed before a failure are
            // displayed.
            if (entries == null)
                Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
            /**
             * Updating parsed JSON data into ListView
             * */
            ListAdapter adapter = new SimpleAdapter(
                    HisabListActivity.this, hisabList,
                    R.layout.hisab_list_item, new String[] { ID, TRANS_DATE,MOBILENO,PRE_REMAINING,AMOUNT,TASK,POST_REMAINING ,REMARK}, new int[] { R.id.hid, R.id.trans_date,R.id.mobileno,R.id.pre_remaining,R.id.amount,R.id.task,R.id.post_remaining,R.id.remark});

            // The from and to arrays pair by position: ID fills R.id.hid, TRANS_DATE fills
            // R.id.trans_date, and so on, so both arrays must keep the same order.
            lv.setAdapter(adapter);
        }

    }

}
