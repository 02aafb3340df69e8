/*
 * Lets a user pay a gas operator. A spinner picks the operator, and text fields hold the consumer
 * number, the amount and up to three operator-specific values. Choosing a new operator runs
 * FieldsAsyncTask, whose reply labels and reveals the extra rows. The OK and Check Outstanding
 * buttons each confirm through a dialog and then run HttpAsyncTask or OutstandingAsyncTask. Every
 * task calls POST on a background thread; POST chooses the form fields by comparing the URL with
 * three fixed strings and reads the live widget values and the stored credentials. The three tasks
 * share the one pDialog field.
 */
package com.s1.rechargedemonew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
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

public class RechargeGasActivity extends AppCompatActivity  
												 implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	/**
	 * Operator picker. Position 0 is the placeholder entry, which the OK validation checks for and
	 * which HttpAsyncTask selects again when it resets the form.
	 */
	private Spinner sp;
	
	private Button btnok,btncancel,checkbal2;
	private EditText amt, mob,val1,val2,val3;
	/**
	 * Progress dialog shared by all three tasks. Each onPreExecute overwrites this field, so it
	 * always refers to the dialog of the task that started last.
	 */
	private ProgressDialog pDialog;
	/**
	 * Loaded once in onCreate from the MyPrefs file, so onCreate must run before any POST. A key
	 * that is not stored leaves its field null.
	 */
	private String usr,pwd,imei,versioncode;
	/**
	 * Rows holding the three operator-specific inputs. They stay hidden until FieldsAsyncTask
	 * returns a non-empty label for them.
	 */
	private TableRow t1,t2,t3;
	private boolean spenable = false;
	/**
	 * Spinner position whose fields were last requested. It starts at 0, the placeholder, so the
	 * first real operator chosen always triggers a request.
	 */
	private int lastpos = 0;
	/**
	 * Set only when a GPS fix is available at the moment OK is pressed; otherwise they keep an
	 * earlier fix or stay null.
	 */
	private String latitude,longtitude;
	AppLocationService appLocationService; 
	
	
    
	/**
	 * Operator names shown in the spinner and sent as the operator parameter. Index 0 is a prompt,
	 * and the adapter picks each icon by matching these exact strings.
	 */
	String []providers = { "Select Operator","Adani Gas","Gujarat Gas","Indraprastha Gas",
												"Mahanagar Gas","Haryana City gas",
												"Siti Energy","Tripura Natural Gas","Sabarmati Gas - SGL",
												"UCPGPL","Vadodara Gas Limited"};
	

@SuppressLint("Recycle")
@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_gas);
		// provider Spinner	
    	sp = (Spinner)findViewById(R.id.provider);        
        // The adapter builds its rows from the providers field by position, so the array passed
        // here and that field must hold the same entries in the same order.
        sp.setAdapter(new MyCustomAdapter(RechargeGasActivity.this,R.layout.row, providers));
        sp.setOnItemSelectedListener(this);
		mob = (EditText) findViewById(R.id.mobileno);
		amt = (EditText) findViewById(R.id.amount);
		val1 = (EditText) findViewById(R.id.value1);
		val2 = (EditText) findViewById(R.id.value2);
		val3 = (EditText) findViewById(R.id.value3);
		
		btnok = (Button) findViewById(R.id.BTN_OK);
		btnok.setOnClickListener(this);
		
		checkbal2 = (Button) findViewById(R.id.checkbal2);
		checkbal2.setOnClickListener(this);
		
		btncancel = (Button) findViewById(R.id.BTN_CANCEL);
		btncancel.setOnClickListener(this);
		
		String MyPREFERENCES = "MyPrefs" ;
		SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		usr = sharedpreferences.getString("loginuser",null);
		pwd = sharedpreferences.getString("loginpwd",null);
		imei = sharedpreferences.getString("imei",null);
		versioncode = sharedpreferences.getString("versioncode",null);
		appLocationService = new AppLocationService(this);
		
		t1 = (TableRow) findViewById(R.id.row1);
		t2 = (TableRow) findViewById(R.id.row2);
		t3 = (TableRow) findViewById(R.id.row3);
		// INVISIBLE keeps the space these rows take in the layout, unlike GONE, so the form does
		// not shift when a row is revealed.
		t1.setVisibility(View.INVISIBLE);
		t2.setVisibility(View.INVISIBLE);
		t3.setVisibility(View.INVISIBLE);
	
}


