/*
 * Set by DriverBalanceTypeAdapter; either field stays null if absent or null.
 */
package com.quasavio.taksojuht.ee.api.models;

public class DriverBalanceResponse {
    public Double balance;
    public String currency;
}
