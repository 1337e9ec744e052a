package com.ralsavia.paperlitsp.internal.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class RalsaviaUtils {

    public static boolean hasMultipleEditions(IssueRepository dpm) {
        boolean multiEdition = false;

        PublicationList pubList = dpm.getPublications();
        if (pubList != null && pubList.getSize() > 1) {
            multiEdition = true;
        }
        return multiEdition;
    }

    public static void setTextResource(TextView textView, int resId) {
        if (textView != null) {
            textView.setText(resId);
            textView.invalidate();
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewTag(View view, Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    public static String getCompanyName(Context context) {
        Resources res = context.getResources();
        return res.getString(R.string.company);
    }

    public static String formatDate(Context context, Date date) {
        SimpleDateFormat sdf;

        if (RalsaviaUtilities.isKitKatOrLater()) {
            Locale locale = getSupportedLocale(context);
            String pattern = DateFormat.getBestDateTimePattern(locale, "MM.dd.yyyy");
            sdf = new SimpleDateFormat(pattern);
        } else {
            sdf = new SimpleDateFormat("MM.dd.yyyy");
        }

        return sdf.format(date);
    }

    /**
     * Retrieve the device locale if it is listed in the "languages_supported" array
     * available inside strings.xml, otherwise the first supported locale
     *
     * @return {@link Locale}
     */
    private static Locale getSupportedLocale(Context context) {
        Resources res = context.getResources();

        // get supported languages json array string
        String arrayString = res.getString(R.string.languages_supported);

        // create json array
        JSONArray languages = null;
        try {
            languages = new JSONArray(arrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // convert to a list of language strings
        List<String> languagesList = new ArrayList<>();
        if (languages != null) {
            for (int i = 0; i < languages.length(); i++) {
                languagesList.add(languages.optString(i).toLowerCase());
            }
        }

        // retrieve default language
        String locale = Locale.getDefault().getLanguage();

        // retrieve locale name
        String supportedLocale = "";
        if (languagesList.contains(locale)) {
            supportedLocale = locale;
        } else {
            // if the devices locale is not supported get the first supported locale
            supportedLocale = languagesList.get(0);
        }

        // return locale object
        return toLocale(supportedLocale);
    }

    /**
     * Retrieve a Locale instance from the package currently available language
     *
     * @param language the language code
     * @return {@link Locale}
     */
    private static Locale toLocale(String language) {
        return new Locale(language);
    }
}
