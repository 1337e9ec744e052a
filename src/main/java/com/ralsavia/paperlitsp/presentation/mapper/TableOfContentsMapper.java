/*
 * Turns a TableOfContents into PageLink entries in entry-index order, keeping only items that have
 * a title or a description.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.model.PageLink;
import com.ralsavia.reader.model.issue.TableOfContents;
import com.ralsavia.reader.model.issue.TocItem;

import java.util.ArrayList;
import java.util.List;

public class TableOfContentsMapper {

    public List<PageLink> map(TableOfContents tableOfContents) {
        List<PageLink> pages = new ArrayList<>();

        for (int i = 0; i < tableOfContents.getEntryCount(); i++) {
            TocItem item = tableOfContents.getEntry(i);

            String description = item.getDescription();
            String title = item.getTitle();
            String credits = item.getCredits();
            String url = item.getUrl();
            // The item's link value is used as the page number, which is the last PageLink
            // constructor argument.
            String pageNumber = item.getLink();

            // A title alone or a description alone is enough to keep the item; an item with only
            // credits or a url is dropped.
            if (!StringUtils.isEmpty(title) || !StringUtils.isEmpty(description)) {
                PageLink pageLink = new PageLink(title, description, credits, url, pageNumber);
                pages.add(pageLink);
            }
        }

        return pages;
    }
}
