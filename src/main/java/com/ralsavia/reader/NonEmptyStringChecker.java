/*
 * Accepts a string only when StringUtils.isEmpty reports it is not empty.
 */
package com.ralsavia.reader;

import com.ralsavia.paperlitcore.utils.StringUtils;

public class NonEmptyStringChecker extends NullChecker<String> {

  @Override
  public boolean isValid(String stringToCheck) {
    return !StringUtils.isEmpty(stringToCheck);
  }
}
