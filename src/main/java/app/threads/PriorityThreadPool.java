/*
 * Fixed-size pool whose waiting tasks are ordered by priority: submit wraps each
 * PrioritizedRunnable in a comparable FutureTask, and the PriorityBlockingQueue hands out the
 * highest priority first, then the lowest sequence. Threads come from the given factory, such as
 * PriorityThreadFactory.
 */
package app.threads;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import u1.Priority;
import z1.PrioritizedRunnable;

public class PriorityThreadPool extends ThreadPoolExecutor {
     PriorityThreadPool(int pPoolSize, ThreadFactory pPriorityThreadFactory) {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // pPoolSize; tasks only wait in the queue, and so are only reordered, once all pPoolSize
        // threads are busy.
        super(pPoolSize, pPoolSize, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(), pPriorityThreadFactory);
    }

    @Override
    public Future<?> submit(Runnable pRunnable) {
        // A plain Runnable that is not a PrioritizedRunnable fails this cast with
        // ClassCastException.
        PriorityTask task = new PriorityTask((PrioritizedRunnable)pRunnable);
        execute(task);
        // The returned future's get() yields null after the run, because the task was built with a
        // null result.
        return task;
    }

    private static final class PriorityTask extends FutureTask<PrioritizedRunnable> implements Comparable<PriorityTask> {
        private final PrioritizedRunnable runnable;

        public PriorityTask(PrioritizedRunnable pRunnable) {
            super(pRunnable, null);
            this.runnable = pRunnable;
        }

        // Higher priority first; equal priorities are ordered by sequence number.
        @Override
        public int compareTo(PriorityTask other) {
            Priority priority = runnable.getPriority();
            Priority otherPriority = other.runnable.getPriority();

            // With this ordinal 2 and the other 0, 0 - 2 = -2, so this task sorts first and leaves
            // the queue earlier; with equal priorities and sequences 5 and 7, 5 - 7 = -2 puts
            // sequence 5 first.
            return priority == otherPriority
                    ? runnable.sequence - other.runnable.sequence
                    : otherPriority.ordinal() - priority.ordinal();
        }

    }
}
