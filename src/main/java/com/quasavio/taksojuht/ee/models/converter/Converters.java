/*
 * Static helpers that turn ActiveTask server models into the app's Task, Address and Client
 * models. convertActiveTasksToTasks drives the others: it maps state and source ids to strings,
 * the first and last waypoints to addresses, and the client to a Client with ratings.
 */
package com.quasavio.taksojuht.ee.models.converter;

import com.quasavio.taksojuht.ee.models.Address;
import com.quasavio.taksojuht.ee.models.Client;
import com.quasavio.taksojuht.ee.models.ClientRatings;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.location.WaypointEntity;
import com.quasavio.taksojuht.ee.models.task.ActiveTask;

import java.util.ArrayList;
import java.util.List;

public class Converters {

    private Converters() {}

    /**
     * Each item needs a task, settings and at least one waypoint, since these are read without
     * checks; the result keeps the input order.
     */
    public static List<Task> convertActiveTasksToTasks(final List<ActiveTask> items) {

        final List<Task> tasks = new ArrayList<>(items.size());

        for (ActiveTask item : items) {

            final String state = convertStateFromIdToString(item.task.state_id);

            // A single waypoint gives an empty destination Address of three nulls; with three
            // waypoints the first and third are used and the middle one is skipped. The second
            // timestamp is the current time only for "onboard", else 0, and a null is_bus or
            // phone-visibility flag counts as false.
            final Task task = new Task(
                    item.task.id,
                    convertSourceFromIdToString(item.task.source_id),
                    null,
                    state,
                    System.currentTimeMillis(),
                    "onboard".equals(state) ? System.currentTimeMillis() : 0L,
                    convertWaypointToAddress(item.waypoints.get(0)),
                    item.waypoints.size() > 1 ? convertWaypointToAddress(item.waypoints.get(item.waypoints.size() - 1)) : new Address(null, null, null),
                    item.task.comment,
                    0,
                    convertActiveTaskClientToClient(item.client),
                    item.settings.is_client_phone_visible != null && item.settings.is_client_phone_visible,
                    item.task.extra_title,
                    item.task.is_bus != null && item.task.is_bus,
                    null,
                    null,
                    null
            );

            tasks.add(task);
        }

        return tasks;
    }

    /**
     * Null and any id other than 0, 1 or 2 give null.
     */
    public static String convertSourceFromIdToString(final Integer source_id) {

        if (source_id == null) {
            return null;
        }

        switch (source_id) {
            case ActiveTask.Task.SOURCE_CLIENT_APP: return "web";
            case ActiveTask.Task.SOURCE_DISPATCHER: return "dispatcher";
            case ActiveTask.Task.SOURCE_STREET:     return "street";
        }

        return null;
    }

    /**
     * Id 12 gives "in_place" and 3 gives "onboard"; null and every other id fall back to
     * "running".
     */
    public static String convertStateFromIdToString(final Integer state_id) {

        if (state_id == null) {
            return "running";
        }

        switch (state_id) {
            case ActiveTask.Task.STATE_DRIVER_ARRIVED: return "in_place";
            case ActiveTask.Task.STATE_ON_BOARD:       return "onboard";
        }

        return "running";
    }

    /**
     * The street text comes from cleanStreet, so its IllegalArgumentException passes through here.
     */
    public static Address convertWaypointToAddress(final WaypointEntity waypoint) {
        return new Address(
                waypoint.address.cleanStreet(),
                waypoint.address.city,
                new LatLong(waypoint.location.lat, waypoint.location.lng)
        );
    }

    /**
     * A null client becomes an empty name and phone with 0/0 ratings; otherwise each null count is
     * taken as 0 on its own.
     */
    public static Client convertActiveTaskClientToClient(final ActiveTask.Client client) {
        return client == null ? new Client("", "", new ClientRatings(0,0), null) : new Client(
                client.name,
                client.phone,
                new ClientRatings(
                        client.tasks_count_succeed == null ? 0 : client.tasks_count_succeed,
                        client.tasks_count_failed == null ? 0 : client.tasks_count_failed)
                , null
        );
    }
}
