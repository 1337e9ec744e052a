// Stand-in for the Accengage SDK push intent builder (com.ad4screen.sdk.service.modules.push.util.PushIntentFactory),
// which is not available: a payload with a "url" opens it, any other payload opens the app with the payload as extras.
package com.ad4screen.sdk.service.modules.push.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class PushIntentFactory {

    private PushIntentFactory() {
    }

    public static Intent create(Context context, Bundle payload) {
        if (payload == null) {
            return null;
        }
        String url = payload.getString("url");
        Intent intent;
        if (url != null && url.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return null;
            }
        }
        intent.putExtras(payload);
        return intent;
    }
}
