package com.ralsavia.reader.model.issue;

import android.view.View;

import androidx.annotation.StringRes;

import com.ralsavia.paperlitcore.R;

/**
 * What the user can do with an issue: read it (ARCHIVED: on the device), download it
 * (DOWNLOADABLE: bought or free), buy it (FORSALE), use one of a limited purchase (CONSUMABLE),
 * or log in first (FORSSOLOGIN). NULL: not known yet.
 */
public enum IssueStatus {
    ARCHIVED(R.string.sp_read),
    DOWNLOADABLE(R.string.sp_download),
    FORSALE(R.string.sp_buy),
    CONSUMABLE(R.string.sp_download),
    FORSSOLOGIN(R.string.sp_login),
    NULL(R.string.empty);

    @StringRes
    private final int labelRes;

    IssueStatus(@StringRes int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * @return the label of the issue's action button
     */
    @StringRes
    public int getLabelRes() {
        return labelRes;
    }

    @StringRes
    public int getLabelResId() {
        return labelRes;
    }

    @StringRes
    public int getTextRes() {
        return labelRes;
    }

    @StringRes
    public int getActionLabel() {
        return labelRes;
    }

    /**
     * @return true when the issue can be opened now: it is on the device or may be downloaded
     */
    public boolean isAvailable() {
        return this == ARCHIVED || this == DOWNLOADABLE;
    }

    public boolean isDownloaded() {
        return isAvailable();
    }

    public boolean isActionable() {
        return isAvailable();
    }

    public boolean isOpenable() {
        return isAvailable();
    }

    public boolean isReady() {
        return isAvailable();
    }

    public boolean isActive() {
        return isAvailable();
    }

    /**
     * @return the visibility of the preview button: shown only for an issue on sale
     */
    public int getPreviewVisibility() {
        return this == FORSALE ? View.VISIBLE : View.GONE;
    }
}
