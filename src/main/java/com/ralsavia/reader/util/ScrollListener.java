/*
 * Callback reporting a scroll on a view with its visible range, total count and direction.
 */
package com.ralsavia.reader.util;

import android.view.View;

public interface ScrollListener {
  void onScroll(View view, int firstVisibleItemInt, int visibleItemCountInt, int totalItemCountInt, int direction);
}
