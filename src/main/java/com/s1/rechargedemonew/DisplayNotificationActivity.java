/*
 * Shows the text carried in the launching intent's "message" extra in the layout's message view.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class DisplayNotificationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_notification);
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(getIntent().getStringExtra("message"));
	}
}
