/*
 * Reads one task JSON object into a Task using Gson's streaming reader; writing is not supported.
 * read walks the top-level keys once and accepts paired aliases such as id and task_id, or coords
 * and task_coords. It descends into the nested client, settings, cond.driver and estimates
 * objects, keeping every value in locals until the closing brace. Only then does it require an id
 * and assemble the Client, Address and Task objects. Callers use the nullSafe INSTANCE, so a JSON
 * null never reaches read.
 */
package com.quasavio.taksojuht.ee.api.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.quasavio.taksojuht.ee.models.Address;
import com.quasavio.taksojuht.ee.models.Client;
import com.quasavio.taksojuht.ee.models.ClientRatings;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.util.Objects;

import java.io.IOException;

public class TaskTypeAdapter extends TypeAdapter<Task> {
    /**
     * These are the key names matched in read. Several pairs feed the same local, so whichever key
     * comes later in the stream wins.
     */
    private static final String TAG_TASK_ID = "task_id";
    private static final String TAG_ID = "id";
    private static final String TAG_SOURCE = "source";
    private static final String TAG_STATE = "state";
    private static final String TAG_CREATED_TIMESTAMP = "created_timestamp";
    private static final String TAG_TAKEN_TIMESTAMP = "taken_timestamp";
    private static final String TAG_COORDS = "coords";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LONG = "long";

    //address, sublocality, lat, long, distance
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_SUBLOCALITY = "sublocality";
    private static final String TAG_LOCALITY = "locality";
    /**
     * This has the same text as TAG_ESTIMATES_DISTANCE, but the two never clash because that one
     * is matched only inside the estimates object.
     */
    private static final String TAG_DISTANCE = "distance";
    private static final String TAG_DESTINATION_ADDRESS = "destination";
    private static final String TAG_DESTINATION_COORDS = "dest_coords";
    private static final String TAG_DELAY = "delay";

    //name, phone, ratings
    private static final String TAG_CLIENT = "client";
    private static final String TAG_NAME = "name";
    private static final String TAG_PHONE = "phone";
    private static final String TAG_RATINGS = "ratings";
    private static final String TAG_RATINGS_FINISHED = "finished";
    private static final String TAG_RATINGS_CANCELED = "canceled";

    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_SETTINGS_IS_CLIENT_PHONE_VISIBLE = "is_client_phone_visible";

    private static final String TAG_INFO = "info";
    private static final String TAG_TASK_ADDRESS = "task_address";
    private static final String TAG_TASK_COORDS = "task_coords";
    private static final String TAG_TASK_INFO = "task_info";
    private static final String TAG_DESTINATION_LOCALITY = "destination_sublocality";
    private static final String TAG_MINUTES = "minutes";
    private static final String TAG_COMPANY = "company";
    private static final String TAG_DISPATCHER_COMPANY = "dispatcher_company";

    private static final String TAG_COND = "cond";
    private static final String TAG_DRIVER = "driver";
    private static final String TAG_CAR_TYPE = "car_type";

    private static final String TAG_ESTIMATES = "estimates";
    private static final String TAG_ESTIMATES_DISTANCE = "distance";
    private static final String TAG_ESTIMATES_ETA = "eta";

    /**
     * This top-level boolean sets isBus directly. cond.driver.car_type also sets it, so the later
     * of the two in the stream decides.
     */
    private static final String TAG_IS_BUS = "isBus";

    /**
     * nullSafe reads a JSON null as a null Task and writes a null Task as JSON null, without
     * calling read or write. The constructor is private, so this is the only instance.
     */
    public static final TypeAdapter INSTANCE = new TaskTypeAdapter().nullSafe();

    private TaskTypeAdapter() {
    }

    @Override
    public void write(JsonWriter out, Task value) throws IOException {
        // Any attempt to serialize a non-null Task through this adapter throws.
        throw new UnsupportedOperationException("Operation not supported!");
    }

