/*
 * Flips between two views by rotating about the Y axis around a given centre point. The rotation
 * runs over one second with acceleration at the ends. Halfway through, the views' visibility is
 * swapped once so the other view carries on the second half of the turn. A Camera created in
 * initialize produces each frame's matrix, so initialize must run before applyTransformation. The
 * reverse flag sets both the direction of the turn and which of the two views ends up visible.
 */
package com.hk.garretra.viewutils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 切换时所用的动画
 */
public class FlipAnimation extends Animation
{

    private Camera camera;

    private View frontView;
    private View backView;

    final ViewAnimator host;

    /**
     * These are the pivot coordinates, in pixels, relative to the animated view, taken from the
     * constructor's int arguments.
     */
    private float centerX;
    private float centerY;

    private boolean reverse;

    /**
     * Set the first time interpolatedTime reaches 0.5. Nothing here clears it, so the visibility
     * swap runs at most once per instance.
     */
    private boolean swapped;

    public FlipAnimation(ViewAnimator host, View fromView, View toView, int centerX, int centerY, boolean reverse)
    {
        super();
        this.host = host;
        this.frontView = fromView;
        this.backView = toView;
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;
        // Duration is 1000 ms. fillAfter keeps the last frame's transform applied after the
        // animation ends.
        setDuration(1000);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        float centerX = this.centerX;
        float centerY = this.centerY;

        Matrix matrix = t.getMatrix();

        camera.save();
        // The angle grows linearly with interpolated time from 0 to 180 degrees. For example, t =
        // 0.25 gives radians π/4 and degrees 45.
        final double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);

        // From t = 0.5 on, 180 is subtracted, so the angle runs from -90 to 0. The incoming view
        // therefore finishes face-on instead of mirrored.
        if (interpolatedTime >= 0.5f)
        {
            degrees -= 180.f;
            if (!swapped)
            {
                if (reverse)
                {
                    frontView.setVisibility(View.GONE);
                    backView.setVisibility(View.VISIBLE);
                }
                else
                {
                    backView.setVisibility(View.GONE);
                    frontView.setVisibility(View.VISIBLE);
                }

                swapped = true;
            }
        }

        // Without reverse the angle is negated, so the two directions turn opposite ways.
        if (!reverse)
        {
            degrees = -degrees;
        }

        // The depth follows sin(πt). It is 0 at both ends and peaks at 310 at t = 0.5, so the view
        // recedes while it is edge-on. At t = 0.25 it is about 219.
        camera.translate(0.0f, 0.0f, (float) (310 * Math.sin(radians)));
        camera.rotateY(degrees);

        camera.getMatrix(matrix);
        camera.restore();

        // Shifting before and after the camera matrix makes the rotation happen around (centerX,
        // centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);

        // The Camera is created here rather than in the constructor. applyTransformation therefore
        // depends on the Animation framework calling initialize first.
        camera = new Camera();
    }
}
