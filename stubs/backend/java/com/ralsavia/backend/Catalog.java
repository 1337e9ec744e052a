package com.ralsavia.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * The data the backend stand-in answers from, read from its data directory once at start: the
 * app's credentials and settings, publications and issues (with their content files), products
 * and coupons, accounts, feed channels and items, featured articles, feeds, galleries, app bundles
 * and the remote configuration. Nothing here changes while the server runs; what the app sends is
 * kept in the {@link Store}.
 */
final class Catalog {

    final Map<String, Object> app;
    final List<Map<String, Object>> publications;
    final List<Issue> issues;
    final Map<Long, Map<String, Object>> products = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> coupons = new LinkedHashMap<>();
    final List<Map<String, Object>> accounts;
    final List<Map<String, Object>> channels;
    final List<Map<String, Object>> newsItems;
    final List<Map<String, Object>> featured;
    final List<Map<String, Object>> feeds;
    final List<Map<String, Object>> galleries;
    final List<Map<String, Object>> apps;
    final Map<String, Object> remoteConfig;
    final ContentFiles files;
    final String loadedOn = Instant.now().toString();

    private Catalog(Path dir) throws IOException {
        files = new ContentFiles(dir);
        app = object(dir, "app.json");
        publications = items(object(dir, "publications.json"), "items");
        for (Map<String, Object> product : items(object(dir, "products.json"), "items")) {
            products.put(Json.number(product, "productId", -1), product);
        }
        for (Map<String, Object> coupon : items(object(dir, "coupons.json"), "items")) {
            coupons.put(Json.string(coupon, "couponCode").toUpperCase(Locale.ROOT), coupon);
        }
        accounts = items(object(dir, "accounts.json"), "items");
        Map<String, Object> channelData = object(dir, "channels.json");
        channels = items(channelData, "channels");
        newsItems = items(channelData, "items");
        featured = items(object(dir, "featured.json"), "items");
        feeds = items(object(dir, "feeds.json"), "feeds");
        galleries = items(object(dir, "galleries.json"), "items");
        apps = items(object(dir, "apps.json"), "items");
        remoteConfig = object(dir, "config/remote.json");

        List<Issue> list = new ArrayList<>();
        for (Map<String, Object> issue : items(object(dir, "issues.json"), "items")) {
            list.add(new Issue(issue));
        }
        list.sort(Comparator.comparing((Issue i) -> i.publishedOn).reversed());
        issues = Collections.unmodifiableList(list);
    }

    static Catalog load(Path dir) throws IOException {
        if (!Files.isRegularFile(dir.resolve("app.json"))) {
            throw new IOException("No backend data in " + dir.toAbsolutePath());
        }
        return new Catalog(dir);
    }

    /** The page size of a list when the request names none: app.json's itemsPerPage.{list}, else its default. */
    int itemsPerPage(String list) {
        Object setting = app.get("itemsPerPage");
        if (setting instanceof Number) {
            return ((Number) setting).intValue();
        }
        Map<String, Object> sizes = Json.map(setting);
        return (int) Json.number(sizes, list, Json.number(sizes, "default", 10));
    }

    Map<String, Object> publication(String publicationId) {
        for (Map<String, Object> publication : publications) {
            if (publication.get("publicationId").equals(publicationId)) {
                return publication;
            }
        }
        return null;
    }

    List<Issue> issuesOf(String publicationId) {
        List<Issue> list = new ArrayList<>();
        for (Issue issue : issues) {
            if (issue.publicationId.equals(publicationId)) {
                list.add(issue);
            }
        }
        return list;
    }

    Issue issue(String publicationId, String issueId) {
        for (Issue issue : issues) {
            if (issue.publicationId.equals(publicationId) && issue.issueId.equals(issueId)) {
                return issue;
            }
        }
        return null;
    }

    Issue issueByUniqueId(long uniqueId) {
        for (Issue issue : issues) {
            if (issue.uniqueId == uniqueId) {
                return issue;
            }
        }
        return null;
    }

    Map<String, Object> product(long productId) {
        Map<String, Object> product = products.get(productId);
        return product == null ? null : Json.map(Json.copy(product));
    }

    Map<String, Object> productByStoreId(String storeProductId) {
        for (Map<String, Object> product : products.values()) {
            Map<String, Object> stores = Json.map(product.get("storeProducts"));
            Map<String, Object> google = stores == null ? null : Json.map(stores.get("googleplay"));
            if (google != null && storeProductId.equals(google.get("storeProductId"))) {
                return product;
            }
        }
        return null;
    }

