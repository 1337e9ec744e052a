/*
 * Immutable banner value built by a fluent Builder: set the label and priority in any order, then
 * build copies them into final fields.
 */
package com.ralsavia.paperlitcore.model;

/**
 * Represents a banner received as part of {@link ReaderState}.
 */
public class Banner {
	public static class Builder {
		private String label;
		private int priority;

		public Builder withLabel(String label) {
			this.label = label;
			return this;
		}

		public Builder withPriority(int priority) {
			this.priority = priority;
			return this;
		}

		/**
		 * An unset label stays null and an unset priority stays zero.
		 */
		public Banner build() {
			return new Banner(this);
		}
	}

	private final String label;
	private final int priority;

	private Banner(Builder builder) {
		label = builder.label;
		priority = builder.priority;
	}

}
