/*
 * Abstract validity test whose areAllValid applies isValid to each argument in order, logging and
 * stopping at the first failure.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.util.logging.Logger;

public abstract class NullChecker<ObjTypeToCheck> {

  public abstract boolean isValid(ObjTypeToCheck objectToCheck);

  public boolean areAllValid(ObjTypeToCheck... objectsToCheck) {
    boolean result = false;
    // A null array yields false, while an empty array yields true.
    if (objectsToCheck != null) {
      for (int i = 0; i < objectsToCheck.length; i++) {
        if (!isValid(objectsToCheck[i])) {
          Logger.debug("NullCheckerLog - Some of passed arguments are null or empty");
          return false;
        }
      }
      result = true;
    }
    return result;
  }
}