/**
 * Fetches the extra fields only for a real operator that differs from the last one fetched.
 * Picking the placeholder leaves the rows exactly as they were.
 */
@Override
public void onItemSelected(AdapterView<?> parent, View view,
		int pos, long id) {
	if(pos != 0) {
        // load the extra input fields for a newly selected operator
        if(lastpos != pos){
        	// Form fields are read from the spinner when the request runs in POST, not when it is
        	// queued.
        	new FieldsAsyncTask().execute("https://www.rechargedesk.example/Android/getfields.php");
        	lastpos = pos;
        }
    }
	spenable = true;
}

@Override
public void onNothingSelected(AdapterView<?> arg0) {
	
}


@Override
protected void onPause() {
	super.onPause();
	// It opens the same "MyPrefs" file read in onCreate.
	SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString("lastActivity",this.getClass().getName());
	// commit writes synchronously before onPause returns, so the value is stored even if the
	// process is stopped soon after.
	editor.commit(); 
}

/**
 * Dispatches on the button's visible label rather than its id, so changing a label's text changes
 * which branch runs. A label that matches none of the three does nothing.
 */
@Override
	public void onClick(View view) {
		Button b = (Button) view;
		String buttonText = b.getText().toString();
		if(buttonText.equals("OK")){
			String emsg = "";
			String mobile = mob.getText().toString();
			String amount = amt.getText().toString();
			String opr = sp.getSelectedItem().toString();
			// Only the GPS provider is asked. With no fix, the coordinates from an earlier OK
			// press, or null, are sent with the request.
			Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
	         
    	     if (gpsLocation != null) {
    	          latitude = gpsLocation.getLatitude()+"";
    	          longtitude = gpsLocation.getLongitude()+"";
    	     }
			
    	     // Only the first missing field is reported: number, then amount, then operator.
    	     if(mobile.equals("")){
    	    	 emsg = "Provide Policy Number";
    	     }else if(amount.equals("")){
    	    	 emsg = "Provide Amount";
    	     }else if(sp.getSelectedItemPosition() == 0){
    	    	 emsg = "Select Operator";
    	     }
			
			// Reached with a message when any of the three checks failed. The alert only informs
			// the user, and nothing is submitted.
			if(emsg!="")
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Recharge Desk");
				alert.setMessage(emsg);
				alert.setPositiveButton("OK", null);
				alert.show();
			}
			else
			{
				try {
				
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// The confirmation shows local copies of the values. POST reads the widgets
					// again when the task runs and does not use these strings.
					String msg1 = "Consumer No: "+mobile+"\n\n"+" Operator: "+opr+"\n\n"+"Amount: "+amount+"\n";
			       
					builder.setMessage(msg1)
					       .setPositiveButton("Process", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
									// Runs only when Process is tapped. The number and amount were
									// checked only for being empty, not for their format.
									new HttpAsyncTask().execute("https://www.rechargedesk.example/Android2/RechargeNew.php");
					           }
					       })
					       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       }).show();
				
				} catch (Exception e) {
					
				}
				
			}
		}else if(buttonText.equals("Check Outstanding")){
			// This path does no validation. It posts the current operator name, number and extra
			// values, even when the spinner is still on the placeholder.
			try {
	    		  
					new AlertDialog.Builder(this)
					.setMessage("5 RS. charge for Outstanding check service.\n\nDo you want to Continue ?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									new OutstandingAsyncTask()
									.execute("https://www.rechargedesk.example/Android/check-outstanding.php");
								}
							}
					).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
								}
							}
					).show();
								
						
				} catch (Exception e) {
				}
		}else if(buttonText.equals("Cancel")){
				// Closes the screen the same way the back key does.
				this.onBackPressed();
		}
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Returns true without inflating any menu resource, so this activity adds no options items.
	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();
	if (id == R.id.action_settings) {
		return true;
	}
	return super.onOptionsItemSelected(item);
}

/**
 * Blocks on network I/O, so only the tasks' doInBackground methods call it. The form body depends
 * on which of three exact URL strings is passed; any other URL sends a POST with no body. On any
 * exception it logs and returns an empty string, which each caller's JSON parsing turns into its
 * no-reply handling.
 */
