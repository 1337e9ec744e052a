package com.ralsavia.backend;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints of the backend stand-in. The URL settings of the app name them (see the shipped
 * {@code settings.phone}); the session and file routes aside, they need a session token and answer
 * in the envelope {@code {error, errorCode, errorMessage, data|result}}. Lists are paged with
 * {@code startIndex} (and {@code itemsPerPage}) and carry {@code totalItems}, {@code itemsPerPage},
 * {@code itemsCount}, {@code startIndex}, {@code nextPage} and {@code timestamp}.
 */
final class Api {

    private final Catalog catalog;
    private final Store store;

    Api(Catalog catalog, Store store) {
        this.catalog = catalog;
        this.store = store;
    }

    void register(BackendServer server) {
        // session and configuration
        server.route("POST", "/session", false, this::openSession);
        server.route("GET", "/session/revoke", true, this::revokeSession);
        server.route("GET", "/config", true, call -> Reply.data(catalog.remoteConfig));
        server.route("GET", "/config/configuration.zip", false, call -> file(call, "/config/legacy.zip"));
        server.route("GET", "/whitelist", true, this::whitelist);

        // newsstand
        server.route("GET", "/publications", true, call -> Reply.data(page(call, "publications", new ArrayList<>(catalog.publications), catalog.loadedOn)));
        server.route("GET", "/publications/{publicationId}/issues", true, this::issues);
        server.route("GET", "/publications/{publicationId}/issues/{issueId}", true, this::issue);
        server.route("GET", "/search", true, this::searchIssues);
        server.route("GET", "/issues/{uniqueId}/variants/{variantId}/assets", true, this::variantAssets);
        server.route("GET", "/issues/{uniqueId}/search", true, this::searchPages);
        server.route("GET", "/variants/{uniqueId}/authorization", true, this::authorization);

        // page images and covers
        server.route("GET", "/publications/{publicationId}/issues/{issueId}/pages/{pageNumber}", false,
                call -> pageImage(call, catalog.issue(call.param("publicationId"), call.param("issueId"))));
        server.route("GET", "/issues/{uniqueId}/variants/{variantId}/pages/{pageNumber}", false, this::variantPage);
        server.route("GET", "/pages/{first}/{second}/{pageNumber}", false, this::servicePage);

        // feeds, featured articles, galleries, app bundles
        server.route("GET", "/channels", true, call -> Reply.data(Json.object("items", catalog.channels, "timestamp", catalog.loadedOn)));
        server.route("GET", "/channels/{channelId}", true, this::channelItems);
        server.route("GET", "/channels/{channelId}/items", true, this::channelItems);
        server.route("GET", "/featured", true, this::featuredList);
        server.route("GET", "/featured/{articleId}", true, this::featuredArticle);
        server.route("GET", "/feeds/{feedId}", true, this::feed);
        server.route("GET", "/galleries/{galleryId}", true, this::gallery);
        server.route("GET", "/apps", true, this::apps);
        server.route("GET", "/catalog/apps", false, call -> Reply.json(Json.object("items", catalog.apps)));

        // products and transactions
        server.route("GET", "/subscriptions", true, this::subscriptions);
        server.route("POST", "/transactions/register", true, this::registerTransactions);
        server.route("POST", "/transactions/{storeTransactionId}/consumptions", true, this::consume);
        server.route("PUT", "/coupons/redeem", true, this::redeemCoupon);
        server.route("GET", "/devices/{deviceId}/transactions", true,
                call -> transactionPage(call, store.deviceTransactions(call.deviceId())));

        // accounts
        server.route("POST", "/accounts/login", true, this::login);
        server.route("POST", "/accounts/logout", true, call -> Reply.result(store.logout(requireDevice(call))));
        server.route("POST", "/accounts/sync", true, this::accountOfDevice);
        server.route("GET", "/devices/{deviceId}/account", true, this::accountOfDevice);
        server.route("GET", "/accounts/{loginUserId}/transactions", true, this::accountTransactions);

        // startup, push, analytics, reports, support
        server.route("POST", "/startup/setup", true, this::setup);
        server.route("GET", "/startup/modal", true, this::modal);
        server.route("PUT", "/startup/modal/dismiss", true, this::dismissModal);
        server.route("POST", "/startup/transactions", true, this::uploadStoreTransactions);
        server.route("GET", "/billing/process", true, call -> Reply.result(store.processBilling(requireDevice(call))));
        server.route("POST", "/push/tokens", true, this::pushToken);
        server.route("PUT", "/dpm/token", true, this::analytics);
        server.route("POST", "/reports/downloads", true, this::downloadReport);
        server.route("POST", "/support/messages", true, this::contactMessage);
        // the app's own measurement hits (its ralsavia_analytics_url) and the NetMetrix page counter its settings name
        server.route("POST", "/analytics/collect", false, this::measurementHit);
        server.route("GET", "/netmetrix/{*path}", false, this::netMetrixHit);

        // legacy feed, crash reports, content files
        server.route("GET", "/rss/{publicationId}/{issueId}.xml", false, this::rss);
        server.route("POST", "/crashes/{appPackage}", false, this::crashReport);
        server.route("GET", "/content/{*path}", false, call -> file(call, call.path));
        server.route("GET", "/web/{*path}", false, call -> file(call, call.path));

        // the remote archive of the legacy settings (remote-archive-url-get/-del): the issues a device
        // reported downloaded, less those it removed; the device is the X-Ralsavia-Device-Id
        server.route("GET", "/archive", false, call -> Reply.json(store.archive(requireDevice(call))));
        server.route("GET", "/archive/{publicationId}/{issueId}/remove", false,
                call -> Reply.result(store.removeFromArchive(requireDevice(call), call.param("publicationId"), call.param("issueId"))));
    }

