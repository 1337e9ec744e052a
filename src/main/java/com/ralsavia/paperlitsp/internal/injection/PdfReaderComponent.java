/*
 * Exposes the PDF reader's injector contract as an injection component, adding no members.
 */
package com.ralsavia.paperlitsp.internal.injection;

import com.ralsavia.reader.pdf.PdfInjectorComponent;

public interface PdfReaderComponent extends PdfInjectorComponent {
}
