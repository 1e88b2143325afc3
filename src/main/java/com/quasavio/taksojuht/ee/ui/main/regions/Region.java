/*
 * Holds a region's id and title, fixed at creation, and whether it is assigned, which can change.
 */
package com.quasavio.taksojuht.ee.ui.main.regions;

public class Region {

    public final Long id;
    public final String title;
    public boolean isAssigned;

    public Region(Long id, String title, boolean isAssigned) {
        this.id = id;
        this.title = title;
        this.isAssigned = isAssigned;
    }
}
