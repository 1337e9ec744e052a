package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.bitmap.task.BitmapLoader;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.component.drawing.BitmapDesaturator;
import com.ralsavia.paperlitsp.presentation.view.component.drawing.BitmapOpacityAdjuster;
import com.ralsavia.paperlitsp.presentation.view.component.drawing.TypedArrayReader;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;

import javax.inject.Inject;

/**
 * A View which retrieves and displays an image based on the URL provided.
 *
 */
public class CachedUrlImageView extends AppCompatImageView implements ImageLoader.BitmapTarget, BitmapDesaturator.DesaturatedBitmapListener, BitmapOpacityAdjuster.OpacityBitmapListener {


	/* Color manager */
	@Inject
	ConfigurationView colorManager;
	/* Image loader */
	@Inject
	ImageLoader imageLoader;

	protected BitmapLoader currentRequest;
	protected Uri imageUri;
	protected int siblingViewId = -1;
	protected int placeholderResId = -1;
	protected boolean syncParentVisibility;
	protected HttpConnectionFactory connectionProvider;

	/* GrayScale */
	private boolean grayScale = false;
	/* Whether a fade animation should be used, swapping out this view's placeholder for
	 * the newly-downloaded bitmap.
	 */
	protected boolean animateChanges = false;
	/* opacity of the cover image */
	protected int opacity = 0;
	/* flag to enable the calc of the shadow */
	protected boolean shadowEnabled = false;
	/* radius of the shadow */
	protected int shadowRadius = 12;
	/* inset of the shadow */
	protected int shadowInset = 12;
	/* side of the shadow */
	protected int shadowSide = 0;

	/**
	 * Constructor
	 * @param context the context
	 */
	public CachedUrlImageView(Context context) {
		super(context);
		readAttributes(null);
	}

	/**
	 * @param context the context
	 * @param attrs the attributes
	 */
	public CachedUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	/**
	 * Null-safe.
	 * @param uri the uri of the image
	 * @param opacity the opacity of the image
	 */
	public void setImageUriWithOpacity(Uri uri, int opacity) {
		this.opacity = opacity;
		setImageURI(uri);
	}

