/*
 * Shows a page scrubber: a lower bar with a gallery panel and a seek bar that slides in and out
 * from the bottom of the reader. onCreateView inflates and themes the views and reads the page
 * source from the host activity, so it must run before any other method here, since they all use
 * the fields it sets. attachListeners then sizes the seek bar to the page count and sends its
 * touch and change events to a ScrubberController. showAtPage and hideScrubber animate the panel
 * in and out.
 */
package com.ralsavia.readers.ui.scrubber;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import com.ralsavia.reader.ReaderActivityHost;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.readers.R;

public class ScrubberFragment extends Fragment {

    private final ProgressColorStyler themeApplier = new ProgressColorStyler();

    private LinearLayout lowerBar;

    private FrameLayout galleryPanel;

    private AppCompatSeekBar seekBar;

    private IssueContent pageSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        lowerBar = (LinearLayout) inflater.inflate(R.layout.folio_scrubber_lower_bar, container, false);

        // The host activity must implement ReaderActivityHost, or this cast throws
        // ClassCastException.
        pageSource = ((ReaderActivityHost) getActivity()).getViewState();

        themeApplier.applyBackgroundColor(getResources(), "ui-panels-darkening-layer",
                R.color.panels_darkening_layer, lowerBar);

        galleryPanel = (FrameLayout) lowerBar.findViewById(R.id.reader_scrubber_gallery_panel);
        themeApplier.applyBackgroundColor(getResources(), "ui-panels-secondary-background",
                R.color.panels_secondary_background, galleryPanel);

        seekBar = (AppCompatSeekBar) lowerBar.findViewById(R.id.reader_scrubber_seekbar);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the tint.
        seekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(getResources().getColor(R.color.primary_tint_color_1),
                        PorterDuff.Mode.SRC_IN));

        return lowerBar;
    }

    public void attachListeners(ScrubberController controller) {
        // The maximum is the page count minus one, so progress is a zero-based page index; for
        // example, 10 pages give a range of 0 to 9.
        seekBar.setMax(pageSource.getPageCount() - 1);
        seekBar.setOnTouchListener(controller);
        seekBar.setOnSeekBarChangeListener(controller);
    }

    /**
     * The bar is made visible and moved to the page before the panel animates in, so the thumb is
     * already in place when the panel appears.
     */
    public void showAtPage(int pages) {
        lowerBar.setVisibility(View.VISIBLE);
        seekBar.setProgress(pages);

        Animation slideIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_from_bottom_and_fade_in);
        slideIn.setDuration(150);
        galleryPanel.setVisibility(View.VISIBLE);
        galleryPanel.startAnimation(slideIn);
    }

    public void hideScrubber() {
        // The slide-out runs only while the panel is visible, so calling this while it is hidden
        // does nothing; both views are hidden only once the animation ends.
        if (galleryPanel.getVisibility() == View.VISIBLE) {
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
            a.setDuration(150);
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    galleryPanel.setVisibility(View.GONE);
                    lowerBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            galleryPanel.startAnimation(a);
        }
    }

    public boolean isScrubberShowing() {
        // This stays true while the slide-out animation runs, until onAnimationEnd sets the panel
        // to GONE.
        return galleryPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Call this after the page count changes so the seek bar range matches it again.
     */
    public void updateMax() {
        seekBar.setMax(pageSource.getPageCount() - 1);
    }

}
