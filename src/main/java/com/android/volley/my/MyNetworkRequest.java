package com.android.volley.my;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Sends the app's string requests through one Volley queue. Responses arrive on the main thread
 * as Strings. A request made with keepCache true also stores its body, so that
 * getCache(context, MyFunctionVolley.getInstance().getCacheKey(url, token)) returns it later.
 */
public final class MyNetworkRequest {

	private static MyNetworkRequest instance;
	private RequestQueue requestQueue;
	private Context queueContext;

	private MyNetworkRequest() {
	}

	public static synchronized MyNetworkRequest getInstance() {
		if (instance == null) {
			instance = new MyNetworkRequest();
		}
		return instance;
	}

	/**
	 * One queue for the application; a new application (a new process) gets a new queue.
	 */
	synchronized RequestQueue getRequestQueue(Context context) {
		Context appContext = context.getApplicationContext();
		// Compared by identity; the application context stays the same object for the life of a
		// process.
		if (requestQueue == null || queueContext != appContext) {
			if (requestQueue != null) {
				// The old queue is stopped so its threads end.
				requestQueue.stop();
			}
			requestQueue = Volley.newRequestQueue(appContext);
			queueContext = appContext;
		}
		return requestQueue;
	}

	public void makeStringRequest(Context context, String url, String token, Response.Listener listener,
			Response.ErrorListener errorListener, boolean keepCache) {
		makeStringRequest(context, url, token, null, listener, errorListener, keepCache);
	}

	/**
	 * Without params the request is a GET; with params they are posted as a form.
	 */
	@SuppressWarnings("unchecked")
	public void makeStringRequest(final Context context, final String url, final String token,
			final Map<String, String> params, final Response.Listener listener,
			Response.ErrorListener errorListener, final boolean keepCache) {
		// The listener holds the application context, so a pending request does not keep a closed
		// activity alive.
		final Context appContext = context.getApplicationContext();
		Response.Listener<String> bodyListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				if (keepCache) {
					// Stored before the listener runs, so listener code that calls getCache
					// already sees this body.
					putCache(appContext, MyFunctionVolley.getInstance().getCacheKey(url, token), body);
				}
				listener.onResponse(body);
			}
		};
		StringRequest request = new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url,
				bodyListener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Null for a GET, which carries no body.
				return params;
			}
		};
		// Volley's own cache is off; a body is kept only through putCache.
		request.setShouldCache(false);
		getRequestQueue(context).add(request);
	}

	/**
	 * Returns the body kept under key, or "" when none was kept.
	 */
	public String getCache(Context context, String key) {
		File file = cacheFile(context, key);
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Sized from the file's length at read time; a short read keeps only the bytes
				// read.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A failed read is treated the same as no cache.
			return "";
		}
	}

	void putCache(Context context, String key, String body) {
		try {
			OutputStream out = new FileOutputStream(cacheFile(context, key));
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Without a kept copy, the next offline start finds no cache.
		}
	}

	private static File cacheFile(Context context, String key) {
		// key is used as the file name as it is; getCacheKey's output has only hex digits or a
		// decimal int.
		File dir = new File(context.getFilesDir(), "responses");
		// The mkdirs result is ignored; a missing directory shows up as an IOException on write or
		// as no file on read.
		dir.mkdirs();
		return new File(dir, key);
	}
}
