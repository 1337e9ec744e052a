/*
 * Shows one page of an HPUB publication inside a ViewPager. The publication and issue ids, base
 * URL, parsed book data and page number travel in the arguments Bundle, and onCreateView hands
 * them to an HpubSinglePageWebView with this fragment as its navigation listener. Events from the
 * web view come back through the PageNavigationListener methods. These start activities for mail,
 * browser and highlight links, swap in a PDF viewer, or forward to the PageCallback that belongs
 * to the pager. The web view is paused and resumed by both the fragment lifecycle and the pager's
 * visibility hint.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener;
import com.ralsavia.simplepdfrendering.SimplePdfReaderView;

public class SinglePageFragment extends Fragment implements PageNavigationListener {
    public static final String TAG = "c";
    private String baseUrl;
    private BookJson bookJson;
    /**
     * Set directly by newInstance rather than stored in the Bundle, so it is null after the system
     * recreates the fragment; onCreateView then takes it from the pager's adapter.
     */
    private PageCallback listener;
    private String publicationId;
    private String issueId;
    /**
     * Stays 1 only when the fragment has no arguments; otherwise restoreArguments overwrites it.
     */
    private int pageNumber = 1;
    /**
     * Null until onCreateView runs, which is why setUserVisibleHint and reloadPage check it.
     */
    private HpubSinglePageWebView webView;

    public interface PageCallback {
        boolean canNavigate();

        void onNextPage();

        void onPageEvent(int i, String str);

        void onPageLoaded();

        void onPageOpened(int i, String str);

        void onPreviousPage();
    }

    /**
     * Everything except the listener goes into the arguments Bundle, which the framework keeps
     * across recreation.
     */
    public static SinglePageFragment newInstance(String publicationId, String issueId, String baseUrl, int page, BookJson bookJson, PageCallback listener) {
        SinglePageFragment fragment = new SinglePageFragment();
        Bundle args = new Bundle();
        args.putString("base_url", baseUrl);
        args.putString("publication_id", publicationId);
        args.putString("issue_id", issueId);
        args.putParcelable("book_json", bookJson);
        args.putInt("pageNumber", page);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the attach call below, because publicationId, issueId and pageNumber are
        // only set here.
        restoreArguments(savedInstanceState);
        // Requires container to be a ViewPager whose adapter implements PageCallback; any other
        // adapter makes the cast throw.
        if (this.listener == null) {
            // restored by its pager after a recreation: the pager's adapter is the listener
            this.listener = (PageCallback) ((ViewPager) container).getAdapter();
        }
        View rootView = inflater.inflate(R.layout.fragment_reader_hpub_webview, container, false);
        // These two reads replace whatever restoreArguments took from the saved state, so the
        // arguments Bundle decides the final base URL and book data.
        this.baseUrl = getArguments().getString("base_url");
        this.bookJson = (BookJson) getArguments().getParcelable("book_json");
        this.webView = (HpubSinglePageWebView) rootView.findViewById(R.id.pageWebView);
        this.webView.attach(getActivity(), this.publicationId, this.issueId, rootView, this.bookJson, this.baseUrl, this.pageNumber, this);
        return rootView;
    }

    /**
     * With saved state, only the base URL and book data come from that Bundle, while publication,
     * issue and page still come from the arguments. With neither, the fields keep their defaults.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.baseUrl = savedInstanceState.getString("base_url");
            this.bookJson = (BookJson) savedInstanceState.getParcelable("book_json");
            this.publicationId = getArguments().getString("publication_id");
            this.issueId = getArguments().getString("issue_id");
            this.pageNumber = getArguments().getInt("pageNumber");
        } else if (getArguments() != null) {
            this.baseUrl = getArguments().getString("base_url");
            this.bookJson = (BookJson) getArguments().getParcelable("book_json");
            this.publicationId = getArguments().getString("publication_id");
            this.issueId = getArguments().getString("issue_id");
            this.pageNumber = getArguments().getInt("pageNumber");
        }
    }

    /**
     * Passed unchanged to the pager callback's onPageEvent.
     */
    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openChapterFromLink(int position, String fragment) {
        this.listener.onPageEvent(position, fragment);
    }

    /**
     * Does nothing when the fragment has no view. Otherwise the PDF viewer is added to the web
     * content container and the web view is hidden, so only the file stays visible.
     */
    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openLocalFile(String filePath) {
        View view = getView();
        if (view != null) {
            SimplePdfReaderView simplePdfReaderView = new SimplePdfReaderView(getContext());
            simplePdfReaderView.openDocument(filePath, "");
            ((FrameLayout) view.findViewById(R.id.webcontent)).addView(simplePdfReaderView);
            this.webView.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the tap counts as handled depends on whether the pager currently allows navigation.
     */
    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public boolean onSingleTap() {
        return this.listener.canNavigate();
    }

    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openMailto(String mailto) {
        // The mailto string is parsed as it is and sent to whichever app handles ACTION_VIEW;
        // startActivity throws if no app does.
        Uri emailUri = Uri.parse(mailto);
        Intent mailer = new Intent("android.intent.action.VIEW", emailUri);
        startActivity(mailer);
    }

    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openHighlight(String srcUrl) {
        // Sends the activity's requested orientation along with the URL.
        Intent intent = HpubModalActivity.createIntent(getActivity(), srcUrl, getActivity().getRequestedOrientation());
        startActivity(intent);
    }

    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openInBrowser(final String url) {
        Uri uri = Uri.parse(url);
        Intent browserIntent = new Intent("android.intent.action.VIEW", uri);
        startActivity(browserIntent);
    }

    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openChapterAt(int pos, String fragment) {
        this.listener.onPageOpened(pos, fragment);
    }

    /**
     * These three callbacks each call a PageCallback method with a different name: showSections
     * calls onPreviousPage, openLastView calls onNextPage, and showLibrary calls onPageLoaded.
     */
    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void showSections() {
        this.listener.onPreviousPage();
    }

    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void openLastView() {
        this.listener.onNextPage();
    }

    @Override // com.ralsavia.hpubreader.hpub.view.component.PageNavigationListener
    public void showLibrary() {
        this.listener.onPageLoaded();
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.webView == null) {
            return;
        }
        if (isVisibleToUser) {
            this.webView.onResume();
        } else {
            this.webView.onPause();
        }
    }

    public void reloadPage() {
        HpubSinglePageWebView webView = this.webView;
        if (webView != null) {
            webView.schedulePageAnim();
        }
    }

    /**
     * Unlike reloadPage, this does not check for a web view, so it must only be called after
     * onCreateView.
     */
    public void loadContent(String title) {
        this.webView.scrollToAnchor(title);
    }
}
