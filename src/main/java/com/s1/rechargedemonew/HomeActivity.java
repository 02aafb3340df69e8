/*
 * Shows a home screen as a grid of tiles whose set and order depend on the stored user type, and
 * routes each tap to another screen, a chat window or an exit that wipes the stored session.
 * onCreate reads the login details from the MyPrefs preferences, applies the saved language,
 * builds parallel label and icon lists in prepareList and hands them to the grid adapter. When a
 * network is up, it also posts the user name and device id to a server in a background task; a
 * JSON reply whose message is Logout clears the preferences, keeping only tokenrec, and ends the
 * process. The click handler maps positions in the order prepareList adds items, so the two must
 * be changed together.
 */
package com.s1.rechargedemonew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * State is kept in fields because the click handler, the background task and POST all read the
 * same values loaded in onCreate.
 */
public class HomeActivity extends AppCompatActivity {
	
	/**
	 * Renders listLabel and listIcon together; it is created once in onCreate, after prepareList
	 * has filled both lists.
	 */
	private GridviewAdapter mAdapter;
	private GridView gridView;
	
	/**
	 * Tile captions in display order; index i here must describe the same tile as index i in
	 * listIcon and as position i in the click handler's switch for the current user type.
	 */
	private ArrayList<String> listLabel;
	/**
	 * Drawable ids, one per label, added under the same conditions and in the same order as
	 * listLabel, so both lists have equal length: 14 entries for user type 2, 24 for type 5, 20
	 * for type 8 and 29 otherwise.
	 */
	private ArrayList<Integer> listIcon;
	/**
	 * Shared between onPreExecute, which creates and shows it, and onPostExecute, which dismisses
	 * it.
	 */
	private ProgressDialog pDialog;	
	/**
	 * Loaded from preferences in onCreate. usr and imei are posted by POST, usr and outlet label
	 * the chat user, and money_transfer gates the money transfer tile; usr is read again on every
	 * tap.
	 */
	private String usr,imei,pwd,outlet,money_transfer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homegrid);		
		
		String MyPREFERENCES = "MyPrefs" ;
	    // Session values live in the private MyPrefs file, the same file written in onPause and
	    // cleared on exit or on server logout.
	    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	    usr = sharedpreferences.getString("loginuser", null);
	    outlet = sharedpreferences.getString("outlet", null);
	    imei = sharedpreferences.getString("imei", null);
	    // money_transfer is read only here, so a change to the stored flag takes effect only when
	    // the activity is created again.
	    money_transfer = sharedpreferences.getString("money_transfer", null);
	     
	    // Runs before prepareList so that getString there returns labels in the saved language; a
	    // language value must be stored, because the Locale constructor throws on null.
	    setLocale();
		this.setTitle("Sample Telecom - "+usr);
		// The logout check runs only with an active network; offline, the home screen opens
		// without it.
		if (isConnected()) {
		     // Posts usr and imei on a background thread; HttpAsyncTask.onPostExecute ends the app
		     // if the reply asks for logout.
		     new HttpAsyncTask().execute("https://www.sampletelecom.example/Android2/AutoLogout.php");
		}
		// Both lists must be filled before the adapter is constructed, because the adapter is
		// given these two list references.
		prepareList();
		mAdapter = new GridviewAdapter(HomeActivity.this, listLabel,listIcon);		
		gridView = (GridView)findViewById(R.id.gridView1);
		gridView.setAdapter(mAdapter);
		// Each tap reads the user type again and dispatches by position; the exit tile works
		// offline, while every other tile first needs a network connection.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
								
				String MyPREFERENCES = "MyPrefs" ;
			    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			    // usertype_id must be a stored decimal integer, because Integer.parseInt throws on
			    // null or on other text.
			    String usertype_id = sharedpreferences.getString("usertype_id", null);
			    usr = sharedpreferences.getString("loginuser", null);
			    
				// Grid positions follow the item order built in prepareList() for each user type
				if (Integer.parseInt(usertype_id) == 2) {
					// For user type 2, prepareList skips the eight service tiles, transfer,
					// revert, user management, both accounting entries and chat, leaving 14 tiles,
					// so exit is the last one at position 13.
					if (position == 13) {
						// tokenrec is read before clear and written back, so it is the only
						// preference that survives the exit.
						String strtoken = sharedpreferences.getString("tokenrec", null);
						Editor editor = sharedpreferences.edit();
		    			editor.clear();
		    			editor.putString("tokenrec", strtoken);
		    			// commit writes synchronously, so the cleared preferences are stored
		    			// before System.exit stops the process.
		    			editor.commit();
		    			finish();
		    			System.exit(0);
					} else if (isConnected()) {
						// Positions for user type 2: 0 payment request, 1 balance, 2 last ten
						// transactions, 3 recharge history, 4 complaint, 5 complaint status, 6
						// last ten disputes, 7 search, 8 credit list, 9 debit list, 10 commission,
						// 11 password, 12 about.
						switch (position) {
							case 8: {
								Intent intent = new Intent(HomeActivity.this,SearchCreditHistoryActivity.class);
								startActivity(intent);
								break;
							}case 9: {
								Intent intent = new Intent(HomeActivity.this,SearchDebitHistoryActivity.class);
								startActivity(intent);
								break;
							}case 1: {
								Intent intent = new Intent(HomeActivity.this,BalanceCheckActivity.class);
								startActivity(intent);
								break;
							}case 2: {
								Intent intent = new Intent(HomeActivity.this,RechargeListActivity.class);
								startActivity(intent);
								break;
							}case 3: {
								Intent intent = new Intent(HomeActivity.this,SearchHistoryActivity.class);
								startActivity(intent);
								break;
							}case 10: {
								Intent intent = new Intent(HomeActivity.this,CommissionSlabeActivity.class);
								startActivity(intent);
								break;
							}case 6: {
								Intent intent = new Intent(HomeActivity.this,SearchComplaintHistoryActivity.class);
								startActivity(intent);
								break;
							}case 5: {
								Intent intent = new Intent(HomeActivity.this,ComplaintStatusActivity.class);
								startActivity(intent);
								break;
							}case 4: {
								Intent intent = new Intent(HomeActivity.this,ComplaintActivity.class);
								startActivity(intent);
								break;
							}case 7: {
								Intent intent = new Intent(HomeActivity.this,SearchMobileActivity.class);
								startActivity(intent);
								break;
							}case 0: {
								Intent intent = new Intent(HomeActivity.this,PaymentRequestActivity.class);
								startActivity(intent);
								break;
							}case 11: {
								Intent intent = new Intent(HomeActivity.this,ChangePasswordActivity.class);
								startActivity(intent);
								break;
							}case 12: {
								Intent intent = new Intent(HomeActivity.this,AboutActivity.class);
								startActivity(intent);
								break;
							}
						}
					} else {
						// Shown for any tile except exit when isConnected reports no active
						// network; the tap does nothing else.
						AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
						alert.setTitle("Sample Telecom");
						alert.setMessage("No Internet Connection Available");
						alert.setPositiveButton("OK",null);
						alert.show();
					}
				} else if (Integer.parseInt(usertype_id) == 5) {
					// User type 5 keeps the eight service tiles at 0 to 7, plus the hisab list and
					// chat tiles, but not transfer, revert, user management or hisab processing,
					// giving 24 tiles with exit at 23.
					if (position == 23) {
						String strtoken = sharedpreferences.getString("tokenrec", null);
						Editor editor = sharedpreferences.edit();
		    			editor.clear();
		    			editor.putString("tokenrec", strtoken);
		    			editor.commit();
		    			finish();
		    			System.exit(0);
					} else if (isConnected()) {
						// Positions after the services: 8 payment request, 9 balance, 10 recharge
						// list, 11 history, 12 to 14 the complaint screens, 15 search, 16 credit,
						// 17 debit, 18 hisab list, 19 commission, 20 password, 21 chat, 22 about.
						switch (position) {
							case 0: {
								Intent intent = new Intent(HomeActivity.this,RechargeMobileActivity.class);
								startActivity(intent);
								break;
							}case 1: {
								Intent intent = new Intent(HomeActivity.this,RechargeSTVActivity.class);
								startActivity(intent);
								break;
							}case 2: {
								Intent intent = new Intent(HomeActivity.this,RechargeDTHActivity.class);
								startActivity(intent);
								break;
							}case 3: {
								Intent intent = new Intent(HomeActivity.this,RechargePostpaidActivity.class);
								startActivity(intent);
								break;
							}case 4: {
								Intent intent = new Intent(HomeActivity.this,RechargeInsuranceActivity.class);
								startActivity(intent);
								break;
							}case 5: {
								Intent intent = new Intent(HomeActivity.this,RechargeGasActivity.class);
								startActivity(intent);
								break;
							}case 6: {
								Intent intent = new Intent(HomeActivity.this,RechargeLbillActivity.class);
								startActivity(intent);
								break;
							}case 7: {
								// Only the exact stored text Yes opens money transfer, and any
								// other value shows the unavailable notice; money_transfer must be
								// stored, since equals is called on it.
								if (money_transfer.equals("Yes")) {
									Intent intent = new Intent(HomeActivity.this,MoneyTransferMain.class);
									startActivity(intent);
								} else {
									AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
									alert.setTitle("Sample Telecom");
									alert.setMessage("Money Transfer Service temporarily unavailable. Please Contact Administrator - 9000000000.");
									alert.setPositiveButton("OK",null);
									alert.show();
								}
								break;
							}case 9: {
								Intent intent = new Intent(HomeActivity.this,BalanceCheckActivity.class);
								startActivity(intent);
								break;
							}case 10: {
								Intent intent = new Intent(HomeActivity.this,RechargeListActivity.class);
								startActivity(intent);
								break;
							}case 11: {
								Intent intent = new Intent(HomeActivity.this,SearchHistoryActivity.class);
								startActivity(intent);
								break;
							}case 19: {
								Intent intent = new Intent(HomeActivity.this,CommissionSlabeActivity.class);
								startActivity(intent);
								break;
							}case 14: {
								Intent intent = new Intent(HomeActivity.this,SearchComplaintHistoryActivity.class);
								startActivity(intent);
								break;
							}case 13: {
								Intent intent = new Intent(HomeActivity.this,ComplaintStatusActivity.class);
								startActivity(intent);
								break;
							}case 12: {
								Intent intent = new Intent(HomeActivity.this,ComplaintActivity.class);
								startActivity(intent);
								break;
							}case 17: {
								Intent intent = new Intent(HomeActivity.this,SearchDebitHistoryActivity.class);
								startActivity(intent);
								break;
							}case 16: {
								Intent intent = new Intent(HomeActivity.this,SearchCreditHistoryActivity.class);
								startActivity(intent);
								break;
							}case 15: {
								Intent intent = new Intent(HomeActivity.this,SearchMobileActivity.class);
								startActivity(intent);
								break;
							}case 18: {
								Intent intent = new Intent(HomeActivity.this,HisabListActivity.class);
								startActivity(intent);
								break;
							}case 8: {
								Intent intent = new Intent(HomeActivity.this,PaymentRequestActivity.class);
								startActivity(intent);
								break;
							}case 20: {
								Intent intent = new Intent(HomeActivity.this,ChangePasswordActivity.class);
								startActivity(intent);
								break;
							}case 21: {
					            // Names the chat user after the login name and the outlet, so user
					            // r1 at outlet Shop gets first name r1 and last name " - Shop",
					            // then opens the conversation list.
					            FreshchatUser user =
					                    Freshchat.getInstance(getApplicationContext()).getUser();
					            user.setFirstName(usr);
					            user.setLastName(" - "+outlet);
					            Freshchat.getInstance(getApplicationContext()).setUser(user);
					            Freshchat.showConversations(getApplicationContext());
					            break;
							}case 22: {
								Intent intent = new Intent(HomeActivity.this,AboutActivity.class);
								startActivity(intent);
								break;
							}
						}
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
						alert.setTitle("Sample Telecom");
						alert.setMessage("No Internet Connection Available");
						alert.setPositiveButton("OK",null);
						alert.show();
					}
				} else if (Integer.parseInt(usertype_id) == 8) {
					// User type 8 drops the eight service tiles and revert, but keeps transfer,
					// user management and both accounting tiles, giving 20 tiles with exit at 19.
					if (position == 19) {
						String strtoken = sharedpreferences.getString("tokenrec", null);
						Editor editor = sharedpreferences.edit();
		    			editor.clear();
		    			editor.putString("tokenrec", strtoken);
		    			editor.commit();
		    			finish();
		    			System.exit(0);
					} else if (isConnected()) {
						// Positions for user type 8: 0 payment request, 1 balance, 2 credit
						// transfer, 3 recharge list, 4 history, 5 to 7 the complaint screens, 8
						// search, 9 create user, 10 find user, 11 credit, 12 debit, 13 hisab
						// processing, 14 hisab list, 15 commission, 16 password, 17 chat, 18
						// about.
						switch (position) {
							case 0: {
								Intent intent = new Intent(HomeActivity.this,PaymentRequestActivity.class);
								startActivity(intent);
								break;
							}case 1: {
								Intent intent = new Intent(HomeActivity.this,BalanceCheckActivity.class);
								startActivity(intent);
								break;
							}case 2: {
								Intent intent = new Intent(HomeActivity.this,CreditTransferActivity.class);
								startActivity(intent);
								break;
							}case 3: {
								Intent intent = new Intent(HomeActivity.this,RechargeListActivity.class);
								startActivity(intent);
								break;
							}case 4: {
								Intent intent = new Intent(HomeActivity.this,SearchHistoryActivity.class);
								startActivity(intent);
								break;
							}case 12: {
								Intent intent = new Intent(HomeActivity.this,SearchDebitHistoryActivity.class);
								startActivity(intent);
								break;
							}case 11: {
								Intent intent = new Intent(HomeActivity.this,SearchCreditHistoryActivity.class);
								startActivity(intent);
								break;
							}case 6: {
								Intent intent = new Intent(HomeActivity.this,ComplaintStatusActivity.class);
								startActivity(intent);
								break;
							}case 7: {
								Intent intent = new Intent(HomeActivity.this,SearchComplaintHistoryActivity.class);
								startActivity(intent);
								break;
							}case 5: {
								Intent intent = new Intent(HomeActivity.this,ComplaintActivity.class);
								startActivity(intent);
								break;
							}case 14: {
								Intent intent = new Intent(HomeActivity.this,HisabListActivity.class);
								startActivity(intent);
								break;
							}case 13: {
								Intent intent = new Intent(HomeActivity.this,HisabProcessActivity.class);
								startActivity(intent);
								break;
							}case 9: {
								Intent intent = new Intent(HomeActivity.this,CreateUserActivity.class);
								startActivity(intent);
								break;
							}case 10: {
								Intent intent = new Intent(HomeActivity.this,SearchUserActivity.class);
								startActivity(intent);
								break;
							}case 15: {
								Intent intent = new Intent(HomeActivity.this,CommissionSlabeActivity.class);
								startActivity(intent);
								break;
							}case 16: {
								Intent intent = new Intent(HomeActivity.this,ChangePasswordActivity.class);
								startActivity(intent);
								break;
							}case 8: {
								Intent intent = new Intent(HomeActivity.this,SearchMobileActivity.class);
								startActivity(intent);
								break;
							}
							case 17: {
					            FreshchatUser user =
					                    Freshchat.getInstance(getApplicationContext()).getUser();
					            user.setFirstName(usr);
					            user.setLastName(" - "+outlet);
					            Freshchat.getInstance(getApplicationContext()).setUser(user);
					            Freshchat.showConversations(getApplicationContext());
					            break;
							}case 18: {
								Intent intent = new Intent(HomeActivity.this,AboutActivity.class);
								startActivity(intent);
								break;
							}
						}
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
						alert.setTitle("Sample Telecom");
						alert.setMessage("No Internet Connection Available");
						alert.setPositiveButton("OK",null);
						alert.show();
					}
				} else {
					// Any user type other than 2, 5 and 8 gets every tile, 29 in all, so exit sits
					// at position 28.
					if (position == 28) {
						String strtoken = sharedpreferences.getString("tokenrec", null);
						Editor editor = sharedpreferences.edit();
		    			editor.clear();
		    			editor.putString("tokenrec", strtoken);
		    			editor.commit();
		    			finish();
		    			System.exit(0);
					} else if (isConnected()) {
						// Positions here: 0 to 7 services, 8 payment request, 9 balance, 10 credit
						// transfer, 11 debit transfer, 12 recharge list, 13 history, 14 to 16 the
						// complaint screens, 17 search, 18 and 19 user management, 20 credit, 21
						// debit, 22 hisab processing, 23 hisab list, 24 commission, 25 password,
						// 26 chat, 27 about.
						switch (position) {
							case 0: {
								Intent intent = new Intent(HomeActivity.this,RechargeMobileActivity.class);
								startActivity(intent);
								break;
							}case 1: {
								Intent intent = new Intent(HomeActivity.this,RechargeSTVActivity.class);
								startActivity(intent);
								break;
							}case 2: {
								Intent intent = new Intent(HomeActivity.this,RechargeDTHActivity.class);
								startActivity(intent);
								break;
							}case 3: {
								Intent intent = new Intent(HomeActivity.this,RechargePostpaidActivity.class);
								startActivity(intent);
								break;
							}case 4: {
								Intent intent = new Intent(HomeActivity.this,RechargeInsuranceActivity.class);
								startActivity(intent);
								break;
							}case 5: {
								Intent intent = new Intent(HomeActivity.this,RechargeGasActivity.class);
								startActivity(intent);
								break;
							}case 6: {
								Intent intent = new Intent(HomeActivity.this,RechargeLbillActivity.class);
								startActivity(intent);
								break;
							}case 7: {
								// Same exact-match Yes check as in the user type 5 branch.
								if (money_transfer.equals("Yes")) {
									Intent intent = new Intent(HomeActivity.this,MoneyTransferMain.class);
									startActivity(intent);
								} else {
									AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
									alert.setTitle("Sample Telecom");
									alert.setMessage("Money Transfer Service temporarily unavailable. Please Contact Administrator - 9000000000.");
									alert.setPositiveButton("OK",null);
									alert.show();
								}
								break;
							}case 20: {
								Intent intent = new Intent(HomeActivity.this,SearchCreditHistoryActivity.class);
								startActivity(intent);
								break;
							}case 21: {
								Intent intent = new Intent(HomeActivity.this,SearchDebitHistoryActivity.class);
								startActivity(intent);
								break;
							}case 9: {
								Intent intent = new Intent(HomeActivity.this,BalanceCheckActivity.class);
								startActivity(intent);
								break;
							}case 10: {
								Intent intent = new Intent(HomeActivity.this,CreditTransferActivity.class);
								startActivity(intent);
								break;
							}case 11: {
								Intent intent = new Intent(HomeActivity.this,DebitTransferActivity.class);
								startActivity(intent);
								break;
							}case 12: {
								Intent intent = new Intent(HomeActivity.this,RechargeListActivity.class);
								startActivity(intent);
								break;
							}case 13: {
								Intent intent = new Intent(HomeActivity.this,SearchHistoryActivity.class);
								startActivity(intent);
								break;
							}case 17: {
								Intent intent = new Intent(HomeActivity.this,SearchMobileActivity.class);
								startActivity(intent);
								break;
							}case 24: {
								Intent intent = new Intent(HomeActivity.this,CommissionSlabeActivity.class);
								startActivity(intent);
								break;
							}case 16: {
								Intent intent = new Intent(HomeActivity.this,SearchComplaintHistoryActivity.class);
								startActivity(intent);
								break;
							}case 15: {
								Intent intent = new Intent(HomeActivity.this,ComplaintStatusActivity.class);
								startActivity(intent);
								break;
							}case 14: {
								Intent intent = new Intent(HomeActivity.this,ComplaintActivity.class);
								startActivity(intent);
								break;
							}case 23: {
								Intent intent = new Intent(HomeActivity.this,HisabListActivity.class);
								startActivity(intent);
								break;
							}case 22: {
								Intent intent = new Intent(HomeActivity.this,HisabProcessActivity.class);
								startActivity(intent);
								break;
							}case 18: {
								Intent intent = new Intent(HomeActivity.this,CreateUserActivity.class);
								startActivity(intent);
								break;
							}case 19: {
								Intent intent = new Intent(HomeActivity.this,SearchUserActivity.class);
								startActivity(intent);
								break;
							}case 8: {
								Intent intent = new Intent(HomeActivity.this,PaymentRequestActivity.class);
								startActivity(intent);
								break;
							}case 25: {
								Intent intent = new Intent(HomeActivity.this,ChangePasswordActivity.class);
								startActivity(intent);
								break;
							}case 26: {
					            // Same chat setup as in the other branches; usr was refreshed from
					            // preferences at the start of this tap.
					            FreshchatUser user = Freshchat.getInstance(getApplicationContext()).getUser();
					            user.setFirstName(usr);
					            user.setLastName(" - "+ outlet);
					            Freshchat.getInstance(getApplicationContext()).setUser(user);
					            Freshchat.showConversations(getApplicationContext());
					            break;
							}case 27: {
								Intent intent = new Intent(HomeActivity.this,AboutActivity.class);
								startActivity(intent);
								break;
							}
						}
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this);
						alert.setTitle("Sample Telecom");
						alert.setMessage("No Internet Connection Available");
						alert.setPositiveButton("OK",null);
						alert.show();
					}
				}				
			}
		});
		
	}

	/**
	 * Returns true only when an active network exists and reports itself connected;
	 * getActiveNetworkInfo returns null when there is no default network, which yields false.
	 */
	public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig) ;
		// Re-apply the saved language after the configuration change
		setLocale();
	}
	
	/**
	 * Reads language from MyPrefs, makes it the default locale and pushes it into the base
	 * context's resources, so later getString calls resolve strings for that language; a missing
	 * language key throws, because Locale rejects null.
	 */
	private void setLocale() {
		String MyPREFERENCES = "MyPrefs" ;
		SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		String lan=(sharedpreferences.getString("language", null));
        Locale locale = new Locale(lan);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastActivity", this.getClass().getName());
        editor.commit();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// action_settings is consumed with no action; other ids go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds listLabel and listIcon for the stored user type, adding each item under a condition
	 * on usertype_id. For type 8, the first eight checks fail, payment request and balance land at
	 * 0 and 1, payment transfer is added at 2 because 8 is neither 2 nor 5, and revert is skipped
	 * by its != 8 test.
	 */
	public void prepareList()
	 {
		String MyPREFERENCES = "MyPrefs" ;
	    SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	    String usertype_id = sharedpreferences.getString("usertype_id", null);
	    
	    listLabel = new ArrayList<String>();
	  	  
		// The eight service tiles, recharge through money transfer, appear only for types other
		// than 2 and 8.
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_recharge));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listLabel.add(getString(R.string.lbl_special_recharge));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_dth));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_postpaid));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_insurance));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_gas));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_lightbill));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
			listLabel.add(getString(R.string.lbl_money_transfer));
	    }
		
		// Payment request and balance appear for every user type, right after any service tiles.
		listLabel.add(getString(R.string.lbl_payment_request));
		listLabel.add(getString(R.string.lbl_balance_inquiry));
		
		// Payment transfer is hidden from types 2 and 5; revert payment is also hidden from type
		// 8, so only other types see it.
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5) {
			listLabel.add(getString(R.string.lbl_payment_transfer));
	    }
		if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5 && Integer.parseInt(usertype_id) != 8) {
	    	listLabel.add(getString(R.string.lbl_revert_payment));
	    }
		
	    listLabel.add(getString(R.string.lbl_last_10_transaction));
	    listLabel.add(getString(R.string.lbl_recharge_history));
	    listLabel.add(getString(R.string.lbl_complaint));
	    listLabel.add(getString(R.string.lbl_complaint_status));
	    listLabel.add(getString(R.string.lbl_last_10_dispute));
	    listLabel.add(getString(R.string.lbl_search_recharge));
	    
	    // Create user and find user are added as a pair, for types other than 2 and 5.
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5) {
	    	listLabel.add(getString(R.string.lbl_create_user));
	    	listLabel.add(getString(R.string.lbl_find_user));
	    }
	    
	    listLabel.add(getString(R.string.lbl_credit_list));
	    listLabel.add(getString(R.string.lbl_debit_list));
	    // Hisab processing needs a type other than 2 and 5, whereas hisab list and chat support
	    // exclude only type 2; the click handler relies on this split, e.g. type 5 sees hisab list
	    // at 18 but no processing tile.
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5) {
	    	listLabel.add(getString(R.string.lbl_hisab));
	    }
	    if (Integer.parseInt(usertype_id) != 2) {
	    	listLabel.add(getString(R.string.lbl_hisab_list));
	    }
	    listLabel.add(getString(R.string.lbl_my_commission));
	    listLabel.add(getString(R.string.lbl_change_password));
	    if (Integer.parseInt(usertype_id) != 2) {
	    	listLabel.add(getString(R.string.lbl_chat_support));
	    }
	    listLabel.add(getString(R.string.lbl_about_us));
	    // Exit is always last, which is why each branch of the click handler tests the final
	    // position before anything else.
	    listLabel.add(getString(R.string.lbl_exit));
	    
	    // Icons must mirror the label conditions exactly; adding or removing a label without its
	    // icon shifts the image of every later tile.
	    listIcon = new ArrayList<Integer>();		
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.recharge);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.specialrecharge);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.dth);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.iconpostpaid);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.insurance);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.gas);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.electricity);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.sendmoney);
	    }
	    
	    // The payment request tile uses the rechargeinquiry drawable, and the last ten disputes
	    // tile below reuses complaintstatus.
	    listIcon.add(R.drawable.rechargeinquiry);
	    listIcon.add(R.drawable.balanceinquiry);
	    
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5) {
	    	listIcon.add(R.drawable.paymenttransfer);
	    }
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5 && Integer.parseInt(usertype_id) != 8) {
	    	listIcon.add(R.drawable.paymentrevart);
	    }
	    
	    listIcon.add(R.drawable.lasttentransaction);
	    listIcon.add(R.drawable.recharge);
	    listIcon.add(R.drawable.complaint);
	    listIcon.add(R.drawable.complaintstatus);
	    listIcon.add(R.drawable.complaintstatus);
	    listIcon.add(R.drawable.searchmobileno);
	    
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5) {
	    	listIcon.add(R.drawable.createuser);
	    	listIcon.add(R.drawable.finduser);
	    }
	    
	    listIcon.add(R.drawable.creditlist);
	    listIcon.add(R.drawable.debitlist);
	    // Two accounting icons: one for hisab processing, not shown to types 2 and 5, and one for
	    // hisab list, not shown to type 2.
	    if (Integer.parseInt(usertype_id) != 2 && Integer.parseInt(usertype_id) != 5) {
	    	listIcon.add(R.drawable.accounting);
	    }
	    if (Integer.parseInt(usertype_id) != 2) {
	    	listIcon.add(R.drawable.accounting);
	    }
	    listIcon.add(R.drawable.commisionicon);
	    listIcon.add(R.drawable.forgotpassword);
	    if (Integer.parseInt(usertype_id) != 2) {
	    	listIcon.add(R.drawable.customer_service);
	    }
	    listIcon.add(R.drawable.logo_small);
	    listIcon.add(R.drawable.exit);
	 }
	
	/**
	 * Posts username, imei and a fixed submit field to url as a URL-encoded form and returns the
	 * response body as one string. It does blocking network I/O and is called only from
	 * doInBackground; any failure is logged and yields the empty string, which onPostExecute
	 * treats as no logout.
	 */
	public String POST(String url){
		InputStream inputStream = null;
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            HttpResponse httpResponse = null;
            try{
            	// Initial capacity 3 matches the three form fields added below.
            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
         	    nameValuePairs.add(new BasicNameValuePair("username",usr));
         	    nameValuePairs.add(new BasicNameValuePair("imei",imei));
         	    nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
         	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
         	    httpResponse = httpclient.execute(httppost);
            }catch (ClientProtocolException e){
            	// Both rethrows reach the outer catch, so the caller gets an empty result rather
            	// than an exception.
            	throw e;
            } catch (IOException e){
            	throw e;
            }
            	
            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();
     
            // convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            // The connection manager is shut down once the body has been read.
            httpclient.getConnectionManager().shutdown();
     
        } catch (Exception e) {
            // String.valueOf turns a null exception message into text for the log.
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
     
        return result;
	}
	
	/**
	 * Joins all lines of the stream with their line breaks removed, so the lines {"message": and
	 * "Logout"} become {"message":"Logout"}, which still parses as JSON. It decodes with the
	 * platform default charset and closes the stream even if reading fails.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;
	}
	
	/**
	 * Runs the logout check: shows a progress dialog on the UI thread, calls POST in the
	 * background, then dismisses the dialog and acts on the reply.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(HomeActivity.this);
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the user waits until the server replies or POST fails.
			pDialog.setCancelable(false);
			pDialog.show(); 
		}
		 
		@Override
		protected String doInBackground(String... urls) 
		{
			// Only the first URL is used; onCreate passes exactly one.
			return POST(urls[0]);
		}
		 
		@Override
		protected void onPostExecute(String result) {
			if (pDialog.isShowing())
				pDialog.dismiss();
			String message = "";
	            
	        try {
	        	// Non-JSON text, the empty string from a failed POST, or a reply without a message
	        	// key all leave message empty, so the app keeps running.
	        	JSONObject json = new JSONObject(result);
	        	message =json.getString("message");
	        } catch (Exception e) {
	        	message = "";
	        }
	 	        
	        // Exact, case-sensitive match; the logout keeps only tokenrec and ends the process in
	        // the same way as the exit tile.
	        if (message.equals("Logout")) {
	        	SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	        	String strtoken = sharedpreferences.getString("tokenrec", null);
	        	Editor editor = sharedpreferences.edit();
    			editor.clear();
    			editor.putString("tokenrec", strtoken);
    			editor.commit();
	        	finish();
	        	System.exit(0);
	        }	
		}
	}
}
