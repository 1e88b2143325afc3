package com.quasavio.taksojuht.ee.shared.feature.core.data

import com.quasavio.taksojuht.ee.shared.data.managedExecution
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError

/**
 * Runs an API call; its failure, mapped by managedExecution to NetworkingError or
 * RemoteApiError, becomes the failed Result.
 */
suspend fun <T> wrapApiCallAsResult(block: suspend () -> T): Result<T> =
    runCatching { managedExecution(target = block) }

fun getApiResLog(t: Throwable): String =
    "${t::class.simpleName}" + ((t as? RemoteApiError)?.statusCode?.let { " [$it]" } ?: "") + ": ${t.message}"
