/*
 * Supplies the audio variant of a featured article fragment, giving the base fragment its layout,
 * the Audio content type and the item's media string as the image URL. Once the base class has
 * built the view, it either fills the tag label or hides it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

public final class AudioFeaturedArticleItemView extends ArticleMediaFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.template6_featured_article_audio;
    }

    @Override
    public FeaturedArticleContentItem.ItemType getContentType() {
        return FeaturedArticleContentItem.ItemType.Audio;
    }

    @Override
    public String getImageUrl() {
        final FeaturedArticleContentItem item = getItem();
        return item != null ? item.getMedia() : null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        final PPTextView articleTag = rootView != null ? (PPTextView) rootView.findViewById(R.id.article_tag) : null;
        final FeaturedArticleContentItem item = getItem();
        final String itemTag = item != null ? item.getTag() : null;

        // An empty or missing tag hides the label with GONE so it takes no space. If the root view
        // or the label view is missing, neither branch changes anything.
        if (!StringUtils.isEmpty(itemTag)) {
            if (articleTag != null) {
                articleTag.setText(itemTag);
            }
        } else if (articleTag != null) {
            articleTag.setVisibility(View.GONE);
        }

        return rootView;
    }
}
