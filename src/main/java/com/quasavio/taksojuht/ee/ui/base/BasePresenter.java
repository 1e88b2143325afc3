package com.quasavio.taksojuht.ee.ui.base;

/**
 * A presenter follows its view's window: attached, then detached.
 */
public interface BasePresenter {

    void onAttach();

    void onDetach();
}
