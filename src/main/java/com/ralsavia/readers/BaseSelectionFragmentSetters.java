package com.ralsavia.readers;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.ReaderView2;

public final class BaseSelectionFragmentSetters {
  public static void setModel(BaseSelectionFragment target, ReaderView2 model) {
    target.model = model;
  }

  public static void setReaderHelper(BaseSelectionFragment target, AnalyticsTracker dataSource) {
    target.dataSource = dataSource;
  }
}
