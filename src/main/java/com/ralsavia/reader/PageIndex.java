/*
 * Holds a page number tagged as counting from zero or one, and converts it by adding or
 * subtracting one.
 */
package com.ralsavia.reader;

public final class PageIndex {

  private final int index;

  private final IndexBase base;

  public PageIndex(int index, IndexBase base) {
    this.index = index;
    this.base = base;
  }

  public final int convertTo(IndexBase requiredBase) {
    if (requiredBase == this.base) {
      return this.index;
    }
    // Reached only when the bases differ; for example, one-based 3 converted to ZERO_BASED gives
    // 2.
    switch (requiredBase) {
      case ZERO_BASED:
        return this.index - 1;
      case ONE_BASED:
        return this.index + 1;
      default:
        throw new IllegalStateException();
    }
  }

  public enum IndexBase {
    ZERO_BASED,
    ONE_BASED
  }
}
