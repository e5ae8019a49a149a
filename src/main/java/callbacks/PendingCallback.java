package callbacks;

import kotlin.jvm.functions.Function1;

/**
 * Runnables posted for later; kind decides what target holds. Kind 2 tells a completion callback
 * that nothing is owned.
 */
public final class PendingCallback implements Runnable {
    public final int kind;

    public final Object target;

    public PendingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * kind is never read; every instance calls target with false.
     */
    @Override
    public final void run() {
        ((Function1<? super Boolean, ?>) target).invoke(Boolean.FALSE);
    }
}
