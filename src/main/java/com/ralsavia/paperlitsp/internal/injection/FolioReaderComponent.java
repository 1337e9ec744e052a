/*
 * Exposes the folio reader's event listener as an injection component, adding no members.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.folioreader.FolioEventListener;

public interface FolioReaderComponent extends FolioEventListener {
}