public String POST(String url){
    InputStream inputStream = null;
    HttpResponse httpResponse = null;
    String result = "";
    try {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
			if(url.equals("https://www.rechargedesk.example/Android2/RechargeNew.php")){
				// The capacity matches the 14 pairs added below; it is only a sizing hint.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(14);
			    nameValuePairs.add(new BasicNameValuePair("username",usr));
			    nameValuePairs.add(new BasicNameValuePair("password",pwd));
			    // The operator goes out by its display name, such as the text at providers[1], not
			    // by spinner position.
			    nameValuePairs.add(new BasicNameValuePair("operator",sp.getSelectedItem().toString()));
			    nameValuePairs.add(new BasicNameValuePair("circle_id","*"));
			    nameValuePairs.add(new BasicNameValuePair("mobileno",mob.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("amount",amt.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("value1",val1.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("value2",val2.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("value3",val3.getText().toString()));
			    // These may be null if no GPS fix has been seen since the activity was created.
			    nameValuePairs.add(new BasicNameValuePair("latitude",latitude));
		        nameValuePairs.add(new BasicNameValuePair("longtitude",longtitude));
		        nameValuePairs.add(new BasicNameValuePair("imei",imei));
		        nameValuePairs.add(new BasicNameValuePair("versioncode",versioncode));
			    nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
			    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}else if(url.equals("https://www.rechargedesk.example/Android/check-outstanding.php")){
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("operator",sp.getSelectedItem().toString()));
			    nameValuePairs.add(new BasicNameValuePair("mobileno",mob.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("value1",val1.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("value2",val2.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("value3",val3.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}else if(url.equals("https://www.rechargedesk.example/Android/getfields.php")){
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("username",usr));
				nameValuePairs.add(new BasicNameValuePair("password",pwd));
			    nameValuePairs.add(new BasicNameValuePair("operator",sp.getSelectedItem().toString()));
	            nameValuePairs.add(new BasicNameValuePair("submit","Submit"));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
            // If execute throws, the outer catch logs it and returns "", which each onPostExecute
            // reports as no valid reply.
            httpResponse = httpclient.execute(httppost);
        } catch (ClientProtocolException e) {
            // Rethrown unchanged, so the outer catch logs them the same way as any other
            // exception.
            throw e;
        } catch (IOException e) {
            throw e;
        }
        // A response without an entity throws here and also ends with the empty result.
        inputStream = httpResponse.getEntity().getContent();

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
 * Reads the whole reply line by line and joins the lines with no separator between them. It uses
 * the default charset and closes the stream in finally, even if reading fails.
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

public boolean isConnected(){
    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected.
        if (networkInfo != null && networkInfo.isConnected()) 
            return true;
        else
            return false;   
}

/**
 * Builds every spinner row and every dropdown row from R.layout.row, showing the operator's name
 * and a matching icon.
 */
public class MyCustomAdapter extends ArrayAdapter<String> {

	public MyCustomAdapter(Context context, int textViewResourceId,   
			String[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {       
		return getCustomView(position, convertView, parent);

	}

	/**
	 * Inflates a new row on every call and ignores convertView, so no row view is reused. An entry
	 * that matches no branch below keeps the layout's default image.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater=getLayoutInflater();
		View row=inflater.inflate(R.layout.row, parent, false);
		TextView label=(TextView)row.findViewById(R.id.weekofday);
		label.setText(providers[position]);
		ImageView icon=(ImageView)row.findViewById(R.id.icon);
		if (providers[position]=="Select Operator") {
			icon.setImageResource(R.drawable.gas);
		} else if (providers[position]=="Adani Gas") {
			icon.setImageResource(R.drawable.a126);
		} else if (providers[position]=="Gujarat Gas") {
			icon.setImageResource(R.drawable.a130);
		} else if (providers[position]=="Indraprastha Gas") {
			icon.setImageResource(R.drawable.a131);
		} else if (providers[position]=="Mahanagar Gas") {
			icon.setImageResource(R.drawable.a132);
		} else if (providers[position]=="Haryana City gas") {
			icon.setImageResource(R.drawable.a163);
		} else if (providers[position]=="Siti Energy") {
			icon.setImageResource(R.drawable.a164);
		} else if (providers[position]=="Tripura Natural Gas") {
			icon.setImageResource(R.drawable.a165);
		} else if (providers[position]=="Sabarmati Gas - SGL") {
			icon.setImageResource(R.drawable.a166);
		} else if (providers[position]=="UCPGPL") {
			icon.setImageResource(R.drawable.a167);
		} else if (providers[position]=="Vadodara Gas Limited") {
			icon.setImageResource(R.drawable.a168);
		}
		return row;
	}
}

/**
 * Asks the server for the amount due on the entered number and writes it into the amount field,
 * ready to be submitted.
 */
private class OutstandingAsyncTask extends AsyncTask<String, Void, String> {
    
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(RechargeGasActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
	
    @Override
    protected String doInBackground(String... urls) {
        return POST(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
    	if (pDialog.isShowing())
            pDialog.dismiss();
			try {
			JSONObject jObject = new JSONObject(result);
				
				// Both keys must be present. The amount is overwritten before the error is
				// checked, so a reply such as error "x" with outstanding "" clears the amount and
				// then shows x.
				String errormsg = jObject.getString("error");
				String outstanding = jObject.getString("outstanding");
				amt.setText(outstanding);
				
				if(!errormsg.equals("")){
					
						Toast.makeText(getBaseContext(),errormsg, Toast.LENGTH_LONG).show();
					
				}
			
		} catch (Exception e) {
			// Reached for an empty or non-JSON reply or for a missing key. The amount field is
			// then left unchanged.
			Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
		}
    }
}

/**
 * Asks which extra inputs the chosen operator needs and shows one row for each non-empty label.
 */
private class FieldsAsyncTask extends AsyncTask<String, Void, String> {
    
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(RechargeGasActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
	
    @Override
    protected String doInBackground(String... urls) {
        return POST(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
    	if (pDialog.isShowing())
            pDialog.dismiss();
			try {
			JSONObject jObject = new JSONObject(result);
				
				// All three keys must be present. A missing one throws before any row is updated,
				// and then every row is hidden.
				String field1 = jObject.getString("field1");
				String field2 = jObject.getString("field2");
				String field3 = jObject.getString("field3");
				
				// An empty label hides its row. For example, field1 "Account No" with field2 and
				// field3 both "" shows only the first row. A hidden row keeps any value typed into
				// it, and POST still sends value1 to value3.
				if(!field1.equals("")){
					t1.setVisibility(View.VISIBLE);
					TextView tt1 = (TextView) findViewById(R.id.field1);
					tt1.setText(field1);
				}else{
					t1.setVisibility(View.INVISIBLE);
				}

				if(!field2.equals("")){
					t2.setVisibility(View.VISIBLE);
					TextView tt2 = (TextView) findViewById(R.id.field2);
					tt2.setText(field2);
				}else{
					t2.setVisibility(View.INVISIBLE);
				}

				if(!field3.equals("")){
					t3.setVisibility(View.VISIBLE);
					TextView tt3 = (TextView) findViewById(R.id.field3);
					tt3.setText(field3);
				}else{
					t3.setVisibility(View.INVISIBLE);
				}
			
		} catch (Exception e) {
			t1.setVisibility(View.INVISIBLE);
			t2.setVisibility(View.INVISIBLE);
			t3.setVisibility(View.INVISIBLE);
			Toast.makeText(getBaseContext(), R.string.no_reply, Toast.LENGTH_LONG).show();
		}
    }
}

/**
 * Submits the payment, shows the server's message, and then resets the form whatever the outcome.
 */
private class HttpAsyncTask extends AsyncTask<String, Void, String> {
    
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(RechargeGasActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
    }
	
    @Override
    protected String doInBackground(String... urls) {
        return POST(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
    	if (pDialog.isShowing())
            pDialog.dismiss();
			// If the reply is not JSON or has no "message", the alert says that no valid reply came.
			String message="";
			try {
			JSONObject jObject = new JSONObject(result);
				
				message = jObject.getString("message");
			} catch (Exception e) {
				message = getString(R.string.no_reply);
			}

        AlertDialog.Builder alert = new AlertDialog.Builder(RechargeGasActivity.this);
        alert.setTitle("Recharge Desk");
        alert.setMessage(message);
        alert.setPositiveButton("OK", null);
        alert.show();
        // The reset runs even when the request failed. Position 0 does not start a fields request,
        // so the extra rows stay as they were, and because lastpos still holds the previous
        // operator, choosing that operator again does not fetch its fields again.
        sp.setSelection(0);
        mob.setText("");
        amt.setText("");
        val1.setText("");
        val2.setText("");
        val3.setText("");
    }
}
}
