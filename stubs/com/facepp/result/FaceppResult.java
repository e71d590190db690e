// Stand-in for the Face++ SDK (not served): a Face++ answer, a JSON value read by key or index.
package com.facepp.result;

import com.facepp.error.FaceppParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FaceppResult {
    public enum JsonType { JSON, ARRAY }

    private final Object value;

    /**
     * Parses a body that the API returned.
     */
    public FaceppResult(String body) throws FaceppParseException {
        try {
            value = new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            throw new FaceppParseException(e.getMessage());
        }
    }

    private FaceppResult(Object value) {
        this.value = value;
    }

    public FaceppResult get(String key) throws FaceppParseException {
        if (!(value instanceof JSONObject) || !((JSONObject) value).has(key)) {
            throw new FaceppParseException("no key " + key);
        }
        return new FaceppResult(((JSONObject) value).opt(key));
    }

    public FaceppResult get(int index) throws FaceppParseException {
        if (index < 0 || index >= getCount()) {
            throw new FaceppParseException("no index " + index);
        }
        return new FaceppResult(((JSONArray) value).opt(index));
    }

    public FaceppResult get(String key, JsonType type) throws FaceppParseException {
        FaceppResult result = get(key);
        if (!(result.value instanceof JSONObject) && type == JsonType.JSON
                || !(result.value instanceof JSONArray) && type == JsonType.ARRAY) {
            throw new FaceppParseException(key + " is no " + type);
        }
        return result;
    }

    public int getCount() throws FaceppParseException {
        if (!(value instanceof JSONArray)) {
            throw new FaceppParseException("not an array");
        }
        return ((JSONArray) value).length();
    }

    /**
     * A string bare, anything else as JSON text.
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
