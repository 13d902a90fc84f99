package com.quanodor.vasya.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanodor.vasya.R;

import unnamed.FragmentNavigator;

/**
 * Opened from the new-release push: shows the store page of the package the push links to, then
 * closes.
 */
public class PlayStoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key is a string resource, so the sender must build the intent with the same
        // resource.
        FragmentNavigator.openMarketPage(this, getIntent().getStringExtra(getString(R.string.extra_package_name)));
        // The activity finishes at once, so it never stays behind the store page.
        finish();
    }
}
