package com.ralsavia.hpubreader.common.exception;

/**
 * Signals that parsing produced no content.
 */

public class ParseException extends Exception {
}
