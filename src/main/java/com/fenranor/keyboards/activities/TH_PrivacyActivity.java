/*
 * Shows the activity_privacy layout and nothing else: it reads no stored state and gives no result
 * back to the screen that opened it.
 */
package com.fenranor.keyboards.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenranor.keyboards.R;

/** Shows the app's privacy policy. */
public class TH_PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
