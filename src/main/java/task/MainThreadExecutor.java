package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that runs commands on the apps main thread
 */
final class MainThreadExecutor implements Executor {
    /**
     * Created with the main looper. Execute only posts, so it returns before the command runs.
     */
    private final Handler handler = new app.ipc.MainThreadHandler(Looper.getMainLooper());

  public MainThreadExecutor() {
  }

    @Override
    public final void execute(Runnable command) {
        this.handler.post(command);
    }
}
