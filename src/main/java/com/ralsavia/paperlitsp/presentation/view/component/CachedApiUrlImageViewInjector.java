/*
 * Static setter that stores the auth session on the image view.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.domain.AuthInfo;

public final class CachedApiUrlImageViewInjector {
    public static void setSession(CachedApiUrlImageView injectable, AuthInfo field) {
        injectable.session = field;
    }
}
