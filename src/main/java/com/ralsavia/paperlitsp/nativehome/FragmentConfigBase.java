/*
 * Decides which home fragments appear and what arguments each section gets, based on two nullable
 * visibility flags. The fragment tag list is built once in the constructor, while
 * buildFragmentArgs is called separately with the activity and the template index.
 */
package com.ralsavia.paperlitsp.nativehome;

import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionType;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public  class FragmentConfigBase {
    private Boolean detailVisible;
    private Boolean feedVisible;
    private final ArrayList<String> fragments;

    public final Boolean getFeedVisible() {
        return this.feedVisible;
    }

    public final ArrayList<String> getFragments() {
        return this.fragments;
    }
    public FragmentConfigBase(Boolean detailVisible, Boolean feedVisible) {
        this.detailVisible = detailVisible;
        this.feedVisible = feedVisible;
        this.fragments = this.buildFragmentList();
    }
    /**
     * The order is fixed: the tabbed container always comes first, then detail, then feed. A flag
     * counts only when it equals true, so null acts like false. For example, (true, null) gives
     * two entries.
     */
    public ArrayList<String> buildFragmentList() {
        ArrayList fragments = new ArrayList();
        fragments.add("NativeHomeNewsstandFragment.tabbedContainerFragment");
        Boolean flag = this.detailVisible;
        boolean enabled = true;
        if(Intrinsics.areEqual(flag, enabled)) {
            fragments.add("NativeHomeNewsstandFragment.detailFragment");
        }

        flag = this.feedVisible;
        if(Intrinsics.areEqual(flag, enabled)) {
            fragments.add("FeedFragment.FragmentContainer");
        }

        return fragments;
    }
    /**
     * The NEWSSTAND bundle always carries the template index, and a HOME_FEED bundle is added only
     * when feedVisible is true. Example: index 3, feed on and no activity give
     * NEWSSTAND{selectedTemplate=3} and HOME_FEED{channelId=-1}.
     */
    public  HashMap<SectionType, Bundle> buildFragmentArgs(PPNativeHomeActivity activity,int templateIndex) {
        HashMap fragmentArgs;
        Bundle args;
        (fragmentArgs = new HashMap()).put(SectionType.NEWSSTAND, args = new Bundle());
        args.putInt("TemplatedFragment.selectedTemplate", templateIndex);
        if(Intrinsics.areEqual(this.feedVisible, true)) {
            Integer headerId = activity != null?activity.getHomeFeedId():null;
            fragmentArgs.put(SectionType.HOME_FEED, args = new Bundle());
            // Falls back to -1 when there is no activity or it reports no feed id.
            args.putInt("NativeHomeFeedFragment.channelId", headerId != null?(int)headerId:-1);
        }
        return fragmentArgs;
    }



}
