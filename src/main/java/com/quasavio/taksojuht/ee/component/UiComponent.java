package com.quasavio.taksojuht.ee.component;

/**
 * The screens' host as the rest of the app reaches it through App.uiComponent().
 */
public interface UiComponent {
    /**
     * Closes the screens, e.g. after logout.
     */
    void finish();
}
