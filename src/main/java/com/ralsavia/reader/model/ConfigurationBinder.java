package com.ralsavia.reader.model;

/**
 * Sets the url loader of a configuration from outside its class.
 *
 */
public final class ConfigurationBinder {

	public static void setUrlLoader(PPConfiguration configuration, ImageLoader loader) {
		configuration.urlLoader = loader;
	}

}
