/*
 * Binds one search result row: the match text with its found words highlighted, the page number,
 * and a page image loaded in the background by LoadPageBitmapTask. The row's views are package
 * fields set by code that creates the holder. bind returns early when the position equals
 * boundPosition or the result is null. setPageImage lets the loading task deliver the bitmap
 * later.
 */
package com.ralsavia.readers.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.widget.ImageView;

import com.ralsavia.textsearch.SearchResult;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.view.PPTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultHolder {
    /* package */ int boundPosition = -1;
    /* package */ PPTextView resultText;
    /* package */ ImageView pageImage;
    /* package */ PPTextView pageNumberText;
    private Context context;

    public SearchResultHolder(Context context) {
        this.context = context;
    }

    public void bind(SearchResult result, Integer position) {
        if (boundPosition == position) {
            return;
        }

        if (result == null) {
            return;
        }

        bindResultText(result);
        bindPageNumber(result);
        loadPageImage(result, position);
    }

    private void bindResultText(SearchResult result) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Text holding <mark> tags has its tagged words highlighted. Other text gets the first
        // case-insensitive occurrence of the query highlighted.
        if (result.getText().contains("<mark>")) {
            // Present result with highlighted words found
            highlightMarkedText(result, sb);
        } else {
            // Present result with the searched text highlighted
            highlightPlainText(result, sb);
        }

        resultText.setText(sb);
    }

    private void highlightMarkedText(SearchResult result, SpannableStringBuilder sb) {
        // Highlight the words wrapped in <mark> tags
        StringBuffer sbuf = new StringBuffer();
        // The reluctant .*? stops each match at the nearest closing tag, so two tagged words
        // become two separate matches.
        Pattern p = Pattern.compile("<mark>.*?</mark>");
        Matcher m = p.matcher(result.getText());

        while (m.find()) {
            String replacement = "";

            sbuf.setLength(0);
            replacement = m.group().replaceFirst("<mark>(.*?)</mark>", "$1");
            // appendReplacement writes the text since the previous match plus the tag-free word.
            // quoteReplacement keeps any $ or \ in the word literal.
            m.appendReplacement(sbuf, Matcher.quoteReplacement(replacement));
            sb.append(sbuf.toString());

            // The highlight covers only the word just appended. For "a <mark>cat</mark> b", sb
            // becomes "a cat", the span covers 2 to 5, and the tail " b" is appended after the
            // loop.
            final int index = sb.length() - replacement.length();

            sb.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.search_word_found)), index, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        sbuf.setLength(0);
        m.appendTail(sbuf);
        sb.append(sbuf.toString());
    }

    private void bindPageNumber(SearchResult result) {
        pageNumberText.setText("" + result.getPageNumber());
    }

    private void highlightPlainText(SearchResult result, SpannableStringBuilder sb) {
        // Searched text should be highlighted
        int startPos = result.getText().toLowerCase().indexOf(result.getQuery().toLowerCase());
        int endPos = startPos + result.getQuery().length();
        sb.append(result.getText());
        if (startPos >= 0) {
            sb.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.search_word_found)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setPageImage(Bitmap newImage) {
        if (pageImage != null) {
            pageImage.setImageBitmap(newImage);
        }
    }

    private void loadPageImage(SearchResult result, Integer position) {
        Uri pageUri = result.getImageUri();
        if (pageUri != null) {
            if (pageImage != null) {
                // Clears the previous bitmap so a reused row does not show another page while the
                // new image loads.
                pageImage.setImageBitmap(null);
            }
            new LoadPageBitmapTask(position, this, context.getContentResolver()).execute(new Uri[]{pageUri});
        }
    }
}
