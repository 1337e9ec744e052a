package com.ralsavia.folioreader;

import java.util.List;

/**
 * All items which can contain FolioItem children should implement this
 * interface.
 */
public interface HasChildren {
    List<? extends FolioItem> getChildren();
}
