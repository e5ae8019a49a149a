/*
 * Keeps the locals of one suspending call alive across suspension: the database, block and two
 * flags sit beside the label and result fields. On resumption, invokeSuspend stores the resumed
 * value, marks the label and re-enters DebugLog.performSuspending with this object as its
 * continuation.
 */
package app.coroutines;

import androidx.room.j0_2;

import coroutines.Continuation;
import coroutines.impl.BaseContinuationImpl;

import functions.Function1;

import util.DebugLog;

public final class ContinuationState extends BaseContinuationImpl {
    public Object result;
    public int label;
    public j0_2 database;
    public Function1 block;
    public boolean readOnly;
    public boolean inTransaction;

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // flags the call as a resumption of this continuation
        label |= 0x80000000;
        return DebugLog.performSuspending(null, false, false, null, this);
    }

    public ContinuationState(Continuation continuation) {
        super(continuation);
    }
}
