package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.utils.AppCenterError;

import e.a.aa;
import e.l;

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
        return aa.d(l.a("url", url),
                l.a("position", String.valueOf(position)));
    }
}
