package com.hubspot.utils;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * Helpers for property animations (View.animate()).
 */
public class AnimationUtils {

	/**
	 * Starts fast and slows down strongly towards the end: 1 - (1 - t)^5.
	 */
	public static final TimeInterpolator fifthOrderInterpolator = new TimeInterpolator() {
		@Override
		public float getInterpolation(float input) {
			return (float) (1 - Math.pow(1 - input, 5));
		}
	};

	/**
	 * A listener that only needs onAnimationEnd; the other callbacks do nothing.
	 */
	public static abstract class AnimationEndListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public abstract void onAnimationEnd(Animator animation);

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

	/**
	 * A listener that runs onEnd once the animation ends. A null runnable does nothing.
	 */
	public static Animator.AnimatorListener getAnimationCallback(final Runnable onEnd) {
		return new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (onEnd != null) {
					onEnd.run();
				}
			}
		};
	}
}
