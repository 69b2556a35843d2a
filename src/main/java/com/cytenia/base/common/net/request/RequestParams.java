/*
 * A LinkedHashMap keeps the order in which names were put, so query and form fields go out in that
 * order. Putting an existing name replaces its value but keeps its first position.
 */
package com.cytenia.base.common.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The name and value pairs of a backend request.
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, Object> params) {
        this.params.putAll(params);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        // Returns the live map, not a copy.
        return params;
    }
}
