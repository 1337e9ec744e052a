/*
 * Drives a fullscreen home screen inside an AppCompatActivity. showScreen runs a fixed sequence: a
 * subclass applies the layout, the base class wires the toolbar, the subclass fills the content,
 * and then the subclass supplies a fragment that is placed into the home content container.
 * Subclasses also receive forwarded activity lifecycle, menu, intent and back-press calls through
 * the abstract hooks.
 */
package com.ralsavia.reader.util.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.R;

public abstract class FullscreenHomeController {
    protected AppCompatActivity activity;
    protected Toolbar toolbar;
    protected Fragment fragment;

    public FullscreenHomeController(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The order matters. The layout is applied first because initToolbar, applyBackground and
     * commitHomeFragment look up views by id in the activity, and fragment is assigned just before
     * commitHomeFragment reads it.
     */
    public void showScreen(int backgroundColor, int approximateFileSize,
                            int fullscreenLayoutId,
                            int issueTitle,
                            Uri lastSelectedUri,
                            int playingVideo) {
        applyLayout(fullscreenLayoutId);
        initToolbar();
        showContent(backgroundColor, approximateFileSize, issueTitle, lastSelectedUri, playingVideo);
        fragment = createFragment();
        commitHomeFragment();
    }

    protected abstract Fragment createFragment();

    protected abstract void applyLayout(int fullscreenLayoutId);

    protected void initToolbar() {
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar only when the applied layout contains one;
        // otherwise the field stays null.
        if (toolbar != null)
            activity.setSupportActionBar(toolbar);
    }

    protected abstract void showContent(int backgroundColor, int approximateFileSize,
                                    int issueTitle, Uri lastSelectedUri, int playingVideo);

    protected ImageView applyBackground(int backgroundColor) {
        ImageView root = (ImageView) activity.findViewById(R.id.fullscreen_home_background);
        // Integer.MAX_VALUE means "no color" and leaves the view's existing background, while any
        // other int is used directly as the color; the view is returned either way.
        if (backgroundColor != Integer.MAX_VALUE)
            root.setBackgroundColor(backgroundColor);
        return root;
    }

    protected void commitHomeFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace keeps a single fragment in the container when showScreen runs again.
        // commitAllowingStateLoss lets the commit go through after the activity state has been
        // saved, at the cost that the change may not be restored.
        ft.replace(R.id.fullscreen_home_content, fragment).commitAllowingStateLoss();
    }

    abstract public void onActivityResult(Activity activity, int requestCode, int i, Intent intent);

    abstract public void onStart();

    abstract public void onNewIntent(Intent intent);

    abstract public void onConfigurationChanged(Configuration newConfig);

    abstract public void onCreateMenu(Menu menu);

    abstract public boolean onMenuItemSelected(MenuItem item);

    abstract public void onResume();

    abstract public void onPrepareMenu(Menu menu);

    abstract public void onPause();

    abstract public void onDestroy();

    abstract public boolean onBackPressed();
}
