package com.ralsavia.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the pages of a PDF and the text shown on them, with the place of every word, for the
 * full-text search. It handles PDFs with a classic cross-reference table (no object streams),
 * simple fonts and FlateDecode or unfiltered content streams, which is what the issue PDFs are;
 * word widths come from the font's /Widths or, for the standard Helvetica, from its metrics.
 */
final class PdfText {

    /** A word on a page, in PDF units with the origin at the bottom left of the page. */
    static final class Word {
        final String text;
        final float x;
        final float y;
        final float width;
        final float height;

        Word(String text, float x, float y, float width, float height) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    static final class Page {
        final String text;
        final List<Word> words;
        final float width;
        final float height;

        Page(String text, List<Word> words, float width, float height) {
            this.text = text;
            this.words = words;
            this.width = width;
            this.height = height;
        }
    }

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");

    // Helvetica advance widths of the characters 32..126 (Adobe AFM), WinAnsi encoding
    private static final int[] HELVETICA = {
        278, 278, 355, 556, 556, 889, 667, 191, 333, 333, 389, 584, 278, 333, 278, 278,
        556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556,
        1015, 667, 667, 722, 722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778,
        667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 278, 278, 278, 469, 556,
        333, 556, 556, 500, 556, 556, 278, 556, 556, 222, 222, 500, 222, 833, 556, 556,
        556, 556, 333, 500, 278, 556, 500, 722, 500, 500, 500, 334, 260, 334, 584};

    private final String source;
    private final byte[] bytes;
    private final Map<Integer, String> dictionaries = new HashMap<>();
    private final Map<Integer, byte[]> streams = new HashMap<>();

    private PdfText(byte[] bytes) {
        this.bytes = bytes;
        this.source = new String(bytes, StandardCharsets.ISO_8859_1);
    }

    static List<Page> read(byte[] pdf) {
        PdfText reader = new PdfText(pdf);
        reader.readObjects();
        return reader.readPages();
    }

    // ---- objects

    private void readObjects() {
        Matcher m = OBJECT.matcher(source);
        int from = 0;
        while (m.find(from)) {
            int number = Integer.parseInt(m.group(1));
            int pos = skipSpace(m.end());
            String dictionary;
            int end;
            if (source.startsWith("<<", pos)) {
                end = dictionaryEnd(pos);
                dictionary = source.substring(pos, end);
            } else {
                end = source.indexOf("endobj", pos);
                if (end < 0) {
                    break;
                }
                dictionary = source.substring(pos, end).trim();
            }
            dictionaries.put(number, dictionary);
            int after = skipSpace(end);
            if (source.startsWith("stream", after)) {
                int data = after + "stream".length();
                if (source.startsWith("\r\n", data)) {
                    data += 2;
                } else if (data < source.length() && (source.charAt(data) == '\n' || source.charAt(data) == '\r')) {
                    data++;
                }
                int length = streamLength(dictionary);
                int dataEnd = length >= 0 && data + length <= bytes.length ? data + length : source.indexOf("endstream", data);
                if (dataEnd < 0) {
                    break;
                }
                byte[] raw = new byte[dataEnd - data];
                System.arraycopy(bytes, data, raw, 0, raw.length);
                streams.put(number, raw);
                end = dataEnd;
            }
            int endobj = source.indexOf("endobj", end);
            from = endobj < 0 ? end : endobj + "endobj".length();
        }
    }

    private int streamLength(String dictionary) {
        Matcher m = Pattern.compile("/Length\\s+(\\d+)(\\s+\\d+\\s+R)?").matcher(dictionary);
        if (!m.find()) {
            return -1;
        }
        if (m.group(2) == null) {
            return Integer.parseInt(m.group(1));
        }
        // an indirect length: read it from its object (the objects before this one are known)
        Matcher target = Pattern.compile("\\b" + m.group(1) + "\\s+0\\s+obj\\s+(\\d+)").matcher(source);
        return target.find() ? Integer.parseInt(target.group(1)) : -1;
    }

    private int dictionaryEnd(int start) {
        int depth = 0;
        int i = start;
        while (i < source.length()) {
            if (source.startsWith("<<", i)) {
                depth++;
                i += 2;
            } else if (source.startsWith(">>", i)) {
                depth--;
                i += 2;
                if (depth == 0) {
                    return i;
                }
            } else if (source.charAt(i) == '(') {
                i = literalEnd(source, i);
            } else {
                i++;
            }
        }
        return source.length();
    }

