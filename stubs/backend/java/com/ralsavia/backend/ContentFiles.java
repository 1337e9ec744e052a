package com.ralsavia.backend;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * The files of the backend stand-in's data directory as it hands them out: a path ending in
 * ".zip" that names a directory is answered with a zip of that directory (the form the app
 * downloads a folio content stack, an HPub book, a thumbnails archive or the configuration archive
 * in); JSON and XML files get their server paths made absolute; page images are scaled to the
 * size asked for.
 */
final class ContentFiles {

    /** The time written in the zips, so that a zip is the same bytes (and ETag) on every run. */
    private static final long ZIP_TIME = 1767225600000L; // 2026-01-01T00:00:00Z

    /**
     * A server path in an XML file: a "/" that opens a quoted value or follows a link's scheme, as in
     * U="/content/...", U="PPGALLERY:/content/..." or an encoded img src='/content/...'.
     */
    private static final Pattern XML_SERVER_PATH = Pattern.compile("(?<=[\"':])/(?=\\w)");

    private final Path root;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    ContentFiles(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** The data file of a server path, or null when the path leaves the data directory. */
    Path resolve(String servedPath) {
        String relative = servedPath.startsWith("/") ? servedPath.substring(1) : servedPath;
        for (String segment : relative.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return null;
            }
        }
        Path path = root.resolve(relative).normalize();
        return path.startsWith(root) ? path : null;
    }

    boolean exists(String servedPath) {
        Path path = resolve(servedPath);
        if (path == null) {
            return false;
        }
        return Files.isRegularFile(path) || isZippedDirectory(servedPath);
    }

    /** The bytes served for a path, or null when there is no such file. */
    byte[] bytes(String servedPath, String base) throws IOException {
        Path path = resolve(servedPath);
        if (path == null) {
            return null;
        }
        if (Files.isRegularFile(path)) {
            return read(path, servedPath, base);
        }
        if (isZippedDirectory(servedPath)) {
            String key = "zip:" + servedPath + "@" + base;
            byte[] zip = cache.get(key);
            if (zip == null) {
                zip = zip(resolve(servedPath.substring(0, servedPath.length() - 4)), base);
                cache.put(key, zip);
            }
            return zip;
        }
        return null;
    }

    long size(String servedPath, String base) throws IOException {
        byte[] bytes = bytes(servedPath, base);
        return bytes == null ? 0 : bytes.length;
    }

    long lastModified(String servedPath) {
        Path path = resolve(servedPath);
        try {
            if (path != null && Files.isRegularFile(path)) {
                return Files.getLastModifiedTime(path).toMillis();
            }
        } catch (IOException e) {
            // fall through
        }
        return ZIP_TIME;
    }

    /**
     * An image of the data scaled to fit the given box (0 leaves a side free), never enlarged,
     * as PNG; the file itself when it already fits and is a PNG.
     */
    byte[] image(String servedPath, int maxWidth, int maxHeight) throws IOException {
        Path path = resolve(servedPath);
        if (path == null || !Files.isRegularFile(path)) {
            return null;
        }
        String key = "img:" + servedPath + ":" + maxWidth + "x" + maxHeight;
        byte[] cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        byte[] original = Files.readAllBytes(path);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(original));
        if (image == null) {
            return null;
        }
        double scale = 1.0;
        if (maxWidth > 0) {
            scale = Math.min(scale, maxWidth / (double) image.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, maxHeight / (double) image.getHeight());
        }
        byte[] result;
        if (scale >= 1.0 && servedPath.toLowerCase(Locale.ROOT).endsWith(".png")) {
            result = original;
        } else {
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(scaled, "png", out);
            result = out.toByteArray();
        }
        cache.put(key, result);
        return result;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".xml")) return "application/xml; charset=utf-8";
        if (n.endsWith(".rss")) return "application/rss+xml; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".css")) return "text/css; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript; charset=utf-8";
        return "application/octet-stream";
    }

    private boolean isZippedDirectory(String servedPath) {
        if (!servedPath.toLowerCase(Locale.ROOT).endsWith(".zip")) {
            return false;
        }
        Path dir = resolve(servedPath.substring(0, servedPath.length() - 4));
        return dir != null && Files.isDirectory(dir);
    }

    private byte[] read(Path path, String servedPath, String base) throws IOException {
        byte[] bytes = Files.readAllBytes(path);
        if (servedPath.toLowerCase(Locale.ROOT).endsWith(".json")) {
            Object json = Json.parse(new String(bytes, StandardCharsets.UTF_8));
            return Json.write(Reply.absolute(json, base)).getBytes(StandardCharsets.UTF_8);
        }
        if (servedPath.toLowerCase(Locale.ROOT).endsWith(".xml")) {
            String xml = new String(bytes, StandardCharsets.UTF_8);
            return XML_SERVER_PATH.matcher(xml).replaceAll(Matcher.quoteReplacement(base + "/")).getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }

    private byte[] zip(Path dir, String base) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toCollection(ArrayList::new));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                String name = dir.relativize(file).toString().replace('\\', '/');
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(ZIP_TIME);
                zip.putNextEntry(entry);
                zip.write(read(file, name, base));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
