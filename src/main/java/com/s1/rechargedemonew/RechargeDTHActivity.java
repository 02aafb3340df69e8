/*
 * Reuses the postpaid recharge screen with a list of DTH operators and its own title.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;

public class RechargeDTHActivity extends RechargePostpaidActivity {

	public RechargeDTHActivity() {
		// Runs after the parent's constructor and before onCreate, so this list replaces any list
		// the parent assigned.
		providers = new String[] {"Select Operator", "Airtel Digital TV", "Dish TV", "Sun Direct",
				"Tata Sky", "Videocon D2H"};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lbl_dth);
	}
}
