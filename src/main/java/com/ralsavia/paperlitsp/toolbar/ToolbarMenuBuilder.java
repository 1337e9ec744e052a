/*
 * Fills a reader options menu and returns a SparseArray that maps each added item id to the link
 * it opens, held as a StringPair of the same URL twice. Enabled ToolbarCommands from
 * AppConfiguration are added first, with negative ids and icons loaded asynchronously. Then
 * numbered entries whose keys come from PPConfiguration are added, using prefix, variant and
 * index. These are filtered by shouldShow, and their ids equal their index. Bookmark entries pick
 * their icon from the remote archive state and the stored bookmarks, and may be updated later from
 * a callback.
 */
package com.ralsavia.paperlitsp.toolbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.ralsavia.hpubreader.common.PageUtils;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.UrlResolver;
import com.ralsavia.reader.model.archive.ArchiveLocation;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.exception.ConfigKeyNotFoundException;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.StringPair;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.menu.MenuBuilder;

import java.util.List;

import javax.inject.Inject;

public class ToolbarMenuBuilder implements MenuBuilder {

    @Inject
    UrlResolver urlResolver;

    @Inject
    ImageLoader imageLoader;

    @Inject
    AppConfiguration configuration;

    @Inject
    FavoriteStore bookmarks;

    /**
     * prefix and variant form every PPConfiguration key read here, such as "prefix-url-variant-1".
     */
    private final String prefix;
    private final String variant;

    public ToolbarMenuBuilder(String prefix, String variant) {
        this.prefix = prefix;
        this.variant = variant;

        // Injection in the constructor means the injected fields are ready before buildMenu is
        // called.
        ComponentInjector.inject(this);
    }

    @Override
    public SparseArray<StringPair> buildMenu(Menu menu, PPConfiguration configuration, Activity activity, String issueNumber, int themeSelectedColor, int menuOptionsOffset, int size, boolean hasToc) {
        BitmapDrawableLoader loader = new BitmapDrawableLoader(activity.getResources(), activity.getAssets());
        SparseArray<StringPair> urls = new SparseArray<>();

        addToolbarCommands(menu, activity, urls, themeSelectedColor);

        // The index runs from 1 to 1 + menuOptionsOffset inclusive, so an offset of 0 adds at most
        // one item and an offset of 2 adds at most three. With prefix "reader" and variant "dark",
        // i = 2 reads "reader-url-dark-2". An empty variant reads "reader-url-2".
        for (int i = 1; i <= 1 + menuOptionsOffset; i++) {
            String currentVariant = StringUtils.isEmpty(variant) ? "" : String.format("%s-", variant);
            String url = configuration.getString(String.format("%s-url-%s%d", prefix, currentVariant, i));

            if (shouldShow(url, activity, hasToc)) {
                addMenuItem(menu, configuration, activity, themeSelectedColor, size, loader, urls, i, currentVariant, url, issueNumber);
            }
        }

        return urls;
    }

