/*
 * Shows the fixed about-us text under its own title, reusing the notification screen's layout and
 * its single message view.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_notification);
		setTitle(R.string.lbl_about_us);
		((TextView) findViewById(R.id.message)).setText(R.string.about_text);
	}
}
