package com.s1.rechargedemonew;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {

    public final static int POST = 1;

    /**
     * Posts the form fields to url (method is POST, the only one the screens use) and answers the
     * response body, or null when the call fails.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse httpResponse = httpclient.execute(httppost);
            return EntityUtils.toString(httpResponse.getEntity());
        } catch (IOException e) {
            Log.e("ServiceHandler", "call failed: " + url, e);
            return null;
        }
    }
}
