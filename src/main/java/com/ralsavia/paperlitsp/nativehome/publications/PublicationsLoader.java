package com.ralsavia.paperlitsp.nativehome.publications;

import com.ralsavia.paperlitsp.nativehome.HomeConfigurator;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the native home of the activity from the newsstand templates of the configuration.
 */
public class PublicationsLoader {

    private final HomeConfigurator homeConfigurator;

    public PublicationsLoader(PPNativeHomeActivity activity) {
        this.homeConfigurator = new HomeConfigurator(activity);
    }

    /**
     * @param templates the newsstand templates; the first one is the selected template
     */
    public void load(List<String> templates, PPNativeHomeActivity activity) {
        // the configurator may replace the list with the forced templates, so it gets its own copy
        List<String> homeTemplates = new ArrayList<>();
        if (templates != null) {
            homeTemplates.addAll(templates);
        }
        homeConfigurator.setTemplates(homeTemplates, activity);
    }
}
