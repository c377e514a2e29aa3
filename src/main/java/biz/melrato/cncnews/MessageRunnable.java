/*
 * Holds a context and message so the toast can be shown later; showMessageOnUiThread posts it to
 * the UI thread.
 */
package biz.melrato.cncnews;

import android.content.Context;

final class MessageRunnable implements Runnable {
	final AppUtils appUtils;
	private final Context mainContext;
	private final String message;

	MessageRunnable(final AppUtils appUtils, final Context mainContext, final String message) {
		this.appUtils = appUtils;
		this.mainContext = mainContext;
		this.message = message;
	}

	@Override
	public final void run() {
		ToastUtils.show(mainContext, message);
	}
}
