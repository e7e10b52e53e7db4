/*
 * Makes the wrapped view VISIBLE when run, so a view can be revealed later by posting this
 * runnable.
 */
package com.hk.garretra.viewutils;

import android.view.View;

class VisibilityRunnable implements Runnable {
    private final View view;
    final ViewAnimator owner;

    VisibilityRunnable(ViewAnimator animator, View view) {
        owner = animator;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
    }
}
