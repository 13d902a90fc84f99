package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Schedulers for work off the main thread.
 */
public final class SchedulerProvider {

    private static ScheduledExecutorService io;

    /**
     * The shared scheduler for short background work such as search; its threads do not keep the
     * process alive.
     */
    public static synchronized ScheduledExecutorService io() {
        // Created on first use; synchronized so two callers get the same executor.
        if (io == null) {
            // One thread: scheduled tasks run one after another, never in parallel.
            io = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "io");
                // Daemon so a pending task does not keep the process from exiting.
                thread.setDaemon(true);
                return thread;
            });
        }
        return io;
    }
}
