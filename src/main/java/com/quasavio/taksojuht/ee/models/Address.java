/*
 * An immutable address result holding the text, the sublocality, the coordinates and a distance
 * number.
 */
package com.quasavio.taksojuht.ee.models;

public class Address {

    public final String address;
    public final String sublocality;
    public final LatLong latLng;
    public final int distance;

    public Address(String address, String sublocality, LatLong latLng, int distance) {
        this.address = address;
        this.sublocality = sublocality;
        this.latLng = latLng;
        this.distance = distance;
    }

    /**
     * Shorthand for a distance of 0.
     */
    public Address(String address, String sublocality, LatLong latLng) {
        this(address, sublocality, latLng, 0);
    }

    @Override
    public String toString() {
        // The distance is left out of the text.
        return "Address{" + address + ", " + sublocality + ", " + latLng + '}';
    }
}
