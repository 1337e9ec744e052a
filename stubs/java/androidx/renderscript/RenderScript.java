// Stand-in for androidx.renderscript (the RenderScript support library), which is not available:
// the context the blur runs in; the work is done on the CPU by ScriptIntrinsicBlur.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
