/*
 * Sends a Volley string request whose form fields and headers come from caller-supplied maps, and
 * hands the HTTP status code to a HttpUtils.ResponseListener together with the body. Volley calls
 * parseNetworkResponse first, which stores the status in a field, and then deliverResponse, which
 * reads it, so each instance carries the result of one response.
 */
package com.belrafen.client.tv.service.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 可携带表单参数和请求头的 StringRequest 扩展
 */
public class FormRequest extends StringRequest {

    private static final int TIMEOUT_MS = 60 * 1000;

    private Map<String, String> headers;

    private Map<String, String> params;

    private HttpUtils.ResponseListener<String> listener;

    private int statusCode;

    public FormRequest(String url, HttpUtils.ResponseListener<String> callback,
                       Response.ErrorListener errorCallback) {
        // This constructor issues a GET with no params or headers. The null success listener is
        // never used, because deliverResponse is overridden.
        super(url, null, errorCallback);
        this.listener = callback;
    }

    public FormRequest(int method, String url, Map<String, String> params,
                       Map<String, String> headers, HttpUtils.ResponseListener<String> callback,
                       Response.ErrorListener errorCallback) {
        // method is a Volley Request.Method value; for example, HttpUtils passes 1 for POST.
        super(method, url, null, errorCallback);
        this.listener = callback;
        this.params = params;
        this.headers = headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A null params map falls back to Volley's default, so no form fields are encoded.
        if (params == null) {
            return super.getParams();
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A supplied map is returned as it is, not merged with Volley's default headers.
        if (headers == null) {
            return super.getHeaders();
        }

        return headers;
    }

    /**
     * Volley hands the listener the body alone; the status code is kept here for it.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        statusCode = response.statusCode;
        return super.parseNetworkResponse(response);
    }

    @Override
    protected void deliverResponse(String response) {
        // statusCode already holds this response's code. listener comes from the constructor and
        // must not be null.
        listener.onResponse(statusCode, response);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }
}
