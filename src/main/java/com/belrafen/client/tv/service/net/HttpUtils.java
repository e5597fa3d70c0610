/*
 * Wraps Volley so that callers can issue GET, POST, PUT, PATCH, DELETE, JSON and multipart
 * requests and receive the results through one HttpCallback. Each public method forwards to a
 * private send method. That method logs the URL, builds the request with the shared success
 * listener and errorListener, tags it "volley_tag" and adds it to the queue of the RequestManager
 * singleton. The listeners pass the status code and the body as text to callback.onSuccess, or the
 * VolleyError to callback.onError. They drop the result when callback is null.
 */
package com.belrafen.client.tv.service.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aliyun.pcdnsdk.Logger2;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "httpUtils";

    /**
     * Used only to reach the application context when a request is queued.
     */
    private Context context;

    /**
     * May be null; every listener checks it first and discards the result if it is missing.
     */
    private HttpCallback callback;

    /**
     * onSuccess gets the status code and the body as a string; JSON responses arrive as their
     * toString() text.
     */
    public interface HttpCallback {
        void onSuccess(int code, String data);

        void onError(VolleyError e);
    }

    /**
     * Volley's Response.Listener gets the body alone; the requests made here hand on the status
     * code with it.
     */
    public interface ResponseListener<T> {
        void onResponse(int responseCode, T response);
    }

    public HttpUtils(Context context, HttpCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void get(String requestUrl) {
        sendGet(requestUrl);
    }

    public void post(String requestUrl,
                     Map<String, String> params,
                     Map<String, String> headers) {
        sendPost(requestUrl, params, headers);
    }

    public void patch(String requestUrl,
                      Map<String, String> params,
                      Map<String, String> headers) {
        sendPatch(requestUrl, params, headers);
    }

    public void put(String requestUrl,
                    Map<String, String> params,
                    Map<String, String> headers) {
        sendPut(requestUrl, params, headers);
    }

    public void delete(String requestUrl,
                       Map<String, String> params,
                       Map<String, String> headers) {
        sendDelete(requestUrl, params, headers);
    }

    /**
     * method is a Volley Request.Method value, and jsonRequest is sent as the JSON body.
     */
    public void requestJson(int method,String requestURL,JSONObject jsonRequest){
        sendJson(method,requestURL,jsonRequest);
    }

    public void postMultipart(String requestURL,
        Map<String, File> files, Map<String, String> stringParams, Map<String, String> headers) {
        sendMultipart(requestURL,files,stringParams,headers);
    }


    private void sendMultipart(String requestUrl,
        Map<String, File> files, Map<String, String> stringParams, Map<String, String> headers) {
        Logger2.debug(TAG,"request Url : " + requestUrl);
        // The argument order differs from FormRequest: here the error listener comes before the
        // success listener.
        MultipartRequest request = new MultipartRequest(requestUrl,errorListener,stringListener,files,stringParams,headers);

        // The shared tag lets RequestManager.cancelAll() cancel every request started here in one
        // call.
        request.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    private void sendGet(String requestUrl) {
        Logger2.debug(TAG,"request Url : " + requestUrl);
        // The three-argument FormRequest issues a GET with no params or extra headers.
        FormRequest request = new FormRequest(requestUrl,stringListener,errorListener);

        request.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    private void sendDelete(String requestUrl,Map<String,String> params,
        Map<String, String> headers) {
        Logger2.debug(TAG,"request Url : " + requestUrl);
        // 3 is Volley's Request.Method.DELETE.
        FormRequest request = new FormRequest(3,requestUrl,params,headers,
            stringListener,errorListener);

        request.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    private void sendPost(String requestUrl,Map<String, String> params,
        Map<String, String> headers) {
        Logger2.debug(TAG,"request Url : " + requestUrl);
        // 1 is Volley's Request.Method.POST.
        FormRequest request = new FormRequest(1,requestUrl,params,headers,
            stringListener,errorListener);
        request.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    private void sendPatch(String requestUrl,Map<String, String> params,
        Map<String, String> headers) {
        Logger2.debug(TAG,"request Url : " + requestUrl);
        // 7 is Volley's Request.Method.PATCH.
        FormRequest request = new FormRequest(7,requestUrl,params,headers,
            stringListener,errorListener);
        request.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

    private void sendPut(String requestUrl,Map<String, String> params,
        Map<String, String> headers) {
        Logger2.debug(TAG,"request Url : " + requestUrl);
        // 2 is Volley's Request.Method.PUT.
        FormRequest request = new FormRequest(2,requestUrl,params,headers,
            stringListener,errorListener);
        request.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }


    private void sendJson(int method, String requestUrl, JSONObject jsonRequest) {
        Logger2.debug(TAG, "request Url : " + requestUrl);
        // Works like FormRequest: the null success listener is bypassed by the deliverResponse
        // override, which passes the status code recorded during parsing to jsonListener.
        JsonObjectRequest jsonRequest1 = new JsonObjectRequest(method,requestUrl,jsonRequest,
            null,errorListener) {
            private int statusCode;

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                return super.parseNetworkResponse(response);
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                jsonListener.onResponse(statusCode, response);
            }
        };

        jsonRequest1.setTag("volley_tag");
        RequestManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonRequest1);
    }


    /**
     * Shared by every JSON request of this instance. It turns the JSONObject back into text before
     * it calls onSuccess, so both success paths reach the callback with the same signature.
     */
    private ResponseListener<JSONObject> jsonListener = new ResponseListener<JSONObject>() {
        @Override
        public void onResponse(int responseCode, JSONObject response) {
            deliverJson(responseCode, response);
        }

        public void deliverJson(int responseCode, JSONObject response) {
            if (callback != null) {
                callback.onSuccess(responseCode, response.toString());
            }
        }
    };

    /**
     * Shared by every FormRequest and MultipartRequest built by this instance.
     */
    private ResponseListener<String> stringListener = new ResponseListener<String>() {
        @Override
        public void onResponse(int responseCode, String response) {
            deliverString(responseCode, response);
        }

        public void deliverString(int responseCode, String response) {
            if (callback != null) {
                callback.onSuccess(responseCode, response);
            }
        }
    };

    /**
     * Volley sends failures here instead of to the success listeners, so a single request ends in
     * either onSuccess or onError.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (callback != null) {
                callback.onError(error);
            }
        }
    };

}
