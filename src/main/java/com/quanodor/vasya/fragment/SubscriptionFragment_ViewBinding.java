/*
 * Copies each view from the inflated subscription layout into the matching fragment field, and
 * clears those fields again in unbind. The constructor does all the lookups at once, so a missing
 * id or a wrong view type fails while the fragment is binding rather than at first use. unbind may
 * run only once per binding, because it drops the target reference before it nulls the fields.
 */
package com.quanodor.vasya.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quanodor.vasya.R;

import butterknife.internal.Utils;

/**
 * Copies views from the inflated layout into the fragment's fields. Each field must have a view
 * with the matching id, and Utils reports the field name when lookup fails.
 */
public class SubscriptionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment is held only until unbind runs, and its being null marks the binding as cleared.
   */
  private SubscriptionFragment target;

  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    // Each lookup also casts the view to the field type, and names the field in the error if the
    // cast or the lookup fails.
    target.btReturn = Utils.findRequiredViewAsType(source, R.id.btReturn, "field 'btReturn'", Button.class);
    target.btBuyBasic = Utils.findRequiredViewAsType(source, R.id.btBuyBasic, "field 'btBuyBasic'", TextView.class);
    target.btBuyStandard = Utils.findRequiredViewAsType(source, R.id.btBuyStandard, "field 'btBuyStandard'", TextView.class);
    target.btBuyPremium = Utils.findRequiredViewAsType(source, R.id.btBuyPremium, "field 'btBuyPremium'", TextView.class);
    target.btBuyPremiumBig = Utils.findRequiredViewAsType(source, R.id.btBuyPremiumBig, "field 'btBuyPremiumBig'", TextView.class);
    target.btManageSub = Utils.findRequiredViewAsType(source, R.id.btManageSub, "field 'btManageSub'", TextView.class);
    target.tvSubToBeCanceled = Utils.findRequiredViewAsType(source, R.id.tvSubToBeCanceled, "field 'tvSubToBeCanceled'", TextView.class);
    target.tvSubExplanation = Utils.findRequiredViewAsType(source, R.id.tvSubExplanation, "field 'tvSubExplanation'", TextView.class);
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tvTerms, "field 'tvTerms'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    target.tvAboutNewLessons = Utils.findRequiredViewAsType(source, R.id.tvAboutNewLessons, "field 'tvAboutNewLessons'", TextView.class);
    // These two fields are declared as plain View, so they are found without any cast.
    target.llBuyButtons = Utils.findRequiredView(source, R.id.llBuyButtons, "field 'llBuyButtons'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  public void unbind() {
    SubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second call throws rather than nulling the
    // fields again.
    this.target = null;

    target.btReturn = null;
    target.btBuyBasic = null;
    target.btBuyStandard = null;
    target.btBuyPremium = null;
    target.btBuyPremiumBig = null;
    target.btManageSub = null;
    target.tvSubToBeCanceled = null;
    target.tvSubExplanation = null;
    target.tvTerms = null;
    target.tvPrivacy = null;
    target.tvAboutNewLessons = null;
    target.llBuyButtons = null;
    target.root = null;
  }
}
