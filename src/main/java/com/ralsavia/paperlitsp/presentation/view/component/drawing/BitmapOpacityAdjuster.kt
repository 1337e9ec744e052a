/*
 * Makes a copy of a bitmap whose shape is overlaid with black at a chosen alpha, and hands the
 * copy to a listener. The work runs on the IO dispatcher and the result is delivered on the main
 * dispatcher.
 */
package com.ralsavia.paperlitsp.presentation.view.component.drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BitmapOpacityAdjuster(
    private val bitmap: Bitmap?,
    private val callback: OpacityBitmapListener?
) {

    fun setOpacity(opacity: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // The bitmap must be non-null, and the copy starts out with the original pixels.
            val dest = bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
            val c = Canvas(dest)
            // Draws the bitmap's shape in black with the given alpha
            val paint = Paint().apply {
                // SRC_IN gives the filter color wherever the source has alpha, for an opacity from
                // 0 to 255. For example, 128 over an opaque pixel blends it halfway toward black.
                colorFilter = PorterDuffColorFilter(Color.argb(opacity, 0, 0, 0), PorterDuff.Mode.SRC_IN)
            }
            c.drawBitmap(bitmap, 0f, 0f, paint)
            System.gc()
            withContext(Dispatchers.Main) { callback?.setBitmap(dest) }
        }
    }

    interface OpacityBitmapListener {
        fun setBitmap(bitmap: Bitmap)
    }
}
