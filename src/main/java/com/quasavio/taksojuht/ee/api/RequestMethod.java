/*
 * HTTP verbs a request can be sent with.
 */
package com.quasavio.taksojuht.ee.api;

public enum RequestMethod {
    GET, POST, PUT, DELETE
}
