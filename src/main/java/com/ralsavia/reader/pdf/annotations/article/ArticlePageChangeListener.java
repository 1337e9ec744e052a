/*
 * Reacts to each page selection in the article pager. It resets the text-to-speech player it
 * shares with the activity, reports the newly shown article to analytics and then tells the
 * activity, which refreshes its menu and result.
 */
package com.ralsavia.reader.pdf.annotations.article;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.TextToSpeechPlayer;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {

    private final TextToSpeechPlayer speechPlayer;
    private final ArticleAnnotationsActivity activity;
    private AnalyticsTracker analytics;

    public ArticlePageChangeListener(ArticleAnnotationsActivity activity, AnalyticsTracker analytics, TextToSpeechPlayer speechPlayer) {
        this.activity = activity;
        this.analytics = analytics;
        this.speechPlayer = speechPlayer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reloadTextToSpeech();
        trackPageView(position);
        activity.onArticleChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Resets the shared player so text from the previous article is not carried over to the new
     * page.
     */
    private void reloadTextToSpeech() {
        if (speechPlayer != null) {
            speechPlayer.reset();
        }
    }

    /**
     * The article ID is taken from the "articleUrl" parameter of the page's URL and URL-decoded.
     * It is sent with the article's name, or null when the adapter has none. A URL without the
     * parameter tracks nothing, and errors inside the try block are printed and ignored.
     */
    private void trackPageView(int position) {
        String url = activity.getArticleUrl(position);
        String articleId = "";
        Matcher matcher = Pattern.compile("articleUrl=([^&]+)").matcher(url);
        if(matcher.find()) {
            try {
                articleId = URLDecoder.decode(matcher.group(1), "UTF-8");
                IssueSet article = activity.getArticleAt(position);
                PPIssue issue = PPApplication.getInstance().getCurrentIssue();
                analytics.trackContentOpened(issue, "article", articleId, article != null ? article.getName() : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
