package com.animation.view;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Reads and sets a view's vertical translation through the support library.
 */
public final class ViewTranslationCompat {

	private ViewTranslationCompat() {
	}

	public static float getTranslationY(View view) {
		return ViewCompat.getTranslationY(view);
	}

	public static void setTranslationY(View view, float translationY) {
		// Translation moves only where the view is drawn; its layout position does not change.
		ViewCompat.setTranslationY(view, translationY);
	}
}
