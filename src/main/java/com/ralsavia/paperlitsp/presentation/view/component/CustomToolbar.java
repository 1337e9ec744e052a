/*
 * Toolbar view that shows either a text title or a logo image, mirrors a list of menu items into
 * its own menu and appends configured command buttons whose clicks run deep-link commands.
 * Injected configuration sources supply the background, tint and selected/unselected icon colors.
 * Menu changes and configured color changes end in refreshIconColors, so icon tints match item
 * state. Callers hand over the activity and menu through setActivityAndMenu or restoreToolbar, and
 * regular clicks without an outer listener are forwarded to that activity. Title and logo are
 * saved to and restored from a Bundle under keys suffixed with the view id.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.internal.command.BaseCommand;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar that shows either a title or a logo, copies the given menu items and adds the configured command buttons.
 */
public class CustomToolbar extends Toolbar implements Toolbar.OnMenuItemClickListener, ThemeColorSource.ReaderListener {

    /**
     * Bound by ButterKnife in initView; hidden until setToolbarLogo, and its tag holds the logo
     * Uri that saveLogo writes out.
     */
    @BindView(R.id.native_home_activity_logo)
    CachedUrlImageView toolbarLogo;
    /**
     * Shown only while a title is set; resetHeader hides it together with the logo.
     */
    @BindView(R.id.native_home_activity_toolbar_first_level_title)
    PPTextView toolbarTitle;

    /**
     * Null until ComponentInjector.inject runs in initView, which skips injection in edit mode.
     */
    @Inject ImageLoader imageLoader;
    @Inject LayoutMetrics layoutMetrics;
    @Inject AppConfiguration appConfig;
    @Inject ConfigurationView settingsSource;
    @Inject BitmapDrawableLoader imageCache;
    @Inject ThemeColorSource model;

    private FragmentActivity activity;
    private NavigationIconDrawable navigationIcon;
    /**
     * Maps menu item id to the command resolved from a button's deep link; null until
     * addCommandItems gets a non-null list, and used both to route clicks and to give command
     * icons the tint color.
     */
    private SparseArray<BaseCommand> commandItems;
    /**
     * Outer listener kept by the overridden setOnMenuItemClickListener, while the base Toolbar is
     * always given this view.
     */
    private OnMenuItemClickListener menuItemClickListener;

    /**
     * Static, so the publication id stored by any toolbar hosted in a PPNativeHomeActivity is the
     * value every instance reads in updateLogoGravity.
     */
    private static int homeSection;

    /**
     * Icon colors for unchecked checkable items, checked items, and command or non-checkable
     * items, as chosen in getIconColor.
     */
    private int unselectedColor;
    private int selectedColor;
    private int tintColor;

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    //region Initialization

    /**
     * Initializes the {@link CustomToolbar}, installing the UI. The layout file for this view is specified in {@code custom_toolbar.xml}
     *
     * @param context the current context
     */
    private void initView(Context context) {
        // Inflating with this view as root attaches the custom_toolbar views to the toolbar before
        // ButterKnife binds the logo and title fields.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.custom_toolbar, this));
        if (!isInEditMode()) {
            // Injection has to come before the two calls below, which read appConfig, model and
            // settingsSource.
            ComponentInjector.inject(this);
        }

        setNavigationIcon(context);
        setupColors(context);
        // Passing null installs this view as the base listener with no outer listener, so clicks
        // reach onMenuItemClick from the start.
        setOnMenuItemClickListener(null);
    }

    //region Navigation Icon

    /**
     * Sets up the burger/arrow navigation icon when the configuration enables it.
     */
    private void setNavigationIcon(Context context) {
        // The navigation drawable exists only for sidebar menus; while it is null the animate
        // methods and tint updates skip it.
        if (appConfig.getMenuType().isSidebar()) {
            navigationIcon = new NavigationIconDrawable(context, model.getWidth(), NavigationIconDrawable.IconStyle.THIN);
            setNavigationIcon(navigationIcon);
        }
    }

