/*
 * Reuses the mobile recharge screen with a list of special-recharge operators and its own title.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;

public class RechargeSTVActivity extends RechargeMobileActivity {

	public RechargeSTVActivity() {
		// Unlike the DTH and insurance lists, this one has no "Select Operator" first entry.
		providers = new String[] {"Airtel STV", "Vodafone STV", "Idea STV", "Jio STV", "BSNL STV"};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lbl_special_recharge);
	}
}