    // ---- session

    private Reply openSession(Call call) {
        Map<String, Object> credentials;
        try {
            credentials = call.json();
        } catch (IllegalArgumentException e) {
            return Reply.error("error.session.credentials", "The credentials are not JSON");
        }
        Store.Session session = store.openSession(credentials);
        long seconds = Math.max(0, session.expiresAt.getEpochSecond() - java.time.Instant.now().getEpochSecond());
        return Reply.data(Json.object("items", List.of(Json.object(
                "accessToken", session.token,
                "expiresInSeconds", seconds,
                "tokenType", "Bearer"))));
    }

    private Reply revokeSession(Call call) {
        return Reply.result(store.revoke(call.session.token));
    }

    private Reply whitelist(Call call) {
        List<Object> items = Json.list(catalog.app.get("whitelist"));
        return Reply.data(Json.object("items", items, "totalItems", items.size(), "itemsPerPage", items.size(),
                "itemsCount", items.size(), "startIndex", 0, "nextPage", null, "timestamp", catalog.loadedOn));
    }

    // ---- newsstand

    private Reply issues(Call call) {
        String publicationId = call.param("publicationId");
        if (catalog.publication(publicationId) == null) {
            return Reply.error("error.publication.notFound", "Unknown publication " + publicationId);
        }
        String status = call.query("status");
        List<Object> items = new ArrayList<>();
        for (Catalog.Issue issue : catalog.issuesOf(publicationId)) {
            if (status == null || status.equals(issue.data.get("status"))) {
                items.add(issue.toJson());
            }
        }
        return Reply.data(page(call, "issues", items, catalog.loadedOn));
    }

    private Reply issue(Call call) {
        Catalog.Issue issue = catalog.issue(call.param("publicationId"), call.param("issueId"));
        if (issue == null) {
            return Reply.error("error.issue.notFound", "Unknown issue " + call.param("issueId"));
        }
        return Reply.data(page(call, "issues", List.of(issue.toJson()), catalog.loadedOn));
    }