    static List<String> publicationsOf(Map<String, Object> product) {
        List<String> ids = new ArrayList<>();
        Map<String, Object> validOn = Json.map(product.get("validOn"));
        for (Object id : Json.list(validOn == null ? null : validOn.get("publications"))) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    static long validOnNumber(Map<String, Object> product, String key) {
        return Json.number(Json.map(product.get("validOn")), key, 0);
    }

    static Instant instant(Object value) {
        if (value == null) {
            return Instant.EPOCH;
        }
        try {
            return Instant.parse(value.toString());
        } catch (DateTimeParseException e) {
            return Instant.EPOCH;
        }
    }

    private static Map<String, Object> object(Path dir, String name) throws IOException {
        Path file = dir.resolve(name);
        if (!Files.isRegularFile(file)) {
            return new LinkedHashMap<>();
        }
        return Json.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private static List<Map<String, Object>> items(Map<String, Object> object, String key) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object item : Json.list(object.get(key))) {
            Map<String, Object> map = Json.map(item);
            if (map != null) {
                items.add(map);
            }
        }
        return Collections.unmodifiableList(items);
    }

    /** One issue, its variants and what the server knows of its content. */
    final class Issue {
        final Map<String, Object> data;
        final String issueId;
        final long uniqueId;
        final String publicationId;
        final Instant publishedOn;
        final List<Map<String, Object>> variants = new ArrayList<>();
        /** The page images, in page order: the first one is the cover. */
        final List<String> pageImages = new ArrayList<>();
        /** The words of each page of the PDF content (empty for the other formats). */
        final List<List<Word>> pdfWords = new ArrayList<>();
        /** The text of every page, whatever the format, for the search. */
        final List<String> pageTexts = new ArrayList<>();

        Issue(Map<String, Object> data) throws IOException {
            this.data = data;
            issueId = Json.string(data, "issueId");
            uniqueId = Json.number(data, "uniqueId", -1);
            publicationId = Json.string(data, "publicationId");
            publishedOn = instant(data.get("publishedOn"));
            for (Object page : Json.list(data.get("pages"))) {
                pageImages.add(String.valueOf(page));
            }
            for (Object v : Json.list(data.get("variants"))) {
                Map<String, Object> variant = Json.map(Json.copy(v));
                readContent(variant);
                variants.add(variant);
            }
        }

        boolean isPublished() {
            return "published".equals(data.get("status"));
        }

        boolean isForSale() {
            return Json.bool(data, "isForSale", false);
        }

        long productId() {
            return Json.number(data, "productId", -1);
        }

        Map<String, Object> variant(long variantId) {
            for (Map<String, Object> variant : variants) {
                if (Json.number(variant, "variantId", -2) == variantId) {
                    return variant;
                }
            }
            return null;
        }

        String name() {
            return Json.string(data, "issueName");
        }

