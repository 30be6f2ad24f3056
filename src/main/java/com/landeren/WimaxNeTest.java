/*
 * Runs a three-button WiMAX test screen: one button turns WiMAX on and follows its connection
 * states, and the other two call the native certificate and calibration checks. Each outcome is
 * shown on screen and broadcast with a FUNCTION code and a RESULT of P or F. An integer in the
 * activity's private preferences records the connect test's phase: 2 means idle, 0 means a connect
 * was started, and 1 means an IP address was reached. The state receiver reads that value to
 * decide whether to react and whether a disconnect counts as a failure, and onCreate and onPause
 * reset it to 2.
 */
package com.landeren;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wimax.WimaxManager;
import android.net.wimax.WimaxState;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WimaxNeTest extends Activity {
	
	TextView mStateText;
	Button mWimaxOn;
	Button mCalibOn;
	Button mCert;
	WimaxManager mWimaxManager;
	String TAG = "WIMAX_NE";
	boolean isCntSuccess = false;
	/**
	 * Private preferences of this activity, holding the phase under PrefName; writes use commit,
	 * which is synchronous, so the receiver sees a new phase on its next read.
	 */
	SharedPreferences displayVal;
	private static final String WAKELOCK_TAG = "WiMAXNETEST";
	/**
	 * Static, so one lock is shared by every instance; onResume replaces it with a fresh lock each
	 * time.
	 */
	private static PowerManager.WakeLock sWakeLock;
	/**
	 * The last intent delivered to the receiver, which onPause removes as a sticky broadcast.
	 */
	Intent stickyIntent;
	
	IntentFilter mWimaxFilter;
	TextView mCalibText;
	TextView mCertText;
	String PrefName = "Display_state";
	public static final String SEND_RESULT_TO_RIL = "com.android.samsungtest.SendResultToRil";
	/**
	 * Creating this instance is what triggers loading of the native library.
	 */
	WiMAXNative  mWimaxNative = new WiMAXNative();
	
	  /**
	   * Registered on the application context in onResume and unregistered in onPause, so it only
	   * runs between those two calls.
	   */
	  private BroadcastReceiver mWstateReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	
                // Stored before the action is checked, so onPause can remove it whatever it
                // carried.
                stickyIntent = intent;
	            String action = intent.getAction();
	            Log.i(TAG,"wimax onReceive is called");
	            if (action.equals("android.net.wimax.WIMAX_STATE_CHANGE")) {
	              handleWimaxStateChanged(intent);
	            } 
	        }
	   };
	   
   
   /**
    * Binds the three result labels and buttons and gets the WiMAX service by name. It also resets
    * the phase to 2, so no phase left from an earlier run is used.
    */
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
       mStateText = findViewById(R.id.wimax_val);
       mCalibText = findViewById(R.id.cal_val);
       mCertText  = findViewById(R.id.wimax_cert_val);
       mWimaxOn = findViewById(R.id.wimax_on);
       mWimaxOn.setOnClickListener(mWimaxOnListner);
       mCalibOn = findViewById(R.id.cal_on);
       mCalibOn.setOnClickListener(mWimaxCalListner);
       mCert = findViewById(R.id.check_cert);
       mCert.setOnClickListener(mWimaxCertListner);
       
       mWimaxFilter = new IntentFilter();
       mWimaxManager = (WimaxManager) getSystemService("WiMax");
       displayVal = getPreferences(MODE_PRIVATE);
       //Changing default value
       SharedPreferences.Editor editor = displayVal.edit();
       editor.putInt(PrefName, 2);
       editor.commit();
   }
   
   /**
    * Holds a screen-bright wake lock and switches WiMAX off if it is on, so each run starts from
    * off, then starts listening for state changes. With the phase at 2, it clears all labels and
    * enables all buttons.
    */
   protected void onResume() {
	   
        super.onResume();
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(
                Context.POWER_SERVICE);
        // A new lock is made on every resume; acquire_WakeLock only acquires it if it is not
        // already held.
        sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKELOCK_TAG);
        acquire_WakeLock(sWakeLock);
        if (mWimaxManager.isWimaxEnabled()) {
        	//disconnecting and switching off wimax
        	mWimaxManager.disconnect();
        	mWimaxManager.setWimaxEnabled(false);        	
        } 
        
        Log.i(TAG,"onresume is called");
        mWimaxFilter.addAction("android.net.wimax.WIMAX_STATE_CHANGE");
        getApplicationContext().registerReceiver(mWstateReceiver, mWimaxFilter);
        int checkVal = displayVal.getInt(PrefName, -1);
        
        if(checkVal == 2) {
        	mStateText.setText("");
        	mCalibText.setText("");
        	mCertText.setText("");
        	mWimaxOn.setEnabled(true);
        	mCalibOn.setEnabled(true);
        	mCert.setEnabled(true);
        }
   }
	 
   /**
    * Undoes onResume: releases the wake lock, removes the sticky broadcast, resets the phase,
    * turns WiMAX off, stops listening and re-enables the buttons.
    */
   protected void onPause() {
	   
    	super.onPause();
    	release_sWakeLock();    	
        if (stickyIntent != null) {
            removeStickyBroadcast(stickyIntent);
        }
        //changing default value
        SharedPreferences.Editor editor = displayVal.edit();
        // The phase is set to 2 before WiMAX is disabled, so any state change this causes makes
        // the handler return early instead of reporting a failure.
        editor.putInt(PrefName, 2);
        editor.commit();
        mWimaxManager.setWimaxEnabled(false);
    	getApplicationContext().unregisterReceiver(mWstateReceiver);
    	mWimaxOn.setEnabled(true);
    	mCalibOn.setEnabled(true);
    	mCert.setEnabled(true);
    }
   
   protected void onDestroy() {
	   
	   super.onDestroy();
   }
   
   /**
    * The isHeld guard keeps the reference-counted lock from being acquired twice.
    */
   private void acquire_WakeLock(PowerManager.WakeLock wl) {
    	
    	if(!wl.isHeld()) {
    		wl.acquire();
    	}
    	return;
   }
    
    /**
     * Works on the static field, so it releases whichever lock the last onResume created.
     */
    public void release_sWakeLock() {
    	
    	if(sWakeLock.isHeld()) {
    		sWakeLock.release();
    	}
    }
   
   public void onConfigurationChanged(Configuration newConfig) {
	   Log.i(TAG,"onconfig change called");
	   super.onConfigurationChanged(newConfig);
   }
   
   
   /**
    * Maps each WiMAX state to label text and button states, and returns at once while the phase is
    * 2, so states are only acted on during a connect test.
    */
   private void handleWimaxStateChanged(Intent intent) {
       Log.i(TAG,"handleWimaxStateChanged  is called");
       WimaxState wimaxState = intent.getParcelableExtra("WimaxState");
       int checkVal = displayVal.getInt(PrefName, -1);
       
       if(checkVal == 2) {
    	   Log.i(TAG,"handleWimaxStateChanged returned");
    	   return;
       }

	   // States not listed below change nothing.
	   if(wimaxState == WimaxState.INITIALIZING) {
           mStateText.setText("Initializing");
           Log.i(TAG,"***Initializing********");
       } else if(wimaxState == WimaxState.INITIALIZED ) {
           mStateText.setText("Intialized");
           Log.i(TAG,"***Intialized********");
       } else if(wimaxState == WimaxState.SCANNING) {
    	   //disable the buttons over here
    	   mWimaxOn.setEnabled(false);
    	   mCalibOn.setEnabled(false);
    	   mCert.setEnabled(false);
           mStateText.setText("Scanning");
           Log.i(TAG,"***Scanning********");
       } else if(wimaxState == WimaxState.READY) {
           mStateText.setText("Ready");
           Log.i(TAG,"***Ready********");
       } else if(wimaxState == WimaxState.CONNECTING) {
           mStateText.setText("Connecting");
           Log.i(TAG,"***Connecting********");
       }else if(wimaxState == WimaxState.OBTAINING_IPADDR) {
           // Reaching the IP address stage counts as a pass: the phase becomes 1, WiMAX is
           // switched off and a P result is sent for code 36.
           SharedPreferences.Editor editor = displayVal.edit();
           editor.putInt(PrefName, 1);
           editor.commit();
           mStateText.setText("Success");
           Log.i(TAG,"***Obtaining_IPAddr********");
           mWimaxManager.setWimaxEnabled(false);
           Intent i2 = new  Intent(SEND_RESULT_TO_RIL);
           i2.putExtra("FUNCTION","36");
           i2.putExtra("RESULT","P");
           sendBroadcast(i2);
          
           
       } else if(wimaxState == WimaxState.DISCONNECTED) {
           mWimaxOn.setEnabled(true);
           mCalibOn.setEnabled(true);
           mCert.setEnabled(true);
               Log.i(TAG,"***DISCONNECTED********");
               // The switch-off above leads here with the phase at 1, so no failure is sent. With
               // the phase still 0, the connect never reached an address, and an F result is sent
               // for code 36.
               int val = displayVal.getInt(PrefName, -1);
               if(val == 0) {
            	   mStateText.setText("Failed");
            	   mWimaxManager.setWimaxEnabled(false);
            	   Intent i2 = new  Intent(SEND_RESULT_TO_RIL);
            	   i2.putExtra("FUNCTION","36");
            	   i2.putExtra("RESULT","F");
            	   sendBroadcast(i2);
               }
               // Back to 2, so later states are ignored until the WiMAX button starts a new test.
               SharedPreferences.Editor editor = displayVal.edit();
               editor.putInt(PrefName, 2);
               editor.commit();
       }
       return;
    }
    
    /**
     * Runs the native certificate check inside the click handler, shows Success or Fail, and
     * broadcasts code 18 with P or F.
     */
    View.OnClickListener mWimaxCertListner = new View.OnClickListener() {
    	public void onClick(View arg0) {
    	       boolean res;
    	       Log.i(TAG ,"****wimax cert  onclick  is called");
    	       mCertText.setText("");
    	       // Disabled during the native call and enabled again before the broadcast.
    	       mCert.setEnabled(false);
               Log.i(TAG ,"*****wimax calling CheckCert  is called");
               res = mWimaxNative.CheckCert();
               Intent i2 = new  Intent(SEND_RESULT_TO_RIL);
               i2.putExtra("FUNCTION","18");
               if(res) {
                   Log.i(TAG ,"*****wimax calling CheckCert  Success");
                   mCertText.setText("Success");
                   i2.putExtra("RESULT","P");
               }
               else {
                   Log.i(TAG ,"*****wimax calling CheckCert  fail");
                   mCertText.setText("Fail");
                   i2.putExtra("RESULT","F");
               }
               mCert.setEnabled(true);
               sendBroadcast(i2);
    		}
    	};
    	
     /**
      * Same flow as the certificate check, but calls CheckCal and reports code 9.
      */
     View.OnClickListener mWimaxCalListner = new View.OnClickListener() {
        public void onClick(View arg0) {
            boolean res;
            Log.i(TAG ,"****wimax cal onclick  is called");
            mCalibText.setText("");
            mCalibOn.setEnabled(false);
            Log.i(TAG ,"*****wimax calling CheckCal  is called");
            res = mWimaxNative.CheckCal();
            Intent i2 = new  Intent(SEND_RESULT_TO_RIL);
            i2.putExtra("FUNCTION","9");
            if(res) {
                Log.i(TAG ,"*****wimax calling CheckCal  Success");
                mCalibText.setText("Success");
                i2.putExtra("RESULT","P");
            }
            else {
                Log.i(TAG ,"*****wimax calling CheckCal  fail");
                mCalibText.setText("Fail");
                i2.putExtra("RESULT","F");
            }
            mCalibOn.setEnabled(true);
            sendBroadcast(i2);
         }
    };
    
    /**
     * Starts a connect test by turning WiMAX on, or off and then on if it is already enabled. It
     * then sets phase 0, so the receiver follows the states and treats a disconnect without an IP
     * address as a failure.
     */
    View.OnClickListener mWimaxOnListner = new View.OnClickListener() {
        public void onClick(View arg0) {
            if(mWimaxManager.isWimaxEnabled() == false) {
                Log.i(TAG,"!!!!!!!!!wimaxenable is false");
                mWimaxManager.setWimaxEnabled(true);
            }
            else {
                Log.i(TAG,"!!!!!!!!!!!!!!!wimaxenable is true");
                mWimaxManager.setWimaxEnabled(false);
                mWimaxManager.setWimaxEnabled(true);
            }

            SharedPreferences.Editor editor = displayVal.edit();
            editor.putInt(PrefName, 0);
            editor.commit();
            mStateText.setText("");
            // All buttons stay disabled until the receiver sees DISCONNECTED, or until onPause or
            // onResume re-enables them.
            mWimaxOn.setEnabled(false);
            mCalibOn.setEnabled(false);
            mCert.setEnabled(false);
        }
   };
   
}
