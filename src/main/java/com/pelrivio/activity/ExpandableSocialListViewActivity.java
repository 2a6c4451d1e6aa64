package com.pelrivio.activity;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that this part of the app only opens: titled from the manifest, nothing inside. */
public class ExpandableSocialListViewActivity extends AppCompatActivity {
}
