/*
 * Marker interface with no methods for implementors to provide.
 */
package com.ralsavia.folioreader.action;

public interface ActionMarker {
}
