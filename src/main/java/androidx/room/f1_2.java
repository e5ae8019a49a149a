/*
 * Continuation frame for l1_2.b with a LockHandle field a; on resume it stores the result in b,
 * sets the sign bit of v and calls l1_2.b again with itself.
 */
package androidx.room;

import coroutines.ContinuationFrame;
import lock.LockHandle;

public final class f1_2 extends ContinuationFrame {
    public final l1_2 t;
    public int v;
    public Object b;
    public LockHandle a;

    public f1_2(l1_2 util, ContinuationFrame completion) {
        super(completion);
        this.t = util;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.b = result;
        this.v |= Integer.MIN_VALUE;
        return l1_2.b(this.t, this);
    }
}
