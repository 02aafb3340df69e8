/*
 * Collects a one-time code for a money beneficiary and posts it to a server form endpoint, along
 * with the stored login, the mobile number and the beneficiary id from the launching intent.
 * onCreate reads the intent extras and the saved login. A "Confirm" click validates the input and
 * starts HttpAsyncTask, whose background step calls POST and whose result step parses the JSON
 * reply into an alert. A successful parse clears mobileno, and later clicks test that shared field
 * to refuse a second submission. onPause records this class name as the last activity in the same
 * preferences file.
 */
package com.s1.rechargedemonew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MoneyBenefitOTPActivity extends AppCompatActivity implements View.OnClickListener {
private ProgressDialog pDialog;
	
	/**
	 * spaisa_ben_id and mobileno come from the intent extras; mobileno is emptied after a parsed
	 * reply and then acts as the already-submitted flag checked in onClick.
	 */
	private String spaisa_ben_id="",mobileno="",usr,pwd;
	private EditText otp;
	private Button btnok;
	@SuppressLint("Recycle") @Override
	   protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.money_benefit_otp); 
	      Bundle extras = getIntent().getExtras();
	      // The launching intent must carry extras, since getExtras returning null would throw
	      // here; both keys are read without defaults.
	      spaisa_ben_id = extras.getString("spaisa_ben_id");
	      mobileno =  extras.getString("mobileno");
	      otp = (EditText) findViewById(R.id.otpno);
	      btnok= (Button) findViewById(R.id.BTN_OK);
	      btnok.setOnClickListener(this);
	      String MyPREFERENCES = "MyPrefs";
			SharedPreferences sharedpreferences = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			// Credentials come from the "MyPrefs" file under loginuser and loginpwd; if absent
			// they stay null and are passed as-is into the form pairs built in POST.
			usr = sharedpreferences.getString("loginuser", null);
			pwd = sharedpreferences.getString("loginpwd", null);
	     
	   }
	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so the saved name is stored before onPause returns.
		editor.putString("lastActivity", getClass().getName());
		editor.commit();
	}
	
	@Override
	public void onClick(View v) {
		Button b = (Button)v;
		String buttonText = b.getText().toString();
		// Dispatch is by the button's visible label, so changing that text in the layout stops
		// this branch from running.
		if(buttonText.equals("Confirm")){
			String emsg="";
         // Checks run in order and the first failure wins: an empty code gives "Provide OTP No"
         // even when mobileno is also empty.
         if(otp.getText().toString().equals("")){
			emsg="Provide OTP No";
		}else if(mobileno.equals("")){
			emsg="You can not Resubmit OTP";
		}
         // The request starts only when no error message was set; otherwise the message is shown
         // as a long toast.
         if(emsg==""){
        	 new HttpAsyncTask().execute("https://www.topupdesk.example/Android/money-benefit-otp.php");
			}else{
				Toast toast= Toast.makeText(getBaseContext(), emsg,Toast.LENGTH_LONG);
				toast.show();
			}
     }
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
	 * Runs on the AsyncTask worker thread, sends six form fields and returns the response body as
	 * one string. Any exception, including the rethrown client and I/O errors, reaches the outer
	 * handler, is logged, and yields "". The caller's JSON parse then fails and shows the no-reply
	 * text.
	 */
	public String POST(String URL){
    	   HttpResponse httpResponse = null;
    	   String result = "";
    	  
    	    try {
    	 
    	  // create HttpClient
    	 
    	  HttpClient httpclient = new DefaultHttpClient();
    	 
          HttpPost httppost = new HttpPost(URL);
    	 
    	  // post the form and receive the response
    	  try {
    		  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
   	        nameValuePairs.add(new BasicNameValuePair("username", usr));
   	        nameValuePairs.add(new BasicNameValuePair("password", pwd));
   	        nameValuePairs.add(new BasicNameValuePair("mobileno", mobileno));
   	        nameValuePairs.add(new BasicNameValuePair("spaisa_ben_id", spaisa_ben_id));
   	        nameValuePairs.add(new BasicNameValuePair("otp_no", otp.getText().toString()));
   	        nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
    		  httppost.setEntity(new UrlEncodedFormEntity( nameValuePairs));
    		  httpResponse = httpclient.execute(httppost);
    	  } catch (ClientProtocolException e) {
    		  throw e;
    	  }catch (IOException e) {
    		  throw e;
    	  }
    	  // If the entity content is null, result becomes the fixed "Did not work!" text, which
    	  // also fails JSON parsing in onPostExecute.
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
	    * Reads line by line and concatenates without separators, so a body of lines "ab" and "cd"
	    * returns "abcd"; the stream is closed in finally even if reading throws.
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
	    * Returns true only when an active network exists and reports itself connected.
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
 * Shows a non-cancelable progress dialog, posts to the URL passed to execute, then on the UI
 * thread replaces the dialog with an alert of the server's reply.
 */
private class HttpAsyncTask extends AsyncTask<String, Void, String> {
			
			@Override
		    protected void onPreExecute() {
		        super.onPreExecute();

		        pDialog = new ProgressDialog(MoneyBenefitOTPActivity.this);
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
		    	        	// A reply like {"message":"OTP verified"} shows that text and clears
		    	        	// mobileno, so a second Confirm is refused. A non-JSON body or a
		    	        	// missing "message" key throws, leaves mobileno unchanged and shows
		    	        	// the no_reply string instead.
		    	        	JSONObject jObject = new JSONObject(result);
		    	            msgs = jObject.getString(TAG_MESSAGE);
		    	            mobileno="";
		    	        } catch (Exception e) {
		    	        	msgs = getString(R.string.no_reply);
		    	        }
		    			AlertDialog.Builder alert = new AlertDialog.Builder(MoneyBenefitOTPActivity.this);	
		    			alert.setTitle("Topup Desk");
		    			alert.setMessage(msgs);
		    			alert.setPositiveButton("OK", null);
		    			alert.show();
		    			// The code field is cleared after every reply, whether or not it parsed.
		    			otp.setText("");
		            
		    }
		   
}	
	
	
}
