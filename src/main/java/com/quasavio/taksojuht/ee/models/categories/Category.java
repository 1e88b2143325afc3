/*
 * A mutable id and title pair; id is 0 until it is set.
 */
package com.quasavio.taksojuht.ee.models.categories;

public class Category {

    public long id;
    public String title;

    @Override
    public String toString() {
        return "Category{id=" + id + ", title='" + title + "'}";
    }
}
