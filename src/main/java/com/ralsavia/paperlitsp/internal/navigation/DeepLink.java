/*
 * Parses and validates a "ralsavia"-scheme URI and turns it into a command. create() rejects null
 * or empty strings, and the private constructor parses the string with java.net.URI and checks the
 * scheme and authority. resolve() then maps the authority to a UriCommandType and asks it to build
 * a BaseCommand for the activity and URI. Because validation happens up front, every DeepLink
 * instance has a known authority.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.command.BaseCommand;
import com.ralsavia.paperlitsp.internal.command.UriCommandType;
import com.ralsavia.paperlitsp.internal.uri.InvalidPpUriCommandException;
import com.ralsavia.paperlitsp.internal.uri.InvalidUriException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class DeepLink {
    private final FragmentActivity activity;
    private URI uri;

    /**
     * A syntax error becomes an InvalidUriException carrying the raw string. A wrong scheme gives
     * InvalidUriException; the right scheme with an unknown authority gives
     * InvalidPpUriCommandException.
     */
    private DeepLink(FragmentActivity activity, String uriString) throws InvalidUriException {
        try {
            uri = new URI(uriString);
            this.activity = activity;

            if (!hasRalsaviaScheme(uri)) {
                throw new InvalidUriException(uri);
            } else if (!isKnownAuthority(uri.getAuthority())) {
                throw new InvalidPpUriCommandException(uri);
            }
        } catch (URISyntaxException error) {
            throw new InvalidUriException(uriString);
        }
    }

    /**
     * Any exception during parsing counts as unknown, including the NullPointerException from a
     * URI with no authority.
     */
    private boolean isKnownAuthority(String authority) {
        boolean valid;

        try {
            parseAuthority(authority);

            valid = true;
        } catch (Exception ignored) {
            valid = false;
        }

        return valid;
    }

    private UriCommandType parseAuthority(String authority) {
        // Upper-cased with Locale.ROOT and stripped of hyphens, so "open-issue" becomes
        // "OPENISSUE". valueOf throws IllegalArgumentException when no constant has that name.
        String constant = authority.toUpperCase(Locale.ROOT).replace("-", "");

        return UriCommandType.valueOf(constant);
    }

    public static DeepLink create(FragmentActivity activity, String uriString) throws InvalidUriException {
        if (uriString == null || StringUtils.isEmpty(uriString)) {
            throw new InvalidUriException(uriString);
        }

        return new DeepLink(activity, uriString);
    }

    /**
     * @return the corresponding command to this URL.
     */
    public BaseCommand resolve() {
        // Parsed again here; the constructor has already checked that it maps to a constant.
        String authority = uri.getAuthority();
        UriCommandType type = parseAuthority(authority);

        return type.createCommand(activity, uri);
    }

    private static boolean hasRalsaviaScheme(URI uri) {
        String scheme = uri.getScheme();

        return "ralsavia".equals(scheme);
    }
}
