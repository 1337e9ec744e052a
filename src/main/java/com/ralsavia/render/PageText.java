/*
 * Collects one PDF page's text through PDFBox's stripper callbacks, keeping a parallel list in
 * which each kept character has its glyph box and each inserted space has null. Whitespace in
 * glyphs, word separators and line separators all go through appendSpace. That method folds runs
 * of spaces into one and never starts the text with a space, so text and boxes always stay the
 * same length. read strips a single page, and indexOf, select and lineRects then map character
 * ranges back to boxes.
 */
package com.ralsavia.render;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The text of one PDF page with the box of each character (in points, origin top left), white
 * space runs folded into one space. Read with PDFBox's text stripper.
 */
final class PageText extends PDFTextStripper {

    private final StringBuilder text = new StringBuilder();
    private final List<RectF> boxes = new ArrayList<>();

    private PageText() throws IOException {
        super();
    }

    /**
     * Start and end page are both index + 1 because the stripper counts pages from one. getText
     * drives the writeString and separator callbacks that fill this instance.
     */
    static PageText read(PDDocument document, int index, boolean sortByPosition) throws IOException {
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IndexOutOfBoundsException("Page " + index + " of " + document.getNumberOfPages());
        }
        PageText page = new PageText();
        page.setSortByPosition(sortByPosition);
        page.setStartPage(index + 1);
        page.setEndPage(index + 1);
        page.getText(document);
        return page;
    }

    /**
     * Trims the query and collapses each whitespace run to one space, the same folding the page
     * text gets. A null query gives an empty string.
     */
    static String normalize(String query) {
        return query == null ? "" : query.trim().replaceAll("\\s+", " ");
    }

    String getText() {
        return text.toString();
    }

    @Override
    protected void writeString(String string, List<TextPosition> textPositions) {
        for (TextPosition position : textPositions) {
            String unicode = position.getUnicode();
            if (unicode == null) {
                continue;
            }
            // The top is the adjusted baseline minus the glyph height, and the bottom is the
            // baseline. Every character of a multi-character unicode string shares this box.
            RectF box = new RectF(position.getXDirAdj(), position.getYDirAdj() - position.getHeightDir(),
                    position.getXDirAdj() + position.getWidthDirAdj(), position.getYDirAdj());
            for (int i = 0; i < unicode.length(); i++) {
                char c = unicode.charAt(i);
                if (Character.isWhitespace(c)) {
                    appendSpace();
                } else {
                    text.append(c);
                    boxes.add(box);
                }
            }
        }
    }

    @Override
    protected void writeWordSeparator() {
        appendSpace();
    }

    @Override
    protected void writeLineSeparator() {
        appendSpace();
    }

    private void appendSpace() {
        // Adds no space when the text is empty or already ends in one, so spaces never lead or
        // repeat. The null box marks the entry as a space.
        if (text.length() > 0 && text.charAt(text.length() - 1) != ' ') {
            text.append(' ');
            boxes.add(null);
        }
    }

    /**
     * Where the (normalized) needle is found from an index on, ignoring case; -1 if nowhere.
     */
    int indexOf(String needle, int from) {
        String content = text.toString();
        // Tries every start position with a case-insensitive compare. A negative from starts at
        // zero, and a needle longer than the remaining text gives -1.
        for (int i = Math.max(from, 0); i + needle.length() <= content.length(); i++) {
            if (content.regionMatches(true, i, needle, 0, needle.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The text whose characters have their centre in the area, and the rects of its lines.
     */
    PageRenderer.TextSelection select(RectF area) {
        int length = text.length();
        boolean[] selected = new boolean[length];
        for (int i = 0; i < length; i++) {
            RectF box = boxes.get(i);
            selected[i] = box != null && area.contains(box.centerX(), box.centerY());
        }
        StringBuilder result = new StringBuilder();
        ArrayList<Rect> rects = new ArrayList<>();
        int runStart = -1;
        // Runs to length inclusive so that a run reaching the end is still flushed. A space joins
        // a run only when the characters on both sides are selected. For "ab cd" with all letters
        // selected, that gives one run "ab cd"; with only "ab" selected, the run stops at the
        // space.
        for (int i = 0; i <= length; i++) {
            boolean inRun = i < length && (selected[i]
                    || (boxes.get(i) == null && i > 0 && selected[i - 1] && i + 1 < length && selected[i + 1]));
            if (inRun && runStart < 0) {
                runStart = i;
            } else if (!inRun && runStart >= 0) {
                // Separate runs are joined by a single space. Each run also adds its own line
                // rects.
                if (result.length() > 0) {
                    result.append(' ');
                }
                result.append(text, runStart, i);
                rects.addAll(lineRects(runStart, i));
                runStart = -1;
            }
        }
        return new PageRenderer.TextSelection(result.toString().trim(), rects);
    }

    /**
     * The rects of the characters from start to end, one rect for each line they cover.
     */
    List<Rect> lineRects(int start, int end) {
        List<Rect> rects = new ArrayList<>();
        RectF line = null;
        // The i < boxes.size() test bounds an end past the text. Spaces are skipped, so they never
        // start or widen a line rect.
        for (int i = start; i < end && i < boxes.size(); i++) {
            RectF box = boxes.get(i);
            if (box == null) {
                continue;
            }
            if (line != null && sameLine(line, box)) {
                line.union(box);
            } else {
                if (line != null) {
                    rects.add(toRect(line));
                }
                line = new RectF(box);
            }
        }
        if (line != null) {
            rects.add(toRect(line));
        }
        return rects;
    }

    private static boolean sameLine(RectF line, RectF box) {
        float overlap = Math.min(line.bottom, box.bottom) - Math.max(line.top, box.top);
        // Boxes are on the same line when their vertical overlap exceeds half the shorter height,
        // or when their bottoms differ by under one point. For example, 10–20 and 14–22 overlap by
        // 6, which is more than 4, so they merge.
        return overlap > 0.5f * Math.min(line.height(), box.height()) || Math.abs(line.bottom - box.bottom) < 1f;
    }

    private static Rect toRect(RectF box) {
        Rect rect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the integer rect covers the
        // whole float box.
        box.roundOut(rect);
        return rect;
    }
}
