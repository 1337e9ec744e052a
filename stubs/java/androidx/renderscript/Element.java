// Stand-in for androidx.renderscript (the RenderScript support library), which is not available:
// the pixel format of an allocation; only 4 unsigned bytes per pixel (ARGB_8888) is supported.
package androidx.renderscript;

public class Element {

    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
