/*
 * Inflates the scrubber panel and takes the reader navigator and page source from the hosting
 * BaseReaderActivity, then builds a ScrubberController from the panel's thumbnail switcher and
 * page label on request. Showing makes the panel visible and animates its content in. Hiding
 * animates the content out and marks the panel GONE only when that animation ends. onCreateView
 * must run before the other methods, since they use the views it stores.
 */
package com.ralsavia.readers.ui.scrubber;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.R;

/**
 * Element container of the scrubber panel view. Creates the controller that
 * binds the scrubber thumbnail and page label to the reader.
 */
public class ScrubberPanelFragment extends Fragment {

    private final ProgressColorStyler themeApplier = new ProgressColorStyler();

    private RelativeLayout panelView;

    private LinearLayout panelContent;

    private ReaderNavigator navigator;

    private IssueContent pageSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelView = (RelativeLayout) inflater.inflate(R.layout.folio_scrubber_panel, container, false);

        // The cast requires the host to be a BaseReaderActivity; any other host throws
        // ClassCastException.
        BaseReaderActivity ras = (BaseReaderActivity) getActivity();
        navigator = ras.getReaderNavigator();
        pageSource = ras.getViewState();

        // The inner layout is what animates, while the outer panelView toggles visibility.
        panelContent = (LinearLayout) panelView.findViewById(R.id.folio_scrubber_panel);
        return panelView;
    }

    /**
     * Each call builds a new controller bound to the same thumbnail and label views.
     */
    public ScrubberController createScrubberController() {
        ImageSwitcher thumb = (ImageSwitcher) panelView.findViewById(R.id.folio_scrubber_thumb);
        TextView pageField = (TextView) panelView.findViewById(R.id.folio_scrubber_page);

        ScrubberController scrubber = new ScrubberController((BaseReaderActivity) getActivity(), navigator,
                pageSource, thumb, pageField);
        return scrubber;
    }

    /**
     * Visibility is set first so the slide-in animation is actually seen.
     */
    public void show() {
        panelView.setVisibility(View.VISIBLE);

        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.scrubber_panel_in);
        panelContent.startAnimation(a);
    }

    public void hide() {
        FragmentActivity activity = getActivity();
        // Skips when the activity is gone, finishing or destroyed; isDestroyed exists only from
        // API 17, hence the version check.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        Animation a = AnimationUtils.loadAnimation(activity, R.anim.scrubber_panel_out);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits until here so the slide-out animation plays while the panel is
                // still visible.
                panelView.setVisibility(View.GONE);
            }
        });
        panelContent.startAnimation(a);
    }
}
