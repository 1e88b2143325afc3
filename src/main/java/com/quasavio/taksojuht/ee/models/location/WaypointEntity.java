/*
 * An immutable waypoint pairing an address with its coordinates; the constructor checks neither,
 * and toString relies on each part's own text.
 */
package com.quasavio.taksojuht.ee.models.location;

import com.quasavio.taksojuht.ee.models.LatLong;

public class WaypointEntity {

    public final WaypointAddressEntity address;
    public final LatLong location;

    public WaypointEntity(WaypointAddressEntity address, LatLong location) {
        this.address = address;
        this.location = location;
    }

    @Override
    public String toString() {
        return "WaypointEntity{address=" + address + ", location=" + location + '}';
    }
}
