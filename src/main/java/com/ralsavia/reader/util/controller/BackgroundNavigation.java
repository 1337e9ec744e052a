/*
 * Shows the web page named by the activity intent's data URI in a WebPanelFragment over the
 * overlay layout, with the action bar hidden. showContent paints the background from a colour and
 * an optional image URI. It then starts two remote config listeners that later recolour the same
 * ImageView and load a new background image into it. onPause stops and clears both listeners, so
 * it relies on showContent having run since the previous pause. Most other lifecycle and menu
 * hooks do nothing, and onBackPressed and onMenuItemSelected always return false.
 */
package com.ralsavia.reader.util.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.panel.article.WebPanelFragment;
import com.ralsavia.reader.service.firebase.FirebaseListenerManager;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.BitmapLoader;
import com.ralsavia.reader.util.cache.CacheCallback;

public class BackgroundNavigation extends FullscreenHomeController {

    /**
     * Created in setupBackground, then stopped and set to null in onPause; the image listener
     * below follows the same cycle.
     */
    private FirebaseListenerManager backgroundColorConfig;
    private FirebaseListenerManager backgroundImageConfig;

    private final PPConfiguration issue;

    /**
     * The same activity passed to super, kept with the AppCompatActivity type for setContentView,
     * getIntent and getSupportActionBar.
     */
    private AppCompatActivity appCompatActivity;

    public BackgroundNavigation(AppCompatActivity activity, PPConfiguration issue) {
        super(activity);
        this.issue = issue;
        this.appCompatActivity = activity;
    }

    @Override
    public void onActivityResult(
            Activity activity, int requestCode, int resultCode, Intent data
    ) {
        /*
         * Not required by this subclass
         */
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // removes the listeners
        backgroundColorConfig.stop();
        // Both listeners are dereferenced without null checks, so setupBackground must have run
        // since the last pause; nulling them lets the next showContent create fresh ones.
        backgroundColorConfig = null;
        backgroundImageConfig.stop();
        backgroundImageConfig = null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPrepareMenu(Menu menu) {

    }

    @Override
    protected void applyLayout(int toolbarTintColor) {
        // The tint colour is ignored and the overlay layout is used every time.
        appCompatActivity.setContentView(R.layout.home_fullscreen_activity_overlay);
    }

    @Override
    public void showContent(
            final int backgroundColor,
            final int left,
            final int top,
            final Uri bitmapUri,
            int index
    ) {
        // left, top and index are not used; only the colour and image URI reach the background.
        setupBackground(bitmapUri, backgroundColor);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // This requires the activity to have a support action bar, otherwise the call on null
        // throws.
        appCompatActivity.getSupportActionBar().hide();
    }

    private void setupBackground(Uri bitmapUri, int bgColor) {
        // The ImageView returned here is captured by both listener callbacks, so every later
        // update targets this one view.
        ImageView imageView = applyBackground(bgColor);

        backgroundColorConfig = new FirebaseListenerManager(
                "ui-application-background-color",
                appCompatActivity,
                new FirebaseValueCallback() {
                    @Override
                    public void onValue(Object colorValue) {
                        // Each config update recolours the view; values that getColorOrDefault
                        // resolves to an empty string leave the current colour in place.
                        setBackgroundColorFromConfig(imageView, colorValue.toString());
                    }
                });
        backgroundColorConfig.start();

        // The comparison is by reference, so only the Uri.EMPTY constant itself skips setting the
        // image; the remote image listener may replace it later.
        if (bitmapUri != Uri.EMPTY) {
            imageView.setImageURI(bitmapUri);
        }

        backgroundImageConfig = new FirebaseListenerManager(
                "asset-application-background-image-url",
                appCompatActivity,
                new FirebaseValueCallback() {
                    @Override
                    public void onValue(Object backgroundImage) {
                        // Every change to the remote URL starts a new asynchronous load into the
                        // same view.
                        loadBackgroundImage(imageView, backgroundImage.toString());
                    }
                });
        backgroundImageConfig.start();
    }

    @Override
    protected Fragment createFragment() {
        // The intent must carry data; its string form is passed both as the title and as the page
        // URL, with background colour 0, which is fully transparent.
        String urlString = appCompatActivity.getIntent().getData().toString();
        Fragment panelFragment = WebPanelFragment.newInstance(
                0,
                false,
                urlString,
                urlString
        );
        return panelFragment;
    }

    private void loadBackgroundImage(ImageView imageView, String url) {
        // A new loader is created per call; on error the image is cleared rather than keeping the
        // previous bitmap.
        BitmapLoader bitmapLoader = new BitmapLoader();
        bitmapLoader.loadBitmapAsync(url, new CacheCallback() {
            @Override
            public void onBitmap(String url, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onUrlError(String url, Exception e) {
                imageView.setImageBitmap(null);
            }
        });
    }

    private void setBackgroundColorFromConfig(View identificatoreView, String fromConfigColor) {
        // The empty default means an unrecognised config value changes nothing.
        String colorInResource = RalsaviaUtilities.getColorOrDefault(fromConfigColor, "");
        if (!StringUtils.isEmpty(colorInResource)) {
            identificatoreView.setBackgroundColor(Color.parseColor(colorInResource));
            Log.d("Pressbay",
                    "PPFullScreenNavigationHelper.setBackgroundColorFromConfigurationString" +
                            " - backgroundcolor: " + colorInResource);
        }
    }

}
