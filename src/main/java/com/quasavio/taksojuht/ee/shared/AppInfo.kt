package com.quasavio.taksojuht.ee.shared

/**
 * What the shared layer needs to know of the app: its identity for the server and where the
 * server is.
 */
class AppInfo(
    val appId: String,
    val appVersion: String,
    val languageCode: String,
    val platform: String,
    val platformVersion: String,
    val socketApiVersion: String,
    val networkLogsEnabled: Boolean,
    val baseUrl: String,
)
