/*
 * Immutable holder of paywall texts, a style int and two URLs that can travel in a Parcel.
 * writeToParcel writes the eleven values in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The no-argument constructor gives an
 * instance with all strings null and style 0.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaywallModel implements Parcelable
{

    private final String title;
    private final String subtitle;
    private final String description;
    private final String primaryButtonLabel;
    private final String secondaryButtonLabel;
    private final String footer;
    /**
     * The only non-string field, so it is written with writeInt and read with readInt at the
     * seventh position.
     */
    private final int style;
    private final String hint;
    private final String legalText;
    private final String termsUrl;
    private final String privacyUrl;

    public PaywallModel(String title, String subtitle, String description, String primaryButtonLabel, String secondaryButtonLabel, String footer, int style, String hint, String legalText, String termsUrl, String privacyUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.primaryButtonLabel = primaryButtonLabel;
        this.secondaryButtonLabel = secondaryButtonLabel;
        this.footer = footer;
        this.style = style;
        this.hint = hint;
        this.legalText = legalText;
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPrimaryButtonLabel() {
        return this.primaryButtonLabel;
    }

    public final String getFooter() {
        return this.footer;
    }

    public final int getStyle() {
        return this.style;
    }

    public final String getHint() {
        return this.hint;
    }

    public final String getLegalText() {
        return this.legalText;
    }

    public final String getTermsUrl() {
        return this.termsUrl;
    }

    public final String getPrivacyUrl() {
        return this.privacyUrl;
    }

    /**
     * Java evaluates arguments left to right, so the reads consume the parcel in the order title,
     * subtitle, description, primary label, secondary label, footer, style, hint, legal text,
     * terms URL, privacy URL; changing this or writeToParcel without the other shifts every later
     * value.
     */
    public PaywallModel(Parcel parcel) {
        this(parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each write is guarded on its own; with a null parcel nothing is written and no exception
        // is raised.
        if (parcel != null) {
            parcel.writeString(this.title);
        }
        if (parcel != null) {
            parcel.writeString(this.subtitle);
        }
        if (parcel != null) {
            parcel.writeString(this.description);
        }
        if (parcel != null) {
            parcel.writeString(this.primaryButtonLabel);
        }
        if (parcel != null) {
            parcel.writeString(this.secondaryButtonLabel);
        }
        if (parcel != null) {
            parcel.writeString(this.footer);
        }
        if (parcel != null) {
            parcel.writeInt(this.style);
        }
        if (parcel != null) {
            parcel.writeString(this.hint);
        }
        if (parcel != null) {
            parcel.writeString(this.legalText);
        }
        if (parcel != null) {
            parcel.writeString(this.termsUrl);
        }
        if (parcel != null) {
            parcel.writeString(this.privacyUrl);
        }

    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    public PaywallModel() { this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 0, (String)null, (String)null, (String)null, (String)null);
    }

    /**
     * Creator that Android looks up through the public static CREATOR field when rebuilding the
     * model, or arrays of it, from a Parcel.
     */
    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public PaywallModel createFromParcel(Parcel input) { return createModel(input); }

        @Override
        public PaywallModel[] newArray(int size) { return newModelArray(size); }

        public PaywallModel createModel(Parcel input) {
            return new PaywallModel(input);
        }

        public PaywallModel[] newModelArray(int size) {
            // Returns an array of the requested size filled with nulls; a negative size throws
            // NegativeArraySizeException.
            PaywallModel[] models = new PaywallModel[size];
            return models;
        }

        /**
         * Private, so code outside PaywallModel cannot make another creator; CREATOR is the shared
         * instance.
         */
        private ParcelCreator() { }
    }

    public static final PaywallModel.ParcelCreator CREATOR = new PaywallModel.ParcelCreator();
}
