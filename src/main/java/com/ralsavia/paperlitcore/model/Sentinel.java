package com.ralsavia.paperlitcore.model;

/**
 * Represents a sentinel received as part of {@link ReaderState}.
 */
public class Sentinel {
	public static class Builder {

		public Sentinel build() {
			return new Sentinel(this);
		}
	}
	private Sentinel(Builder builder) {
	}
}
