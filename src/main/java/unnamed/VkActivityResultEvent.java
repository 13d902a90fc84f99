package unnamed;

import android.content.Intent;

/**
 * An activity result meant for the VK login, passed on the EventBus to the screen that started it.
 */
public class VkActivityResultEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    /**
     * Holds onActivityResult's three values unchanged, so the VK login screen can match its own
     * request code.
     */
    public VkActivityResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * May be null, as onActivityResult's data can be.
     */
    public Intent getData() {
        return data;
    }
}
