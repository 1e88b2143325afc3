/*
 * Mutable holder of an id, a title and a list of Category items; no constructor sets them, so each
 * starts null or zero.
 */
package com.quasavio.taksojuht.ee.models.categories;

import java.util.List;

public class CategoryPack {

    public List<Category> categories;
    public long id;
    public String title;

    @Override
    public String toString() {
        return "CategoryPack{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", categories=" + categories +
                '}';
    }
}
