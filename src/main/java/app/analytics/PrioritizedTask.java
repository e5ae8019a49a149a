/*
 * Wraps a Callable or Runnable as a FutureTask whose instances sort by compareTo, using a sequence
 * drawn from a counter shared across all tasks so creation order can break ties. Failures are
 * logged with the task's own message before FutureTask records them.
 */
package app.analytics;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PrioritizedTask extends FutureTask implements Comparable {
    public final TaskExecutor owner;
    public final long sequence = TaskExecutor.sequenceCounter.getAndIncrement();
    public final String errorMessage;
    public final boolean isBackground;

    public PrioritizedTask(TaskExecutor owner, Callable callable, boolean isBackground) {
        super(callable);
        this.owner = owner;
        this.errorMessage = "Task exception on worker thread";
        this.isBackground = isBackground;
        // The counter advances once per construction; reaching Long.MAX_VALUE is logged because
        // later sequences can no longer be ordered by creation.
        if (this.sequence == Long.MAX_VALUE) {
            owner.diagnostics().errorLogger.log("Tasks index overflow");
        }
    }

    public PrioritizedTask(TaskExecutor owner, Runnable runnable, boolean isBackground, String errorMessage) {
        super(runnable, null);
        this.owner = owner;
        this.errorMessage = errorMessage;
        this.isBackground = isBackground;
        if (this.sequence == Long.MAX_VALUE) {
            owner.diagnostics().errorLogger.log("Tasks index overflow");
        }
    }

    @Override
    public final void setException(Throwable t) {
        // Logs with this task's message first, then lets FutureTask record the failure so a later
        // get() sees it.
        owner.diagnostics().errorLogger.logWithArg(t, this.errorMessage);
        super.setException(t);
    }

    // Flagged tasks sort first; otherwise tasks keep their creation order.
    @Override
    public final int compareTo(Object obj) {
        PrioritizedTask prioritizedTask = (PrioritizedTask) obj;
        boolean otherBackground = prioritizedTask.isBackground;
        boolean thisBackground = this.isBackground;
        if (thisBackground != otherBackground) {
            return thisBackground ? -1 : 1;
        }
        long otherSequence = prioritizedTask.sequence;
        long thisSequence = this.sequence;
        // For example, with equal flags, sequences 5 and 9 give -1, so the older task comes first.
        if (thisSequence < otherSequence) {
            return -1;
        }
        // Reached only when the sequences are equal, which one shared counter should not produce;
        // it is logged and treated as a tie.
        if (thisSequence <= otherSequence) {
            owner.diagnostics().warningLogger.logWithArg(thisSequence, "Two tasks share the same index. index");
            return 0;
        }
        return 1;
    }
}
