/*
 * Builds an OkHttp-backed Ktor client that applies the caller's configuration first and then fixed
 * engine settings.
 */
package com.quasavio.taksojuht.ee.shared.network.api

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import java.util.concurrent.TimeUnit

fun httpClient(config: HttpClientConfig<*>.() -> Unit) = HttpClient(OkHttp) {
    config(this)

    engine {
        config {
            // Connection failures are retried, and connect, read and write each wait up to 120
            // seconds.
            retryOnConnectionFailure(true)
            connectTimeout(120, TimeUnit.SECONDS)
            readTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
        }
    }
}
