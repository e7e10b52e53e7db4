/*
 * Animation listener whose three callbacks are all empty, so attaching it leaves an animation's
 * behavior unchanged; it only keeps the ViewAnimator it was given.
 */
package com.hk.garretra.viewutils;

import android.view.animation.Animation;

class FlipAnimationListener implements Animation.AnimationListener {
	final ViewAnimator owner;

	FlipAnimationListener(ViewAnimator animator) {
		this.owner = animator;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}
}
