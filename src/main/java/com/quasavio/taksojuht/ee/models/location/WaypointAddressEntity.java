/*
 * Immutable waypoint address parts whose cleanStreet builds the one-line street label used when
 * waypoints become addresses.
 */
package com.quasavio.taksojuht.ee.models.location;

public class WaypointAddressEntity {

    public final Long id;
    public final String street;
    public final String city;
    public final String house_number;
    public final String full;

    public WaypointAddressEntity(Long id, String street, String city, String house_number, String full) {
        this.id = id;
        this.street = street;
        this.city = city;
        this.house_number = house_number;
        this.full = full;
    }

    @Override
    public String toString() {
        return "WaypointAddressEntity{" +
                "id=" + id +
                ", street='" + street + '\'' +
                ", city='" + city + '\'' +
                ", house_number='" + house_number + '\'' +
                ", full='" + full + '\'' +
                '}';
    }

    /**
     * Prefers street plus house number, then the city when full is empty too, else the first two
     * comma parts of full with the longer one put first.
     */
    public String cleanStreet() {

        if (street != null && street.length() > 0) {
            // A null house number leaves a trailing space that trim removes, so "Main" alone gives
            // "Main".
            return (street + " " + (house_number == null ? "" : house_number)).trim();
        } else if (full == null || full.length() == 0) {
            // fall back to the city when neither street nor full address is present
            if (city == null) {
                throw new IllegalArgumentException("Invalid waypoint address! Got [street:" + street + "][city:" +  city + "][full:" +  full + "]");
            }
            return city;
        }

        final String[] parts = full.split(",");

        if (parts.length < 2) {
            return full;
        }

        // Split keeps spaces: full "Aa, Bbbb 1" gives " Bbbb 1, Aa" with a leading space, and any
        // parts after the second are dropped.
        if (parts[0].length() < parts[1].length()) {
            return parts[1] + ", " + parts[0];
        }

        return parts[0] + ", " + parts[1];
    }
}