    private int skipSpace(int pos) {
        while (pos < source.length() && Character.isWhitespace(source.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    private byte[] decodedStream(int number) {
        byte[] raw = streams.get(number);
        if (raw == null) {
            return new byte[0];
        }
        String dictionary = dictionaries.getOrDefault(number, "");
        if (!dictionary.contains("/FlateDecode")) {
            return raw;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // keep what was inflated
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    // ---- pages

    private List<Page> readPages() {
        List<Page> pages = new ArrayList<>();
        Integer catalog = null;
        for (Map.Entry<Integer, String> entry : dictionaries.entrySet()) {
            if (entry.getValue().matches("(?s).*/Type\\s*/Catalog\\b.*")) {
                catalog = entry.getKey();
            }
        }
        if (catalog == null) {
            return pages;
        }
        Integer root = reference(dictionaries.get(catalog), "/Pages");
        if (root != null) {
            collectPages(root, pages, new float[] {0, 0, 612, 792}, 0);
        }
        return pages;
    }

    private void collectPages(int node, List<Page> pages, float[] inheritedBox, int depth) {
        String dictionary = dictionaries.get(node);
        if (dictionary == null || depth > 32) {
            return;
        }
        float[] box = mediaBox(dictionary, inheritedBox);
        if (dictionary.matches("(?s).*/Type\\s*/Pages\\b.*")) {
            Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(dictionary);
            if (kids.find()) {
                Matcher ref = REF.matcher(kids.group(1));
                while (ref.find()) {
                    collectPages(Integer.parseInt(ref.group(1)), pages, box, depth + 1);
                }
            }
        } else {
            pages.add(readPage(dictionary, box));
        }
    }

    private float[] mediaBox(String dictionary, float[] inherited) {
        Matcher m = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]").matcher(dictionary);
        if (!m.find()) {
            return inherited;
        }
        return new float[] {Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
            Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))};
    }

    private Page readPage(String dictionary, float[] box) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        Matcher contents = Pattern.compile("/Contents\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)").matcher(dictionary);
        if (contents.find()) {
            Matcher ref = REF.matcher(contents.group(1));
            while (ref.find()) {
                byte[] data = decodedStream(Integer.parseInt(ref.group(1)));
                content.write(data, 0, data.length);
                content.write('\n');
            }
        }
        Map<String, float[]> fonts = fonts(dictionary);
        TextCollector collector = new TextCollector(fonts);
        collector.run(new String(content.toByteArray(), StandardCharsets.ISO_8859_1));
        return new Page(collector.text.toString().trim(), collector.words, box[2] - box[0], box[3] - box[1]);
    }

    /** The widths (per 1000 units, index = character code) of the fonts the page names. */
    private Map<String, float[]> fonts(String page) {
        Map<String, float[]> fonts = new HashMap<>();
        String resources = page;
        Integer resourcesRef = reference(page, "/Resources");
        if (resourcesRef != null) {
            resources = dictionaries.getOrDefault(resourcesRef, "");
        }
        int fontKey = resources.indexOf("/Font");
        if (fontKey < 0) {
            return fonts;
        }
        int pos = skipSpace(fontKey + "/Font".length());
        String fontDictionary;
        if (resources.startsWith("<<", pos)) {
            fontDictionary = resources.substring(pos, Math.min(resources.length(), dictionaryEndIn(resources, pos)));
        } else {
            Matcher ref = REF.matcher(resources.substring(pos));
            fontDictionary = ref.lookingAt() ? dictionaries.getOrDefault(Integer.parseInt(ref.group(1)), "") : "";
        }
        Matcher entry = Pattern.compile("/([^\\s/<>\\[\\]()]+)\\s+(\\d+)\\s+\\d+\\s+R").matcher(fontDictionary);
        while (entry.find()) {
            fonts.put(entry.group(1), widths(dictionaries.getOrDefault(Integer.parseInt(entry.group(2)), "")));
        }
        return fonts;
    }

    private static int dictionaryEndIn(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            if (text.startsWith("<<", i)) {
                depth++;
                i++;
            } else if (text.startsWith(">>", i)) {
                depth--;
                i++;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return text.length();
    }

    private float[] widths(String font) {
        float[] widths = new float[256];
        Matcher first = Pattern.compile("/FirstChar\\s+(\\d+)").matcher(font);
        Matcher list = Pattern.compile("/Widths\\s*(\\[[^\\]]*\\]|\\d+\\s+\\d+\\s+R)").matcher(font);
        if (first.find() && list.find()) {
            String values = list.group(1);
            Matcher ref = REF.matcher(values);
            if (!values.startsWith("[") && ref.find()) {
                values = dictionaries.getOrDefault(Integer.parseInt(ref.group(1)), "[]");
            }
            int code = Integer.parseInt(first.group(1));
            for (String value : values.replace("[", " ").replace("]", " ").trim().split("\\s+")) {
                if (!value.isEmpty() && code < 256) {
                    widths[code++] = Float.parseFloat(value);
                }
            }
            return widths;
        }
        // a standard font without widths: Helvetica metrics (a fair guess for the other sans fonts)
        for (int c = 0; c < 256; c++) {
            widths[c] = c >= 32 && c <= 126 ? HELVETICA[c - 32] : 556;
        }
        return widths;
    }

    private Integer reference(String dictionary, String key) {
        if (dictionary == null) {
            return null;
        }
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dictionary);
        return m.find() ? Integer.parseInt(m.group(1)) : null;
    }

    static int literalEnd(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return text.length();
    }

    // ---- content streams

    /** Runs the text operators of a content stream and collects the text and the words. */
    private static final class TextCollector {
        final StringBuilder text = new StringBuilder();
        final List<Word> words = new ArrayList<>();
        private final Map<String, float[]> fonts;
        private final List<Object> operands = new ArrayList<>();

        private float[] widths;
        private float size = 12;
        private float leading;
        private float charSpacing;
        private float wordSpacing;
        private float scaling = 1;
        // text matrix and text line matrix (a b c d e f)
        private float[] tm = identity();
        private float[] tlm = identity();
        private float lastY = Float.NaN;
        private float lastEndX = Float.NaN;

        TextCollector(Map<String, float[]> fonts) {
            this.fonts = fonts;
        }

        void run(String content) {
            int i = 0;
            int n = content.length();
            while (i < n) {
                char c = content.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '%') {
                    while (i < n && content.charAt(i) != '\n' && content.charAt(i) != '\r') {
                        i++;
                    }
                } else if (c == '(') {
                    int end = literalEnd(content, i);
                    operands.add(unescape(content.substring(i + 1, Math.max(i + 1, end - 1))));
                    i = end;
                } else if (c == '<' && i + 1 < n && content.charAt(i + 1) == '<') {
                    i = dictionaryEndIn(content, i);
                } else if (c == '<') {
                    int end = content.indexOf('>', i);
                    end = end < 0 ? n : end;
                    operands.add(hex(content.substring(i + 1, end)));
                    i = end + 1;
                } else if (c == '[') {
                    operands.add("[");
                    i++;
                } else if (c == ']') {
                    List<Object> array = new ArrayList<>();
                    int open = operands.lastIndexOf("[");
                    if (open >= 0) {
                        array.addAll(operands.subList(open + 1, operands.size()));
                        operands.subList(open, operands.size()).clear();
                    }
                    operands.add(array);
                    i++;
                } else if (c == '/') {
                    int end = i + 1;
                    while (end < n && !isDelimiter(content.charAt(end))) {
                        end++;
                    }
                    operands.add(new Name(content.substring(i + 1, end)));
                    i = end;
                } else if (c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
                    int end = i + 1;
                    while (end < n && (Character.isDigit(content.charAt(end)) || content.charAt(end) == '.')) {
                        end++;
                    }
                    try {
                        operands.add(Float.parseFloat(content.substring(i, end)));
                    } catch (NumberFormatException e) {
                        operands.add(0f);
                    }
                    i = end;
                } else {
                    int end = i + 1;
                    while (end < n && !isDelimiter(content.charAt(end))) {
                        end++;
                    }
                    operator(content.substring(i, end));
                    operands.clear();
                    i = end;
                }
            }
        }

        private void operator(String op) {
            switch (op) {
                case "BT":
                    tm = identity();
                    tlm = identity();
                    break;
                case "Tf":
                    if (operands.size() >= 2 && operands.get(0) instanceof Name) {
                        widths = fonts.get(((Name) operands.get(0)).value);
                        size = number(1);
                    }
                    break;
                case "TL":
                    leading = number(0);
                    break;
                case "Tc":
                    charSpacing = number(0);
                    break;
                case "Tw":
                    wordSpacing = number(0);
                    break;
                case "Tz":
                    scaling = number(0) / 100f;
                    break;
                case "Td":
                    moveLine(number(0), number(1));
                    break;
                case "TD":
                    leading = -number(1);
                    moveLine(number(0), number(1));
                    break;
                case "Tm":
                    if (operands.size() >= 6) {
                        tlm = new float[] {number(0), number(1), number(2), number(3), number(4), number(5)};
                        tm = tlm.clone();
                    }
                    break;
                case "T*":
                    moveLine(0, -leading);
                    break;
                case "Tj":
                    if (!operands.isEmpty() && operands.get(0) instanceof String) {
                        show((String) operands.get(0));
                    }
                    break;
                case "'":
                    moveLine(0, -leading);
                    if (!operands.isEmpty() && operands.get(0) instanceof String) {
                        show((String) operands.get(0));
                    }
                    break;
                case "\"":
                    if (operands.size() >= 3) {
                        wordSpacing = number(0);
                        charSpacing = number(1);
                        moveLine(0, -leading);
                        show((String) operands.get(2));
                    }
                    break;
                case "TJ":
                    if (!operands.isEmpty() && operands.get(0) instanceof List) {
                        for (Object item : (List<?>) operands.get(0)) {
                            if (item instanceof String) {
                                show((String) item);
                            } else if (item instanceof Float) {
                                tm[4] -= (Float) item / 1000f * size * scaling * tm[0];
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        private void moveLine(float tx, float ty) {
            float e = tx * tlm[0] + ty * tlm[2] + tlm[4];
            float f = tx * tlm[1] + ty * tlm[3] + tlm[5];
            tlm = new float[] {tlm[0], tlm[1], tlm[2], tlm[3], e, f};
            tm = tlm.clone();
        }

        private void show(String s) {
            float fontHeight = size * Math.abs(tm[3] == 0 ? 1 : tm[3]);
            float x = tm[4];
            float y = tm[5];
            if (!Float.isNaN(lastY) && Math.abs(y - lastY) > fontHeight * 0.5f) {
                text.append('\n');
            } else if (!Float.isNaN(lastEndX) && x - lastEndX > size * 0.15f && text.length() > 0
                    && text.charAt(text.length() - 1) != ' ') {
                text.append(' ');
            }
            StringBuilder word = new StringBuilder();
            float wordStart = x;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                float advance = ((width(c) / 1000f) * size + charSpacing + (c == ' ' ? wordSpacing : 0)) * scaling * tm[0];
                if (c == ' ') {
                    addWord(word, wordStart, x, y, fontHeight);
                    wordStart = x + advance;
                } else {
                    word.append(windowsChar(c));
                }
                text.append(windowsChar(c));
                x += advance;
            }
            addWord(word, wordStart, x, y, fontHeight);
            tm[4] = x;
            lastY = y;
            lastEndX = x;
        }

        private void addWord(StringBuilder word, float start, float end, float baseline, float fontHeight) {
            if (word.length() > 0) {
                // the box from the descender to the ascender of a sans font
                words.add(new Word(word.toString(), start, baseline - 0.21f * fontHeight, end - start, 0.93f * fontHeight));
                word.setLength(0);
            }
        }

        private float width(char c) {
            if (widths != null && c < 256 && widths[c] > 0) {
                return widths[c];
            }
            return c >= 32 && c <= 126 ? HELVETICA[c - 32] : 556;
        }

        private float number(int index) {
            Object value = index < operands.size() ? operands.get(index) : null;
            return value instanceof Float ? (Float) value : 0f;
        }

        private static boolean isDelimiter(char c) {
            return Character.isWhitespace(c) || "()<>[]{}/%".indexOf(c) >= 0;
        }

        private static float[] identity() {
            return new float[] {1, 0, 0, 1, 0, 0};
        }

        private static char windowsChar(char c) {
            switch (c) {
                case 0x91: return '\u2018';
                case 0x92: return '\u2019';
                case 0x93: return '\u201C';
                case 0x94: return '\u201D';
                case 0x96: return '\u2013';
                case 0x97: return '\u2014';
                case 0x85: return '\u2026';
                case 0x80: return '\u20AC';
                default: return c;
            }
        }

        private static String unescape(String s) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c != '\\' || i + 1 >= s.length()) {
                    out.append(c);
                    continue;
                }
                char e = s.charAt(++i);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case '\r':
                    case '\n':
                        break;
                    default:
                        if (e >= '0' && e <= '7') {
                            int end = i;
                            while (end < s.length() && end < i + 3 && s.charAt(end) >= '0' && s.charAt(end) <= '7') {
                                end++;
                            }
                            out.append((char) Integer.parseInt(s.substring(i, end), 8));
                            i = end - 1;
                        } else {
                            out.append(e);
                        }
                }
            }
            return out.toString();
        }

        private static String hex(String s) {
            String digits = s.replaceAll("\\s", "");
            if (digits.length() % 2 == 1) {
                digits += "0";
            }
            StringBuilder out = new StringBuilder();
            for (int i = 0; i + 1 < digits.length(); i += 2) {
                out.append((char) Integer.parseInt(digits.substring(i, i + 2), 16));
            }
            return out.toString();
        }
    }

    private static final class Name {
        final String value;

        Name(String value) {
            this.value = value;
        }
    }
}
