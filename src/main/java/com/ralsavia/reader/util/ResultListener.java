/*
 * Callback that receives an AdvServiceContract result through onResult.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.advertising.service.AdvServiceContract;

public interface ResultListener {
    void onResult(final AdvServiceContract result);
}
