package com.quasavio.taksojuht.ee.ui.task;

/**
 * Which overlays of the task screen are open, so that Back closes the top one first.
 */
public class TaskViewStackInfo {

    public boolean isCancelReasonsShown;
    public boolean isChatFeedShown;
    public boolean isNavigationTypePickerShown;
}
