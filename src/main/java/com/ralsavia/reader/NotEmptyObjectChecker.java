/*
 * Validates any object: null fails, strings must be non-empty, Booleans pass only when true, and
 * all other objects pass.
 */
package com.ralsavia.reader;

import com.ralsavia.paperlitcore.utils.StringUtils;

public class NotEmptyObjectChecker extends NullChecker<Object> {

  @Override
  public boolean isValid(Object objectToCheck) {
    boolean result = false;
    if (objectToCheck != null) {
      if (objectToCheck instanceof String) {
        result = !StringUtils.isEmpty((String) objectToCheck);
      } else if (objectToCheck instanceof Boolean) {
        // Unboxing here means a Boolean false counts as invalid.
        result = (Boolean) objectToCheck;
      } else {
        result = true;
      }
    }
    return result;
  }
}
