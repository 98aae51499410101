package stone.utils.extensions

import org.slf4j.Logger

/**
 * This logic avoids exceptions then it means that a method can call methods that throw exception without try-catch.
 */
internal fun performsAvoidingExceptions(
    logger: Logger,
    onSuccess: () -> Unit,
    onError: ((Throwable) -> Unit)? = null
) {
    // Only Exception is caught, so Errors still propagate; onError runs before logging, and
    // logging is skipped if onError throws.
    try {
        onSuccess()
    } catch (error: java.lang.Exception) {
        onError?.invoke(error)
        handleError(logger, error)
    }
}

private fun handleError(logger: Logger, error: Throwable) {
    logger.error(error.message, error)
}
