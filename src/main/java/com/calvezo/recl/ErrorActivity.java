/*
 * Shows the fixed error screen from the activity_error layout, with no state or input handling.
 */
package com.calvezo.recl;

import android.app.Activity;
import android.os.Bundle;

public class ErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }

}
