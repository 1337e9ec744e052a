/*
 * Emulates alpha, translation, rotation, scale and pivot by attaching a zero-length, fill-after
 * Animation to a view and feeding it stored values on every draw. getInstance keeps one instance
 * per view. Each transform setter records the view's transformed bounds, updates its field, then
 * invalidates the union of old and new bounds in the parent. applyTransformation and computeBounds
 * both build the matrix with applyTransform, so the invalidated area matches what is drawn.
 */
package com.ad4screen.compat.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Animation effect that provides support for the following view properties:
 * <ul>
 * <li>alpha,</li>
 * <li>translation,</li>
 * <li>rotation,</li>
 * <li>scale,</li>
 * <li>pivot point.
 * </ul>
 */
public final class ViewTransformAnimation extends Animation {

    /**
     * Keys are weak, and each instance holds its view only through viewRef, so a cached entry does
     * not keep its view alive.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animators = new WeakHashMap<View, ViewTransformAnimation>();

    /**
     * Parses the SDK level from the string Build.VERSION.SDK and compares it with HONEYCOMB;
     * ViewPropertyCompat uses this to choose between this class and View's own properties.
     */
    public static final boolean isPreHoneycomb = Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < android.os.Build.VERSION_CODES.HONEYCOMB;

    public static ViewTransformAnimation getInstance(View view) {
        ViewTransformAnimation animation = animators.get(view);
        // A cached instance is reused only while it is still the view's current animation; if
        // another animation replaced it, a new instance starts from defaults (alpha 1, scale 1, no
        // rotation or translation) and earlier settings are lost.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animators.put(view, animation);
        }
        return animation;
    }

    private final Camera camera= new Camera();
    private final WeakReference<View> viewRef;
    private float alpha = 1;
    /**
     * False until a pivot setter runs, and until then applyTransform pivots at the centre, e.g.
     * (50, 20) for a 100x40 view; after either setter runs, both stored values are used, so an
     * untouched coordinate is 0.
     */
    private boolean pivotSet;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;

    private final RectF oldBounds = new RectF();
    private final RectF newBounds = new RectF();

    private final Matrix matrix = new Matrix();

    private ViewTransformAnimation(View view) {
        super();
        // Zero duration with fill-after makes the transform apply at once and keep applying after
        // the animation ends, so the stored values behave as persistent properties.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // Alpha does not change bounds, so only the view itself is invalidated rather than a
        // region of the parent.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        if (!pivotSet || this.pivotX != pivotX) {
            captureBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateParent();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            captureBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateParent();
        }
    }

    public float getRotation() {
        return rotationZ;
    }

    public void setRotation(float rotationZ) {
        if (this.rotationZ != rotationZ) {
            captureBounds();
            this.rotationZ = rotationZ;
            invalidateParent();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();
            this.rotationX = rotationX;
            invalidateParent();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        // As in the other transform setters, bounds are captured before the field changes and the
        // parent is invalidated after, so both the old and the new covered area are redrawn.
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateParent();
        }
    }

    public int getScrollX() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getScrollX();
    }

    public int getScrollY() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }

    public float getX() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getLeft() + translationX;
    }

    /**
     * Converts an absolute position in the parent into a translation: with getLeft() 20, setX(50)
     * sets translationX to 30; nothing happens if the view was collected.
     */
    public void setX(float x) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationX(x - view.getLeft());
        }
    }

    public float getY() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        return view.getTop() + translationY;
    }

    public void setY(float y) {
        View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    private void captureBounds() {
        View view = viewRef.get();
        if (view != null) {
            computeBounds(oldBounds, view);
        }
    }

    private void invalidateParent() {
        View view = viewRef.get();
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                RectF newBounds = this.newBounds;
                computeBounds(newBounds, view);
                // The union with the pre-change bounds also clears pixels the view no longer
                // covers; floor and ceil round outward so fractional edges are included.
                newBounds.union(oldBounds);
                ((View) viewParent).invalidate(
                        (int) Math.floor(newBounds.left), (int) Math.floor(newBounds.top),
                        (int) Math.ceil(newBounds.right), (int) Math.ceil(newBounds.bottom));
            }
        }
    }

    /**
     * Fills bounds with the area the transformed view covers, offset by getLeft/getTop into the
     * parent's coordinates, reusing the matrix field after resetting it.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        applyTransform(matrix, view);
        matrix.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());
        if (bounds.right < bounds.left) {
            float tmp = bounds.right;
            bounds.right = bounds.left;
            bounds.left = tmp;
        }
        if (bounds.bottom < bounds.top) {
            float tmp = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = tmp;
        }
    }

    private void applyTransform(Matrix matrix, View view) {
        float width = view.getWidth();
        float height = view.getHeight();
        float px = pivotSet ? pivotX : width / 2f;
        float py = pivotSet ? pivotY : height / 2f;

        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;
        if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the pivot to the origin before the rotation and back afterwards makes the
            // view rotate around (px, py) rather than its top-left corner.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }

        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
            // Shifts the scaled view so the pivot stays in place: width 100, px 50, scaleX 2 gives
            // -(0.5)*(100) = -50, so x 50 scales to 100 and returns to 50.
            matrix.postTranslate(- (px / width) * (scaleX * width - width),
                    - (py / height) * (scaleY * height - height));
        }

        // Translation is applied last, so it is in unscaled, unrotated pixels.
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime is ignored, so every frame gets the same stored alpha and matrix;
        // nothing is written if the view was collected.
        View view = viewRef.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyTransform(t.getMatrix(), view);
        }
    }
}
