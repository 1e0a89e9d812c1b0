package task;

import java.util.concurrent.Executor;

/** Helper class for working with {@link Task}s. */
public abstract class Tasks {
  /**
   * {@link Executor} that dispatches tasks to the main thread of your application.
   */
  public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();

  /**
   * An Executor that immediately executes any Runnable that is passed to Executor#execute.
   */
  static final Executor DIRECT_EXECUTOR = new DirectExecutor();
}
