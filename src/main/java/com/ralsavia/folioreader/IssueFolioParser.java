/*
 * Feeds FolioParser from the issue itself: HTML resources are the issue's folio link whatever the
 * element holds, and subfolio paths are read from the issue metadata by key.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.model.folio.FolioLink;
import com.ralsavia.reader.model.folio.PPIssueFolio;

import org.w3c.dom.Element;

public class IssueFolioParser extends FolioParser {

    @Override
    public FolioLink getHtmlResources(PPIssueFolio issue, Element folioElement) {
        return issue.getFolioLink();
    }

    @Override
    public String getSubfolioPath(PPIssueFolio issueFolio, String key) {
        return (String) issueFolio.getMetadata().get(key);
    }

}
