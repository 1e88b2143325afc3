package com.quasavio.taksojuht.ee.api.types;

import com.quasavio.taksojuht.ee.models.QuickStats;

import java.util.ArrayList;

/**
 * The driver's stats: one entry with the order counts of today and of this month.
 */
public class EarningsStatsList extends ArrayList<QuickStats> {
}
