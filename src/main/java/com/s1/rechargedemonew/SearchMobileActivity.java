/*
 * Collects a mobile number and a Last 10 or All choice, then opens MobileListActivity with both as
 * the extras mobileno and option1. onCreate wires the spinner and the OK button to onClick.
 * onClick refuses an empty number with an alert and starts the list only when a number is present.
 */
package com.s1.rechargedemonew;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class SearchMobileActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mob;
    private Spinner option1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_mobile);
        setTitle(R.string.lbl_search_recharge);
        mob = (EditText) findViewById(R.id.mobileno);
        option1 = (Spinner) findViewById(R.id.option1);
        // The spinner offers exactly these two strings, and the chosen string itself, not its
        // position, is sent as the option1 extra.
        option1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[] {"Last 10", "All"}));
        findViewById(R.id.BTN_OK).setOnClickListener(this);
    }

    public void onClick(View v) {
        String mobile = mob.getText().toString();
        // Only a completely empty field is refused; spaces or a short number pass through
        // unchecked.
        if (mobile.equals("")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Topup Hub");
            alert.setMessage("Provide Mobile Number");
            alert.setPositiveButton("OK", null);
            alert.show();
            return;
        }
        Intent i = new Intent(this, MobileListActivity.class);
        i.putExtra("mobileno", mobile);
        i.putExtra("option1", option1.getSelectedItem().toString());
        startActivity(i);
    }
}
