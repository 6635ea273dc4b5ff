package com.syledor.tools.net;

/**
 * Receives the parsed body of a TapatalkAjaxAction request on the main thread.
 */
public interface ResponseListener {
    /**
     * result is a JSONObject (a) or JSONArray (b), or null on any failure.
     */
    void onResponse(Object result);
}
