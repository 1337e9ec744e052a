/*
 * Builds the section fragment for a pager position: the position picks a SectionType, the enum
 * creates the fragment, and the Bundle registered for that type is set as its arguments.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;

import java.util.HashMap;

public final class FragmentFactory {
    private final HashMap<SectionType, Bundle> argumentsByType;

    public FragmentFactory(HashMap<SectionType, Bundle> fragmentsArguments) {
        this.argumentsByType = fragmentsArguments;
    }

    public final SectionFragment createFragment(int position) {
        return this.instantiate(this.typeForPosition(position));
    }

    public final SectionType typeForPosition(int position) {
        // Only position 0 maps to NEWSSTAND; 1, 5 or -1 all give HOME_FEED.
        return position != 0 ? SectionType.HOME_FEED : SectionType.NEWSSTAND;
    }

    private final SectionFragment instantiate(SectionType type) {
        Bundle arguments = this.argumentsByType.get(type);
        SectionFragment fragment = type.createFragment();
        fragment.setArguments(arguments);

        return fragment;
    }
}
