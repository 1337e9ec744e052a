/*
 * Lets callers reach an Activity and hand over an issue, action, id and preferences for storing.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.issue.PPIssue;

public interface ActivityDataListener {
  Activity getActivity();

  void storeIssue(String action, String inssueId, SharedPreferences settings, PPIssue issue);
}
