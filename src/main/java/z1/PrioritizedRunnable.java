package z1;

import java.util.concurrent.atomic.AtomicInteger;

import u1.Priority;

/**
 * Work for PriorityThreadPool: its priority, and a sequence number in creation order that orders
 * work of equal priority.
 */
public abstract class PrioritizedRunnable implements Runnable {
    private static final AtomicInteger counter = new AtomicInteger();

    public final int sequence = counter.getAndIncrement();
    private final Priority priority;

    public PrioritizedRunnable(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
