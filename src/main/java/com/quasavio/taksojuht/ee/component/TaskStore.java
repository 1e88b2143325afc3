package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's orders in the order they came, and their moves from "asking" to "running",
 * "in_place" and "onboard".
 */
public class TaskStore {

    private final List<Task> tasks = new ArrayList<>();

    public boolean hasTaskWithId(Long id) {
        return getTaskWithId(id) != null;
    }

    public int tasksCount() {
        return tasks.size();
    }

    public void addTask(Task task) {
        tasks.add(task);
    }

    public void addTasks(List<Task> tasks) {
        this.tasks.addAll(tasks);
    }

    public Task getTaskWithId(Long id) {
        for (Task task : tasks) {
            if (Objects.equals(id, task.id)) return task;
        }
        return null;
    }

    /** False when no order has the id. */
    public boolean removeTaskWithId(Long id) {
        return tasks.remove(getTaskWithId(id));
    }

    /** A copy: the store may change while it is walked. */
    public List<Task> getAllTasks() {
        return new ArrayList<>(tasks);
    }

    public void removeAllTasks() {
        tasks.clear();
    }

    /** The first order in the state, or null. */
    public Task getTaskWithState(String state) {
        for (Task task : tasks) {
            if (Objects.equals(state, task.state)) return task;
        }
        return null;
    }

    /** Taken now, to arrive in minutes. */
    public void setTaskAsRunning(Long id, int minutes) {
        final Task task = getTaskWithId(id);
        if (task == null) return;
        task.state = "running";
        task.minutes = minutes;
        task.takenTimestamp = System.currentTimeMillis();
    }

    /** Arrived at inPlaceTimestamp, or now when the server gave no time. */
    public void setTaskAsInPlace(Long id, Long inPlaceTimestamp) {
        final Task task = getTaskWithId(id);
        if (task == null) return;
        task.state = "in_place";
        task.inPlaceStartTimestamp = inPlaceTimestamp != null ? inPlaceTimestamp : System.currentTimeMillis();
    }

    public void setTaskAsOnBoard(Long id) {
        final Task task = getTaskWithId(id);
        if (task == null) return;
        task.state = "onboard";
        task.boardedTimestamp = System.currentTimeMillis();
    }

    /** The id of the first order in the state, else of the first order, else null. */
    public Long getIdOfTaskWithStateOrDefault(String state) {
        final Task task = getTaskWithState(state);
        if (task != null) return task.id;
        return tasks.isEmpty() ? null : tasks.get(0).id;
    }
}
