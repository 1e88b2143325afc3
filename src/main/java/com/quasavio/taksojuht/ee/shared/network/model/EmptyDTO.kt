/*
 * A kotlinx-serializable class with no properties, so it has no fields to encode or decode.
 */
package com.quasavio.taksojuht.ee.shared.network.model

import kotlinx.serialization.Serializable

@Serializable
class EmptyDTO
