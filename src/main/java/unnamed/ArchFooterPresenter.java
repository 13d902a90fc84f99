/*
 * Keeps a view's footer text in step with the "arch_footer_android" child of the app's info node
 * in Firebase Realtime Database. The constructor registers a value listener that pushes each
 * string value to the view, and onDestroy must be called to unregister it.
 */
package unnamed;

import com.quanodor.vasya.VsApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public final class ArchFooterPresenter extends Presenter<ArchFooterView> {
    private final DatabaseReference childRef;
    private final ValueEventListener footerListener;

    public ArchFooterPresenter() {
        DatabaseReference infoReference = VsApp.getInfoReference();

        childRef = infoReference.child("arch_footer_android");

        // The listener stays registered until the presenter is destroyed and fires for the
        // current value and every later change.
        footerListener = childRef.addValueEventListener(new ValueEventListener() {
            public void onCancelled(DatabaseError error) {
                // Cancellation is ignored.
            }

            public void onDataChange(DataSnapshot snapshot) {
                Object value = snapshot.getValue();
                // A missing node or a value of any other type becomes null and is skipped, so the
                // footer keeps the last text it was given.
                String messageStr = !(value instanceof String) ? null : (String) value;
                if (messageStr != null) {
                    getView().setFooterText(messageStr);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        childRef.removeEventListener(footerListener);
    }
}
