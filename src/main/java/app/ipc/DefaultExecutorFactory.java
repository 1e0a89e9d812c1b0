/*
 * Builds a pool of exactly corePoolSize threads over an unbounded queue, so extra tasks wait in
 * the queue instead of adding threads.
 */
package app.ipc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {

    @Override
    public ExecutorService createExecutor(
            int corePoolSize, ThreadFactory threadFactory, int maxPoolSize) {
        ThreadPoolExecutor pool =
                new ThreadPoolExecutor(
                        corePoolSize,
                        corePoolSize,
                        60L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(),
                        threadFactory);
        // Lets even core threads exit after 60 idle seconds; a corePoolSize below 1 makes the
        // constructor above throw.
        pool.allowCoreThreadTimeOut(true);
        // Hides the ThreadPoolExecutor setters from callers.
        return Executors.unconfigurableExecutorService(pool);
    }
}
