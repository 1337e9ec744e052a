/*
 * Marker for use-case objects that run their work as a Runnable.
 */
package com.ralsavia.paperlitsp.issues;

public interface Interactor extends Runnable {
}
