/*
 * Holds the shared executor factory, volatile for cross-thread visibility, starting with the
 * default fixed-size pool.
 */
package app.ipc;

public abstract class ExecutorFactoryHolder {

    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();

    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    public static ExecutorFactory getFactory() {
        return factory;
    }
}
