/*
 * Declares a start and stop pair for components with a lifecycle.
 */
package com.ralsavia.paperlitsp.issues;

public interface Lifecycle {

	public void start();

	public void stop();

}