    /** The published issues of the given publications whose text (names or pages) holds every word of the query. */
    private Reply searchIssues(Call call) {
        String query = call.query("q");
        if (Call.isBlank(query)) {
            return Reply.error("error.search.query", "No search query");
        }
        List<String> terms = terms(query);
        List<String> publications = new ArrayList<>();
        String ids = call.query("publicationIds");
        if (!Call.isBlank(ids)) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    publications.add(id.trim());
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (Catalog.Issue issue : catalog.issues) {
            if (!issue.isPublished() || (!publications.isEmpty() && !publications.contains(issue.publicationId))) {
                continue;
            }
            List<String> places = new ArrayList<>();
            places.add(issue.name());
            places.add(Json.string(issue.data, "caption"));
            places.addAll(issue.pageTexts);
            int found = 0;
            for (String place : places) {
                if (containsAll(place, terms)) {
                    found++;
                }
            }
            if (found == 0 && containsAll(issue.searchText(), terms)) {
                found = 1;
            }
            if (found > 0) {
                Map<String, Object> json = issue.toJson();
                json.put("resultFound", found);
                items.add(json);
            }
        }
        return Reply.data(page(call, "search", items, catalog.loadedOn));
    }

    private Reply variantAssets(Call call) throws IOException {
        Catalog.Issue issue = catalog.issueByUniqueId(number(call.param("uniqueId")));
        Map<String, Object> variant = issue == null ? null : issue.variant(number(call.param("variantId")));
        if (variant == null) {
            return Reply.error("error.variant.notFound", "Unknown variant " + call.param("variantId") + " of issue " + call.param("uniqueId"));
        }
        return Reply.data(page(call, "assets", issue.assets(variant, call.base), Json.string(variant, "uploadedOn")));
    }

    /** The pages of an issue that hold the query, with the places of the matching words. */
    private Reply searchPages(Call call) {
        Catalog.Issue issue = catalog.issueByUniqueId(number(call.param("uniqueId")));
        if (issue == null) {
            return Reply.error("error.issue.notFound", "Unknown issue " + call.param("uniqueId"));
        }
        String query = call.query("query");
        if (Call.isBlank(query)) {
            return Reply.error("error.search.query", "No search query");
        }
        List<String> terms = terms(query);
        List<Object> hits = new ArrayList<>();
        for (int i = 0; i < issue.pageTexts.size(); i++) {
            String text = issue.pageTexts.get(i);
            if (!containsAll(text, terms)) {
                continue;
            }
            List<Object> words = new ArrayList<>();
            if (i < issue.pdfWords.size()) {
                for (Catalog.Word word : issue.pdfWords.get(i)) {
                    String w = word.text().toLowerCase(Locale.ROOT);
                    for (String term : terms) {
                        if (w.contains(term)) {
                            words.add(Json.object("text", word.text(), "bounds", Math.round(word.x()) + "," + Math.round(word.y())
                                    + "," + Math.max(1, Math.round(word.width())) + "," + Math.max(1, Math.round(word.height()))));
                            break;
                        }
                    }
                }
            }
            hits.add(Json.object("pageId", i + 1, "highlight", snippet(text, terms.get(0)), "words", words));
        }
        return Reply.data(Json.object("query", query, "totalHits", hits.size(), "hits", hits));
    }

    private Reply authorization(Call call) {
        long uniqueId = number(call.param("uniqueId"));
        Catalog.Issue issue = catalog.issueByUniqueId(uniqueId);
        if (issue == null) {
            return Reply.error("error.issue.notFound", "Unknown issue " + uniqueId);
        }
        return Reply.data(store.canRead(issue, call.deviceId()));
    }

    // ---- images

    private Reply variantPage(Call call) throws IOException {
        Catalog.Issue issue = catalog.issueByUniqueId(number(call.param("uniqueId")));
        if (issue != null && issue.variant(number(call.param("variantId"))) == null) {
            issue = null;
        }
        return pageImage(call, issue);
    }

    /** The page service: the issue is named by publication and issue id (in either order). */
    private Reply servicePage(Call call) throws IOException {
        Catalog.Issue issue = catalog.issue(call.param("first"), call.param("second"));
        if (issue == null) {
            issue = catalog.issue(call.param("second"), call.param("first"));
        }
        return pageImage(call, issue);
    }

