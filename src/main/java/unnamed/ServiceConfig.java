/*
 * Abstract configuration with an enabled flag and a policy; builders come from
 * ServiceConfigImpl.Builder with enabled preset to false, and DEFAULT is built from one unchanged
 * builder.
 */
package unnamed;

public abstract class ServiceConfig {
  public static final ServiceConfig DEFAULT = createBuilder().build();

  public abstract boolean isEnabled();

  public abstract Policy getPolicy();

  ServiceConfig() {
  }

  public static Builder createBuilder() {
    ServiceConfigImpl.Builder builder = new ServiceConfigImpl.Builder();
    builder.setEnabled(false);
    return builder;
  }

  public abstract static class Builder {
    Builder() {
    }

    public abstract ServiceConfig build();

    public abstract Builder setPolicy(Policy policy);
  }
}
