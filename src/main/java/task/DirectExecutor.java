package task;

import java.util.concurrent.Executor;

/**
 * An Executor that immediately executes any Runnable that is passed to Executor#execute.
 * */
final class DirectExecutor implements Executor {

  @Override
  public final void execute(Runnable runnable) {
    // Runs on the caller's thread before execute returns, and any exception reaches the caller.
    runnable.run();
  }
}
