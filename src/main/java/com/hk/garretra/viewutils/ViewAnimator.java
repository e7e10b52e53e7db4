/*
 * Builds a set of enter and exit animations once, in the constructor, and plays them on views
 * passed in: slides from above or below, fades, and a centred flip between two bound views. Enter
 * animations run 300 ms and exit animations 600 ms. bindViews must be called before show or hide,
 * because the flip reads primaryView's size and hands firstView and secondView to FlipAnimation.
 */
package com.hk.garretra.viewutils;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ViewAnimator {

	private AlphaAnimation fadeIn;
	private AlphaAnimation fadeOut;
	private RotateAnimation spinIn;
	private RotateAnimation spinOut;
	private TranslateAnimation slideInBottom;
	private TranslateAnimation slideOutBottom;
	private TranslateAnimation slideInTop;
	private TranslateAnimation slideOutTop;
	private ScaleAnimation zoomIn;
	private ScaleAnimation zoomOut;

	private View primaryView;
	private View firstView;
	private View secondView;

	public ViewAnimator() {
		initTranslateAnimations();
		initScaleAnimations();
		initAlphaAnimations();
		initRotateAnimations();
	}

	public void bindViews(View primaryView, View firstView, View secondView) {
		this.primaryView = primaryView;
		this.firstView = firstView;
		this.secondView = secondView;
	}

	private void initTranslateAnimations() {
		// Offsets are fractions of the view's own size. fromY 1f starts the view one full height
		// below its place, so slideInBottom rises into place and slideOutBottom drops out
		// downward.
		slideInBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		slideInBottom.setDuration(300);
		slideOutBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		slideOutBottom.setDuration(600);

		// The -1f offsets do the same from one full height above.
		slideInTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f);
		slideInTop.setDuration(300);
		slideOutTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		slideOutTop.setDuration(600);
	}

	private void initScaleAnimations() {
		// The four-argument ScaleAnimation and the two-argument RotateAnimation pivot on the
		// view's top-left corner.
		zoomIn = new ScaleAnimation(
				0f, 1f,
				0f, 1f);
		zoomIn.setDuration(300);
		zoomOut = new ScaleAnimation(
				1f, 0f,
				1f, 0f);
		zoomOut.setDuration(600);
	}

	private void initAlphaAnimations() {
		fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(600);
	}

	private void initRotateAnimations() {
		spinIn = new RotateAnimation(0f, 360f);
		spinIn.setDuration(300);
		spinOut = new RotateAnimation(360f, 0f);
		spinOut.setDuration(600);
	}

	public void slideIn(final View hiddenView, boolean topToBottom) {
		if (topToBottom)
			hiddenView.startAnimation(slideInBottom);
		else
			hiddenView.startAnimation(slideInTop);
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one. The 300 ms delay matches the slide-in duration.
		Handler handler = new Handler();
		handler.postDelayed(new VisibilityRunnable(this, hiddenView), 300);
	}

	public void slideOutAndHide(View fadeView, boolean topToBottom) {
		if (topToBottom)
			fadeView.startAnimation(slideOutBottom);
		else
			fadeView.startAnimation(slideOutTop);
		// Visibility becomes GONE at once, not after the 600 ms animation ends.
		fadeView.setVisibility(View.GONE);
	}

	public void show() {
		animateCenter(false);
	}

	public void hide() {
		animateCenter(true);
	}

	public void fadeOutAndHide(View fadeView) {
		fadeView.startAnimation(fadeOut);
		fadeView.setVisibility(View.GONE);
	}

	/**
	 * The flip centre is half of primaryView's current size: 480x800 gives 240, 400. Before layout
	 * the size is 0, so the centre is the top-left corner.
	 */
	private void animateCenter(boolean reversed) {
		int halfWidth = primaryView.getWidth() / 2;
		int halfHeight = primaryView.getHeight() / 2;
		Animation rotation = new FlipAnimation(this, firstView, secondView,
				halfWidth, halfHeight, reversed);
		rotation.setAnimationListener(new FlipAnimationListener(this));
		primaryView.startAnimation(rotation);
	}
}
