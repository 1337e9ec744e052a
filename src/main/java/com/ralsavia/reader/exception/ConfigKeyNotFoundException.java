/*
 * Signals that a requested configuration key is absent, and puts that key into the message text.
 */
package com.ralsavia.reader.exception;

public class ConfigKeyNotFoundException extends Exception {

  private String key;

  public ConfigKeyNotFoundException(String key) {
    this.key = key;
  }

  @Override
  public String getMessage() {
    return "The key " + key + " was not found in current configuration";
  }
}
