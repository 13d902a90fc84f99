package unnamed;

import android.os.IBinder;

/**
 * Wrapper to allow using {@link IBinder}s as keys in a Collection.  The {@link
 * #equals(Object)} and {@link #hashCode()} methods are delegated to the wrapped binder.
 */
class BinderWrapper implements TokenIdentity {
  BinderWrapper(IBinder binder) {
    this.binder = binder;
  }

  private final IBinder binder;

  @Override public boolean equals(Object obj) {
    // Equal only to another wrapper with an equal binder; a bare IBinder never matches.
    return (obj instanceof BinderWrapper)
        && ((BinderWrapper) obj).binder.equals(binder);
  }

  @Override public int hashCode() {
    return binder.hashCode();
  }
}
