package com.quasavio.taksojuht.ee.api.types;

import com.quasavio.taksojuht.ee.models.LocationAssignmentNew;

import java.util.ArrayList;

/**
 * Names a list of LocationAssignmentNew as one class, adding no behaviour.
 */
public class LocationAssignmentsListNew extends ArrayList<LocationAssignmentNew> {
}
