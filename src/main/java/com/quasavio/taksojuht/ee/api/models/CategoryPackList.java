/*
 * Gives a concrete list type for CategoryPack, so code that takes a single Class can still
 * deserialize a typed list.
 */
package com.quasavio.taksojuht.ee.api.models;

import com.quasavio.taksojuht.ee.models.categories.CategoryPack;

import java.util.ArrayList;

public class CategoryPackList extends ArrayList<CategoryPack> {
}
