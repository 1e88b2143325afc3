/*
 * An ArrayList of ActiveTask under its own class name, adding no members.
 */
package com.quasavio.taksojuht.ee.models.task;

import java.util.ArrayList;

public class ActiveTasksList extends ArrayList<ActiveTask> {

}
