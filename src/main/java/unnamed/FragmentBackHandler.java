/*
 * Passes a back press to the first child fragment of the wrapped fragment, and pops the child back
 * stack when that child does not consume it.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentBackHandler implements BackPressHandler {
    private Fragment fragment;

    public FragmentBackHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        if (fragment == null)
            return false;
        if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0)
            return false;
        FragmentManager manager = fragment.getChildFragmentManager();
        // The first child fragment must implement BackPressHandler, or this cast throws.
        BackPressHandler handler = (BackPressHandler) manager.getFragments().get(0);
        if (!handler.handleBackPress())
            manager.popBackStack();
        // Any non-empty child back stack counts as handled.
        return true;
    }
}
