/*
 * Keeps the backend's state in memory for one run, starting from the Catalog: the constructor
 * turns each catalog account and its seeded purchases into Account and Transaction objects, dated
 * back from the current UTC time. Request handlers call the synchronized methods, and most of them
 * reject bad input by throwing ApiError with a code. A transaction belongs to its set of devices
 * and to at most one account through ralsaviaId, which hold fills only when empty. canRead and
 * consume decide access from visibleTo, grants and isActive. The public read methods give tests
 * copies.
 */
package com.ralsavia.backend;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What the app tells the backend stand-in, kept in memory while it runs: sessions, registered and
 * restored store transactions, consumptions, redeemed coupons, logins, billing tokens, push
 * tokens, dismissed startup messages, contact messages, download reports, analytics events and
 * crash reports. Access to an issue is worked out from these and the catalog.
 *
 * <p>The read methods return copies; tests may use them to see what the app sent.
 */
public final class Store {

    /** A refused request: the code and message go into the API envelope. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Session {
        final String token;
        final Instant expiresAt;
        final String principal;

        Session(String token, Instant expiresAt, String principal) {
            this.token = token;
            this.expiresAt = expiresAt;
            this.principal = principal;
        }
    }

    static final class Transaction {
        final String id;
        final long productId;
        final LocalDateTime date;
        final String reason;
        String purchaseToken;
        String ralsaviaId;
        final Set<String> devices = new LinkedHashSet<>();
        final List<String> consumedIssues = new ArrayList<>();

        Transaction(String id, long productId, LocalDateTime date, String reason) {
            this.id = id;
            this.productId = productId;
            this.date = date;
            this.reason = reason;
        }
    }

    static final class Account {
        final Map<String, Object> seed;
        final String loginType;
        final String username;
        final String password;
        final String ralsaviaId;
        final String loginUserId;
        String ssoToken;
        final Map<String, String> devices = new LinkedHashMap<>();

        Account(Map<String, Object> entry) {
            seed = Json.map(entry.get("account"));
            loginType = Json.string(entry, "loginType");
            username = Json.string(entry, "username");
            password = Json.string(entry, "password");
            ralsaviaId = Json.string(seed, "ralsaviaId");
            loginUserId = Json.string(seed, "loginUserId");
        }
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final int LOGIN_DAYS = 30;

    private final Catalog catalog;
    private final SecureRandom random = new SecureRandom();
    private final byte[] tokenSecret = new byte[32];

    {
        random.nextBytes(tokenSecret);
    }
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Transaction> transactions = new ArrayList<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, List<String>> couponRedemptions = new LinkedHashMap<>();
    private final Map<String, String> billingTokens = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> pushTokens = new LinkedHashMap<>();
    private final Set<String> dismissedModals = new LinkedHashSet<>();
    private final List<Map<String, Object>> contactMessages = new ArrayList<>();
    private final List<Map<String, Object>> downloadReports = new ArrayList<>();
    private final List<Map<String, Object>> analyticsEvents = new ArrayList<>();
    private final List<Map<String, Object>> analyticsHits = new ArrayList<>();
    private final List<Map<String, Object>> crashReports = new ArrayList<>();
    private final List<Map<String, Object>> storeUploads = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> archives = new LinkedHashMap<>();
    private final List<Map<String, Object>> billingProcesses = new ArrayList<>();

    Store(Catalog catalog) {
        this.catalog = catalog;
        for (Map<String, Object> entry : catalog.accounts) {
            Account account = new Account(entry);
            accounts.add(account);
            // the purchases the account already holds; their dates are counted back from now
            for (Object t : Json.list(entry.get("transactions"))) {
                Map<String, Object> seed = Json.map(t);
                LocalDateTime date = now().minusDays(Json.number(seed, "daysAgo", 0));
                Transaction transaction = new Transaction(Json.string(seed, "storeTransactionId"),
                        Json.number(seed, "productId", -1), date, Json.string(seed, "reason"));
                transaction.ralsaviaId = account.ralsaviaId;
                transactions.add(transaction);
            }
        }
    }

    static LocalDateTime now() {
        return LocalDateTime.now(ZoneOffset.UTC).withNano(0);
    }

    // ---- sessions

    /** A session for the app's credentials: a project's API key and secret, or a company login. */
    synchronized Session openSession(Map<String, Object> credentials) {
        String principal = null;
        for (Object p : Json.list(catalog.app.get("projects"))) {
            Map<String, Object> project = Json.map(p);
            if (equal(project, credentials, "apiKey") && equal(project, credentials, "apiSecret")
                    && (credentials.get("projectId") == null || equal(project, credentials, "projectId"))) {
                principal = "project:" + project.get("projectId");
            }
        }
        for (Object c : Json.list(catalog.app.get("companies"))) {
            Map<String, Object> company = Json.map(c);
            if (equal(company, credentials, "company") && equal(company, credentials, "email")
                    && equal(company, credentials, "password")) {
                principal = "company:" + company.get("company");
            }
        }
        if (principal == null) {
            throw new ApiError("error.session.credentials", "The credentials are not valid");
        }
        long lifetime = Json.number(catalog.app, "sessionLifetimeSeconds", 3600);
        Session session = new Session(newToken("st-"), Instant.now().plusSeconds(lifetime), principal);
        sessions.put(session.token, session);
        return session;
    }

