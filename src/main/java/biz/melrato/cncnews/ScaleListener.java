/*
 * Handles pinch zoom for a TouchImageView2. onScaleBegin sets the view's mode to 2. Each onScale
 * then multiplies the stored scale and clamps it, recomputes how far the image overhangs the view,
 * and post-scales the view's matrix before fixTrans adjusts the translation.
 */
package biz.melrato.cncnews;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView2 imageView;

    private ScaleListener(TouchImageView2 imageView) {
        this.imageView = imageView;
    }

    ScaleListener(TouchImageView2 imageView, byte ignored) {
        this(imageView);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor = scaleGestureDetector.getScaleFactor();            	// scale change since previous event

        float origScale = imageView.saveScale;
        imageView.saveScale *= scaleFactor;
        // Keep the scale within its limits
        if (imageView.saveScale > imageView.maxScale) {
            imageView.saveScale = imageView.maxScale;
            // Example: with maxScale 3, saveScale 2.5 and a factor of 1.5, the product 3.75 is
            // clamped to 3 and the factor becomes 3 / 2.5 = 1.2. The matrix therefore grows only
            // up to the limit.
            scaleFactor = imageView.maxScale / origScale;        	// reset scaleFactor
        } else if (imageView.saveScale < imageView.minScale) {
            imageView.saveScale = imageView.minScale;
            scaleFactor = imageView.minScale / origScale;        	// reset scaleFactor
        }
        // How far the scaled image reaches beyond the view horizontally and vertically
        imageView.extraWidth = imageView.viewWidth * imageView.saveScale - imageView.viewWidth - imageView.horizontalOffset * 2.0F * imageView.saveScale;
        imageView.extraHeight = imageView.viewHeight * imageView.saveScale - imageView.viewHeight - imageView.verticalOffset * 2.0F * imageView.saveScale;

        // If the scaled image fits inside the view in either direction, zoom around the view's
        // centre; otherwise zoom around the gesture's focus point.
        if ((imageView.origWidth * imageView.saveScale <= imageView.viewWidth) || (imageView.origHeight * imageView.saveScale <= imageView.viewHeight)) {
            imageView.matrix.postScale(scaleFactor, scaleFactor, imageView.viewWidth / 2.0F, imageView.viewHeight / 2.0F);
        } else
            imageView.matrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());

        imageView.fixTrans();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        imageView.mode = 2;
        return true;
    }
}
