/*
 * Sends money from a sender's mobile number to one of their saved beneficiaries through three
 * server form endpoints. onCreate reads the mobile number and name from the intent and the login,
 * password and imei from preferences. It then starts BeneficiaryAsyncTask, which fills the
 * beneficiary spinner from a ",,"-separated list. Clicks are dispatched by button label: "Get
 * Details" runs ValidateAsyncTask for the selected beneficiary, "Transfer Money" checks the
 * inputs, records the GPS position and runs HttpAsyncTask, and "Cancel" goes back. All three tasks
 * share POST, which picks the form fields by exact URL, and the one pDialog field.
 */
package com.s1.rechargedemonew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MoneyTransferBackActivity extends AppCompatActivity implements View.OnClickListener {
private ProgressDialog pDialog;
	
	/**
	 * latitude and longtitude start null and are set only when a GPS fix is available at a
	 * transfer click; a later click without a fix keeps the previous values.
	 */
	private String usr,pwd,imei,mobileno,longtitude,latitude,fullname;
	private Button transfer,getben;
	private TextView t1;
	private EditText amt,amt2;
	private Spinner bankac;
	 /**
	  * Created in onCreate after the beneficiary load is started; onClick relies on it being set,
	  * which holds because clicks are handled only after onCreate returns.
	  */
	 AppLocationService appLocationService;
	@SuppressLint("Recycle") @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.money_transfer_back); 
	      Bundle extras = getIntent().getExtras();
	      mobileno =  extras.getString("mobileno");
	      fullname = extras.getString("fullname");
	      t1=(TextView)findViewById(R.id.textView1);
	      t1.setText(fullname);
	         amt = (EditText) findViewById(R.id.amt);
	         amt2 = (EditText) findViewById(R.id.amt2);
	         bankac = (Spinner) findViewById(R.id.beneficiary);
	         transfer= (Button) findViewById(R.id.BTN_OK);
	         getben= (Button) findViewById(R.id.BTN_GETBEN);
	         transfer.setOnClickListener(this);
	         getben.setOnClickListener(this);
	         String MyPREFERENCES = "MyPrefs";
				SharedPreferences sharedpreferences = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
				usr = sharedpreferences.getString("loginuser", null);
				pwd = sharedpreferences.getString("loginpwd", null);
	            imei = sharedpreferences.getString("imei", null);
	         // Loaded once at creation; the spinner gets its adapter only when this task's result
	         // step runs.
	         new BeneficiaryAsyncTask().execute("https://www.topupdesk.example/Android/getBeneficiary.php");
	         appLocationService = new AppLocationService(MoneyTransferBackActivity.this);
	         
	   }
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stores this class name as lastActivity with a synchronous commit, the same key the OTP
		// screen writes.
		editor.putString("lastActivity", getClass().getName());
		editor.commit();
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Returns true only with an active network that reports itself connected.
	 */
	public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
           getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
         if (networkInfo != null && networkInfo.isConnected())
            return true;
           else
       return false;   
    } 
	/**
	 * Runs on a worker thread for all three tasks. The URL string selects the form: transfer sends
	 * nine fields, account validation five and beneficiary lookup four; a URL matching none posts
	 * with no entity. Failures of any kind are logged and return "", which the callers treat as no
	 * reply.
	 */
	public String POST(String URL){
 	   HttpResponse httpResponse = null;
 	   String result = "";
 	  
 	    try {
 	 
 	  // create HttpClient
 	 
 	  HttpClient httpclient = new DefaultHttpClient();
 	 
       HttpPost httppost = new HttpPost(URL);
 	 
 	  // the form fields depend on which endpoint is called
 	  try {
 		 // Matching uses String.equals on the full address, so these strings must stay identical
 		 // to those passed to execute in onCreate and onClick.
 		 if(URL.equals("https://www.topupdesk.example/Android2/Transfer-Money.php")){
 	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
 	        nameValuePairs.add(new BasicNameValuePair("username", usr));
 	        nameValuePairs.add(new BasicNameValuePair("password", pwd));
 	        nameValuePairs.add(new BasicNameValuePair("mobileno", mobileno));
 	        // The selected spinner text itself is sent as the beneficiary value, and the amount is
 	        // sent exactly as typed.
 	        nameValuePairs.add(new BasicNameValuePair("beneficiary", bankac.getSelectedItem().toString()));
 	        nameValuePairs.add(new BasicNameValuePair("amount", amt.getText().toString()));       
 	        // These hold whatever the last transfer click recorded, or null if no GPS fix has been
 	        // taken yet.
 	        nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
 	        nameValuePairs.add(new BasicNameValuePair("longtitude", longtitude));  
 	        nameValuePairs.add(new BasicNameValuePair("imei", imei));
 	       nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
 	        httppost.setEntity(new UrlEncodedFormEntity( nameValuePairs));
 	        }else if(URL.equals("https://www.topupdesk.example/Android/account-validate.php")){
 	        	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
 	    	        nameValuePairs.add(new BasicNameValuePair("username", usr));
 	    	        nameValuePairs.add(new BasicNameValuePair("password", pwd));
 	    	        nameValuePairs.add(new BasicNameValuePair("mobileno", mobileno));
 	    	        nameValuePairs.add(new BasicNameValuePair("beneficiary", bankac.getSelectedItem().toString()));
 	    	        nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
 	    	        httppost.setEntity(new UrlEncodedFormEntity( nameValuePairs));
 	        }else if(URL.equals("https://www.topupdesk.example/Android/getBeneficiary.php")){
 	        	
	        		 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
 	    	        nameValuePairs.add(new BasicNameValuePair("username", usr));
 	    	        nameValuePairs.add(new BasicNameValuePair("password", pwd));
 	    	        nameValuePairs.add(new BasicNameValuePair("mobileno", mobileno));
 	    	       nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
 	    	        httppost.setEntity(new UrlEncodedFormEntity( nameValuePairs));
 	        
 	        }
 		  httpResponse = httpclient.execute(httppost);
 	  } catch (ClientProtocolException e) {
 		  throw e;
 	  }catch (IOException e) {
 		  throw e;
 	  }
 	  // A null content stream gives "Did not work!", which fails JSON parsing downstream like any
 	  // other non-JSON body.
 	  InputStream inputStream = httpResponse.getEntity().getContent();
 	 
 	  // convert inputstream to string
 	  if(inputStream != null)
 	   result = convertInputStreamToString(inputStream);
 	  else
 	   result = "Did not work!";
 	  httpclient.getConnectionManager().shutdown();
 	  
 	    } catch (Exception e) {
 	  Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
 	    }
 	 
 	    return result;
 	   }

	   /**
	    * Joins lines with no separator ("ab" then "cd" becomes "abcd") and closes the stream in
	    * finally.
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
	   
	   @Override
		public void onClick(View v) {
		Button b = (Button)v;
		// Branches on the clicked button's label, so the layout's button texts must match these
		// literals exactly.
		String buttonText = b.getText().toString();
		if(buttonText.equals("Transfer Money")){	
			AlertDialog.Builder alert;
			String emsg="";
			String beneficiary=bankac.getSelectedItem().toString();
			String amount=amt.getText().toString();
			String amount2=amt2.getText().toString();
			// The GPS position is read before validation, so it is refreshed even when the click
			// is then rejected.
			final Location gpsLocations =appLocationService.getLocation(LocationManager.GPS_PROVIDER);
			if(gpsLocations!=null){
				  latitude = gpsLocations.getLatitude()+"";
				  longtitude = gpsLocations.getLongitude()+"";	}
			// The first failing check wins. Amounts are compared as text, so "100" and "10" give
			// "Enter amount same as above", and "100" and "100.00" also count as different.
			if(beneficiary.equals("--select--")){
				emsg="Select Beneficiary";
			}else if(amount.equals("")){
				emsg="Provide Amount";
			}else if(amount2.equals("")){
				emsg="Re Enter Amount";
			}else if(!amount.equals(amount2)){
				emsg="Enter amount same as above";
			}
			// With no error the transfer task starts; otherwise the message goes into an alert
			// rather than a toast.
			if(emsg==""){
				new HttpAsyncTask().execute("https://www.topupdesk.example/Android2/Transfer-Money.php");	
			}else{
				alert = new AlertDialog.Builder(this);	
				alert.setTitle("Topup Desk");
				alert.setMessage(emsg);
	  			alert.setPositiveButton("OK", null);
	  			alert.show();
			}
		}else if(buttonText.equals("Get Details")){
				// The placeholder entry is refused with a toast; any other selection is sent for
				// validation.
				if(!bankac.getSelectedItem().toString().equals("--select--")){	
      	  			new ValidateAsyncTask().execute("https://www.topupdesk.example/Android/account-validate.php");
      	  		}else{				Toast toast= Toast.makeText(getBaseContext(), "Select Beneficiary",Toast.LENGTH_LONG);
						toast.show(); }
		}else if(buttonText.equals("Cancel")){
			onBackPressed();   
		}	
}
	   
	   
	   /**
	    * Looks up the account behind the selected beneficiary and shows its details in an alert,
	    * using the same progress dialog handling as the other tasks.
	    */
	   private class ValidateAsyncTask extends AsyncTask<String, Void, String> 
		{
			
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();

		        pDialog = new ProgressDialog(MoneyTransferBackActivity.this);
		        pDialog.setMessage("Please wait...");
		        pDialog.setCancelable(false);
		        pDialog.show();
	    
		}
			    @Override
			    protected String doInBackground(String... urls) {
			      return POST(urls[0]);
			       
			    } 
			    // onPostExecute displays the results of the AsyncTask.
			    @Override
			    protected void onPostExecute(String result) 
			    {
			    	 if (pDialog.isShowing())
			             pDialog.dismiss();
			    	String BeneficiaryName,AccountNo,IFSC,msgs="";
					try {
						JSONObject jObject = new JSONObject(result);	
						// A reply with message "done" must also carry BeneficiaryName, AccountNo
						// and IFSC, which become three "Label = value" lines. Any other message is
						// shown as-is. A missing key or a non-JSON reply falls to the no_reply
						// text.
						if(jObject.getString("message").equals("done")){
							BeneficiaryName = jObject.getString("BeneficiaryName");
							AccountNo = jObject.getString("AccountNo");
							IFSC = jObject.getString("IFSC");
							msgs +="Beneficiary Name = "+BeneficiaryName;
							msgs +="\nAccount No = "+AccountNo;
							msgs +="\nIFSC = "+IFSC;
						}else{
							msgs=jObject.getString("message");
						}
						
					} catch (Exception e) {
						msgs = getString(R.string.no_reply);
					}
					AlertDialog.Builder alert = new AlertDialog.Builder(MoneyTransferBackActivity.this);	
					alert.setTitle("Topup Desk");
					alert.setMessage(msgs);
					alert.setPositiveButton("OK", null);
					alert.show();
			  }
			    	
	}   
	   
	   /**
	    * Fetches the sender's beneficiary list and installs it as the spinner adapter.
	    */
	   private class BeneficiaryAsyncTask extends AsyncTask<String, Void, String> 
		{
			
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();

		        pDialog = new ProgressDialog(MoneyTransferBackActivity.this);
		        pDialog.setMessage("Please wait...");
		        pDialog.setCancelable(false);
		        pDialog.show();
	    
		}
			    @Override
			    protected String doInBackground(String... urls) {
			      return POST(urls[0]);
			       
			    } 
			    // onPostExecute displays the results of the AsyncTask.
			    @Override
			    protected void onPostExecute(String result) 
			    {
			    	 if (pDialog.isShowing())
			             pDialog.dismiss();
			    	// Starts as the placeholder, so a failed or unparseable reply still leaves a
			    	// spinner with the single entry "--select--", which both click branches
			    	// reject.
			    	String beneficiaries="--select--";	
			    			try {
			    				JSONObject jObject = new JSONObject(result);
			    				beneficiaries = jObject.getString("beneficiary");
			    	        } catch (Exception e) {
			    	        	Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
			    	        }
			    	        // beneficiaries arrive as one ",,"-separated string
			    	        String[] separated = beneficiaries.split(",,");
			    			// For a reply "A,,B" the split gives ["A","B"], and trailing empties
			    			// are dropped, so "A,,B,," gives the same; a reply with no ",,"
			    			// becomes a one-item list.
			    			ArrayAdapter<String> arbankac = new ArrayAdapter<String>(MoneyTransferBackActivity.this,android.R.layout.simple_spinner_item, separated); 
			    			// Dropdown rows use the platform select_dialog_item layout, while the
			    			// closed spinner uses simple_spinner_item.
			    			arbankac.setDropDownViewResource(android.R.layout.select_dialog_item); 
			    			bankac.setAdapter(arbankac);
			              
			    }
			    	
	}
	   
						
