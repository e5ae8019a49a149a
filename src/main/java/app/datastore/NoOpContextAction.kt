package app.datastore

import android.content.Context

/**
 * Function of a [Context] that always returns an empty list.
 */
object NoOpContextAction : (Context) -> List<Any> {
    /**
     * Callers that need a list-producing function of a Context can pass this to get an empty
     * result.
     */
    override fun invoke(context: Context) = emptyList<Any>()
}
