package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments.
 */
public class LifecycleFragment extends Fragment {

    /**
     * The activity this fragment is attached to, or null while it is detached.
     */
    public FragmentActivity getHostActivity() {
        // Callers check the result for null before each use; it changes as the fragment attaches
        // and detaches.
        return getActivity();
    }
}