    @Override
    public Task read(JsonReader in) throws IOException {
        // The value must be a JSON object; any other token makes beginObject throw.
        in.beginObject();
        // Fields absent from the JSON keep these defaults: null for id, strings and coordinates;
        // zero for the time, distance, minutes, delay and ratings; false for the flags.
        Long id = null;
        String source = null;
        String state = null;
        long takenTime = 0;

        Double lat = null;
        Double lng = null;
        String address = null;
        String sublocality = null;
        int distance = 0;

        Double destinationLat = null;
        Double destinationLng = null;
        String destinationAddress = null;
        String destinationSublocality = null;

        String info = null;
        int minutes = 0;
        String dispatcherCompany = null;
        // isBus is boxed because the isBus key may read as null. That null becomes false when the
        // Task is built.
        Boolean isBus = false;
        int delay = 0;

        String clientName = null;
        String clientPhone = null;
        int ratingsFinished = 0;
        int ratingsCanceled = 0;
        boolean isClientPhoneVisible = false;

        while (in.hasNext()) {
            switch (in.nextName()) {
                // Both keys fill id, so for an object with id 1 followed by task_id 2 the result
                // is 2. If the later one reads as null, the id check after the loop fails.
                case TAG_TASK_ID:
                case TAG_ID:
                    id = JsonUtils.readNullSafeLong(in);
                    break;
                case TAG_SOURCE:
                    source = JsonUtils.readNullSafeString(in);
                    break;
                case TAG_STATE:
                    state = JsonUtils.readNullSafeString(in);
                    break;
                // Both timestamps go to takenTime, and a null value leaves an earlier one in
                // place. With created 100 followed by taken 200 the result is 200. With taken 200
                // followed by a null created it stays 200.
                case TAG_CREATED_TIMESTAMP:
                case TAG_TAKEN_TIMESTAMP:
                    Long timestamp = JsonUtils.readNullSafeLong(in);
                    if (timestamp != null) {
                        takenTime = timestamp;
                    }
                    break;
                // This object is opened without the null check the other nested objects get, so a
                // JSON null here makes beginObject throw. Unknown inner keys are skipped.
                case TAG_COORDS:
                case TAG_TASK_COORDS:
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case TAG_LAT:
                                lat = JsonUtils.readNullSafeDouble(in);
                                break;
                            case TAG_LONG:
                                lng = JsonUtils.readNullSafeDouble(in);
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;
                case TAG_ADDRESS:
                case TAG_TASK_ADDRESS:
                    address = JsonUtils.readNullSafeString(in);
                    break;
                case TAG_SUBLOCALITY:
                // Both locality and sublocality fill the pickup sublocality, and the later key
                // wins.
                case TAG_LOCALITY:
                    sublocality = JsonUtils.readNullSafeString(in);
                    break;
                // The top-level distance overwrites any value that estimates set earlier, even
                // with zero.
                case TAG_DISTANCE:
                    Integer rawDistance = JsonUtils.readNullSafeInteger(in);
                    if (rawDistance != null) {
                        distance = rawDistance;
                    }
                    break;
                case TAG_DESTINATION_COORDS:
                    // A null destination coordinate object is consumed and skipped, which leaves
                    // both destination coordinates null.
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        break;
                    }
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case TAG_LAT:
                                destinationLat = JsonUtils.readNullSafeDouble(in);
                                break;
                            case TAG_LONG:
                                destinationLng = JsonUtils.readNullSafeDouble(in);
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;

                case TAG_DESTINATION_ADDRESS:
                    destinationAddress = JsonUtils.readNullSafeString(in);
                    break;

                case TAG_CLIENT:
                    // A null client leaves the name, phone and ratings at their defaults. A Client
                    // is still built after the loop.
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        break;
                    }
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case TAG_NAME:
                                clientName = JsonUtils.readNullSafeString(in);
                                break;
                            case TAG_PHONE:
                                clientPhone = JsonUtils.readNullSafeString(in);
                                break;
                            case TAG_RATINGS:
                                // ratings holds the finished and canceled counts. A null ratings
                                // object, or a null count, keeps zero.
                                if (in.peek() == JsonToken.NULL) {
                                    in.skipValue();
                                    break;
                                }
                                in.beginObject();
                                while (in.hasNext()) {
                                    switch (in.nextName()) {
                                        case TAG_RATINGS_FINISHED:
                                            Integer finished = JsonUtils.readNullSafeInteger(in);
                                            if (finished != null) {
                                                ratingsFinished = finished;
                                            }
                                            break;
                                        case TAG_RATINGS_CANCELED:
                                            Integer canceled = JsonUtils.readNullSafeInteger(in);
                                            if (canceled != null) {
                                                ratingsCanceled = canceled;
                                            }
                                            break;
                                        default:
                                            in.skipValue();
                                    }
                                }
                                in.endObject();
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;

                case TAG_SETTINGS:
                    // Only is_client_phone_visible is read from settings. A missing or null value
                    // keeps the phone hidden (false).
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        break;
                    }
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case TAG_SETTINGS_IS_CLIENT_PHONE_VISIBLE:
                                Boolean isVisible = JsonUtils.readNullSafeBoolean(in);
                                if (isVisible != null) {
                                    isClientPhoneVisible = isVisible;
                                }
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;
                case TAG_INFO:
                case TAG_TASK_INFO:
                    info = JsonUtils.readNullSafeString(in);
                    break;
                case TAG_MINUTES:
                    // minutes sets the ETA directly. A later estimates.eta of at least 60 seconds
                    // replaces it.
                    Integer etaMinutes = JsonUtils.readNullSafeInteger(in);
                    if (etaMinutes != null) {
                        minutes = etaMinutes;
                    }
                    break;
                case TAG_COMPANY:
                case TAG_DISPATCHER_COMPANY:
                    dispatcherCompany = JsonUtils.readNullSafeString(in);
                    break;
                case TAG_COND:
                    // The reader descends through cond and then driver to reach car_type; null
                    // objects at either level are skipped.
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        break;
                    }
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case TAG_DRIVER:
                                if (in.peek() == JsonToken.NULL) {
                                    in.skipValue();
                                    break;
                                }
                                in.beginObject();
                                while (in.hasNext()) {
                                    switch (in.nextName()) {
                                        case TAG_CAR_TYPE:
                                            Integer carType = JsonUtils.readNullSafeInteger(in);
                                            // Only car_type 2 sets isBus to true. Any other value,
                                            // including null, resets it to false and overrides an
                                            // earlier isBus key.
                                            isBus = carType != null && carType == 2;
                                            break;
                                        default:
                                            in.skipValue();
                                    }
                                }
                                in.endObject();
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;
                case TAG_ESTIMATES:
                    // estimates replaces distance and minutes only with positive results, so a
                    // zero estimate keeps the top-level values.
                    if (in.peek() == JsonToken.NULL) {
                        in.skipValue();
                        break;
                    }
                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case TAG_ESTIMATES_DISTANCE:
                                Integer rawEtaDistance = JsonUtils.readNullSafeInteger(in);
                                if (rawEtaDistance != null && rawEtaDistance > 0) {
                                    distance = rawEtaDistance;
                                }
                                break;
                            case TAG_ESTIMATES_ETA:
                                // eta is given in seconds
                                Integer rawEtaTime = JsonUtils.readNullSafeInteger(in);
                                // eta is converted with integer division. 150 seconds gives 2
                                // minutes, while 45 seconds gives 0 and is ignored, as is any
                                // negative value.
                                if (rawEtaTime != null && rawEtaTime / 60 > 0) {
                                    minutes = rawEtaTime / 60;
                                }
                                break;
                            default:
                                in.skipValue();
                        }
                    }
                    in.endObject();
                    break;
                case TAG_IS_BUS:
                    // This stores whatever the reader yields, including null, which is resolved to
                    // false when the Task is built.
                    isBus = JsonUtils.readNullSafeBoolean(in);
                    break;
                case TAG_DESTINATION_LOCALITY:
                    // The destination sublocality comes only from this key; locality and
                    // sublocality apply to the pickup.
                    destinationSublocality = JsonUtils.readNullSafeString(in);
                    break;
                case TAG_DELAY:
                    Integer rawDelay = JsonUtils.readNullSafeInteger(in);
                    if (rawDelay != null) {
                        delay = rawDelay;
                    }
                    break;
                default:
                    // Unknown top-level keys are skipped whole, including any nested objects and
                    // arrays.
                    in.skipValue();
            }
        }
        in.endObject();

        // id is the only required field, and its absence fails the whole read with an IOException.
        if (id == null) throw new IOException("id of task can't be null!");

        // A Client is always created, even when no client object was present. Its last argument is
        // always null here.
        Client client = new Client(clientName, clientPhone,
                new ClientRatings(ratingsFinished, ratingsCanceled),
                null);

        // Coordinates become a LatLong only when both halves were read; having only one gives
        // null.
        LatLong latlng = lat != null && lng != null ? new LatLong(lat, lng) : null;
        // The pickup Address carries the distance, while the destination uses the constructor
        // without one.
        Address addr = new Address(address, sublocality, latlng, distance);

        LatLong destinationLatLng = destinationLat != null && destinationLng != null ? new LatLong(destinationLat, destinationLng) : null;
        Address destination = new Address(destinationAddress, destinationSublocality, destinationLatLng);
        // A task in the onboard state gets the device time at parse as its onboard time, and any
        // other state gives 0. Parsing the same onboard task again therefore moves this time
        // forward.
        long onboardTime = Objects.equals("onboard", state) ? System.currentTimeMillis() : 0;
        // A null isBus is turned into false here, and the unparsed arguments are passed as null.
        Task task = new Task(id, source, null, state,
                takenTime, onboardTime, addr, destination,
                info, minutes, client,
                isClientPhoneVisible,
                dispatcherCompany, isBus != null && isBus, null,
                null, null);
        // delay is assigned on the field after construction rather than passed to the constructor.
        task.delay = delay;
        return task;
    }
}
