/*
 * Fetches the offers for the mobile number and operator given as intent extras, lists them, and
 * hands the amount of the tapped offer back to the caller as the amount extra with RESULT_OK.
 * onCreate starts GetOffers, whose background step posts both values through ServiceHandler. Its
 * onPostExecute then runs on the main thread, parses the reply into the offers list and only
 * afterwards sets the adapter. Taps index straight into that same list, so row order and list
 * order must stay the same.
 */
package com.s1.rechargedemonew;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class offers_list extends AppCompatActivity {

    /**
     * Filled only in onPostExecute; each map holds the raw amount, a title made of the amount
     * label and value, and the offer's desc.
     */
    private ArrayList<HashMap<String, String>> offers = new ArrayList<HashMap<String, String>>();
    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisab_list);
        setTitle("Offers");
        lv = (ListView) findViewById(android.R.id.list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Position indexes offers directly, which works because the adapter is built over
                // this same list with nothing filtered or sorted.
                data.putExtra("amount", offers.get(position).get("amount"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The two extras become args[0] and args[1] of doInBackground, in this order, and are
        // posted as mobileno and operator.
        new GetOffers().execute(getIntent().getStringExtra("mobileno"), getIntent().getStringExtra("operator"));
    }

    private class GetOffers extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("mobileno", args[0]));
            nameValuePairs.add(new BasicNameValuePair("operator", args[1]));
            return new ServiceHandler().makeServiceCall("https://www.mobile-recharge.example/Android/offers.php",
                    ServiceHandler.POST, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null reply from a failed call, a body that is not a JSON array, or an entry
                // missing amount or desc ends in the catch; rows parsed before that point are
                // kept, so a failure shows up as a shorter or empty list.
                JSONArray list = new JSONArray(result);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    HashMap<String, String> offer = new HashMap<String, String>();
                    offer.put("amount", c.getString("amount"));
                    offer.put("title", getString(R.string.field_amount) + " : " + c.getString("amount"));
                    offer.put("desc", c.getString("desc"));
                    offers.add(offer);
                }
            } catch (Exception ignored) {
            }
            // The adapter is set after the try block, so the list gets one even when parsing
            // stopped early.
            lv.setAdapter(new SimpleAdapter(offers_list.this, offers, android.R.layout.simple_list_item_2,
                    new String[] {"title", "desc"}, new int[] {android.R.id.text1, android.R.id.text2}));
        }
    }
}
