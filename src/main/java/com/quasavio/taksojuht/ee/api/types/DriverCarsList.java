package com.quasavio.taksojuht.ee.api.types;

import com.quasavio.taksojuht.ee.models.Car;

import java.util.ArrayList;

/**
 * Names a list of Car as one class, adding no behaviour.
 */
public class DriverCarsList extends ArrayList<Car> {
}
