/*
 * Runs a screen that collects a phone number, an operator and an amount, checks them, asks the
 * user to confirm, and then posts a recharge form to a remote endpoint on a background task. The
 * reply's JSON "message" is shown in a dialog. Login details and device values saved in the
 * "MyPrefs" preferences go into the request, along with the last GPS fix taken when OK is pressed.
 * A contact picker fills the number field and an offers screen fills the amount field, both
 * through activity results. The input fields are cleared after every reply.
 */
package com.s1.rechargedemonew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RechargeMobileActivity extends AppCompatActivity implements View.OnClickListener  {
	/**
	 * Loaded from "MyPrefs" in onCreate and sent unchanged as form fields by POST. Any of these
	 * can be null if the key was never saved.
	 */
	private String usr;
	private String pwd;
	private String imei;
	private String versioncode;
	AppLocationService appLocationService;
	/**
	 * Set only when OK is pressed and a GPS fix is available. If there is no fix, POST sends the
	 * previous values, or null before any fix.
	 */
	private String latitude;
	private String longtitude;

	private EditText mob;
	private EditText amt;

	/**
	 * Request code for the contact picker. The offers screen uses the literal code 5, so the two
	 * results can be told apart in onActivityResult.
	 */
	private static final int RESULT_PICK_CONTACT = 1001;
	
	private Button btnok;
	private Button btncancel;
	private ProgressDialog pDialog;
    private ImageButton piccon;
	private Spinner sp;
	/**
	 * The index of each entry is also what the adapter uses for its label and icon. Its text is
	 * sent to the server as the "operator" value.
	 */
	String[] providers = {"Vodafone","Airtel","Idea","Jio","BSNL Topup",
			"Tata Docomo","Aircel","Loop Mobile","MTNL Topup","MTS","Reliance GSM",
			"T24","Tata Indicom","Telenor","Videocon","Virgin CDMA","Virgin GSM"};
	@Override
	@SuppressLint("Recycle")  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_mobile);
		
	    sp   = (Spinner) findViewById(R.id.provider);
	    // Each spinner row comes from MyCustomAdapter, which adds an icon to the operator name.
	    sp.setAdapter(new MyCustomAdapter(this, R.layout.row, providers));
	    TextView offers = (TextView) findViewById(R.id.offers);
	    String mystring="Offers";
	    SpannableString content = new SpannableString(mystring);
	    content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);
	    offers.setText(content);
	    // This listener reads mob only when clicked, after onCreate has assigned it further down,
	    // so the order of assignments here does not matter.
	    offers.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	Intent i = new Intent(RechargeMobileActivity.this, offers_list.class);
	        	Bundle bundle = new Bundle();
	            String mobile_no = mob.getText().toString();
				String opr = sp.getSelectedItem().toString();
	            String emsg="";
				// The offers screen needs a number, but it is not checked against the pattern used
				// by OK; any non-empty text is passed on.
				if(mobile_no.equals("")){
					emsg="Provide Mobile Number";
				}				
				if(emsg=="")
				{
					bundle.putString("mobileno", mobile_no);
					bundle.putString("operator", opr);
					i.putExtras(bundle);
					// Code 5 makes onActivityResult copy the returned "amount" extra into the
					// amount field.
					startActivityForResult(i,5);
				}
				else
				{
					Toast.makeText(getBaseContext(),emsg, Toast.LENGTH_LONG).show();
				}
	        }
	    });
	    mob = (EditText) findViewById(R.id.mobileno);             
	    amt = (EditText) findViewById(R.id.amount);  
	    btnok = (Button) findViewById(R.id.BTN_OK);   
	    btnok.setOnClickListener(this);
	    btncancel = (Button) findViewById(R.id.BTN_CANCEL);   
	    btncancel.setOnClickListener(this);
        piccon = (ImageButton)findViewById(R.id.imageButton1);
        piccon.setOnClickListener(this);

	    SharedPreferences sharedpreferences;
	    String MyPREFERENCES = "MyPrefs" ;
	    // Uses the same preferences file that onPause writes "lastActivity" into.
	    sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
	    usr = sharedpreferences.getString("loginuser", null);
	    pwd = sharedpreferences.getString("loginpwd", null);
	    imei = sharedpreferences.getString("imei", null);
	    versioncode = sharedpreferences.getString("versioncode", null);
		appLocationService = new AppLocationService(
				RechargeMobileActivity.this);
	}
	
	@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Any result other than RESULT_OK, from either request code, logs the contact-picker
	        // failure message.
	        if (resultCode == RESULT_OK)
	        {
	            switch (requestCode)
	            {
	                case 5:
	                String amount = data.getStringExtra("amount");
	                amt.setText(amount);
	                break;
                    case RESULT_PICK_CONTACT:
                        contactPicked(data);
                        break;
	            }
	        }
            else
        {
            Log.e("MainActivity", "Failed to pick contact");
        }
		}

    /**
     * Reads the first row of the picked phone entry and puts its number into the mobile field with
     * all spaces and every "+91" removed. For example, "+91 98765 43210" becomes "9876543210". Any
     * exception is printed and leaves the field unchanged, and the cursor is closed in every case.
     */
    private void contactPicked(Intent data) {
        Cursor cursor = null;
        try {
            String phoneNo = null ;
            // getData() method will have the Content Uri of the selected contact
            Uri uri = data.getData();
            //Query the content uri
            cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            // column index of the phone number
            int  phoneIndex =cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // column index of the contact name
            int  nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            phoneNo = cursor.getString(phoneIndex).replace(" ","").replace("+91","");
            // The display name is read but its value is not used.
            cursor.getString(nameIndex);
            mob.setText(phoneNo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		SharedPreferences prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor=prefs.edit();
		
		// Records this screen's class name under "lastActivity" each time it leaves the
		// foreground. commit writes synchronously.
		editor.putString("lastActivity", this.getClass().getName());
		editor.commit();
	}


	@Override 
	public void onClick(View v) {
     // The image button is recognised by its full resource name. Every other view is treated as a
     // Button and dispatched by its label text, so the labels must read exactly "OK" or "Cancel".
     String idasString = v.getResources().getResourceName(v.getId());
        if (idasString.equals("com.s1.rechargedemonew:id/imageButton1")){
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
        }
        else{
		Button b = (Button)v;
            String buttontext = b.getText().toString();
            if (buttontext.equals("OK")) {
		String emsg="";
		String mobile_no = mob.getText().toString();
		String amount = amt.getText().toString();
		String opr = sp.getSelectedItem().toString();      
		// Accepts exactly ten digits whose first digit is 6 to 9. For example, "9876543210"
		// matches, while "5876543210" and "98765" do not.
		String uex = "^[6789]\\d{9}$";	        
        // The location is read before validation, so a fix is stored even when the input is then
        // rejected.
        Location gpsLocation = appLocationService.getLocation("gps");
		if (gpsLocation != null) {
			double lat = gpsLocation.getLatitude();
			double lon = gpsLocation.getLongitude();
			latitude=""+lat;
			longtitude=""+lon;
		} 		
		Pattern p = Pattern.compile(uex);
		Matcher m = p.matcher(mobile_no);

		// The checks run in order and only the first failure is reported. An empty number hides an
		// empty amount, and the pattern is checked only when both fields are filled.
		if(mobile_no.equals("")){
			emsg="Provide Mobile Number";
		}
		else if(amount.equals("")){
			emsg="Provide Amount";
		}
	    else if (!m.matches()) { 
		    emsg="Enter Valid Mobile Number";
	    } 
		if(emsg=="")
		{	

		    try{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	// The confirmation shows the values as they are now. POST reads the widgets again
		    	// when the task runs, so any edits made in between are what get sent.
		    	String msg1="Mobileno: "+mobile_no+"\n\n Operator: "+opr+"\n\nAmount: "+amount+"\n";
		    	builder.setMessage(msg1)
		    	       .setPositiveButton("Process", new DialogInterface.OnClickListener() {
		    	           @Override
						public void onClick(DialogInterface dialog, int id) {
		    	    		   // The network call runs off the UI thread in HttpAsyncTask, which
		    	    		   // shows and then dismisses the progress dialog around it.
		    	    		   new HttpAsyncTask().execute("https://www.mobile-recharge.example/Android2/Recharge.php");
		    	           }
		    	       })
		    	       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    	           @Override
						public void onClick(DialogInterface dialog, int id) {
		    	               // User cancelled the dialog
		    	        	   dialog.cancel();
		    	           }
		    	       })
		    	       .show();
		    			    			
		    }catch (Exception e) {
		
		    }
		}
		else
		{
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    this);
            alert.setTitle("Mobile Recharge");
            alert.setMessage(emsg);
            alert.setPositiveButton("OK", null);
            alert.show();
		}
	  }
            else if(buttontext.equals("Cancel")) {
                   // The Cancel button behaves like the system back action.
                   this.onBackPressed();
            }

      }  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here without any action. Other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Sends eleven URL-encoded form fields and returns the response body as one string. It returns
	 * "Did not work!" if the entity has no content stream, and "" if any exception occurs, which
	 * is logged. Because widget values are read here, they reflect the screen at the moment the
	 * task runs.
	 */
	public String POST(String url){
        InputStream inputStream = null;
        String result = "";
        try {
 
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            HttpResponse httpResponse = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
                        nameValuePairs.add(new BasicNameValuePair("username", usr));
                        nameValuePairs.add(new BasicNameValuePair("password", pwd));
                        nameValuePairs.add(new BasicNameValuePair("operator", sp.getSelectedItem().toString()));
                        // The circle value is fixed, whatever the number or operator.
                        nameValuePairs.add(new BasicNameValuePair("circle_id", "Gujarat"));
                        nameValuePairs.add(new BasicNameValuePair("mobileno", mob.getText().toString()));
                        nameValuePairs.add(new BasicNameValuePair("amount", amt.getText().toString()));
                        nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
                        nameValuePairs.add(new BasicNameValuePair("longtitude", longtitude));
                        nameValuePairs.add(new BasicNameValuePair("imei", imei));
                        nameValuePairs.add(new BasicNameValuePair("versioncode", versioncode));
                        nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                httpResponse = httpclient.execute(httppost);
            } catch (ClientProtocolException e) {
                // Both inner catches rethrow, so any failure reaches the outer catch and the
                // method returns its initial empty string.
                throw e;
            } catch (IOException e) {
                throw e;
            }
                inputStream = httpResponse.getEntity().getContent();         
                if ( inputStream != null) 
                  result = convertInputStreamToString(inputStream);
                else
                  result = "Did not work!";
                // The shutdown is reached only after a response has been read, because any
                // exception skips it.
                httpclient.getConnectionManager().shutdown();
 
        } catch (Exception e) {
              Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }
		return result;
    }
    
	/**
	 * Joins all lines without separators, so a body of "{\"a\":1}" on two lines arrives as one
	 * line. The stream is decoded with the platform default charset and is closed even if reading
	 * fails.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
			String result = "";
			String line = "";
			try {
				while((line = bufferedReader.readLine()) != null)
				    result += line;
			} finally {
				inputStream.close();
			}
			return result;
	}
	  /**
	   * Its callbacks share the activity's pDialog field: onPreExecute creates it and
	   * onPostExecute dismisses it.
	   */
	  private class HttpAsyncTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
			     super.onPreExecute();
			     pDialog = new ProgressDialog(RechargeMobileActivity.this);
			     pDialog.setMessage("Please wait...");
			     // The dialog is not cancelable, so it stays up until onPostExecute runs.
			     pDialog.setCancelable(false);
			     pDialog.show();
			}	  
	        @Override
	        protected String doInBackground(String... urls) {
	             
	            // Only the first URL is used.
	            return POST(urls[0]);
	        }
	        // onPostExecute displays the results of the AsyncTask.
	        @Override
	        protected void onPostExecute(String result) {
				if(pDialog.isShowing())
			    {
			        pDialog.dismiss();
			    }
				String message="";
				try{
			        // An empty result, text that is not JSON, or a reply without a "message" key
			        // all fall back to the no_reply string resource.
			        JSONObject json = new JSONObject(result);
			        message = json.getString("message");
			    } catch (Exception e) {
			    	message = getString(R.string.no_reply);
			    }

		        AlertDialog.Builder alert = new AlertDialog.Builder(
		                RechargeMobileActivity.this);
		        alert.setTitle("Mobile Recharge");
		        alert.setMessage(message);
		        alert.setPositiveButton("OK", null);
		        alert.show();
		        // The form is reset after every reply, whether it was a success, an error message
		        // or the fallback text.
		        sp.setSelection(0);
		        mob.setText("");
		        amt.setText("");       	            
	        }
	  }
	  /**
	   * Returns true only when there is an active network and it reports itself connected. A
	   * missing active network gives false.
	   */
	  public boolean isConnected(){
	        ConnectivityManager connMgr = 
	             (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	        if (networkInfo != null && networkInfo.isConnected())
	        	return true;
	        else 
	        	return false;
	   }
	  
      /**
       * Uses the same row layout for the closed spinner and its dropdown, so both show an icon
       * beside the name.
       */
      public class MyCustomAdapter extends ArrayAdapter<String> {
    	     
    	    public MyCustomAdapter(Context context, int textViewResourceId,   String[] objects) {
    	        super(context, textViewResourceId, objects);
    	    }
    	 
    	    @Override
    	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	        return getCustomView(position, convertView, parent);
    	    }
    	 
    	    @Override
    	    public View getView(int position, View convertView, ViewGroup parent) {    	       
                return getCustomView(position, convertView, parent);
    	    }
    	     
    	    /**
    	     * Inflates a new row on every call and does not reuse convertView. The label and icon
    	     * come from the activity's providers array at the given position, not from the
    	     * adapter's own items.
    	     */
    	    public View getCustomView(int position, View convertView, ViewGroup parent) {
    	 
    	        LayoutInflater inflater = getLayoutInflater();
    	        View row = inflater.inflate(R.layout.row, parent, false);
    	        TextView label = (TextView) row.findViewById(R.id.weekofday);
    	        label.setText(providers[position]);
    	 
    	        ImageView icon = (ImageView) row.findViewById(R.id.icon);
                // Each branch matches one provider string to a drawable. If no branch matches, the
                // icon keeps whatever image the row layout sets.
                if (providers[position] == "Airtel") {
                    icon.setImageResource(R.drawable.airtel_rgh);
                }
                else if (providers[position] == "Aircel") {
                    icon.setImageResource(R.drawable.aircel_rgh);
                }
                else if (providers[position] == "BSNL Topup") {
                    icon.setImageResource(R.drawable.bsnl_rgh);
                }
                else if (providers[position] == "Idea") {
                    icon.setImageResource(R.drawable.idea_logo);
                }
                else if (providers[position] == "Loop Mobile") {
                    icon.setImageResource(R.drawable.loop_logo);
                }
                else if (providers[position] == "MTNL Topup") {
                    icon.setImageResource(R.drawable.mtnl_logo);
                }
                else if (providers[position] == "MTS") {
                    icon.setImageResource(R.drawable.mts_india);
                }
              else if (providers[position] == "Jio") {
                  icon.setImageResource(R.drawable.reliancejio);
              }
                else if (providers[position] == "Reliance GSM") {
                    icon.setImageResource(R.drawable.reliancegsm_rgh);
                }
                else if (providers[position] == "T24") {
                    icon.setImageResource(R.drawable.t24_logo);
                }
                else if (providers[position] == "Tata Docomo") {
                    icon.setImageResource(R.drawable.tatadocomo_rgh);
                }
                else if (providers[position] == "Tata Indicom") {
                    icon.setImageResource(R.drawable.tataindicom_logo);
                }
                else if (providers[position] == "Telenor") {
                    icon.setImageResource(R.drawable.telenor_logo);
                }
                else if (providers[position] == "Videocon") {
                    icon.setImageResource(R.drawable.videocon_logo);
                }
                else if (providers[position] == "Virgin CDMA") {
                    // Both Virgin entries share one drawable.
                    icon.setImageResource(R.drawable.virgin_logo);
                }
                else if (providers[position] == "Virgin GSM") {
                    icon.setImageResource(R.drawable.virgin_logo);
                }
                else if (providers[position] == "Vodafone") {
                    icon.setImageResource(R.drawable.vodafon_rgh);
                }
    	 
    	        // Attaching is left to the spinner, because inflate was called with attachToRoot
    	        // set to false.
    	        return row;
    	    }
    	}

}
