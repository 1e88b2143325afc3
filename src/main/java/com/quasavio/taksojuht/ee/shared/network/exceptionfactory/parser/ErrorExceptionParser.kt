/*
 * Turns an error response body into a ResponseException by reading the body as a JSON object and
 * taking its "name" and "message" fields. Any failure while reading yields null, so the caller can
 * choose its own fallback.
 */
package com.quasavio.taksojuht.ee.shared.network.exceptionfactory.parser

import com.quasavio.taksojuht.ee.shared.network.exceptionfactory.HttpExceptionFactory
import com.quasavio.taksojuht.ee.shared.network.exceptions.ResponseException
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * [HttpExceptionFactory.HttpExceptionParser] implementation that parses a [ResponseException] from a JSON error
 * object with a "name" and "message" field. Returns null when the body cannot be parsed.
 */
class ErrorExceptionParser(
    private val json: Json
) : HttpExceptionFactory.HttpExceptionParser {

    override fun parseException(request: HttpRequest, response: HttpResponse, responseBody: String?): ResponseException? {
        return try {
            val rawResponseBody = responseBody ?: ""
            // An absent body is read as an empty string, which is not a JSON object, so the result
            // is null. A JSON array or primitive fails the jsonObject cast and also gives null.
            val jsonElement = json.parseToJsonElement(rawResponseBody).jsonObject
            val errorName = jsonElement[JSON_ERROR_NAME_KEY]?.jsonPrimitive?.contentOrNull
            // A missing or JSON-null message falls back to the whole raw body. A nested object or
            // array as a value throws in jsonPrimitive and also gives null.
            val errorMessage = jsonElement[JSON_ERROR_MESSAGE_KEY]?.jsonPrimitive?.contentOrNull ?: rawResponseBody
            ResponseException(request, response, errorName, errorMessage)
        } catch(exception: Exception) {
            null
        }
    }

    companion object {
        private const val JSON_ERROR_NAME_KEY = "name"
        private const val JSON_ERROR_MESSAGE_KEY = "message"
    }
}
