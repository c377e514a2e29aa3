/*
 * Singleton that loads list images through one Volley ImageLoader backed by a small in-memory
 * cache. setImage shows a placeholder, starts the request, and on a response or an error sets the
 * bitmap or the error image only if the view still shows the requested position, then forwards to
 * an optional caller listener. The loader is rebuilt whenever MyNetworkRequest hands out a
 * different queue.
 */
package com.android.volley.my;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import biz.melrato.cncnews.R;

/**
 * Loads images through Volley's ImageLoader into image views that a list may recycle: a view's
 * tag under getPositionTag() holds the position it shows, and a bitmap is set only while that tag
 * still equals the position it was requested for (-1: always).
 */
public final class MyImageLoader {

	private static MyImageLoader instance;
	private ImageLoader imageLoader;
	private RequestQueue imageQueue;

	private MyImageLoader() {
	}

	public static synchronized MyImageLoader getInstance() {
		if (instance == null) {
			instance = new MyImageLoader();
		}
		return instance;
	}

	/**
	 * Positions must be stored as Integer under this key; any other tag type never matches.
	 */
	public int getPositionTag() {
		return R.id.image_position;
	}

	public void setImage(ImageView imageView, String url, String token, int maxWidth, int maxHeight, int position,
			int loadingRes, int errorRes) {
		setImage(imageView, url, token, maxWidth, maxHeight, position, loadingRes, errorRes, null, null);
	}

	public void setImage(ImageView imageView, String url, String token, int maxWidth, int maxHeight, int position,
			int loadingRes, int errorRes, ProgressBar progressBar) {
		setImage(imageView, url, token, maxWidth, maxHeight, position, loadingRes, errorRes, progressBar, null);
	}

	public void setImage(final ImageView imageView, String url, String token, int maxWidth, int maxHeight,
			final int position, int loadingRes, final int errorRes, final ProgressBar progressBar,
			final ImageLoader.ImageListener listener) {
		// Placeholder and spinner go up first, because ImageLoader may answer from cache inside
		// get and replace them at once.
		imageView.setImageResource(loadingRes);
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		getImageLoader(imageView).get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// A null bitmap marks a cache miss while the request is still running, so the
				// placeholder stays; the caller's listener still gets every call, including stale
				// ones.
				if (response.getBitmap() != null && isCurrent(imageView, position)) {
					imageView.setImageBitmap(response.getBitmap());
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
				if (listener != null) {
					listener.onResponse(response, isImmediate);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (isCurrent(imageView, position)) {
					imageView.setImageResource(errorRes);
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
				}
				if (listener != null) {
					listener.onErrorResponse(error);
				}
			}
		}, maxWidth, maxHeight);
	}

	private boolean isCurrent(ImageView imageView, int position) {
		Object tag = imageView.getTag(getPositionTag());
		// -1 skips the check; otherwise a view re-tagged from 4 to 9 ignores the bitmap that
		// arrives for 4.
		return position == -1 || (tag instanceof Integer && (Integer) tag == position);
	}

	/**
	 * Synchronized so two threads cannot build separate loaders; the queue is compared by
	 * identity, so a new queue also brings a new, empty bitmap cache.
	 */
	private synchronized ImageLoader getImageLoader(View view) {
		RequestQueue queue = MyNetworkRequest.getInstance().getRequestQueue(view.getContext());
		if (imageLoader == null || imageQueue != queue) {
			imageQueue = queue;
			imageLoader = new ImageLoader(queue,
					new ImageLoader.ImageCache() {
						// Capacity is counted in bitmaps, not bytes: the 33rd entry evicts the
						// least recently used.
						private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

						@Override
						public Bitmap getBitmap(String url) {
							return cache.get(url);
						}

						@Override
						public void putBitmap(String url, Bitmap bitmap) {
							cache.put(url, bitmap);
						}
					});
		}
		return imageLoader;
	}
}
