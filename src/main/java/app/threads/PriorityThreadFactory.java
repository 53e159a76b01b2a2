/*
 * Thread factory that gives new threads an Android thread priority, applied by the thread itself
 * when it starts running and before the task.
 */
package app.threads;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    private final int priority;

     public PriorityThreadFactory(int pPriority) {
        priority = pPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Process.setThreadPriority(int) changes the calling thread, so this must run
                    // inside the new thread rather than in newThread.
                    android.os.Process.setThreadPriority(priority);
                }
                catch (Throwable t) {
                    // the priority is best-effort; run the task anyway
                }
                runnable.run();
            }
        };
        // The thread is returned unstarted; whoever asked for it, such as a ThreadPoolExecutor,
        // starts it.
        return new Thread(wrapperRunnable);
    }
}
