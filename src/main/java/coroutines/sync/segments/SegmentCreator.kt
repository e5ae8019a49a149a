/*
 * Callable function reference that builds a Segment from an id and the previous segment. A single
 * shared FACTORY instance carries the reference metadata passed to FunctionReferenceImpl.
 */
package coroutines.sync.segments

import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to createSegment
class SegmentCreator(
    arity: Int,
    flags: Int,
    owner: Class<*>,
    name: String,
    signature: String
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, Segment?) -> Segment {
    /**
     * The third Segment argument is always 0 here, and prev may be null.
     */
    override fun invoke(id: Long, prev: Segment?): Segment = Segment(id, prev, 0)
    companion object {
        @JvmField
        val FACTORY = SegmentCreator(
            2, 1, Segments::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;"
        )
    }
}
