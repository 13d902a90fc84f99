/*
 * Re-delivers a Single's success or error on a given scheduler. subscribeActual subscribes an
 * inner observer to the source; that observer stores the outcome and schedules itself, and its run
 * method later forwards the outcome downstream. The inner observer is an AtomicReference holding
 * the current Disposable, so dispose cancels the upstream before delivery and the scheduled task
 * after it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ObserveOn<T> extends Single<T> {

  final SingleSource<T> source;
  final Scheduler scheduler;

  public ObserveOn(SingleSource<T> source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  @Override
  protected void subscribeActual(SingleObserver<? super T> observer) {
    source.subscribe(new ObserveOnObserver<>(observer, scheduler));
  }

  static final class ObserveOnObserver<T> extends AtomicReference<Disposable>
    implements SingleObserver<T>, Disposable, Runnable {
    Throwable error;

    private static final long serialVersionUID = 3528003840217436037L;
    T value;
    final SingleObserver<? super T> downstream;
    final Scheduler scheduler;

    ObserveOnObserver(SingleObserver<? super T> downstream, Scheduler scheduler) {
      this.downstream = downstream;
      this.scheduler = scheduler;
    }

    @Override
    public void onSubscribe(Disposable d) {
      // setOnce accepts only the first upstream Disposable, and downstream is told of the
      // subscription only when that succeeds.
      if (DisposableHelper.setOnce(this, d)) {
        downstream.onSubscribe(this);
      }
    }

    @Override
    public void onSuccess(T value) {
      this.value = value;
      // The value is stored before scheduling so run can read it; replace swaps the upstream
      // Disposable for the scheduled task.
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void onError(Throwable e) {
      this.error = e;
      DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void dispose() {
      DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
      return DisposableHelper.isDisposed(get());
    }

    @Override
    public void run() {
      // A null error means success, so the stored value, even a null one, is passed on.
      Throwable ex = error;
      if (ex != null) {
        downstream.onError(ex);
      } else {
        downstream.onSuccess(value);
      }
    }
  }
}
