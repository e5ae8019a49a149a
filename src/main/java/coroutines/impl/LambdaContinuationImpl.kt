/*
 * Suspend lambda base whose arity comes from the constructor; it renders as a lambda through
 * Reflection when it has no completion, and as a continuation otherwise.
 */
package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class LambdaContinuationImpl constructor(
    override val arity: Int,
    completion: Continuation<Any?>?
) : BaseContinuationImpl(completion), FunctionBase<Any?>
{
    override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) // this is really lambda
        else super.toString()
}
