/*
 * Continuation frame for l1_2.c with fields for a v_2, a String, a String array and several ints;
 * on resume it stores the result in X, sets the sign bit of Z and calls l1_2.c with null and 0
 * plus itself.
 */
package androidx.room;

import coroutines.ContinuationFrame;

public final class h1_2 extends ContinuationFrame {
    public final l1_2 Y;
    public int Z;
    public Object X;
    public v_2 a;
    public String b;
    public int v;
    public String[] t;
    public int I;
    public int R;

    public h1_2(l1_2 util, ContinuationFrame completion) {
        super(completion);
        this.Y = util;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.X = result;
        this.Z |= Integer.MIN_VALUE;
        return l1_2.c(this.Y, null, 0, this);
    }
}
