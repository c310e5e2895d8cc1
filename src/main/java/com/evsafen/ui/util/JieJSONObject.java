/*
 * Wraps an org.json value that is either an object or an array. The public constructor sets
 * exactly one of the two fields, and the private one sets only the object. Key getters read from
 * the object, and array items come back wrapped as objects.
 */
package com.evsafen.ui.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

/**
 * A JSON object or array. Numbers sent as strings read as numbers.
 */
public class JieJSONObject {

    private JSONObject jsonObject = null;
    private JSONArray jsonArray = null;

    public JieJSONObject(String text) throws JSONException {
        // nextValue reads the first JSON value only, so trailing text is ignored. A top-level
        // string, number or literal is rejected below.
        Object value = new JSONTokener(text).nextValue();
        if (value instanceof JSONArray) {
            jsonArray = (JSONArray) value;
        } else if (value instanceof JSONObject) {
            jsonObject = (JSONObject) value;
        } else {
            throw new JSONException("Not a JSON object or array: " + text);
        }
    }

    private JieJSONObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    private static ArrayList<JieJSONObject> toList(JSONArray array) throws JSONException {
        ArrayList<JieJSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws for any item that is not an object, so an array of strings or
            // numbers fails as a whole.
            list.add(new JieJSONObject(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * The items of a top-level array.
     */
    public ArrayList<JieJSONObject> getJSONArrayList() throws JSONException {
        if (jsonArray == null) {
            throw new JSONException("Not a JSON array");
        }
        return toList(jsonArray);
    }

    /**
     * Key lookups need the wrapper to hold an object; on a wrapper of a top-level array,
     * jsonObject is null.
     */
    public ArrayList<JieJSONObject> getJSONArrayList(String key) throws JSONException {
        return toList(jsonObject.getJSONArray(key));
    }

    public JieJSONObject getObject(String key) throws JSONException {
        return new JieJSONObject(jsonObject.getJSONObject(key));
    }

    public String getString(String key) throws JSONException {
        return jsonObject.getString(key);
    }

    /**
     * Accepts a number or a numeric string and truncates toward zero, e.g. "3.9" reads as 3.
     */
    public int getInt(String key) throws JSONException {
        return jsonObject.getInt(key);
    }

    public double getDouble(String key) throws JSONException {
        return jsonObject.getDouble(key);
    }

    /**
     * The underlying object, null when the wrapper holds an array.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
