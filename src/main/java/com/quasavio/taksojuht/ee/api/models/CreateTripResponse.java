package com.quasavio.taksojuht.ee.api.models;

/**
 * A street trip the server created; the field names are the JSON keys.
 */
public class CreateTripResponse {
    public Long id;
    public double start_latitude;
    public double start_longitude;
    public String start_address;
}
