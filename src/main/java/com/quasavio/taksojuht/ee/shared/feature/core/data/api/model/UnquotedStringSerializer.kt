/*
 * Serializes a String field as unquoted JSON. It works only with the Json format: both directions
 * cast to the JSON encoder or decoder, so any other format throws ClassCastException.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.api.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonUnquotedLiteral
import kotlinx.serialization.json.jsonPrimitive

/**
 * Writes the string as a raw JSON literal, so "59.437000" goes out as the number 59.437000.
 */
@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
object UnquotedStringSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("UnquotedString", PrimitiveKind.STRING)

    /**
     * Writes the text verbatim, with no quoting or escaping, so the value must already be a valid
     * JSON literal.
     */
    override fun serialize(encoder: Encoder, value: String) =
        (encoder as JsonEncoder).encodeJsonElement(JsonUnquotedLiteral(value))

    /**
     * Accepts both a quoted string and a bare number; for either form, content returns the text as
     * written, for example "59.437000".
     */
    override fun deserialize(decoder: Decoder): String =
        (decoder as JsonDecoder).decodeJsonElement().jsonPrimitive.content
}
