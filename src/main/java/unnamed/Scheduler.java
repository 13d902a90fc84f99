/*
 * Runs tasks through workers made by createWorker. scheduleDirect schedules with zero delay, and
 * schedule passes the task through the plugin hook, wraps it in a ScheduledRunnable tied to a
 * fresh worker and returns that wrapper so callers can cancel it. The wrapper disposes its worker
 * when the task ends.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler {
  public abstract Worker createWorker();

  static {
    // The drift tolerance property is read, but its value is not kept.
    TimeUnit.MINUTES.toNanos(
        Long.getLong("rx2.scheduler.drift-tolerance", 15));
  }

  public Disposable scheduleDirect(Runnable run) {
    return schedule(run, 0L, TimeUnit.NANOSECONDS);
  }

  public abstract static class Worker implements Disposable {

    public abstract Disposable schedule(final Runnable run, long delay, TimeUnit unit);

    public long now(TimeUnit unit) {
      // Converts wall clock milliseconds to the requested unit, so the result moves with changes
      // to the system clock.
      return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }
  }

  public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
    final Worker w = createWorker();

    run = RxJavaPlugins.onSchedule(run);

    ScheduledRunnable sr = new ScheduledRunnable(run, w);

    w.schedule(sr, delay, unit);

    return sr;
  }

  static final class ScheduledRunnable implements Disposable, Runnable {
    final Runnable runnable;
    final Worker worker;
    Thread runner;

    ScheduledRunnable(Runnable runnable, Worker worker) {
      this.runnable = runnable;
      this.worker = worker;
    }

    @Override
    public void run() {
      runner = Thread.currentThread();
      try {
        runnable.run();
      } finally {
        // The worker is disposed in finally, so it is released even when the task throws.
        dispose();
        runner = null;
      }
    }

    @Override
    public void dispose() {
      // When disposal happens on the thread running the task and the worker is a ThreadWorker,
      // shutdown is called instead of dispose.
      if (runner == Thread.currentThread() && worker instanceof ThreadWorker) {
        ((ThreadWorker)worker).shutdown();
      } else {
        worker.dispose();
      }
    }
  }
}
