/*
 * Button that draws its text in the host application's typeface for the requested style and
 * handles all-caps text itself. Each constructor runs init. setTypeface also runs init if app is
 * still null, which covers typeface calls made before the constructor body has finished. setText
 * passes every non-null text through TextCaser, using the flag read from the textAllCaps
 * attribute.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.text.AllCapsTransformationMethod;
import androidx.appcompat.widget.AppCompatButton;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.util.TextCaser;

public class PPButton extends AppCompatButton {
	
	private ReaderHost app;
	private boolean allCaps;

	public PPButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}
	
	public PPButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		// In the layout editor, the application lookup, attribute loading and paint flag are all
		// skipped.
		if (!isInEditMode()) {
			app = PPApplication.getInstance();
			
			loadAllCapsAttr(context, attrs);
			setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}

		// Re-applies the current style so the overridden setTypeface swaps in the application's
		// font; a missing typeface counts as NORMAL.
		Typeface tf = getTypeface();
        int style = tf != null ? tf.getStyle() : Typeface.NORMAL;
		setTypeface(getTypeface(), style);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		if (app == null) {
			init(getContext(), null);
		}
		// The typeface argument is ignored; only the style selects the font from the application.
		super.setTypeface(app.loadTypeface(style), style);
	}

	private void loadAllCapsAttr(Context context, AttributeSet attrs) {
		final TypedArray typedArray;

		if (attrs != null) {
			typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAllCaps});
		} else {
			// Without an AttributeSet, the value comes only from the theme.
			typedArray = context.obtainStyledAttributes(new int[]{android.R.attr.textAllCaps});
		}

		// Defaults to false when textAllCaps is absent; setText relies on this stored flag.
		allCaps = typedArray.getBoolean(0, false);
		typedArray.recycle();
		setAllCaps(allCaps);
	}

	@Override
	public boolean isAllCaps() {
		// Reports all caps from the installed transformation method rather than from the stored
		// flag.
		return getTransformationMethod() instanceof AllCapsTransformationMethod;
	}

	/**
	 * Passes the text through {@link TextCaser} together with the button's allCaps setting.
	 *
	 * @param text the text to show
	 * @param type the buffer type
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		CharSequence resultSequence = text;

		if (text != null) {
			TextCaser caser = new TextCaser();
			String allCapsText = caser.applyCase(text.toString(), allCaps);

			resultSequence = allCapsText;
		}

		super.setText(resultSequence, type);
	}
}
