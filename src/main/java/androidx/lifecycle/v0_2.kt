/*
 * Its b always returns a new z0_2, ignoring class and extras.
 */
package androidx.lifecycle

class v0_2 : g1_2 {
    override fun b(modelClass: kotlin.jvm.internal.e_2, extras: w2.c_2): d1_2 {
        return z0_2()
    }
}
