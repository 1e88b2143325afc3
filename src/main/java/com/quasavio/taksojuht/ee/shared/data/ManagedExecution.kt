package com.quasavio.taksojuht.ee.shared.data

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.domain.errors.ErrorTransformer
import com.quasavio.taksojuht.ee.shared.network.exceptions.HttpIntegrationErrorTransformer
import com.quasavio.taksojuht.ee.shared.network.exceptions.NetworkingErrorTransformer
import com.quasavio.taksojuht.ee.shared.network.exceptions.SerializationErrorTransformer

/**
 * Order matters: when several transformers change the error, the later one is thrown.
 */
private val transformers = listOf<ErrorTransformer>(
    HttpIntegrationErrorTransformer,
    NetworkingErrorTransformer,
    SerializationErrorTransformer,
)

suspend fun <T> managedExecution(
    log: Logger? = null,
    target: suspend () -> T,
): T = try {
    target()
} catch (e: Throwable) {
    log?.e(e.message ?: "Error")
    throw ManagedException.transform(e)
}

object ManagedException {
    fun transform(e: Throwable): Throwable {
        // The list is never empty, so reduce cannot throw. If no transformer changes e, e itself is
        // returned.
        val errors = transformers.map { it.transform(e) }
        // The last transformed error that differs from the original one
        return errors.reduce { acc, error ->
            if (acc == error || error == e) return@reduce acc
            error
        }
    }
}
