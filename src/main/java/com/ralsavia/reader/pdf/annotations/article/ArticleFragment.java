/*
 * Shows one article page in a WebView and feeds it the article's data. The fragment gets its URL
 * from its arguments. onCreate takes the "articleUrl" parameter from that URL and resolves it to a
 * layer of the application's current issue. onCreateView loads the URL, and onActivityCreated
 * builds a JSON object from the article and passes it to the page's processJson function after a
 * delay. Each failing step shows a toast, logs and sends a crash report.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.utils.CrashReporter;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.IssueSet;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PdfInjectorHolder;
import com.ralsavia.reader.pdf.R;
import com.ralsavia.reader.util.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ArticleFragment extends Fragment {

    AnalyticsTracker analytics;
    private WebView webView;
    private View loadingView;
    private String articleUrl;
    private IssueSet article;

    /**
     * Stores the URL under "URL" in the arguments, so the fragment can read it again when it is
     * recreated.
     */
    public static ArticleFragment newInstance(String url) {

        Bundle args = new Bundle();
        args.putString("URL", url);

        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PdfInjectorHolder.injectAnnotationsView(this);

        Bundle args = getArguments();
        if (args != null) {
            articleUrl =  args.getString("URL");
        }
        // Runs in onCreate so the article is resolved before onCreateView needs its name for the
        // WebView client.
        loadArticleFromUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_fragment, container, false);
        loadingView = view.findViewById(R.id.native_home_activity_loading_progressbar);

        webView = view.findViewById(R.id.web_view);
        // The client's articleId parameter receives the article's name, or "" when no article was
        // resolved.
        webView.setWebViewClient(new ArticleWebViewClient(getContext(), analytics, getArticleTitle()));
        loadPage();

        return view;
    }

    private String getArticleTitle() {
        return article != null ? article.getName() : "";
    }

    private void loadPage() {
        if (articleUrl != null) {
            webView.loadUrl(articleUrl);
            // WebView timers are shared by all WebViews in the process, so this resumes them in
            // case another view paused them.
            webView.resumeTimers();
        } else {
            showLoadError();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendArticleData();

        hideLoading();
    }

    /**
     * Maps article fields to the keys the page expects: name to title, code to overtitle,
     * identifier to subtitle, date to byline and cover URL to content. Any exception, including a
     * null article, makes it return null.
     */
    private JSONObject buildArticleJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", article.getName());
            json.put("overtitle", article.getCode());
            json.put("subtitle", article.getIdentifier());
            json.put("byline", article.getDate());
            json.put("content", article.getCoverUrl());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Injection is scheduled only when the URL, the article and the JSON all exist.
     */
    private void sendArticleData() {
        final JSONObject json = buildArticleJson();
        if (articleUrl != null && article != null && json != null) {
            scheduleInjection(json);
        } else {
            showLoadError();
        }
    }

    private void scheduleInjection(JSONObject json) {
        // The 900 ms delay gives the page time to load so processJson exists when it is called.
        // The Handler posts to the thread that creates it.
        new Handler().postDelayed(() -> injectJson(json), 900);
    }

    private void injectJson(JSONObject json) {
        // The JSONObject's string form is a JSON literal, which is also a valid JavaScript object
        // argument.
        webView.loadUrl("javascript:processJson(" + json + ");");
        hideLoading();
    }

    /**
     * For a URL containing "articleUrl=a%2Fb&x=1", the pattern stops at "&" and captures "a%2Fb",
     * which decodes to "a/b". That ID is looked up with getOrCreateLayer on the current issue.
     */
    public void loadArticleFromUrl() {
        if (articleUrl != null) {
            Pattern pattern = Pattern.compile("articleUrl=([^&]+)");
            Matcher matcher = pattern.matcher(articleUrl);

            String articleId = "";
            if(matcher.find() == true) {
                try {
                    articleId = URLDecoder.decode(matcher.group(1), "UTF-8");
                    Context context = getContext();
                    if (context != null) {
                        ReaderHost application = (ReaderHost) context.getApplicationContext();
                        PPIssue issue = application.getCurrentIssue();
                        if (issue != null) {
                            article = issue.getOrCreateLayer(articleId);
                        } else {
                            showLoadError();
                        }
                    } else {
                        showLoadError();
                    }
                } catch (UnsupportedEncodingException e) {
                    showLoadError();
                    e.printStackTrace();
                }
            }else{
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    /**
     * Shows a generic error toast, writes a debug log and sends this fragment's state to
     * CrashReporter.
     */
    private void showLoadError() {
        Toast.makeText(getContext(), getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        Logger.debugFull("Error loading article annotation");
        new CrashReporter().report(new ArticleFragmentParams(this));
    }

    public IssueSet getArticle() {
        return article;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public String getArticleUrl() {
        return articleUrl;
    }

}
