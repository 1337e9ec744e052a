/*
 * Shows one web URL inside a WebPanelFragment with a toolbar, using the superclass's activity,
 * toolbar and fragment. createFragment strips the URI's '#' part and turns its 'backgroundcolor'
 * and 'opacity' query parameters into the panel colour. showContent tints the navigation icon and
 * the title with its top argument, reads the title from 'pptitle', and starts a remote listener
 * that retints the icon. The icon is created before the listener and the action bar setup because
 * both read navigationIcon. onPause stops the listener and removes the fragment, and back handling
 * defers to the fragment's canUnload unless a browser-mode page is still loading.
 */
package com.ralsavia.reader.util.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.activity.AbstractWebViewActivity;
import com.ralsavia.reader.panel.PanelFragment;
import com.ralsavia.reader.panel.article.WebPanelFragment;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.reader.view.PPToolbar;

public class UrlNavigation extends FullscreenHomeController {

    /**
     * Kept so the tint listener, setupActionBar and onConfigurationChanged all work on the same
     * drawable; it stays null when the loader returns nothing.
     */
    private Drawable navigationIcon;
    private FirebaseListenerManager toolbarTintConfig;
    /**
     * The page address, which is also the source of the pptitle, backgroundcolor and opacity query
     * parameters.
     */
    private final Uri url;

    public UrlNavigation(AppCompatActivity activity, Uri uri) {
        super(activity);
        this.url = uri;
    }

    @Override
    protected void applyLayout(int toolbarTintColor) {
        // Clears the fullscreen window flag before choosing a layout.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any alpha below 255 selects the overlay layout; for example 0x80FFFFFF has alpha 128 and
        // picks the overlay, while 0xFFFFFFFF picks the plain layout.
        boolean transparent = Color.alpha(toolbarTintColor) < 255;
        int layoutId = transparent ?
                R.layout.home_fullscreen_activity_overlay : R.layout.home_fullscreen_activity;

        activity.setContentView(layoutId);
    }

    @Override
    public void showContent(final int backgroundColor,
                            final int left,
                            final int top,
                            final Uri bitmapUri,
                            int index) {
        // top is used as a colour for the icon and the title text, while backgroundColor and
        // bitmapUri go to the background; left and index are unused.
        applyNavigationIcon(top);
        listenForTintColor();
        setupActionBar(top);
        setBackgroundImage(backgroundColor, bitmapUri);
    }

    private void applyNavigationIcon(final int colorInt) {
        BitmapDrawableLoader loader = new BitmapDrawableLoader(activity.getResources(), activity.getAssets());
        navigationIcon = createNavigationIcon(colorInt, loader);

        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    private Drawable createNavigationIcon(@ColorInt int colorInt, BitmapDrawableLoader loader) {
        // The activity must be an AbstractWebViewActivity here, or the cast throws. With browser
        // params set, the resource back arrow is tinted; otherwise the 'ui-browser-close-icon'
        // drawable is loaded at size 24 with the same tint.
        if (((AbstractWebViewActivity) activity).getBrowserParams() != null) {
            Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.back_arrow, activity.getTheme());
            drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
            return drawable;
        }

        return loader.loadTinted("ui-browser-close-icon", 24, colorInt);
    }

    private void listenForTintColor() {
        toolbarTintConfig = new FirebaseListenerManager(
                "ui-application-navigation-tint-color",
                activity,
                new FirebaseValueCallback() {
                    @Override
                    public void onValue(Object tintColorValue) {
                        // Values that cannot be resolved fall back to opaque white, so every
                        // update recolours the icon.
                        String colorString = RalsaviaUtilities.getColorOrDefault(
                                tintColorValue.toString(),
                                "#FFFFFFFF"
                        );

                        // Only the icon is retinted here; the title text keeps the colour it was
                        // given in setupActionBar.
                        @ColorInt int color = Color.parseColor(colorString);
                        if (navigationIcon != null) {
                            navigationIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        }
                    }
                });
        toolbarTintConfig.start();
    }

    protected void setBackgroundImage(int bgColor, Uri bitmapUri) {
        ImageView background = super.applyBackground(bgColor);

        // A reference comparison: only the Uri.EMPTY constant itself skips the image.
        if (bitmapUri != Uri.EMPTY) {
            background.setImageURI(bitmapUri);
        }
    }

    @Override
    protected Fragment createFragment() {
        String urlString = url.toString().replace("#" + url.getFragment(), "");
        String titleUrl = "";

        int bgColor = parseBackgroundColor(url.toString());

        Fragment panelFragment = WebPanelFragment.newInstance(bgColor, false, titleUrl, urlString);
        ((PanelFragment) panelFragment).setStarted(true);
        return panelFragment;
    }

