/*
 * Immutable server model of a driver's active task: the task itself, its route waypoints, display
 * settings, the client and the vehicle. Most fields are boxed so missing values can be null, and
 * Converters turns an instance into the app's Task, reading the state and source ids against the
 * constants in the nested Task class.
 */
package com.quasavio.taksojuht.ee.models.task;

import com.quasavio.taksojuht.ee.models.Car;
import com.quasavio.taksojuht.ee.models.location.WaypointEntity;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ActiveTask {

    public final Task task;
    /**
     * Converters reads the first waypoint as the pickup and the last as the destination, so order
     * matters and the list must not be empty for conversion.
     */
    public final List<WaypointEntity> waypoints;
    public final Settings settings;
    public final Client client;
    public final Car    vehicle;

    public ActiveTask(Task task, List<WaypointEntity> waypoints, Settings settings, Client client, Car vehicle) {
        this.task = task;
        this.waypoints = waypoints;
        this.settings = settings;
        this.client = client;
        this.vehicle = vehicle;
    }

    @Override
    public String toString() {
        return "ActiveTask{" +
                "task=" + task +
                ", waypoints=" + waypoints +
                ", settings=" + settings +
                ", client=" + client +
                ", vehicle=" + vehicle +
                '}';
    }

    /**
     * Core task fields; state and source are numeric ids whose known values are the constants
     * below.
     */
    public static class Task {

        /**
         * Converters maps 0, 1 and 2 to "web", "dispatcher" and "street"; other ids give null.
         */
        public static final int SOURCE_CLIENT_APP = 0;
        public static final int SOURCE_DISPATCHER = 1;
        public static final int SOURCE_STREET     = 2;

        /**
         * Converters maps these to "onboard" and "in_place"; any other or null state counts as
         * "running".
         */
        public static final int STATE_ON_BOARD        = 3;
        public static final int STATE_DRIVER_ARRIVED  = 12;

        /**
         * A null is_bus is read as false by Converters.
         */
        public final Boolean is_bus;
        public final Integer state_id;
        public final Integer source_id;
        public final Long id;
        public final String comment;
        public final String extra_title;

        public Task(Long id, Integer state_id, Integer source_id, String comment, String extra_title, Boolean is_bus) {
            this.id = id;
            this.state_id = state_id;
            this.source_id = source_id;
            this.comment = comment;
            this.extra_title = extra_title;
            this.is_bus = is_bus;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "id=" + id +
                    ", state_id=" + state_id +
                    ", source_id=" + source_id +
                    ", comment='" + comment + '\'' +
                    ", extra_title='" + extra_title + '\'' +
                    ", is_bus=" + is_bus +
                    '}';
        }
    }

    /**
     * Client as sent with the task; the whole object may be null, in which case Converters
     * substitutes an empty client.
     */
    public static class Client {

        public final String name;
        public final String phone;
        /**
         * Either count may be null and is then taken as 0 for the ratings.
         */
        public final Integer tasks_count_succeed;
        public final Integer tasks_count_failed;

        public Client(String name, String phone, Integer tasks_count_succeed, Integer tasks_count_failed) {
            this.name = name;
            this.phone = phone;
            this.tasks_count_succeed = tasks_count_succeed;
            this.tasks_count_failed = tasks_count_failed;
        }

        @Override
        public String toString() {
            return "Client{" +
                    "name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", tasks_count_succeed=" + tasks_count_succeed +
                    ", tasks_count_failed=" + tasks_count_failed +
                    '}';
        }
    }

    /**
     * Per-task visibility flags; Converters reads only the phone flag, with null meaning hidden.
     */
    public static class Settings {

        public final Boolean is_client_phone_visible;
        public final Boolean is_client_tasks_count_visible;

        public Settings(Boolean is_client_phone_visible, Boolean is_client_tasks_count_visible) {
            this.is_client_phone_visible = is_client_phone_visible;
            this.is_client_tasks_count_visible = is_client_tasks_count_visible;
        }

        @Override
        public String toString() {
            return "Settings{" +
                    "is_client_phone_visible=" + is_client_phone_visible +
                    ", is_client_tasks_count_visible=" + is_client_tasks_count_visible +
                    '}';
        }
    }
}
