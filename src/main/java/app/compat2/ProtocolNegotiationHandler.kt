/*
 * Answers reflective calls on a proxy during protocol negotiation, dispatching by method name and
 * shape rather than by interface. It reports support, hands out its protocol list, picks a
 * protocol from an offered list, and records the chosen protocol or an unsupported flag in its
 * mutable fields. Calls matching none of the checks go to method.invoke on this handler.
 */
package app.compat2

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ProtocolNegotiationHandler(
    val protocols: ArrayList<String>
) : InvocationHandler {

    var selectedProtocol: String? = null
    var unsupported: Boolean = false

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {

        // Proxies pass null args for no-argument methods; an empty array keeps the size checks and
        // the final spread from failing.
        val safeArgs = args ?: arrayOfNulls<Any>(0)

        val methodName = method.name
        val returnType = method.returnType

        if (methodName == "supports" && returnType == Boolean::class.javaPrimitiveType) {
            return true
        }

        if (methodName == "unsupported" && returnType == Void.TYPE) {
            unsupported = true
            return null
        }

        if (
            methodName == "protocols" &&
            safeArgs.size == 0
        ) {
            return protocols
        }

        if (
            (methodName == "selectProtocol" || methodName == "select") &&
            returnType == String::class.java &&
            safeArgs.size == 1
        ) {

            val rawList = safeArgs[0]

            // An argument that is not a List skips selection and falls through to the remaining
            // checks.
            if (rawList is List<*>) {

                // The first offered protocol found locally wins, e.g. local [h2, http/1.1] with
                // offered [spdy, http/1.1] gives http/1.1, while offered [spdy] gives h2; each
                // element is cast to String, so other types throw ClassCastException.
                for (i in 0 until rawList.size) {

                    val protocol = rawList[i] as String

                    if (protocols.contains(protocol)) {

                        selectedProtocol = protocol

                        return protocol
                    }
                }

                // No offered protocol is supported: fall back to the first local one.
                selectedProtocol = protocols[0]

                return selectedProtocol
            }
        }

        if (
            (methodName == "protocolSelected" || methodName == "selected") &&
            safeArgs.size == 1
        ) {

            selectedProtocol = safeArgs[0] as String

            return null
        }

        return method.invoke(this, *safeArgs)
    }
}
