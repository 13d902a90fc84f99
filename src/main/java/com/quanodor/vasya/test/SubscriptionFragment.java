/*
 * A BaseVsFragment subclass whose toolbar field ButterKnife fills from R.id.toolbar.
 */
package com.quanodor.vasya.test;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.quanodor.vasya.R;
import com.quanodor.vasya.fragment.BaseVsFragment;

public class SubscriptionFragment extends BaseVsFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
}
