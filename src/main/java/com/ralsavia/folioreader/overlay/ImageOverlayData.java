/*
 * Overlay data for an image. It reads a background color and alpha, a separate color and alpha for
 * PDF content, and vertical and horizontal alignment from its XML element, and each value falls
 * back to a default when it is absent. Colors are stored apart from their alpha, and each getter
 * combines the two on every call, so the stored fields keep exactly what was read.
 */
package com.ralsavia.folioreader.overlay;

import android.graphics.Color;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public class ImageOverlayData extends Overlay {
    /**
     * With these defaults the plain background is fully transparent black and the PDF background
     * is opaque white.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;

    private static final float DEFAULT_BACKGROUND_ALPHA = 0.0f;

    private static final int DEFAULT_PDF_BACKGROUND_COLOR = Color.WHITE;

    private static final float DEFAULT_PDF_BACKGROUND_ALPHA = 1.0f;

    private static final Folio.OverlayVerticalAlign DEFAULT_VERTICAL_JUSTIFICATION = Folio.OverlayVerticalAlign.PP_IMAGE_OVERLAY_CENTERVERTICAL;

    private static final Folio.OverlayHorizontalAlign DEFAULT_HORIZONTAL_JUSTIFICATION = Folio.OverlayHorizontalAlign.PP_IMAGE_OVERLAY_CENTERHORIZONTAL;

    private int backgroundColor;
    private float backgroundAlpha;
    private Folio.OverlayVerticalAlign verticalJustification;
    private Folio.OverlayHorizontalAlign horizontalJustification;
    private int pdfBackgroundColor;
    private float pdfBackgroundAlpha;

    public ImageOverlayData(FolioItem parent, Element xml) {
        super(parent, xml);

        backgroundColor = XmlAttributes.getColor(xml, "backgroundColor", DEFAULT_BACKGROUND_COLOR, true);
        // The value is read as a double and narrowed to float for the alpha.
        backgroundAlpha = (float) XmlAttributes.getDoubleChild(xml, "backgroundAlpha", DEFAULT_BACKGROUND_ALPHA, true);
        pdfBackgroundColor = XmlAttributes.getColor(xml, "pdfBackgroundColor", DEFAULT_PDF_BACKGROUND_COLOR, true);
        pdfBackgroundAlpha = (float) XmlAttributes.getDoubleChild(xml, "pdfBackgroundAlpha", DEFAULT_PDF_BACKGROUND_ALPHA, true);
        verticalJustification = XmlAttributes.getVerticalAlign(xml, "verticalJustification", DEFAULT_VERTICAL_JUSTIFICATION, true);
        horizontalJustification = XmlAttributes.getHorizontalAlign(xml, "horizontalJustification", DEFAULT_HORIZONTAL_JUSTIFICATION, true);
    }

    /*
     * Returns the color with the given alpha component.
     */
    private int withAlpha(int color, float alpha) {
        // Only the red, green and blue channels of color are kept, so any alpha already in it is
        // replaced. The alpha is scaled by 255 and truncated, so 0.5 gives 127 and 1.0 gives 255;
        // for example, white with 0.5 yields 0x7FFFFFFF.
        return Color.argb((int) (alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getBackgroundColor() {
        return withAlpha(backgroundColor, backgroundAlpha);
    }

    public int getPdfBackgroundColor() {
        return withAlpha(pdfBackgroundColor, pdfBackgroundAlpha);
    }

    public Folio.OverlayVerticalAlign getVerticalJustification() {
        return verticalJustification;
    }

    public Folio.OverlayHorizontalAlign getHorizontalJustification() {
        return horizontalJustification;
    }
}
