/*
 * Describes a page's article URL and position as string properties for error reporting. The URL is
 * stored under "url", and the position is stored under "position" as decimal text, so position 3
 * becomes "3".
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.utils.AppCenterError;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;

import java.util.HashMap;

public final class ArticleUrlParams extends AppCenterError {

    private final String url;
    private final int position;

    public ArticleUrlParams(String url, int position) {

        this.url = url;
        this.position = position;
    }


    @Override
    public HashMap<String, String> getProperties() {
        return MapsKt.hashMapOf(TuplesKt.to("url", url),
                TuplesKt.to("position", String.valueOf(position)));
    }
}
