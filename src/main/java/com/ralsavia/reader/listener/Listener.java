/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.ralsavia.reader.listener;

public interface Listener {
}
