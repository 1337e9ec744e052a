/*
 * Static helpers that read typed values from DOM elements, either from attributes or from the text
 * of the first matching descendant, returning a caller default when the value is missing. Child
 * readers go through getString, which picks the element via findElementsByTag or
 * findElementsInSubtree. Further helpers turn values into colors, alignments, points, rectangles,
 * scale factors and overlay layouts.
 */
package com.ralsavia.folioreader.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.paperlitcore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlAttributes {

    /**
     * attributeName is matched as an element tag; with inSubTree the root is a candidate only
     * after its descendants, and a root with no children or an element as first child gives the
     * default.
     */
    public static String getString(Element root, String attributeName, String defaultValue, boolean inSubTree) {
        if (root == null)
            return defaultValue;

        List<Element> elements = new ArrayList<>();
        if (inSubTree) {
            XmlAttributes.findElementsInSubtree(root, attributeName, elements);
        } else {
            XmlAttributes.findElementsByTag(root, attributeName, elements);
        }

        Element rootElement = null;
        String attributeValue = null;
        try {
            rootElement = elements.get(0);
            attributeValue = rootElement.getChildNodes().item(0).getNodeValue();
        } catch (Exception e) {
            return defaultValue;
        }

        // Blank means null, empty or one space, so "  " (two spaces) is returned as is.
        boolean isBlank = XmlAttributes.isBlank(attributeValue);
        if (rootElement != null && ! isBlank)
            return attributeValue;
        else
            return defaultValue;
    }

    public static <T extends Enum<T>> T getEnumAttribute(Element root, String attributeName, T defaultValue, Class<T> classEnum) {
        // Upper-cased to match constant names, e.g. "left" maps to LEFT; an unknown name makes
        // valueOf throw and a missing attribute reads as empty, both giving the default.
        String enumStr = root.getAttribute(attributeName).toUpperCase();
        if (!StringUtils.isEmpty(enumStr)) {
            try {
                return Enum.valueOf(classEnum, enumStr);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static double getDoubleAttribute(Element root, String attributeName, double defaultValue) {

        // A missing attribute reads as "", whose parse fails and gives the default; "1e3" still
        // parses as 1000.0 after upper-casing.
        String attributeValue = root.getAttribute(attributeName).toUpperCase();
        try {
            return Double.valueOf(attributeValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanAttribute(Element root, String attributeName, boolean defaultValue) {
        String value = root.getAttribute(attributeName).toUpperCase();
        try {
            // Boolean.valueOf does not throw: "true" in any case gives true and every other
            // string, a missing attribute included, gives false.
            return Boolean.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Date getDateAttribute(Element root, String attributeName, Date defaultValue) {
        String value = root.getAttribute(attributeName).toUpperCase();
        try {
            // Date.parse throws IllegalArgumentException on text it cannot read, which returns the
            // default.
            return new Date(Date.parse(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /*
    Util
     */
    public static boolean isBlank(String string) {
        return
                string == null
                        ||
                        string.equals("")
                        ||
                        string.equals(" ");
    }
    public static void findElementsByTag(Element rootElement, String tag, List<Element> elements) {
        // getElementsByTagName returns matching descendants in document order, not rootElement
        // itself; matches are appended to the caller's list.
        NodeList nodeList = rootElement.getElementsByTagName(tag);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String name = node.getNodeName();
            if (name.equalsIgnoreCase(tag))
                elements.add((Element) node);
        }
    }
    public static void findElementsInSubtree(Element rootElement, String tag, List<Element> elements) {
        findElementsByTag(rootElement, tag, elements);
        // The root is appended after its descendants and only on an exact, case-sensitive tag
        // match.
        if (rootElement.getTagName().equals(tag))
            elements.add(rootElement);
    }

    public static <T extends Enum<T>> T getEnumChild(Element root, String tagTextContent, T defaultValue, Class<T> classEnum, boolean recursive) {
        String enumString = null;
        // Uses the upper-cased text content of the first matching descendant; no match or an
        // unknown constant name returns the default.
        NodeList elements = root.getElementsByTagName(tagTextContent);
        if (elements.getLength() > 0 && elements.item(0) != null)
            enumString = elements.item(0).getTextContent().toUpperCase();
        if (enumString != null) {
            try {
                return Enum.valueOf(classEnum, enumString);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

   public static boolean getBooleanChild(Element root, String tagTextContent, boolean defaultValue, boolean onlyChild) {
        Element element = null;
        NodeList nodeList = root.getElementsByTagName(tagTextContent);
        // Parses the first child's node value, so "TRUE" is true but "true " with a trailing space
        // is false.
        element = (Element) nodeList.item(0);
        if (element != null && element.getFirstChild() != null)
            return Boolean.parseBoolean(element.getFirstChild().getNodeValue());
        return defaultValue;
    }

    public static int getIntChild(Element root, String tagTextContent, int defaultValue, boolean onlyChild) {
        // Default only when getString finds no usable value; text that is not an integer lets
        // NumberFormatException reach the caller, as getDoubleChild, getFloatAttribute and
        // getIntAttribute also do.
        String value = getString(root, tagTextContent, null, onlyChild);
        if (value != null)
            return Integer.parseInt(value);
        return defaultValue;
    }


    public static double getDoubleChild(Element root, String tagTextContent, double defaultValue, boolean onlyChild) {
        String value = getString(root, tagTextContent, null, onlyChild);
        if (value != null)
            return Double.parseDouble(value);
        return defaultValue;
    }

    private static float getFloatAttribute(Element root, String attName, float defaultValue) {
        String value = root.getAttribute(attName);
        if (!XmlAttributes.isBlank(value))
            return Float.parseFloat(value);
        return defaultValue;
    }

    public static int getIntAttribute(Element root, String attName, int defaultValue) {
        String value = root.getAttribute(attName);
        if (!XmlAttributes.isBlank(value))
            return Integer.parseInt(value);
        return defaultValue;
    }

    public static int getColor(Element root, String tagTextContent, int defaultValue, boolean onlyChild) {
        String color = getString(root, tagTextContent, null, onlyChild);
        // Expects 0x and six hex digits, e.g. "0xFF8000" gives rgb(255, 128, 0) with full alpha;
        // digits past the sixth are ignored, fewer than six throw, and "#FF8000" gives the
        // default.
        if (color != null && color.startsWith("0x")) {
            String hex = color.substring(2);
            return Color.rgb(
                    Integer.valueOf(hex.substring(0, 2), 16),
                    Integer.valueOf(hex.substring(2, 4), 16),
                    Integer.valueOf(hex.substring(4, 6), 16));
        }
        return defaultValue;
    }

    public static Folio.OverlayVerticalAlign getVerticalAlign(Element root, String tagTextContent, Folio.OverlayVerticalAlign defaultValue, boolean onlyChild) {
        String val = getString(root, tagTextContent, null, onlyChild);
        // Matches are exact and lowercase, so "Top" or " top" return the default;
        // getHorizontalAlign follows the same rule.
        if (!StringUtils.isEmpty(val)) {
            switch (val) {
                case "top":
                    return Folio.OverlayVerticalAlign.PP_IMAGE_OVERLAY_TOP;

                case "center":
                    return Folio.OverlayVerticalAlign.PP_IMAGE_OVERLAY_CENTERVERTICAL;

                case "bottom":
                    return Folio.OverlayVerticalAlign.PP_IMAGE_OVERLAY_BOTTOM;
            }
        }
        return defaultValue;
    }

    public static Folio.OverlayHorizontalAlign getHorizontalAlign(Element root, String tagTextContent, Folio.OverlayHorizontalAlign defaultValue, boolean onlyChild) {
        String val = getString(root, tagTextContent, null, onlyChild);
        if (!StringUtils.isEmpty(val)) {
            switch (val) {
                case "left":
                    return Folio.OverlayHorizontalAlign.PP_IMAGE_OVERLAY_LEFT;

                case "center":
                    return Folio.OverlayHorizontalAlign.PP_IMAGE_OVERLAY_CENTERHORIZONTAL;

                case "right":
                    return Folio.OverlayHorizontalAlign.PP_IMAGE_OVERLAY_RIGHT;
            }
        }
        return defaultValue;
    }

    public static PointF getPoint(Element root) {
        PointF point = null;

        if (root != null) {
            List<Element> children = new ArrayList<>();
            // The first point element below root wins, and root itself only when it is a point
            // with no point descendant; a missing x or y counts as 0.
            findElementsInSubtree(root, "point", children);
            Element pointNode = children.isEmpty() ? null : children.get(0);
            if (pointNode != null) {
                float x = XmlAttributes.getFloatAttribute(pointNode, "x", 0.0F);
                float y = XmlAttributes.getFloatAttribute(pointNode, "y", 0.0F);
                point = new PointF(x, y);
            }
        }

        return point;
    }

    public static Rect getRect(Element root) {
        Rect rect = null;

        if (root != null) {
            List<Element> children = new ArrayList<>();
            findElementsInSubtree(root, "rectangle", children);
            Element rectNode = children.isEmpty() ? null : children.get(0);
            if (rectNode != null) {

                // Read as doubles and cast, truncating toward zero: x=10.7 and width=20.9 give
                // left 10 and right 30; missing values count as 0.
                int x = (int) XmlAttributes.getDoubleAttribute(rectNode, "x", 0.0);
                int y = (int) XmlAttributes.getDoubleAttribute(rectNode, "y", 0.0);
                int width = (int) XmlAttributes.getDoubleAttribute(rectNode, "width", 0.0);
                int height = (int) XmlAttributes.getDoubleAttribute(rectNode, "height", 0.0);

                rect = new Rect(x, y, x + width, y + height);
            }
        }

        return rect;
    }

    public static ResourceItem findByType(ArrayList<ResourceItem> resources, Folio.PreviewType ppType) {
        ResourceItem resourceItem = null;
        // Returns the first resource whose role equals ppType, else the first resource, else null
        // for an empty list.
        if (resources.size() > 0) {
            resourceItem = resources.get(0);
            for (ResourceItem resource : resources) {
                if (resource.getRole() == ppType)
                    return resource;
            }
        }
        return resourceItem;
    }

    public static float getScaleFactor(Context context, boolean isHorizontalScale, int viewportOnDisk_w, int viewportOnDisk_h) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Takes the smaller ratio so both sides fit the screen, swapping the viewport sides when
        // isHorizontalScale is false; e.g. a 1080x1920 screen and 768x1024 viewport give
        // min(1.406, 1.875) = 1.406.
        return (float) Math.min(
            (float) metrics.widthPixels / (isHorizontalScale ? viewportOnDisk_w : viewportOnDisk_h),
            (float) metrics.heightPixels / (isHorizontalScale ? viewportOnDisk_h : viewportOnDisk_w)
        );
    }

    public static Rect applyRectLayout(Rect largePreviewRect, OverlayView overlayView, float scale, boolean isHorizontalScale, boolean fromWeb) {
        // A null rectangle leaves the view untouched; otherwise its size becomes the layout size
        // and its top-left corner the margins, unscaled, with scale passed on to updateLayout.
        if (largePreviewRect != null) {
            int width = largePreviewRect.width();
            int height = largePreviewRect.height();
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, height);
            rllp.topMargin = largePreviewRect.top;
            rllp.leftMargin = largePreviewRect.left;
            
            overlayView.updateLayout(rllp, scale, isHorizontalScale, fromWeb);
        }
        return largePreviewRect;
    }
}
