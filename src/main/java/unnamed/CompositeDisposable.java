/*
 * Holds a group of disposables in a list created on first add, guarded by the instance lock, plus
 * a volatile disposed flag. The flag is read before and again inside the lock, so the lock is
 * skipped once the container is disposed. After dispose, add disposes the incoming item at once
 * and returns false. delete only takes an item out, while remove also disposes it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
  List<Disposable> disposables;

  volatile boolean disposed;

  @Override
  public boolean delete(Disposable d) {
    Preconditions2.checkNotNull(d, "Disposable item is null");
    if (!disposed) {
      synchronized (this) {
        if (!disposed) {
          List<Disposable> set = disposables;
          if (set != null && set.remove(d)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean add(Disposable d) {
    Preconditions2.checkNotNull(d, "d is null");
    if (!disposed) {
      synchronized (this) {
        if (!disposed) {
          List<Disposable> set = disposables;
          if (set == null) {
            set = new LinkedList<>();
            disposables = set;
          }
          set.add(d);
          return true;
        }
      }
    }
    // Reached only when the container is already disposed, so the item is disposed instead of
    // being kept.
    d.dispose();
    return false;
  }

  @Override
  public boolean remove(Disposable disposable) {
    if (delete(disposable)) {
      disposable.dispose();
      return true;
    }
    return false;
  }

  @Override
  public void dispose() {
    if (disposed) {
      return;
    }
    List<Disposable> set;
    synchronized (this) {
      if (disposed) {
        return;
      }

      disposed = true;
      set = disposables;
      // Clearing the list under the lock means later delete and remove calls find nothing to take
      // out.
      disposables = null;
    }

    // Items are disposed outside the lock, so their dispose code never runs while this container
    // is locked.
    disposeAll(set);
  }

  void disposeAll(List<Disposable> set) {
    if (set == null) {
      return;
    }

    List<Throwable> errors = null;
    for (Disposable o : set) {
      try {
        o.dispose();
      } catch (Throwable ex) {
        Exceptions.throwIfFatal(ex);
        if (errors == null) {
          errors = new ArrayList<>();
        }
        errors.add(ex);
      }
    }

    if (errors != null) {
      // Every item gets disposed first; a single failure is rethrown through wrapOrThrow, and
      // several are bundled in one CompositeException.
      if (errors.size() == 1) {
        throw ExceptionHelper.wrapOrThrow(errors.get(0));
      }
      throw new CompositeException(errors);
    }
  }
}
