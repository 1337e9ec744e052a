package com.ralsavia.paperlitsp.internal.uri;

import java.net.URI;
import java.net.URISyntaxException;

/*
 * Thrown to indicate that a string is not a valid PP Uri command.
 */
public class InvalidPpUriCommandException extends URISyntaxException {

    public InvalidPpUriCommandException(URI ppUri) {
        this (ppUri.toString ());
    }

    public InvalidPpUriCommandException(String ppUri) {
        super (ppUri + " is not a valid PP Uri commands", "");
    }

}
