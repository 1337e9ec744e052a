/*
 * Routes a URL selected in the reader by its prefix. navto: links open a page inside the owning
 * activity, goto: links trigger app actions, and every other URL is opened through PPApplication.
 * Internal links find a page either by position or by id, and can apply an anchor before the page
 * is opened. The anchor goes to the first web-content asset for the current orientation, or else
 * becomes a load-progress position plus a fractional scroll offset. All navigation state lives in
 * the activity given to the constructor.
 */
package com.ralsavia.folioreader;

import android.content.res.Configuration;
import android.util.Log;

import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.readers.UrlSelectionListener;

import java.util.ArrayList;
import java.util.List;

class LinkNavigator implements UrlSelectionListener {

    private final PPFolioReaderActivity activity;

    LinkNavigator(final PPFolioReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles navto:, goto: and other urls.
     * 
     * @param url the url to handle
     * @param requestConfirmation only logged
     * @param openInApplication only logged
     */
    @Override
    public void onUrlSelected(String url, boolean requestConfirmation, boolean openInApplication) {
        Log.d("FolioKiosk", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", url, requestConfirmation,
                openInApplication));

        // A null URL is ignored without logging a dispatch.
        if (url != null) {
            if (url.startsWith("navto:")) {
                navigateInternal(url, requestConfirmation);
            } else if (url.startsWith("goto:")) {
                handleGoto(url);
            } else {
                openInBrowser(url, requestConfirmation, openInApplication);
            }
        }
    }

