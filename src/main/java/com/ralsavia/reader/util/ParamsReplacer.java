/*
 * Fills {key} placeholders in strings, mostly URLs, with values from the app's diagnostics JSON,
 * the current user, today's date and the stored account's session data. replace() URL-decodes the
 * text and hands it to applyReplacements, which runs the steps in a fixed order, each built on
 * replaceKey. Names in keyMappings are looked up in the diagnostics JSON under their mapped key.
 * Values are URL-encoded when the text contains an http(s) address; user values always are. Text
 * carrying user or session placeholders is never logged.
 */
package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.PPUser;
import com.ralsavia.reader.util.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ParamsReplacer {
    /**
     * Shared instance used by the static helpers; the private constructor keeps other classes from
     * creating more.
     */
    public static final Replacer replacer = new Replacer();
    /**
     * Maps placeholder name to diagnostics JSON key; lang, time_zone and connection_type are
     * aliases, so {lang} and {language} both receive the language value.
     */
    private static final HashMap<String, String> keyMappings = MapsKt.hashMapOf(
            TuplesKt.to("projectId", "projectId"),
            TuplesKt.to("ralsaviaId", "ralsaviaId"),
            TuplesKt.to("uniqueIdentifier", "uniqueIdentifier"),
            TuplesKt.to("deviceId", "deviceId"),
            TuplesKt.to("deviceIds", "deviceIds"),
            TuplesKt.to("name", "name"),
            TuplesKt.to("systemName", "systemName"),
            TuplesKt.to("systemVersion", "systemVersion"),
            TuplesKt.to("model", "model"),
            TuplesKt.to("deviceType", "deviceType"),
            TuplesKt.to("drm", "drm"),
            TuplesKt.to("fingerprint", "fingerprint"),
            TuplesKt.to("manufacturer", "manufacturer"),
            TuplesKt.to("screenWidth", "screenWidth"),
            TuplesKt.to("screenHeight", "screenHeight"),
            TuplesKt.to("timestamp", "timestamp"),
            TuplesKt.to("bundleId", "bundleId"),
            TuplesKt.to("bundleVersion", "bundleVersion"),
            TuplesKt.to("bundleCode", "bundleCode"),
            TuplesKt.to("projectId", "projectId"),
            TuplesKt.to("hash", "hash"),
            TuplesKt.to("lang", "language"),
            TuplesKt.to("time_zone", "timeZone"),
            TuplesKt.to("connection_type", "connectionType"),
            TuplesKt.to("language", "language"),
            TuplesKt.to("timeZone", "timeZone"),
            TuplesKt.to("connectionType", "connectionType"),
            TuplesKt.to("publicationId", "publicationId"),
            TuplesKt.to("issueId", "issueId"),
            TuplesKt.to("pageId", "pageId"),
            TuplesKt.to("issueName", "issueName"),
            TuplesKt.to("aspectRatio", "aspectRatio"),
            TuplesKt.to("email", "email"),
            TuplesKt.to("folioVersion", "folioVersion"),
            TuplesKt.to("screenDpi", "screenDpi"),
            TuplesKt.to("screenScale", "screenScale"),
            TuplesKt.to("deviceClass", "deviceClass"),
            TuplesKt.to("target", "target"));

    public static HashMap getKeyMappings() {
        return keyMappings;
    }

    /**
     * Treats the input as URL-encoded and decodes it before filling placeholders.
     */
    public static String replace(String text) {
        return replacer.replace(text);
    }

    /**
     * One direct substitution, without decoding or any lookup.
     */
    public static String replaceKeyValue(String str, String key, String value, boolean isUrl) {
        return replacer.replaceKey(str, key, value, isUrl);
    }

    public static final class Replacer {
        private Replacer() {
        }

        /**
         * Replaces every case-sensitive occurrence of key. A null or empty value leaves str
         * unchanged, so the placeholder stays in the text, and a null str comes back as "".
         */
        public final String replaceKey(String str, String key, String value, boolean isUrl) {
            if (str != null && value != null && value.length() > 0) {
                if (isUrl) {
                    // URLEncoder turns "a b&c" into "a+b%26c".
                    value = encodeValue(value);
                }
                str = StringsKt.replace(str, key, value, false);
            } else if (str == null) {
                str = "";
            }
            return str;
        }

        /**
         * If UTF-8 is reported unsupported, the raw value is returned unencoded.
         */
        private String encodeValue(String value) {
            try {
                String str = URLEncoder.encode(value, "UTF-8");
                value = str;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return value;
        }

        public final String replace(String str) {
            return replaceTokens(str, true);
        }

        /**
         * Replaces the placeholders in the provided string.
         *
         * @param str       The string if which the placeholders will be replaced
         * @param decodeUrl If the string comes from an URL we have to decode it before using it
         * @return The string with the placeholders replaced
         */
        public final String replaceTokens(String str, boolean decodeUrl) {
            // Text with no literal "{", or null, skips decoding and replacement and is returned as
            // it is.
            if (str == null || !StringsKt.contains((CharSequence) str, (CharSequence) "{", false)) {
                Logger.verbose("ParamsReplacer.replace(): - unchanged: " + str);
                return str;
            }
            if (decodeUrl) {
                // This is urlEncoded,so we need to decode it first
                try {
                    // The whole string is decoded, so existing escapes such as %20 and "+" become
                    // plain characters before any values are inserted.
                    str = URLDecoder.decode(str, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return applyReplacements(str);
        }

        private final String applyReplacements(String string) {
            // Strings with session or user tokens are not logged.
            boolean verbose = hasNoSessionTokens(string);

            if (verbose)
                Logger.verbose("ParamsReplacer.replace(): - before: " + string);

            // Each step works on the previous result; if one throws, the text as of the last
            // completed step is returned.
            try {
                // Decided once on the unreplaced text, so an inserted value that contains an
                // address does not change how later values are encoded.
                boolean isHttpUrl = isHttpUrl(string);

                string = replaceKnownKeys(string, isHttpUrl);
                string = replaceUserTokens(string);

                string = replaceDate(string, isHttpUrl);
                string = replaceSessionTokens(string, isHttpUrl);

                if (verbose)
                    Logger.verbose("ParamsReplacer.replace(): - after: " + string);
            } catch (Exception e) {
                if (verbose)
                    Logger.warn("ParamsReplacer.replace(): - Error replacing parameters for string: " + string + " " + e);
            }

            return string;
        }

        /*
        Replace known sets of keys
         */
        private final String replaceKnownKeys(String str, boolean isUrl) {
            String replacedString = str;

            RalsaviaAppState appState = RalsaviaAppState.getInstance();

            JSONObject diagnosticsJson = appState.getDiagnosticsJson();

            // A bare substring match only triggers the lookup; the braces in the replaced key keep
            // {deviceId} from matching inside {deviceIds}.
            for (String replaceableKey : keyMappings.keySet()) {
                if (StringsKt.contains((CharSequence) replacedString, (CharSequence) replaceableKey, false)) {
                    String value = RalsaviaAppState.getStringOrEmpty(diagnosticsJson, (String) ParamsReplacer.getKeyMappings().get(replaceableKey));
                    // An empty diagnostics value leaves the placeholder in place, because
                    // replaceKey skips empty values.
                    replacedString = replaceKey(replacedString, "{" + replaceableKey + '}', value, isUrl);
                }
            }

            return replacedString;
        }

        /*
        Replace "userId" and "userEmail"
         */
        private final String replaceUserTokens(String str) {
            String replacedString = str;

            ReaderHost host = PPApplication.getInstance();
            PPUser user = host.getDeviceInfo();

            // Without a user, {userId} and {userEmail} stay in the text; both values are encoded
            // even when the text is not a URL.
            if (user != null) {
                String userId = user.getUserId();
                String userEmail = user.getUserEmail();
                replacedString = replaceKey(replacedString, "{userId}", userId.toString(), true);
                replacedString = replaceKey(replacedString, "{userEmail}", userEmail, true);
            }

            return replacedString;
        }

        /*
        Replace "date"
         */
        private final String replaceDate(String str, boolean isUrl) {
            // Uses the default time zone and the yyyyMMdd pattern, giving eight digits with no
            // separators.
            String dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());
            return replaceKey(str, "{date}", dateString, isUrl);
        }

        private final String replaceSessionTokens(String str, boolean isUrl) {
            String replacedString = str;
            ReaderHost host = PPApplication.getInstance();
            AppAccountList appAccountList = AppAccountList.getInstance(host.getApplicationContext());
            UserAccount appAccount = appAccountList.getAccount();

            // Session-related replacements are always replaced
            replacedString = replaceKey(replacedString, "{SSOSessionToken}", appAccount.getSsoSessionToken(), isUrl);
            replacedString = replaceKey(replacedString, "{loginUserId}", appAccount.getLoginUserId(), isUrl);

            return replacedString;
        }

        private final boolean isHttpUrl(String str) {
            // Matches anywhere in the text, so text that merely contains an http(s) address counts
            // as a URL.
            return StringsKt.contains((CharSequence) str, (CharSequence) "http://", false) || StringsKt.contains((CharSequence) str, (CharSequence) "https://", false);
        }

        private final boolean hasNoSessionTokens(String str) {
            // True only when none of the four user or session placeholders appears.
            return !StringsKt.contains((CharSequence) str, (CharSequence) "{SSOSessionToken}", false) && !StringsKt.contains((CharSequence) str, (CharSequence) "{loginUserId}", false) && !StringsKt.contains((CharSequence) str, (CharSequence) "{userId}", false) && !StringsKt.contains((CharSequence) str, (CharSequence) "{userEmail}", false);
        }

    }
}
