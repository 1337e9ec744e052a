/*
 * Builds the native home's setup: one tab name, plus a map from section type to the argument
 * bundle each section's fragment receives. The newsstand entry always carries the selected
 * template position, and the home feed entry is added only when the inherited feed-visible flag is
 * TRUE.
 */
package com.ralsavia.paperlitsp.templates.home;

import android.os.Bundle;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionType;
import com.ralsavia.paperlitsp.nativehome.FragmentConfigBase;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Defines the native fragments configuration.
 */
public final class NewsstandHomeFragments extends FragmentConfigBase {

  public NewsstandHomeFragments() {
    super(false, false);
  }

  @Override
  public ArrayList<String> buildFragmentList() {
    // The returned list always holds exactly this one entry.
    ArrayList<String> tabNames = new ArrayList<>();
    tabNames.add("NativeHomeNewsstandFragment.tabbedContainerFragment");
    return tabNames;
  }

  @Override
  public HashMap<SectionType, Bundle> buildFragmentArgs(PPNativeHomeActivity rootActivity, int selectedTemplatePosition) {
    HashMap<SectionType, Bundle> fragmentArguments = new HashMap<>();

    Bundle newsstandArgs = new Bundle();
    String duplication = "TemplatedFragment.selectedTemplate";
    // The position is stored as given, with no range check here.
    newsstandArgs.putInt(duplication, selectedTemplatePosition);

    fragmentArguments.put(SectionType.NEWSSTAND, newsstandArgs);

    // The home feed section is only added when enabled
    if (Intrinsics.areEqual(getFeedVisible(), Boolean.TRUE)) {
      // This block is reached only when the flag equals TRUE: areEqual is null-safe, so a null or
      // FALSE flag skips it.
      Integer homeFeedId = null;
      if (rootActivity != null) {
        homeFeedId = rootActivity.getHomeFeedId();
      }

      Bundle homeArgs = new Bundle();
      // Falls back to -1 when there is no activity or the activity reports no feed id; for
      // example, a null rootActivity yields channelId -1.
      homeArgs.putInt("NativeHomeFeedFragment.channelId", homeFeedId != null ? homeFeedId : -1);
      fragmentArguments.put(SectionType.HOME_FEED, homeArgs);
    }

    return fragmentArguments;
  }
}
