package com.marshalchen.ultimaterecyclerview.dragsortadapter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

// Stands in for UltimateRecyclerView's NoForegroundShadowBuilder: a drag shadow of the view, held
// at the touch point.
public class NoForegroundShadowBuilder extends View.DragShadowBuilder {

    private final Point touchPoint;

    public NoForegroundShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        size.set(getView().getWidth(), getView().getHeight());
        touch.set(touchPoint.x, touchPoint.y);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        getView().draw(canvas);
    }
}
