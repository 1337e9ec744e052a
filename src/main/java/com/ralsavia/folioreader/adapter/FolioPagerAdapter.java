/*
 * Supplies the reader's view pager with one inflated page view per content stack of the current
 * folio. Each stack is bound to its view with a shared bitmap cache, media player, touch listener
 * and scale. The pager's setPrimaryItem call activates the shown page and replays any pending
 * content reset. It also posts a scroll restore that consumes the page and offset saved by
 * setPageMode or the setPending methods. setPageMode and setFolio recompute the single-page flag
 * and scale, then call notifyDataSetChanged, and because getItemPosition reports every item as
 * gone, the pager rebuilds all pages.
 */
package com.ralsavia.folioreader.adapter;

import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioEventDispatcher;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.detector.GestureDetectors;
import com.ralsavia.folioreader.gesture.PageGestureListener;
import com.ralsavia.folioreader.view.ContentStackView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.StackHorScrollView;
import com.ralsavia.folioreader.view.StackVertScrollView;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.folio.FolioContents;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.readers.ui.GestureTouchListener;

import java.util.HashMap;
import java.util.Map;

public class FolioPagerAdapter extends PagerAdapter {
    /**
     * Maps a page mode to the single-page flag: modes 0, 2 and 3 give true and mode 1 gives false.
     * setPageMode unboxes the result, so a mode outside these four keys yields null and throws
     * NullPointerException.
     */
    private final Map<Integer, Boolean> modeFlags = new HashMap<Integer, Boolean>() {
        {
            put(2, true);
            put(1, false);
            put(0, true);
            put(3, true);
        }
    };
    AppConfiguration config;
    private View activeView;
    /**
     * True while an interstitial may be attempted; it is cleared on each attempt and set again
     * only after a shown ad's refresh delay.
     */
    private boolean canShowAd;
    private Handler handler;
    /**
     * Page and offset to animate to on the next scroll restore; -1 means none, and this takes
     * precedence over pendingScrollPage.
     */
    private int pendingPage;
    private float pendingOffset;
    private int pendingScrollPage;
    private final BitmapLruCache pageCache;
    private final ReaderNavigator readerView;
    private final PPFolioViewPager viewPager;
    private boolean singlePage;
    private float scale;
    private boolean needsReset;
    private FolioContents folioModel;
    private FolioMediaPlayer mediaPlayer;
    private GestureTouchListener touchListener;