    //endregion

    //region Colors

    private void setupColors(Context context) {
        // Start from resource colors; the configuration callbacks below can replace them later.
        unselectedColor = ViewUtils.getColor(context, R.color.primary_background_color_3);
        selectedColor = ViewUtils.getColor(context, R.color.accent_background_color_1);
        tintColor = ViewUtils.getColor(context, R.color.primary_tint_color_1);

        // The primary background key recolors the toolbar itself rather than a stored field, then
        // refreshes icon tints.
        settingsSource.setConfigurationItem(R.string.key_primary_background_color_1, new ViewTarget(this) {
            @Override
            public void setData(Object config) {
                int color = RalsaviaUtilities.getColorIntOrDefault(config.toString(), R.color.primary_background_color_1);
                CustomToolbar.this.setBackgroundColor(color);
                refreshIconColors();
            }
        });

        // This and the next two keys each overwrite their color field, passing the current value
        // as the fallback to getColorIntOrDefault, then recolor the menu icons.
        settingsSource.setConfigurationItem(R.string.key_accent_background_color_1, new ViewTarget(this) {
            @Override
            public void setData(Object config) {
                selectedColor = RalsaviaUtilities.getColorIntOrDefault(config.toString(), selectedColor);
                refreshIconColors();
            }
        });
        settingsSource.setConfigurationItem(R.string.key_primary_background_color_3, new ViewTarget(this) {
            @Override
            public void setData(Object config) {
                unselectedColor = RalsaviaUtilities.getColorIntOrDefault(config.toString(), unselectedColor);
                refreshIconColors();
            }
        });
        settingsSource.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(this) {
            @Override
            public void setData(Object config) {
                tintColor = RalsaviaUtilities.getColorIntOrDefault(config.toString(), tintColor);
                refreshIconColors();
            }
        });
        // Registers for theme callbacks such as onBackgroundColorChanged and onTintColorChanged;
        // onDetachedFromWindow removes it again.
        model.addListener(this);
        // Both the base toolbar title and the custom title view get the tint, since the custom
        // title is a separate view.
        setTitleTextColor(tintColor);
        toolbarTitle.setTextColor(tintColor);
    }
    //endregion

    //endregion

    //region Menus

    @Override public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        // The caller's listener is only stored, and the base Toolbar always gets this view, so
        // onMenuItemClick can update checks and run commands before forwarding.
        menuItemClickListener = listener;
        super.setOnMenuItemClickListener(this);
    }

    /**
     * Sets the activity that this Toolbar is running under and populates its menu.
     *
     * @param activity the activity to update options ( menu )
     * @param menuSource the menu to apply
     * @param buttonCommands the commands to add as buttons
     */
    public void setActivityAndMenu(FragmentActivity activity, List<MenuItem> menuSource, List<ToolbarCommand> buttonCommands) {
        this.activity = activity;
        // Records the current publication id only when the host is the native home activity;
        // updateLogoGravity reads it.
        if (activity instanceof PPNativeHomeActivity)
            homeSection = ((PPNativeHomeActivity) activity).getCurrentPublicationId();
        // The activity is stored first because addCommandItem passes it to DeepLink.create.
        populateMenus(menuSource, buttonCommands);
    }

    private void clearMenu() {
        getMenu().clear();
    }

    private void clearCommandItems() {
        if (commandItems != null) {
            commandItems.clear();
            commandItems = null;
        }
    }

    private void populateMenus(List<MenuItem> menuSource, List<ToolbarCommand> buttonCommands) {
        // copyMenuItems clears the menu before re-adding, command buttons are then appended after
        // the copied items, and the final refresh tints everything just added.
        copyMenuItems(menuSource);
        addCommandItems(buttonCommands);
        refreshIconColors();
    }

    private void copyMenuItems(List<MenuItem> menuSource) {
        clearMenu();
        if (menuSource != null) {
            for (MenuItem item : menuSource) {
                MenuItem actionBarItem = addMenuItemCopy(item);
                // Beyond what add copies (group, id, order, title), only checked state, checkable
                // flag, icon and visibility are carried over.
                actionBarItem.setChecked(item.isChecked());
                actionBarItem.setCheckable(item.isCheckable());
                actionBarItem.setIcon(item.getIcon());
                actionBarItem.setVisible(item.isVisible());

                // Display mode depends on the whole list size, hidden items included: with 5 items
                // all go to the overflow menu, with 4 or fewer all are shown as action icons.
                if (menuSource.size() > 4) {
                    actionBarItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                } else {
                    actionBarItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
    }

    private MenuItem addMenuItemCopy(MenuItem item) {
        return getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
    }

    private void addCommandItems(List<ToolbarCommand> buttonCommands) {
        // Previous commands are dropped first; their menu items were already removed by
        // copyMenuItems.
        clearCommandItems();
        if (buttonCommands != null) {
            commandItems = new SparseArray<>();
            // The list index becomes the menu item id and disabled commands are skipped without
            // shifting it, so commands [disabled, enabled] yield one item with id 1.
            for (int i = 0; i < buttonCommands.size(); i++) {
                ToolbarCommand buttonCommand = buttonCommands.get(i);
                if(buttonCommand.isEnabled())
                addCommandItem(i, buttonCommand);
            }
        }
    }

    private void addCommandItem(int index, ToolbarCommand buttonCommand) {
        try {
            // If anything below throws, the item may already be in the menu without a command
            // entry, and its clicks then take the regular listener path.
            final MenuItem add = getMenu().add(Menu.NONE, index, Menu.NONE, buttonCommand.getTitle());
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // Icons are requested 24dp square in pixels, e.g. 72 px at a density of 3, and
            // attached later through setMenuItemIcon.
            int dimen = RalsaviaUtilities.dpToPx(getContext(), 24);
            imageLoader.loadIntoTarget(buttonCommand.getIconUrl(), dimen, dimen,
                    bitmap -> setMenuItemIcon(add, bitmap));

            // The deep link is resolved into a BaseCommand now and stored under the item id, so a
            // click only has to call execute.
            commandItems.put(add.getItemId(), DeepLink.create(activity, buttonCommand.getUrl()).resolve());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMenuItemIcon(final MenuItem item, final Bitmap bitmap) {
        // The new drawable has no color filter yet, so the menu is recolored right after.
        item.setIcon(new BitmapDrawable(getResources(), bitmap));
        refreshIconColors();
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        // Check state and tints change before dispatch, so command and regular clicks both update
        // the selection.
        setMenuItemChecked(item);
        refreshIconColors();

        // Regular items go to the outer listener if one is set, otherwise to the host activity,
        // and false is returned.
        if (!isCommandItem(item)) { // Continue the click callback chain
            if (menuItemClickListener != null)
                menuItemClickListener.onMenuItemClick(item);
            else
                ((PPNativeHomeActivity) activity).onMenuItemClick(item);
            return false;
        }

        ((PPNativeHomeActivity) activity).showLoadingIndicator();
        // Command items show the activity's loading indicator and run the stored command; true
        // reports the click as handled.
        return runCommand(item);
    }

    private boolean runCommand(MenuItem item) {
        // Reached only after isCommandItem found an entry for this id.
        commandItems.get(item.getItemId()).execute();
        return true;
    }

    private boolean isCommandItem(MenuItem item) {
        return commandItems != null && commandItems.get(item.getItemId()) != null;
    }

    /**
     * Marks the given {@link MenuItem} as the only checked item of the menu, if it is checkable.
     *
     * @param item the selected item
     */
    private void setMenuItemChecked(MenuItem item) {
        if (!isCheckableItem(item))
            return;

        // Every item is unchecked, checkable or not, so at most the clicked item stays checked.
        final int counter = getMenu().size();
        for (int i = 0; i < counter; i++)
            getMenu().getItem(i).setChecked(false);
        item.setChecked(true);
    }
    //endregion

    /**
     * Restores the {@link CustomToolbar}'s title, logo and menu.
     *
     * @param activity the activity to update options ( menu )
     * @param savedState the saved state to restore
     * @param buttonCommands the commands to add as buttons
     */
    public void restoreToolbar(FragmentActivity activity, Bundle savedState, List<ToolbarCommand> buttonCommands) {
        // Title goes before logo because setToolbarLogo calls resetHeader, so a saved logo
        // replaces the restored title.
        restoreTitle(savedState);
        restoreLogo(savedState);

        try {
            // The current menu items are captured into a list and passed back in, and
            // copyMenuItems rebuilds the menu from those item objects; any exception is printed
            // and the restored header stays.
            setActivityAndMenu(activity, buildMenuItemList(), buttonCommands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<MenuItem> buildMenuItemList() {
        List<MenuItem> toolbarMenuItems = new ArrayList<>();
        for (int i = 0; i < getMenu().size(); i++) {
            toolbarMenuItems.add(getMenu().getItem(i));
        }
        return toolbarMenuItems;
    }

    private void restoreTitle(Bundle savedState) {
        // Keys include getId() so several toolbars can share one Bundle; a missing key yields a
        // null title, shown as empty text.
        setToolbarTitle(savedState.getString("toolbarTitle" + getId()));
    }

    private void restoreLogo(Bundle savedState) {
        Uri toolbarLogoUri = savedState.getParcelable("toolbarLogo" + getId());
        if (toolbarLogoUri != null)
            setToolbarLogo(toolbarLogoUri);
    }

    /**
     * Saves the {@link CustomToolbar}'s title and logo.
     * @param outState the bundle to save into
     */
    public void saveState(Bundle outState) {
        saveLogo(outState);
        saveTitle(outState);
    }

    private void saveTitle(Bundle outState) {
        outState.putString("toolbarTitle" + getId(), getToolbarTitle());
    }

    private void saveLogo(Bundle outState) {
        if (toolbarLogo != null) {
            // The tag is the Uri set by setToolbarLogo, so a toolbar that never showed a logo
            // saves no logo key.
            Uri toolbarLogoUri = (Uri) toolbarLogo.getTag();
            if (toolbarLogoUri != null)
                outState.putParcelable("toolbarLogo" + getId(), toolbarLogoUri);
        }
    }

    //region Colors

    private void setSelectedMenuItemColor(int color) {
        selectedColor = color;
        refreshIconColors();
    }

    private void setUnselectedMenuItemColor(int color) {
        unselectedColor = color;
        refreshIconColors();
    }

    private void refreshIconColors() {
        Menu menu = getMenu();
        int counter = menu.size();
        for (int i = 0; i < counter; i++) {
            MenuItem menuItem = menu.getItem(i);
            Drawable iconDrawable = menuItem.getIcon();
            // SRC_IN paints the icon in a single color while keeping its shape and alpha; items
            // without an icon are skipped.
            if (iconDrawable != null)
                iconDrawable.setColorFilter(getIconColor(menuItem), PorterDuff.Mode.SRC_IN);
        }
    }

    private int getIconColor(MenuItem menuItem) {
        // Command items and non-checkable items use tintColor; a checkable item uses selectedColor
        // when checked and unselectedColor otherwise.
        return hasCommand(menuItem) || !menuItem.isCheckable()
                ? tintColor
                : menuItem.isChecked()
                ? selectedColor
                : unselectedColor;
    }

    private boolean hasCommand(MenuItem menuItem) {
        return commandItems != null && commandItems.get(menuItem.getItemId()) != null;
    }

    private boolean isCheckableItem(MenuItem item) {
        return item.isCheckable();
    }

    //endregion

    //region Logo and Title

    /**
     * Shows the given logo in the {@link CustomToolbar} in place of the title.
     *
     * @param toolbarLogoUri the content of the View
     */
    public void setToolbarLogo(Uri toolbarLogoUri) {
        // Hides the title so only the logo is visible.
        resetHeader();

        // A Uri with no scheme, such as a bare path, is loaded through imageCache by its string
        // form; any Uri with a scheme goes to setImageURI.
        if (isLocalUri(toolbarLogoUri)) {
            BitmapDrawable bitmapDrawable = imageCache.load(toolbarLogoUri.toString(), -1);
            toolbarLogo.setImageDrawable(bitmapDrawable);
        } else
            toolbarLogo.setImageURI(toolbarLogoUri);

        // Kept on the view so saveLogo can write it to the Bundle.
        toolbarLogo.setTag(toolbarLogoUri);
        toolbarLogo.setVisibility(VISIBLE);
        updateLogoGravity();
    }

    private void updateLogoGravity() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.custom_toolbar);

        if (frameLayout != null) {
            Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) frameLayout.getLayoutParams();
            // The logo container is aligned to the start when homeSection equals 6 and centered
            // otherwise; nothing changes if the container is not found.
            layoutParams.gravity = homeSection == 6 ? Gravity.START : Gravity.CENTER;
        }
    }

    private boolean isLocalUri(Uri toolbarLogoUri) {
        return toolbarLogoUri.getScheme() == null;
    }

    /**
     * Sets the {@link CustomToolbar} title.
     *
     * @param newToolbarTitle the new title of the toolbar
     */
    public void setToolbarTitle(String newToolbarTitle) {
        resetHeader();
        toolbarTitle.setText(newToolbarTitle);
        toolbarTitle.setVisibility(VISIBLE);
    }

    private void resetHeader() {
        // The text is cleared too, so getToolbarTitle returns an empty string while the logo
        // shows.
        toolbarTitle.setText(null);
        toolbarTitle.setVisibility(GONE);
        toolbarLogo.setVisibility(GONE);
    }

    /**
     * @return the {@link CustomToolbar} title.
     */
    public String getToolbarTitle() {
        return toolbarTitle.getText().toString();
    }
    //endregion

    //region Animations

    /**
     * Animates the {@link CustomToolbar} navigation icon to the {@link NavigationIconDrawable.IconState#ARROW} state.
     */
    public void animateToArrow() {
        // Without a sidebar icon there is nothing to animate.
        if (navigationIcon == null)
            return;

        navigationIcon.setTargetState(NavigationIconDrawable.IconState.ARROW);
        navigationIcon.start();
    }

    /**
     * Animates the {@link CustomToolbar} navigation icon to the {@link NavigationIconDrawable.IconState#BURGER} state, then posts the
     * given runnable.
     */
    public void animateToBurger(final Runnable performSafe) {
        // Returns before attaching the listener, so performSafe is not posted when there is no
        // sidebar icon.
        if (navigationIcon == null)
            return;

        navigationIcon.setTargetState(NavigationIconDrawable.IconState.BURGER);
        navigationIcon.setAnimatorListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                // The runnable is posted to the current thread's looper instead of running inside
                // the animation callback, and the listener is removed so later animations do not
                // post it again.
                new Handler().post(performSafe);
                navigationIcon.setAnimatorListener(null);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        navigationIcon.start();
    }
    //endregion

    @Override public void onBackgroundColorChanged(int color) {
        // Alpha 1.0 applies the theme background fully opaque.
        RalsaviaUtilities.setBackgroundWithAlpha(color, 1.0f, this);
    }

    @Override public void onSecondaryBackgroundColorChanged(int color) {

    }

    @Override public void onTintColorChanged(int color) {
        // Updates the title texts and navigation icon only; tintColor and menu icon tints stay as
        // they were.
        setTitleTextColor(color);
        toolbarTitle.setTextColor(color);
        if (navigationIcon != null)
            navigationIcon.setColor(color);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the theme model and drops the activity and listener references;
        // commandItems is emptied but stays non-null, so isCommandItem then returns false for
        // every item.
        model.removeListener(this);
        this.activity = null;
        menuItemClickListener = null;

        if (commandItems != null)
            commandItems.clear();
    }


}
