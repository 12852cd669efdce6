/*
 * Clips to a rounded-rect path that is rebuilt on every draw from the current size and radius, so
 * a resize needs no extra handling. Only children are clipped: the layout's own background is
 * drawn before dispatchDraw. The radius starts at 0, which gives square corners.
 */
package com.ralsania.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that clips its children to rounded corners of the given radius.
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final Path path = new Path();
    private float radius;

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // save/restore keeps the clip from reaching drawing done after the children.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
