/*
 * Lets callers choose how an executor is built; the thread factory sits between the two pool
 * sizes.
 */
package app.ipc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/** Builds the executors the IPC helpers run on. */
public interface ExecutorFactory {
    ExecutorService createExecutor(int corePoolSize, ThreadFactory threadFactory, int maxPoolSize);
}
