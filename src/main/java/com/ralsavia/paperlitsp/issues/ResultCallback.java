/*
 * Package-private callback that reports only whether an operation succeeded.
 */
package com.ralsavia.paperlitsp.issues;

interface ResultCallback {
	void onResult(boolean isSuccessful);
}
