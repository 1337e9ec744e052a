/*
 * Declares what a configuration screen must support. It binds views, images, text and
 * configuration items to resource ids; adds, shows, hides and removes views; sets labels and
 * hints; and shows messages. It also inherits the FirebaseValueCallback callbacks.
 */
package com.ralsavia.paperlitcore.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.ui.web.UrlContainer;
import com.ralsavia.reader.service.firebase.FirebaseValueCallback;

/**
 * Specialization of the Ralsavia Configuration UI rendering.
 */
public interface ConfigurationView extends FirebaseValueCallback {

    void refresh();

    void setView(int viewResourceId, View view);

    void setImageView(int imageViewResourceId, ImageView imageView);

    void setTextView(int textViewResourceId, TextView textView);

    void setConfigurationItem(int textLabelResourceId, ConfigurationItemView configurationItemView);

    void setCell(int configurationItemResourceId, UrlContainer cell);

    void addView(View view);

    void addTextView(TextView textView);

    /**
     * ConfigurationReceiver passes the raw configuration JSON string here.
     */
    void showMessage(String message);

    void setTextLabel(int label, TextView id);

    void showView(View id);

    void setTextHint(int hint, TextView id);

    void hideView(View id);

    void removeView(View searchView);
}