    public FolioPagerAdapter(ReaderNavigator readerView, Folio book, int ignored, PPFolioViewPager viewPager) {
        this.pendingPage = -1;
        this.pendingOffset = 0.0f;
        this.pendingScrollPage = -1;
        // Sized to a quarter of the maximum heap in kilobytes, for example a 256 MB heap gives
        // 262144 / 4 = 65536.
        this.pageCache = new BitmapLruCache(((int) (Runtime.getRuntime().maxMemory() / 1024)) / 4);
        this.handler = new Handler();
        this.canShowAd = true;
        // Placeholder listener that never consumes a touch; setTouchListener replaces it, but only
        // pages instantiated afterwards receive the new one.
        this.touchListener = new GestureTouchListener(PPApplication.getInstance().getApplicationContext(), null) {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return false;
            }
        };
        FolioEventDispatcher.injectPagerAdapter(this);
        this.readerView = readerView;
        this.viewPager = viewPager;
        folioModel = book;
        mediaPlayer = new FolioMediaPlayer();
    }

    public void setFolio(FolioContents book, int newMode, boolean reset) {
        folioModel = book;
        setPageMode(newMode, reset);
    }

    public int getCount() {
        return folioModel.getPages().size();
    }

    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View base = ((LayoutInflater) container.getContext().getSystemService("layout_inflater")).inflate(R.layout.folio_asset_container, null);

        // The cast assumes every entry in the folio's pages list is a ContentStack, and any
        // pending download for it is cancelled before it is bound to the new view.
        ContentStack contentData = (ContentStack) folioModel.getPages().get(position);
        contentData.cancelDownload();

        StackHorScrollView horView = base.findViewById(R.id.folio_asset_scrollview_hor);
        StackVertScrollView vertView = base.findViewById(R.id.folio_asset_scrollview);
        ContentStackView contentView = base.findViewById(R.id.folio_contentstack);
        RelativeLayout overlayContainer = base.findViewById(R.id.stack_loading_panel);

        // Each page gets its own gesture listener, wrapped in detectors built on the application
        // context.
        PageGestureListener pageGesture = new PageGestureListener(config, readerView, this);
        GestureDetectors wrappedGesture = new GestureDetectors(
                PPApplication.getInstance().getApplicationContext(), pageGesture);

        contentView.attachStackData(
                contentData,
                scale,
                pageCache,
                viewPager,
                mediaPlayer,
                overlayContainer,
                singlePage,
                horView,
                vertView,
                touchListener,
                wrappedGesture
        );

        // The inflated root is both added to the container and returned as the key object, which
        // is why isViewFromObject compares by identity.
        container.addView(base);
        return base;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        View target = (View) object;
        ContentStackView view = target.findViewById(R.id.folio_contentstack);
        // Drops the stack to the None rendering state before the view leaves the pager.
        view.setRenderingMode(Folio.ContentState.None, singlePage);
        container.removeView(target);
    }

    public void setPrimaryItem(ViewGroup container, int pos, Object obj) {
        super.setPrimaryItem(container, pos, obj);
        // On the first call the page is only activated. Later calls replay a requested reset and
        // set up the new page only when it differs from the active one.
        if (activeView == null) {
            activateView((View) obj, singlePage);
        } else {
            if (needsReset) {
                resetActiveContent();
            }
            if (!activeView.equals(obj)) {
                setupContentView((View) obj);
            }
        }
        ((View) obj).post(new Runnable() {
            public void run() {
                restoreScrollPosition();
            }
        });
        if (canShowAd) {
            maybeShowInterstitial();
        }
    }

    private void maybeShowInterstitial() {
        // Cleared before any check, so when the user is not subscribed, the pager is null or no ad
        // is shown, no later page change tries again.
        canShowAd = false;
        if (PPApplication.getInstance().isSubscribed() && viewPager != null) {
            if (!PPInterstitialAdActivity.tryShowInterstitial(viewPager.getContext(), true)) {
                return;
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    canShowAd = true;
                }
            }, Integer.parseInt(PPConfiguration.getInstance().getString("advertising-interstitial-refresh")) * 1000);
        }
    }

    private void activateView(View v, boolean flag) {
        ContentStackView stack = v.findViewById(R.id.folio_contentstack);
        stack.setRenderingMode(Folio.ContentState.ContentActive, flag);
        activeView = v;
    }

    private void setupContentView(View v) {
        // These getters read activeView, which still refers to the outgoing page here, so that
        // page's stack and scroll views are the ones reset; activateView switches activeView only
        // at the end.
        ContentStackView cv = getContentStackView();
        StackHorScrollView hsv = getHorScrollView();
        StackVertScrollView vsv = getVertScrollView();

        cv.reset(singlePage);
        // The listener removes itself on its first call, so the scroll reset happens once, after
        // the reset stack has been laid out.
        cv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                hsv.resetScroll();
                vsv.snapToPageIfAllowed();
            }
        });
        activateView(v, singlePage);
    }

    private void resetActiveContent() {
        ContentStackView cv = getContentStackView();
        // Cycling invisible, visible, active re-renders the content. A stack that is already
        // invisible is left alone, but the reset flag is cleared in both cases.
        if (cv.getmRenderingMode() != Folio.ContentState.ContentInvisible) {
            cv.setRenderingMode(Folio.ContentState.ContentInvisible, singlePage);
            cv.setRenderingMode(Folio.ContentState.ContentVisible, singlePage);
            cv.setRenderingMode(Folio.ContentState.ContentActive, singlePage);
        }
        needsReset = false;
    }

    public ContentStackView getContentStackView() {
        return activeView != null ? activeView.findViewById(R.id.folio_contentstack) : null;
    }

    public StackVertScrollView getVertScrollView() {
        return activeView != null ? activeView.findViewById(R.id.folio_asset_scrollview) : null;
    }

    public StackHorScrollView getHorScrollView() {
        return activeView != null ? activeView.findViewById(R.id.folio_asset_scrollview_hor) : null;
    }

    public void restoreScrollPosition() {
        ContentStackView cv = getContentStackView();
        StackVertScrollView vsv = getVertScrollView();
        // Pending values are kept until both views exist, so a restore that runs before a page is
        // active is retried on the next call.
        if (vsv != null && cv != null) {
            if (pendingPage != -1) {
                vsv.animateToPosition(pendingPage, pendingOffset);
            } else if (pendingScrollPage != -1) {
                vsv.scrollToAndSnap(pendingScrollPage);
            }
            pendingPage = -1;
            pendingOffset = 0.0f;
            pendingScrollPage = -1;
        }
    }

    public void setPageMode(int newMode, boolean reset) {
        singlePage = modeFlags.get(newMode);
        needsReset = reset;
        int base = folioModel.getTotalPages();
        int layer = folioModel.getPageCount();
        scale = XmlAttributes.getScaleFactor(viewPager.getContext(), singlePage, base, layer);
        StackVertScrollView vsv = getVertScrollView();
        if (vsv != null) {
            // Saves the current page so the restore posted after the rebuild scrolls back to it,
            // using whatever pendingOffset was last set.
            pendingPage = vsv.getCurrPage();
        }
        notifyDataSetChanged();
    }

    public void setPendingPage(int page, float offset) {
        pendingPage = page;
        pendingOffset = offset;
    }

    public void setPendingScrollPage(int page) {
        pendingScrollPage = page;
    }

    public void setTouchListener(GestureTouchListener listener) {
        touchListener = listener;
    }

    public void setChildState(int index, int newState) {
        // The index is a child index in the pager, not an adapter position, and a missing child is
        // ignored.
        View v = viewPager.getChildAt(index);
        if (v != null) {
            ContentStackView cv = v.findViewById(R.id.folio_contentstack);
            cv.scrollToPage(newState);
        }
    }

    public BitmapLruCache getPageCache() {
        return pageCache;
    }

    public void finishUpdate(ViewGroup container) {
    }

    public int getItemPosition(Object obj) {
        // Returning POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return -2;
    }
}
