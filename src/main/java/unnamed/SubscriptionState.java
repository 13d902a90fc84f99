package unnamed;

/**
 * The held subscription (its store id, "" for none) and how the screen offers to manage it.
 */
public class SubscriptionState {

    private ManageState manageState;
    private String sku;

    public SubscriptionState(ManageState manageState, String sku) {
        this.manageState = manageState;
        this.sku = sku;
    }

    public ManageState getManageState() {
        return manageState;
    }

    public void setManageState(ManageState manageState) {
        this.manageState = manageState;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /** The tier for analytics: the last part of the store id ("basic", "standard", "premium"), or "none". */
    public String getEventLabel() {
        // Null and "" both mean no subscription.
        if (sku == null || sku.isEmpty()) {
            return "none";
        }
        // lastIndexOf gives -1 for an id with no dot, so the whole id is returned. For example
        // "a.b.premium" gives "premium".
        return sku.substring(sku.lastIndexOf('.') + 1);
    }
}
