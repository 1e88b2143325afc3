package com.quasavio.taksojuht.ee.ui.base;

public interface BaseView {

    /**
     * @return true when the view consumed the Back press
     */
    boolean onBackPressed();
}
