package com.ralsavia.reader;

import android.content.Intent;

/**
 * Call back interface to be invoked when an activity returns with a result.
 */
public interface ActivityResultListener {

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
