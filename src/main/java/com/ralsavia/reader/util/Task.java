/*
 * Single-method unit of work that callers run through execute, taking no arguments and returning
 * nothing.
 */
package com.ralsavia.reader.util;

public interface Task {
  void execute();
}
