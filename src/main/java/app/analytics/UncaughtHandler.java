/*
 * Handler for a worker thread's uncaught exceptions that logs the throwable to the owning
 * executor's error log, tagged with the thread name given at construction.
 */
package app.analytics;

public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {
    public final TaskExecutor owner;
    public final String threadName;

    public UncaughtHandler(TaskExecutor owner, String threadName) {
        this.owner = owner;
        this.threadName = threadName;
    }

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        owner.diagnostics().errorLogger.logWithArg(throwable, this.threadName);
    }
}