        /** The issue as the API lists it: its data, its product and its variants, without the content lists. */
        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String key = entry.getKey();
                if (!key.equals("pages") && !key.equals("productId") && !key.equals("variants")) {
                    json.put(key, Json.copy(entry.getValue()));
                }
            }
            Map<String, Object> publication = publication(publicationId);
            if (publication != null) {
                json.put("publicationName", publication.get("publicationName"));
            }
            json.put("product", isForSale() ? product(productId()) : null);
            List<Object> variantList = new ArrayList<>();
            for (Map<String, Object> variant : variants) {
                Map<String, Object> v = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : variant.entrySet()) {
                    if (!entry.getKey().equals("assets")) {
                        v.put(entry.getKey(), Json.copy(entry.getValue()));
                    }
                }
                v.put("issueUniqueId", uniqueId);
                variantList.add(v);
            }
            json.put("variants", variantList);
            return json;
        }

        /** The assets of a variant as the app downloads them, with their sizes. */
        List<Object> assets(Map<String, Object> variant, String base) throws IOException {
            List<Object> assets = new ArrayList<>();
            int index = 0;
            for (Object a : Json.list(variant.get("assets"))) {
                Map<String, Object> asset = Json.map(Json.copy(a));
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("variantId", variant.get("variantId"));
                json.put("assetIndex", index++);
                json.putAll(asset);
                json.put("assetSizeInBytes", files.size(Json.string(asset, "assetUrl"), base));
                json.put("uploadedOn", variant.get("uploadedOn"));
                assets.add(json);
            }
            return assets;
        }

        /** Everything a search can match in the issue. */
        String searchText() {
            StringBuilder text = new StringBuilder();
            text.append(name()).append('\n').append(Json.string(data, "caption")).append('\n');
            Map<String, Object> publication = publication(publicationId);
            if (publication != null) {
                text.append(publication.get("publicationName")).append('\n');
            }
            for (String page : pageTexts) {
                text.append(page).append('\n');
            }
            return text.toString();
        }

        private void readContent(Map<String, Object> variant) throws IOException {
            String type = Json.string(variant, "type");
            List<Map<String, Object>> assets = new ArrayList<>();
            for (Object a : Json.list(variant.get("assets"))) {
                assets.add(Json.map(a));
            }
            assets.sort(Comparator.comparingLong(a -> Json.number(a, "assetNumber", 0)));
            for (Map<String, Object> asset : assets) {
                String url = Json.string(asset, "assetUrl");
                String assetType = Json.string(asset, "assetType");
                int pages = 0;
                if ("part".equals(assetType)) {
                    byte[] pdf = files.bytes(url, "");
                    if (pdf == null) {
                        throw new IOException("Missing content file " + url);
                    }
                    try (PDDocument document = Loader.loadPDF(pdf)) {
                        pages = document.getNumberOfPages();
                        if ("pdf".equals(type)) {
                            PageWords reader = new PageWords();
                            for (int page = 1; page <= pages; page++) {
                                reader.setStartPage(page);
                                reader.setEndPage(page);
                                reader.words = new ArrayList<>();
                                pageTexts.add(reader.getText(document).trim());
                                pdfWords.add(reader.words);
                            }
                        }
                    }
                } else if ("hpub".equals(assetType)) {
                    Path book = directoryOf(url);
                    Map<String, Object> bookJson = Json.parseObject(readText(book.resolve("book.json")));
                    for (Object page : Json.list(bookJson.get("contents"))) {
                        pageTexts.add(markupText(readText(book.resolve(String.valueOf(page)))));
                        pages++;
                    }
                } else if ("stack".equals(assetType)) {
                    pageTexts.add(markupText(readText(directoryOf(url).resolve("Folio.xml"))));
                    pages = 1;
                }
                asset.put("numberOfPages", pages);
            }
        }

        private Path directoryOf(String zipUrl) throws IOException {
            Path dir = files.resolve(zipUrl.substring(0, zipUrl.length() - ".zip".length()));
            if (dir == null || !Files.isDirectory(dir)) {
                throw new IOException("Missing content directory for " + zipUrl);
            }
            return dir;
        }
    }

    /** A word on a PDF page, in PDF units with the origin at the bottom left of the page. */
    record Word(String text, float x, float y, float width, float height) {
    }

    /** The text of a PDF page, a line to a line, and its words, as PDFBox reads them. */
    private static final class PageWords extends PDFTextStripper {
        List<Word> words;

        PageWords() {
            setLineSeparator("\n");
        }

        @Override
        protected void writeString(String text, List<TextPosition> positions) throws IOException {
            StringBuilder word = new StringBuilder();
            TextPosition first = null;
            for (int i = 0; i <= positions.size(); i++) {
                TextPosition position = i < positions.size() ? positions.get(i) : null;
                if (position != null && !position.getUnicode().isBlank()) {
                    first = word.length() == 0 ? position : first;
                    word.append(position.getUnicode());
                } else if (word.length() > 0) {
                    // the box from the descender to the ascender of a sans font
                    TextPosition last = positions.get(i - 1);
                    float x = first.getTextMatrix().getTranslateX();
                    float size = first.getFontSizeInPt();
                    words.add(new Word(word.toString(), x, first.getTextMatrix().getTranslateY() - 0.21f * size,
                            last.getTextMatrix().getTranslateX() + last.getWidth() - x, 0.93f * size));
                    word.setLength(0);
                }
            }
            super.writeString(text, positions);
        }
    }

    private static String readText(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /** The text of an HTML or XML document: its markup, scripts and styles removed. */
    static String markupText(String markup) {
        String text = markup.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", " ")
                .replaceAll("(?s)<!\\[CDATA\\[(.*?)]]>", "$1")
                .replaceAll("(?s)<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'");
        return text.replaceAll("[ \\t\\x0B\\f\\r]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim();
    }
}
