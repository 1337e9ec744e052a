/*
 * Immutable key-value tag assembled by a fluent Builder whose build call copies the key and value
 * into final fields that the getters expose.
 */
package com.ralsavia.paperlitcore.model;

/**
 * Represents a key-value pair tag received as part of {@link ReaderState}.
 */
public class Tag {
	public static class Builder {
		private String key;
		private String value;

		public Builder withKey(String key) {
			this.key = key;
			return this;
		}

		public Builder withValue(String value) {
			this.value = value;
			return this;
		}

		public Tag build() {
			return new Tag(this);
		}
	}

	private final String key;
	private final String value;

	/**
	 * Any field left unset on the builder becomes null here.
	 */
	private Tag(Builder builder) {
		key = builder.key;
		value = builder.value;
	}

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
