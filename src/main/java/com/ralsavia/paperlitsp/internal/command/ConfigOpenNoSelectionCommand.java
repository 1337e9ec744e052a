package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens the matched content entry's url without passing its title.
 */
public final class ConfigOpenNoSelectionCommand extends ConfigOpenCommand {
  public ConfigOpenNoSelectionCommand(FragmentActivity activity, String intentAction) {
    super(activity, intentAction);
  }

  /**
   * The title argument is ignored; only the entry's url is passed on.
   */
  @Override protected void openConfig(String title, String url) {
    navigator.showWebContent(activity, null, url);
  }
}
