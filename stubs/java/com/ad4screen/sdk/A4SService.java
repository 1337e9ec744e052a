// Stand-in for the Accengage SDK service (com.ad4screen.sdk.A4SService), which is not available:
// only the context handle its managers are built with.
package com.ad4screen.sdk;

import android.content.Context;

public final class A4SService {

    private A4SService() {
    }

    public interface ServiceContext {
        Context getContext();
    }
}
