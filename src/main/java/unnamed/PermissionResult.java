package unnamed;

/**
 * The answer to one runtime permission request.
 */
public class PermissionResult {

    public final String name;
    public final boolean granted;
    /**
     * True when the permission was refused but the system may still ask again; false after
     * "don't ask again", when only the app settings can grant it.
     */
    public final boolean shouldShowRationale;

    /**
     * shouldShowRationale is false whenever granted is true.
     */
    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
