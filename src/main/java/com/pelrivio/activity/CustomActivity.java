/*
 * Adds HomeFragment to the content area on a first start and registers it as
 * AppConstants.GLOBAL_SESSION_LISTENER before the transaction runs.
 */
package com.pelrivio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.home.HomeFragment;
import config.AppConstants;

/** The home screen: it hosts HomeFragment, which is also the app's session listener. */
public class CustomActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();
            AppConstants.GLOBAL_SESSION_LISTENER = fragment;
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
