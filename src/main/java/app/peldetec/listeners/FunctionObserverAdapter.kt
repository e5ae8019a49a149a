/*
 * Wraps a one-argument function as a LiveData observer so the same function can be registered and
 * later matched again. Every kind value takes the same path: onChanged invokes the delegate with
 * the emitted value, getFunctionDelegate returns it, and equals and hashCode both defer to it.
 */
package app.peldetec.listeners

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each change to the wrapped function and compares equal by that function
class FunctionObserverAdapter(
    val delegate: Function1<Any?, Unit>,
    val kind: Int
) : Observer<Any?>, FunctionAdapter {
    /**
     * Equal to any other Observer that is also a FunctionAdapter whose delegate equals this one,
     * so two separately built adapters around the same function count as one observer wherever
     * observers are matched by equals.
     */
    override fun equals(other: Any?): Boolean =
        when (kind) {
            0 -> other is Observer<*> && other is FunctionAdapter &&
                    (delegate as Function<*>) == other.getFunctionDelegate()

            1 -> other is Observer<*> && other is FunctionAdapter &&
                    (delegate as Function<*>) == other.getFunctionDelegate()

            2 -> other is Observer<*> && other is FunctionAdapter &&
                    (delegate as Function<*>) == other.getFunctionDelegate()

            3 -> other is Observer<*> && other is FunctionAdapter &&
                    (delegate as Function<*>) == other.getFunctionDelegate()

            else -> other is Observer<*> && other is FunctionAdapter &&
                    (delegate as Function<*>) == other.getFunctionDelegate()
        }

    override fun getFunctionDelegate(): Function<*> =
        when (kind) {
            0 -> delegate as Function<*>
            1 -> delegate as Function<*>
            2 -> delegate as Function<*>
            3 -> delegate as Function<*>
            else -> delegate as Function<*>
        }

    /**
     * Hashes the delegate alone, matching equals, so equal adapters land in the same hash bucket.
     */
    override fun hashCode(): Int =
        when (kind) {
            0 -> (delegate as Function<*>).hashCode()
            1 -> (delegate as Function<*>).hashCode()
            2 -> (delegate as Function<*>).hashCode()
            3 -> (delegate as Function<*>).hashCode()
            else -> (delegate as Function<*>).hashCode()
        }

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> (delegate as Function1<Any?, Unit>).invoke(value)
            1 -> (delegate as Function1<Any?, Unit>).invoke(value)
            2 -> (delegate as Function1<Any?, Unit>).invoke(value)
            3 -> (delegate as Function1<Any?, Unit>).invoke(value)
            else -> (delegate as Function1<Any?, Unit>).invoke(value)
        }
    }
}
