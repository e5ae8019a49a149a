/*
 * Calls e_2.s on its resume value and returns it unchanged; it is built with an explicit context.
 */
package app.coroutines.steps;

import l7.e_2;
import xc.g_2;

public final class SuspendStepTwo extends zc.c_2 {
    @Override
    public final Object invokeSuspend(Object obj) {
        e_2.s(obj);
        return obj;
    }

    public SuspendStepTwo(xc.c_2 continuation, g_2 context) {
        super(continuation, context);
    }
}
