/*
 * Executor that runs commands on Android's main thread by posting them to a Handler bound to the
 * main Looper.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Posting queues the command even when execute is called on the main thread, so it never
        // runs inline before execute returns.
        handler.post(command);
    }
}