    private void addToolbarCommands(Menu menu, Activity activity, SparseArray<StringPair> urls, int themeSelectedColor) {
        List<ToolbarCommand> commands = configuration.getReaderToolbarCommands();

        for (int i = 0; i < commands.size(); i++) {
            ToolbarCommand command = commands.get(i);

            if (command.isEnabled()) {
                try {
                    // The id is -1 - index, so commands get -1, -2, and so on. Ids never clash
                    // with the positive numbered items, and disabled commands leave gaps.
                    final MenuItem item = menu.add(Menu.NONE, -1 - i, Menu.NONE, command.getTitle());
                    final int size = RalsaviaUtilities.dpToPx(activity.getApplicationContext(), 24);

                    // The bitmap arrives later. It is rescaled to 24 dp and tinted with SRC_IN, so
                    // the icon keeps its shape and takes the theme color.
                    imageLoader.loadIntoTarget(command.getIconUrl(), size, size, new ImageLoader.BitmapTarget() {
                        @Override
                        public void setImageBitmap(Bitmap bitmap) {
                            Bitmap scaledImg = Bitmap.createScaledBitmap(bitmap, size, size, false);
                            Drawable drawable = new BitmapDrawable(activity.getResources(), scaledImg);

                            drawable.setColorFilter(themeSelectedColor, PorterDuff.Mode.SRC_IN);

                            item.setIcon(drawable);
                        }
                    });

                    // The link is registered right away, before any icon has loaded.
                    urls.put(item.getItemId(), new StringPair(command.getUrl(), command.getUrl()));

                    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Search and edit are only offered inside the PDF reader, the table of contents only when the issue has one.
    private boolean shouldShow(String data, Activity activity, boolean hasToc) {
        if (StringUtils.isEmpty(data)) {
            return false;
        }

        // The match is exact after lowercasing. Any other non-empty URL, including these with
        // extra path or query, is always shown.
        switch (data.toLowerCase()) {
            case "ralsavia://toc":
                return hasToc;
            case "ralsavia://edit":
                return configuration.isAnnotationsToolEnabled() && activity instanceof PPPdfReaderActivity;
            case "ralsavia://search":
                return activity instanceof PPPdfReaderActivity;
        }

        return true;
    }

    private void addMenuItem(Menu menu, PPConfiguration configuration, Activity activity, int themeSelectedColor, int size, BitmapDrawableLoader loader, SparseArray<StringPair> urls, int i, String variant, final String url, String issueNumber) {
        String titleKey = String.format("%s-text-%s%d", prefix, variant, i);
        String defaultTitle = String.format("Menu %d", i);

        // The title comes from "prefix-text-variant-i" with "Menu i" as the fallback. Index 3 uses
        // R.id.edit_option_menu as its id, so its urls entry is keyed by that id.
        final MenuItem item = menu.add(Menu.NONE, i == 3 ? R.id.edit_option_menu : i, Menu.NONE, urlResolver.resolveUrl(configuration, titleKey, defaultTitle));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        String iconName;

        if (url.startsWith("ralsavia://bookmarks")) {
            try {
                // For a remote archive, a placeholder icon is set now and the asynchronous
                // availability check replaces it later.
                if (PPApplication.getArchiveType() == ArchiveLocation.REMOTE_ARCHIVE) {
                    Intent intent = activity.getIntent();
                    String issueId = intent.getStringExtra("READER_INTENT_ISSUE_ID");
                    String collectionId = intent.getStringExtra("READER_INTENT_PUBLICATION_ID");

                    observeArchiveStatus(activity, themeSelectedColor, size, loader, urls, url, item, issueId, collectionId, PPApplication.getInstance().getIssueArchive());

                    iconName = "/assets/not-archived-icon.png";
                } else {
                    iconName = String.format("%s-icon-%s%d", prefix, variant, i);
                }
            } catch (ConfigKeyNotFoundException e) {
                e.printStackTrace();

                // If a lookup in this block throws, the icon name is empty and the loader gets ""
                // or "-filled".
                iconName = "";
            }

            // The suffix is added to whichever name was chosen. For example, "reader-icon-2"
            // becomes "reader-icon-2-filled" when this issue has a bookmark.
            if (PageUtils.findBookmark(bookmarks.load(), issueNumber) != null) {
                iconName += "-filled";
            }
        } else {
            iconName = String.format("%s-icon-%s%d", prefix, variant, i);
        }

        setItemIcon(themeSelectedColor, size, loader, urls, url, item, iconName);
    }

    private void observeArchiveStatus(Activity activity, int themeSelectedColor, int size, BitmapDrawableLoader loader, SparseArray<StringPair> urls, String url, MenuItem item, String issueId, String collectionId, IssueArchive issueArchive) {
        // The callback's thread is not known here, so applyArchiveStatus hops to the UI thread
        // before touching the menu item.
        issueArchive.checkAvailability(collectionId, issueId, (isAvailable) -> applyArchiveStatus(activity, themeSelectedColor, size, loader, urls, url, item, isAvailable));
    }

    private void applyArchiveStatus(Activity activity, int themeSelectedColor, int size, BitmapDrawableLoader loader, SparseArray urls, String url, MenuItem item, Boolean isAvailable) {
        String iconPath = isAvailable ? "/assets/archived-icon.png" : "/assets/not-archived-icon.png";

        // Menu items must be changed on the main thread, which is why runOnUiThread is used.
        activity.runOnUiThread(() -> updateIcon(themeSelectedColor, size, loader, urls, url, item, iconPath));
    }

    private void updateIcon(int themeSelectedColor, int size, BitmapDrawableLoader loader, SparseArray urls, String url, MenuItem item, String iconPath) {
        setItemIcon(themeSelectedColor, size, loader, urls, url, item, iconPath);
    }

    /**
     * A null name skips both the icon and the urls entry. A null drawable leaves the item without
     * an icon but still registers its link. A repeat call for the same item overwrites its earlier
     * entry.
     */
    private void setItemIcon(int themeSelectedColor, int size, BitmapDrawableLoader loader, SparseArray<StringPair> urls, String url, MenuItem item, String iconName) {
        if (iconName != null) {
            BitmapDrawable drawable = loader.loadTinted(iconName, size, themeSelectedColor);

            if (drawable != null) {
                MenuItemCompat.setShowAsAction(item.setIcon(drawable), MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            urls.put(item.getItemId(), new StringPair(url, url));
        }
    }
}
