/*
 * Blurs a bitmap with RenderScript. The input is copied into a mutable bitmap, and the copy is
 * loaded into an allocation. The Gaussian blur intrinsic writes into a second allocation of the
 * same type, which is then copied back into the copy, so the caller's bitmap is left unchanged.
 */
package com.ralsavia.paperlitsp.presentation.view.component.drawing;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurrer implements BitmapTransform {
    /**
     * Created once per instance in the constructor and reused by every blur.
     */
    private final RenderScript renderScript;
    private int radius;

    public BitmapBlurrer(Context context, int radius) {
        this.radius = radius;
        renderScript = RenderScript.create(context);
    }

    @Override
    public Bitmap transform(Bitmap bitmapToBlur) {
        return blurBitmap(bitmapToBlur, radius);
    }

    private Bitmap blurBitmap(Bitmap bitmap, int radius) {

        Bitmap out = null;

        // A null input skips all work and returns null.
        if (bitmap != null) {

            out = bitmap.copy(bitmap.getConfig(), true);

            Allocation inAllocation = Allocation.createFromBitmap(renderScript, out);
            Allocation outAllocation = Allocation.createTyped(renderScript, inAllocation.getType());

            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                    renderScript, Element.U8_4(renderScript));
            // The intrinsic accepts only radii above 0 and up to 25.
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.setInput(inAllocation);
            scriptIntrinsicBlur.forEach(outAllocation);
            outAllocation.copyTo(out);
        }

        return out;
    }
}
