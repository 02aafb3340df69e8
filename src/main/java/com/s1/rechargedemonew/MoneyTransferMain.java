/*
 * Looks up a money-transfer sender by registered mobile number. OK validates the number and posts
 * it with the stored username and password. A reply with a non-empty fullname opens
 * MoneyTransferBackActivity with the number and the name; any other reply shows its message in an
 * alert. The add-beneficiary button opens MoneyBenefitActivity instead, and validation errors
 * appear as toasts.
 */
package com.s1.rechargedemonew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MoneyTransferMain extends AppCompatActivity implements View.OnClickListener {

    private EditText mob;
    private ProgressDialog pDialog;
    /**
     * Read once in onCreate from "MyPrefs"; both are null if no login is stored.
     */
    private String usr, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_transfer_main);
        setTitle(R.string.lbl_money_transfer);
        mob = (EditText) findViewById(R.id.mobileno);
        findViewById(R.id.BTN_OK).setOnClickListener(this);
        findViewById(R.id.BTN_ADDBEN).setOnClickListener(this);
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        usr = sharedpreferences.getString("loginuser", null);
        pwd = sharedpreferences.getString("loginpwd", null);
    }

    public void onClick(View v) {
        // The add-beneficiary button skips validation entirely.
        if (v.getId() == R.id.BTN_ADDBEN) {
            startActivity(new Intent(this, MoneyBenefitActivity.class));
            return;
        }
        String emsg = "";
        String mobile = mob.getText().toString();
        if (mobile.equals("")) {
            emsg = "Provide Registered Mobile Number";
        } else if (!Pattern.matches("^[6789]\\d{9}$", mobile)) {
            emsg = "Enter Valid Mobile Number";
        }
        if (emsg == "") {
            new HttpAsyncTask().execute("https://www.topuphub.example/Android/GetMoneyReg.php");
        } else {
            Toast.makeText(getBaseContext(), emsg, Toast.LENGTH_LONG).show();
        }
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MoneyTransferMain.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("username", usr));
            nameValuePairs.add(new BasicNameValuePair("password", pwd));
            // Read again from the field rather than from the checked copy, so the post carries
            // whatever the field holds when the task runs.
            nameValuePairs.add(new BasicNameValuePair("mobileno", mob.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
            return new ServiceHandler().makeServiceCall(urls[0], ServiceHandler.POST, nameValuePairs);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Because fullname starts empty, a failed or unreadable reply goes to the alert.
            String fullname = "", msg = getString(R.string.no_reply);
            try {
                JSONObject jObject = new JSONObject(result);
                // fullname is read first, so if it is missing the message is skipped too and the
                // alert shows the no-reply text; a reply with fullname but no message gets "" from
                // optString.
                fullname = jObject.getString("fullname");
                msg = jObject.optString("message");
            } catch (Exception ignored) {
            }
            // A reply whose fullname is present but empty also goes to the alert, showing its own
            // message.
            if (!fullname.equals("")) {
                Intent i = new Intent(MoneyTransferMain.this, MoneyTransferBackActivity.class);
                i.putExtra("mobileno", mob.getText().toString());
                i.putExtra("fullname", fullname);
                startActivity(i);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(MoneyTransferMain.this);
                alert.setTitle("Topup Hub");
                alert.setMessage(msg);
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        }
    }
}
