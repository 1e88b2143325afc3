package com.quasavio.taksojuht.ee.api.models;

/**
 * The driver sync's answer; nothing in it is read.
 */
public class DriverSyncResponse {
}
