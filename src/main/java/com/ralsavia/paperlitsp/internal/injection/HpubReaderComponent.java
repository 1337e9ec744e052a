/*
 * Exposes the hpub reader's dispatcher contract as an injection component, adding no members.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.hpubreader.ReaderDispatcher;

public interface HpubReaderComponent extends ReaderDispatcher {
}
