package com.ralsavia.paperlitsp.internal.uri;

import java.net.URI;
import java.net.URISyntaxException;

/*
 * Thrown to indicate that a string is not a valid URI.
 */
public class InvalidUriException extends URISyntaxException {

    public InvalidUriException(URI ppUri) {
        this (ppUri.toString ());
    }

    public InvalidUriException(String ppUri) {
        super (ppUri + " is not a valid Uri", "");
    }

}
