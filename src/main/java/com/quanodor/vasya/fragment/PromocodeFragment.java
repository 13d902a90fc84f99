/*
 * Screen with a toolbar bound from its layout and no other behaviour.
 */
package com.quanodor.vasya.fragment;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.quanodor.vasya.R;

public class PromocodeFragment extends BaseVsFragment {
    @BindView(R.id.toolbar) Toolbar toolbar;


}
