/*
 * Exposes the article endpoint settings by reading the single-article and article-list URLs from
 * this object's JSON data by key.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for the Article API section.
 */
public final class ArticleConfiguration extends JsonDataObject<ArticleConfiguration> {

    public final String getArticleUrl() {
        return getString("articleUrl");
    }

    public final String getArticlesListUrl() {
        return getString("articlesListUrl");
    }
}
