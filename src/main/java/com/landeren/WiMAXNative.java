/*
 * Loads the wimaxne native library when the class is first used, and exposes two native boolean
 * checks plus a debug log helper.
 */
package com.landeren;

import android.util.Log;

public class WiMAXNative {
	 static {
         try {
             System.loadLibrary("wimaxne");
         }catch(Exception e) {
        	 e.printStackTrace();
         }
     }

	protected native boolean CheckCert();
	protected native boolean CheckCal();
    void LogMsg(String strMsg) {
        Log.d("WiMAXNative",strMsg);
    }

}