/**
 * Performs the transfer itself; the result step shows the server's message and clears both amount
 * fields.
 */
private class HttpAsyncTask extends AsyncTask<String, Void, String> {
			
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();

		        pDialog = new ProgressDialog(MoneyTransferBackActivity.this);
		        pDialog.setMessage("Please wait...");
		        pDialog.setCancelable(false);
		        pDialog.show();
	    
	}
		    @Override
		    protected String doInBackground(String... urls) {
		      return POST(urls[0]);
		       
		    } 
		    // onPostExecute displays the results of the AsyncTask.
		    @Override
		    protected void onPostExecute(String result) 
		    {
		    	 if (pDialog.isShowing())
		             pDialog.dismiss();
		    	 String TAG_MESSAGE = "message";
		    	 String msgs="";	
		    			try {
		    	        	JSONObject jObject = new JSONObject(result);
		    	            // A non-JSON reply or one without a "message" key shows no_reply
		    	            // instead.
		    	            msgs = jObject.getString(TAG_MESSAGE);
		    	        } catch (Exception e) {
		    	        	msgs = getString(R.string.no_reply);
		    	        }
		    			AlertDialog.Builder alert = new AlertDialog.Builder(MoneyTransferBackActivity.this);	
		    			alert.setTitle("Topup Desk");
		    			alert.setMessage(msgs);
		    			alert.setPositiveButton("OK", null);
		    			alert.show();
		    			// Both amounts are cleared after every reply, so a repeat transfer needs
		    			// the amount typed twice again.
		    			amt.setText("");
		    			amt2.setText("");
		            
		    }
		   
}	
	
	
	
}
