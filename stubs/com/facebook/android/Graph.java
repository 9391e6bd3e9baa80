// Stands in for Facebook's Graph API service (graph.facebook.com), which the old Facebook Android SDK
// talks to and which can't be had here. Not a class of the SDK: the stand-ins Facebook and
// AsyncFacebookRunner use it as their service. It issues the tokens of a sign-in, keeps every request it
// receives where a run can read it (REQUESTS), and answers the requests the app makes from what it knows:
// "me" (the user's id and name), a place search around a centre, a post on "me/feed" and a check-in on
// "me/checkins". Places are added by the run (addPlace).
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public final class Graph {

    /** One request as the service received it. */
    public static final class Request {
        public final String graphPath;
        /** A copy of the parameters sent. */
        public final Bundle parameters;
        public final String httpMethod;

        Request(String graphPath, Bundle parameters, String httpMethod) {
            this.graphPath = graphPath;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
            this.httpMethod = httpMethod;
        }
    }

    /** Every request received, oldest first. */
    public static final List<Request> REQUESTS = new CopyOnWriteArrayList<Request>();

    /** The account that signs in. */
    public static volatile String userId = "100000000000001";
    public static volatile String userName = "Stand-in User";

    /**
     * Runs the answer of each request. Like the SDK, a new thread per request; a run may set
     * {@code Runnable::run} to have requests answered before request() returns.
     */
    public static volatile Executor executor = runnable -> new Thread(runnable, "Graph").start();

    private static final double EARTH_RADIUS_M = 6371000;

    private static final List<JSONObject> PLACES = new CopyOnWriteArrayList<JSONObject>();
    private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<String>());
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private Graph() {
    }

    /** A place a search can find. */
    public static void addPlace(String id, String name, double latitude, double longitude) {
        try {
            PLACES.add(new JSONObject().put("id", id).put("name", name)
                    .put("location", new JSONObject().put("latitude", latitude).put("longitude", longitude)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String issueToken(String appId) {
        String token = appId + "|" + UUID.randomUUID();
        TOKENS.add(token);
        return token;
    }

    static boolean isIssued(String token) {
        return token != null && TOKENS.contains(token);
    }

    static void revoke(String token) {
        TOKENS.remove(token);
    }

    static Request receive(String graphPath, Bundle parameters, String httpMethod) {
        Request request = new Request(graphPath, parameters, httpMethod);
        REQUESTS.add(request);
        return request;
    }

    /**
     * The JSON answer to a request, made with the token in its parameters or else the session's.
     *
     * @throws FacebookError as the service answers an error
     */
    static String answer(Request request, String sessionToken) {
        String token = request.parameters.getString("access_token", sessionToken);
        if (token == null) {
            throw new FacebookError("An active access token must be used to query information about the current user.");
        }
        if (!isIssued(token)) {
            throw new FacebookError("Error validating access token: the session is invalid.");
        }
        boolean get = "GET".equalsIgnoreCase(request.httpMethod);
        boolean post = "POST".equalsIgnoreCase(request.httpMethod);
        try {
            if (get && "me".equals(request.graphPath)) {
                return me(request.parameters.getString("fields"));
            } else if (get && "search".equals(request.graphPath)) {
                return searchPlaces(request.parameters);
            } else if (post && "me/feed".equals(request.graphPath)) {
                if (request.parameters.getString("message") == null && request.parameters.getString("link") == null) {
                    throw new FacebookError("(#100) Missing message or attachment");
                }
                return new JSONObject().put("id", userId + "_" + NEXT_ID.getAndIncrement()).toString();
            } else if (post && "me/checkins".equals(request.graphPath)) {
                if (findPlace(request.parameters.getString("place")) == null) {
                    throw new FacebookError("(#100) Invalid place id");
                }
                return new JSONObject().put("id", String.valueOf(NEXT_ID.getAndIncrement())).toString();
            }
        } catch (JSONException e) {
            throw new FacebookError(e.getMessage());
        }
        throw new FacebookError("Unsupported " + request.httpMethod + " request: " + request.graphPath);
    }

    private static String me(String fields) throws JSONException {
        JSONObject me = new JSONObject().put("id", userId);
        if (fields == null || Arrays.asList(fields.split(",")).contains("name")) {
            me.put("name", userName);
        }
        return me.toString();
    }

    /** Places within "distance" metres of "center" ("lat,lon"), nearest first. */
    private static String searchPlaces(Bundle params) throws JSONException {
        if (!"place".equals(params.getString("type"))) {
            throw new FacebookError("(#100) Unsupported search type: " + params.getString("type"));
        }
        final double lat, lon, distance;
        try {
            String[] center = params.getString("center").split(",");
            lat = Double.parseDouble(center[0].trim());
            lon = Double.parseDouble(center[1].trim());
            distance = params.getString("distance") == null ? Double.MAX_VALUE : Double.parseDouble(params.getString("distance"));
        } catch (RuntimeException e) {
            throw new FacebookError("(#160) Invalid coordinates: " + params.getString("center"));
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject place : PLACES) {
            if (metres(lat, lon, place) <= distance) {
                found.add(place);
            }
        }
        Collections.sort(found, Comparator.comparingDouble(place -> metres(lat, lon, place)));
        return new JSONObject().put("data", new JSONArray(found)).toString();
    }

    private static double metres(double lat, double lon, JSONObject place) {
        JSONObject location = place.optJSONObject("location");
        double dLat = Math.toRadians(location.optDouble("latitude") - lat);
        double dLon = Math.toRadians(location.optDouble("longitude") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(location.optDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private static JSONObject findPlace(String id) {
        for (JSONObject place : PLACES) {
            if (place.optString("id").equals(id)) {
                return place;
            }
        }
        return null;
    }
}
