package com.quasavio.taksojuht.ee.shared.domain.model

/**
 * A pending token agreement with its content to present.
 */
class TokenAgreement(val id: Long, val content: String)
