package com.calnotro.managers;

import java.util.LinkedHashMap;

/**
 * The parameters of a request, keyed by their wire names.
 */
public class QueryMap extends LinkedHashMap<String, Object> {

    public Object put(Enum<?> key, Object value) {
        return put(key.toString(), value);
    }
}
