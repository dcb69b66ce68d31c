package com.zennotec.ws.interfaces;

import com.android.volley.VolleyError;

public interface VolleyResponseListener {
    /**
     * url is the request URL, and response is null whenever success is false.
     */
    void onResponse(Object response, String url, boolean success, VolleyError errorObj);
}
