/*
 * Wraps Volley so that each public method builds one HTTP request, adds it to the queue held by
 * ApplicationClass.getInstance() and returns at once. The outcome arrives later through
 * VolleyResponseListener.onResponse. On success the listener gets the body read by Gson into the
 * caller's modelClass, with success true and a null error; the latest-video call instead passes a
 * JSON string rebuilt by parseLatestVideos. Network and HTTP failures pass the VolleyError through
 * unchanged, and caught parse failures are wrapped in ParseError, both with a null response. Every
 * callback carries the url argument as given, without the query string appended.
 */
package com.zennotec.ws;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zennotec.ws.api.data.VolleyMultipartRequest;
import com.zennotec.ws.controllers.ApplicationClass;
import com.zennotec.ws.interfaces.VolleyResponseListener;
import com.zennotec.ws.models.LatestVideo;
import com.zennotec.ws.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyService {

    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "Response";

    // To Get Method
    public static <T> void GetMethod(final String url, final Class<T> modelClass, HashMap<String, String> params,
                                     final VolleyResponseListener listener) {


        // Null or empty params keep url unchanged; otherwise the output of Utility.urlEncodeUTF8
        // is appended directly, with no separator added here.
        String new_url = url;
        if (params != null && params.size() != 0) {
            new_url = url + Utility.urlEncodeUTF8(params);
        }
        // StringRequest delivers the body as text, and all parsing happens in the listener below.
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, new_url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson mGson = new GsonBuilder().create();
                        try {

                            // The body must be a JSON object; an array or malformed text throws
                            // here and is reported to the listener as a failure.
                            JSONObject jObj = new JSONObject(response);

                            // Gson reads the re-serialized object, so only bodies that passed the
                            // JSONObject check reach modelClass.
                            T mList = mGson.fromJson(jObj.toString(), modelClass);
                            // The listener receives url rather than new_url, so a caller keyed on
                            // the base address still matches when a query string was added.
                            listener.onResponse(mList, url, true, null);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            listener.onResponse(null, url, false, new ParseError(e1));
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's error, such as a timeout or a non-2xx status, goes through unchanged
                // with a null response.
                listener.onResponse(null, url, false, error);
            }
        });

        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);
    }

    // To Get Method Latest video
    public static <T> void GetMethodLatestVideo(final String url, HashMap<String, String> params,
                                                final VolleyResponseListener listener) {


        String new_url = url;
        if (params != null && params.size() != 0) {
            new_url = url + Utility.urlEncodeUTF8(params);
        }
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, new_url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // Expects a top-level JSON array; an object or malformed body lands in
                            // the catch and is reported as a failure.
                            JSONArray jArray = new JSONArray(response);
                            // Here the listener gets a JSON string rather than a model object, so
                            // callers parse it themselves.
                            String videosJson = parseLatestVideos(jArray);
                            listener.onResponse(videosJson, url, true, null);


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            listener.onResponse(null, url, false, new ParseError(e1));
                        }


                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: ERRR:::" + error.toString());
                listener.onResponse(null, url, false, error);
            }
        });

        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);


    }

    // Get videos
    public static String parseLatestVideos(JSONArray feed) throws JSONException {

        // Builds a filtered list and re-serializes it: a feed of three objects where one has no
        // image_url yields a two-element JSON array, and an empty feed yields [].
        ArrayList<LatestVideo.Module> videos = new ArrayList<>();


        for (int i = 0; i < feed.length(); i++) {
            // getJSONObject throws if any element is not an object, which aborts the whole parse
            // and is reported as a failure.
            JSONObject entry = feed.getJSONObject(i);
            // optString returns an empty string for a missing key instead of throwing, so only
            // image_url decides whether an entry is kept.
            String vrindaId = entry.optString("vrinda_id");
            String textDescription = entry.optString("text_description");
            String imageUrl = entry.optString("image_url");
            String videoUrl = entry.optString("video_url");
            // Entries with an empty image_url are dropped, while other empty fields are kept as
            // they are.
            if (!imageUrl.equals(""))
                videos.add(new LatestVideo.Module(videoUrl, imageUrl, textDescription, vrindaId));


        }

        Gson gson = new Gson();

        // The output is whatever Gson writes for LatestVideo.Module, so renaming its fields
        // changes the keys that callers read back.
        return gson.toJson(videos);

    }


    /**
     * Gives the listener the body parsed by Gson as modelClass, or a ParseError as a failure when
     * Gson cannot read it.
     */
    private static <T> void deliverParsed(String body, Class<T> modelClass, String url, VolleyResponseListener listener) {
        T model;
        try {
            // Gson alone decides validity, so unlike GetMethod a top-level array is accepted when
            // modelClass fits it, and an empty body yields a null model reported as success.
            model = new GsonBuilder().create().fromJson(body, modelClass);
        } catch (JsonSyntaxException e) {
            listener.onResponse(null, url, false, new ParseError(e));
            // Returning here keeps the listener from being called a second time.
            return;
        }
        // This call sits outside the try, so an exception thrown by the listener itself is not
        // reported back to it as a ParseError.
        listener.onResponse(model, url, true, null);
    }

    // To Post Method
    public static <T> void PostMethod(final String url, final Class<T> modelClass, final HashMap<String, String> params,
                                      final VolleyResponseListener listener) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Logs the full response body at error level on every success.
                        Log.e(TAG, "onResponse: " + response);
                        deliverParsed(response, modelClass, url, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body, and null or empty params send
                // no body.
                return params;
            }
        };

        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);

    }

    // To Post Method
    public static <T> void PostMethodWithString(final String requestBody, final String url, final Class<T> modelClass,
                                                final VolleyResponseListener listener) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: " + response);
                        Gson mGson = new GsonBuilder().create();
                        try {
                            // Same JSONObject gate as in GetMethod: an array or malformed body
                            // becomes a ParseError.
                            JSONObject jObj = new JSONObject(response);
                            T mList = mGson.fromJson(jObj.toString(), modelClass);
                            listener.onResponse(mList, url, true, null);
                        } catch (JSONException e1) {
                            Log.e(TAG, "onResponse: CALLEDDD::::");
                            e1.printStackTrace();
                            listener.onResponse(null, url, false, new ParseError(e1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }

        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // A null requestBody sends no body; otherwise the string goes out as UTF-8
                    // bytes, and the content type stays Volley's default because
                    // getBodyContentType is not overridden.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    // Decodes with the platform default charset rather than any charset declared
                    // in the response headers.
                    responseString = new String(response.data);
                    // can get more details such as response.headers
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);

    }

    // To Post Method
    public static <T> void PostMethodWithJSON(final String url, final Class<T> modelClass, JSONObject jsonDataObject,
                                              final VolleyResponseListener listener) {

        // JsonObjectRequest sends jsonDataObject as a JSON body and parses the reply itself, so a
        // reply that is not a JSON object reaches the error listener as a ParseError.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonDataObject,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson mGson = new GsonBuilder().create();


                        // Converted back to text because Gson reads from a string here, not from
                        // the org.json object.
                        T mList = mGson.fromJson(response.toString(), modelClass);
                        listener.onResponse(mList, url, true, null);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }
        }) {};
        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);
    }


    // To Post Method
    public static <T> void PostMethodForImageUpload(final String url, final Class<T> modelClass, final HashMap<String, String> params,
                                                    final VolleyResponseListener listener, Map<String, VolleyMultipartRequest.DataPart> imageMap) {

        // VolleyMultipartRequest decides how params and imageMap are laid out in the multipart
        // body; this method only supplies them through the two overrides below.
        VolleyMultipartRequest jsonObjReq = new VolleyMultipartRequest(Request.Method.POST, url,
                new Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw bytes are decoded with the platform default charset before Gson
                        // reads them.
                        String resultResponse = new String(response.data);

                        deliverParsed(resultResponse, modelClass, url, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() throws AuthFailureError {
                return imageMap;

            }
        };


        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);

    }

    // To Post Method
    public static <T> void PostMethodWithHeaders(final String url, final Class<T> modelClass,
                                                 final HashMap<String, String> params, final HashMap<String, String> headers,
                                                 final VolleyResponseListener listener) {


        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        deliverParsed(response, modelClass, url, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent form-encoded, the same way as in PostMethod.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Replaces Volley's default empty header map, so every header the request needs
                // must be in this map.
                return headers;
            }

        };

        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(jsonObjReq);

    }//postmethodwithheader


}//volley
