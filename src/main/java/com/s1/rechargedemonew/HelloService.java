/*
 * Runs as a started service that polls a balance endpoint every 30 seconds and turns new server
 * messages into notifications. onStartCommand launches one background thread. While isRunning
 * holds and a network is connected, each round of that thread starts an HttpAsyncTask, whose
 * doInBackground calls POST with the loginuser and loginpwd values from the MyPrefs preferences.
 * onPostExecute parses the JSON reply and compares six message fields with the copies stored in
 * MyPrefs. It notifies for each changed non-empty field and for each failure message, then saves
 * the new values. onDestroy clears isRunning and interrupts the thread to end the loop.
 */
package com.s1.rechargedemonew;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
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

public class HelloService extends Service {
    private static final String TAG = "HelloService";
    /**
     * Volatile, so the poller thread sees the false that onDestroy writes on another thread. It is
     * set true in onCreate, which runs before any start command.
     */
    private volatile boolean isRunning  = false;
    /**
     * Created on the first onStartCommand and never reset, so later start commands find it set.
     */
    private Thread poller;

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate");
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service onStartCommand");
        // One polling thread serves every start command
        if (poller != null) return Service.START_STICKY;
        //Creating new thread for my service
        //Always write your long running tasks in a separate thread, to avoid ANR
        poller = new Thread(new Runnable() {
            @Override
                    public void run() {
                // The loop re-reads isRunning on every round. An interrupt during sleep throws
                // InterruptedException, which the empty catch absorbs before the loop checks the
                // flag again.
                while (isRunning) {
                    // Poll the server every 30 seconds while connected
                    try {
                        if (isConnected()) {
                            // Each round creates a fresh task, because an AsyncTask instance can
                            // be executed only once. The request runs in doInBackground and the
                            // reply is handled in onPostExecute.
                            new HttpAsyncTask().execute("https://www.rechargeportal.example/Android/HomeBalance.php");
                        }
                        // The 30000 ms gap is counted from launching a task, not from its finish,
                        // so a slow reply can overlap the next request.
                        Thread.sleep(30000);
                    } catch (Exception e) {

                    }
                }
            }
        });
        poller.start();

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and this method again on the new instance.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, "Service onBind");
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // Interrupting wakes the thread from Thread.sleep at once instead of after up to 30
        // seconds.
        if (poller != null) poller.interrupt();
    }

    /**
     * Blocks until the reply is read, so it is called from doInBackground. It returns the body as
     * one string, "Did not work!" when the entity has no stream, or the empty string after any
     * exception, because the outer catch only logs.
     */
    public String POST(String url){
        InputStream inputStream = null;
        String result = "";
        try {
            // create HttpClient
            HttpClient httpclient = new DefaultHttpClient();
            // make POST request to the given URL
            HttpPost httppost = new HttpPost(url);
            HttpResponse httpResponse = null;
            try
            {
                String MyPREFERENCES = "MyPrefs" ;
                SharedPreferences sharedpreferences= getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Both values are null when the keys are absent, and they are sent as they are.
                String usr = sharedpreferences.getString("loginuser",null);
                String pwd = sharedpreferences.getString("loginpwd",null);

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("username", usr));
                nameValuePairs.add(new BasicNameValuePair("password", pwd));
                // The form carries three fields: username, password and a fixed submit value.
                nameValuePairs.add(new BasicNameValuePair("submit", "Submit"));
                //encoding HTTP request
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                //Making HTTP Request
                httpResponse = httpclient.execute(httppost);

            }catch(ClientProtocolException e){
                // Both catches rethrow, so network and protocol failures skip the response
                // handling and reach the outer catch with result still empty.
                throw e;
            }
            catch (IOException e) {
                throw e;
            }
            // receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";
            // Reached only when the request and the read both succeed.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        }

        return result;
    }
    /**
     * Joins all lines with no separator, because readLine strips line endings. For example, the
     * lines {"a": and 1} become {"a":1}, which still parses as JSON.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            // Closing in finally releases the stream even when readLine throws. The IOException
            // still propagates to the outer catch in POST.
            inputStream.close();
        }
        return result;

    }

    //check network connection
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not connected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Links the poller to the UI: doInBackground runs the blocking POST, and onPostExecute, which
     * runs on the main thread, posts notifications and edits preferences.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL is used; the poller always passes exactly one.
            return POST(urls[0]);
        }
        // Shows a notification for every changed message in the response
        @Override
        protected void onPostExecute(String result) {
            String replyMessage ="";
            String english ="";
            String hindi ="";
            String gujarati ="";
            String penglish ="";
            String phindi ="";
            String pgujarati ="";
            String failmsg = "";
            try
            {
                // getString throws when a key is absent, so the reply must contain all eight keys.
                // An empty result from POST also fails to parse and returns here, with nothing
                // shown or stored.
                JSONObject jObject = new JSONObject(result);
                replyMessage = jObject.getString("message");
                english = jObject.getString("english");
                hindi = jObject.getString("hindi");
                gujarati = jObject.getString("gujarati");
                penglish = jObject.getString("penglish");
                phindi = jObject.getString("phindi");
                pgujarati = jObject.getString("pgujarati");
                failmsg = jObject.getString("failure_msg");
            }catch(Exception e)
            {
                // no valid reply: the messages already shown stay stored
                return;
            }
            // A "Wrong User" reply shows nothing and leaves the stored messages untouched.
            if(!replyMessage.equals("Wrong User")) {
                SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                // Stored copies default to the empty string, so on the first reply every non-empty
                // message counts as new.
                String oldgujarati = prefs.getString("gujarati", "");
                String oldhindi = prefs.getString("hindi", "");
                String oldenglish = prefs.getString("english", "");
                String oldpgujarati = prefs.getString("pgujarati", "");
                String oldphindi = prefs.getString("phindi", "");
                String oldpenglish = prefs.getString("penglish", "");
                // One builder is shared by every alert below. Each branch sets the intent, title
                // and text again before build, so no alert keeps another's content.
                NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext());
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                nb.setSound(sound);
                nb.setSmallIcon(R.drawable.logo_small);

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The new values are only staged here. Nothing is written until commit at the end,
                // after every comparison has used the old copies read above.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gujarati", gujarati);
                editor.putString("hindi", hindi);
                editor.putString("english", english);
                editor.putString("pgujarati", pgujarati);
                editor.putString("phindi", phindi);
                editor.putString("penglish", penglish);


                String msg = "";

                // A message is shown when it is non-empty and differs from its stored copy. For
                // example, stored "A" and new "B" notifies once, and a following poll that returns
                // "B" again shows nothing.
                if (!hindi.equals("") && !oldhindi.equals(hindi)) {
                    msg = hindi;
                    // The random number from 0 to 9999 is both the PendingIntent request code and
                    // the notification id, so each alert usually posts as its own entry instead of
                    // replacing the previous one.
                    int n1 = new Random().nextInt(10000);
                    Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                    ii.putExtra("message", msg);
                    // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request
                    // code but replaces its extras with this message.
                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(pi);
                    nb.setContentTitle("Topup Hub Alert !");
                    nb.setContentText(msg);
                    nb.setAutoCancel(true);
                    mNotificationManager.notify(n1, nb.build());
                }
                // Same check and notification as the hindi branch, applied to the English text.
                if (!english.equals("") && !oldenglish.equals(english)) {
                    msg = english;
                    int n1 = new Random().nextInt(10000);
                    Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                    ii.putExtra("message", msg);
                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(pi);
                    nb.setContentTitle("Topup Hub Alert !");
                    nb.setContentText(msg);
                    nb.setAutoCancel(true);
                    mNotificationManager.notify(n1, nb.build());
                }
                if (!gujarati.equals("") && !oldgujarati.equals(gujarati)) {
                    // Gujarati text, handled like the branches above.
                    msg = gujarati;
                    int n1 = new Random().nextInt(10000);
                    Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                    ii.putExtra("message", msg);
                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(pi);
                    nb.setContentTitle("Topup Hub Alert !");
                    nb.setContentText(msg);
                    nb.setAutoCancel(true);
                    mNotificationManager.notify(n1, nb.build());
                }
                if (!phindi.equals("") && !oldphindi.equals(phindi)) {
                    // The p-prefixed fields follow the same rule, each compared with its own
                    // stored key.
                    msg = phindi;
                    int n1 = new Random().nextInt(10000);
                    Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                    ii.putExtra("message", msg);
                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(pi);
                    nb.setContentTitle("Topup Hub Alert !");
                    nb.setContentText(msg);
                    nb.setAutoCancel(true);
                    mNotificationManager.notify(n1, nb.build());
                }    if (!penglish.equals("") && !oldpenglish.equals(penglish)) {
                    msg = penglish;
                    int n1 = new Random().nextInt(10000);
                    Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                    ii.putExtra("message", msg);
                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(pi);
                    nb.setContentTitle("Topup Hub Alert !");
                    nb.setContentText(msg);
                    nb.setAutoCancel(true);
                    mNotificationManager.notify(n1, nb.build());
                }   if (!pgujarati.equals("") && !oldpgujarati.equals(pgujarati)) {
                    // Last of the six compared fields; the alerts appear in the order hindi,
                    // english, gujarati, phindi, penglish, pgujarati.
                    msg = pgujarati;
                    int n1 = new Random().nextInt(10000);
                    Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                    ii.putExtra("message", msg);
                    PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                    nb.setContentIntent(pi);
                    nb.setContentTitle("Topup Hub Alert !");
                    nb.setContentText(msg);
                    nb.setAutoCancel(true);
                    mNotificationManager.notify(n1, nb.build());
                }
                // Failure messages are neither compared with a stored copy nor saved, so the same
                // text is shown again on every poll that returns it.
                if(!failmsg.equals(""))
                {
                    // failure messages arrive joined by '$'
                    String[] failmessages = failmsg.split(Pattern.quote("$"));
                    // Pattern.quote is needed because a bare $ is the regex end anchor. With it,
                    // "low balance$timeout$" splits into "low balance" and "timeout", since split
                    // drops trailing empty strings.
                    for (String message:failmessages)
                    {
                        msg = message;
                        int n1 = new Random().nextInt(10000);
                        Intent ii = new Intent(getApplicationContext(), DisplayNotificationActivity.class);
                        ii.putExtra("message", msg);
                        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), n1, ii, PendingIntent.FLAG_UPDATE_CURRENT);
                        nb.setContentIntent(pi);
                        // Failure alerts get their own title; the other builder fields are set
                        // again as in the branches above.
                        nb.setContentTitle("Failure Alert !");
                        nb.setContentText(msg);
                        nb.setAutoCancel(true);
                        mNotificationManager.notify(n1, nb.build());
                    }
                }
                // commit writes to storage synchronously on the main thread. It is never reached
                // on the parse-failure or "Wrong User" paths.
                editor.commit();
            }
        }
    }
}
