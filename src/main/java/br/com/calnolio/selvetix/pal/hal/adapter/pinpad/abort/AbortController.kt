/*
 * Stops a pinpad operation tied to a coroutine Job. Callbacks are cleared first, and only if the
 * job is still active is the pinpad aborted and the job cancelled.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.abort

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.ext.safeAbort
import br.com.calnolio.selvetix.pal.hal.callbacks.PinpadCallbacksWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AbortController(
    private val pinpad: Pinpad,
    private val callbacksWrapper: PinpadCallbacksWrapper,
) {
    fun cancelAndJoinCoroutine(job: Job?) {
        logger.trace("cancelAndJoinCoroutine($job)")
        cancelAndAbort(job)

        // Blocks the calling thread until the job completes. With a null job, it returns at once.
        runBlocking {
            job?.join()
        }

        logger.trace("cancelAndJoinCoroutine")
    }

    fun cancelAndAbort(job: Job?) {
        // Runs even when the job is null or already finished.
        callbacksWrapper.clear()
        logger.debug(
            "currentJob $job: isActive = {}, isCancelled = {}, isCompleted = {}",
            job?.isActive,
            job?.isCancelled,
            job?.isCompleted,
        )
        if (job?.isActive == true) {
            abort()
            job.cancel()
        }
    }

    fun abort() {
        try {
            // Any Throwable from the abort is logged and swallowed, so cancelAndAbort still goes
            // on to cancel the job.
            pinpad.safeAbort()
        } catch (e: Throwable) {
            logger.error("Abort error! ", e)
        }
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(AbortController::class.java)
    }
}