    private Reply pageImage(Call call, Catalog.Issue issue) throws IOException {
        if (issue == null) {
            return Reply.text(404, "No such issue");
        }
        int pageNumber = (int) number(call.param("pageNumber"));
        if (pageNumber < 1 || pageNumber > issue.pageImages.size()) {
            return Reply.text(404, "No page " + call.param("pageNumber") + " in issue " + issue.issueId);
        }
        int width = call.queryInt("width", 0);
        int height = call.queryInt("height", 0);
        String size = call.query("size");
        if ("small".equalsIgnoreCase(size)) {
            width = 160;
        } else if ("medium".equalsIgnoreCase(size)) {
            width = 320;
        }
        String path = issue.pageImages.get(pageNumber - 1);
        byte[] png = catalog.files.image(path, width, height);
        if (png == null) {
            return Reply.text(404, "No image for page " + pageNumber);
        }
        return Reply.file(png, "image/png", catalog.files.lastModified(path));
    }

    // ---- feeds, featured, galleries, apps

    private Reply channelItems(Call call) {
        long channelId = number(call.param("channelId"));
        boolean known = false;
        for (Map<String, Object> channel : catalog.channels) {
            known |= Json.number(channel, "channelId", -1) == channelId;
        }
        if (!known) {
            return Reply.error("error.channel.notFound", "Unknown channel " + channelId);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> item : catalog.newsItems) {
            if (Json.number(item, "channelId", -1) == channelId) {
                items.add(item);
            }
        }
        items.sort(Comparator.comparing((Map<String, Object> item) ->
                String.valueOf(Json.string(Json.map(item.get("data")), "date"))).reversed());
        return Reply.data(page(call, "newsItems", new ArrayList<>(items), catalog.loadedOn));
    }

