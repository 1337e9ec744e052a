// Stand-in for androidx.renderscript (the RenderScript support library), which is not available:
// the size of an allocation.
package androidx.renderscript;

public class Type {

    final int width;
    final int height;

    Type(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