    private int parseBackgroundColor(final String url){
        UrlQuerySanitizer parser = new UrlQuerySanitizer();
        parser.setAllowUnregisteredParamaters(true);
        Uri uri = Uri.parse(url);
        int bgColor = 0;
        String paramValue = RalsaviaUtilities.extractParameter(uri.toString(), "backgroundcolor");
        // Exactly eight characters are read by Color.parseColor as #AARRGGBB, for example
        // '80FF0000' gives half-transparent red; an unparseable value leaves bgColor at 0, which
        // is fully transparent.
        if((!StringUtils.isEmpty(paramValue)) && paramValue.length() == 8) {
            //parse it as an hex colour code
            try {
                bgColor = Color.parseColor("#" + paramValue);
            }catch(Exception e) {

            }
        }else {
            // Otherwise opacity is a 0..10 scale mapped to 0..255: opacity=5 gives
            // (int)(5*25.5)=127, anything above 10 is clamped to 255, and non-numbers give 255.
            int alpha = 255;
            String opacityValue = RalsaviaUtilities.extractParameter(uri.toString(), "opacity");
            if(!StringUtils.isEmpty(opacityValue)) {
                try {
                    alpha = Integer.parseInt(opacityValue);
                    //the opacity has a percentage value 0..10
                    alpha = (int)(Math.min(alpha, 10) * 255.0 / 10.0);
                } catch (NumberFormatException e) {
                    alpha = 255;
                }
            }

            int red = 255;
            int green = 255;
            int blue = 255;
            // The first six characters are read as RRGGBB, for example 'FF8000' gives 255, 128, 0;
            // strings that are too short or not hex make substring or parseInt throw, and the
            // channels fall back to white.
            if(!StringUtils.isEmpty(paramValue)) {
                //the color is in the hex colour code format
                try {
                    red = Integer.parseInt(paramValue.substring(0, 2), 16);
                    green = Integer.parseInt(paramValue.substring(2, 4), 16);
                    blue = Integer.parseInt(paramValue.substring(4, 6), 16);
                } catch (RuntimeException e) {
                    red = 255;
                    green = 255;
                    blue = 255;
                }
            }
            // Alpha 0 is raised to 1, so opacity=0 gives an almost transparent colour rather than
            // 0; with no parameters at all the result is opaque white, 0xFFFFFFFF.
            bgColor = Color.argb(alpha != 0 ? alpha : 1, red, green, blue);
        }
        return bgColor;
    }

    private void setupActionBar(int top) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Without a support action bar, no title or custom view is set up.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Without a pptitle parameter, the built-in title is disabled and no custom view is
            // shown.
            String titleText =
                    RalsaviaUtilities.extractParameter(url.toString(), "pptitle");
            if (!StringUtils.isEmpty(titleText)) {

                // In browser-params mode, the custom view is inflated with centred wrap-content
                // params and the navigation click is routed to the activity's back handling;
                // otherwise the layout resource is set directly.
                if (hasCustomBackArrow()) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View actionbarView = inflater.inflate(R.layout.actionbar_custom_layout, null);
                    actionBar.setCustomView(
                            actionbarView,
                            new ActionBar.LayoutParams(
                                    ActionBar.LayoutParams.WRAP_CONTENT,
                                    ActionBar.LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER
                            )
                    );
                    toolbar.setNavigationOnClickListener(this::onNavigationClick);
                } else {
                    actionBar.setCustomView(R.layout.actionbar_custom_layout);
                }
                View customView = actionBar.getCustomView();
                PPTextView tv =
                        customView.findViewById(R.id.actionbar_custom_layout_title);
                if (tv != null) {
                    // The title uses the same colour as the icon's initial tint.
                    int color = top;
                    tv.setTextColor(color);
                    tv.setText(titleText);
                    actionBar.setDisplayShowCustomEnabled(true);
                    if (hasCustomBackArrow()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (navigationIcon != null) {
                            // removes all the extra padding on the toolbar
                            // so that the navigation icon's left padding go all the way
                            // to the start of the screen
                            PPToolbar viewParent = (PPToolbar)customView.getParent();
                            viewParent.setPadding(0,0,0,0);
                            viewParent.setContentInsetsAbsolute(0, 0);
                            viewParent.setContentInsetStartWithNavigation(0);
                        }
                        // Match-parent width lets the title span the toolbar.
                        tv.setLayoutParams(params);
                    }
                }
            }
        }
    }

    private void onNavigationClick(View view) {
        // The navigation icon therefore goes through the activity's back handling rather than the
        // home menu item.
        activity.onBackPressed();
    }

    private boolean hasCustomBackArrow() {
        // The instanceof check lets this return false for other activities instead of failing the
        // cast.
        return (activity instanceof AbstractWebViewActivity) &&
                ((AbstractWebViewActivity) activity).getBrowserParams() != null;
    }

    @Override
    public void onActivityResult(
            Activity activity,
            int requestCode,
            int resultCode,
            Intent data
    ) {
        // no-op
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the same tinted drawable after a configuration change.
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // no-op
    }

    @Override
    public void onNewIntent(Intent intent) {
        // no-op
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        boolean handled = false;
        // The home item finishes the activity whatever canUnload returns.
        if (item.getItemId() == android.R.id.home) {
            ((PanelFragment) fragment).canUnload();
            activity.finish();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onResume() {
        ((PanelFragment) fragment).setFocused(false);
        ((PanelFragment) fragment).setStarted(false);
    }

    @Override
    public void onPause() {
        // The listener is not nulled; showContent replaces it with a new one. The web panel's
        // screen receiver and WebView are released before the fragment is removed.
        toolbarTintConfig.stop();
        if (fragment instanceof WebPanelFragment) {
            ((WebPanelFragment)fragment).unregisterScreenReceiver();
            ((WebPanelFragment)fragment).releaseWebView();
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        // Unlike a plain commit, this does not throw if the activity's state has already been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // no-op
    }

    public void refreshFragment(){
        if(fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).reload();
        }
    }

    public void resetFragment(){
        if(fragment instanceof WebPanelFragment) {
            ((WebPanelFragment) fragment).reset();
        }
    }

    /**
     * A fragment that is not a WebPanelFragment never counts as loading.
     */
    public boolean isFragmentLoading(){
        if(fragment instanceof WebPanelFragment) {
            return ((WebPanelFragment) fragment).isLoading();
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A loading page counts as handled only in browser-params mode; otherwise the result is
        // whatever canUnload returns, so the expression equals isLoading || canUnload.
        boolean isLoading = false;
        if (hasCustomBackArrow()) {
            isLoading = isFragmentLoading();
        }
        return  isLoading ? isLoading : ((PanelFragment) fragment).canUnload();
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }
}
