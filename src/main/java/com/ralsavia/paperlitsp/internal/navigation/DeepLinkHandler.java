/*
 * Builds a DeepLink from the url, resolves it, executes the command and returns true. A
 * URISyntaxException is printed and returns false; other exceptions propagate.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.LinkHandler;

import java.net.URISyntaxException;

public class DeepLinkHandler implements LinkHandler {
    @Override
    public boolean handleLink(FragmentActivity activity, String url) {
        try {
            DeepLink.create(activity, url).resolve().execute();

            return true;
        } catch (URISyntaxException error) {
            error.printStackTrace();
        }

        return false;
    }
}
