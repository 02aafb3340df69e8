/*
 * Same user-and-amount form as credit transfer, under another title and posted to another path.
 */
package com.s1.rechargedemonew;

public class DebitTransferActivity extends CreditTransferActivity {

	public DebitTransferActivity() {
		super(R.string.lbl_revert_payment, "https://www.rechargeportal.example/Android/DebitTransfer.php");
	}
}
