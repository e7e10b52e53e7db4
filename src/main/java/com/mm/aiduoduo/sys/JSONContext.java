/*
 * Lazily created singleton that hands list parsing and single-item parsing of JSON to one shared
 * JSONObjectPaser. It logs any exception and returns null instead of throwing.
 */
package com.mm.aiduoduo.sys;

import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONContext {

    private static String TAG = "JSONContext";
    private static JSONContext _instance = null;
    private static JSONObjectPaser _parser = null;

    private JSONContext() {
    }

    /**
     * The parser is created only here, together with the instance, so _parser is set before any
     * parse call made through instance().
     */
    public static JSONContext instance() {
        if (_instance == null) {
            _instance = new JSONContext();
            _parser = new JSONObjectPaser();
        }
        return _instance;
    }

    public <T> List<T> parseList(JSONArray arr, Class<T> cls) {
        List<T> items = null;
        try {
            items = _parser.parseList(arr, cls);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return items;
    }

    public <T> T parseItem(JSONObject obj, Class<T> cls) {
        T p = null;

        try {
            p = _parser.parseItem(obj, cls);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return p;
    }
}
