/*
 * Makes a grayscale copy of a bitmap in the background and hands it to a listener. desaturate
 * works on the IO dispatcher and draws the source onto a mutable ARGB_8888 copy through a
 * zero-saturation color matrix. It then switches to the main dispatcher to pass the copy on, and
 * the source is not drawn into.
 */
package com.ralsavia.paperlitsp.presentation.view.component.drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BitmapDesaturator(
    private val bitmap: Bitmap?,
    private val callback: DesaturatedBitmapListener?
) {

    fun desaturate() {
        CoroutineScope(Dispatchers.IO).launch {
            // A null bitmap skips all work, and the listener is never called.
            bitmap?.let {
                val dest = it.copy(Bitmap.Config.ARGB_8888, true)
                val c = Canvas(dest)
                val cm = ColorMatrix().apply {
                    // Saturation 0 turns each pixel's color into its gray luminance value.
                    setSaturation(0f)
                }
                val paint = Paint().apply {
                    colorFilter = ColorMatrixColorFilter(cm)
                }
                // The filtered draw goes over the copied colors, so opaque pixels end up fully
                // gray.
                c.drawBitmap(it, 0f, 0f, paint)
                System.gc()
                withContext(Dispatchers.Main) { callback?.setBitmap(dest) }
            }
        }
    }

    interface DesaturatedBitmapListener {
        fun setBitmap(bitmap: Bitmap)
    }
}
