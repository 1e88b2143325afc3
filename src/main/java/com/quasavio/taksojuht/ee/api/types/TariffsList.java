package com.quasavio.taksojuht.ee.api.types;

import com.quasavio.taksojuht.ee.models.Tariff;

import java.util.ArrayList;

/**
 * Names a list of Tariff as one class, adding no behaviour.
 */
public class TariffsList extends ArrayList<Tariff> {
}
