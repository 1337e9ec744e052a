/*
 * Exposes the readers library's view visitor as an injection component, adding no members.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.readers.ViewVisitor;

public interface ReadersComponent extends ViewVisitor {
}
