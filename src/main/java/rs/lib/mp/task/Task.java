/*
 * A task's state is kept in three flags, started, finished and cancelled, and isRunning and
 * isSuccess are derived from them. Subclasses put their work in doStart and end it with done or
 * errorFinish. cancel calls doCancel only if the task has started. Once a task has finished, later
 * calls to done, errorFinish or cancel do nothing.
 */
package rs.lib.mp.task;

import rs.lib.mp.RsError;
import rs.lib.mp.event.Signal;
import threading.ThreadController;
import threading.TimeUtils;

/**
 * A unit of asynchronous work. start() calls doStart(); the work ends with done(), errorFinish() or
 * cancel(), each of which finishes the task once: doFinish, then onFinishCallback, then onFinishSignal.
 */
public abstract class Task {
    public interface Callback {
        void onFinish(TaskEvent event);
    }

    public final Signal<TaskEvent> onFinishSignal = new Signal<>();
    private Callback onFinishCallback;
    private final ThreadController threadController = TimeUtils.threadController();
    private String name;
    private RsError error;
    private boolean started;
    private boolean finished;
    private boolean cancelled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ThreadController getThreadController() {
        return threadController;
    }

    public Callback getOnFinishCallback() {
        return onFinishCallback;
    }

    public void setOnFinishCallback(Callback callback) {
        onFinishCallback = callback;
    }

    public RsError getError() {
        return error;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRunning() {
        return started && !finished;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccess() {
        // A cancelled task or one with an error is not a success; cancelling gives finished true
        // but isSuccess false.
        return finished && !cancelled && error == null;
    }

    public void start() {
        // A second start throws, even when the first one ran nothing.
        if (started) throw new IllegalStateException("Task already started, name=" + name);
        started = true;
        // A task cancelled before it started has finished already and runs nothing.
        if (finished) return;
        doStart();
    }

    public void cancel() {
        if (finished) return;
        cancelled = true;
        if (started) doCancel();
        finish();
    }

    public void done() {
        // It has no guard of its own; the guard in finish makes a second call do nothing.
        finish();
    }

    protected void errorFinish(RsError error) {
        if (finished) return;
        // The error is set before finish, so doFinish and listeners see it.
        this.error = error;
        finish();
    }

    private void finish() {
        if (finished) return;
        // Set before the hooks run, so a done or cancel called from inside a hook returns at once.
        finished = true;
        TaskEvent event = new TaskEvent(this);
        doFinish(event);
        if (onFinishCallback != null) onFinishCallback.onFinish(event);
        onFinishSignal.fire(event);
    }

    protected void doStart() {
    }

    protected void doFinish(TaskEvent event) {
    }

    protected void doCancel() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}
