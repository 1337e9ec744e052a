package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * UI class that renders {@link #bulletCount} bullets as children views.
 */
public class PPBulletsIndicatorLayout extends LinearLayout {
	
	private int bulletCount = 0;
	private int bulletSize = 8;
	private int bulletMargin = 2;
	
	private ArrayList<BulletView> bullets  = new ArrayList<>();
	
	public PPBulletsIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Change the size of the bullets in the layout
	 * 
	 * @param size - the size of the bullets
	 */
	public void setBulletSize(int size) {
		bulletSize = size;
		invalidate();
	}
	
	/**
	 * Change the margin between two bullets in the layout
	 * @param margin - the margin between bullets
	 */
	public void setBulletMargin(int margin) {
		bulletMargin = margin;
		invalidate();
	}
	
	/**
	 * Set how many bullets are showed in the layout. The bullet views are added as children views;
	 * negative counts are ignored.
	 * The first bullet (the one in position 0) is always enabled
	 * 
	 * @param count - the number of bullet views to render
	 */
	public void setBullets(int count) {
		if (count >= 0) {
			bulletCount = count;
			removeAllViews();
			bullets  = new ArrayList<>();

			LinearLayout.LayoutParams params;
			final int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			params = BulletView.createLayoutParams(getContext(), count, screenWidth);

			for (int i = 0; i < bulletCount; i++) {
				BulletView iw = new BulletView(getContext());
				iw.setLayoutParams(params);
				if (i == 0) {
					iw.setEnabled(true);
				} else {
					iw.setEnabled(false);
				}
				
				bullets.add(iw);
				addView(bullets.get(i));
			}
			
			invalidate();
		}
	}
	
}
