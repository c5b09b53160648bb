/*
 * Shows a fixed layout and reads the data URI from the intent that launched it.
 */
package com.braveno.app.android.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braveno.app.android.R;

public class SchemeFilterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test1);

        Intent intent = getIntent();
        Uri uri = intent.getData();

    }
}
