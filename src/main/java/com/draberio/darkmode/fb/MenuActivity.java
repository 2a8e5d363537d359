package com.draberio.darkmode.fb;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Information screen with the instructions and the privacy policy; it also takes the consent
 * screen's privacy-policy link.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of its text comes from the layout; nothing is set in code.
        setContentView(R.layout.activity_menu);
    }
}
