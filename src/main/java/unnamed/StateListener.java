package unnamed;

import android.content.Context;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;

/**
 * The subscription screen's presenter. Each screen that attaches gets the terms and privacy links
 * and the note about new lessons from the app's settings.
 */
public class StateListener extends Presenter<BillingReadyListener> {

    @Override
    public void attachView(BillingReadyListener view) {
        super.attachView(view);
        // The strings are read through the app context, not the view. Every attach sets all three
        // again, so a screen that attaches again is filled in too.
        Context context = VsApp.getAppContext();
        view.setTermsUrl(context.getString(R.string.subscriptions_terms_url));
        view.setPrivacyUrl(context.getString(R.string.subscriptions_privacy_url));
        view.setAboutNewLessonsText(context.getString(R.string.subscriptions_about_new_lessons));
    }
}
