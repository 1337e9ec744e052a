/*
 * Declares no members of its own; everything comes from the inherited AnalyticsLibraryComponent
 * contract.
 */
package com.ralsavia.paperlitsp.internal.injection;

import ralsavia.com.analytics.AnalyticsLibraryComponent;

public interface AnalyticsComponent extends AnalyticsLibraryComponent {
}
