/*
 * Callers make one controller per callback and call requestFormAction or requestGetAction; both
 * build a StringRequest in request, which notes the status code while Volley parses the response
 * and then passes it to the listener with the body.
 */
package cn.belrafen.vclog.volley;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

/**
 * Sends the library's requests on one Volley queue and hands the answer, with its HTTP status, to
 * the callback on the main thread.
 */
public class VolleyController {

	public interface VolleyCallback {
		void onErrorResponse(VolleyError error);

		void onResponse(int status, String result);
	}

	/**
	 * One queue for every controller, made on the first request from the application context
	 * rather than the caller's.
	 */
	private static RequestQueue requestQueue;

	private Context mContext;
	private VolleyCallback callback;

	public VolleyController(Context mContext, VolleyCallback callback) {
		this.mContext = mContext;
		this.callback = callback;
	}

	/**
	 * POSTs form, already written as "name=value&name=value", as
	 * application/x-www-form-urlencoded.
	 */
	public void requestFormAction(String url, String form) {
		request(Request.Method.POST, url, form);
	}

	public void requestGetAction(String url) {
		request(Request.Method.GET, url, null);
	}

	private void request(int method, String url, final String form) {
		// A one-slot array so the anonymous request can write it; parseNetworkResponse fills it
		// before the listener runs, so a normal answer reports, e.g., 200.
		final int[] status = new int[1];
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callback.onResponse(status[0], response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onErrorResponse(error);
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				status[0] = response.statusCode;
				return super.parseNetworkResponse(response);
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// A GET passes null, meaning no body.
				return form == null ? null : form.getBytes(StandardCharsets.UTF_8);
			}
		};
		// Each request reaches the server instead of being answered from Volley's cache.
		request.setShouldCache(false);
		// Locked so two first requests on different threads cannot each make a queue.
		synchronized (VolleyController.class) {
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		requestQueue.add(request);
	}
}
