/*
 * Subclasses only pass their settings to the constructor. With no search parameter, the request
 * starts as soon as onCreate runs; otherwise the search bar is shown and each OK tap sends the
 * box's text. The background task builds the post in a fixed order and parses the reply as an
 * array. It joins each object's labelled values into one text entry, and a simple list adapter
 * shows one entry per row.
 */
package com.s1.rechargedemonew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list filled from one path of the server, as HisabListActivity fills its own: the user's
 * username and password (and the screen's fixed fields and search, if it has one) are posted,
 * and each object of the JSON array answered is one row of "label : value" lines.
 */
public abstract class ReportListActivity extends AppCompatActivity implements View.OnClickListener {

    private final int title;
    private final String url;
    private final String searchParam;
    /**
     * Read two at a time as a name and then a value, so the length must be even: {"mobileno", "",
     * "option1", "Last 10"} posts mobileno="" and option1="Last 10", and an odd length throws at
     * the missing value.
     */
    private final String[] params;
    private final String[] keys;
    /**
     * String resource ids matched to keys by index; labels must be at least as long as keys.
     */
    private final int[] labels;
    private String usr, pwd;
    private EditText search;
    private ListView lv;
    private ProgressDialog pDialog;

    /**
     * @param searchParam the field that carries the search box's text, or null for no search box
     * @param params fixed fields, as name and value pairs
     * @param keys the keys of each object shown, with their labels' string ids
     */
    protected ReportListActivity(int title, String url, String searchParam, String[] params, String[] keys, int[] labels) {
        this.title = title;
        this.url = url;
        this.searchParam = searchParam;
        this.params = params;
        this.keys = keys;
        this.labels = labels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);
        setTitle(title);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        usr = sharedpreferences.getString("loginuser", null);
        pwd = sharedpreferences.getString("loginpwd", null);
        lv = (ListView) findViewById(android.R.id.list);
        // Looked up even when no search bar is shown; onClick is connected to OK only when
        // searchParam is set.
        search = (EditText) findViewById(R.id.search);
        if (searchParam != null) {
            findViewById(R.id.searchbar).setVisibility(View.VISIBLE);
            findViewById(R.id.BTN_OK).setOnClickListener(this);
        } else {
            // Without a search box the list loads once, with an empty argument that doInBackground
            // ignores.
            new GetRows().execute("");
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap starts a new request, and its reply replaces the whole list.
        new GetRows().execute(search.getText().toString());
    }

    private class GetRows extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ReportListActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... args) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", usr));
            nameValuePairs.add(new BasicNameValuePair("password", pwd));
            // The post's order is username, password, the fixed pairs, and then the search text if
            // there is a search box.
            for (int i = 0; i < params.length; i += 2) {
                nameValuePairs.add(new BasicNameValuePair(params[i], params[i + 1]));
            }
            if (searchParam != null) {
                nameValuePairs.add(new BasicNameValuePair(searchParam, args[0]));
            }
            String jsonStr = new ServiceHandler().makeServiceCall(url, ServiceHandler.POST, nameValuePairs);
            ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            try {
                // A null reply or a reply that is not an array throws here and leaves an empty
                // list.
                JSONArray list = new JSONArray(jsonStr);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    String text = "";
                    for (int k = 0; k < keys.length; k++) {
                        // For keys {"operator", "commission"} and an object {"operator": "X",
                        // "commission": "2"}, the text is the operator label with " : X", a line
                        // break, then the commission label with " : 2".
                        text += (k == 0 ? "" : "\n") + getString(labels[k]) + " : " + c.getString(keys[k]);
                    }
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("text", text);
                    rows.add(row);
                }
            } catch (Exception e) {
                // A failure partway through keeps the rows already built, so a missing key in the
                // third object leaves a two-row list.
                e.printStackTrace();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Each row's single "text" entry fills the one text view of the platform's simple list
            // item.
            lv.setAdapter(new SimpleAdapter(ReportListActivity.this, rows, android.R.layout.simple_list_item_1,
                    new String[] {"text"}, new int[] {android.R.id.text1}));
        }
    }
}
