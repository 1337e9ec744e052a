/*
 * Shows a grid of issues passed in as fragment arguments, with a search button, inside a layout
 * that the base template class inflates. onCreate injects the api client and navigator and reads
 * the issue list. onActivityCreated runs once the view exists: it builds the grid adapter from a
 * copy of that list, or closes the fragment when FeaturedArticleLinker finds no featured articles
 * in it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.FeaturedArticleLinker;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BestInterviewListFragment extends BaseTemplateFragment {

  /**
   * Holds no members beyond its constructors.
   */
  public static final BestInterviewListFragment.Companion Companion = new BestInterviewListFragment.Companion(null);

  public RalsaviaApi apiClient;
  /**
   * Filled by injection in onCreate; the search button's click handler calls it.
   */
  public IssueActions navigator;

  /**
   * Null when the fragment has no arguments or none were stored under the list key, and then no
   * grid is built.
   */
  private ArrayList<IssueModel> issues;

  public final IssueActions getNavigator() {
    return navigator;
  }

  @Override public int getLayoutId() {
    return R.layout.template6_best_interview_list;
  }

  @Override public int getBackIconId() {
    return R.id.template6_best_interview_back_icon;
  }

  @Override public String getFragmentTag() {
    return "Template6BestInterviewListFragment";
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection comes before any use of navigator, which is first read when search is clicked.
    ComponentInjector.inject(this);

    Bundle args = this.getArguments();
    this.issues = args != null ? args.getParcelableArrayList("paperlitsp.issuemodel.list") : null;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without a list the method returns early, so the inflated layout stays empty and the search
    // button gets no listener.
    if (this.issues == null) {
      return;
    }

    // The adapter and the featured-article check both get this mutable copy, not the arguments'
    // list.
    List data = kotlin.collections.CollectionsKt.toMutableList((Collection) this.issues);
    if (data == null) {
      return;
    }

    // A list with no featured articles closes the fragment instead of showing an empty grid.
    if ((new FeaturedArticleLinker()).extractFeaturedArticles(data).isEmpty()) {
      this.dismiss();
      return;
    }

    int columnsNumber = this.getColumnCount();
    GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), columnsNumber);
    // 1 is RecyclerView.VERTICAL, so the grid scrolls up and down with getColumnCount() cells per
    // row.
    layoutManager.setOrientation(1);
    RecyclerView bestInterviewList = (RecyclerView)this.requireView().findViewById(R.id.recycler_view_best_interviews);
    bestInterviewList.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
    bestInterviewList.setAdapter((RecyclerView.Adapter)(new BestInterviewsAdapter(this.getActivity(), data)));
    ImageView searchButton = (ImageView)this.requireView().findViewById(R.id.search_btn);
    searchButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override public final void onClick(View it) {
        BestInterviewListFragment.this.getNavigator().showSearch(BestInterviewListFragment.this.getActivity());
      }
    }));
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
