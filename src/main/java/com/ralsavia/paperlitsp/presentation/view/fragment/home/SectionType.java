/*
 * Lists the two home sections. Each constant supplies its own int from ThemeResourceResolver and
 * creates its own SectionFragment subclass, which FragmentFactory uses to build pages.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;

public enum SectionType {
    NEWSSTAND {
        @Override
        public int resolveLimit(Context context) {
            // A new resolver is made on each call, and the returned int is its newsstand header
            // label value for this context.
            return (new ThemeResourceResolver()).newsstandHeaderLabel(context);
        }

        @Override
        public SectionFragment createFragment() {
            return (SectionFragment) (new NativeHomeNewsstandFragment());
        }
    },
    HOME_FEED {
        @Override
        public int resolveLimit(Context context) {
            return (new ThemeResourceResolver()).channelsHeaderLabel(context);
        }

        @Override
        public SectionFragment createFragment() {
            return (SectionFragment) (new NativeHomeFeedFragment());
        }
    };

    public abstract int resolveLimit(Context context);

    public abstract SectionFragment createFragment();
}