    private Reply featuredList(Call call) {
        String uniqueId = call.query("uniqueId");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> article : catalog.featured) {
            if (Call.isBlank(uniqueId) || uniqueId.equals(Json.string(article, "issueUniqueId"))) {
                items.add(article);
            }
        }
        return Reply.data(page(call, "featured", items, catalog.loadedOn));
    }

    private Reply featuredArticle(Call call) {
        for (Map<String, Object> article : catalog.featured) {
            if (call.param("articleId").equals(Json.string(article, "articleId"))) {
                return Reply.data(page(call, "featured", List.of(article), catalog.loadedOn));
            }
        }
        return Reply.error("error.article.notFound", "Unknown featured article " + call.param("articleId"));
    }

    private Reply feed(Call call) {
        for (Map<String, Object> feed : catalog.feeds) {
            if (call.param("feedId").equals(Json.string(feed, "feedId"))) {
                return Reply.data(feed);
            }
        }
        return Reply.error("error.feed.notFound", "Unknown feed " + call.param("feedId"));
    }

    private Reply gallery(Call call) {
        long galleryId = number(call.param("galleryId"));
        for (Map<String, Object> gallery : catalog.galleries) {
            if (Json.number(gallery, "galleryId", -1) == galleryId) {
                return Reply.data(Json.object("items", List.of(gallery)));
            }
        }
        return Reply.error("error.gallery.notFound", "Unknown gallery " + call.param("galleryId"));
    }

    private Reply apps(Call call) {
        String filter = call.query("filter");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> app : catalog.apps) {
            String text = (Json.string(app, "bundleName") + " " + Json.string(app, "bundleId") + " "
                    + Json.string(app, "projectId")).toLowerCase(Locale.ROOT);
            if (Call.isBlank(filter) || text.contains(filter.trim().toLowerCase(Locale.ROOT))) {
                items.add(app);
            }
        }
        return Reply.data(page(call, "apps", items, catalog.loadedOn));
    }

    // ---- products and transactions

    private Reply subscriptions(Call call) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> product : catalog.products.values()) {
            if (!"singleissue".equals(product.get("type"))) {
                items.add(product);
            }
        }
        return Reply.data(page(call, "subscriptions", items, catalog.loadedOn));
    }

    private Reply registerTransactions(Call call) {
        return transactionPage(call, store.register(call.json(), call.deviceId()));
    }

    private Reply consume(Call call) {
        Store.Transaction t = store.consume(call.param("storeTransactionId"), call.deviceId(), Json.string(call.json(), "issueUniqueId"));
        return transactionPage(call, List.of(t));
    }

    private Reply redeemCoupon(Call call) {
        Map<String, Object> body = call.json();
        Store.Transaction t = store.redeem(Json.string(body, "couponCode"), call.deviceId(), Json.string(body, "ralsaviaId"));
        return transactionPage(call, List.of(t));
    }

    private Reply transactionPage(Call call, List<Store.Transaction> transactions) {
        List<Object> items = new ArrayList<>();
        for (Store.Transaction t : transactions) {
            items.add(store.toJson(t));
        }
        return Reply.data(page(call, "transactions", items, Store.now().format(Store.DATE)));
    }

    // ---- accounts

    private Reply login(Call call) {
        Map<String, Object> body = call.json();
        Map<String, Object> credentials = Json.map(body.get("credentials"));
        Store.Account account = store.login(Json.string(body, "loginType"), Json.string(credentials, "username"),
                Json.string(credentials, "password"), call.deviceId());
        return Reply.data(Json.object("items", List.of(store.toJson(account))));
    }

    private Reply accountOfDevice(Call call) {
        return Reply.data(Json.object("items", List.of(store.toJson(store.accountOnDevice(requireDevice(call))))));
    }

    private Reply accountTransactions(Call call) {
        Store.Account account = store.accountForSession(call.param("loginUserId"), call.query("ssoToken"));
        if (account == null) {
            return Reply.error("error.login.credentials", "The account session is not valid");
        }
        return transactionPage(call, store.accountTransactions(account));
    }

    // ---- startup, push, analytics, reports, support

    private Reply setup(Call call) {
        String deviceId = requireDevice(call);
        return Reply.data(Json.object("items", List.of(Json.object("billingToken", store.billingToken(deviceId), "deviceId", deviceId))));
    }

    private Reply modal(Call call) {
        Map<String, Object> modal = Json.map(catalog.app.get("startupModal"));
        if (modal == null) {
            return Reply.data(Json.object("modalId", "", "showing", false, "forced", false, "viewUrl", ""));
        }
        Map<String, Object> json = Json.map(Json.copy(modal));
        String deviceId = call.deviceId();
        json.put("showing", deviceId == null || !store.isModalDismissed(deviceId, Json.string(modal, "modalId")));
        json.putIfAbsent("forced", false);
        return Reply.data(json);
    }

    private Reply dismissModal(Call call) {
        Map<String, Object> modal = Json.map(catalog.app.get("startupModal"));
        String modalId = Json.string(call.json(), "modalId");
        if (modal == null || modalId == null || !modalId.equals(Json.string(modal, "modalId"))) {
            return Reply.error("error.modal.notFound", "Unknown startup message " + modalId);
        }
        store.dismissModal(call.deviceId(), modalId);
        return Reply.result(true);
    }

    private Reply uploadStoreTransactions(Call call) {
        Map<String, Object> body = call.json();
        if (!(body.get("storeTransactions") instanceof List)) {
            return Reply.error("error.request.invalid", "No storeTransactions");
        }
        store.uploadStoreTransactions(Json.list(body.get("storeTransactions")), call.deviceId(), Json.string(body, "ralsaviaId"));
        return Reply.result(true);
    }

    private Reply pushToken(Call call) {
        Map<String, Object> body = call.json();
        store.registerPushToken(call.deviceId(), Json.string(body, "bundleId"), Json.string(body, "pushToken"));
        return Reply.data("success");
    }

    private Reply analytics(Call call) {
        Map<String, Object> event = new LinkedHashMap<>(call.json());
        event.remove("payload");
        event.put("deviceId", requireDevice(call));
        store.addAnalyticsEvent(event);
        return Reply.result(true);
    }

    private Reply measurementHit(Call call) {
        Map<String, Object> hit = new LinkedHashMap<>(Call.parseQuery(call.body));
        if (Call.isBlank(Json.string(hit, "tid")) || Call.isBlank(Json.string(hit, "t"))) {
            return Reply.text(400, "A hit needs a tracking id (tid) and a type (t)");
        }
        hit.put("service", "measurement");
        store.addAnalyticsHit(hit);
        return Reply.text(200, "");
    }

    /** A NetMetrix page count: .../cgi-bin/ivw/CP/{cpCode}/{year}/{month}/{issueId}/app/android/{product}/{display}. */
    private Reply netMetrixHit(Call call) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/cgi-bin/ivw/CP/([^/]+)/(\\d+)/(\\d+)/([^/]+)/app/android/([^/]+)/([^/]+)$").matcher(call.rawPath);
        if (!m.find()) {
            return Reply.text(404, "Not a NetMetrix counter path: " + call.rawPath);
        }
        store.addAnalyticsHit(Json.object("service", "netmetrix", "cpCode", m.group(1), "issueId", Call.decode(m.group(4)), "product", m.group(5),
                "display", m.group(6), "language", call.header("Accept-Language"), "userAgent", call.header("User-Agent")));
        return Reply.text(200, "");
    }

    private Reply downloadReport(Call call) {
        Map<String, Object> report = new LinkedHashMap<>(call.json());
        report.remove("payload");
        report.put("deviceId", requireDevice(call));
        if (Call.isBlank(Json.string(report, "publicationId")) || Call.isBlank(Json.string(report, "issueId"))) {
            return Reply.error("error.request.invalid", "The report names no issue");
        }
        store.addDownloadReport(report);
        Catalog.Issue issue = catalog.issue(Json.string(report, "publicationId"), Json.string(report, "issueId"));
        if (issue != null) {
            store.addToArchive(Json.string(report, "deviceId"), issue.toJson());
        }
        return Reply.result(true);
    }

    private Reply contactMessage(Call call) {
        Map<String, Object> message = call.json();
        String from = Json.string(message, "from");
        if (from == null || !from.matches("[^@\\s]+@[^@\\s]+")) {
            return Reply.error("error.support.from", "A valid e-mail address is needed to answer");
        }
        if (Call.isBlank(Json.string(message, "body"))) {
            return Reply.error("error.support.body", "The message is empty");
        }
        int id = store.addContactMessage(message);
        return Reply.data(Json.object("messageId", id, "receivedOn", Store.now().format(Store.DATE)));
    }

    // ---- legacy feed, crash reports, files

    /** The issue feed of the older readers (RSS with the "pp" namespace), built from the issue data. */
    private Reply rss(Call call) throws IOException {
        Catalog.Issue issue = catalog.issue(call.param("publicationId"), call.param("issueId"));
        if (issue == null) {
            return Reply.text(404, "Unknown issue");
        }
        Map<String, Object> publication = catalog.publication(issue.publicationId);
        Map<String, Object> variant = issue.variants.isEmpty() ? null : issue.variants.get(0);
        String type = variant == null ? "none" : Json.string(variant, "type");
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<rss version=\"2.0\" xmlns:pp=\"http://ralsavia.com/rss/pp\">\n<channel>\n");
        xml.append("<title>").append(escape(Json.string(publication, "publicationName"))).append("</title>\n");
        xml.append("<description>").append(escape(Json.string(publication, "description"))).append("</description>\n");
        xml.append("<item>\n");
        xml.append("<title>").append(escape(issue.name())).append("</title>\n");
        xml.append("<description>").append(escape(Json.string(issue.data, "caption"))).append("</description>\n");
        xml.append("<pubDate>").append(issue.publishedOn.atZone(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).append("</pubDate>\n");
        xml.append("<pp:pubid>").append(escape(issue.publicationId)).append("</pp:pubid>\n");
        xml.append("<pp:pubname>").append(escape(Json.string(publication, "publicationName"))).append("</pp:pubname>\n");
        xml.append("<pp:issueid>").append(escape(issue.issueId)).append("</pp:issueid>\n");
        xml.append("<pp:issuename>").append(escape(issue.name())).append("</pp:issuename>\n");
        if (variant != null) {
            String base = call.base;
            xml.append("<pp:metadata url=\"").append(escape(base + Json.string(variant, "metadataUrl"))).append("\"/>\n");
            if (issue.data.get("thumbnailsUrl") != null) {
                xml.append("<pp:pages archive=\"").append(escape(base + Json.string(issue.data, "thumbnailsUrl"))).append("\"/>\n");
            }
            List<Object> assets = issue.assets(variant, base);
            boolean first = true;
            for (Object a : assets) {
                Map<String, Object> asset = Json.map(a);
                String url = base + Json.string(asset, "assetUrl");
                String size = String.valueOf(asset.get("assetSizeInBytes"));
                String assetType = Json.string(asset, "assetType");
                if ("pdf".equals(type) && "part".equals(assetType)) {
                    if (first) {
                        xml.append("<pp:pdf url=\"").append(escape(url)).append("\" length=\"").append(size).append("\"/>\n");
                        first = false;
                    }
                    xml.append("<pp:enclosure url=\"").append(escape(url)).append("\" numberofpages=\"")
                            .append(asset.get("numberOfPages")).append("\" length=\"").append(size).append("\"/>\n");
                } else if ("hpub".equals(assetType) || "html".equals(assetType) && !"folio".equals(type)) {
                    xml.append("<pp:html url=\"").append(escape(url)).append("\"/>\n");
                }
            }
            if ("folio".equals(type)) {
                xml.append("<pp:folio url=\"").append(escape(base + Json.string(variant, "metadataUrl")))
                        .append("\" narrowDimension=\"").append(variant.get("narrowDimension"))
                        .append("\" wideDimension=\"").append(variant.get("wideDimension")).append("\"/>\n");
            }
        }
        xml.append("</item>\n</channel>\n</rss>\n");
        return Reply.file(xml.toString().getBytes(StandardCharsets.UTF_8), "application/rss+xml; charset=utf-8", 0);
    }

    private Reply crashReport(Call call) {
        if (call.body.isEmpty()) {
            return Reply.text(400, "Empty report");
        }
        store.addCrashReport(call.param("appPackage"), call.header("Content-Type"), call.body);
        return Reply.text(200, "OK");
    }

    private Reply file(Call call, String path) throws IOException {
        byte[] bytes = catalog.files.bytes(path, call.base);
        if (bytes == null) {
            return Reply.text(404, "No file " + call.path);
        }
        return Reply.file(bytes, ContentFiles.contentType(path), catalog.files.lastModified(path));
    }

    // ---- helpers

    /** One page of a list: the items from {@code startIndex}, {@code itemsPerPage} of them. */
    private Map<String, Object> page(Call call, String list, List<?> all, String timestamp) {
        int perPage = Math.max(1, Math.min(100, call.queryInt("itemsPerPage", catalog.itemsPerPage(list))));
        int start = Math.max(0, call.queryInt("startIndex", 0));
        int from = Math.min(start, all.size());
        int to = Math.min(start + perPage, all.size());
        List<Object> items = new ArrayList<>(all.subList(from, to));
        String next = to < all.size() ? call.base + call.rawPath + "?" + withStartIndex(call, to) : null;
        return Json.object(
                "items", items,
                "totalItems", all.size(),
                "itemsPerPage", perPage,
                "itemsCount", items.size(),
                "startIndex", start,
                "nextPage", next,
                "timestamp", timestamp);
    }

    private static String withStartIndex(Call call, int startIndex) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : call.query.entrySet()) {
            if (entry.getKey().equals("startIndex")) {
                continue;
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
        }
        return query.append("startIndex=").append(startIndex).toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String requireDevice(Call call) {
        String deviceId = call.deviceId();
        if (deviceId == null) {
            throw new Store.ApiError("error.device.missing", "The request names no device");
        }
        return deviceId;
    }

    private static List<String> terms(String query) {
        List<String> terms = new ArrayList<>();
        for (String term : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!term.isEmpty()) {
                terms.add(term);
            }
        }
        return terms;
    }

    private static boolean containsAll(String text, List<String> terms) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String term : terms) {
            if (!lower.contains(term)) {
                return false;
            }
        }
        return true;
    }

    /** The line of the text around the first place of the term. */
    private static String snippet(String text, String term) {
        String flat = text.replaceAll("\\s+", " ");
        int at = flat.toLowerCase(Locale.ROOT).indexOf(term);
        if (at < 0) {
            return flat.length() > 120 ? flat.substring(0, 120) + "\u2026" : flat;
        }
        int from = Math.max(0, at - 50);
        int to = Math.min(flat.length(), at + term.length() + 70);
        return (from > 0 ? "\u2026" : "") + flat.substring(from, to).trim() + (to < flat.length() ? "\u2026" : "");
    }

    private static long number(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
