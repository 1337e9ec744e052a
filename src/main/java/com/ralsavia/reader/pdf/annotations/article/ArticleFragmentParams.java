/*
 * Describes an ArticleFragment as string properties for error reporting. The constructor only
 * keeps the fragment reference, so each getProperties call reads the fragment's URL and article as
 * they are at that moment.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.utils.AppCenterError;

import java.util.HashMap;
import java.util.Map;

public final class ArticleFragmentParams extends AppCenterError {

    private final ArticleFragment fragment;

    public ArticleFragmentParams(ArticleFragment articleFragment) {

        this.fragment = articleFragment;

    }

    @Override
    public HashMap<String, String> getProperties() {
        Map map = new HashMap();
        map.put("mUrl", fragment.getArticleUrl());
        // The article key is always present: a missing article is stored as the text "null".
        if(fragment.getArticle() != null){
            map.put("article",fragment.getArticle().toString());
        }else{
            map.put("article","null");
        }
        return (HashMap<String, String>) map;
    }
}
