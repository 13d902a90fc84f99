package unnamed;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for a runtime permission and hands the answer to a subscriber. A permission that is
 * already granted (always the case before API 23) is answered at once, without a dialog.
 */
public class PermissionRequester {

    /**
     * Static so every registration in the process gets its own key; the registry keeps callbacks
     * by this string.
     */
    private static final AtomicInteger nextKey = new AtomicInteger();

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is asked until the returned request is subscribed.
     */
    public Request request(String permission) {
        return subscriber -> {
            // Already granted: answered at once, inside subscribe, with shouldShowRationale false.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                subscriber.accept(new PermissionResult(permission, true, false));
                return;
            }
            // One-element array so the callback can reach the launcher it is registered with.
            ActivityResultLauncher<String>[] launcher = new ActivityResultLauncher[1];
            // Registered without a lifecycle owner, so it stays registered until unregister is
            // called.
            launcher[0] = activity.getActivityResultRegistry().register(
                    "permission_" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestPermission(),
                    granted -> {
                        // Unregistered first: each request is one-shot and its key is freed.
                        launcher[0].unregister();
                        // The rationale is asked only after a refusal; a grant always reports
                        // false.
                        subscriber.accept(new PermissionResult(permission, granted,
                                !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)));
                    });
            launcher[0].launch(permission);
        };
    }

    public interface Request {
        void subscribe(Subscriber subscriber);
    }

    public interface Subscriber {
        void accept(PermissionResult result);
    }
}
