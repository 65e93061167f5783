/*
 * Stand-in for com.facebook.GraphResponse (Facebook Android SDK 4.x core; not served by any registry).
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;
    private final String error;

    GraphResponse(JSONObject graphObject, String error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (error == null ? graphObject : "error: " + error) + "}";
    }
}
