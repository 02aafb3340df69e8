/*
 * Reads two device identifiers through the given Context: the Settings.Secure ANDROID_ID, and the
 * telephony device id when READ_PHONE_STATE is granted.
 */
package com.s1.rechargedemonew;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class GetImeiDevice
{
	/**
	 * Kept for the life of this object and used by both lookups.
	 */
	Context context;
	
	public GetImeiDevice(Context contxt) 
	{
		this.context = contxt;
	}
	
	public String getDeviceID()
    {
     	  String deviceid="";
     	  deviceid = Settings.Secure.getString(this.context.getContentResolver(),
                 Settings.Secure.ANDROID_ID);
          return deviceid;          
    }
	
	public String getImeiNumber()
    {
        String deviceIMEI="";
        
        // Without READ_PHONE_STATE the method returns the empty string and never asks the
        // TelephonyManager.
        if(this.context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager tManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceIMEI = tManager.getDeviceId();
            
        }
        return deviceIMEI;
   }
}
