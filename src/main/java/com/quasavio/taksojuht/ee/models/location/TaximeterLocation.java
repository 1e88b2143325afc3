package com.quasavio.taksojuht.ee.models.location;

/**
 * One reading of the taximeter, as sent to the server with the driver sync: where and when, the
 * meter's totals so far (metres, running and waiting seconds), and whether it marks a visited
 * waypoint.
 */
public class TaximeterLocation {

    public final Long taskId;
    public final Double lat;
    public final Double lng;
    public final long timestamp;
    public final long distance;
    public final long duration;
    public final long waiting;
    public final boolean paused;
    public final boolean visited;

    public TaximeterLocation(Long taskId, Double lat, Double lng, long timestamp, long distance, long duration,
                             long waiting, boolean paused, boolean visited) {
        this.taskId = taskId;
        this.lat = lat;
        this.lng = lng;
        this.timestamp = timestamp;
        this.distance = distance;
        this.duration = duration;
        this.waiting = waiting;
        this.paused = paused;
        this.visited = visited;
    }
}
