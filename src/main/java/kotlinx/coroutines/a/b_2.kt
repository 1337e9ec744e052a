@file:JvmName("b_2")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.a

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.ah
import kotlinx.coroutines.bj
import kotlinx.coroutines.internal.t
import kotlinx.coroutines.internal.u
import kotlinx.coroutines.internal.z
import kotlinx.coroutines.q

/**
 * Runs this block with [receiver] in the current thread, without dispatching, inside the
 * coroutine context of [completion]. A result that is not a suspension resumes [completion] directly.
 */
fun <R, T> (suspend (R) -> T).a(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = z.a(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            z.b(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(value as T)
    }
}

/**
 * Runs [block] with [receiver] in the current thread for this scope coroutine and returns its result,
 * or [COROUTINE_SUSPENDED] when the block suspended or the coroutine still waits for its children.
 * A failed completion is rethrown.
 */
fun <T, R> t<T>.a(receiver: R, block: suspend R.() -> T): Any? {
    D_()
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        q(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = f(result)
    if (state === bj.a) return COROUTINE_SUSPENDED
    if (state is q) {
        val cause = state.a
        val continuation = c
        throw if (ah.c() && continuation is CoroutineStackFrame) u.a(cause, continuation) else cause
    }
    return bj.b(state)
}
