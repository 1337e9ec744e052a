package com.ralsavia.reader.util;

/**
 * Helper class to store a numeric value (code) related to a textual value (label).
 * 
 */
public class CodedLabel {
  public final int code;
  public final String label;

  public CodedLabel(int code, String label) {
    this.code = code;
    this.label = label;
  }
}
