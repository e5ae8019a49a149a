package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

// Suspend lambda base whose arity is fixed at two.
abstract class BinaryContinuationImpl(completion: Continuation<Any?>?) : ContinuationImpl(completion), FunctionBase<Any?> {
    final override val arity: Int
        get() = 2

    final override fun toString(): String {
        if (completion == null)
            // With no completion this object is a bare lambda, so it renders as a lambda instead
            // of a continuation frame.
            return Reflection.renderLambdaToString(this) // this is really lambda

        return super.toString()
    }
}
