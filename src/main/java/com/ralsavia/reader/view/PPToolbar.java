package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar of the readers and web panels: its subtitle shows the page being read.
 */
public class PPToolbar extends Toolbar {

    public PPToolbar(Context context) {
        super(context);
    }

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the page (0-based) in the subtitle.
     */
    public void update(int page) {
        setSubtitle(String.valueOf(page + 1));
    }

    /**
     * Removes the page from the subtitle.
     */
    public void reset() {
        setSubtitle(null);
    }
}
