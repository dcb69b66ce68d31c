package com.zennotec.ws.interfaces;

import com.android.volley.VolleyError;

public interface VolleyResponseListener {
    /**
     * file_name receives the request URL, and response is null whenever success is false.
     */
    void onResponse(Object response, String file_name, boolean success, VolleyError errorObj);
}
