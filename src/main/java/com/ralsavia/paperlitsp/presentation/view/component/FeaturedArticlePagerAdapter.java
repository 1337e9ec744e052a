/*
 * Pager adapter for the featured items of a single item type. Each page's fragment is created when
 * the pager asks for it. Its class depends on itemType, and it receives the featured content, its
 * page position, the configuration's home UI parameters and the issue. The page count is the size
 * of the list stored for that type in featuredContent. Every page is made narrower by a percentage
 * resource, so neighbouring pages show at the edges.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.model.IssueModel;

import kotlin.NoWhenBranchMatchedException;

import java.util.ArrayList;

public final class FeaturedArticlePagerAdapter extends FragmentStatePagerAdapter {

  private final FeaturedArticleContent featuredContent;
  private final FeaturedArticleContentItem.ItemType itemType;
  private final FragmentActivity activity;
  private IssueModel issue;
  /**
   * Set by ComponentInjector at the end of the constructor; getItem reads it for the home UI
   * parameters.
   */
  public AppConfiguration configuration;

  public final IssueModel getIssue() {
    return this.issue;
  }

  public FeaturedArticlePagerAdapter(IssueModel issueModel, FeaturedArticleContentItem.ItemType itemType, FeaturedArticleContent featuredContent, FragmentActivity activity) {
      // Behaviour 1 is FragmentStatePagerAdapter's resume-only-current mode: only the visible
      // page's fragment reaches the resumed state.
      super(activity.getSupportFragmentManager(), 1);

      this.issue = issueModel;
      this.itemType = itemType;
      this.featuredContent = featuredContent;
      this.activity = activity;
      ComponentInjector.inject(this);
  }

  @Override public Fragment getItem(int position) {
    ArticleMediaFragment fragment = null;
    switch (this.itemType) {
      case Gallery: {
        fragment = (ArticleMediaFragment)new GalleryFeaturedArticleItemView();
        break;
      }

      case Video: {
        fragment = (ArticleMediaFragment)new VideoFeaturedArticleItemView();
        break;
      }

      case Audio: {
        fragment = (ArticleMediaFragment)new AudioFeaturedArticleItemView();
        break;
      }

      // Article items use the same gallery view as Gallery items.
      case Article: {
        fragment = (ArticleMediaFragment)new GalleryFeaturedArticleItemView();
        break;
      }

      // Reached by any enum constant not listed above.
      default: {
        throw new NoWhenBranchMatchedException();
      }
    }

    String homeParams = this.configuration.getUiHome();
    // The fragment receives the whole content and its position, and selects its own item from
    // them.
    fragment.putArguments(this.featuredContent, position, homeParams, this.issue);
    return (Fragment)fragment;
  }

  @Override public int getCount() {
      // The map must hold a list for itemType; a missing entry makes get return null and size()
      // then throws.
      return ((ArrayList) this.featuredContent.getItemsByType().get(this.itemType)).size();
  }

  @Override public float getPageWidth(int position) {
      // Example: if the resource were 80, factor is 0.8 and each page takes 0.8 of the pager's
      // width.
      float factor = (float)this.activity.getResources().getInteger(R.integer.featured_article_pager_multiplier_percent) / 100.0F;
      return super.getPageWidth(position) * factor;
  }
}
