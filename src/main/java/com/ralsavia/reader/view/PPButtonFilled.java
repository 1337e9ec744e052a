/*
 * Button with a rounded, bordered background whose fill, border and text colors can be configured,
 * drawn in the application's typeface for each style. setStyle rebuilds the background and text
 * color on construction and again on every setColors call, so colors can change at any time.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.BorderedShapeDrawable;

public class PPButtonFilled extends Button {

	private int strokeColor = Color.LTGRAY;
	private int fillColor = Color.GRAY;
	private int textColor = Color.LTGRAY;
	
	@SuppressWarnings("deprecation")
	public PPButtonFilled(Context context, AttributeSet attrs) {
		super(context, attrs);

		setStyle();
	}
	
	public void setColors(int background, int border, int textColor) {
		strokeColor = border;
		fillColor = background;
		this.textColor = textColor;
		
		setStyle();
	}
	
	@SuppressWarnings("deprecation")
	private void setStyle() {
		this.setPaintFlags(this.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		// Four corners, each with an x and y radius of 5.
		float[] outerR = new float[] {5, 5, 5, 5, 5, 5, 5, 5};
		 
	
		BorderedShapeDrawable sd = new BorderedShapeDrawable(new RoundRectShape(outerR, null, null), 
	    														fillColor, strokeColor, 1);
		setBackgroundDrawable(sd);
		
		setTextColor(textColor);
	}
	
	@Override
	public void setTypeface(Typeface tf, int style) {
		// The typeface argument is ignored; the font is chosen by style from the application.
		super.setTypeface(PPApplication.getInstance().loadTypeface(style), style);
	}

	
}
