// Stand-in for androidx.renderscript (the RenderScript support library), which is not available:
// a Gaussian blur of the input allocation into the output one, computed on the CPU in two passes
// (horizontal, then vertical) on each ARGB channel.
package androidx.renderscript;

/**
 * Blurs the input allocation into an output of equal size on the CPU, applying a normalized
 * Gaussian kernel horizontally into a scratch buffer and then vertically. Unlike the library,
 * which accepts only U8 or U8_4 elements, this stub ignores the element passed to create.
 */
public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Sets the blur radius, in pixels: more than 0 and at most 25.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            // This stub throws a plain IllegalArgumentException, whereas the library throws
            // RSIllegalArgumentException for the same range.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        if (input == null) {
            throw new IllegalStateException("No input allocation.");
        }
        int width = input.type.width;
        int height = input.type.height;
        if (output.type.width != width || output.type.height != height) {
            throw new IllegalArgumentException("Input and output allocations differ in size.");
        }

        float[] kernel = gaussianKernel(radius);
        int[] pass = new int[width * height];
        blurLine(input.pixels, pass, width, height, kernel, true);
        blurLine(pass, output.pixels, width, height, kernel, false);
    }

    private static float[] gaussianKernel(float radius) {
        int half = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * half + 1];
        float sum = 0f;
        for (int i = -half; i <= half; i++) {
            float weight = (float) Math.exp(-(i * i) / (2f * sigma * sigma));
            kernel[i + half] = weight;
            sum += weight;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }

    private static void blurLine(int[] src, int[] dst, int width, int height, float[] kernel, boolean horizontal) {
        int half = kernel.length / 2;
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int pos = 0; pos < length; pos++) {
                float a = 0f, r = 0f, g = 0f, b = 0f;
                for (int k = -half; k <= half; k++) {
                    int p = Math.min(length - 1, Math.max(0, pos + k));
                    int pixel = horizontal ? src[line * width + p] : src[p * width + line];
                    float w = kernel[k + half];
                    a += w * ((pixel >>> 24) & 0xff);
                    r += w * ((pixel >> 16) & 0xff);
                    g += w * ((pixel >> 8) & 0xff);
                    b += w * (pixel & 0xff);
                }
                int value = (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
                if (horizontal) {
                    dst[line * width + pos] = value;
                } else {
                    dst[pos * width + line] = value;
                }
            }
        }
    }

    private static int clamp(float value) {
        int v = Math.round(value);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
