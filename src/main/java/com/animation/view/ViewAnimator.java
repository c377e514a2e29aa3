/*
 * Fluent wrapper over the support library's ViewPropertyAnimatorCompat for vertical translation;
 * each animate call wraps that view's animator in a new instance.
 */
package com.animation.view;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

/**
 * Chains a view's translation animation: animate(view).translationY(y).withDefaults().start().
 */
public final class ViewAnimator {

	private static final long DEFAULT_DURATION = 200;

	private final ViewPropertyAnimatorCompat animator;

	private ViewAnimator(View view) {
		animator = ViewCompat.animate(view);
	}

	public static ViewAnimator animate(View view) {
		return new ViewAnimator(view);
	}

	public ViewAnimator translationY(float translationY) {
		animator.translationY(translationY);
		return this;
	}

	public ViewAnimator withDefaults() {
		// Sets a 200 ms duration and runs the animation on a hardware layer, so it must be called
		// before start.
		animator.setDuration(DEFAULT_DURATION).withLayer();
		return this;
	}

	public void cancel() {
		animator.cancel();
	}

	public void start() {
		animator.start();
	}
}
