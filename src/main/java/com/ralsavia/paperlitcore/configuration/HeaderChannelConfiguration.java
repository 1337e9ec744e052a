package com.ralsavia.paperlitcore.configuration;

import java.net.URI;
import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

import kotlin.text.StringsKt;

/**
 * Represents the configuration for an issue in the issues summary section.
 */
public final class HeaderChannelConfiguration extends JsonDataObject<HeaderChannelConfiguration> {

  public final int getIssueNumber() {
    // The issue number is the last segment of the URL path.
    URI uri = URI.create(getString("url"));

    String path = uri.getPath();

    List items = StringsKt.split(path, new String[]{"/"}, false, 0);
    return Integer.parseInt((String) items.get(items.size() - 1));
  }


  public final String getTitle() {
    return getString("title");
  }

  @Override
  public boolean isEnabled() {
        if (hasData()) {
            Object enabledValue = getValue("isEnabled");
            if (enabledValue != null) {
                return (Boolean) enabledValue;
            }
        }
        return false;
  }

}
