/*
 * Loads an image from a URL through the injected ImageLoader on a background coroutine and passes
 * it to a listener as a BitmapDrawable.
 */
package com.ralsavia.paperlitsp.drawable

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DrawableDownloader {
	interface BitmapRetrievedListener {
		fun onBitmapRetrieved(bitmap: BitmapDrawable)
	}

	@Inject
	lateinit var bitmapCache : ImageLoader

	/**
	 * Must run before downloadUrl, since reading an uninjected lateinit bitmapCache throws.
	 */
	init {
		ComponentInjector.inject(this)
	}

	fun downloadUrl(urlString: String?, listener: BitmapRetrievedListener?) {
		CoroutineScope(Dispatchers.Default).launch {
			// Requests a 20 by 20 bitmap, and the target forwards whatever arrives to
			// deliverBitmap.
			bitmapCache.loadIntoTarget(urlString, 20, 20, object : ImageLoader.BitmapTarget {
				override fun setImageBitmap(bitmap: Bitmap?) {
					deliverBitmap(bitmap, listener)
				}
			})
		}
	}

	private fun deliverBitmap(bitmap: Bitmap?, listener: BitmapRetrievedListener?) {
		// A null bitmap or listener silently drops the result.
		if (bitmap != null && listener != null) {
			listener.onBitmapRetrieved(BitmapDrawable(Resources.getSystem(), bitmap))
		}
	}
}
