/*
 * Exposes paged contents through two page counts and an untyped page list.
 */
package com.ralsavia.reader.model.folio;

import java.util.List;

public interface FolioContents {

    int getTotalPages();

    int getPageCount();

    List getPages();
}
