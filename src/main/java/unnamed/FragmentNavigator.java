/*
 * Static helpers for navigation: committing fragment transactions on a given FragmentManager, and
 * starting outside screens such as the store listing, a Custom Tab for a URL and an app details
 * settings page. The fragment helpers use commit, so the change shows once the manager runs its
 * pending transactions rather than at return.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanodor.vasya.R;
import com.quanodor.vasya.VsApp;
import com.quanodor.vasya.fragment.BaseVsFragment;

public class FragmentNavigator {
    public static void addFragment(int layoutResourceId, BaseVsFragment fragment,
                                   FragmentManager fragmentManager, boolean addToBackStack) {
        addFragmentWithTag(layoutResourceId, fragment, fragmentManager, addToBackStack, null);
    }

    public static void addFragmentWithTag(int layoutResourceId, BaseVsFragment fragment,
                                          FragmentManager fragmentManager, boolean addToBackStack, String tag) {
        // Duplicates are found by the fragment's own tag, not by the tag argument; if a fragment
        // with that tag already exists, nothing is added or logged.
        Fragment oldFragment = fragmentManager.findFragmentByTag(fragment.getFragmentTag());
        if (oldFragment == null) {
            Logger.log("TagInside", tag == null ? ""+fragment.getFragmentTag() : tag);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is registered under the explicit tag when one is given, else under
            // getFragmentTag(), the same value logged above.
            transaction.add(layoutResourceId, fragment, tag == null
                    ? fragment.getFragmentTag() : tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (addToBackStack) {
                // An unnamed back stack entry, so one back press undoes just this add.
                transaction.addToBackStack(null);
            }
            transaction.commit();
        }
    }

    /**
     * Shows the fragment in the container in place of what is there; with addToBackStack a back
     * press brings the previous one back.
     */
    public static void replaceFragment(int layoutResourceId, Fragment fragment,
                                       FragmentManager fragmentManager, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layoutResourceId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static void openMarketPage(Context context, String packageName) {
        try {
            // The market: scheme needs an installed store app; when none resolves, the web listing
            // is opened instead, and an exception from that second start reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openInBrowser(Context context, String url) {

        // An empty url opens nothing; a null url throws NullPointerException here.
        if (url.equals("")) {
            return;
        }

        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
        // Toolbar colors are resolved against the application context, not the context passed in.
        customTabsIntent.setToolbarColor(ContextCompat.getColor(VsApp.getAppContext(),
                R.color.color_on));
        customTabsIntent.setSecondaryToolbarColor(ContextCompat.getColor(VsApp.getAppContext(),
                android.R.color.white));
        customTabsIntent.setShowTitle(true);
        CustomTabsIntent customTabsIntentGoogle = customTabsIntent.build();

        try {
            // The intent is first pinned to the package named in a string resource; if that app is
            // absent, launchUrl throws ActivityNotFoundException.
            customTabsIntentGoogle.intent.setPackage(VsApp.getAppContext().getString(R.string.default_browser_pkg));
            customTabsIntentGoogle.launchUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            // fall back to any browser that can handle the url
            customTabsIntentGoogle.intent.setComponent(null);
            customTabsIntentGoogle.intent.setPackage(null);
            customTabsIntentGoogle.launchUrl(context, uri);
        }
    }

    /**
     * Closes the screen; whatever it opened (the settings page, say) stays on top.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data Uri package:<this app's package> selects this app's own details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void openGoogleAppSettings(Context context) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Same details screen, but for the fixed package name below instead of this app.
        intent.setData(Uri.fromParts("package", "com.google.android.googlequicksearchbox", null));

        context.startActivity(intent);
    }
}
