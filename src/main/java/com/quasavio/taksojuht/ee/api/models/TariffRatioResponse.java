/*
 * Boxed, so a missing ratio stays null rather than 0.
 */
package com.quasavio.taksojuht.ee.api.models;

public class TariffRatioResponse {
    public Float ratio;
}
