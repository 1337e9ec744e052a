package com.ralsavia.reader.model;

/**
 * UrlResolver is an interface with methods to resolve relative urls 
 *
 */
public interface UrlResolver {

	public String resolveUrl(PPConfiguration config, String relativeUrl, String context);

}
