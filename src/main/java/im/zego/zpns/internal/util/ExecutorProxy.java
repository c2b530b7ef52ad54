/*
 * Hands tasks to one shared single-thread executor that lives as long as the class.
 */
package im.zego.zpns.internal.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on the SDK's own background thread, in the order they are given.
 */
public class ExecutorProxy {
    /**
     * With a single thread, a slow task delays every task queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
