/*
 * Supplies the video variant of a featured article fragment: its layout, the Video content type,
 * and the item's media string as the image URL, or null when no item is set.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.ralsavia.paperlitsp.R;

public final class VideoFeaturedArticleItemView extends ArticleMediaFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.template6_featured_article_video;
    }

    @Override
    public FeaturedArticleContentItem.ItemType getContentType() {
        return FeaturedArticleContentItem.ItemType.Video;
    }

    @Override
    public String getImageUrl() {
        final FeaturedArticleContentItem item = getItem();
        return item != null ? item.getMedia() : null;
    }
}
