/*
 * Builds a multipart/form-data request. Volley calls getBody, which writes every getParams entry
 * as a text field and then every getByteData entry as a file part, all through writePart, and
 * closes with the end marker. Subclasses supply content by overriding those two methods;
 * getByteData returns null here, so by default only fields are sent. The reply is neither parsed
 * nor changed: parseNetworkResponse passes the raw NetworkResponse through and deliverResponse
 * hands it to the listener.
 */
package com.zennotec.ws.api.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data request: each of getParams() becomes a form field and each of
 * getByteData() a file part. The listener gets the raw reply.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * The boundary is fixed when the request is created and used in both the Content-Type header
     * and the body, so the two always match.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Override this to add file parts, keyed by form field name; null means no files.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // getParams comes from Volley's Request and is null unless overridden, in which case no
        // fields are written.
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each value is encoded as UTF-8, so every value must be non-null or getBytes
                // throws.
                writePart(bos, "name=\"" + entry.getKey() + "\"", null, entry.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                writePart(bos, "name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"", part.getType(), part.getContent());
            }
        }
        // The closing delimiter is the boundary with "--" on both sides, written after every part.
        write(bos, "--" + boundary + "--\r\n");
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String disposition, String type, byte[] content) {
        // A field "a" with value "x" comes out as: boundary line, Content-Disposition: form-data;
        // name="a", blank line, x, line break.
        write(bos, "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n");
        // Text fields are written with no Content-Type line; file parts get one only when their
        // type is not null.
        if (type != null) {
            write(bos, "Content-Type: " + type + "\r\n");
        }
        write(bos, "\r\n");
        bos.write(content, 0, content.length);
        write(bos, "\r\n");
    }

    private static void write(ByteArrayOutputStream bos, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        bos.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response is passed through unparsed, with cache headers read from it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * A file part: its name, bytes and content type (none when null).
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
