/*
 * Opens a configured web content entry named by the request. execute closes the side menu and,
 * when the path has at least two segments, looks up the content entry whose id equals segment 1
 * and shows its url with its title. With no match nothing is opened. Subclasses change how the
 * entry is shown by overriding openConfig, as the no-selection variant does by passing a null
 * title.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.MenuItemConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.List;

import javax.inject.Inject;

public class ConfigOpenCommand extends BaseCommand {
    ConfigOpenCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        ComponentInjector.inject(this);
    }

    @Inject IssueActions navigator;
    @Inject AppConfiguration configuration;

    @Override public void execute() {
        navigator.closeSideMenu(activity);
        if (hasMultipleArgs()) {
            openMatchedConfig();
        }
    }

    /**
     * Any exception thrown while reading the path segments counts as an invalid request and yields
     * false.
     */
    private boolean hasMultipleArgs() {
        boolean validUri = false;
        try {
            validUri = getPathSegments().size() > 1;
        } catch (Exception e) {
            //it's not a valid uri
        }
        return validUri;
    }

    private void openMatchedConfig() {
        MenuItemConfiguration content = findConfig();
        if (content != null) {
        openConfig(content.getTitle(), content.getUrl());
    }
}

    protected void openConfig(String title, String url) {
        navigator.showWebContent(activity, title, url);
    }

    /**
     * Scans entries in order and returns the first one with a non-null id equal to segment 1, or
     * null if none matches.
     */
    private MenuItemConfiguration findConfig() {
        List<MenuItemConfiguration> entries = configuration.getContentEntries();
        for (int i = 0; i < entries.size(); i++) {
            MenuItemConfiguration entry = entries.get(i);
            String id = entry.getId();
            if (id != null && id.equals(getRequestedId())) {
                return entry;
            }
        }
        return null;
    }

    private String getRequestedId() {
        return getPathSegments().get(1);
    }
}
