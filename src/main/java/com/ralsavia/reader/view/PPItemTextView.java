/*
 * Text view for sidebar items whose font, and optionally its text size, come from configuration
 * keys. init applies the size only when the configured string is non-empty. setTypeface always
 * loads the font named by the configured URL key, ignoring its typeface argument.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.PPConfiguration;

public class PPItemTextView extends TextView {

	private ReaderHost app;

	public PPItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {
		app = (ReaderHost) context.getApplicationContext();
		this.setPaintFlags(this.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		String fontSize = PPConfiguration.getInstance().getString("newsstand-sidebar-item-font-size");
		if (!StringUtils.isEmpty(fontSize)) {
			// The string is parsed as a float and applied in setTextSize's default unit, scaled
			// pixels; a non-numeric value throws.
			this.setTextSize(Float.parseFloat(fontSize));
		}
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// setTypeface can run before init has set app, so it initializes on demand.
		if (app == null) {
			init(getContext());
		}
		super.setTypeface(app.loadTypeface("newsstand-sidebar-item-font-url", ""), style);
	}

}