    private void navigateInternal(String url, boolean requestConfirmation) {
        Log.d("FolioKiosk", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, internal link", url, requestConfirmation));

        String destination = url.substring(8);

        String[] array = splitLinkFragment(destination);
        String fragment = null;
        // A destination with two or more '#' splits into three or more parts, so no fragment is
        // used. "page#" splits to just ["page"] because split drops trailing empty strings.
        if (array.length == 2) {
            fragment = array[1];
        }

        ContentStack contentStack;
        // The prefix test uses the whole destination, but the index comes from array[0]:
        // "relative/3#last" gives position 3. A non-numeric index makes Integer.valueOf throw
        // NumberFormatException, which is not caught here.
        if (isRelativeLink(destination)) {
            String positionString = array[0].substring("relative/".length());
            int position = Integer.valueOf(positionString);
            contentStack = activity.getPageAt(position);
        } else {
            String pageId = array[0];
            contentStack = activity.findPage(pageId);
        }

        // An unknown page id or position yields null, and then nothing is opened.
        if (contentStack != null) {
            // The anchor is applied to the stack before it is handed to openContentStack.
            if (!StringUtils.isEmpty(fragment)) {
                scrollToAnchor(contentStack, fragment);
            }
            activity.openContentStack(contentStack);
        }
    }

    /**
     * Divides the link in the hyperLink and the anchor.
     */
    private String[] splitLinkFragment(String path) {
        String[] array;
        if (path.indexOf('#') != -1) {
            array = path.split("#");
        } else {
            array = new String[] { path };
        }
        return array;
    }

    /**
     * Check if the link is a relative link.
     */
    private boolean isRelativeLink(String path) {
        return path.startsWith("relative/");
    }

    /**
     * Goes to a specific anchor in the contentStack
     * 
     * @param contentStack in which is present the anchor
     * @param destination the anchor to go to
     */
    private void scrollToAnchor(ContentStack contentStack, String destination) {

        List<Asset> assets = contentStack.getAssets();
        if (assets == null || assets.size() <= 0) {
            return;
        }

        final Configuration configuration = activity.getResources().getConfiguration();
        boolean isLandscapeOrientation = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        Asset asset = findContentStackInView(assets, isLandscapeOrientation);

        if (asset != null) {
            asset.setHref(destination);
        } else {
            // With no matching web asset, the anchor is read as a page position. For example, five
            // assets in this orientation give imageIndex 4. An anchor of "2.5" then gives
            // setLoadProgress(2, 0.5), "last" gives (4, 0), and "9" is clamped to 4.
            int count = contentStack.countAssets(isLandscapeOrientation);
            int imageIndex = count - 1;
            float percent = parseFraction(destination, imageIndex);
            float offset = computeScrollOffset(contentStack, imageIndex, percent);
            activity.setLoadProgress((int) percent, offset);
        }

    }

    /**
     * Returns the first asset for the given orientation that has a web content
     * rendition, or null.
     */
    private Asset findContentStackInView(List<Asset> assets, boolean isLandscapeOrientation) {
        // Assets for the other orientation, null assets and null renditions are skipped. The first
        // asset with a rendition that is both web and content wins.
        int nextAssetIndex = 0;
        while (nextAssetIndex < assets.size()) {
            Asset asset = assets.get(nextAssetIndex);
            if ((asset != null) && (asset.isLandscape() == isLandscapeOrientation)) {
                ArrayList<ResourceItem> renditions = asset.getRenditions();
                int renditionIndex = 0;
                while (renditionIndex < renditions.size()) {
                    ResourceItem rendition = renditions.get(renditionIndex);
                    if ((rendition != null) && (rendition.isWeb()) && (rendition.isContent())) {
                        return asset;
                    }
                    ++renditionIndex;
                }
            }
            ++nextAssetIndex;
        }
        return null;
    }

    /**
     * "first" maps to 0 and "last" to imageIndex. A number is clamped to the range 0 to
     * imageIndex, and unparseable text falls back to 0. An empty or null source also gives 0.
     */
    private float parseFraction(String source, int imageIndex) {
        float percent = 0;
        if (!StringUtils.isEmpty(source)) {
            switch (source) {
            case "first":
                percent = 0;
                break;
            case "last":
                percent = imageIndex;
                break;
            default:
                try {
                    percent = Float.parseFloat(source);
                    if (percent < 0) {
                        percent = 0;
                    } else if (percent > imageIndex) {
                        percent = imageIndex;
                    }
                } catch (NumberFormatException e) {
                    percent = 0;
                }
                break;
            }
        }
        return percent;
    }

    private float computeScrollOffset(ContentStack contentStack, int image, float percent) {
        Configuration configuration = activity.getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Only the fractional part is kept: 2.5 gives 0.5. It is 0 when percent has reached the
        // last index or the stack does not support the current orientation.
        if ((percent < image) && (contentStack.supportsOrientation(orientation))) {
            percent = percent - (int) (percent);
        } else {
            percent = 0;
        }
        return percent;
    }

    private void handleGoto(String url) {
        String goToObject = url.substring(7);
        if (!StringUtils.isEmpty(goToObject)) {
            String[] info = goToObject.split("/");
            if (info.length == 2) {
                String action = info[0];
                String destination = info[1];
                if (action.equalsIgnoreCase("ApplicationViewState")) {
                    // The action match ignores case, but these destinations match by exact case.
                    // Unknown destinations do nothing.
                    switch (destination) {
                    case "sections":
                        activity.showPanel("toc");
                        break;
                    case "library":
                        activity.finish();
                        break;
                    }
                } else if (action.equalsIgnoreCase("FolioNavigation")) {
                    if (destination.equalsIgnoreCase("lastview")) {
                        activity.goBackPage();
                    }
                }
            }
        }
    }

    private void openInBrowser(String url, boolean requestConfirmation, boolean openInApplication) {
        // The flag joins an existing query with '&', or starts one with '?'. The "#ppbt=browser"
        // fragment is then added after it.
        if (url.indexOf('?') != -1) {
            url = url + "&hwacceleration=true";
        } else {
            url = url + "?hwacceleration=true";
        }
        PPApplication.openUrl(activity, url + "#ppbt=browser");

        // Logs the URL with the flag added but without the fragment.
        Log.d("FolioKiosk", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", url, requestConfirmation,
                openInApplication));
    }
}
