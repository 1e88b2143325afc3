package com.quasavio.taksojuht.ee.models;

/**
 * One region the driver can be assigned to; the field names are the JSON keys.
 */
public class LocationAssignmentNew {

    public boolean is_assigned;
    public Location location;

    public static class Location {
        public Long id;
        public String title;
    }
}
