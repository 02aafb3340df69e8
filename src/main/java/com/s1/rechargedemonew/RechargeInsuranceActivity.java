/*
 * Reuses the gas payment screen with a list of insurers and its own title.
 */
package com.s1.rechargedemonew;

import android.os.Bundle;

public class RechargeInsuranceActivity extends RechargeGasActivity {

	public RechargeInsuranceActivity() {
		// Runs after the parent's constructor and before onCreate, so this list replaces any list
		// the parent set.
		providers = new String[] {"Select Operator", "LIC of India", "HDFC Life", "ICICI Prudential Life",
				"SBI Life", "Tata AIA Life"};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lbl_insurance);
	}
}
