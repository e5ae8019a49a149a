/*
 * A two-argument suspend lambda that takes a pooled connection, runs a one-argument block against
 * that connection's database and returns the block's result. invoke first makes a fresh copy bound
 * to the connection through create and then runs that copy at once. The receiver is set only on
 * the copy, so a call never changes the instance the caller holds.
 */
package app.coroutines;

import connection.PooledConnection;
import connection.PooledConnectionWrapper;

import coroutines.Continuation;
import coroutines.impl.LambdaContinuationImpl;

import core.Unit;

import database.QueryDatabase;

import functions.Function1;
import functions.SuspendFunction2;

import util.DebugLog;

public final class ScopeSuspendLambda extends LambdaContinuationImpl implements SuspendFunction2 {
    public Object receiver;
    /**
     * Selects between two identical code paths; create keeps 0 as 0 and turns any other value into
     * 1.
     */
    public final int variant;
    public final Function1 block;

    public ScopeSuspendLambda(Continuation continuation, Function1 block, int variant) {
        // The arity passed up is 2: the connection and the continuation.
        super(2, continuation);
        this.variant = variant;
        this.block = block;
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        switch (variant) {
            case 0:
                {
                    ScopeSuspendLambda lambda = new ScopeSuspendLambda(continuation, block, 0);
                    lambda.receiver = receiver;
                    return lambda;
                }
            default:
                {
                    ScopeSuspendLambda lambda = new ScopeSuspendLambda(continuation, block, 1);
                    lambda.receiver = receiver;
                    return lambda;
                }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        // Both arguments are cast without checks, so a first argument that is not a connection
        // fails here with a ClassCastException.
        PooledConnection connection = (PooledConnection) obj;
        Continuation continuation = (Continuation) obj2;
        switch (variant) {
            case 0:
                return ((ScopeSuspendLambda) create(connection, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ScopeSuspendLambda) create(connection, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // both variants hand the connection's database to the block
        switch (variant) {
            case 0:
                {
                    DebugLog.throwOnFailure(obj);
                    // The receiver was set by create; it must be a PooledConnectionWrapper or the
                    // cast below throws.
                    PooledConnection connection = (PooledConnection) this.receiver;
                    QueryDatabase database = ((PooledConnectionWrapper) connection).getDatabase();
                    // The block's return value becomes this lambda's result unchanged.
                    return block.invoke(database);
                }
            default:
                {
                    DebugLog.throwOnFailure(obj);
                    PooledConnection connection = (PooledConnection) this.receiver;
                    QueryDatabase database = ((PooledConnectionWrapper) connection).getDatabase();
                    return block.invoke(database);
                }
        }
    }
}
