/*
 * Set by DirectionsResponseTypeAdapter; fields stay null if absent or null.
 */
package com.quasavio.taksojuht.ee.api.models;

public class DirectionsResponse {
    public Integer distance;
    public Integer duration;
}
