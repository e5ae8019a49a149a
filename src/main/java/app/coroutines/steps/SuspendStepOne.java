/*
 * Passes the value it resumes with to e_2.s, then returns that same value unchanged.
 */
package app.coroutines.steps;

import l7.e_2;
import coroutines.impl.g_2;

public final class SuspendStepOne extends g_2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        e_2.s(obj);
        return obj;
    }

    public SuspendStepOne(xc.c_2 continuation) {
        super(continuation);
    }
}
