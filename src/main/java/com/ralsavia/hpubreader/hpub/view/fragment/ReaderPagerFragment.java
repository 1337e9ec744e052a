/*
 * Shows an HPUB issue as a swipeable pager of pages, with Next/Back buttons, an optional ad banner
 * and time-limited interstitial ads. Arguments from newInstance or a saved state fill the issue
 * fields and BookJson, whose orientation and contents list then drive the screen orientation and
 * the ReaderPagerAdapter. Each page selection, by swipe or button, runs showPage, which tells the
 * listener, records history and refreshes the adapter. It also updates the button labels and
 * visibility, and may show an interstitial. The ready flag keeps updateNavigationButtons idle
 * until onCreateView has bound the views.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.PageUtils;
import com.ralsavia.hpubreader.reader.fragments.BaseFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.pager.ReaderPagerAdapter;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.advertising.AdvDisplayFactory;
import com.ralsavia.reader.advertising.BannerParams;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.List;
import java.util.Locale;

public class ReaderPagerFragment extends BaseFragment {
    public static final String TAG = "a";
    private Button backButton;
    private BookJson bookJson;
    private ViewPager pager;
    private ReaderPagerAdapter pagesAdapter;
    private Button nextButton;
    private boolean ready = false;
    private Handler handler = new Handler();
    private boolean interstitialEnabled = true;

    /**
     * Arguments use the same keys that onSaveInstanceState writes, so restoreArguments reads
     * either bundle the same way.
     */
    public static ReaderPagerFragment newInstance(IssueModel issue, int pageNumber, String path, BookJson bookJson) {
        ReaderPagerFragment fragment = new ReaderPagerFragment();
        Bundle args = new Bundle();
        args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublication());
        args.putString("READER_INTENT_ISSUE_ID", issue.getId());
        args.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
        args.putString("READER_INTENT_ISSUE_DIR", path);
        args.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContent = inflater.inflate(R.layout.fragment_reader_hpub, container, false);
        // Must run before setOrientation and setupPager, which both read bookJson, issueDir and
        // the ids it fills.
        restoreArguments(savedInstanceState);
        this.pager = (ViewPager) viewContent.findViewById(R.id.hpubPager);
        this.nextButton = (Button) viewContent.findViewById(R.id.buttonNext);
        this.backButton = (Button) viewContent.findViewById(R.id.buttonBack);
        setOrientation(this.bookJson.getOrientation());
        setupPager(this.bookJson);
        // Set before updateNavigationButtons, which returns at once while ready is false.
        this.ready = true;
        updateNavigationButtons();
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // On the last page next equals the contents size (5 pages, current item 4 gives
                // 5), so the adapter's onPageLoaded runs instead of a move past the end.
                int next = ReaderPagerFragment.this.pager.getCurrentItem() + 1;
                if (next == ReaderPagerFragment.this.getBookJson().getContents().size()) {
                    ReaderPagerFragment.this.pagesAdapter.onPageLoaded();
                } else {
                    ReaderPagerFragment.this.moveToPage(next);
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Back is hidden on position 0 by updateNavigationButtons, so this normally moves
                // to an earlier existing item.
                ReaderPagerFragment.this.moveToPage(ReaderPagerFragment.this.pager.getCurrentItem() - 1);
            }
        });
        loadBanner(viewContent);
        return viewContent;
    }

    private void loadBanner(View viewContent) {
        String bannerUrl = getBannerUrl();
        // No banner is shown when the configuration is missing, has no banner URL, or the parsed
        // BannerParams are empty.
        if (bannerUrl != null) {
            BannerParams bannerParams = new BannerParams(bannerUrl);
            if (!bannerParams.isEmpty()) {
                // The URL scheme picks which display the factory builds for the banner.
                String type = Uri.parse(bannerUrl).getScheme();
                RelativeLayout bannerLayout = (RelativeLayout) viewContent.findViewById(R.id.adv_banner_layout);
                new AdvDisplayFactory().createDisplay(type).showBanner(getActivity(), bannerLayout, bannerUrl, 5, bannerParams);
            }
        }
    }

    private void showInterstitialAd() {
        // Cleared before any checks, so later page selections skip interstitials; it turns true
        // again only through the delayed runnable, which is posted only after an ad was actually
        // shown.
        this.interstitialEnabled = false;
        FragmentActivity activity = getActivity();
        if (PPApplication.getInstance().isSubscribed() && activity != null) {
            boolean shown = PPInterstitialAdActivity.tryShowInterstitial(activity, true);
            if (!shown) {
                return;
            }
            // The configured value is in seconds: "30" re-enables interstitials after 30 * 1000 =
            // 30000 ms.
            int refreshPeriod = Integer.parseInt(PPConfiguration.getInstance().getString("advertising-interstitial-refresh"));
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ReaderPagerFragment.this.interstitialEnabled = true;
                }
            }, refreshPeriod * 1000);
        }
    }

    private String getBannerUrl() {
        PPConfiguration configuration = PPConfiguration.getInstance();
        Assertions.assertNotNull(configuration);
        if (configuration == null) {
            return null;
        }
        return configuration.getString("advertising-banner-url");
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // A saved state takes priority over the creation arguments, so a recreated fragment
        // resumes from its last saved page number.
        if (savedInstanceState != null) {
            this.publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            this.issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            this.pageNumber = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER");
            this.issueDir = savedInstanceState.getString("READER_INTENT_ISSUE_DIR");
            this.bookJson = (BookJson) savedInstanceState.getParcelable("READER_INTENT_BOOK_JSON");
            return;
        }
        if (getArguments() != null) {
            this.publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            this.issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            this.pageNumber = getArguments().getInt("READER_INTENT_PAGE_NUMBER");
            this.issueDir = getArguments().getString("READER_INTENT_ISSUE_DIR");
            this.bookJson = (BookJson) getArguments().getParcelable("READER_INTENT_BOOK_JSON");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("READER_INTENT_PUBLICATION_ID", this.publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", this.issueId);
        outState.putInt("READER_INTENT_PAGE_NUMBER", this.pageNumber);
        outState.putString("READER_INTENT_ISSUE_DIR", this.issueDir);
        outState.putParcelable("READER_INTENT_BOOK_JSON", this.bookJson);
    }

    private void setupPager(BookJson bookJson) {
        String issuePath = this.issueDir;
        Log.d(TAG, "THE PATH FOR LOADING THE PAGES WILL BE: " + issuePath);
        this.pagesAdapter = new ReaderPagerAdapter(this.publicationId, this.issueId, getChildFragmentManager(), bookJson, issuePath, (HpubReaderActivity) getActivity());
        this.pager.setAdapter(this.pagesAdapter);
        // Keeps one page on each side of the current one alive in the pager.
        this.pager.setOffscreenPageLimit(1);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageSelected(int position) {
                // Positions beyond the contents size are capped at the size; showPage then maps
                // that index to the first page (3 pages, position 5 gives 3, then index 0).
                int page = ReaderPagerFragment.this.bookJson.getContents().size() < position ? ReaderPagerFragment.this.bookJson.getContents().size() : position;
                ReaderPagerFragment.this.showPage(page);
                ReaderPagerFragment.this.updateNavigationButtons();
                // Interstitials are attempted only while enabled, so a shown ad blocks new ones
                // until its refresh period ends.
                if (ReaderPagerFragment.this.interstitialEnabled) {
                    ReaderPagerFragment.this.showInterstitialAd();
                }
            }

            @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
            public void onPageScrollStateChanged(int state) {
            }
        };
        this.pager.addOnPageChangeListener(onPageChangeListener);
        // A page number other than -1 means one was given or restored; the listener is invoked
        // directly so showPage, the buttons and the interstitial check all run for that page.
        if (this.pageNumber.intValue() != -1) {
            int i = this.pageNumber.intValue();
            Log.d(TAG, "Page number already initialized.");
            goToPage(i);
            onPageChangeListener.onPageSelected(this.pageNumber);
            return;
        }
        // With no page given, the first item is shown and pageNumber becomes 1.
        this.pageNumber = 1;
        showPage(0);
    }

    @Override
    public void moveToPage(int page) {
        this.pager.setCurrentItem(page);
    }

    public BookJson getBookJson() {
        return this.bookJson;
    }

    public boolean isLoaded() {
        return this.ready;
    }

    private void updateNavigationButtons() {
        if (!isLoaded()) {
            return;
        }
        int totalPages = getBookJson().getContents().size();
        int currentPosition = this.pager.getCurrentItem();
        // The last-page check comes first, so a one-page book gets the finish label and its back
        // button visibility is left unchanged.
        if (currentPosition == totalPages - 1) {
            Log.d(TAG, "Last page detected.");
            this.nextButton.setText(getString(R.string.lbl_finish));
            // Back shows on the last page only when an earlier page exists.
            if (totalPages > 1) {
                this.backButton.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        if (currentPosition == 0) {
            Log.d(TAG, "First page detected.");
            this.backButton.setVisibility(View.GONE);
            this.nextButton.setText(getString(R.string.lbl_next));
        } else {
            this.backButton.setVisibility(View.VISIBLE);
            this.nextButton.setText(getString(R.string.lbl_next));
        }
    }

    private void setOrientation(String orientation) {
        // Upper-casing with Locale.ROOT makes the match case-insensitive, and device-locale rules
        // do not affect it, so "landscape" matches too.
        String upperCase = orientation.toUpperCase(Locale.ROOT);
        if (upperCase.equals("LANDSCAPE")) {
            // Values follow ActivityInfo: 6 is sensor landscape, 7 is sensor portrait, and 4 lets
            // the sensor choose any orientation.
            getActivity().setRequestedOrientation(6);
        } else if (upperCase.equals("PORTRAIT")) {
            getActivity().setRequestedOrientation(7);
        } else {
            getActivity().setRequestedOrientation(4);
        }
    }

    protected void showPage(int page) {
        int index;
        List<String> vfs = this.bookJson.getContents();
        // Positions past the last page fall back to the first page
        if (page > vfs.size() - 1) {
            index = 0;
        } else {
            index = page;
        }
        String filename = vfs.get(index);
        Log.d(TAG, "onPageSelected: position=" + index + ", page=" + filename);
        // The listener receives the resolved index and the thumbnail path for that page's file in
        // the issue directory.
        this.listener.onPageLoaded(index, PageUtils.thumbnailPath(this.issueDir, filename));
        addToHistory(index);
        // The adapter refresh comes last, after the listener and history have the index.
        notifyAdapterPage(index);
    }

    private void notifyAdapterPage(int page) {
        ReaderPagerAdapter readerPagerAdapter = this.pagesAdapter;
        // Guards calls made before setupPager has created the adapter.
        if (readerPagerAdapter != null) {
            readerPagerAdapter.refreshPage(page);
        }
    }
}