    /** The open session of a token, or null when the token is unknown or expired. */
    synchronized Session session(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session != null && Instant.now().isAfter(session.expiresAt)) {
            sessions.remove(token);
            return null;
        }
        return session;
    }

    synchronized boolean revoke(String token) {
        return sessions.remove(token) != null;
    }

    // ---- store transactions

    /**
     * Registers the store purchases the app sends: a new purchase creates a transaction for the
     * product (once per order id), a restore finds the transactions registered before under the
     * same order ids or purchase tokens. Both are then held by the device, and by the account
     * logged in with the given ralsaviaId.
     */
    synchronized List<Transaction> register(Map<String, Object> body, String deviceId) {
        requireDevice(deviceId);
        List<String> orderIds = strings(body.get("orderIds"));
        List<String> tokens = strings(body.get("purchaseTokens"));
        String type = Json.string(body, "registrationType");
        String ralsaviaId = knownRalsaviaId(Json.string(body, "ralsaviaId"));
        List<Transaction> result = new ArrayList<>();
        if ("RESTORE".equals(type)) {
            for (int i = 0; i < Math.max(orderIds.size(), tokens.size()); i++) {
                String orderId = i < orderIds.size() ? orderIds.get(i) : null;
                String token = i < tokens.size() ? tokens.get(i) : null;
                for (Transaction t : transactions) {
                    if ((orderId != null && orderId.equals(t.id)) || (token != null && token.equals(t.purchaseToken))) {
                        hold(t, deviceId, ralsaviaId);
                        if (!result.contains(t)) {
                            result.add(t);
                        }
                    }
                }
            }
            return result;
        }
        if (orderIds.isEmpty()) {
            throw new ApiError("error.transaction.invalid", "No order id to register");
        }
        String storeProductId = Json.string(body, "storeProductId");
        Map<String, Object> product = storeProductId == null ? null : catalog.productByStoreId(storeProductId);
        if (product == null) {
            throw new ApiError("error.product.notFound", "Unknown product " + storeProductId);
        }
        String productType = Json.string(body, "productType");
        if (productType != null && !productType.equals(storeType(product))) {
            throw new ApiError("error.product.type", "The product " + storeProductId + " is not of type " + productType);
        }
        long productId = Json.number(product, "productId", -1);
        for (int i = 0; i < orderIds.size(); i++) {
            Transaction t = find(orderIds.get(i));
            if (t == null) {
                t = new Transaction(orderIds.get(i), productId, now(), "purchase");
                transactions.add(t);
            } else if (t.productId != productId) {
                throw new ApiError("error.transaction.conflict", "The order " + t.id + " is registered for another product");
            }
            if (i < tokens.size()) {
                t.purchaseToken = tokens.get(i);
            }
            hold(t, deviceId, ralsaviaId);
            result.add(t);
        }
        return result;
    }

    /** The store transactions the app kept locally, sent at start: the device holds them from now on. */
    synchronized int uploadStoreTransactions(List<Object> uploaded, String deviceId, String ralsaviaId) {
        requireDevice(deviceId);
        String owner = knownRalsaviaId(ralsaviaId);
        int count = 0;
        for (Object item : uploaded) {
            Map<String, Object> json = Json.map(item);
            String id = Json.string(json, "storeTransactionId");
            long productId = Json.number(Json.map(json == null ? null : json.get("product")), "productId", -1);
            if (id == null || !catalog.products.containsKey(productId)) {
                continue;
            }
            Transaction t = find(id);
            if (t == null) {
                t = new Transaction(id, productId, parseDate(Json.string(json, "date")), "store");
                transactions.add(t);
            }
            hold(t, deviceId, owner);
            count++;
        }
        storeUploads.add(Json.object("deviceId", deviceId, "ralsaviaId", ralsaviaId, "count", count, "receivedOn", now().format(DATE)));
        return count;
    }

    /** Server-side processing of the device's purchases, asked by the app: noted; true when the device holds any. */
    synchronized boolean processBilling(String deviceId) {
        int count = deviceTransactions(deviceId).size();
        billingProcesses.add(Json.object("deviceId", deviceId, "count", count, "receivedOn", now().format(DATE)));
        return count > 0;
    }

    /** Records that an issue was opened with a consumable purchase (one of its issues is used up). */
    synchronized Transaction consume(String transactionId, String deviceId, String issueUniqueId) {
        requireDevice(deviceId);
        Transaction t = find(transactionId);
        if (t == null || !visibleTo(deviceId).contains(t)) {
            throw new ApiError("error.transaction.notFound", "No transaction " + transactionId + " for this device");
        }
        Map<String, Object> product = catalog.products.get(t.productId);
        long allowed = Catalog.validOnNumber(product, "numberOfIssues");
        if (!"consumable".equals(product.get("type")) || allowed <= 0) {
            throw new ApiError("error.consumption.notAllowed", "The product of " + transactionId + " is not consumable");
        }
        Catalog.Issue issue = issueUniqueId == null ? null : catalog.issueByUniqueId(parseLong(issueUniqueId));
        if (issue == null) {
            throw new ApiError("error.issue.notFound", "Unknown issue " + issueUniqueId);
        }
        if (!Catalog.publicationsOf(product).contains(issue.publicationId)) {
            throw new ApiError("error.consumption.notAllowed", "The product does not cover " + issue.publicationId);
        }
        if (!isActive(t, product)) {
            throw new ApiError("error.consumption.expired", "The transaction " + transactionId + " has expired");
        }
        String key = String.valueOf(issue.uniqueId);
        if (!t.consumedIssues.contains(key)) {
            if (t.consumedIssues.size() >= allowed) {
                throw new ApiError("error.consumption.exhausted", "All the " + allowed + " issues of " + transactionId + " are used");
            }
            t.consumedIssues.add(key);
        }
        return t;
    }

    /** Redeems a coupon for the device (and the account logged in with ralsaviaId): a transaction for its product. */
    synchronized Transaction redeem(String couponCode, String deviceId, String ralsaviaId) {
        requireDevice(deviceId);
        Map<String, Object> coupon = couponCode == null ? null : catalog.coupons.get(couponCode.trim().toUpperCase(Locale.ROOT));
        if (coupon == null) {
            throw new ApiError("error.coupon.invalid", "The coupon " + couponCode + " does not exist");
        }
        String code = Json.string(coupon, "couponCode");
        if (Instant.now().isAfter(Catalog.instant(coupon.get("validUntil")))) {
            throw new ApiError("error.coupon.expired", "The coupon " + code + " has expired");
        }
        List<String> redeemedBy = couponRedemptions.computeIfAbsent(code, k -> new ArrayList<>());
        String owner = knownRalsaviaId(ralsaviaId);
        if (redeemedBy.contains(deviceId) || (owner != null && redeemedBy.contains(owner))) {
            throw new ApiError("error.coupon.alreadyRedeemed", "The coupon " + code + " was already redeemed");
        }
        if (redeemedBy.size() >= Json.number(coupon, "maxRedemptions", 1)) {
            throw new ApiError("error.coupon.exhausted", "The coupon " + code + " cannot be redeemed any more");
        }
        redeemedBy.add(owner != null ? owner : deviceId);
        Transaction t = new Transaction("CPN-" + code + "-" + redeemedBy.size(), Json.number(coupon, "productId", -1), now(), "coupon");
        transactions.add(t);
        hold(t, deviceId, owner);
        return t;
    }

    synchronized List<Transaction> deviceTransactions(String deviceId) {
        requireDevice(deviceId);
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : transactions) {
            if (t.devices.contains(deviceId)) {
                list.add(t);
            }
        }
        return list;
    }

    synchronized List<Transaction> accountTransactions(Account account) {
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : transactions) {
            if (account.ralsaviaId.equals(t.ralsaviaId)) {
                list.add(t);
            }
        }
        return list;
    }

    /** Whether the device may download the issue: free, whitelisted device, or a purchase that covers it. */
    synchronized boolean canRead(Catalog.Issue issue, String deviceId) {
        if (!issue.isForSale() || isWhitelisted(deviceId)) {
            return true;
        }
        if (deviceId == null) {
            return false;
        }
        for (Transaction t : visibleTo(deviceId)) {
            if (grants(t, issue)) {
                return true;
            }
        }
        return false;
    }

    boolean isWhitelisted(String deviceId) {
        for (Object item : Json.list(catalog.app.get("whitelist"))) {
            if (deviceId != null && deviceId.equals(Json.string(Json.map(item), "deviceId"))) {
                return true;
            }
        }
        return false;
    }

    private boolean grants(Transaction t, Catalog.Issue issue) {
        Map<String, Object> product = catalog.products.get(t.productId);
        if (product == null) {
            return false;
        }
        if (t.consumedIssues.contains(String.valueOf(issue.uniqueId))) {
            return true;
        }
        if (!Catalog.publicationsOf(product).contains(issue.publicationId)) {
            return false;
        }
        String type = String.valueOf(product.get("type"));
        switch (type) {
            case "singleissue":
                return issue.productId() == t.productId;
            case "digital":
                return isActive(t, product);
            case "subscription":
            case "civil": {
                // the issues published from the backward window before the start to the end of the period
                Instant start = t.date.toInstant(ZoneOffset.UTC);
                Instant from = start.minus(Duration.ofDays(Catalog.validOnNumber(product, "backwardDurationInDays")));
                long days = Catalog.validOnNumber(product, "durationInDays");
                Instant to = days > 0 ? start.plus(Duration.ofDays(days)) : Instant.MAX;
                return !issue.publishedOn.isBefore(from) && !issue.publishedOn.isAfter(to);
            }
            default:
                return false;
        }
    }

    private boolean isActive(Transaction t, Map<String, Object> product) {
        long days = Catalog.validOnNumber(product, "durationInDays");
        return days <= 0 || now().isBefore(t.date.plusDays(days));
    }

    private List<Transaction> visibleTo(String deviceId) {
        Account account = accountOnDevice(deviceId);
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : transactions) {
            if (t.devices.contains(deviceId) || (account != null && account.ralsaviaId.equals(t.ralsaviaId))) {
                list.add(t);
            }
        }
        return list;
    }

    /** The transaction as the app reads it (PurchasedTransaction). */
    synchronized Map<String, Object> toJson(Transaction t) {
        return Json.object(
                "storeTransactionId", t.id,
                "product", catalog.product(t.productId),
                "date", t.date.format(DATE),
                "reason", t.reason,
                "consumptions", Json.object("issues", new ArrayList<>(t.consumedIssues)),
                "tags", new ArrayList<>());
    }

    // ---- accounts

    synchronized Account login(String loginType, String username, String password, String deviceId) {
        requireDevice(deviceId);
        for (Account account : accounts) {
            if (account.username.equalsIgnoreCase(username == null ? "" : username.trim())
                    && account.password.equals(password)
                    && (loginType == null || loginType.equals(account.loginType))) {
                // one account per device
                for (Account other : accounts) {
                    other.devices.remove(deviceId);
                }
                account.ssoToken = newToken("sso-");
                account.devices.put(deviceId, now().plusDays(LOGIN_DAYS).format(DATE));
                return account;
            }
        }
        throw new ApiError("error.login.credentials", "Wrong user name or password");
    }

    synchronized Account accountOnDevice(String deviceId) {
        for (Account account : accounts) {
            String expiry = account.devices.get(deviceId);
            if (expiry != null) {
                if (now().isBefore(LocalDateTime.parse(expiry, DATE))) {
                    return account;
                }
                account.devices.remove(deviceId);
            }
        }
        return null;
    }

    synchronized boolean logout(String deviceId) {
        Account account = accountOnDevice(deviceId);
        if (account == null) {
            return false;
        }
        account.devices.remove(deviceId);
        return true;
    }

    synchronized Account accountForSession(String loginUserId, String ssoToken) {
        for (Account account : accounts) {
            if (account.loginUserId.equals(loginUserId) && account.ssoToken != null && account.ssoToken.equals(ssoToken)
                    && !account.devices.isEmpty()) {
                return account;
            }
        }
        return null;
    }

    /** The account as the app reads it (UserAccount); the empty account when no one is logged in. */
    synchronized Map<String, Object> toJson(Account account) {
        if (account == null) {
            return Json.object("appAccountId", "", "ralsaviaId", "", "type", "");
        }
        Map<String, Object> json = Json.map(Json.copy(account.seed));
        json.put("SSOSessionToken", account.ssoToken);
        List<Object> devices = new ArrayList<>();
        for (Map.Entry<String, String> device : account.devices.entrySet()) {
            devices.add(Json.object("deviceId", device.getKey(), "loginExpiryDate", device.getValue()));
        }
        json.put("devices", devices);
        return json;
    }

    // ---- startup, push, support, reports

    synchronized String billingToken(String deviceId) {
        requireDevice(deviceId);
        return billingTokens.computeIfAbsent(deviceId, this::customToken);
    }

    /** The live-config service's (Firebase's) custom token for a device: a JWT whose uid is the device, signed by this server. */
    private String customToken(String deviceId) {
        // Firebase accepts custom tokens signed RS256 with a service account's private key,
        // carrying iss, sub, aud, iat and exp claims. This stub instead signs an HS256 header and
        // payload with tokenSecret, which is random for each Store, and puts only uid and iat in
        // the payload. As a result, Firebase would refuse the token, and only code holding this
        // Store's secret can verify it.
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8))
                + "." + base64.encodeToString(Json.write(Json.object("uid", deviceId, "iat", Instant.now().getEpochSecond()))
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(tokenSecret, "HmacSHA256"));
            return signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized boolean isModalDismissed(String deviceId, String modalId) {
        return dismissedModals.contains(deviceId + "|" + modalId);
    }

    synchronized void dismissModal(String deviceId, String modalId) {
        requireDevice(deviceId);
        dismissedModals.add(deviceId + "|" + modalId);
    }

    synchronized void registerPushToken(String deviceId, String bundleId, String pushToken) {
        requireDevice(deviceId);
        if (Call.isBlank(pushToken)) {
            throw new ApiError("error.push.token", "No push token");
        }
        pushTokens.put(deviceId, Json.object("pushToken", pushToken, "bundleId", bundleId, "registeredOn", now().format(DATE)));
    }

    synchronized int addContactMessage(Map<String, Object> message) {
        Map<String, Object> kept = Json.map(Json.copy(message));
        kept.put("messageId", contactMessages.size() + 1);
        kept.put("receivedOn", now().format(DATE));
        contactMessages.add(kept);
        return contactMessages.size();
    }

    synchronized void addDownloadReport(Map<String, Object> report) {
        Map<String, Object> kept = Json.map(Json.copy(report));
        kept.put("receivedOn", now().format(DATE));
        downloadReports.add(kept);
    }

    synchronized void addAnalyticsEvent(Map<String, Object> event) {
        Map<String, Object> kept = Json.map(Json.copy(event));
        kept.put("receivedOn", now().format(DATE));
        analyticsEvents.add(kept);
    }

    synchronized void addAnalyticsHit(Map<String, Object> hit) {
        Map<String, Object> kept = Json.map(Json.copy(hit));
        kept.put("receivedOn", now().format(DATE));
        analyticsHits.add(kept);
    }

    synchronized void addCrashReport(String appPackage, String contentType, String body) {
        crashReports.add(Json.object("package", appPackage, "contentType", contentType, "report", body, "receivedOn", now().format(DATE)));
    }

    /** Puts an issue (as the API lists it) into the device's remote archive, once. */
    synchronized void addToArchive(String deviceId, Map<String, Object> issue) {
        List<Map<String, Object>> archive = archives.computeIfAbsent(deviceId, d -> new ArrayList<>());
        archive.removeIf(kept -> sameIssue(kept, Json.string(issue, "publicationId"), Json.string(issue, "issueId")));
        archive.add(issue);
    }

    /** Takes an issue out of the device's remote archive; false if it held none such. */
    synchronized boolean removeFromArchive(String deviceId, String publicationId, String issueId) {
        List<Map<String, Object>> archive = archives.get(deviceId);
        return archive != null && archive.removeIf(kept -> sameIssue(kept, publicationId, issueId));
    }

    /** The device's remote archive, oldest first. */
    synchronized List<Map<String, Object>> archive(String deviceId) {
        return copyOf(archives.getOrDefault(deviceId, new ArrayList<>()));
    }

    private static boolean sameIssue(Map<String, Object> issue, String publicationId, String issueId) {
        return publicationId != null && publicationId.equals(Json.string(issue, "publicationId"))
                && issueId != null && issueId.equals(Json.string(issue, "issueId"));
    }

    // ---- what the app sent, for tests

    public synchronized List<Map<String, Object>> transactions() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Transaction t : transactions) {
            Map<String, Object> json = toJson(t);
            json.put("devices", new ArrayList<>(t.devices));
            json.put("ralsaviaId", t.ralsaviaId);
            list.add(json);
        }
        return list;
    }

    public synchronized Map<String, List<String>> couponRedemptions() {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        couponRedemptions.forEach((code, by) -> copy.put(code, new ArrayList<>(by)));
        return copy;
    }

    public synchronized Map<String, String> pushTokens() {
        Map<String, String> copy = new LinkedHashMap<>();
        pushTokens.forEach((device, entry) -> copy.put(device, Json.string(entry, "pushToken")));
        return copy;
    }

    public synchronized List<Map<String, Object>> contactMessages() {
        return copyOf(contactMessages);
    }

    /** The issues in the devices' remote archives, as publicationId/issueId. */
    public synchronized List<String> archivedIssues() {
        List<String> listed = new ArrayList<>();
        archives.values().forEach(archive -> archive.forEach(issue -> listed.add(Json.string(issue, "publicationId") + "/" + Json.string(issue, "issueId"))));
        return listed;
    }

    public synchronized List<Map<String, Object>> downloadReports() {
        return copyOf(downloadReports);
    }

    public synchronized List<Map<String, Object>> analyticsEvents() {
        return copyOf(analyticsEvents);
    }

    /** The hits of the measurement and NetMetrix services the settings point at this machine. */
    public synchronized List<Map<String, Object>> analyticsHits() {
        return copyOf(analyticsHits);
    }

    public synchronized List<Map<String, Object>> crashReports() {
        return copyOf(crashReports);
    }

    public synchronized List<Map<String, Object>> storeUploads() {
        return copyOf(storeUploads);
    }

    public synchronized List<Map<String, Object>> billingProcesses() {
        return copyOf(billingProcesses);
    }

    public synchronized Set<String> dismissedModals() {
        return new HashSet<>(dismissedModals);
    }

    public synchronized int openSessions() {
        sessions.values().removeIf(s -> Instant.now().isAfter(s.expiresAt));
        return sessions.size();
    }

    // ---- helpers

    private void hold(Transaction t, String deviceId, String ralsaviaId) {
        t.devices.add(deviceId);
        if (ralsaviaId != null && t.ralsaviaId == null) {
            t.ralsaviaId = ralsaviaId;
        }
    }

    private Transaction find(String id) {
        for (Transaction t : transactions) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private String knownRalsaviaId(String ralsaviaId) {
        if (Call.isBlank(ralsaviaId)) {
            return null;
        }
        for (Account account : accounts) {
            if (account.ralsaviaId.equals(ralsaviaId)) {
                return ralsaviaId;
            }
        }
        return null;
    }

    private static String storeType(Map<String, Object> product) {
        String type = String.valueOf(product.get("type"));
        // the app sells single issues as in-app products, and everything its subscription list shows as subscriptions
        return type.equals("singleissue") ? "inapp" : "subs";
    }

    private static void requireDevice(String deviceId) {
        if (Call.isBlank(deviceId)) {
            throw new ApiError("error.device.missing", "The request names no device");
        }
    }

    private static boolean equal(Map<String, Object> a, Map<String, Object> b, String key) {
        Object x = a.get(key);
        Object y = b.get(key);
        return x != null && y != null && x.toString().equals(y.toString());
    }

    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        for (Object item : Json.list(value)) {
            if (item != null && !item.toString().isEmpty()) {
                list.add(item.toString());
            }
        }
        return list;
    }

    private static LocalDateTime parseDate(String value) {
        try {
            return value == null ? now() : LocalDateTime.parse(value, DATE);
        } catch (DateTimeParseException e) {
            return now();
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String newToken(String prefix) {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder(prefix);
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    private static List<Map<String, Object>> copyOf(List<Map<String, Object>> list) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> item : list) {
            copy.add(Json.map(Json.copy(item)));
        }
        return Collections.unmodifiableList(copy);
    }
}
