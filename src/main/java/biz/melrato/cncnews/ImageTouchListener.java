/*
 * Pans a TouchImageView2 with one finger by moving its matrix while keeping the image edges from
 * entering the view, after first passing every event to its scale detector. mode 1 means dragging
 * and 0 means idle; last holds the previous touch point and start holds the press point. A release
 * within 3 pixels of the press counts as a click, and the parent may intercept touches whenever no
 * horizontal pan happens.
 */
package biz.melrato.cncnews;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener {
    final TouchImageView2 imageView;
    private float transX, transY, touchX, touchY;

    ImageTouchListener(TouchImageView2 imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        imageView.mScaleDetector.onTouchEvent(event);
        // The current translation is read first, so clamping works from the matrix as it stands
        // after any scaling.
        imageView.matrix.getValues(imageView.m);
        transX = imageView.m[Matrix.MTRANS_X];
        transY = imageView.m[Matrix.MTRANS_Y];
        touchX = event.getX();
        touchY = event.getY();
        PointF curr = new PointF(touchX, touchY);


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.last.set(touchX, touchY);
                imageView.start.set(imageView.last);
                imageView.mode = 1;
                imageView.disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
                imageView.mode = 0;
                // Both axes must move less than 3 pixels for a click.
                int xDiff = (int) Math.abs(curr.x - imageView.start.x);
                int yDiff = (int) Math.abs(curr.y - imageView.start.y);
                if (xDiff < 3 && yDiff < 3)
                    imageView.performClick();
                imageView.allowParentIntercept();
                break;
            // Lifting one finger of several ends the drag, so nothing pans until the next press.
            case MotionEvent.ACTION_POINTER_UP:
                imageView.mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (imageView.mode == 1) {
                    float deltaX = curr.x - imageView.last.x;
                    float deltaY = curr.y - imageView.last.y;
                    float scaleWidth = Math.round(imageView.origWidth * imageView.saveScale);
                    float scaleHeight = Math.round(imageView.origHeight * imageView.saveScale);
                    // When the image is narrower than the view, horizontal movement is dropped and
                    // only vertical movement is clamped.
                    if (scaleWidth < imageView.viewWidth) {
                        deltaX = 0;
                        if (transY + deltaY > 0)
                            deltaY = -transY;
                        else if (transY + deltaY < -imageView.extraHeight)
                            deltaY = -(transY + imageView.extraHeight);
                    } else if (scaleHeight < imageView.viewHeight) {
                        deltaY = 0;
                        if (transX + deltaX > 0)
                            deltaX = -transX;
                        else if (transX + deltaX < -imageView.extraWidth)
                            deltaX = -(transX + imageView.extraWidth);
                    } else {
                        // Example: with transX -90, extraWidth 100 and deltaX -20, the sum -110
                        // falls below -100, so deltaX becomes -10 and transX stops at -100; with
                        // transX -10 and deltaX 25, deltaX becomes 10 and transX stops at 0.
                        if (transX + deltaX > 0)
                            deltaX = -transX;
                        else if (transX + deltaX < -imageView.extraWidth)
                            deltaX = -(transX + imageView.extraWidth);

                        if (transY + deltaY > 0)
                            deltaY = -transY;
                        else if (transY + deltaY < -imageView.extraHeight)
                            deltaY = -(transY + imageView.extraHeight);
                    }
                    // With no horizontal movement, the gesture goes back to the parent so it can
                    // scroll.
                    if (deltaX == 0)
                        imageView.allowParentIntercept();
                    else
                        imageView.disallowParentIntercept();
                    imageView.matrix.postTranslate(deltaX, deltaY);
                    imageView.last.set(curr.x, curr.y);
                }
                break;
        }

        imageView.setImageMatrix(imageView.matrix);
        imageView.invalidate();

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
