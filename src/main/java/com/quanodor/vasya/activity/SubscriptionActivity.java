/*
 * Hosts the subscription screen: a toolbar with an up arrow that acts as back, and a container
 * filled with SubscriptionFragment. Two boolean intent extras, whether to return to the caller and
 * whether the screen was opened from a menu, are read in onCreate. They are passed unchanged into
 * the fragment.
 */
package com.quanodor.vasya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.SubscriptionFragment;

import unnamed.FragmentNavigator;
import unnamed.MessageListener;
import unnamed.TextCallback;

public class SubscriptionActivity extends DriveSignInActivity {

    public TextCallback presenter;

    private boolean returnToCaller;
    private boolean fromMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    public void onSubscriptionResult(MessageListener result) {
    }


    public static Intent createDefaultIntent(Context context) {
        return createIntent(context, false, false);
    }

    /**
     * The extra keys "VsReturn" and "VsFromM" must match the keys read in onCreate. A missing
     * extra reads as false.
     */
    public static Intent createIntent(Context context, boolean returnToCaller, boolean fromMenu) {
        Intent intent = new Intent(context, SubscriptionActivity.class);
        intent.putExtra("VsReturn", returnToCaller);
        intent.putExtra("VsFromM", fromMenu);
        return intent;
    }

    public void setPresenter(TextCallback presenter) {
        this.presenter = presenter;
    }


    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.caption_subscription);
        // Toolbar navigation is routed to onBackPressed, so the up arrow behaves like the back
        // button.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);
        setupToolbar();
        returnToCaller = getIntent().getBooleanExtra("VsReturn", false);
        fromMenu = getIntent().getBooleanExtra("VsFromM", false);
        // The fragment's first argument is always false here. The replace is done without adding
        // to the back stack, so back leaves the activity rather than emptying the container.
        FragmentNavigator.replaceFragment(R.id.container, SubscriptionFragment.newInstance(false, returnToCaller, fromMenu), getSupportFragmentManager(), false);

    }
}
