/*
 * Installs a Ktor client plugin that checks each response's status and throws, for any non-success
 * code, the exception the configured factory builds from the request, the response and its body
 * text.
 */
package com.quasavio.taksojuht.ee.shared.network.plugins

import com.quasavio.taksojuht.ee.shared.network.exceptionfactory.ExceptionFactory
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess

internal class ExceptionPluginConfig {
    /**
     * This must be set in the install block, because it is read as soon as the plugin is
     * installed.
     */
    lateinit var exceptionFactory: ExceptionFactory
}

/**
 * Turns every non-2xx response into the exception that exceptionFactory makes of it.
 */
internal val ExceptionPlugin = createClientPlugin("ExceptionPlugin", ::ExceptionPluginConfig) {
    val exceptionFactory = pluginConfig.exceptionFactory
    onResponse { response ->
        if (!response.status.isSuccess()) {
            throw exceptionFactory.createException(response.call.request, response, response.bodyAsText())
        }
    }
}
