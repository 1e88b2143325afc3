/*
 * Shared JSON settings: output is pretty-printed, and unknown keys in input are skipped instead of
 * failing decoding.
 */
package com.quasavio.taksojuht.ee.shared.network.api

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

fun jsonConfiguration(): JsonBuilder.() -> Unit = {
    prettyPrint = true
    ignoreUnknownKeys = true
}

fun buildJson(): Json {
    return Json(builderAction = jsonConfiguration())
}
