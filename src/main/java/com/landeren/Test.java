/*
 * Shows a short toast with a fixed start message when the activity is created, and does nothing
 * else.
 */
package com.landeren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class Test  extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(getApplicationContext(), "***start****", Toast.LENGTH_SHORT).show();
    }

}