	@Override
	public void setImageURI(Uri uri) {
		if (!isInEditMode()) {
			hideImage();

			// Treat null as a reset request
			imageUri = uri;

			int width = getWidth();
			int height = getHeight();

			//If the image view is already sized, load now
			if (width > 0 && height > 0) {
				loadImage(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
			} else { // Otherwise on first layout pass
				waitForLayoutAndLoad();
			}
		}
	}

	/**
	 * When detached from the window, cancel the current request and hide the views.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (!isInEditMode()) {
			cancelRequest();
			colorManager.hideView(((View) getParent()).findViewById(siblingViewId));
			colorManager.hideView(this);
			super.onDetachedFromWindow();
		}
	}

	public final void setGrayScale(boolean grayScale) {
		this.grayScale = grayScale;
	}

	/**
	 * Function called to load the image from the network.
	 */
	protected void loadImage(int width, int height) {
		if (!isInEditMode()) {
            if (imageUri != null) {
                // Stop any current requests
                cancelRequest();

                setUrlImageSize(width);

                // Issue request
                currentRequest = imageLoader.loadIntoTargetWithOptions(imageUri.toString(), width, height, this, connectionProvider);
            } else {
                showImage();
                showPlaceholder();
            }
		}
	}

	private void showPlaceholder() {
		if (placeholderResId > 0) {
			this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Drawable icon = this.getResources().getDrawable(placeholderResId);
			icon.setColorFilter(getResources().getColor(R.color.primary_tint_color_1), PorterDuff.Mode.SRC_IN);
			this.setImageDrawable(icon);
			this.setPadding(15,15,15,15);
		}
	}

	/**
	 * Creating the small or large image request url,
	 * depending on the view physical dimension
	 */
	private void setUrlImageSize(int width) {
		if (isImageServiceHost() && imageUri.getQueryParameter("size") != null) {
			if (width > 640) {
				imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "large").build();
			} else {
				imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "small").build();
			}
		}
	}

	/**
	 * Check if the current image uri host is the image service host
	 * @return boolean
	 */
	private boolean isImageServiceHost() {
		return (imageUri.getHost() != null && imageUri.getHost().contains("images.example"));
	}

	/**
	 * Cancel the currently-executing request.
	 */
	protected void cancelRequest() {
		if (currentRequest != null) {
			currentRequest.cancel();
			currentRequest = null;
		}
	}

	/**
	 * Read attributes
	 * @param attrs the attributes
	 */
	protected void readAttributes(AttributeSet attrs) {
		if (!isInEditMode()) {
			//Read attributes: we're not using a style, some of these will be zero or null
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CachedUrlImageView);
			try {
				if (!isInEditMode()) {
					ComponentInjector.inject(this);

					TypedArrayReader reader = new TypedArrayReader(typedArray);

					siblingViewId = typedArray.getResourceId(7, -1);
					placeholderResId = typedArray.getResourceId(3, -1);
					syncParentVisibility = typedArray.getBoolean(2, false);
					animateChanges = typedArray.getBoolean(0, false);

					shadowEnabled = reader.getBoolean(1, false);
					shadowRadius = reader.getInt(6, 12);
					shadowInset = (int) reader.getDimension(5, 12f);
					shadowSide = reader.getInt(4, 0);
				}
			} finally {
				typedArray.recycle();
			}

		}
	}

	/**
	 * Adds an OnPreDrawListener to the ImageView's ViewTreeObserver, and removes it on the first pre-draw pass.
	 * Do a new load at that point
	 */
	protected void waitForLayoutAndLoad() {
		final ViewTreeObserver vto = this.getViewTreeObserver();

		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				CachedUrlImageView.this.getViewTreeObserver().removeOnPreDrawListener(this);

				// Get dimensions
				int width = CachedUrlImageView.this.getMeasuredWidth() - CachedUrlImageView.this.getPaddingLeft() - CachedUrlImageView.this.getPaddingRight();
				int height = CachedUrlImageView.this.getMeasuredHeight() - CachedUrlImageView.this.getPaddingTop() - CachedUrlImageView.this.getPaddingBottom();

				loadImage(width <= 0 ? 0 : width, height <= 0 ? 0 : height);
				return true;
			}
		});
	}

	/**
	 * Load unfiltered image to bitmap
	 * @param bitmap the resulting bitmap
	 */
	@Override
	public void setImageBitmap(final Bitmap bitmap) {
		if (bitmap != null) {
			if (grayScale) {
				setDesaturatedBitmap(bitmap);
			} else if (opacity > 0) {
				setOpacityBitmap(bitmap);
			} else {
				setBitmap(bitmap);
			}
		} else {
			showPlaceholder();
		}
		showImage();
	}

	/**
	 * Desaturate the image before showing it
	 * @param bitmap the resulting bitmap
	 */
	private void setDesaturatedBitmap(Bitmap bitmap) {
		new BitmapDesaturator(bitmap, this).desaturate();
	}

	/**
	 * Apply the opacity to the image before showing it
	 * @param bitmap the resulting bitmap
	 */
	private void setOpacityBitmap(Bitmap bitmap) {
		new BitmapOpacityAdjuster(bitmap, this).setOpacity(opacity);
	}

	/**
	 * Setup the new bitmap, by starting an animation if needed.
	 * @param bitmap the resulting bitmap
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		final BitmapDrawable drawable = new BitmapDrawable(this.getContext().getResources(), bitmap);

		//If we've been asked to animate
		if (animateChanges) {
			//Fade out
			Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
			fadeOutAnim.setDuration(250);
			fadeOutAnim.setStartOffset(0);

			fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
				//Start fade in immediately after fadeout
				@Override
				public void onAnimationEnd(Animation animation) {
					//Swap in new bitmap
					setImageDrawable(drawable);

					//Fade in
					Animation fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
					fadeInAnim.setDuration(250);
					fadeInAnim.setStartOffset(0);

					//Post animation
					startAnimation(fadeInAnim);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {  }

				@Override
				public void onAnimationStart(Animation animation) {  }
			});

			this.startAnimation(fadeOutAnim);
		} else {
			//Swap in new bitmap immediately
			this.setImageDrawable(drawable);
		}

		applyShadow();
	}

	private void applyShadow() {
		if (shadowEnabled) {
			ViewUtils.setBackground(this, createShadowDrawable());
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (syncParentVisibility) {
			((View) this.getParent()).setVisibility(visibility);
		}
	}

	public void setPlaceholderResource(int resId) {
		this.setImageResource(resId);
		showImage();
	}

	private void showImage() {
		//Hide sibling views until image is available?
		if (siblingViewId != -1) {
			//Find placeholder view
			View siblingView = ((View)getParent()).findViewById(siblingViewId);
			if (siblingView != null) {
				//Do we need to hide it
				if (siblingView.getVisibility() == View.VISIBLE) {
					siblingView.setVisibility(View.GONE);
				}
			}
			this.setVisibility(View.VISIBLE);
		}
	}

	public void reset() {
		hideImage();
	}

	private void hideImage() {
		//Hide sibling views until image is available?
		if (siblingViewId != -1) {
			//Find placeholder view
			View siblingView = ((View)getParent()).findViewById(siblingViewId);
			if (siblingView != null) {
				//Do we need to show it
				if (siblingView.getVisibility() == View.GONE) {
					siblingView.setVisibility(View.VISIBLE);
				}
			}
			this.setVisibility(View.GONE);
		}

		clearShadow();
	}

	private void clearShadow() {
		if (shadowEnabled) {
			ViewUtils.setBackgroundRes(this, R.color.transparent);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reset placeholder background color
		if (siblingViewId != -1) {
			colorManager.setView(R.string.key_primary_background_color_2, ((View) getParent()).findViewById(siblingViewId));
		}
	}

	@Override
	protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom) {
	    Matrix matrix = getImageMatrix();
	    float scaleFactor;
	    float frameWidth = frameRight - frameLeft;
	    float frameHeight = frameBottom - frameTop;
	    float scaleX = 1f, scaleY = 1f;

	    if (getDrawable() != null) {
			scaleX = (frameWidth / getDrawable().getIntrinsicWidth());
			scaleY = (frameHeight / getDrawable().getIntrinsicHeight());

	    	// See which scale is bigger
	    	if (scaleY > scaleX) {
	            // Use larger scale factor
	            scaleFactor = scaleY;
	        } else {
	            // Use larger scale factor
	            scaleFactor = scaleX;
	        }

	    	// Pick the one that is bigger
	        matrix.setScale(scaleFactor, scaleFactor, 0, 0);
	        setImageMatrix(matrix);
	    }

	    // Invoke the superclass
	    return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
	}

	public Drawable createShadowDrawable() {
		int shadowColor = ContextCompat.getColor(getContext(), R.color.cover_shadow_color);

		ShapeDrawable shapePaint = new ShapeDrawable();
        Paint paint = shapePaint.getPaint();
		paint.setColor(shadowColor);
		paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
		paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

	    setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

	    Drawable[] layers = new Drawable[]{
	    		shapePaint
	    };

		LayerDrawable drawable = new LayerDrawable(layers);

		if (shadowSide != 1) {
			drawable.setLayerInset(0, shadowInset, shadowInset / 2, shadowInset / 2, shadowInset);
			setPadding(shadowInset, 0, 0, shadowInset);
		} else {
			drawable.setLayerInset(0, shadowInset / 2, shadowInset / 2, shadowInset, shadowInset);
			setPadding(0, 0, shadowInset, shadowInset);
		}

		return drawable;
	}


}
